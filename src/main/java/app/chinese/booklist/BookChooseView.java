/*
 * View contract that shows adapters keyed by string and formats string resources, with progress
 * toggling inherited.
 */
package app.chinese.booklist;

import androidx.annotation.StringRes;

import cn.lanlavo.international.modules.learnword.chinese.adapter.BookChooseAdapter;

import java.util.HashMap;

public interface BookChooseView extends ProgressView {
    void showBookChoices(HashMap<String, BookChooseAdapter> lists);

    String getViewString(@StringRes int resId, Object... formatArgs);
}
