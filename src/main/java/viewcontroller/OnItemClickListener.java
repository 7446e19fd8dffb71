/*
 * Callback for item clicks, passing the item, its view and its position.
 */
package viewcontroller;

import android.view.View;

public interface OnItemClickListener {


    void onItemClick(Object item, View view, int position);

}
