/*
 * Shows a screen for reporting either a community material post or a subscription, depending on
 * which serialized model arrives in the launching intent. The presenter loads the report reasons
 * into the list, and the adapter's selected list holds at most one chosen reason, which enables
 * the report button. The user may add up to 200 characters of text. Tapping the button sends the
 * chosen reason's category id, the target ids and the trimmed text through the presenter. The
 * presenter's callbacks then show progress, show a toast, or return RESULT_OK and close the
 * screen.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.adapter.MaterialReportAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.MaterialReportModel;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.config3.AppConstants;
import app.util.DensityUtils;
import app.community.material.ReportPresenter;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.community.view.MaterialReportView;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

public class MaterialReportActivity extends MvpActivity<ReportPresenter> implements MaterialReportView, View.OnClickListener, View.OnTouchListener {
    private TextView reportDetailText;
    private TextView materialMoreText;
    private TextView contentLengthText;
    private TextView reportButton;
    private ImageView materialOneImage;
    private ImageView materialTwoImage;
    private ImageView materialThreeImage;
    private ImageView materialFourImage;
    private RelativeLayout moreLayout;
    private EditText contentEdit;
    private RecyclerView reportRecycler;
    private MaterialReportAdapter reportAdapter;
    /**
     * Both list fields are created in initData only if they are still null, so an existing list is
     * never replaced.
     */
    private List<MaterialReportModel> materialReports;
    /**
     * The report button and onClick do not read this field; they read the adapter's
     * getSelectedList().
     */
    private List<MaterialReportModel> selectedReports;
    private CommunityMaterialModel communityMaterialModel;
    private CommunitySubscriptionModel communitySubscriptionModel;

    @Override
    protected int initLayout() {
        return R.layout.activity_material_report;
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    protected void findViewById() {
        reportDetailText = (TextView) findViewById(R.id.tv_report_detail);
        materialMoreText = (TextView) findViewById(R.id.tv_material_more);
        contentLengthText = (TextView) findViewById(R.id.tv_content_length);
        reportButton = (TextView) findViewById(R.id.btn_report);
        materialOneImage = (ImageView) findViewById(R.id.iv_material_one);
        materialTwoImage = (ImageView) findViewById(R.id.iv_material_two);
        materialThreeImage = (ImageView) findViewById(R.id.iv_material_three);
        materialFourImage = (ImageView) findViewById(R.id.iv_material_four);
        moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
        contentEdit = (EditText) findViewById(R.id.edt_report_content);
        reportRecycler = (RecyclerView) findViewById(R.id.rcy_report_list);

        // The reason list scrolls vertically. setHasFixedSize lets the RecyclerView skip
        // re-measuring itself when its items change.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        reportRecycler.setLayoutManager(linearLayoutManager);
        reportRecycler.setHasFixedSize(true);
        reportAdapter = new MaterialReportAdapter(materialReports, selectedReports);
        reportRecycler.setAdapter(reportAdapter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        setTitle(R.string.report);

        // Either extra may be missing, so either model may be null. setDataToView and onClick act
        // only on the models that are non-null.
        communityMaterialModel = (CommunityMaterialModel) getIntent().getSerializableExtra(AppConstants.IntentKeys.materialKey);
        communitySubscriptionModel = (CommunitySubscriptionModel) getIntent().getSerializableExtra(AppConstants.IntentKeys.subscriptionKey);
        if (materialReports == null) {
            materialReports = new ArrayList<>();
        }
        if (selectedReports == null) {
            selectedReports = new ArrayList<>();
        }
    }

    @Override
    public void showReportFailure(String msg) {
        // The failure path hides the progress indicator, but showReportError only shows a toast
        // and leaves progress as it is.
        progressHide();
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void showReportReasons(List<MaterialReportModel> reportModels) {
        // Replaces the adapter's list with the loaded reasons, which also replaces the loading
        // empty view set in showReasonsLoading.
        reportAdapter.setNewData(reportModels);
    }

    @Override
    public void showReportSuccess() {
        ToastUtils.showMessage(mContext, getString(R.string.report_success));
        progressHide();
        // The result is set before finishing so that the caller receives RESULT_OK with an empty
        // intent.
        setResult(Activity.RESULT_OK, new Intent());
        finishUI();
    }

    @Override
    public void showReportError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void onReportStart() {
        progressShow();
    }

    @Override
    protected void setDataToView() {
        // Asks the presenter to load the reasons, then disables the button, because nothing is
        // selected yet.
        if (mvpPresenter != null) {
            mvpPresenter.loadReports();
        }
        updateReportButton();
        // Sizes all four thumbnails for the material layout first. For a subscription,
        // bindSubscriptionImage later resizes the first thumbnail, so the order of these calls
        // decides the final size.
        adjustMaterialImageSize();
        if (communityMaterialModel != null) {
            String pageTitle = getString(R.string.report_sb_materials, communityMaterialModel.getNickName());
            SpannableString spannableString = new SpannableString(pageTitle);
            // An empty nickname gives a span from 3 to 3, which has zero length and colors
            // nothing.
            int nickNameEndLength = 0;
            if (!TextUtils.isEmpty(communityMaterialModel.getNickName())) {
                nickNameEndLength = communityMaterialModel.getNickName().length();
            }
            // Colors the nickname, which follows the first three characters of the title
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_hint)),
                    3, 3 + nickNameEndLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reportDetailText.setText(spannableString);
            contentEdit.setHint(R.string.please_enter_report_material_reason);
            bindMaterialImages();
        }
        if (communitySubscriptionModel != null) {
            String pageTitle = getString(R.string.report_sb_subscription, communitySubscriptionModel.getNickName());
            SpannableString spannableString = new SpannableString(pageTitle);
            int nickNameEndLength = 0;
            if (!TextUtils.isEmpty(communitySubscriptionModel.getNickName())) {
                nickNameEndLength = communitySubscriptionModel.getNickName().length();
            }
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_hint)),
                    3, 3 + nickNameEndLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reportDetailText.setText(spannableString);
            contentEdit.setHint(R.string.please_enter_report_subscription_reason);
            bindSubscriptionImage();
        }
    }

    private void adjustMaterialImageSize() {
        // Four square thumbnails in one row, with 12dp margins and spacing
        int imageSize = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(mContext, 12f) * 2
                - DensityUtils.dpToPx(mContext, 12f) * 5) / 4;

        ViewGroup.LayoutParams params1 = materialOneImage.getLayoutParams();
        params1.height = imageSize;
        params1.width = imageSize;
        materialOneImage.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = materialTwoImage.getLayoutParams();
        params2.height = imageSize;
        params2.width = imageSize;
        materialTwoImage.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = materialThreeImage.getLayoutParams();
        params3.height = imageSize;
        params3.width = imageSize;
        materialThreeImage.setLayoutParams(params3);

        ViewGroup.LayoutParams params4 = materialFourImage.getLayoutParams();
        params4.height = imageSize;
        params4.width = imageSize;
        materialFourImage.setLayoutParams(params4);
    }

    private void bindMaterialImages() {
        if (communityMaterialModel == null) {
            return;
        }
        // Shows as many thumbnails as there are materials, up to four. With size 0, no branch runs
        // and all four loads get null.
        int size = communityMaterialModel.getMaterials().size();
        String imageOne = null, imageTwo = null, imageThree = null, imageFour = null;
        if (size == 1) {
            materialOneImage.setVisibility(View.VISIBLE);
            // Unused slots are set to INVISIBLE rather than GONE, so they still take up space and
            // the row layout does not shift.
            materialTwoImage.setVisibility(View.INVISIBLE);
            materialThreeImage.setVisibility(View.INVISIBLE);
            moreLayout.setVisibility(View.INVISIBLE);
            imageOne = communityMaterialModel.getMaterials().get(0).getSmallImg();
        } else if (size == 2) {
            materialOneImage.setVisibility(View.VISIBLE);
            materialTwoImage.setVisibility(View.VISIBLE);
            materialThreeImage.setVisibility(View.INVISIBLE);
            moreLayout.setVisibility(View.INVISIBLE);
            imageOne = communityMaterialModel.getMaterials().get(0).getSmallImg();
            imageTwo = communityMaterialModel.getMaterials().get(1).getSmallImg();
        } else if (size == 3) {
            materialOneImage.setVisibility(View.VISIBLE);
            materialTwoImage.setVisibility(View.VISIBLE);
            materialThreeImage.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.INVISIBLE);
            imageOne = communityMaterialModel.getMaterials().get(0).getSmallImg();
            imageTwo = communityMaterialModel.getMaterials().get(1).getSmallImg();
            imageThree = communityMaterialModel.getMaterials().get(2).getSmallImg();
        } else if (size == 4) {
            materialOneImage.setVisibility(View.VISIBLE);
            materialTwoImage.setVisibility(View.VISIBLE);
            materialThreeImage.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            // With exactly four materials, the fourth slot shows its image without the "more"
            // text.
            materialMoreText.setVisibility(View.INVISIBLE);
            imageOne = communityMaterialModel.getMaterials().get(0).getSmallImg();
            imageTwo = communityMaterialModel.getMaterials().get(1).getSmallImg();
            imageThree = communityMaterialModel.getMaterials().get(2).getSmallImg();
            imageFour = communityMaterialModel.getMaterials().get(3).getSmallImg();
        } else if (size >= 5) {
            materialOneImage.setVisibility(View.VISIBLE);
            materialTwoImage.setVisibility(View.VISIBLE);
            materialThreeImage.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            // With five or more materials, only the first four are loaded, and the "more" text
            // shows over the fourth slot to mark the extras.
            materialMoreText.setVisibility(View.VISIBLE);
            imageOne = communityMaterialModel.getMaterials().get(0).getSmallImg();
            imageTwo = communityMaterialModel.getMaterials().get(1).getSmallImg();
            imageThree = communityMaterialModel.getMaterials().get(2).getSmallImg();
            imageFour = communityMaterialModel.getMaterials().get(3).getSmallImg();
        }

        // The image is first center-cropped to fill the square, then given 5dp rounded corners on
        // all sides with no margin. The same transformations are used for all four loads.
        BitmapTransformation[] transformations = {new CenterCrop(mContext),
                new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL)};
        Glide.with(mContext).load(imageOne)
                .transform(transformations)
                .into(materialOneImage);
        Glide.with(mContext).load(imageTwo)
                .transform(transformations)
                .into(materialTwoImage);
        Glide.with(mContext).load(imageThree)
                .transform(transformations)
                .into(materialThreeImage);
        Glide.with(mContext).load(imageFour)
                .transform(transformations)
                .into(materialFourImage);

    }


    private void bindSubscriptionImage() {
        if (communitySubscriptionModel != null) {
            // The single subscription image takes two-thirds of the screen width minus 56dp. For
            // example, (1080 - 168) * 2 / 3 = 608px at 3x density.
            int imageSize = (int) ((DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(mContext, 56)) * 2 / 3f);

            ViewGroup.LayoutParams params = materialOneImage.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            materialOneImage.setLayoutParams(params);

            BitmapTransformation[] transformations = {new CenterCrop(mContext),
                    new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL)};
            Glide.with(mContext).load(communitySubscriptionModel.getSmallImg())
                    .transform(transformations)
                    .into(materialOneImage);

            // GONE rather than INVISIBLE here, so the hidden slots leave no space beside the one
            // larger image.
            materialTwoImage.setVisibility(View.GONE);
            materialThreeImage.setVisibility(View.GONE);
            materialFourImage.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MaterialReportModel materialReportModel = (MaterialReportModel) adapter.getData().get(position);
                // Keeps single selection: tapping a new reason replaces the previous one, and
                // tapping the selected reason again clears the selection.
                if (!reportAdapter.getSelectedList().contains(materialReportModel)) {
                    reportAdapter.getSelectedList().clear();
                    reportAdapter.getSelectedList().add(materialReportModel);
                } else {
                    reportAdapter.getSelectedList().clear();
                }
                // The whole list is redrawn so that the item that lost its selection is also
                // updated. The button state is then recalculated from the new selection.
                reportAdapter.notifyDataSetChanged();
                updateReportButton();
            }
        });
        reportButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button depends only on the chosen reason, so the text length never enables
                // or disables it.
                updateReportButton();
                // Text over 200 characters is cut to its first 200 characters, and the cursor is
                // moved to the end. Calling setText runs this watcher again with 200 characters,
                // which takes the else branch. For example, pasting 250 characters keeps
                // characters 0 to 199.
                if (s.toString().length() > 200) {
                    String tmp = contentEdit.getText().toString().substring(0, 200);
                    contentEdit.setText(tmp);
                    contentEdit.setSelection(tmp.length());
                    contentLengthText.setText("200/200");
                } else {
                    contentLengthText.setText(s.toString().length() + "/200");
                }
            }
        });

        contentEdit.setOnTouchListener(this);
    }

    private void updateReportButton() {
        // The button is enabled only while a reason is selected. onClick relies on this rule when
        // it reads get(0) from the selected list.
        if (reportAdapter.getSelectedList().isEmpty()) {
            reportButton.setEnabled(false);
            reportButton.setSelected(false);
        } else {
            reportButton.setEnabled(true);
            reportButton.setSelected(true);
        }
    }

    private boolean isContentScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // The scroll range is the height of the laid-out text minus the visible height inside the
        // compound padding. For example, text 600px tall in a 300px box with 20px top and bottom
        // padding gives 600 - 260 = 340.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            // At scrollY 0 with a range of 340, this returns true because 0 < 339. Text shorter
            // than the box gives a negative range, so both tests fail and the result is false.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_report) {
            if (mvpPresenter != null) {
                if (communityMaterialModel != null) {
                    // Only the first, and only, selected reason is sent. Each non-null model sends
                    // its own request with the trimmed text.
                    mvpPresenter.reportMaterial(reportAdapter.getSelectedList().get(0).getCategoryId(),
                            communityMaterialModel.getGroupId(),
                            contentEdit.getText().toString().trim());
                }
                if (communitySubscriptionModel != null) {
                    mvpPresenter.reportSubscription(reportAdapter.getSelectedList().get(0).getCategoryId(),
                            communitySubscriptionModel.getSubscriptionId(),
                            communitySubscriptionModel.getContentId(),
                            contentEdit.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.edt_report_content) {
            // Keeps the parent from taking the touch while the text can scroll
            if (isContentScrollable(contentEdit)) {
                // While the text can scroll, the parent is asked not to intercept touches so that
                // the drag scrolls the text. On ACTION_UP the parent is allowed to intercept
                // again.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the EditText handle the event itself, which keeps focus, cursor
        // placement and scrolling working.
        return false;
    }

    @Override
    public void showReasonsLoading() {
        // Shows the loading layout as the adapter's empty view, using the RecyclerView's parent as
        // the container to inflate into, until showReportReasons supplies data.
        reportAdapter.setEmptyView(R.layout.view_recyclerview_loading, (ViewGroup) reportRecycler.getParent());
    }
}
