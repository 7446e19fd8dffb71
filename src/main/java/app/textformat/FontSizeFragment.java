/*
 * Font-size slider with reduce and enlarge buttons, where the font size always equals the seek-bar
 * progress plus 20. onAttach requires the host activity to implement FontSizeListener. initView
 * calls setupSeekBar, which positions the bar from the default and then from the host's current
 * size, and registers the change listener. After that, every progress change reports the new size
 * to the host and greys out the reduce or enlarge icon at either end of the range. The two buttons
 * move the bar by 5 steps and clamp at the ends.
 */
package app.textformat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.widget.NumberSeekBar;

import mvp.base.BasePresenter;

public class FontSizeFragment extends MvpFragment implements View.OnClickListener {
    // Seek bar progress 0 corresponds to a font size of 20.
    private int fontSize = 20;

    private NumberSeekBar seekBar;
    private FontSizeListener listener;

    private void setupSeekBar() {
        final ImageView maxButton = (ImageView) findViewById(R.id.iv_text_max);
        final ImageView minButton = (ImageView) findViewById(R.id.iv_text_min);
        seekBar = (NumberSeekBar) findViewById(R.id.sb_text_resize);
        // fontSize is still 20 at this point, so the bar starts at progress 0.
        seekBar.setProgress(fontSize - 20);
        int customSize = listener.getFontSize();
        // The host value is a font size, so 20 is subtracted to get progress; a size of 30 sets
        // progress 10. Values of 0 or less, and values at or above the maximum,
        // are ignored.
        if (customSize > 0 && customSize < seekBar.getMax()) {
            seekBar.setProgress(customSize - 20);
        }
        minButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        // The change listener is registered after both setProgress calls, so the starting position
        // is not reported to the host and the icons keep their layout defaults until the first
        // change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 15 gives a font size of 35, which is passed straight to
                // the host.
                fontSize = progress + 20;
                listener.setFontSize(fontSize);
                // At progress 0 the reduce icon shows as disabled, and at the maximum the enlarge
                // icon does. Anything in between shows both as enabled.
                if (progress == 0) {
                    minButton.setImageResource(R.drawable.icon_font_reduce_unable);
                } else {
                    minButton.setImageResource(R.drawable.icon_font_reduce_enable);
                }

                if (progress == seekBar.getMax()) {
                    maxButton.setImageResource(R.drawable.icon_font_add_unable);
                } else {
                    maxButton.setImageResource(R.drawable.icon_font_add_enable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FontSizeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement OnFontSelectedListener");
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_size_and_font;
    }

    @Override
    protected void initView() {
        setupSeekBar();
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_text_min:
                // Steps down by 5. Progress 3 gives -2, which is clamped to 0. setProgress then
                // fires onProgressChanged, which reports the new size to the host.
                int smaller = seekBar.getProgress() - 5;
                if (smaller <= 0) {
                    smaller = 0;
                }
                seekBar.setProgress(smaller);
                break;
            case R.id.iv_text_max:
                int larger = seekBar.getProgress() + 5;
                // Steps up by 5 but never past the maximum. If the maximum is 40, progress 38
                // becomes 40.
                if (larger > seekBar.getMax()) {
                    larger = seekBar.getMax();
                }
                seekBar.setProgress(larger);
                break;
        }
    }

    /**
     * getFontSize returns an absolute size that setupSeekBar turns into progress. setFontSize
     * receives progress + 20.
     */
    public interface FontSizeListener {
        public int getFontSize();

        public void setFontSize(int mFontSizePercent);
    }
}
