/*
 * Embeds the tips bubble as a view declared in XML. The constructor reads the TipsView styleable
 * attributes. initViews then inflates view_tips into this layout and pushes direction, gravity,
 * offset, background, text and text color into the TipsLayout and the text view once. Nothing here
 * applies them again later, so the attributes set only the initial state.
 */
package cn.lanlavo.international.widget.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

public class TipsView extends RelativeLayout {

    private float offset;
    private int backgroundColor;
    private TextView contentText;
    private ImageView closeButton;
    private TipsLayout tipsLayout;
    private int direction;
    private int gravity;
    private boolean closeVisible;
    private String text;
    private int textColor;

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TipsView);
        // A missing gravity or direction defaults to 0, which TipsLayout treats as base x 0 and as
        // no arrow.
        this.gravity = typedArray.getInt(R.styleable.TipsView_tipsGravity, 0);
        this.direction = typedArray.getInt(R.styleable.TipsView_tipsDirection, 0);
        this.closeVisible = typedArray.getBoolean(R.styleable.TipsView_tipsCloseVisible,false);
        this.text = typedArray.getString(R.styleable.TipsView_tipsText);
        // A missing tipsText leaves text null, and TextView.setText(null) shows empty text.
        this.backgroundColor = typedArray.getColor(R.styleable.TipsView_tipsBackground, getContext().getResources().getColor(R.color.c_d9292f3d));
        this.textColor = typedArray.getColor(R.styleable.TipsView_tipsTextColor,getContext().getResources().getColor(R.color.white));
        // getDimension already returns pixels, and the result is then passed through
        // DensityUtils.convert.
        this.offset = typedArray.getDimension(R.styleable.TipsView_tipsOffset,0);
        this.offset = DensityUtils.convert(context,offset);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated layout as a child of this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.view_tips,this);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        contentText = (TextView) findViewById(R.id.tv_content);
        tipsLayout = (TipsLayout) findViewById(R.id.tip_layout);
        tipsLayout.setDirection(direction);
        tipsLayout.setGravity(gravity);
        tipsLayout.setOffset(offset);
        tipsLayout.setBackgroundColor(backgroundColor);
        contentText.setTextColor(textColor);
        contentText.setText(text);
        // GONE takes the hidden icon out of the layout entirely.
        if(closeVisible){
            closeButton.setVisibility(VISIBLE);
        }else {
            closeButton.setVisibility(GONE);
        }
        closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        // clicking the close icon has no effect here
    }

    public interface OnTipsClickListener{

    }

    public void setOnTipsClickListener(OnTipsClickListener onTipsClickListener) {
        // the listener is not stored
    }
}
