package app.callback5;

import filter.BaseFilter;

/**
 * A list cell bound to a filter with its position and scale.
 */
public interface ListItemView {
    float getScale();

    int getPosition();

    void bindItem(BaseFilter data, int position);
}
