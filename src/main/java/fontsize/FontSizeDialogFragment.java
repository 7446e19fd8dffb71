/*
 * Configuration travels in arguments set by the factories, and the host is picked up in onAttach.
 * onCreateView maps the range min..max onto a 0-based SeekBar, so every level reported is min plus
 * the bar's progress. Touch start, user drags and release each reach the host in that order. A
 * release calls onFontAdjusted and then onFontAdjustSelected with the same level.
 */
package fontsize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.lanlavo.international.R;

/**
 * Font size panel of the reading screens: a slider from min to max starting at the given level.
 * The hosting activity is the {@link FontSizeChangeListener}: it hears the level when a drag
 * starts, while it moves and when it is let go. In the language variant a release also reports
 * the text size for that level ({@link #defaultFontSize} at the middle of the range).
 */
public class FontSizeDialogFragment extends Fragment {
    /**
     * Text size reported at the middle of the range; each level above or below moves it by one.
     */
    public static final int defaultFontSize = 16;

    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_LEVEL = "level";
    private static final String ARG_LANGUAGE = "language";

    /**
     * Stays null when the host does not implement the interface; every slider callback then does
     * nothing.
     */
    private FontSizeChangeListener listener;

    /**
     * Every method has a default body, so a host overrides only what it needs. This fragment calls
     * only the onFontAdjust methods and applyFontSize.
     */
    public interface FontSizeChangeListener {
        default void setFontScale(int scale) {
        }

        default boolean isFontScaleSupported() {
            return false;
        }

        default int getFontAdjust() {
            return 0;
        }

        default void onFontAdjustStarted(int fontAdjust) {
        }

        default void onFontAdjustChanged(int fontAdjust) {
        }

        default void onFontAdjusted(int fontAdjust) {
        }

        default void onFontAdjustSelected(int fontAdjust) {
        }

        default void applyFontSize(int fontSize) {
        }

        default int getAction() {
            return 0;
        }
    }

    /**
     * The plain variant passes language 0, so a release never calls applyFontSize.
     */
    public static FontSizeDialogFragment newInstance(int min, int max, int level) {
        return newInstanceWithLanguage(min, max, level, 0);
    }

    /**
     * Any nonzero language turns the size report on; the value is not read beyond that.
     */
    public static FontSizeDialogFragment newInstanceWithLanguage(int min, int max, int level, int language) {
        Bundle args = new Bundle();
        args.putInt(ARG_MIN, min);
        args.putInt(ARG_MAX, max);
        args.putInt(ARG_LEVEL, level);
        args.putInt(ARG_LANGUAGE, language);
        FontSizeDialogFragment fragment = new FontSizeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the context is checked, so a parent fragment implementing the interface is not
        // picked up.
        if (context instanceof FontSizeChangeListener) {
            listener = (FontSizeChangeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_size_adjust, container, false);
        // Arguments set by a factory are required; a fragment created any other way has none.
        Bundle args = getArguments();
        final int min = args.getInt(ARG_MIN);
        final int max = args.getInt(ARG_MAX);
        final boolean language = args.getInt(ARG_LANGUAGE) != 0;
        SeekBar seekBar = view.findViewById(R.id.sb_font_size);
        // The bar runs 0..max-min: with min 1 and max 8 it has 7 steps, and progress 0 stands for
        // level 1.
        seekBar.setMax(max - min);
        // The starting level is clamped into range: with min 1 and max 8, level 10 starts at
        // progress 7 and level 0 at progress 0.
        seekBar.setProgress(Math.max(0, Math.min(max - min, args.getInt(ARG_LEVEL) - min)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so progress set in code does not reach the host.
                if (fromUser && listener != null) {
                    listener.onFontAdjustChanged(min + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onFontAdjustStarted(min + seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener == null) {
                    return;
                }
                int level = min + seekBar.getProgress();
                // Both release callbacks get the same level, onFontAdjusted first.
                listener.onFontAdjusted(level);
                listener.onFontAdjustSelected(level);
                if (language) {
                    // Offset from the middle level, using integer division. With min 0 and max 8
                    // the middle is 4, so level 6 gives 18; with min 1 and max 8 the middle is
                    // also 4.
                    listener.applyFontSize(defaultFontSize + level - (min + max) / 2);
                }
            }
        });
        return view;
    }
}
