/*
 * Lets the user pick a label group from a bottom wheel popup and enter a title and remark. Loading
 * starts from initView: loadLabelGroups fetches the logged-in user's groups, keeps the list, and
 * preselects the first group's id and name. Tapping the name row opens showLabelPicker, which
 * lists the same names and, on OK, writes back the chosen name and the matching groupId. So
 * labelGroups and groupId are shared between the network callback and the popup handlers. Confirm
 * checks that a title was typed, and Cancel asks a ViewHost host to refresh.
 */
package app.textstyle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.LabelGroupModel;
import cn.lanlavo.international.widget.wheel.WheelView;

import java.util.List;

import api.service.LabelDraftApi;
import app.callback5.LabelListener;
import androidx.core.content.ContextCompat;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import app.util.DensityUtils;
import app.view2.ViewHost;
import toast.ToastUtils;
import wheeladapters.ArrayWheelAdapter;
import wheeladapters.WheelAdapter;

public class LabelSaveFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout nameLayout;
    private TextView templateNameView;
    private EditText titleEdit;
    private EditText remarkEdit;
    private ImageView confirmIcon;
    private ImageView cancelIcon;
    private LinearLayout confirmLayout;
    private LinearLayout cancelLayout;
    private LabelListener listener;
    /**
     * Stays null until loadLabelGroups succeeds; both the picker and its OK handler read it.
     */
    private List<LabelGroupModel> labelGroups;
    /**
     * Set to the first group's id on load, then to the id of the group whose name matches the
     * picker's choice.
     */
    private int groupId;

    /**
     * Builds a wheel of group names with the currently shown name preselected. On OK it shows the
     * chosen name and scans the list again to set groupId; with duplicate names the last match
     * wins, because the loop keeps overwriting.
     */
    private void showLabelPicker() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_set_effect_label_group, null);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Returning false lets every touch go on to the popup as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        // The popup is shown only when the context is a ViewHost, and the background is dimmed
        // only then.
        if( mContext instanceof ViewHost ) {
            View holdView = ((ViewHost) mContext).getMainView();
            popupWindow.showAtLocation(holdView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Dims the host window while the popup is up; the dismiss listener below restores full
        // opacity on OK, Cancel or an outside touch alike.
        final float alpha = 0.5f; // 透明度
        if (mContext instanceof ViewHost) {
            DensityUtils.setBackgroundAlpha(((Activity) mContext), alpha);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.setBackgroundAlpha(((Activity) mContext), 1f);
            }
        });
        EditText editTime = view.findViewById(R.id.et_effect_time);
        WheelView wvEffectTime = view.findViewById(R.id.wheel_time);
        // With no groups there is nothing to list, so the wheel and both buttons are left without
        // adapter or listeners.
        if (labelGroups == null || labelGroups.isEmpty()) return;
        String[] effectTimeList = new String[labelGroups.size()];
        int selectedIndex = 0;
        for (int i = 0; i < labelGroups.size(); i++) {
            effectTimeList[i] = labelGroups.get(i).getName();
            // The last group whose name equals the shown name becomes preselected, and with no
            // match index 0 stays. For names A, B, C with B shown, the wheel opens at index 1.
            if (templateNameView.getText().equals(labelGroups.get(i).getName())) {
                selectedIndex = i;
            }
        }
        WheelAdapter wheelAdapter = new ArrayWheelAdapter<>(mActivity, effectTimeList);
        wvEffectTime.setViewAdapter(wheelAdapter);
        wvEffectTime.setVisibleItems(3);
        wvEffectTime.setCurrentItem(selectedIndex);
        wvEffectTime.setLineColor(ContextCompat.getColor(mActivity, R.color.hint_gray));
        wheelAdapter.setTextSize(20);
        ((TextView) view.findViewById(R.id.tv_dialog_ok)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The wheel index maps straight into effectTimeList, which was filled in
                        // labelGroups order.
                        String selectedText = effectTimeList[wvEffectTime.getCurrentItem()];// 获取选中的分组名
                        if (!TextUtils.isEmpty(selectedText)) {
                            templateNameView.setText(selectedText);
                            // Rewrites the same names into the array and takes the id of the last
                            // group whose name equals the one just shown.
                            for (int i = 0; i < labelGroups.size(); i++) {
                                effectTimeList[i] = labelGroups.get(i).getName();
                                if (templateNameView.getText().equals(labelGroups.get(i).getName())) {
                                    groupId = labelGroups.get(i).getGroupId();
                                }
                            }
                        }
                    }
                });
        ((TextView) view.findViewById(R.id.tv_dialog_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Requests the groups for the logged-in user's id. An error shows the server's message, while
     * success stores the list and selects its first entry.
     */
    protected void loadLabelGroups() {
        LanguageRequest request = new LanguageRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        LabelDraftApi.getTagTemplateGroups(request, new ResponseSubscriber<BaseResultEntity<List<LabelGroupModel>>>(new ResultCallback<BaseResultEntity<List<LabelGroupModel>>>() {
            @Override
            public void onError(int errorCode, String result) {
                // When isActivityInactivation reports true, the callback leaves the UI alone.
                if (isActivityInactivation()) {
                    return;
                }
                ToastUtils.showMessage(mActivity, result);
            }

            @Override
            public void onNext(BaseResultEntity<List<LabelGroupModel>> response) {
                if (isActivityInactivation()) {
                    return;
                }
                labelGroups = response.content;
                // A null or empty result leaves groupId and the name view unchanged.
                if (labelGroups == null || labelGroups.isEmpty()) {
                    return;
                }
                groupId = labelGroups.get(0).getGroupId();
                // post queues the setText on the view's message queue rather than running it
                // inside the callback.
                templateNameView.post(new Runnable() {
                    @Override
                    public void run() {
                        templateNameView.setText(labelGroups.get(0).getName());
                    }
                });
            }
        }));
    }

    @Override
    protected void findViewById() {
        nameLayout = (LinearLayout) findViewById(R.id.layout_template_name);
        templateNameView = (TextView) findViewById(R.id.tv_template_name);
        titleEdit = (EditText) findViewById(R.id.et_template_title);
        remarkEdit = (EditText) findViewById(R.id.et_template_remark);
        confirmLayout = (LinearLayout) findViewById(R.id.layout_label_confirm);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_label_cancel);
        confirmIcon = (ImageView) findViewById(R.id.iv_label_confirm);
        cancelIcon = (ImageView) findViewById(R.id.iv_label_cancel);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {
        // The group list starts loading once the view is set up.
        loadLabelGroups();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement LabelListener; otherwise the cast fails and a
        // ClassCastException naming the host class is thrown.
        super.onAttach(activity);
        try {
            listener = (LabelListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName()
                    + " must implement OnFontSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        // The name row opens the picker. Confirm rejects an empty title with a prompt and returns.
        // Cancel refreshes only a ViewHost host.
        switch (v.getId()) {
            case R.id.layout_template_name:
                showLabelPicker();
                break;
            case R.id.layout_label_confirm:
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showMessage(mActivity, getString(R.string.please_edit_title));
                    return;
                }
                break;
            case R.id.layout_label_cancel:
                if( mContext instanceof ViewHost) {
                    ((ViewHost) mContext).refresh();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, then initUI wires the views before mView is
        // returned.
        mView = inflater.inflate(R.layout.fragment_save_label, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
        // All three rows route to this fragment's onClick.
        nameLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }
}
