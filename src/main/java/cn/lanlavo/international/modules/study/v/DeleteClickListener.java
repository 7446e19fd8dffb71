/*
 * Click handler for the delete button on one extra-answer card. It keeps the activity, the
 * solution id and the card view, and a click opens a confirm dialog whose yes button passes them
 * on to the activity's deleteSolution.
 */
package cn.lanlavo.international.modules.study.v;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final StudyHistoryDetailActivity activity;
    final int solutionID;
    final View solutionView;

    DeleteClickListener(StudyHistoryDetailActivity activity, int solutionID, View solutionView) {
        this.activity = activity;
        this.solutionID = solutionID;
        this.solutionView = solutionView;
    }


    @Override
    public void onClick(View v) {
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.whether_remove_more_answer),
                new DeleteConfirmListener(this));
    }
}
