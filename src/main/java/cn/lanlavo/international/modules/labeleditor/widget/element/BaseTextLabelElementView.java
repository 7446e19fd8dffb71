/*
 * Abstract base for text label elements: it keeps text style state (size, font id and name,
 * typeface, letter and line spacing, gravity) in fields and passes each change to the
 * RotateTextView from its layout, which draws, wraps and rotates the text. Each history callback
 * interface routes a replayed value to the same setter a direct edit uses, so undo, redo and
 * editing share one path. A width handle, shown only while the element is selected and unlocked,
 * starts an EdgeResizeGesture that calls resizeBy; resizeBy rewraps the text and shifts the
 * margins using factors that GravityConfig picks from the rotation. An optional TextSizeConverter
 * maps integer design sizes to float display sizes and bounds relative scaling. initViews must run
 * before the listener, rotation, resize or style methods, because they all use the views and
 * gravityConfig it sets.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelChangeWidthModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelResizeModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TextTypeHistoryModel;
import cn.lanlavo.international.modules.labeleditor.widget.rotate.RotateBaseView;
import cn.lanlavo.international.modules.labeleditor.widget.rotate.RotateTextView;
import cn.lanlavo.international.modules.permission.listener.DefaultPermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.permission.PermissionChecker;
import app.fontcache.FontListCache;
import app.gravity.GravityConfig;
import app.label.FontDownloader;
import app.geometry.IntPair;
import app.util.ToastUtils;
import gesture.EdgeResizeGesture;
import gesture.GestureHandler;
import font.NetFontItem;
import font.TextStyle;
import print.control.PaperStandardSource;

import labeleditor.history.BoolChangeCommand;
import labeleditor.history.BoolSwitchCommand;
import labeleditor.history.BoolToggleCommand;
import labeleditor.history.FloatChangeCommand;
import labeleditor.history.FloatValueCommand;
import labeleditor.history.FontChangeCommand;
import labeleditor.history.IntChangeCommand;
import labeleditor.history.IntValueCommand;
import labeleditor.history.WidthChangeCommand;

/**
 * 文本类标签元素的基类
 */
public abstract class BaseTextLabelElementView extends BaseLabelElementView
        implements EdgeResizeGesture.EdgeResizeHost,
        TextStyle,
        RotateBaseView.RotateCallback,
        BoolChangeCommand.BoolChangeCallback,
        IntChangeCommand.IntChangeCallback,
        BoolSwitchCommand.BoolSwitchCallback,
        BoolToggleCommand.BoolToggleCallback,
        IntValueCommand.IntValueCallback,
        FloatValueCommand.FloatValueCallback,
        FloatChangeCommand.FloatChangeCallback,
        FontChangeCommand.FontChangeCallback,
        WidthChangeCommand.WidthChangeCallback {

    /**
     * 文本旋转的View
     */
    protected RotateTextView textView;
    /**
     * 改变宽度的View
     */
    private ImageView changeWidthView;

    /**
     * 字号
     */
    private int textSize;
    /**
     * 当前使用的字体id
     */
    private String fontId;
    /**
     * 当前使用的字体名称
     */
    private String fontName;
    /**
     * 当前使用的字体
     */
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * 字间距
     */
    private float letterSpacing;
    /**
     * 行间距
     */
    private float lineSpacing;
    /**
     * 文本对齐方式
     */
    private int textGravity = Gravity.CENTER;
    /**
     * 各方向的系数
     */
    private GravityConfig gravityConfig;

    /**
     * 字号转换，为空时直接使用字号
     */
    private TextSizeConverter sizeConverter;

    public BaseTextLabelElementView(@NonNull Context context) {
        super(context);
    }

    public BaseTextLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_base_text_label_element;
    }

    @Override
    protected int getLockViewId() {
        return R.id.iv_lock;
    }

    @Override
    protected int getResizeViewId() {
        return R.id.iv_pull;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every getter and setter below dereferences textView, so none of them may run before this
        // assignment.
        textView = findViewById(R.id.rtv_content);

        changeWidthView = findViewById(R.id.iv_change_width);

        // onRotateChanged and resizeBy both read this object, so it must exist before the first
        // rotation or width drag.
        gravityConfig = new GravityConfig();
    }

    @Override
    protected void initListeners() {
        textView.setCallback(this);
    }

    /**
     * 把字号转换为显示用的字号
     */
    private float convertTextSize( int fontSize ){
        // With no converter the design size is shown unchanged, e.g. 12 becomes 12f.
        if( sizeConverter==null ) return fontSize;
        return this.sizeConverter.toFloatSize(fontSize);
    }

    @Override
    protected void onRotateChanged(int newRotate) {
        super.onRotateChanged(newRotate);
        // The preset chosen for the new step sets the handle's layout gravity here and the
        // direction and offset factors that resizeBy reads later.
        gravityConfig.applyPreset(newRotate);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) changeWidthView.getLayoutParams();
        params.gravity = gravityConfig.getGravity();
        changeWidthView.setLayoutParams(params);
        // Each rotation step is a quarter turn, so step 3 turns the handle 270 degrees.
        changeWidthView.setRotation( newRotate*90 );
    }

    @Override
    protected GestureHandler obtainTouchState(MotionEvent event) {
        // Only a touch on the width handle while selected starts the gesture; null leaves the
        // event to the base class. The handle is highlighted here, and finishResize and setInEdit
        // clear it.
        if (isTouchOnText(event)) {
            changeWidthView.setSelected(true);
            return new EdgeResizeGesture(this);
        }
        return null;
    }

    private boolean isTouchOnText(MotionEvent event) {
        if (!isSelectedState()) {
            return false;
        }
        return isTouchOnView(event, changeWidthView);
    }

    /**
     * 获取图片的宽
     */
    @Override
    protected int getLeftRotationStep() {
        // Rotates the text view a quarter turn left and returns the value it reports.
        return textView.rotateLeft();
    }

    /**
     * 获取图片的高
     */
    @Override
    protected int getRightRotationStep() {
        return textView.rotateRight();
    }

    @Override
    public void resizeBy(int coordinate) {
        // The old size is read before refreshContent changes it, because both differences below
        // are measured against it.
        int width = textView.getWidth();
        int height = textView.getHeight();

        // The drag coordinate is signed by the preset's direction before the text view converts it
        // to a width. The height is then measured for text wrapped at that width.
        int newWidth = textView.computeWidth(coordinate* gravityConfig.getDirection());

        int newHeight = textView.measureTextHeight(newWidth);

        textView.refreshContent(newWidth, newHeight);

        boolean isHorizontal = textView.isHorizontal();

        // On a quarter-turned element the new width and height swap roles before the old size is
        // subtracted. Example: horizontal, old 100x40, new 120x60 gives 20 and 20, each multiplied
        // by the preset's offset factor before the margins move.
        int differHeight = (isHorizontal ? newHeight : newWidth) - height;

        int left = (isHorizontal ? newWidth : newHeight) - width;
        computeAlignModel(left * gravityConfig.getXOffset(), differHeight* gravityConfig.getYOffset());
    }

    @Override
    public IntPair getAlignModelByChangeWidth() {
        // Both alignment queries return the current margins from the base class.
        return getAlignMargin();
    }

    @Override
    public IntPair getAlignModelByResize() {
        return getAlignMargin();
    }

    @Override
    public int getAngleDegree() {
        // Example: step 3 gives 270 degrees.
        return 90 * textView.getRotateStep();
    }

    @Override
    public int getContainerViewHeight() {
        // At steps 1 and 3 the content lies on its side, so width and height are swapped when
        // reported. getContainerViewWidth below does the same.
        if (textView.getRotateStep() == 1 || textView.getRotateStep() == 3) {
            return textView.getContainerViewWidth();
        }
        return textView.getContainerViewHeight();
    }

    @Override
    public int getContainerViewWidth() {
        if (textView.getRotateStep() == 1 || textView.getRotateStep() == 3) {
            return textView.getContainerViewHeight();
        }
        return textView.getContainerViewWidth();
    }

    @Override
    public String getContent() {
        return textView.getContent();
    }

    @Override
    public View getContentView() {
        return textView;
    }

    @Override
    public float getCurrentScale() {
        return textView.getRotateScale();
    }

    @Override
    public BaseTextLabelElementView getElementView() {
        return this;
    }

    @Override
    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public View getRootView() {
        return textView;
    }

    @Override
    protected RotateBaseView getRotateView() {
        return textView;
    }

    @Override
    public int getRotateViewHeight() {
        return textView.getRotateViewHeight();
    }

    @Override
    public int getRotateViewWidth() {
        return textView.getRotateViewWidth();
    }

    @Override
    public int getTextGravity() {
        return textGravity;
    }

    /**
     * 返回字间距
     */
    @Override
    public float getTextLetterSpacing() {
        return letterSpacing;
    }

    /**
     * 获取字号
     */
    @Override
    public int getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * 返回字间距
     */
    public float getWordSpacing() {
        // Returns the same field as getTextLetterSpacing; no separate word spacing is kept.
        return letterSpacing;
    }

    @Override
    public boolean isBold() {
        return textView.isBold();
    }

    @Override
    public boolean isItalic() {
        return textView.isItalic();
    }

    @Override
    public void finishScale() {
        super.finishScale();
        // After a scale gesture the stored integer size is recomputed so that textSize matches the
        // scaled text.
        refreshTextSize();
    }

    /**
     * 缩放结束后按当前缩放比例更新字号
     */
    public void refreshTextSize() {
        float scaleRatio = textView.getRotateScale();
        float curFontSize = textView.scaleTextSize();
        if( sizeConverter==null ){
            // Without a converter the stored size is scaled and rounded, e.g. 12 at scale 1.5
            // becomes 18.
            this.textSize = Math.round( this.textSize*scaleRatio );
            return;
        }
        // With a converter, the display size the text view now uses is mapped back to an integer
        // design size.
        this.textSize = sizeConverter.toIntSize(curFontSize);
        LogUtils.e("releaseSizeTouch--curTextSize-->" + this.textSize);
    }

    @Override
    public void finishResize() {
        changeWidthView.setSelected(false);
    }

    @Override
    public void onWidthChanged(LabelChangeWidthModel changeWidthModel) {
        // Replays a recorded width change. The model carries both dimensions and the margins, so
        // nothing is remeasured.
        int width = changeWidthModel.getWidth();
        int height = changeWidthModel.getHeight();
        textView.refreshContent(width, height);
        onAlignChanged(changeWidthModel.getLabelAlignModel());
    }

    @Override
    public boolean isEditable() {
        return textView.isUnderlined();
    }

    /**
     * 重新排版文本
     */
    public void refreshTextLayout() {
        textView.refreshHeight();
    }

    @Override
    public boolean isHorizontal() {
        // The orientation comes from the last gravity preset, not from the text view.
        return gravityConfig.isExpanded();
    }

    @Override
    protected void updateOtherViewVisibility() {
        super.updateOtherViewVisibility();
        if (isSelectedState() && !isLocked()) {
            changeWidthView.setVisibility(VISIBLE);
        } else {
            changeWidthView.setVisibility(GONE);
        }
    }

    @Override
    protected void resizeContent(int width, int height) {
        textView.refreshContent(width, height);
    }

    @Override
    public void onResized(LabelResizeModel model) {
        // The recorded absolute scale and margins are restored, then finishScale recomputes
        // textSize from that scale.
        textView.scaleAbsolute(model.getScale());
        onAlignChanged(model.getLabelAlignModel());
        finishScale();
    }

    /**
     * 缩放相对比例
     */
    @Override
    public void scaleBy(float scale) {
        // With a converter, the factor is bounded so the resulting display size stays between the
        // subclass's min and max design sizes, each first converted to a display size. Example:
        // current size 10, scale 0.5, min converts to 8; 5 is below 8, so scale becomes 0.8.
        // Without a converter no bound applies.
        if( this.sizeConverter!=null ){
            // 当前字号转成可比较的基准字号
            float curTextSize = textView.getCurrentScaleTextSize();
            // 缩放完成后预计的字号
            float tmpTextSize = curTextSize*scale;
            int minTextSize = getLimitMinTextSize();
            float floatTextSize = this.sizeConverter.toFloatSize(minTextSize);
            if( tmpTextSize<floatTextSize ){
                // 如果缩放完成后 小于 最低字号，则要修正系数，一定不能小于
                scale = floatTextSize*1f / curTextSize;
            }else{
                int maxTextSize = getLimitMaxTextSize();
                floatTextSize = this.sizeConverter.toFloatSize(maxTextSize);
                if( tmpTextSize>floatTextSize ){
                    // 如果缩放完成后 大于 最大字号，则要修正系数，一定不能大于
                    scale = floatTextSize*1f / curTextSize;
                }
            }
        }

        // A factor of exactly 1, including one bounded back to 1 at a limit, changes nothing and
        // returns early.
        if (scale == 1) {
            return;
        }
        LogUtils.e("onResizeContent---1-->" + scale);
        float width = textView.getWidth();
        // Sizes are read before scaleRelative, so the shift is based on the old size. Example:
        // width 200 at scale 1.1 gives round(-20), multiplied by the rotation state's X factor.
        int differenceWidth = Math.round(( 1-scale ) * width) * rotationState.getFactorX();
        float height = textView.getHeight();
        int differenceHeight = Math.round(( 1-scale ) * height) * rotationState.getFactorY();
        textView.scaleRelative(scale);
        LogUtils.e("onResizeContent---differ-->" + differenceWidth + "----" + differenceHeight);
        computeAlignModel(differenceWidth, differenceHeight);
    }

    @Override
    public void onValueChanged(int value) {
        // The integer history value is the design size; it goes through applyTextSize so the
        // converter applies.
        applyTextSize(value);
    }

    /**
     * 设置字号信息
     *
     * @param size 设计稿配置的字号
     */
    public void applyTextSize(int size) {
        // The design size and the converted display size are kept apart, so refreshTextSize can
        // map back after scaling.
        this.textSize = size;
        float convertScale = convertTextSize( size );
        textView.setTextSizePx( convertScale );
        LogUtils.e("draft------refresh-textSize----->"+size+"---"+ convertScale );
    }

    /**
     * 设置字号并直接使用给定的显示字号
     * @param size 完成后字号
     * @param convertScale 需显示的字号
     */
    protected void setTextSizeAndScale( int size, float convertScale ){
        // Unlike applyTextSize this skips the converter, so the caller must pass a display size
        // that fits size.
        this.textSize = size;
        textView.setTextSizePx( convertScale );
    }

    @Override
    public void onValueChanged(float value) {
        // The float onValueChanged restores letter spacing, and onFloatValueChanged below restores
        // line spacing.
        setLetterSpacing(value);
    }

    /**
     * 设置【字间距】
     */
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        textView.setLetterSpacing( letterSpacing );
    }

    @Override
    public void onFloatValueChanged(float value) {
        setLineSpacing(value);
    }

    /**
     * 设置【行间距】
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        textView.setLineSpacing( lineSpacing );
    }

    @Override
    public void onIntValueChanged(int value) {
        setTextGravity(value);
    }

    /**
     * 设置【文本对齐】
     */
    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
        textView.setTextGravity(textGravity);
    }

    @Override
    public void onSwitchChanged(boolean value) {
        setTextUnderline(value);
    }

    /**
     * 设置【下划线】
     */
    public void setTextUnderline(boolean isUnderLine) {
        textView.setTextUnderline(isUnderLine);
    }

    @Override
    public void onBoolChanged(boolean value) {
        // Bold, italic and underline have no fields here; isBold and isItalic read them back from
        // the text view.
        setTextBold(value);
    }

    /**
     * 设置【粗体】
     */
    public void setTextBold(boolean isBold) {
        textView.setTextBold(isBold);
    }

    @Override
    public void onValueChanged(boolean value) {
        // The boolean onValueChanged overload restores italic.
        setTextItalic(value);
    }

    /**
     * 设置【斜体】
     */
    public void setTextItalic(boolean isItalic) {
        textView.setTextItalic(isItalic);
    }

    @Override
    protected void setContentWidth(int width) {
        textView.setWidth(width);
    }

    @Override
    protected void setViewRotate(int rotateStep) {
        textView.setRotateStep(rotateStep);
    }

    /**
     * 设置字体对象
     * @param typeface 字体对象
     */
    protected void applyTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The field is kept so that getTypeface returns the last typeface applied.
        textView.setTypeface( this.typeface );
    }

    @Override
    public void onFontChanged(TextTypeHistoryModel textTypeHistoryModel) {
        // A null history model is ignored and the current font stays.
        if (textTypeHistoryModel == null) {
            return;
        }
        setFont(textTypeHistoryModel.getFontId(), textTypeHistoryModel.getFontName(), textTypeHistoryModel.getTf());
    }

    /**
     * 设置字体
     */
    public void setFont(String fontId, String fontName, Typeface typeface) {
        this.fontId = fontId;
        this.fontName = fontName;
        applyTypeface(typeface);
    }

    @Override
    public void setInEdit(boolean inEdit) {
        super.setInEdit(inEdit);
        // Entering or leaving edit mode clears the width-handle highlight.
        changeWidthView.setSelected(false);
    }

    /**
     * 设置文本元素回调，同时用作字号转换
     */
    protected void setTextElementCallback( @Nullable TextSizeConverter callback ){
        super.setElementCallback( callback );
        // One object serves as both the base element callback and the size converter. Passing null
        // leaves sizes unconverted and scaling unbounded.
        this.sizeConverter = callback;
    }

    /**
     * 最大字号
     */
    protected abstract int getLimitMaxTextSize();

    /**
     * 最小字号
     */
    protected abstract int getLimitMinTextSize();

    /**
     * 字号转换协议
     */
    public static interface TextSizeConverter extends PaperStandardSource {
        /**
         * 界面字号 转 显示字号
         * @param textSize 界面字号
         */
        float toFloatSize( int textSize );

        /**
         * Converts a display size back to an integer design size; refreshTextSize uses it after
         * scaling.
         */
        int toIntSize( float textSize );
    }

    /**
     * 与字体有关的异步任务
     * - 下载字体并设置生效
     */
    private class FontLoadTask extends FontDownloader {
        /**
         * The downloader reads the name, URL and conversion mode from this font info through the
         * getters below.
         */
        private NetFontItem fontInfo;
        public FontLoadTask( NetFontItem fontInfo ){
            this.fontInfo = fontInfo;
        }
        @Override
        protected String getTargetFontName() {
            return fontInfo.getFontName();
        }

        @Override
        protected String getFontUrl() {
            return fontInfo.getFontUrl();
        }

        @Override
        protected int getConvertMode() {
            return fontInfo.getFontFromType();
        }

        /**
         * 字体下载完成时，设置字体
         */
        @Override
        protected void onFontReady() {
            // Only the typeface changes; fontId and fontName keep the values setFont gave them
            // before the download.
            Typeface typeface = AppUtils.loadTypefaceOrDefault(getTargetFontName());
            BaseTextLabelElementView.this.applyTypeface(typeface);
        }

        @Override
        protected void onDownloadFailed() {

        }

        @Override
        protected void onDownloadProgress(int percent) {

        }
    }

    protected void downloadFont(final NetFontItem targetFontInfo) {
        // If there is no font info or its URL is empty, the element falls back to the default font
        // and shows a toast.
        if (targetFontInfo == null || TextUtils.isEmpty(targetFontInfo.getFontUrl())) {
            setFont(null, "", Typeface.DEFAULT);
            ToastUtils.show(getContext(), R.string.labeleditor_font_download_failed);
            return;
        }
        PermissionChecker.requestPermissions(getContext(), new DefaultPermissionCallback() {
            @Override
            public void onGetPermissionSuccess() {
                // The permission result can arrive after the element is gone, and isUnavailable
                // stops the download in that case.
                if (BaseTextLabelElementView.this.isUnavailable()) {
                    return;
                }
                new FontLoadTask( targetFontInfo ).startDownload();
            }
        }, new RequestPermissionModel("READ_AND_WRITE"));
    }

    /**
     * 把对齐类型转换为 Gravity
     * @param gravityType 对齐类型
     * @return Gravity 值
     */
    protected int toGravity(int gravityType) {
        switch (gravityType) {
            // 1 maps to centre and 2 to right; any other value, including 0, maps to left.
            case 1:
                return Gravity.CENTER;
            case 2:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }

    public void setContent(String text) {
        textView.setContent(text);
    }

    @Override
    protected void setOtherOperateViewVisibility( int visibility ){
        changeWidthView.setVisibility(visibility);
    }

    /**
     * 按字体id和名称应用字体，字体不可用时回退到默认字体
     */
    protected void applyFont(String fontId, final String fontName) {
        // If the font is usable and its typeface can't be loaded but cached font info exists, a
        // download is started; with no font info to download it from, the default font is set.
        boolean canUse = FontListCache.getInstance().canUse(fontId);
        if (canUse) {
            Typeface typeface = AppUtils.loadTypefaceOrNull(fontName);
            // The font is applied at once, even if the typeface lookup gave null. The branches
            // below then either start a download, which applies the typeface when it is ready, or
            // reset to the default.
            setFont(fontId, fontName, typeface);
            NetFontItem fontInfo = FontListCache.getInstance().findFont(fontId);
            if (fontInfo != null && (typeface == null || typeface == Typeface.DEFAULT)) {
                downloadFont(fontInfo);
            } else if (typeface == null || typeface == Typeface.DEFAULT) {
                setFont(null, "", Typeface.DEFAULT);
            }
        } else {
            // A font the cache reports as unusable is replaced by the default, with a toast.
            setFont(null, "", Typeface.DEFAULT);
            ToastUtils.show(getContext(), R.string.labeleditor_font_cannot_use);
        }
    }

    /**
     * @param centerX 中心点X
     * @param centerY 中心点Y
     */
    public void centerAt(int centerX, int centerY) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only margin-based layout params can be moved; with any other kind the call does nothing.
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lp;

        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();

        // The text view's measured centre is placed on the point, after subtracting the content
        // margins. Example: centre (300, 200), content margins 10, text 100x40 gives left 240 and
        // top 170.
        layoutParams.leftMargin = centerX - contentParams.leftMargin - width / 2;
        layoutParams.topMargin = centerY - contentParams.topMargin - height / 2;
        setLayoutParams(layoutParams);
        textView.setRawSize( width, height );
        textView.setCentred(true);
    }


    /**
     * 左边对齐到X，垂直方向居中到Y
     * @param absAnchorX 左边对齐的画布X
     * @param absAnchorY 中心点对齐的画布Y
     */
    public void moveTo(int absAnchorX, int absAnchorY ) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lp;

        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();

        layoutParams.leftMargin = absAnchorX - contentParams.leftMargin;
        // The left edge goes to the anchor and only the vertical position is centred. Dividing by
        // 2f keeps the half pixel before rounding: anchor y 100, margin 10, height 41 gives
        // round(69.5) = 70. Unlike centerAt, this method does not set the centred flag.
        layoutParams.topMargin = Math.round(absAnchorY - contentParams.topMargin - height / 2f);
        setLayoutParams(layoutParams);
        textView.setRawSize( width, height );
    }
}
