/*
 * Contract for a screen that shows collection groups and text messages.
 */
package app.material;

import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import java.util.List;

public interface CollectionView {
    void showCollectionGroups(List<CollectionGroup> collectionGroups);

    void showMessage(final String message);
}
