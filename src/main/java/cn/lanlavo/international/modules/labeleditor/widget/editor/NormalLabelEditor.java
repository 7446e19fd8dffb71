/*
 * The label editor screen. It wires together a paper view, a zoomable field, a content view
 * holding the label elements, a length label, and a gesture view whose callback is the field, so
 * gestures pan and zoom the field. On the first measure pass it sizes the field to three times the
 * editor and sets the paper's margins and width. setPaperInfo then fixes the paper's shape, and
 * 300 ms later the font-size mapper is rebuilt from the paper's height. New elements go to the
 * paper's vertical center, either at the visible horizontal center or at the paper's left inset.
 * Most element calls are passed on to the content view, and the paper with its content can be
 * exported as a white-backed bitmap.
 */
package cn.lanlavo.international.modules.labeleditor.widget.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppConfig;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.dialog.PaperLengthDialog;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;
import cn.lanlavo.international.modules.labeleditor.widget.element.BarCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseImageLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseTextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.FrameLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.GraffitiLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.IconLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.PicLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TimerLabelElementView;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.base.BaseFrameLayout;

import app.util.DensityUtils;

import com.google.zxing.BarcodeFormat;

import cn.lanlavo.international.utils.AppUtils;

import device.DeviceManager;

import labeleditor.history.ElementListCommand;
import labeleditor.history.ElementRemoveCommand;

import print.control.CombinedListener;
import print.control.PaperHeightSource;
import print.control.PrintCommands;
import print.control.UnitConverter;

import java.util.List;

import font.FontSizeCalculator;

public class NormalLabelEditor extends BaseFrameLayout implements
        UnitConverter, PaperHeightSource, ElementRemoveCommand.ElementRemoveCallback,
        ElementListCommand.ElementViewCallback, PaperLengthDialog.LengthChangeListener {

    private PaperView paperView;
    private EditorFiledView filedView;
    private EditorContentView contentView;
    private TextView lengthText;
    private ScaleFiledView scaleView;

    /**
     * True until the first onMeasure has done its one-time layout; later measure passes skip that
     * layout.
     */
    private boolean firstMeasure = true;

    private String paperName;
    private long paperGroupId;
    private long paperId;

    /**
     * paperWidth is as passed to setPaperInfo. paperLength is that call's argument, or 2.5 times
     * the width in fixed-length mode, or the value chosen in the length dialog.
     */
    private int paperWidth;
    private int paperLength;

    /**
     * extraMargin is 25dp, set in initDefaultPaper, and insets the paper in onMeasure. baseMargin
     * is 16dp, set in setDataToView, and is the inset used for left and top placement and for
     * copying.
     */
    private int extraMargin;
    private int baseMargin;

    /**
     * fixedLengthMode is chosen per paper in setPaperInfo. fixedLengthOn is changed only by the
     * dialog, and every setPaperInfo call resets it to false.
     */
    private boolean fixedLengthMode = false;
    private boolean fixedLengthOn = false;

    private PaperLengthDialog lengthDialog;

    private Bitmap contentBitmap;
    private Paint borderPaint;

    // 与字体大小相关的字号映射
    private FontSizeCalculator ratioMapper;

    public NormalLabelEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The target height is a fraction of the paper height: ratio 0.5 on a 200 px paper gives 100
     * px. When canPlaceAt passes, the image is sized around the visible center. Otherwise it moves
     * to the paper's left inset with its top at centerY - 50, so it stays vertically centered.
     */
    private void placeImageVertical(BaseImageLabelElementView view, final float ratio, final int index){
        final int paperHeight = paperView.getHeight();
        final float targetHeight = ratio * paperHeight;
        final int centerY = paperView.getTop() + paperHeight/2;
        final int centerX = getRegionHorizontal();
        if (canPlaceAt(view, centerX, centerY)){
            view.resizeByWidth(centerX, centerY, targetHeight);
        } else {
            view.moveAndResize(getLeftFirstLocateX(), Math.round(centerY - targetHeight/2F), targetHeight);
        }
    }

    private void refreshLengthText() {
        int length = getCurrentPaperLength();
        showLength(length);
    }

    /**
     * Only the wording depends on fixedLengthOn; the length number goes into either string.
     */
    private void showLength(int lengthMm){
        if (fixedLengthOn){
            lengthText.setText(getContext().getString(R.string.labeleditor_fixed_length_show, lengthMm));
        } else {
            lengthText.setText(getContext().getString(R.string.labeleditor_no_fixed_length_show, lengthMm));
        }
    }

    // 长度文字放在纸张下方
    private void updateLengthTopMargin(final int paperHeight){
        // The 44dp gap is held in a local that is separate from the extraMargin field; topMargin
        // becomes the paper height plus that gap.
        int extraMargin = DensityUtils.dp2px(getContext(), 44);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lengthText.getLayoutParams();
        lp.topMargin = paperHeight + extraMargin;
        lengthText.setLayoutParams(lp);
    }

    private void resizePaper(final int newWidth){
        // setPaperSize clears the paper's ratio, so this explicit width holds. The field becomes
        // that width plus two editor widths, e.g. a 300 px paper in a 1000 px editor gives a 2300
        // px field.
        paperView.setPaperSize(newWidth, paperView.getHeight());
        ViewGroup.LayoutParams lps = filedView.getLayoutParams();
        lps.width = newWidth + getWidth() * 2;
        filedView.setLayoutParams(lps);
    }

    private float getContentRatio(){
        // Ratio of the DeviceManager.getFontSize value to paperLength; onLengthChanged divides the
        // paper height by it. A paperLength of 0 makes this infinite, which gives a width of 0
        // there.
        float lengthPx = 1.0F * getLabelPrintHeaderMm();
        return lengthPx / paperLength;
    }

    private int getCurrentPaperLength(){
        // Inverse of the width formula in onLengthChanged: the device value times the paper's
        // width-to-height ratio. Example: value 12 and a 300x120 px paper give round(12 * 2.5) =
        // 30.
        return Math.round(getLabelPrintHeaderMm() * (1.0F * paperView.getWidth() / paperView.getHeight()));
    }

    private float getLabelPrintHeaderMm(){
        return DeviceManager.getInstance().getFontSize();
    }

    // 让元素在留白区域的左边定位
    private int getLeftFirstLocateX(){
        // Paper left edge plus baseMargin, in the same coordinates as the paper's getLeft.
        return paperView.getLeft() + baseMargin;
    }

    // 获取操作区域水平方向的中点，用于新增的元素判断定位方式
    private int getRegionHorizontal(){
        // 操作区域宽度/2 在留白上的位置
        return (int) Math.floor(filedView.toLocalX(scaleView.getWidth()/2F));
    }

    // 让元素在留白区域的上边定位
    private int getTopFirstLocateY(){
        return paperView.getTop() + baseMargin;
    }

    private void resetRatioMapper(){
        float LABEL_PRINT_HEADER_MM = 48.6F;
        // Scales the paper height by 48.6 over the device value: a 200 px paper with device value
        // 24.3 gives 400, and with 48.6 gives 200. Text styles are refreshed as soon as the new
        // mapper is in place.
        final int target = Math.round(paperView.getHeight() * (LABEL_PRINT_HEADER_MM / getLabelPrintHeaderMm()));
        ratioMapper = new FontSizeCalculator(target, 16, 4);
        contentView.updateTextStyle();// 更新文字样式
    }

    private void initDefaultPaper(){
        // Default paper is 13 wide and 30 long and not fixed-length, so its ratio is 13/30, about
        // 0.433.
        int labelLength = 30;
        int labelWidth = 13;
        extraMargin = DensityUtils.dp2px(getContext(), 25);
        setPaperInfo("", 0, 0, labelWidth, labelLength, false);
    }

    // 纸张高宽比
    private void setPaperRatio(float ratio){
        paperView.setRatio(ratio);
        // The height is read after a 300 ms delay, not right away, once the new ratio has had time
        // to pass through layout. The context check skips the work if the context is no longer
        // alive.
        paperView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isContextAlive(getContext())){
                    return;
                }
                int paperHeight = paperView.getHeight();
                updateLengthTopMargin(paperHeight);
                resetRatioMapper();
            }
        }, 300);
    }

    /**
     * Both edges count as inside.
     */
    private boolean isInPaperHorizontal(int x){
        int leftBorder = paperView.getLeft();
        int rightBorder = paperView.getRight();
        return x >= leftBorder && x <= rightBorder;
    }

    // 是否在操作区域的纵向可见范围内
    private boolean isInVerticalRange(int y){
        // The gesture view's top (0) and its height are mapped into field-local coordinates, so y
        // must be in those coordinates too. The range shrinks as the zoom grows.
        int localTopY = Math.round(filedView.toLocalY(0));
        int localBottomY = Math.round(filedView.toLocalY(scaleView.getHeight()));
        return y >= localTopY && y <= localBottomY;
    }

    public List<LabelAlignItemModel> getRightAlignItems() {
        // Each alignment lookup passes one paper edge to the content view, which builds the
        // models.
        int paperRight = paperView.getRight();
        return contentView.getRightAlignModels(paperRight);
    }

    public List<LabelAlignItemModel> getTopAlignItems() {
        int paperTop = paperView.getTop();
        return contentView.getTopAlignModels(paperTop);
    }

    @Override
    public void restoreElement(BaseLabelElementView element) {
        addElementView2(element);
    }

    /**
     * Does nothing for null, or for an image the content view does not hold (index below 0).
     */
    public void alignImageVertical(BaseImageLabelElementView imageView, final float ratio) {
        if (imageView == null){
            return;
        }
        int viewIndex = contentView.indexOfElement(imageView);
        if (viewIndex < 0){
            // 无需处理
            return;
        }
        placeImageVertical(imageView, ratio, viewIndex);
    }

    public void alignImageToCenter(BaseImageLabelElementView imageView, final float ratio) {
        if (imageView == null){
            return;
        }
        int viewIndex = contentView.indexOfElement(imageView);
        if (viewIndex < 0){
            // 无需处理
            return;
        }
        // Centers the image on the paper's middle; the size argument is ratio times the paper
        // width.
        final int height = paperView.getHeight();
        final int width = paperView.getWidth();
        final int centerY = paperView.getTop() + height/2;
        final int centerX = paperView.getLeft() + width/2;
        LogUtils.e("onAlignFirst---->" + viewIndex);
        imageView.resizeByHeight(centerX, centerY, ratio * width);
    }

    public void placeTextView(final BaseTextLabelElementView textLabelElementView) {
        if (textLabelElementView == null){
            return;
        }
        // Text always goes to the paper's vertical center; only the x position depends on
        // canPlaceAt.
        final int centerY = paperView.getTop() + paperView.getHeight()/2;
        final int centerX = getRegionHorizontal();
        if (canPlaceAt(textLabelElementView, centerX, centerY)){
            textLabelElementView.centerAt(centerX, centerY);
        } else {
            // 没有在合适位置，都定位到左边
            textLabelElementView.moveTo(getLeftFirstLocateX(), centerY);
        }
    }

    public void placeImageAtPaper(BaseImageLabelElementView imageView, final float ratio) {
        if (imageView == null){
            return;
        }
        // The image's top-left goes to the paper's top-left corner, with height ratio times the
        // paper height.
        final int paperHeight = paperView.getHeight();
        final float targetHeight = ratio * paperHeight;
        imageView.moveAndResize(paperView.getLeft(), paperView.getTop(), targetHeight);
    }

    public void setPaperInfo(String paperName, long paperGroupId, long paperId, int paperWidth, int paperLength, boolean fixedLength) {
        this.paperName = paperName;
        this.paperGroupId = paperGroupId;
        this.paperId = paperId;
        this.paperWidth = paperWidth;
        // Every paper change turns the fixed length off again.
        this.fixedLengthOn = false;
        this.fixedLengthMode = fixedLength;

        float paperRatio;
        // Fixed-length papers take a length of 2.5 times the width, truncated (width 13 gives 32),
        // and ratio 0.4. Otherwise the ratio is width over length, e.g. 13/30.
        if (this.fixedLengthMode){
            this.paperLength = (int) (paperWidth*2.5);// 长宽比 2.5
            paperRatio = 0.4F;
        } else {
            this.paperLength = paperLength;
            paperRatio = 1.0F * paperWidth / paperLength;
        }

        setPaperRatio(paperRatio);

        // The length label is shown only in fixed-length mode, and tapping it opens the length
        // dialog.
        if (this.fixedLengthMode){
            lengthText.setVisibility(VISIBLE);
            showLength(this.paperLength);
        } else {
            lengthText.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_editor_normal_label;
    }

    @Override
    protected void initViews() {
        paperView = findViewById(R.id.pv_paper);
        filedView = findViewById(R.id.efv_container_out);
        contentView = findViewById(R.id.ecv_container_inner);
        lengthText = findViewById(R.id.tv_length);
        scaleView = findViewById(R.id.sfv_filed);
        // The field becomes the gesture view's callback, so pans and zooms reach it.
        scaleView.setCallback(filedView);
    }

    @Override
    protected void initListeners() {
        // This editor serves the content view as both its font-size callback and its limit
        // callback.
        contentView.setFontSizeCallback(this);
        contentView.setLimitCallback(this);

        lengthText.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                showLengthDialog();
            }
        });
    }

    // 当前手势选中的会退出手势状态
    public void refreshElements() {
        contentView.clearSelection();
    }

    /**
     * Resets the zoom to 1 and the margins to minus the measured width and height, the same offset
     * onMeasure gives the field.
     */
    public void updateFiledSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        filedView.resetScale(width, height);
    }

    public void showLengthDialog() {
        // The dialog is created once. Later calls toggle it: they close it when showing, and
        // otherwise reopen it with the current state.
        if (lengthDialog == null) {
            lengthDialog = new PaperLengthDialog(getContext());
            lengthDialog.setListener(this);
            lengthDialog.showWithState(fixedLengthOn, paperLength);
        } else {
            if (lengthDialog.isShowing()) {
                lengthDialog.dismiss();
            } else {
                lengthDialog.showWithState(fixedLengthOn, paperLength);
            }
        }
    }

    public BarCodeLabelElementView createBlankBarCode(){
        return contentView.createBarCodeElement();
    }

    public BarCodeLabelElementView createBarCodeElement(Bitmap bitmap, BarcodeFormat format, String content) {
        return contentView.addBarCode(bitmap, format, content);
    }

    // 直接加入元素列表
    public void addElementView2(BaseLabelElementView view) {
        contentView.addElementView(view);
    }

    public FrameLabelElementView createFrameElement(){
        return contentView.createFrameElement();
    }

    public FrameLabelElementView createFrameElement(String layoutId, Bitmap previewBitmap) {
        return contentView.addFrameElement(layoutId, previewBitmap);
    }

    public GraffitiLabelElementView createBlankGraffitiElement() {
        return contentView.createGraffitiElement();
    }

    public GraffitiLabelElementView createGraffitiElement(Bitmap bitmap){
        return contentView.addGraffitiElement(bitmap);
    }

    public IconLabelElementView createBlankIconElement(){
        return contentView.createIconElement();
    }

    public IconLabelElementView createIconElement(String layoutId, Bitmap previewBitmap) {
        return contentView.addIconElement(layoutId, previewBitmap);
    }

    public PicLabelElementView createBlankPicElement() {
        return contentView.createPicElement();
    }

    // 图片->添加图片元素
    public PicLabelElementView createPicElement(String path) {
        return contentView.addPicElement(path);
    }

    public QrCodeLabelElementView createBlankQrCodeElement() {
        return contentView.createQrCodeElement();
    }

    public QrCodeLabelElementView createQrCodeElement(boolean isQrType, String content) {
        return contentView.addQrCodeElement(isQrType, content);
    }

    @Override
    public float convertToFloat(int fontSize) {
        // Building the mapper here covers calls that arrive before the delayed setup in
        // setPaperRatio has run.
        if (ratioMapper == null){
            resetRatioMapper();
        }
        // 根据映射关系，将字号映射到rawfont的字号
        return ratioMapper.sizeToRaw(fontSize);
    }

    public TextLabelElementView createBlankTextElement() {
        return contentView.createTextElement();
    }

    @Override
    public int convertToInt(float rawSp) {
        // Same lazy build as convertToFloat; the inverse result is floored to a whole size.
        if (ratioMapper == null){
            resetRatioMapper();
        }
        // 逆映射
        return (int) Math.floor(ratioMapper.rawToSize(rawSp));
    }

    // 添加时间元素
    public TimerLabelElementView createTimerElement(){
        // 13位时间戳
        long timestamp = System.currentTimeMillis();
        // The pattern goes to the content view together with the current time in milliseconds.
        String formatString = "yyyy年MM月dd日"; // 默认格式：2007年8月8日
        TimerLabelElementView elementView = contentView.addTimerElement(timestamp, formatString);
        return elementView;
    }

    @Override
    public void removeElement(BaseLabelElementView view) {
        deleteElement(view);
    }

    public void resetEditor() {
        updateFiledSize();
        contentView.clearAll();
    }

    public List<LabelAlignItemModel> getAlignItemsAtX(final int x) {
        return contentView.getItemModels(x, 0);
    }

    public List<LabelAlignItemModel> getAlignItemsAtY(int y) {
        return contentView.getItemModels(0, y);
    }

    public Bitmap getContentBitmap(){
        // Clears the selection before drawing; getContentBitmapWithoutViewOperate leaves the
        // selection as it is.
        refreshElements();// 退出操作状态
        return getContentBitmapWithoutViewOperate();
    }

    public Bitmap getContentBitmapWithoutViewOperate(){

        if (borderPaint == null){
            borderPaint = new Paint();
            borderPaint.setColor(Color.WHITE);
        }

        // The output is as tall as the paper and 160 px wider, leaving 80 px of white on each
        // side.
        int heightPx = paperView.getHeight();
        int additionalWidthPx = 160;
        int widthPx = paperView.getWidth() + additionalWidthPx;
        if (contentBitmap == null || contentBitmap.isRecycled() ||
                contentBitmap.getWidth() != paperView.getWidth() || contentBitmap.getHeight() != heightPx){
            // 纸张在此留白背景图中进行水平偏移
            contentBitmap = Bitmap.createBitmap(widthPx, heightPx, AppConfig.bitmapConfig);
        }
        // 替换canvas为自己的bitmap
        Canvas canvas = new Canvas(contentBitmap);

        canvas.drawColor(Color.WHITE);

        // 设置偏移之后，你在原坐标系(0,0)位置画的所有内容，都将被偏移到新的位置
        canvas.translate(-paperView.getLeft() + additionalWidthPx/2, -paperView.getTop());
        // 纸张位置
        canvas.drawRect(0, 0, paperView.getWidth(), paperView.getHeight(), borderPaint);

        contentView.draw(canvas);
        return contentBitmap;
    }

    public List<BaseLabelElementView> getElementViewList(){
        return contentView.getElementViewList();
    }

    public FrameLabelElementView getFrameElementView() {
        BaseLabelElementView curElementView = contentView.getCurElementView();
        if (curElementView instanceof FrameLabelElementView){
            return (FrameLabelElementView) curElementView;
        }
        return null;
    }

    public IconLabelElementView getIconElementView() {
        BaseLabelElementView curElementView = contentView.getCurElementView();
        if (curElementView instanceof IconLabelElementView){
            return (IconLabelElementView) curElementView;
        }
        return null;
    }

    public long getPaperGroupId() {
        return paperGroupId;
    }

    public int getPaperHeightPx() {
        return paperView.getHeight();
    }

    @Override
    public int getPaperHeightStandard() {
        return paperView.getHeight();
    }

    public long getPaperId() {
        return paperId;
    }

    public int getPaperLeft() {
        return paperView.getLeft();
    }

    // 如果当前使用的是根据高度自动获取长度的方式，返回按纸张宽高比计算出的长度
    public int getPaperLength() {
        // In fixed-length mode with the length off, the value comes from the paper's current
        // shape, not from paperLength.
        if (fixedLengthMode){
            if (fixedLengthOn){
                return paperLength;
            } else {
                return getCurrentPaperLength();
            }
        } else {
            return paperLength;
        }
    }

    public String getPaperName() {
        return paperName;
    }

    public int getPaperTop() {
        return paperView.getTop();
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    // 图片->获取当前选中的图片元素
    public PicLabelElementView getPicElementView() {
        BaseLabelElementView curElementView = contentView.getCurElementView();
        if (curElementView instanceof PicLabelElementView){
            return (PicLabelElementView) curElementView;
        }
        return null;
    }

    public BaseTextLabelElementView getTextElementView() {
        BaseLabelElementView curElementView =  contentView.getCurElementView();
        if (curElementView instanceof BaseTextLabelElementView){
            return (BaseTextLabelElementView) curElementView;
        }
        return null;
    }

    public TextLabelElementView getTextLabelElementView() {
        BaseLabelElementView curElementView =  contentView.getCurElementView();
        if (curElementView instanceof TextLabelElementView){
            return (TextLabelElementView) curElementView;
        }
        return null;
    }

    // 当前选中的时间元素
    public TimerLabelElementView getTimerElementView() {
        BaseLabelElementView curElementView = contentView.getCurElementView();
        if (curElementView instanceof TimerLabelElementView){
            return (TimerLabelElementView) curElementView;
        }
        return null;
    }

    @Override
    public void addElementView(BaseLabelElementView element) {
        addElementView2(element);
    }

    // 复制元素
    public List<BaseLabelElementView> getElementsNearMargin(){
        // Hands baseMargin to the content view along with the copy of the selected elements.
        return contentView.copySelectedElements(baseMargin);
    }

    public List<BaseLabelElementView> getElementViewsInFiled() {
        // Returns whatever the content view's removeSelectedElements gives back.
        return contentView.removeSelectedElements();
    }

    public void deleteElement(BaseLabelElementView element) {
        contentView.removeElement(element);
    }

    public void setElementsEditable(boolean editable){
        contentView.setLock(editable);
    }

    public List<BaseLabelElementView> getElementViewsSorted(){
        return contentView.collectSelectedViews();
    }

    public void setElementsVisible(boolean visible){
        contentView.setMultiSelect(visible);
    }

    // 触发之后会调动多次
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Later measure passes stop here, so they keep whatever margins panning and zooming have
        // set.
        if (!firstMeasure){
            return;
        }
        firstMeasure = false;

        int widthRaw = getMeasuredWidth();
        int heightRaw = getMeasuredHeight();

        // With width w, height h and extraMargin e, the paper gets margins w+e and h+e and width
        // w-2e; the field gets size 3w x 3h and margins -w and -h. Example: w 1000 and e 70 give
        // paper left 1070 and width 860.
        paperView.updateLayout(widthRaw + extraMargin, heightRaw + extraMargin, widthRaw - extraMargin * 2);
        filedView.resize(widthRaw * 3, heightRaw * 3, widthRaw, heightRaw);
        // Measured again so both take these sizes now: a layout request made while measuring
        // reaches no parent, and the paper's text sizes are read from its height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isFixedLengthMode() {
        return fixedLengthMode;
    }

    public boolean hasElements() {
        return contentView.hasNoElements();
    }

    @Override
    public void onLengthChanged(boolean recordHeightEnable, int labelLengthMm) {
        // Ignored outside fixed-length mode.
        if (!fixedLengthMode){
            return;
        }
        fixedLengthOn = recordHeightEnable;
        if (recordHeightEnable){
            this.paperLength = labelLengthMm;
            // The width equals the paper height times paperLength over the device value: height
            // 120, length 30 and value 12 give 300 px.
            int newWidth = Math.round(paperView.getHeight() / getContentRatio());
            resizePaper(newWidth);
            showLength(paperLength);
        } else {
            refreshLengthText();
        }
    }

    // 是否可以放置到当前点
    public boolean canPlaceAt(BaseLabelElementView newElement, int x, int y){
        // False whenever the content view reports this as its only element. Otherwise x must lie
        // within the paper's horizontal span and y within the visible vertical range.
        return !contentView.isOnlyElement(newElement) &&
                isInPaperHorizontal(x) && isInVerticalRange(y);
    }

    public boolean isFixedLengthOn() {
        return fixedLengthOn;
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // Uses paperView and lengthText, so it relies on initViews having already run.
        baseMargin = DensityUtils.dp2px(getContext(), 16);
        initDefaultPaper();
    }

    // 设置编辑内容变换的相关回调
    public void setEditorOperateCallback(CombinedListener c){
        // One listener receives both the field's scale progress and the content view's operation
        // events.
        filedView.setCallback(c);
        contentView.setOperateToolCallback(c);
    }

    public void setToolCallback(PrintCommands callback){
        contentView.setToolCallback(callback);
    }

    // 正在操作一个编辑元素
    public boolean isOperating() {
        return contentView.hasLockedSelection();
    }

    @Override
    public void removeElementView(BaseLabelElementView view) {
        deleteElement(view);
    }

    public List<LabelAlignItemModel> getBottomAlignItems() {
        // Alignment edges: the bottom; the horizontal center, from left plus half the width; and
        // the vertical center, from top plus half the measured height.
        return contentView.getBottomAlignModels(paperView.getBottom());
    }

    public List<LabelAlignItemModel> getCenterXAlignItems() {
        return contentView.getHorizontalCenterAlignModels(paperView.getLeft() + paperView.getWidth()/2);
    }

    public List<LabelAlignItemModel> getCenterYAlignItems() {
        return contentView.getVerticalCenterAlignModels(paperView.getTop() +
                paperView.getMeasuredHeight()/2);
    }

    public List<LabelAlignItemModel> getLeftAlignItems() {
        int paperLeft = paperView.getLeft();
        return contentView.getLeftAlignModels(paperLeft);
    }

}
