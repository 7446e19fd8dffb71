/*
 * Runs a two-step animated guide. The intro Lottie animation plays with a notice and a button, and
 * the first tap hides both and plays a transition. When the transition ends, the button and a new
 * notice return while the move animation plays. The second tap asks a StudyGuideActivity host to
 * finish and stores a STUDY_GUIDE_TEXT flag in preferences. The host must implement
 * OnGuideInteractionListener or attaching throws, and the shared AppConstants.iconBitmap is
 * recycled and cleared before the views are set up.
 */
package cn.lanlavo.international.modules.study.v;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.config3.AppConstants;

import com.airbnb.lottie.LottieAnimationView;

import mvp.base.BasePresenter;

public class StudyGuideFragment extends MvpFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;

    private OnGuideInteractionListener listener;

    private LottieAnimationView introAnimation;
    private LottieAnimationView transitionAnimation;
    private LottieAnimationView moveAnimation;


    /**
     * 0 while the intro is showing; the first tap raises it to 1, and any non-zero value makes the
     * next tap finish the guide.
     */
    private int step = 0;

    public StudyGuideFragment() {
    }

    public static StudyGuideFragment newInstance() {
        Bundle args = new Bundle();
        StudyGuideFragment fragment = new StudyGuideFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_guide;
    }

    @Override
    protected void finishUI() {
        // Only a StudyGuideActivity host is asked to finish; under any other host the call does
        // nothing.
        if(getActivity() instanceof StudyGuideActivity){
            ((StudyGuideActivity) getActivity()).finishUI();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        // releases the shared bitmap before the guide is shown
        if (AppConstants.iconBitmap != null && !AppConstants.iconBitmap.isRecycled()) {
            AppConstants.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
            AppConstants.iconBitmap.recycle();
            // Nulling the field makes later passes skip this block, and the isRecycled check keeps
            // an already recycled bitmap from being recycled again.
            AppConstants.iconBitmap = null;
        }
        TextView noticeView = findViewById(R.id.tvNotice);

        introAnimation = findViewById(R.id.animation_view);
        // All three animations load their image assets from the same "images" assets folder.
        introAnimation.setImageAssetsFolder("images");
        transitionAnimation = findViewById(R.id.animation_view2);
        moveAnimation = findViewById(R.id.animation_view3);
        transitionAnimation.setImageAssetsFolder("images");
        moveAnimation.setImageAssetsFolder("images");

        View confirmButton = findViewById(R.id.btnOK);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0) {
                    if (introAnimation.isAnimating()) {
                        introAnimation.cancelAnimation();
                    }
                    // The button is hidden during the transition so it cannot be tapped until the
                    // move step is ready; step is already 1 by then, so the next tap finishes the
                    // guide.
                    confirmButton.setVisibility(View.INVISIBLE);
                    noticeView.setVisibility(View.INVISIBLE);
                    step++;
                    introAnimation.cancelAnimation();
                    introAnimation.setVisibility(View.INVISIBLE);
                    transitionAnimation.setVisibility(View.VISIBLE);
                    transitionAnimation.playAnimation();
                    transitionAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The fraction reaches exactly 1 at the end of the transition; the
                            // listener removes itself first, so the move step is set up only once
                            // even if more updates arrive.
                            if (animation.getAnimatedFraction() == 1) {
                                transitionAnimation.removeUpdateListener(this);
                                confirmButton.setVisibility(View.VISIBLE);
                                noticeView.setText(R.string.study_guide_notice_touch_move_pic);
                                noticeView.setVisibility(View.VISIBLE);
                                transitionAnimation.setVisibility(View.GONE);
                                moveAnimation.setVisibility(View.VISIBLE);
                                moveAnimation.playAnimation();
                            }
                        }
                    });
                } else {
                    finishUI();
                    // The flag is written only on this path, so it is stored only when the user
                    // taps through both steps.
                    PreferenceUtils.putCommonValue("STUDY_GUIDE_TEXT", true);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without this marker interface fail at attach time rather than
        // later.
        if (context instanceof OnGuideInteractionListener) {
            listener = (OnGuideInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnGuideInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        if (introAnimation != null && introAnimation.isAnimating()) {
            introAnimation.cancelAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the intro animation is paused and resumed with the lifecycle; the transition and
        // move animations are left as they are.
        if (introAnimation != null && introAnimation.isAnimating()) {
            introAnimation.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the intro is started again whenever it is not already playing.
        if (introAnimation != null && !introAnimation.isAnimating()) {
            introAnimation.playAnimation();
        }
    }

    public interface OnGuideInteractionListener {
    }
}
