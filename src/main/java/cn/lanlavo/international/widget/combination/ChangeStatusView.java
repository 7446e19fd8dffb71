/*
 * Composite status view made of a Lottie animation, an image and a text, all inflated from one
 * layout. Both constructors inflate first and then apply the statusText and statusSrc XML
 * attributes, so the child views exist when the values are set. An empty text or a missing
 * resource leaves the layout's own content in place.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import com.airbnb.lottie.LottieAnimationView;

public class ChangeStatusView extends LinearLayout {
    private TextView statusTextView;
    private ImageView statusImageView;
    private LottieAnimationView animationView;


    public ChangeStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(attrs);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        // Both values are copied out before recycle, because the TypedArray must not be read after
        // that call.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChangeStatusView);
        String statusText = typedArray.getString(R.styleable.ChangeStatusView_statusText);
        // The default is 0 when the attribute is absent; the statusSrc > 0 check below uses it to
        // skip setImageResource.
        int statusSrc = typedArray.getResourceId(R.styleable.ChangeStatusView_statusSrc, 0);
        typedArray.recycle();
        if (!TextUtils.isEmpty(statusText)) {
            statusTextView.setText(statusText);
        }
        if (statusSrc > 0) {
            statusImageView.setImageResource(statusSrc);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_change_status, this);
        animationView = findViewById(R.id.animation_view);
        // Lottie looks in the "images" assets subfolder for the image files the animation refers
        // to.
        animationView.setImageAssetsFolder("images");
        statusImageView = findViewById(R.id.iv_status);
        statusTextView = findViewById(R.id.tv_status);
    }

    public ChangeStatusView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(attrs);
    }
}
