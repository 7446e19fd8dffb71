/*
 * Base adapter for a tab pager. Subclasses supply the page count and create a page listener for
 * each context and an item callback for each tab position. This class keeps a data-set observable,
 * so observers registered here are told through notifyDataChanged when the pages change. Every
 * page is one full width unless a subclass overrides getPageWidth.
 */
package pager;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class TabPagerAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public float getPageWidth(Context context, int position){
        return 1f;
    }

    public final void notifyDataChanged(){
        observable.notifyChanged();
    }

    public final void registerObserver(DataSetObserver observer){
        observable.registerObserver(observer);
    }

    public final void unregisterObserver(DataSetObserver observer){
        observable.unregisterObserver(observer);
    }

    public abstract PageListener createPageListener(Context context);

    public abstract ItemCallback createItemCallback(Context context, int position);
}
