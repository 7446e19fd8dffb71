/*
 * Previews a text record as a banner and prints it. initData reads the TextPrintModel extra, keeps
 * at most 30 characters and strips newlines. setDataToView resolves the decorations and text
 * color, and setListener's simulated click on the horizontal icon builds the first preview.
 * fillTextViews rebuilds textGroup either as one large single-line TextView or as one TextView per
 * character. It applies bold, italic and font ranges whose saved offsets toShownIndex shifts past
 * the removed newlines. Printing snapshots textGroup to a bitmap, rotates it 90 degrees and hands
 * it to PrintManager.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback4.PrintCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import app.message.Message2;
import eventbus.EventBusHelper;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class BannerPreViewActivity extends MvpActivity implements View.OnClickListener {


    /**
     * Decorative side views, resized to the container's height after each rebuild.
     */
    private View leftView;
    private View rightView;
    private HorizontalScrollView scrollView;
    private LinearLayout textGroup;
    private TextView contentView;
    private ImageView horizontalIcon;
    private ImageView verticalIcon;
    private LinearLayout container;

    /**
     * Created in initData; used to defer scrolling and side-view sizing until after layout.
     */
    private Handler handler;

    private TextPrintModel printModel;
    /**
     * The shown text: at most 30 characters, with all newlines removed.
     */
    private String text;
    /**
     * Resource ids from the intent, where 0 means none; setDataToView applies each one only when
     * it is positive.
     */
    private int leftDrawableResId;
    private int rightDrawableResId;
    private int bgColorResId;
    private int textColorResId;
    /**
     * Color value resolved from textColorResId in setDataToView and read by every rebuild.
     */
    private int textColor;
    /**
     * The text after truncation but before newline removal, kept so that style offsets can be
     * mapped.
     */
    private String rawText;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the activity drives its views directly.
        return null;
    }

    /**
     * Maps a saved position in the text before newline removal to its position in the shown text.
     */
    private int toShownIndex(int index) {
        // Only newlines before index are counted, and the scan stops at the end of rawText.
        // Example: with rawText "ab\ncd", index 4 counts one newline and returns 3, the position
        // of d in "abcd".
        int end = Math.min(index, rawText.length());
        int newlines = 0;
        for (int i = 0; i < end; i++) {
            if (rawText.charAt(i) == '\n') {
                newlines++;
            }
        }
        return index - newlines;
    }

    /**
     * Styles the whole shown text as one SpannableString for the horizontal layout; a null parse
     * result leaves the text plain.
     */
    private void applyTextAttrs(TextView textView) {
        List<TextAttrModel> list = JsonUtils.fromJsonList(printModel.getTextAttrJson(), TextAttrModel.class);
        if (list == null) {
            textView.setText(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            for (TextAttrModel model : list) {
                int s = toShownIndex(model.getStart());
                int e = toShownIndex(model.getEnd());
                // Ranges that start past the shown text are dropped and their ends are clamped,
                // because truncation to 30 characters can cut saved ranges short.
                if (s > text.length()) {
                    continue;
                }
                if (e > text.length()) {
                    e = text.length();
                }
                if (model.getIsBold() == TextAttrModel.IS_TRUE) {//加粗
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(span, s, e, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (model.getIsItalic() == TextAttrModel.IS_TRUE) {//斜体
                    StyleSpan span = new StyleSpan(Typeface.ITALIC);
                    spannableString.setSpan(span, s, e, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // A font span is added only when a name is given, and it pairs the loaded typeface
                // with that name.
                if (!TextUtils.isEmpty(model.getFontName())) {//设置字体
                    Typeface typeface = AppUtils.loadTypefaceOrDefault(model.getFontName());
                    app.font.select.TypefaceSpan span = new app.font.select.TypefaceSpan(typeface, model.getFontName());
                    spannableString.setSpan(span, s, e, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannableString);
        }
    }

    /**
     * Rebuilds textGroup from scratch for whichever orientation icon is selected. The horizontal
     * branch styles through applyTextAttrs, which reads the text field rather than this parameter;
     * onClick always passes that field, so the two agree.
     */
    private void fillTextViews(String text) {
        textGroup.removeAllViews();
        if (horizontalIcon.isSelected()) {
            View itemView = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_horizontal, textGroup, false);
            TextView txtView = (TextView) itemView.findViewById(R.id.tvBannerItem);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
            txtView.setTextColor(textColor);
            txtView.setSingleLine(true);
            txtView.setIncludeFontPadding(false);

            textGroup.addView(itemView);
            // Width and height are set to wrap content so the item grows to the text's full length
            // inside the scroll view.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(layoutParams);

            applyTextAttrs(txtView);


        } else {
            // An empty text still gets one blank cell, so the vertical strip is not left without
            // children.
            if (TextUtils.isEmpty(text)) {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_vertical, textGroup, false);
                TextView txtView = (TextView) itemView.findViewById(R.id.tvBannerItem);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
                txtView.setTextColor(textColor);
                txtView.setText("");
                txtView.setIncludeFontPadding(false);

                textGroup.addView(itemView);
            } else {
                String textAttrJson = printModel.getTextAttrJson();

                // One child is added per character, in order, so child index k holds the character
                // at shown index k; the style loop below relies on this.
                for (int i = 0; i < text.length(); i++) {
                    char cText = text.charAt(i);
                    String oneText = String.valueOf(cText);
                    View itemView = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_vertical, textGroup, false);
                    TextView txtView = (TextView) itemView.findViewById(R.id.tvBannerItem);
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
                    txtView.setTextColor(textColor);
                    txtView.setText(oneText);
                    txtView.setIncludeFontPadding(false);

                    textGroup.addView(itemView);
                }

                List<TextAttrModel> list = JsonUtils.fromJsonList(textAttrJson, TextAttrModel.class);

                if (list != null) {
                    for (TextAttrModel model : list) {
                        int s = toShownIndex(model.getStart());
                        int e = toShownIndex(model.getEnd());
                        if (s > text.length()) {
                            continue;
                        }
                        if (e > text.length()) {
                            e = text.length();
                        }
                        // Vertical styling goes through each cell's Paint instead of spans, and
                        // overlapping ranges are applied again to the same cells.
                        for (int k = s; k < e; k++) {//竖排模式下，textAttrs只支持粗体、斜体、字体三种属性
                            // The child is the inflated item root cast straight to TextView, so
                            // the vertical item layout's root must be the text view.
                            TextView txtView = (TextView) textGroup.getChildAt(k);
                            Paint paint = txtView.getPaint();
                            if (model.getIsBold() == TextAttrModel.IS_TRUE) {//加粗
                                // Fake bold is a paint flag, so it stays in effect if a later
                                // setTypeface changes the same cell.
                                paint.setFakeBoldText(true);
                            }


                            if (model.getIsItalic() == TextAttrModel.IS_TRUE) {//斜体
                                // A negative skew slants the glyph to the right. The appended
                                // space adds width beside it, and each overlapping italic range
                                // appends another space.
                                paint.setTextSkewX(-0.25f);
                                txtView.append(" ");
                            }


                            if (!TextUtils.isEmpty(model.getFontName())) {//设置字体
                                Typeface typeface = AppUtils.loadTypefaceOrDefault(model.getFontName());
                                paint.setTypeface(typeface);
                            }

                        }
                    }
                }
            }

        }

        // Deferred 100 ms so the new children are laid out first. The scroll then jumps to the
        // right end, and both side views take the container's measured height. Each rebuild posts
        // another such task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);


                ViewGroup.LayoutParams params1 = leftView.getLayoutParams();
                params1.height = container.getHeight();
                leftView.setLayoutParams(params1);
                leftView.setVisibility(View.VISIBLE);


                ViewGroup.LayoutParams params2 = rightView.getLayoutParams();
                params2.height = container.getHeight();
                rightView.setLayoutParams(params2);
                rightView.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Empty text is rejected with a toast before anything is rendered.
     */
    void doPrint() {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showText(mContext, getString(R.string.print_content_cannot_empty));
            return;
        }

        // The strip is captured as laid out and then turned 90 degrees. The source bitmap is
        // recycled only after rotate has read it.
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(textGroup);
        Bitmap rotatedBitmap = BitmapUtils2.rotate(bitmap, 90);
        if (bitmap != null) {
            bitmap.recycle();
        }

        // On completion, a Message2 with code 1 is posted on the event bus before the base
        // callback runs.
        PrintSingleConfigModel model = new PrintSingleConfigModel(rotatedBitmap, new PrintCallback() {
            @Override
            public void onFinish() {
                Message2 message = new Message2(1, null);
                EventBusHelper.getDefault().post(message);
                super.onFinish();
            }
        });
        PrintManager.getInstance().print(mContext, model, false);
    }

    @Override
    protected void findViewById() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setImageResource(R.drawable.icon_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.banner_type_setting_preview);
        // This local rightView is the title-bar print button, separate from the rightView field
        // assigned below.
        ImageView rightView = (ImageView) findViewById(R.id.title_right_btn);
        rightView.setImageResource(R.drawable.note_icon_print);
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightView.setLayoutParams(layoutParams);


        this.leftView = findViewById(R.id.view_left_activity_banner_preview);
        this.rightView = findViewById(R.id.view_right_activity_banner_preview);
        this.scrollView = (HorizontalScrollView) findViewById(R.id.hsv_content_activity_banner_preview);
        this.textGroup = (LinearLayout) findViewById(R.id.ll_text_group_activity_banner_preview);
        this.contentView = (TextView) findViewById(R.id.tv_content_activity_banner_preview);
        this.horizontalIcon = (ImageView) findViewById(R.id.iv_horizontal_activity_banner_preview);
        this.verticalIcon = (ImageView) findViewById(R.id.iv_vertical_activity_banner_preview);
        this.container = (LinearLayout) findViewById(R.id.ll_container_activity_banner_preview);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        handler = new Handler();

        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("textPrintModel");
        // A missing or wrongly typed model extra calls finishUI.
        if (serializable != null) {
            if (serializable instanceof TextPrintModel) {
                this.printModel = (TextPrintModel) serializable;
            } else {
                finishUI();
            }
        } else {
            finishUI();
        }
        text = printModel.getText();

        // Truncation happens before newline removal, so 30 characters that include two newlines
        // show as 28.
        if (text.length() > 30) {
            text = text.substring(0, 30);
        }

        // rawText must be taken before the replace below, because toShownIndex counts the newlines
        // it keeps.
        rawText = text;
        text = text.replace("\n", "");


        // Each extra defaults to 0, which means no resource.
        leftDrawableResId = intent.getIntExtra("leftDrawableResId", 0);

        rightDrawableResId = intent.getIntExtra("rightDrawableResId", 0);

        bgColorResId = intent.getIntExtra("bgColorResId", 0);

        textColorResId = intent.getIntExtra("textColorResId", 0);
    }

    @Override
    public void onClick(View v) {
        // Orientation clicks swap the icons' selected states first, because fillTextViews picks
        // its layout from horizontalIcon.isSelected().
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.iv_horizontal_activity_banner_preview:
                verticalIcon.setSelected(false);
                horizontalIcon.setSelected(true);
                fillTextViews(text);
                break;
            case R.id.iv_vertical_activity_banner_preview:
                verticalIcon.setSelected(true);
                horizontalIcon.setSelected(false);
                fillTextViews(text);
                break;
            case R.id.title_right_btn:
                BannerPrintPermission.checkPermissionAndPrint(this);
                break;
        }
    }

    @Override
    protected void setDataToView() {

        // Only positive ids are applied, so the 0 default leaves the layout's own backgrounds in
        // place.
        if (leftDrawableResId > 0) {
            leftView.setBackgroundResource(leftDrawableResId);
        }

        if (rightDrawableResId > 0) {
            rightView.setBackgroundResource(rightDrawableResId);
        }

        // The same background goes on the text group and its container, so the captured strip
        // carries it too.
        if (bgColorResId > 0) {
            textGroup.setBackgroundResource(bgColorResId);
            container.setBackgroundResource(bgColorResId);
        }

        // With no color id given, text falls back to black. Every rebuild reads textColor, so this
        // must run before setListener's simulated click.
        if (textColorResId <= 0) {
            textColorResId = R.color.black;
        }
        textColor = getResources().getColor(textColorResId);
    }

    @Override
    protected void setListener() {
        horizontalIcon.setOnClickListener(this);
        verticalIcon.setOnClickListener(this);

        // The simulated click selects the horizontal layout and builds the initial preview.
        horizontalIcon.performClick();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_banner_pre_view;
    }
}
