/*
 * Shows stroke-order animations for the LearnWordModel list passed under "stroke_data", with one
 * StrokeFragment per character and a row of indicator labels that switch between them. Fragments
 * are created on first display, cached in fragmentMap by list position, and showCharacter shows
 * the selected one while hiding and pausing the rest. The print button plays the current
 * fragment's strokes, then draws the character into strokesView, and only after both finish opens
 * LearnWordPrintActivity with that character. The search button replaces any open
 * SearchWordActivity with a fresh one and closes this screen.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.widget.stroke.StrokesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import mvp.base.BasePresenter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import app.util.DensityUtils;

/**
 * 字体(汉字)详情
 */
public class WordDetailsActivity extends MvpActivity implements View.OnClickListener {

    private StrokesView strokesView;
    private ImageView completeImage;
    private RelativeLayout indicatorLayout;
    private View rightTwoLayout;

    /**
     * Stays null or empty when the bundle lacks usable data, and then no indicators or fragments
     * are built.
     */
    private ArrayList<LearnWordModel> characterList;
    /**
     * Position in characterList of the shown character, and only indicator taps change it.
     */
    private int currentIndex;
    /**
     * Keyed by list position, so each fragment is added to the fragment manager once and then
     * reused.
     */
    private HashMap<Integer, StrokeFragment> fragmentMap;

    @Override
    protected BasePresenter createPresenter () {
        return null;
    }

    @Override
    protected int initLayout () {
        return R.layout.activity_word_details;
    }

    @Override
    protected void findViewById () {
        strokesView = findViewById(R.id.view_stroke_bmp_big);
        completeImage = findViewById(R.id.iv_complete);
        // showCharacter later replaces this image with an enabled or greyed icon based on the
        // current word's status.
        completeImage.setImageResource(R.drawable.icon_print);
        indicatorLayout = findViewById(R.id.layout_character_indicator);
        rightTwoLayout = findViewById(R.id.layout_right_two);
        // This runs with currentIndex at its default of 0 and needs initData to have filled
        // characterList and fragmentMap. An empty or missing list shows no character.
        if (characterList != null && !characterList.isEmpty())
            showCharacter(currentIndex);
    }

    @Override
    protected void setListener () {
        rightTwoLayout.setOnClickListener(this);
        completeImage.setOnClickListener(this);
    }

    @Override
    public void finishUI () {
        finish();
    }


    @Override
    protected void setDataToView () {
        if (characterList == null || characterList.isEmpty())
            return;
        final List<TextView> indicatorViews = new ArrayList<>();
        for (int i = 0; i < characterList.size(); i++) {
            String character = characterList.get(i).getCharacter();
            // The item is inflated with a null parent, so the layout params of its XML root are
            // not applied when it is added to indicatorLayout.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_character_indicator, null);
            TextView tvIndicator = view.findViewById(R.id.tv_indicator);
            tvIndicator.setText(character);
            // The first label starts selected to match currentIndex 0, which findViewById has
            // already shown.
            if (i == 0) {
                tvIndicator.setSelected(true);
            } else {
                tvIndicator.setSelected(false);
            }
            indicatorViews.add(tvIndicator);
            final int finalIndex = i;
            tvIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // A tap selects only the tapped label, deselects the rest, and switches the
                    // shown fragment to that position.
                    for (int j = 0; j < indicatorViews.size(); j++) {
                        View view = indicatorViews.get(j);
                        if (v == view) {
                            view.setSelected(true);
                            currentIndex = finalIndex;
                            showCharacter(currentIndex);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }
            });
            indicatorLayout.addView(view);
        }
        // After 800 ms all labels slide right together, and label i moves 40·i dp; for example,
        // the third label moves 80 dp. OvershootInterpolator carries them slightly past the end
        // point and back.
        mBaseAHandler.postDelayed(new Runnable() {
            @Override
            public void run () {
                if (isActivityInactivation())
                    return;
                AnimatorSet animatorSet = new AnimatorSet();
                List<Animator> animatorList = new ArrayList<>();
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    animatorList.add(ObjectAnimator.ofFloat(indicatorLayout.getChildAt(i), "translationX", 0, DensityUtils.dpToPx(mContext, 40)*i).setDuration(500));
                }
                animatorSet.playTogether(animatorList);
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.start();
            }
        }, 800);
    }

    @Override
    protected void initData () {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            characterList = (ArrayList<LearnWordModel>) bundle.getSerializable("stroke_data");
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                progressShow();
                // fragmentMap always has currentIndex, because showCharacter creates that fragment
                // before the position can be current. The button is enabled only for status 1
                // words.
                fragmentMap.get(currentIndex).animateStrokes(new StrokesView.OnCompleteListener() {
                    @Override
                    public void onComplete () {
                        if (isActivityInactivation())
                            return;
                        // The second animation starts only after the fragment's strokes finish,
                        // and the print screen opens only after both complete.
                        strokesView.drawCharacter(characterList.get(currentIndex), new StrokesView.OnCompleteListener() {
                            @Override
                            public void onComplete () {
                                if (isActivityInactivation())
                                    return;
                                progressHide();
                                Bundle bundle = new Bundle();
                                // Only the character string is passed to the print screen, not the
                                // whole model.
                                bundle.putString("stroke_character", characterList.get(currentIndex).getCharacter());
                                startActivity(LearnWordPrintActivity.class, bundle);
                            }
                        });
                    }
                });
                break;
            case R.id.layout_right_two:
                // Any open search screen is finished and a new one is started, and then this
                // screen closes, so the user lands on an empty search.
                Activity activity = BaseApplication.getInstance().getActivity(SearchWordActivity.class);
                if (activity != null && activity instanceof SearchWordActivity) {
                    activity.finish();
                }
                startActivity(SearchWordActivity.class);
                finishUI();
                break;
        }
    }

    private void showCharacter (int position) {
        // No fragment or button changes are made once the activity is finishing.
        if (isFinishing())
            return;
        LearnWordModel characterModel = characterList.get(position);
        // Status 1 enables the print button, and any other status greys it out and disables it.
        if (characterModel.getStatus() == 1) {
            completeImage.setEnabled(true);
            completeImage.setImageResource(R.drawable.note_icon_print);
        } else {
            completeImage.setEnabled(false);
            completeImage.setImageResource(R.drawable.icon_print_gray);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is created and added only on the first visit to a position, and later visits
        // reuse it with its state kept.
        if (fragmentMap.get(position) == null) {
            StrokeFragment fragment = StrokeFragment.newInstance(characterModel);
            fragmentMap.put(position, fragment);
            transaction.add(R.id.content_frame, fragment);
        }
        Set<Integer> keys = fragmentMap.keySet();
        // Every cached fragment is visited: the selected one is shown and resumed, and all others
        // are hidden and paused, so only one animates at a time.
        for (Integer integer : keys) {
            int key = integer;
            StrokeFragment fragment = fragmentMap.get(key);
            if (key == position) {
                transaction.show(fragment);
                fragment.resumeStrokes();
            } else {
                transaction.hide(fragment);
                fragment.pauseStrokes();
            }
        }
        // commit runs asynchronously, so the show and hide changes take effect when the fragment
        // manager executes the transaction.
        transaction.commit();
    }

}
