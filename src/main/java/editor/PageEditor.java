/*
 * Manages a scrollable editing page on which bitmap stickers, bubbles and tables are added as
 * children of a RelativeLayout container and tracked in the `views` list, next to a rich text
 * field (customEditText). The creation methods addSticker, addBubble and addTable wire each view's
 * listener callbacks back into this class and place the new view at the current content bottom
 * from computeContentBottom. attachView then adds the view, selects it through activateView and
 * refreshes the up/down buttons in clearAll. activateView leaves at most one of the stickerView,
 * bubbleView and tableView fields set, and most later actions read that selection. saveImages
 * rebuilds a page from a JSON array by sending each entry, according to its "type" string, into
 * the same creation paths. Work done off the main thread (text attributes, the print-log request)
 * posts its results back through the Handler or the callback and checks isEditorInactive before it
 * touches views.
 */
package editor;

import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.ShareImageRenderer;
import app.callback.image.ImageCallback;
import app.editor.sticker.StickerEditView;
import app.editor.text.EditorFilterFragment;
import app.http.ResponseSubscriber;
import app.textstyle.TextStyleFragment;
import app.util.BitmapUtils;

import api.service.CommunityApi;
import barcode.BarcodeFormatUtil;
import melberex.BubbleTimeUtil;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionInfoRequest;
import cn.lanlavo.international.modules.edit.editor.m.RefreshBubbleViewEvent;
import cn.lanlavo.international.modules.edit.editor.m.RefreshTableViewEvent;
import cn.lanlavo.international.modules.edit.editor.widget.EditorController;
import cn.lanlavo.international.modules.edit.editor.widget.EditorToolsView;
import cn.lanlavo.international.modules.edit.label.m.ImageModel;
import cn.lanlavo.international.modules.edit.label.m.TableModel;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.ImageUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TablePropertyModel;
import cn.lanlavo.international.widget.sticker.tableview.TableToolsView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config3.AppConstants;
import eventbus.EventBusHelper;
import util.BitmapMerger;
import keyboard.KeyboardUtils;
import callback.ResultCallback;
import app.adaptation.PaperWidthUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import barcode2.QrCodeUtil;
import subscription.view.SubscriptionView;

/**
 * 页面管理类，管理添加、删除视图，处理视图的点击交互（移动位置、缩放等）
 */
public class PageEditor  implements StickerEditView {
    /**
     * Outer scroll view. Its touch listener deselects everything on finger-up, and the delayed
     * smoothScrollTo calls move it so that new or edited content stays visible above the tool
     * area.
     */
    private ScrollView scrollView;
    private StickerView stickerView;
    private TableView tableView;
    /**
     * Table cell currently being edited. onGridSelected sets it, and updateTable and clearStickers
     * clear it together with tableView; getTableStyle returns it.
     */
    private TableView.Grid selectedGrid;
    private BubbleView bubbleView;
    private RelativeLayout container;
    private Context context;

    private EditorController editorWidget;
    private EditorToolsView editorTools;
    private ImageView upButton;
    private ImageView downButton;
    private LinearLayout inputLayout;
    private EditText inputEdit;
    private LinearLayout bottomLayout;
    /**
     * Reported by hasChanges and changed only through setDrawing.
     */
    private boolean drawing = false;
    private boolean textMode = false;
    /**
     * Set by setEditable and copied into each restored view with setAndroid. When it is true,
     * addStickerFromKey skips the imageDirection rotation of "ok_" photos.
     */
    private boolean androidMode = false;
    /**
     * Returned by canUndo. Every listener callback that moves, edits, deletes or reorders a view
     * sets it to false, and only setScrollable sets it to true.
     */
    private boolean scrollable = false;
    private Handler handler;
    /**
     * Tracked views in stacking order, last entry on top. clearSelection and hideKeyboard call
     * bringToFront in this order to make the container's child order match the list, so the list
     * must contain only views that are children of the container.
     */
    private ArrayList<View> views;
    /**
     * Detached from inputEdit whenever this class writes inputEdit's text itself, so that text
     * loaded from a bubble is not reported back through the watcher as a user edit.
     */
    private TextWatcher textWatcher;
    private LinearLayout toolsLayout;
    private CustomEditText customEditText;
    private TableToolsView tableToolsView;

    /**
     * Stores the collaborators and installs the deselect-on-release listener. bottomView must be a
     * LinearLayout because it is cast below; it is later passed to ShareImageRenderer when
     * processBitmap renders headers.
     */
    public PageEditor(
                       Context context, Handler handler, EditorController editorWidget, EditorToolsView editorTools, RelativeLayout container,
                       ScrollView scrollView,
                       ImageView upButton,
                       ImageView downButton,
                       LinearLayout inputLayout,
                       EditText inputEdit,
                       TextWatcher textWatcher,
                       View bottomView, LinearLayout toolsLayout, CustomEditText customEditText, TableToolsView tableToolsView) {
        this.context = context;
        this.handler = handler;
        this.editorWidget = editorWidget;
        this.editorTools = editorTools;
        this.container = container;
        this.scrollView = scrollView;
        this.upButton = upButton;
        this.downButton = downButton;
        this.inputLayout = inputLayout;
        this.inputEdit = inputEdit;
        this.textWatcher = textWatcher;
        this.bottomLayout = (LinearLayout) bottomView;
        this.toolsLayout = toolsLayout;
        this.customEditText = customEditText;
        this.tableToolsView = tableToolsView;

        views = new ArrayList<View>();

        // A finger-up that reaches the scroll view's own listener deselects every view and
        // refreshes the arrow buttons. Returning false leaves the event unconsumed, so the
        // ScrollView still scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activateView(null);
                    clearAll();
                }
                return false;
            }
        });
    }

    /**
     * 添加并显示一个视图
     */
    private void attachView(final View newView) {
        container.addView(newView);
        views.add(newView);
        activateView(newView);
        requestViewsLayout();
        clearAll();
    }

    private void focusBubbleInput() {
        editorWidget.focusBubbleInput();
    }

    /**
     * Falls back to the preview bitmap when no thumbnail exists yet, refreshes the editor widget
     * 100 ms later (skipped if the editor has become inactive by then), hides the keyboard and
     * selects tool 0.
     */
    private void openTextTool() {
        if (AppConstants.thumbnailBitmap == null) {
            AppConstants.thumbnailBitmap = AppConstants.previewBitmap;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEditorInactive()) return;

                editorWidget.refresh();
            }
        }, 100);

        KeyboardUtils.hideSoftInput(context, inputEdit);
        editorTools.selectTool(0);
    }

    /**
     * A null editorWidget counts as active (false), so posted runnables still run when no widget
     * is attached.
     */
    private boolean isEditorInactive() {
        return editorWidget == null ? false : editorWidget.isActivityInactive();
    }

    /**
     * Reapplies one saved span. The range start..end is selected first, because applyStyle codes
     * 0, 1 and 2 (bold, italic, underline) and the typeface span act on the current selection. It
     * is called on the main thread from runnables posted by showTextEdit.
     */
    private synchronized void applyTextAttr(TextAttrModel textAttrModel) {
        customEditText.setSelection(textAttrModel.getStart(), textAttrModel.getEnd());
        if (textAttrModel.getIsBold() == 1) {
            customEditText.applyStyle(0);
        }
        if (textAttrModel.getIsItalic() == 1) {
            customEditText.applyStyle(1);
        }
        if (textAttrModel.getIsUnderline() == 1) {
            customEditText.applyStyle(2);
        }
        // The stored size is multiplied by 100 and used only if the result is at least 20. For
        // example, 0.3 gives 30, and the seek button is set to 30 / BASE_TEXT_SIZE; 0.15 gives 15,
        // so the size is left as it is.
        float fontSize,fontSizePer;
        fontSize = textAttrModel.getFontSize()*100;
        if (fontSize >= 20){
            fontSizePer = fontSize / CustomEditText.BASE_TEXT_SIZE;
            customEditText.setSizeSeekButton(fontSizePer);
        }

        // An empty or null font name leaves the typeface unchanged; otherwise AppUtils picks the
        // named typeface or a default.
        if (!TextUtils.isEmpty(textAttrModel.getFontName())) {
            Typeface typeface = AppUtils.loadTypefaceOrDefault(textAttrModel.getFontName());
            customEditText.applyTypefaceSpan(typeface, textAttrModel.getFontName());
        }
    }

    /**
     * Only type 0 stickers, which addScaledBitmap creates from tag 0 (the "ok_" photos), open the
     * text tool; all other types return here.
     */
    private void openTextToolForSticker(final StickerView stickerView) {
        if (stickerView.getType() != 0) {
            return;
        }

        openTextTool();
    }

    /**
     * Only tables and bubbles have refresh events; a sticker or any other view is ignored.
     */
    private void postRefreshEvent(View view) {
        if (view instanceof TableView) {
            EventBusHelper.getInstance().post(new RefreshTableViewEvent(((TableView)view)));
        } else if (view instanceof BubbleView) {
            EventBusHelper.getInstance().post(new RefreshBubbleViewEvent(((BubbleView)view)));
        }
    }

    /**
     * Scales the source bitmap to the container's inner width, then creates a bubble for type 99
     * or a sticker for any other type. source and id go only to addBubble, while tag (used as the
     * sticker type) and stickerId go only to addSticker.
     */
    private void addScaledBitmap(Bitmap bitmap, int type, int source, int id, int tag, String stickerId) {
        // For example, a 720 px container with 20 px padding on each side gives 680; a type 99
        // bubble then targets 340, and a 170 px wide bitmap gets a ratio of 2.0 on both axes.
        final int targetWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Bubbles take half of the available width, stickers the full width.
        float ratio = (type == 99 ? (float)targetWidth / 2 : (float) targetWidth) / bitmapWidth;

        // Scale matrix.
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(ratio, ratio);

        Bitmap scaledBitmap = null;
        try {
            // The same ratio is used on both axes, so the aspect ratio is kept. Passing true
            // filters the scaled pixels. Any exception from scaling or from adding the view is
            // printed, and nothing is attached in that case.
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, scaleMatrix, true);

            switch (type) {
                case 99:
                    addBubble(scaledBitmap, source, id);
                    break;
                default:
                    addSticker(scaledBitmap, tag, stickerId);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        System.gc();
    }

    /**
     * For each selected view that is in edit mode, swaps it with the next list entry (one level
     * up) and then calls bringToFront on every view in list order. For example, [A, B, C] with A
     * selected becomes [B, A, C], and the container children end up in that order. A view that is
     * already last is left in place.
     */
    @Override
    public void clearSelection() {
        if (stickerView != null && stickerView.isInEdit()) {
            int index = views.indexOf(stickerView);
            if (index < views.size() - 1) {
                View view = views.set(index + 1, stickerView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        if (bubbleView != null && bubbleView.isInEdit()) {
            int index = views.indexOf(bubbleView);
            if (index < views.size() - 1) {
                View view = views.set(index + 1, bubbleView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        if (tableView != null && tableView.isInEdit()) {
            int index = views.indexOf(tableView);
            if (index < views.size() - 1) {
                View view = views.set(index + 1, tableView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        clearAll();
    }

    /**
     * 计算当前内容的最大高度
     */
    public int computeContentBottom() {
        int[] bottoms = new int[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof StickerView) {
                bottoms[i] = (int) ((StickerView) view).getBottomValue();
            }
            if (view instanceof TableView) {
                bottoms[i] = (int) ((TableView) view).getBottomValue();
            }
            if (view instanceof BubbleView) {
                bottoms[i] = (int) ((BubbleView) view).getBottomValue();
            }
        }
        int max = 0;
        for (int value : bottoms) {
            if (value > max)
                max = value;
        }
        // Only getContentHeight takes part in the comparison; getBottom is logged for information
        // only.
        if (customEditText.getContentHeight() > max) {
            max = customEditText.getContentHeight();
            LogUtils.log("customEditText.height: "+customEditText.getBottom());
            LogUtils.log("customEditText.contentHeight: "+customEditText.getContentHeight());
        }
        return max + 20 * 2;
    }

    /**
     * Lays out every tracked view again and then lets the editor widget update its edit state;
     * most add, remove and drag-end paths end here.
     */
    public void requestViewsLayout() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).requestLayout();
        }
        editorWidget.updateEditState();
    }

    /**
     * 处理气泡视图的操作
     */
    public void handleBubbleAction(final BubbleView bubbleView, int type) {
        LogUtils.log("BubbleView.click:onClick, type: "+type);
        if (type == 99) {
            activateView(bubbleView);
        } else {
            bubbleView.setInEdit(false);
            focusBubbleInput();
            this.bubbleView = null;
        }
        postRefreshEvent(bubbleView);
        clearAll();
    }

    /**
     * 删除当前气泡视图
     */
    public void removeBubble(final BubbleView bubbleView) {
        bubbleView.setInEdit(false);
        if (this.bubbleView != null && this.bubbleView == bubbleView) {
            this.bubbleView = null;
        }
        this.views.remove(bubbleView);
        this.container.removeView(bubbleView);
        focusBubbleInput();
        requestViewsLayout();
        clearAll();
    }

    /**
     * 气泡视图键盘输入文字
     */
    public void editBubble(final BubbleView bubbleView) {
        if (bubbleView.getBubbleType() == 2 || bubbleView.getBubbleType() == 1) {
            editorTools.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            inputLayout.requestFocus();

            // The setText calls below run right away; the delayed steps run later. The second step
            // waits a further 200 ms, which gives the keyboard time to resize the window before
            // the scroll position is computed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isEditorInactive()) return;

                    KeyboardUtils.showSoftInput(context, inputEdit);
                    // ensure bubble is on top of virtual keyboard
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isEditorInactive()) return;

                            // The target puts the bubble's bottom just above the tool area. For
                            // example, bubble bottom 1500, scroll height 1000 and tools height 300
                            // give y = 800.
                            scrollView.smoothScrollTo(0, (int) (bubbleView.getBottomValue() - scrollView.getHeight() + editorTools.getToolsLayoutHeight()));
                        }
                    }, 200);
                }
            }, 100);
            // The watcher is detached while the field is loaded, so loading the bubble's text does
            // not write back into the bubble. An empty text shows the double-click hint instead,
            // and otherwise the cursor is put at the end.
            inputEdit.removeTextChangedListener(textWatcher);
            inputEdit.setText("");
            inputEdit.setHint("");
            if (bubbleView.getText().equals("")) {
                inputEdit.setHint(context.getString(R.string.double_click_edit));
            } else {
                inputEdit.setText(bubbleView.getText());
                inputEdit.setSelection(bubbleView.getText().length());
            }
            inputEdit.addTextChangedListener(textWatcher);
        }
        // Time bubbles, created by addTimeBubble with source 3, edit their date and time through
        // BubbleTimeUtil rather than through the keyboard.
        if (bubbleView.getBubbleType() == 3) {
            BubbleTimeUtil.getInstance().showBubbleDatePicker(context, bubbleView);
        }
    }

    /**
     * 绑定气泡文本
     */
    public void bindBubbleText(final BubbleView bubbleView) {
        activateView(bubbleView);
        clearAll();
        inputEdit.removeTextChangedListener(textWatcher);
        inputEdit.setText(bubbleView.getText());
        inputEdit.setSelection(bubbleView.getText().length());
        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 松开手指后刷新视图
     */
    public void onBubbleTouchEnd(final BubbleView bubbleView) {
        LogUtils.log("BubbleView.onFingerUp："+bubbleView.getBottomValue());
        requestViewsLayout();
    }


    /**
     * 移动气泡视图
     */
    public void onBubbleMove(final BubbleView bubbleView) {
        LogUtils.log("onBubbleMove: "+toolsLayout.getTop());
        LogUtils.log("bubbleView.getBottomValue() + 40: "+(bubbleView.getBottomValue()+40));
        if (bubbleView.getBottomValue() + 40 < toolsLayout.getTop() && bubbleView.getBottomValue() + 40 >= computeContentBottom()) {
            requestViewsLayout();
        }
    }

    /**
     * 添加气泡并设置气泡属性
     */
    public void applyBubbleStyle(int bubbleId, BubblePropertyModel bubbleModel) {
        BubbleView bubbleView;
        if (bubbleId == 0) {
            bubbleView = addBubble(null, 1, bubbleId);
            bubbleView.setAndroid(androidMode);
            bubbleView.setBubbleProperty(bubbleModel);
        } else {
            // The new bubble is not returned on this path, so the properties are applied to
            // this.bubbleView, which attachView has just selected when the bubble was created.
            addImageSticker(BitmapFactory.decodeResource(context.getResources(), TextStyleFragment.bubbleResIds[bubbleId])
                    , 99, 2, bubbleId, 0, "bb_" + bubbleId);
            if (this.bubbleView != null){
                this.bubbleView.setAndroid(androidMode);
                this.bubbleView.setBubbleProperty(bubbleModel);
            }
        }
    }

    /**
     * Moves the bubble to the end of the tracked list, making it the top entry for later
     * bringToFront passes; the container's child order is not changed here. A bubble that is
     * already last returns early.
     */
    public void bringBubbleToFront(final BubbleView bubbleView) {
        int index = views.indexOf(bubbleView);
        if (index == views.size() - 1) {
            return;
        }
        BubbleView view = (BubbleView) views.remove(index);

        views.add(views.size(), view);
    }

    @Override
    public void setEditable(boolean editable) {
        this.androidMode = editable;
    }

    /**
     * A null map, a missing key, or a recycled bitmap adds nothing. Otherwise the bitmap is added
     * as sticker type 98 with tag 1 and stickerId "m_", and the model is applied to the sticker
     * that attachView selected.
     */
    public void addMaterialSticker(HashMap<String, Bitmap> bitmaps, StickerPropertyModel model, String key) {
        if (bitmaps == null) return;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            addImageSticker(bitmap, 98, 0, 0, 1, "m_");
            if (stickerView != null) {
                stickerView.setAndroid(androidMode);
                stickerView.setStickerProperty(model);
            }
        }
    }

    @Override
    public BubbleView addBubble(final Bitmap bitmap, int type, int bubbleId) {
        BubbleView bubbleView = new BubbleView(context, 0xFF000000, bubbleId, type, container, scrollView);
        if (type == 1) {
            bubbleView.resetBitmapFromText();
        } else {
            bubbleView.setBubbleBitmap(bitmap);
        }
        // The location is computed before attaching, so the new bubble starts at the bottom of the
        // existing content (plus the 40 px margin) rather than on top of it.
        bubbleView.setLocation(computeContentBottom());
        bubbleView.setCanAutoFront(true);
        // Each callback that changes the page by touch sets scrollable to false before delegating.
        // Double-click opens text or date editing, and onClick goes to handleBubbleAction with its
        // type.
        bubbleView.setOperationListener(new BubbleView.OperationListener() {
            @Override
            public boolean isMeasureSkipped() {
                return false;
            }

            @Override
            public void onInterceptChanged(View view, boolean drawForCache) {
                editorWidget.setFocusedView(view, drawForCache);
            }

            @Override
            public int getMeasureHeight() {
                return computeContentBottom();
            }

            @Override
            public void onTransformChanged(BubbleView view) {
                scrollable = false;
                onBubbleMove(view);
            }

            @Override
            public void onTouchUp(BubbleView view) {
                onBubbleTouchEnd(view);
            }

            @Override
            public void onEditTouch(BubbleView view) {
                scrollable = false;
                bindBubbleText(view);
            }

            @Override
            public void onDoubleClick(BubbleView view) {
                editBubble(view);
            }

            @Override
            public void onDelete(BubbleView view) {
                scrollable = false;
                removeBubble(view);
            }

            @Override
            public void onBringToFront(BubbleView view) {
                scrollable = false;
                bringBubbleToFront(view);
            }

            @Override
            public void onClick(BubbleView view, int type) {
                handleBubbleAction(view, type);
            }
        });

        attachView(bubbleView);

        // After 100 ms the layout has run, and if the content now reaches the top of the tools
        // container, the page scrolls to the bottom of the container so that the new item is
        // visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEditorInactive()) return;

                if (computeContentBottom() >= editorTools.getToolsContainerLayoutTop()) {
                    scrollView.smoothScrollTo(0, container.getMeasuredHeight());
                }
            }
        }, 100);
        return bubbleView;
    }

    /**
     * Builds a sticker from a key prefix. "qr_" and "qrvoice_" make QR codes, "bc_" makes
     * barcodes, "ok_" takes a photo from the map, and keys starting with "m" are materials.
     * Generated codes are 60% of the container width, for example 432 px for 720 px. "qrvoice_"
     * does not start with "qr_", so each key reaches at most one of the code branches.
     */
    public void addStickerFromKey(HashMap<String, Bitmap> bitmaps, StickerPropertyModel model, String key, int imageDirection) {
        if (key.startsWith("qr_")) {
            // split drops every occurrence of the prefix, so [1] is the text between the first
            // occurrence and any later one. For example, "qr_hello" gives "hello".
            String text = key.split("qr_")[1];
            addImageSticker(QrCodeUtil.createQrCode(text, (int) (container.getWidth() * 0.6f)), 98, 0, 0, 2, "qr_" + text);
            stickerView.setAndroid(androidMode);
            stickerView.setStickerProperty(model);
        }
        if (key.startsWith("qrvoice_")) {
            String text = key.split("qrvoice_")[1];
            addImageSticker(QrCodeUtil.createQrCodeWithVoiceIcon(text, (int) (container.getWidth() * 0.6f)), 98, 0, 0, 2, "qrvoice_" + text);
            stickerView.setAndroid(androidMode);
            stickerView.setStickerProperty(model);
        }
        if (key.startsWith("bc_")) {
            String text = key.split("bc_")[1];
            // Splits the rest at the first underscore into a format name and a payload. For
            // example, "bc_X_123" gives ["X", "123"]. When the name does not parse to a format,
            // the whole rest, underscore included, is encoded as Code 128.
            String[] parts = text.split("_", 2);
            BarcodeFormat format = BarcodeFormatUtil.parseFormat(parts[0]);
            Bitmap barcode;
            if (format == null) {
                barcode = QrCodeUtil.createCode128(text, (int) (container.getWidth() * 0.6f));
            } else {
                barcode = QrCodeUtil.createBarcode(parts[1], (int) (container.getWidth() * 0.6f), format, true);
            }
            addImageSticker(barcode, 98, 0, 0, 2, "bc_" + text);
            stickerView.setAndroid(androidMode);
            stickerView.setStickerProperty(model);
        }
        // added is evaluated before the sticker is created, so a missing bitmap skips the rotation
        // and the properties, while addImageSticker shows the missing-image toast for the null
        // bitmap.
        if (key.startsWith("ok_")) {
            boolean added = bitmaps != null && bitmaps.get(key) != null;
            if (bitmaps != null) {
                addImageSticker(bitmaps.get(key), 98, 0, 0, 0, "ok_");
            }
            if (added && !androidMode) {
                int rotation = 0;
                // Maps the stored direction to clockwise degrees: 0 to 0, 1 to 180, 2 to 270, 3 to
                // 90. Any other value gives 0.
                switch (imageDirection) {
                    case 0:
                        rotation = 0;
                        break;
                    case 1:
                        rotation = 180;
                        break;
                    case 2:
                        rotation = 270;
                        break;
                    case 3:
                        rotation = 90;
                        break;
                }
                // The rotation is applied in 90-degree steps; for example, 270 means three turns
                // of the current image. Afterwards the filtered image is refreshed and a layout is
                // requested so the view picks up the new size.
                for (int k = 0; k < rotation / 90; k++) {
                    stickerView.setImage(BitmapUtils.rotateBitmapCorrected(getStickerView().getImage(), 90));
                }
                stickerView.refreshFilterImage();
                stickerView.requestLayout();
            }
            if (added && stickerView != null) {
                stickerView.setAndroid(androidMode);
                stickerView.setStickerProperty(model);
            }
        }
        // Material keys go through addMaterialSticker, which needs the bitmap from the map; a null
        // map skips this branch.
        if (key.startsWith("m") && bitmaps != null) {
            addMaterialSticker(bitmaps, model, key);
        }
    }

    @Override
    public void clearAll() {
        // The checks run in order, so when several are in edit mode, the table wins over the
        // bubble and the bubble over the sticker.
        View selectedView = null;
        if (stickerView != null && stickerView.isInEdit() && container.indexOfChild(stickerView) != -1) {
            selectedView = stickerView;
        }
        if (bubbleView != null && bubbleView.isInEdit() && container.indexOfChild(bubbleView) != -1) {
            selectedView = bubbleView;
        }
        if (tableView != null && tableView.isInEdit() && container.indexOfChild(tableView) != -1) {
            selectedView = tableView;
        }
        // With no tracked views, undo is disabled only if the text field is also empty; with any
        // view present it is enabled.
        if (views.size() <= 0) {
            upButton.setVisibility(View.INVISIBLE);
            downButton.setVisibility(View.INVISIBLE);
            if (customEditText.length() == 0) {
                setUndoEnabled(false, true);
            }
        } else {
            upButton.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
            setUndoEnabled(true, true);
        }
        // With zero or one tracked view both arrows show as disabled. Otherwise container child
        // index views.size() counts as the top (up disabled) and index 1 as the bottom (down
        // disabled). For example, with 3 views a selected child at index 3 disables the up arrow
        // only.
        if (selectedView != null) {
            if (views.size() == 1 || views.size() == 0) {
                upButton.setImageResource(R.drawable.nav_top_disabled);
                downButton.setImageResource(R.drawable.nav_bottom_disabled);
            } else {
                int index = container.indexOfChild(selectedView);
                if (index == views.size()) {
                    upButton.setImageResource(R.drawable.nav_top_disabled);
                    downButton.setImageResource(R.drawable.nav_bottom_normal);
                } else if (index == 1) {
                    downButton.setImageResource(R.drawable.nav_bottom_disabled);
                    upButton.setImageResource(R.drawable.nav_top_normal);
                } else {
                    upButton.setImageResource(R.drawable.nav_top_normal);
                    downButton.setImageResource(R.drawable.nav_bottom_normal);
                }
            }
        } else {
            upButton.setVisibility(View.INVISIBLE);
            downButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 99 on a view that is not selected selects it. Type 99 on the selected sticker in edit
     * mode either deselects it or opens the text tool, depending on its type. Any other type ends
     * editing, and if the sticker was selected, clears the selection and closes the tool panel.
     */
    public void handleStickerAction(final StickerView stickerView, int type) {
        LogUtils.log("click:onClick, type: "+type);
        if (type == 99) {
            if (this.stickerView != null && this.stickerView.equals(stickerView)) {
                if (this.stickerView.isInEdit()) {
                    // Types 1, 2 and 3 (materials get tag 1, QR and barcodes tag 2) just deselect
                    // on a second tap.
                    if (stickerView.getType() == 1
                            || stickerView.getType() == 2
                            || stickerView.getType() == 3) {
                        if(this.stickerView != null){
                            this.stickerView.setInEdit(false);
                        }
                        this.stickerView = null;
                    } else {
                        if (this.stickerView != null) {
                            // Other types close the tool panel when the current tool fragment is
                            // editable; otherwise openTextToolForSticker runs, which acts only for
                            // type 0.
                            if (editorWidget.isFragmentEditable()){
                                this.stickerView.setInEdit(false);
                                refresh();
                                this.stickerView = null;
                            } else {
                                openTextToolForSticker(stickerView);
                            }
                        } else {
                            openTextToolForSticker(stickerView);
                        }
                    }
                }
            } else {
                activateView(stickerView);
            }
        } else {
            stickerView.setInEdit(false);
            if (this.stickerView != null && this.stickerView.equals(stickerView)) {
                this.stickerView = null;
                refresh();
            }

        }
        clearAll();
    }

    @Override
    public void hideKeyboard() {
        if (stickerView != null && stickerView.isInEdit()) {
            int index = views.indexOf(stickerView);
            if (index > 0) {
                View view = views.set(index - 1, stickerView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        if (bubbleView != null && bubbleView.isInEdit()) {
            int index = views.indexOf(bubbleView);
            if (index > 0) {
                View view = views.set(index - 1, bubbleView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        if (tableView != null && tableView.isInEdit()) {
            int index = views.indexOf(tableView);
            if (index > 0) {
                View view = views.set(index - 1, tableView);
                views.set(index, view);
                for (int k = 0; k < views.size(); k++) {
                    views.get(k).bringToFront();
                }
            }
        }

        clearAll();
    }

    /**
     * showLoading closes the tool panel first when the filter tool is open. The stickerView field
     * is not cleared here, but clearAll ignores the sticker once it is no longer a child of the
     * container, and clearStickers drops the reference.
     */
    public void removeSticker(final StickerView stickerView) {
        showLoading();
        views.remove(stickerView);
        container.removeView(stickerView);
        requestViewsLayout();
        clearAll();
    }

    @Override
    public void showTextEdit(TextPrintParentModel model) {
        if (model == null) return;
        // Typeface changes stay disabled until the final posted step turns them on again with
        // setNeedChangeTypeface(true), after every span has been applied.
        customEditText.disableTypefaceChange();
        customEditText.setText(model.getText());
        customEditText.setTextGravity(model.getGravity());
        customEditText.setLineSpacing(model.getMultSpacing());
        customEditText.setIndentation(model.getIndentation());

        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                if (isEditorInactive()) return;

                // A null span list skips straight to the final step, which puts the cursor at the
                // end and turns typeface changes back on; null entries in the list are skipped.
                List<TextAttrModel> textAttrModels = model.getTextAttrJson();
                if (textAttrModels == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isEditorInactive()) return;

                            customEditText.setSelection(customEditText.getText().length());
                            customEditText.setNeedChangeTypeface(true);
                        }
                    });
                    return;
                }
                for (final TextAttrModel textAttrModel : textAttrModels) {
                    if (textAttrModel == null) continue;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isEditorInactive()) return;

                            applyTextAttr(textAttrModel);
                        }
                    });


                }
                // Runnables posted to one Handler run in posting order, so this final step runs
                // after every applyTextAttr posted above.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isEditorInactive()) return;

                        customEditText.setSelection(customEditText.getText().length());
                        customEditText.setNeedChangeTypeface(true);
                    }
                });

            }
        });
    }

    public void onStickerEdit(final StickerView stickerView) {
        LogUtils.log("stickerView:onEdit");
        activateView(stickerView);
        clearAll();
    }

    @Override
    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    public void onStickerFingerUp(final StickerView stickerView) {
        requestViewsLayout();
    }

    @Override
    public void addImageSticker(final Bitmap bitmap, int type, int source, int id, int tag, String stickerId) {
        if (bitmap == null) {
            Toast.makeText(context, context.getString(R.string.image_no_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        addScaledBitmap(bitmap, type, source, id, tag, stickerId);
    }

    /**
     * Same relayout rule as onBubbleMove: a layout pass happens only while this sticker is the
     * lowest item and still ends, with its 40 px margin, above the tool layout.
     */
    public void onStickerMove(final StickerView stickerView) {
        LogUtils.log("stickerView.getBottomValue()："+stickerView.getBottomValue());
        if (stickerView.getBottomValue() + 40 < toolsLayout.getTop() && stickerView.getBottomValue() + 40 >= computeContentBottom()) {
            requestViewsLayout();
        }
    }

    @Override
    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Moves the sticker to the end of the tracked list only; container order follows on the next
     * bringToFront pass in clearSelection or hideKeyboard.
     */
    public void bringStickerToFront(final StickerView stickerView) {
        int index = views.indexOf(stickerView);
        if (index == views.size() - 1) {
            return;
        }
        StickerView view = (StickerView) views.remove(index);

        views.add(views.size(), view);
    }


    @Override
    public void showLoading() {
        if (editorWidget.getToolFragment() instanceof EditorFilterFragment) {
            refresh();
        }
    }

    /**
     * Ends editing and detaches the table from the list and container, then returns focus to the
     * bubble input. The tableView and selectedGrid fields stay set until clearStickers or the next
     * activateView.
     */
    public void removeTable(final TableView tableView) {
        tableView.setInEdit(false);
        views.remove(tableView);
        container.removeView(tableView);
        focusBubbleInput();
        requestViewsLayout();
        clearAll();
    }

    @Override
    public void saveImages(String json, HashMap<String, Bitmap> photos){
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = JSON.parseArray(json);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String type = jsonObject.getString("type");
                // Centers and sizes are stored as "x,y" strings and split at the comma; for
                // example, "120.5,300" gives 120.5 and 300.
                if (type.equals("bubble")) {
                    ImageModel.ContentBeanX content = JSON.parseObject(jsonObject.toString(), ImageModel.class).getContent();
                    if (content != null) {
                        ImageModel.ContentBeanX.ContentBean contentBean = content.getContent();
                        if (contentBean != null) {
                            int bubbleId;
                            String bubble = contentBean.getImage();
                            if (TextUtils.isEmpty(bubble)) {
                                bubbleId = 0;
                            } else {
                                // An empty image means a plain text bubble (id 0). Otherwise the
                                // id follows "bb_", as in "bb_7", which gives 7, matching the
                                // stickerId that applyBubbleStyle writes.
                                bubbleId = Integer.valueOf(bubble.split("bb_")[1]);
                            }
                            LogUtils.log("bubbleId:" + bubble);
                            BubblePropertyModel bubbleProperty = new BubblePropertyModel();
                            bubbleProperty.setBubbleId(bubbleId);
                            bubbleProperty.setText(contentBean.getText());
                            bubbleProperty.setBold(contentBean.getBlodSupport());
                            bubbleProperty.setUnderLine(contentBean.getUnderlineSupport());
                            bubbleProperty.setItalic(contentBean.getItalicSupport());
                            bubbleProperty.setFontName(contentBean.getFontName());
                            bubbleProperty.setGravity(contentBean.getTextAlignment());
                            bubbleProperty.setTextSize(contentBean.getFontSize());
                            bubbleProperty.setTextSizePer(contentBean.getFontSizePer());
                            bubbleProperty.setMultSpacing(contentBean.getMultSpacing());
                            bubbleProperty.setIndentation(contentBean.getIndentation());
                            bubbleProperty.setType(type);

                            // Geometry from the saved view is copied into the bubble model, and
                            // applyBubbleStyle then creates the bubble and applies the whole model
                            // to it.
                            String center = content.getView().getCenter();
                            String centerX = center.split(",")[0];
                            String centerY = center.split(",")[1];
                            bubbleProperty.setCenterX(Float.valueOf(centerX));
                            bubbleProperty.setCenterY(Float.valueOf(centerY));
                            bubbleProperty.setDegree((float) content.getView().getRotation());
                            bubbleProperty.setScaling((float) content.getView().getScale());

                            String size = content.getView().getSize();
                            String width = size.split(",")[0];
                            String height = size.split(",")[1];
                            bubbleProperty.setWidth(Float.valueOf(width));
                            bubbleProperty.setHeight(Float.valueOf(height));

                            applyBubbleStyle(bubbleId, bubbleProperty);
                        }
                    }
                }
                if (type.equals("time_bubble")) {
                    ImageModel.ContentBeanX content = JSON.parseObject(jsonObject.toString(), ImageModel.class).getContent();
                    if (content != null) {
                        ImageModel.ContentBeanX.ContentBean contentBean = content.getContent();
                        String bubble = contentBean.getImage();
                        // Time bubble ids follow "tb_" (an image with no id gives id 0), and the
                        // time is parsed as "yyyy-MM-dd HH:mm"; for example, "2020-01-05 09:30"
                        // gives year 2020 and minute 30.
                        int bubbleId = 0;
                        if (!TextUtils.isEmpty(bubble) && bubble.split("tb_").length > 1) {
                            bubbleId = Integer.valueOf(bubble.split("tb_")[1]);
                        }
                        LogUtils.log("bubbleId:" + bubble);
                        BubblePropertyModel bubbleProperty = new BubblePropertyModel();
                        bubbleProperty.setBubbleId(bubbleId);
                        bubbleProperty.setText(contentBean.getText());
                        bubbleProperty.setBold(contentBean.getBlodSupport());
                        bubbleProperty.setUnderLine(contentBean.getUnderlineSupport());
                        bubbleProperty.setItalic(contentBean.getItalicSupport());
                        bubbleProperty.setFontName(contentBean.getFontName());
                        bubbleProperty.setGravity(contentBean.getTextAlignment());

                        String date = contentBean.getTime();
                        String year = date.split(" ")[0].split("-")[0];
                        String month = date.split(" ")[0].split("-")[1];
                        String day = date.split(" ")[0].split("-")[2];
                        String hour = date.split(" ")[1].split(":")[0];
                        String minute = date.split(" ")[1].split(":")[1];
                        bubbleProperty.setYear(year);
                        bubbleProperty.setMonth(month);
                        bubbleProperty.setDay(day);
                        bubbleProperty.setHour(hour);
                        bubbleProperty.setMinute(minute);
                        bubbleProperty.setType(type);

                        String center = content.getView().getCenter();
                        String centerX = center.split(",")[0];
                        String centerY = center.split(",")[1];
                        bubbleProperty.setCenterX(Float.valueOf(centerX));
                        bubbleProperty.setCenterY(Float.valueOf(centerY));
                        bubbleProperty.setDegree((float) content.getView().getRotation());
                        bubbleProperty.setScaling((float) content.getView().getScale());

                        String size = content.getView().getSize();
                        String width = size.split(",")[0];
                        String height = size.split(",")[1];
                        bubbleProperty.setWidth(Float.valueOf(width));
                        bubbleProperty.setHeight(Float.valueOf(height));

                        addTimeBubble(bubbleId, bubbleProperty);
                    }
                }
                // Tables copy row and column counts, cell data, line styles and colors, and
                // geometry into a TablePropertyModel; applyTableProperty builds the table from it.
                if (type.equals("form")) {
                    TableModel.ContentBeanX content = JSON.parseObject(jsonObject.toString(), TableModel.class).getContent();
                    if (content != null) {
                        TableModel.ContentBeanX.ContentBean contentBean = content.getContent();
                        if (contentBean != null) {
                            TableModel.ContentBeanX.ViewBean view = content.getView();
                            TablePropertyModel tableProperty = new TablePropertyModel();
                            int row = contentBean.getRow();
                            tableProperty.setRow(row);
                            int column = contentBean.getColumn();
                            tableProperty.setColumn(column);
                            tableProperty.setData(contentBean.getData());
                            tableProperty.setItemDataList(contentBean.getItemDataList());
                            tableProperty.setBorderLineStyle(contentBean.getBorderLineStyle());
                            tableProperty.setSeperatorLineStyle(contentBean.getSeperatorLineStyle());
                            tableProperty.setBorderLineColorStyle(contentBean.getBorderLineColorStyle());
                            tableProperty.setSeperatorLineColorStyle(contentBean.getSeperatorLineColorStyle());

                            String viewCenter = view.getCenter();
                            String cx = viewCenter.split(",")[0];
                            String cy = viewCenter.split(",")[1];
                            tableProperty.setCenterX(Float.valueOf(cx));
                            tableProperty.setCenterY(Float.valueOf(cy));

                            String viewSize = view.getSize();
                            double width = Double.valueOf(viewSize.split(",")[0]);
                            double height = Double.valueOf(viewSize.split(",")[1]);
                            tableProperty.setWidth(width);
                            tableProperty.setHeight(height);
                            tableProperty.setScaling(view.getScale());
                            // Any positive saved rotation marks the table as vertical; zero or a
                            // negative value keeps it horizontal.
                            tableProperty.setVertical(view.getRotation() > 0f);

                            applyTableProperty(tableProperty, row, column);
                        }
                    }
                }
                // Pictures reuse their saved image string as the key into photos, so the prefix
                // decides the kind of sticker (QR, barcode, photo or material) in
                // addStickerFromKey.
                if (type.equals("picture")) {
                    ImageModel imageModel = JSON.parseObject(jsonObject.toString(), ImageModel.class);
                    StickerPropertyModel stickerPropertyModel = new StickerPropertyModel();
                    ImageModel.ContentBeanX content = imageModel.getContent();
                    if (content != null) {
                        ImageModel.ContentBeanX.ContentBean contentBean = content.getContent();
                        if (contentBean != null) {
                            String image = contentBean.getImage();
                            stickerPropertyModel.setImage(image);
                            String center = content.getView().getCenter();
                            String centerX = center.split(",")[0];
                            String centerY = center.split(",")[1];
                            stickerPropertyModel.setCenterX(Float.valueOf(centerX));
                            stickerPropertyModel.setCenterY(Float.valueOf(centerY));
                            stickerPropertyModel.setDegree((float) content.getView().getRotation());
                            stickerPropertyModel.setScaling((float) content.getView().getScale());

                            String size = content.getView().getSize();
                            String width = size.split(",")[0];
                            String height = size.split(",")[1];
                            stickerPropertyModel.setWidth(Float.valueOf(width));
                            stickerPropertyModel.setHeight(Float.valueOf(height));

                            addStickerFromKey(photos, stickerPropertyModel, image, contentBean.getImagedirection());
                        }
                    }
                }
                // Materials look up their bitmap in photos by the saved image key; a missing or
                // recycled bitmap adds nothing.
                if (type.equals("material")) {
                    ImageModel imageModel = JSON.parseObject(jsonObject.toString(), ImageModel.class);
                    StickerPropertyModel stickerPropertyModel = new StickerPropertyModel();
                    ImageModel.ContentBeanX content = imageModel.getContent();
                    if (content != null) {
                        ImageModel.ContentBeanX.ContentBean contentBean = content.getContent();
                        if (contentBean != null) {
                            String image = contentBean.getImage();
                            stickerPropertyModel.setImage(image);
                            String center = content.getView().getCenter();
                            String centerX = center.split(",")[0];
                            String centerY = center.split(",")[1];
                            stickerPropertyModel.setCenterX(Float.valueOf(centerX));
                            stickerPropertyModel.setCenterY(Float.valueOf(centerY));
                            stickerPropertyModel.setDegree((float) content.getView().getRotation());
                            stickerPropertyModel.setScaling((float) content.getView().getScale());

                            String size = content.getView().getSize();
                            String width = size.split(",")[0];
                            String height = size.split(",")[1];
                            stickerPropertyModel.setWidth(Float.valueOf(width));
                            stickerPropertyModel.setHeight(Float.valueOf(height));

                            addMaterialSticker(photos, stickerPropertyModel, image);
                        }
                    }
                }
            }
        }
        // Lets the container grow to fit the restored views instead of keeping a fixed height.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
        requestViewsLayout();
    }

    /**
     * Selects the table and updates the arrows, then applies the same relayout rule as
     * onBubbleMove: only while this table is the lowest item above the tool layout.
     */
    public void onTableEdit(TableView tableView) {
        LogUtils.log("TableView.onEdit");
        activateView(tableView);
        clearAll();
        if (tableView.getBottomValue() + 40 < toolsLayout.getTop() && tableView.getBottomValue() + 40 >= computeContentBottom()) {
            requestViewsLayout();
        }
    }

    @Override
    public TableView getTableView() {
        return tableView;
    }

    public void onTableFingerUp(final TableView tableView) {
        LogUtils.log("TableView.onFingerUp："+tableView.getBottomValue());
        requestViewsLayout();
    }

    /**
     * Reflects only the drawing flag set through setDrawing.
     */
    @Override
    public boolean hasChanges() {
        return drawing;
    }

    /**
     * Stores the grid or clears it. A non-null grid hides the tool bar and the bubble input and
     * shows the table input with the cell's text and a placeholder. A null grid returns focus to
     * the bubble input.
     */
    public void onGridSelected(final TableView.Grid grid) {
        selectedGrid = grid;
        if (grid != null) {
            editorTools.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            String placeholder = context.getString(R.string.click_blank_edit);
            tableToolsView.showInput(grid.getDisplayText(), placeholder);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isEditorInactive()) return;

                    // After 300 ms the page scrolls so that the cell sits above the tool area with
                    // one cell height to spare. For example, cell bottom 1200, cell height 80,
                    // scroll height 900 and tools height 250 give y = 630.
                    scrollView.smoothScrollTo(0, grid.getBounds().bottom - scrollView.getHeight() + editorTools.getToolsLayoutHeight() + grid.getBounds().height());
                }
            }, 300);
        } else {
            focusBubbleInput();
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it also change the stacking order
     * used here.
     */
    @Override
    public ArrayList<View> getViews() {
        return views;
    }

    /**
     * Creates the table with the saved orientation, applies the saved properties and posts a
     * refresh event so that the table is redrawn with them.
     */
    public void applyTableProperty(TablePropertyModel model, int row, int column) {
        TableView tableView = addTable(row, column, model.isVertical());
        tableView.setAndroid(androidMode);
        tableView.setTableProperty(model);
        postRefreshEvent(tableView);
    }

    @Override
    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    /**
     * Posts a refresh event, then moves the table to the end of the tracked list; the container
     * order is not changed here.
     */
    public void bringTableToFront(final TableView tableView) {
        postRefreshEvent(tableView);
        int index = views.indexOf(tableView);
        if (index == views.size() - 1) {
            return;
        }
        TableView view = (TableView) views.remove(index);
        views.add(views.size(), view);
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        // A from-user id of 0 returns the bitmap unchanged. Otherwise it is framed between a
        // "from" header and a "to" header of the same width.
        if (editorWidget.getFromUserId() == 0){
            return bitmap;
        }

        Bitmap from = ShareImageRenderer.renderFromHeader(context, bitmap.getWidth(), bottomLayout);
        Bitmap to = ShareImageRenderer.renderToHeader(context, bitmap.getWidth(), editorWidget.getToUserId(), bottomLayout);
        Bitmap resultBitmap = BitmapMerger.mergeBitmaps(from, bitmap, to);

        return resultBitmap;
    }

    /**
     * Renders the time bubble's bitmap from its id and date parts and adds it as type 99, source
     * 3, with stickerId "tb_" plus the id. The model and date are then applied to the bubble that
     * attachView selected.
     */
    public void addTimeBubble(int bubbleId, BubblePropertyModel bubbleModel) {
        addImageSticker(BubbleTimeUtil.getInstance().createBitmapByType(context, bubbleId,
                bubbleModel.getYear(),
                bubbleModel.getMonth(),
                bubbleModel.getDay(),
                bubbleModel.getHour(),
                bubbleModel.getMinute()),
                99, 3, bubbleId, 0, "tb_" + bubbleId);

        if (bubbleView != null) {
            bubbleView.setAndroid(androidMode);
            bubbleView.setBubbleProperty(bubbleModel);
            bubbleView.setDateTime(bubbleModel.getYear(),
                    bubbleModel.getMonth(),
                    bubbleModel.getDay(),
                    bubbleModel.getHour(),
                    bubbleModel.getMinute());
        }
    }

    @Override
    public void applyFilter(final Bitmap previewBitmap, final ImageCallback callback) {
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {

                GetSubscriptionInfoRequest getSubscriptionInfoRequest = new GetSubscriptionInfoRequest();
                getSubscriptionInfoRequest.setSubscriptionId(editorWidget.getSubscriptionModel().getSubscriptionId());
                CommunityApi.getSubscriptionInfo(getSubscriptionInfoRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<SubscriptionInfoModel>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (isEditorInactive()) return;

                        callback.onText(message);
                    }

                    @Override
                    public void onNext(BaseResultEntity<SubscriptionInfoModel> subscriptionModelBaseResultEntity) {
                        if (isEditorInactive()) return;

                        String printlogUrl = subscriptionModelBaseResultEntity.content.getImgPrintLog();

                        Glide.with(context)
                                .load(printlogUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if (isEditorInactive()) return;

                                        Bitmap printlogBitmap = resource;

                                        Bitmap newPrintlogBitmap;
                                        // Stacks the print-log image, a time header, and the
                                        // preview. The header width is the larger of the preview
                                        // and log widths; for example, a 576 px preview and a 384
                                        // px log give a 576 px header.
                                        newPrintlogBitmap = ImageUtils.combine(printlogBitmap, ShareImageRenderer.renderTimeHeader(context, Math.max(previewBitmap.getWidth(),printlogBitmap.getWidth())), true);
                                        newPrintlogBitmap = ImageUtils.combine(newPrintlogBitmap, previewBitmap, true);

                                        callback.onBitmap(newPrintlogBitmap);
                                    }
                                });
                    }
                }));
            }
        });
    }

    @Override
    public void updateTable(TableView tableView, int type) {
        LogUtils.log("TableView.click:onClick, type: "+type);
        if (type == 99) {
            activateView(tableView);
        } else {
            tableView.setInEdit(false);
            focusBubbleInput();
            // When a cell was selected, the selected table is invalidated before the references
            // are cleared so that it is redrawn without the cell selection.
            if(selectedGrid != null){
                View view = this.tableView;
                if(view != null){
                    view.invalidate();
                }
            }
            this.tableView = null;
            this.selectedGrid = null;
        }
        clearAll();
    }

    @Override
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void clearStickers() {
        if (stickerView != null && container.indexOfChild(stickerView) == -1){
            this.stickerView = null;
        }
        if(bubbleView != null && container.indexOfChild(bubbleView) == -1){
            this.bubbleView = null;
        }
        if(tableView != null && container.indexOfChild(tableView) == -1){
            this.tableView = null;
            this.selectedGrid = null;
        }
    }

    @Override
    public void refresh() {
        closeToolPanel(true);
    }

    public void closeToolPanel(boolean skipDrawing) {
        editorWidget.closeToolFragment(skipDrawing);
    }

    @Override
    public BubbleView getBubbleView() {
        return bubbleView;
    }

    @Override
    public TableView addTable(int row, int column, boolean vertical) {
        TableView tableView = new TableView(context, container, row, column, scrollView, vertical);
        tableView.setLocation(computeContentBottom());

        tableView.setCanAutoFront(true);

        // Callbacks that change the table by touch set scrollable to false first. onTableClicked
        // removes the table, onTableMoved goes to onTableEdit, and scaleTextSize asks the editor
        // widget for the font factor of the given type.
        tableView.setOperationListener(new TableView.OperationListener() {
            @Override
            public boolean isHeightLocked() {
                return false;
            }

            @Override
            public void requestDisallowIntercept(View view, boolean drawForCache) {
                editorWidget.setFocusedView(view, drawForCache);
            }

            @Override
            public int computeMaxHeight() {
                return computeContentBottom();
            }

            @Override
            public void onTouchFinished(TableView view) {
                onTableFingerUp(view);
            }

            @Override
            public void onTableMoved(TableView view) {
                scrollable = false;
                onTableEdit(view);
            }

            @Override
            public void onGridSelected(TableView view, TableView.Grid grid) {
                PageEditor.this.onGridSelected(grid);
            }

            @Override
            public void onTableClicked(TableView view) {
                scrollable = false;
                removeTable(view);
            }

            @Override
            public void onTableBroughtFront(TableView view) {
                scrollable = false;
                bringTableToFront(view);
            }

            @Override
            public float scaleTextSize(int type) {
                return editorWidget.getFontSpeed(type);
            }

            @Override
            public void onStateChanged(TableView view, int type) {
                updateTable(view, type);
            }
        });

        attachView(tableView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEditorInactive()) return;

                if (computeContentBottom() >= editorTools.getToolsContainerLayoutTop()) {
                    scrollView.smoothScrollTo(0, container.getMeasuredHeight());
                }
            }
        }, 100);

        return tableView;
    }
    /**
     * Ends editing on all three current selections, then selects the given view according to its
     * class. A null view, or a view of another kind, leaves nothing selected. A selected sticker
     * first triggers showLoading, which closes the filter tool if it is open.
     */
    public void activateView(final View view) {
        if (stickerView != null) {
            showLoading();
            stickerView.setInEdit(false);
            stickerView = null;

        }
        if (bubbleView != null) {
            bubbleView.setInEdit(false);
            bubbleView = null;
        }
        if (tableView != null) {
            tableView.setInEdit(false);
            tableView = null;
        }
        // Exactly one of these checks matches a bubble, table or sticker, because the three fields
        // were cleared above.
        if (view instanceof BubbleView) {
            bubbleView = (BubbleView) view;
            bubbleView.setInEdit(true);
        }
        if (view instanceof TableView) {
            tableView = (TableView) view;
            tableView.setInEdit(true);
        }
        if (view instanceof StickerView) {
            stickerView = (StickerView) view;
            stickerView.setInEdit(true);
        }
        // Clears the cell selection in every tracked table, including a table that has just been
        // activated.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TableView) {
                ((TableView) v).clearSelection();
            }
        }
    }

    @Override
    public TableView.Grid getTableStyle() {
        return selectedGrid;
    }

    @Override
    public void setUndoEnabled(boolean enabled, boolean immediate) {

    }

    @Override
    public boolean canUndo() {
        return scrollable;
    }

    @Override
    public StickerView addSticker(final Bitmap sticker, int type, String stickerId) {
        StickerView stickerView = new StickerView(context);
        stickerView.setType(type);
        stickerView.setImage(sticker);
        stickerView.bindLayouts(container, scrollView);
        stickerView.setStickerId(stickerId);

        stickerView.setCanAutoFront(true);
        stickerView.setOnCropClickListener(editorWidget);
        // While the sticker rebuilds its bitmap, a progress indicator is shown through the
        // widget's presenter when one exists, and hidden on completion.
        stickerView.setRefreshBitmapListener(new StickerView.RefreshBitmapListener() {
            @Override
            public void onStart() {
                if (editorWidget != null) {
                    SubscriptionView presenter = editorWidget.getPresenterOrNull();
                    if (presenter != null) {
                        presenter.progressShow("");
                    }
                }
            }

            @Override
            public void onComplete() {
                if (editorWidget != null) {
                    SubscriptionView presenter = editorWidget.getPresenterOrNull();
                    if (presenter != null) {
                        presenter.progressHide();
                    }
                }
            }
        });
        // The operation listener reports a fixed scale of 0.8 and no fixed height, and hands
        // content-height queries to computeContentBottom. Each callback that changes the page by
        // touch sets scrollable to false before delegating.
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public float getFixedScale() {
                return 0.8F;
            }

            @Override
            public boolean isFixedHeight() {
                return false;
            }

            @Override
            public void onIntercept(View view, boolean drawForCache) {
                editorWidget.setFocusedView(view, drawForCache);
            }

            @Override
            public void onTransform(StickerView stickerView) {
                scrollable = false;
                onStickerMove(stickerView);
            }

            @Override
            public int getContentHeight() {
                return computeContentBottom();
            }

            @Override
            public void onTouchEnd(StickerView stickerView) {
                onStickerFingerUp(stickerView);
            }

            @Override
            public void onMoveEnd(StickerView stickerView) {
                scrollable = false;
                onStickerEdit(stickerView);
            }

            @Override
            public void onCloseClick(StickerView stickerView) {
                scrollable = false;
                removeSticker(stickerView);
            }

            @Override
            public float getStickerScale(String stickerId) {
                // Ids starting with "qr" (both "qr_" and "qrvoice_") use the QR code width; every
                // other id, barcodes and "m_" materials included, uses the image width.
                if (!TextUtils.isEmpty(stickerId) && stickerId.startsWith("qr")) {
                    return PaperWidthUtil.getQrCodeWidth();
                }
                return PaperWidthUtil.getImageWidth();
            }

            @Override
            public void onTouchAction(StickerView stickerView, int type) {
                handleStickerAction(stickerView, type);
            }

            @Override
            public void onFront(StickerView stickerView) {
                scrollable = false;
                bringStickerToFront(stickerView);
            }

        });

        // The offset is computed before attaching, so the sticker is placed below all existing
        // content plus the 40 px margin.
        stickerView.setBitmapWithOffset(sticker, computeContentBottom());

        attachView(stickerView);

        // Same delayed scroll as addBubble and addTable: after 100 ms, if the content reaches the
        // tools container, the page scrolls to the container bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEditorInactive()) return;

                if (computeContentBottom() >= editorTools.getToolsContainerLayoutTop()) {
                    scrollView.smoothScrollTo(0, container.getMeasuredHeight());
                }
            }
        }, 100);
        return stickerView;
    }
}
