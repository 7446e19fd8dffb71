/*
 * Plays a first-run intro and then hands off to the main screen. findViewById starts it: the logo
 * shrinks to 70% over 600 ms, then slides up 150 dp over 1000 ms. When that set ends, the guide
 * image area fades in and cycleRunnable steps through guideImageIds on the shared handler, one
 * frame every 300 ms. After the last frame the next button pops in, and tapping it stores false
 * through setFirstSetup40 before calling gotoMain.
 */
package cn.lanlavo.international.modules.main.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.util.DensityUtils;

public class GuideActivity extends BaseActivity {

    /**
     * Index into guideImageIds of the frame on screen; cycleRunnable advances it before using it,
     * so its first run shows index 1.
     */
    private int currentIndex = 0;
    private int[] guideImageIds = new int[]{
            R.drawable.pic_guide_img_1,
            R.drawable.pic_guide_img_2,
            R.drawable.pic_guide_img_3,
            R.drawable.pic_guide_img_4,
            R.drawable.img_guide_1
    };

    private ImageView guideImageView;
    private ImageView nextButton;

    Handler handler = new Handler();

    private Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Once isActivityInactivation reports true the runnable returns without reposting
            // itself, which ends the frame loop.
            if(isActivityInactivation()) return;
            currentIndex++;
            // With five ids, runs at 1000, 1300, 1600 and 1900 ms after the logo animation show
            // indexes 1 to 4. The run at 2200 ms reaches index 5, takes the else branch and does
            // not repost, so the button appears exactly once.
            if(currentIndex < guideImageIds.length){
                guideImageView.setImageResource(guideImageIds[currentIndex]);
                handler.postDelayed(cycleRunnable,300);
            }else {
                nextButton.setVisibility(View.VISIBLE);
                // Both axes grow from 10% to full size over 800 ms and are started together by the
                // set below.
                ObjectAnimator scalexButton = ObjectAnimator.ofFloat(nextButton, "scaleX", .1f, 1f);
                scalexButton.setDuration(800);
                ObjectAnimator scaleyButton = ObjectAnimator.ofFloat(nextButton, "scaleY", .1f, 1f);
                scaleyButton.setDuration(800);

                AnimatorSet set = new AnimatorSet();
                set.play(scalexButton).with(scaleyButton);
                set.start();
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initUI();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void findViewById() {
        final View layAppLogo = findViewById(R.id.lyt_app_logo);
        final ImageView ivAppLogo  = (ImageView)findViewById(R.id.iv_app_logo);
        final View layGudeImg  = findViewById(R.id.lyt_guide_img);
        guideImageView  = (ImageView)findViewById(R.id.iv_guide_img);
        nextButton  = (ImageView)findViewById(R.id.iv_guide_next);


        ObjectAnimator moveUp = ObjectAnimator.ofFloat(layAppLogo, "translationY", 0f, -DensityUtils.dp2px(mContext,150));
        moveUp.setDuration(1000);
        ObjectAnimator scalexAppLogo = ObjectAnimator.ofFloat(ivAppLogo, "scaleX", 1f, .7f);
        scalexAppLogo.setDuration(600);
        ObjectAnimator scaleyAppLogo = ObjectAnimator.ofFloat(ivAppLogo, "scaleY", 1f, .7f);
        scaleyAppLogo.setDuration(600);


        AnimatorSet set = new AnimatorSet();
        // Shrinking on both axes runs in parallel for 600 ms and the 1000 ms move-up follows, so
        // the set ends about 1600 ms after start.
        set.play(scalexAppLogo).with(scaleyAppLogo).before(moveUp);
        set.start();
        // The set is still running when this listener is added, so its end callback is what starts
        // the guide stage.
        set.addListener(new AnimatorListenerAdapter() {

             @Override
            public void onAnimationEnd(Animator animation) {
                layGudeImg.setVisibility(View.VISIBLE);
                ObjectAnimator fadein = ObjectAnimator.ofFloat(layGudeImg, "alpha", .1f, 1f);
                fadein.setDuration(1000);
                fadein.start();
                // The frame loop waits 1000 ms, the length of the fade-in, before its first step.
                handler.postDelayed(cycleRunnable,1000);
            }
        });
    }

    @Override
    protected void setListener() {
        nextButton.setOnClickListener(nextClickListener);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_guide_next:
                    PreferenceUtils.setFirstSetup40(false);

                    gotoMain();
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public void finishUI() {

    }
}
