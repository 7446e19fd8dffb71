/*
 * Shows a pager grid of speech-bubble styles plus buttons that open the attribute, alignment and
 * font-size fragments. initView reads fontSize, alignDirection and txtAttrs from the arguments and
 * builds the bubble id list that findViewById hands to the grid adapter. Each style button passes
 * those same three values to the fragment it opens, so the new fragment starts from the current
 * state. Picking a bubble sends the host, which must implement BitmapView, either no bitmap for
 * the plain entry or the decoded preview for the others. Confirm removes this fragment.
 */
package app.textstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.callback5.BitmapView;
import app.text.FontSizeFragment;
import app.text.TextAlignFragment;
import app.text.TextAttrFragment;
import app.view2.ViewHost;
import pattern.grid.PatternGridAdapter;

public class TextStyleFragment extends BaseFragment {
    /**
     * Indexed by grid position: position n decodes entry n here. Its order must match bubbleRes in
     * initView, eight entries each.
     */
    public final static int bubbleResIds[] = {R.drawable.icon_bubble_text, R.drawable.icon_bubble_1_preview, R.drawable.icon_bubble_2_preview,
                                                R.drawable.icon_bubble_3_preview, R.drawable.icon_bubble_4_preview, R.drawable.icon_bubble_5_preview,
                                                R.drawable.icon_bubble_6_preview, R.drawable.icon_bubble_7_preview};
    private View alignView;
    private View italicView;
    private View bubbleView;
    private View fontsView;
    private View confirmView;
    /**
     * Defaults used when no arguments are given; initView overwrites all three when arguments
     * exist.
     */
    private int fontSize = 20;
    private boolean[] txtAttrs = {false, false, false};
    private int alignDirection;
    private BitmapView listener;
    private CirclePageIndicator indicator;
    private PatternGridAdapter adapter;
    private List<Integer> bubbleIds;
    private ViewPager viewPager;
    /**
     * The three style buttons each replace this fragment with a new one carrying fontSize,
     * alignDirection and txtAttrs; confirm removes this fragment instead.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_italic:
                    TextAttrFragment textAttrFragment = new TextAttrFragment();
                    Bundle attrBundle = new Bundle();
                    attrBundle.putInt("fontSize", fontSize);
                    attrBundle.putInt("alignDirection", alignDirection);
                    attrBundle.putBooleanArray("txtAttrs", txtAttrs);
                    textAttrFragment.setArguments(attrBundle);
                    replaceFragment(textAttrFragment, 0, 0);
                    break;
                case R.id.layout_align:
                    TextAlignFragment textAlignFragment = new TextAlignFragment();
                    Bundle alignBundle = new Bundle();
                    alignBundle.putInt("fontSize", fontSize);
                    alignBundle.putInt("alignDirection", alignDirection);
                    alignBundle.putBooleanArray("txtAttrs", txtAttrs);
                    textAlignFragment.setArguments(alignBundle);
                    replaceFragment(textAlignFragment, 0, 0);
                    break;
                case R.id.layout_fonts:
                    FontSizeFragment fontSizeFragment = new FontSizeFragment();
                    Bundle fontSizeBundle = new Bundle();
                    fontSizeBundle.putInt("fontSize", fontSize);
                    fontSizeBundle.putInt("alignDirection", alignDirection);
                    fontSizeBundle.putBooleanArray("txtAttrs", txtAttrs);
                    fontSizeFragment.setArguments(fontSizeBundle);
                    replaceFragment(fontSizeFragment, 0, 0);
                    break;
                case R.id.layout_confirm:
                    removeFragment(TextStyleFragment.this, 0, 0);
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        alignView = findViewById(R.id.layout_align);
        italicView = findViewById(R.id.layout_italic);
        fontsView = findViewById(R.id.layout_fonts);
        confirmView = findViewById(R.id.layout_confirm);
        bubbleView = findViewById(R.id.layout_bubble);
        // Confirm is hidden only when the host is a ViewHost that reports its view ready;
        // otherwise it stays visible.
        if (getActivity() instanceof ViewHost && ((ViewHost) getActivity()).isViewReady()) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new PatternGridAdapter(mContext);
        viewPager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // Expects bubbleIds to have been filled by initView already.
        adapter.setItems(bubbleIds);
        // With a single page the indicator turns invisible but keeps its layout space.
        if (adapter.getPageCount() == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so absent values become 0 rather than the
            // field defaults.
            alignDirection = arguments.getInt("alignDirection");
            fontSize = arguments.getInt("fontSize");
            txtAttrs = arguments.getBooleanArray("txtAttrs");
        }
        int[] bubbleRes = new int[]{R.drawable.icon_bubble_text, R.drawable.icon_bubble_1, R.drawable.icon_bubble_2,
                R.drawable.icon_bubble_3, R.drawable.icon_bubble_4, R.drawable.icon_bubble_5,
                R.drawable.icon_bubble_6, R.drawable.icon_bubble_7};
        bubbleIds = new ArrayList<>();
        // Copies all eight grid drawables into the list the adapter shows.
        for (int i = 0; i < 8; i++) {
            bubbleIds.add(bubbleRes[i]);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement BitmapView, or a ClassCastException naming the host class is
            // thrown.
            listener = (BitmapView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName()
                    + " must implement OnFontSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bubble, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
        alignView.setOnClickListener(clickListener);
        italicView.setOnClickListener(clickListener);
        fontsView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        // Position 0 sends a null bitmap with type 1; any other position decodes its preview and
        // sends type 2. For example, position 3 decodes icon_bubble_3_preview. Nothing is sent
        // while no listener is set.
        adapter.setItemClickListener(new PatternGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    if (position == 0) {
                        listener.showBitmap(null, 1, position);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bubbleResIds[position]);
                        listener.showBitmap(bitmap, 2, position);
                    }
                }
            }
        });
    }
}
