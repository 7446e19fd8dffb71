/*
 * Shows a font-size panel for text editing. A seek bar with decrease and increase buttons sets the
 * size, reports each change to the host activity through TextSizeView, and a font pager sits in a
 * child container. The host must implement TextSizeView, or onAttach throws. The reported size is
 * currentSize plus the seek bar progress; currentSize comes from setCurrentSize and goes back to
 * DEFAULT_SIZE when the view is destroyed. The align, italic and bubble rows replace this panel
 * with the matching sibling panel, passing the shared text state in a Bundle from createArgs, and
 * the confirm row removes this panel.
 */
package app.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentTransaction;

import app.callback5.TextSizeView;
import app.font.view.FontPagerFragment;
import app.textstyle.TextStyleFragment;
import app.util.DensityUtils;
import app.view2.ViewHost;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LongPressImageView;
import cn.lanlavo.international.widget.NumberSeekBar;

public class FontSizeFragment extends BaseFragment {
    private View alignLayout, italicLayout, confirmLayout, bubbleLayout;
    private LongPressImageView increaseButton, decreaseButton;
    private NumberSeekBar sizeSeekBar;
    private TextView sizeText;
    //回调函数：
    private TextSizeView fontSizeListener;
    /**
     * Last size sent to the host. It becomes currentSize + progress on each progress change and is
     * passed to sibling panels under the key fontSize.
     */
    private int fontSize = 20;
    /**
     * This class does not change this value: it only reads it from the arguments and writes it
     * back out in createArgs.
     */
    private int selectedPosition = 0;
    private int alignDirection;
    /**
     * Index order matches TextAttrFragment: 0 bold, 1 italic, 2 underline. Here the flags are only
     * held so they can be passed on.
     */
    private boolean[] txtAttrs = {false, false, false};   //参数：字型及样式
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The min and max cases move the seek bar one step within 0..getMax(). The progress
            // change then reaches seekListener, which recomputes and reports the size.
            switch (v.getId()) {
                case R.id.iv_text_min:
                    int progress = sizeSeekBar.getProgress();
                    if (progress > 0) {
                        sizeSeekBar.setProgress(--progress);
                    }
                    break;
                case R.id.iv_text_max:
                    progress = sizeSeekBar.getProgress();
                    if (progress < sizeSeekBar.getMax()) {
                        sizeSeekBar.setProgress(++progress);
                    }
                    break;
                case R.id.layout_align:
                    TextAlignFragment alignFragment = new TextAlignFragment();
                    alignFragment.setArguments(createArgs());
                    replaceFragment(alignFragment, 0, 0);
                    break;
                case R.id.layout_italic:
                    TextAttrFragment fragment = new TextAttrFragment();
                    fragment.setArguments(createArgs());
                    replaceFragment(fragment, 0, 0);
                    break;
                case R.id.layout_bubble:
                    TextStyleFragment styleFragment = new TextStyleFragment();
                    styleFragment.setArguments(createArgs());
                    replaceFragment(styleFragment, 0, 0);
                    break;
                // Only this panel is removed and nothing is sent back from here, because every
                // size change was already reported to the host as it happened.
                case R.id.layout_confirm:
                    removeFragment(FontSizeFragment.this, 0, 0);
                    break;
            }
        }
    };

    /**
     * These keys must match those the siblings' initView reads. TextAlignFragment and
     * TextAttrFragment read fontSize, alignDirection and txtAttrs, and do not read
     * selectedPosition.
     */
    private Bundle createArgs() {
        Bundle args = new Bundle();
        args.putInt("fontSize", fontSize);
        args.putInt("alignDirection", alignDirection);
        args.putBooleanArray("txtAttrs", txtAttrs);
        args.putInt("selectedPosition", selectedPosition);
        return args;
    }

    @Override
    protected void findViewById() {
        alignLayout = findViewById(R.id.layout_align);
        italicLayout = findViewById(R.id.layout_italic);
        confirmLayout = findViewById(R.id.layout_confirm);
        bubbleLayout = findViewById(R.id.layout_bubble);
        increaseButton = (LongPressImageView) findViewById(R.id.iv_text_max);
        decreaseButton = (LongPressImageView) findViewById(R.id.iv_text_min);
        // The confirm row is hidden only when the host is a ViewHost whose view is ready;
        // otherwise both rows show. The bubble row is visible in both cases.
        if (getActivity() instanceof ViewHost && ((ViewHost) getActivity()).isViewReady()) {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }
        sizeText = (TextView) findViewById(R.id.tv_text_max);
        sizeText.setText(fontSize + "");
        sizeSeekBar = (NumberSeekBar) findViewById(R.id.sb_text_resize);
        // Progress is an offset from a base of 20, clamped to at least 5. With fontSize 20 the raw
        // value 0 becomes 5; fontSize 28 gives 8.
        int progress = fontSize - 20;
        sizeSeekBar.setProgress(progress < 5 ? 5 : progress);

        // The host gets the seek bar and label before seekListener is attached. So neither the
        // setProgress above nor any progress the host sets here reaches onTxtSizeSelected through
        // seekListener.
        fontSizeListener.onFontAndSizeInit(sizeSeekBar, sizeText, null);
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeSeekBar.setStepProgress(seekBar);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                sizeText.setText(fontSize + "");
                LogUtils.debug("onProgressChanged： " + progress);
                // With currentSize 20 and progress 7 this gives 27. The host is told the new size
                // on every change, whether it came from a drag or a button.
                fontSize = currentSize + progress;
                fontSizeListener.onTxtSizeSelected(fontSize);
                // The buttons show their disabled icons at the two ends of the range, progress 0
                // and getMax(). These are the same bounds the click handlers check.
                if (progress == 0) {
                    decreaseButton.setImageResource(R.drawable.icon_font_reduce_unable);
                } else {
                    decreaseButton.setImageResource(R.drawable.icon_font_reduce_enable);
                }
                if (progress == seekBar.getMax()) {
                    increaseButton.setImageResource(R.drawable.icon_font_add_unable);
                } else {
                    increaseButton.setImageResource(R.drawable.icon_font_add_enable);
                }
            }
        };
        sizeSeekBar.setOnSeekBarChangeListener(seekListener);

        sizeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // report the thumb position only once
                if (!seekReady) {
                    try {
                        Thread.sleep(50);
                        sendThumbBounds();
                        seekReady = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // This is LongPressImageView's own click callback. It uses the same one-step logic as the
        // clickListener cases, bounded to 0..getMax().
        decreaseButton.setClickListener(new LongPressImageView.ClickListener() {
            @Override
            public void onClick(int positon) {
                int progress = sizeSeekBar.getProgress();
                if (progress > 0) {
                    sizeSeekBar.setProgress(--progress);
                }
            }
        });
        decreaseButton.setPresseLisener(new LongPressImageView.PressListener() {
        });
        increaseButton.setClickListener(new LongPressImageView.ClickListener() {
            @Override
            public void onClick(int positon) {
                int progress = sizeSeekBar.getProgress();
                if (progress < sizeSeekBar.getMax()) {
                    sizeSeekBar.setProgress(++progress);
                }
            }
        });
        increaseButton.setPresseLisener(new LongPressImageView.PressListener() {
        });
    }

    /**
     * For API >= JELLY_BEAN
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void sendThumbBounds() {
        sizeSeekBar.getThumb().getBounds();
        // The seek bar's location from DensityUtils.getLocation is passed to the host through
        // onSbTxtSizeCreated.
        int[] location = DensityUtils.getLocation(sizeSeekBar);
        fontSizeListener.onSbTxtSizeCreated(location);
    }

    /**
     * If the child manager already holds a FontPagerFragment in fl_font_pager, it is reused;
     * otherwise a new one is created. commitAllowingStateLoss lets the replace go through even
     * after state has been saved, at the cost of not restoring it. The container is then made
     * visible.
     */
    private void attachFontPager() {
        FontPagerFragment pagerFragment = (FontPagerFragment) getChildFragmentManager().findFragmentById(R.id.fl_font_pager);
        if (pagerFragment == null) {
            pagerFragment = new FontPagerFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_font_pager, pagerFragment);
        transaction.commitAllowingStateLoss();
        findViewById(R.id.fl_font_pager).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.error("requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected void initView() {
        // Missing int keys read as 0 and a missing array reads as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            alignDirection = bundle.getInt("alignDirection");
            txtAttrs = bundle.getBooleanArray("txtAttrs");
            selectedPosition = bundle.getInt("selectedPosition");
        }
    }

    /**
     * 设置字号的基准值
     */
    public void setCurrentSize(int lastSize) {
        // This sets the base that onProgressChanged adds to the progress. onDestroyView resets it
        // to DEFAULT_SIZE, so a later view starts from 20 unless this is called again.
        currentSize = lastSize;
    }

    private SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * True once the thumb location has been reported for this fragment instance. onDestroyView
     * does not reset it.
     */
    private boolean seekReady;
    private int currentSize = DEFAULT_SIZE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity does not implement TextSizeView. It
            // is rethrown with a message that names the activity class.
            fontSizeListener = (TextSizeView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.getClass().getSimpleName()
                            + " must implement OnFontSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated against the container without attaching, and initUI builds the
        // views. The font pager is attached afterwards because it looks up fl_font_pager in the
        // inflated layout.
        mView = inflater.inflate(R.layout.fragment_text_font, container, false);
        initUI();
        attachFontPager();
        return mView;
    }

    @Override
    public void onDestroyView() {
        LogUtils.info("onDestroyView");
        super.onDestroyView();
        // Resets the base so a value from setCurrentSize does not carry into a later view of this
        // instance.
        currentSize = DEFAULT_SIZE;
    }

    @Override
    protected void setListener() {
        alignLayout.setOnClickListener(clickListener);
        italicLayout.setOnClickListener(clickListener);
        confirmLayout.setOnClickListener(clickListener);
        bubbleLayout.setOnClickListener(clickListener);
        // The size buttons also get the shared clickListener, whose min and max cases step the
        // bar. The LongPressImageView callbacks set in findViewById use the same logic.
        decreaseButton.setOnClickListener(clickListener);
        increaseButton.setOnClickListener(clickListener);
    }

    /**
     * Starting base for currentSize, and the value onDestroyView resets it to.
     */
    public static int DEFAULT_SIZE = 20;
    public static int MIN_PROGRESS = 5;

    public class FontSizeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }
}
