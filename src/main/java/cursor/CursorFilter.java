package cursor;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Subclass of Filter that uses a Cursor to provide filtering of the
 * data set.
 *
 */
class CursorFilter extends Filter {
    /**
     * Supplies the queries and owns the cursor that is currently shown.
     */
    CursorFilterClient mClient;

    /**
     * Callbacks the filter uses to run queries and swap cursors.
     */
    interface CursorFilterClient {
        /**
         * Runs the query for the given filter constraint.
         * 
         * @param constraint The filter constraints that should be used to perform the query needed to
         * get the cursor that will be used to provide results.
         *  
         * @return Cursor The newly generated cursor, or null if none.
         */
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor);
        CharSequence convertToString(Cursor cursor);
    }

    CursorFilter(CursorFilterClient client) {
        // The client must not be null; every method dereferences it.
        mClient = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The result value must be a Cursor, or the cast throws.
        return mClient.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = mClient.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null query result is reported as zero matches and no cursor.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread after performFiltering.
        Cursor oldCursor = mClient.getCursor();

        // A null result, or the cursor that is already shown, leaves the current cursor in place,
        // so it is not swapped with itself.
        if (results.values != null && results.values != oldCursor) {
            mClient.changeCursor((Cursor) results.values);
        }
    }
}
