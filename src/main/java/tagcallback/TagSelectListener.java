/*
 * Callback that receives the position and TagItem of a selected tag.
 */
package tagcallback;

import cn.lanlavo.international.widget.tagview.TagItem;

public interface TagSelectListener {
    void onTagSelected(int position, TagItem item);
}
