package app.callback5;

import filter.BaseFilter;

/**
 * Receives the filter model that a pick applies to.
 */
public interface ItemPickCallback {
    void setPickListener(BaseFilter model);
}
