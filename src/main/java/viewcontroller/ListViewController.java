package viewcontroller;

import android.widget.BaseAdapter;

/**
 * A ViewController that also takes a list adapter and an item click listener.
 */
public interface ListViewController extends ViewController{

    /**
     * set adapter
     * @param adapter adapter
     */
    void setAdapter(BaseAdapter adapter);

    /**
     * set item click listener
     * @param listener item click listener
     */
    void setOnItemClickListener(OnItemClickListener listener);

}
