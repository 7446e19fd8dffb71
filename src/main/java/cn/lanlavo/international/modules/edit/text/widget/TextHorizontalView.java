/*
 * Splits one text across a horizontal row of fixed-size page views and keeps it paginated as the
 * text, font, text size or page size change. Each page reports back through the item callback.
 * Text that overflows a page is pushed onto the next page, which is created when needed. When a
 * page finishes loading, the empty pages after it are dropped and any queued text size is applied.
 * pagerItems is kept in step with the children of container, so an index into one is used on the
 * other. Repagination gathers all page text and the caret position into the first page and reloads
 * it, while the outer callback shows and hides progress.
 */
package cn.lanlavo.international.modules.edit.text.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import device.DeviceManager;
import app.util.DensityUtils;
import font.FontLoader;
import app.config3.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextHorizontalView extends LinearLayout implements TextHorizontalPagerItemView.ItemCallback {

    /**
     * Text size as a percentage of baseTextSize; for example, 25 with a base of 240 px gives 60
     * px.
     */
    private int textSizePer = 25;
    /**
     * Size percentage requested while a resize was still loading; -1 means nothing is queued.
     */
    private int waittingTextSizePer = -1;
    /**
     * Set while a resize is being repaginated, so further setTextSize calls are queued instead of
     * run.
     */
    private boolean loadingTextSize = false;

    private TextHorizontalViewCallback callback;
    private List<TextHorizontalPagerItemView> pagerItems;
    private LinearLayout container;
    private Typeface typeface;
    private float textSize, baseTextSize;
    private int itemWidth, itemHeight;
    /**
     * Paper length used with the paper width to derive the page width; updatePaperLength only
     * repaginates when this value changes.
     */
    private float paperLength = 210;

    public interface TextHorizontalViewCallback {
        void onTextLengthChanged(int length);
        void progressShow();
        void progressHide();
    }

    public TextHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sums the length of every page; used when a page reports a non-positive length.
     */
    private int getContentLength() {
        int length = 0;
        for (TextHorizontalPagerItemView item : pagerItems)
            length += item.getContentLength();
        return length;
    }

    /**
     * Inserts a new page at index in both the container and pagerItems, or appends it when index
     * is past the end, in which case its stored index becomes the real last position. The page
     * gets the current typeface, text size and content size so it matches its neighbours. Later
     * pages are not renumbered here.
     */
    private TextHorizontalPagerItemView createItemView(int index) {
        TextHorizontalPagerItemView itemView = new TextHorizontalPagerItemView(getContext());
        if (index >= container.getChildCount()) {
            container.addView(itemView);
            index = container.getChildCount() - 1;
            pagerItems.add(itemView);
        } else {
            container.addView(itemView, index);
            pagerItems.add(index, itemView);
        }
        itemView.setItemCallback(this);
        itemView.setIndex(index);
        itemView.setTypeface(typeface);
        itemView.setTextSize(textSize);
        itemView.setContentSize(itemWidth, itemHeight);
        return itemView;
    }

    /**
     * Keeps the proportions of the paper: width = length / width * itemHeight, so 210 / 15 * 600
     * gives 8400.
     */
    private int computeItemWidth(float paperLength, float paperWidth) {
        return Math.round(paperLength / paperWidth * itemHeight);
    }

    public TextHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_text_horizontal, this);
        container = (LinearLayout) findViewById(R.id.ll_container);
        pagerItems = new ArrayList<>();
        // Starts with a 230 dp page height and text size type 2, which also sets the base text
        // size.
        setItemHeight(DensityUtils.dp2px(context, 230.0F), 2);
    }

    /**
     * Renumbers the pages from start onward after an insert or removal, so each stored index
     * matches its position.
     */
    private void updateIndexesFrom(int start) {
        for (int i = start; i < pagerItems.size(); i++)
            pagerItems.get(i).setIndex(i);
    }

    // Applies a text size that was requested while the previous one was still loading
    private void applyWaitingTextSize() {
        // Only acts while a resize is marked loading. Clearing the flag first lets the nested
        // setTextSize run instead of queuing again, and a queued value equal to the current one is
        // dropped.
        if (loadingTextSize) {
            loadingTextSize = false;
            int per = waittingTextSizePer;
            waittingTextSizePer = -1;
            if (per > 0 && per != textSizePer) {
                setTextSize(per);
            }
        }
    }

    @Override
    public void onTextLengthChanged(int length) {
        // A positive length is passed straight through; otherwise the total over all pages is
        // reported.
        if (length > 0)
            callback.onTextLengthChanged(length);
        else
            callback.onTextLengthChanged(getContentLength());
    }

    @Override
    public void onNeedLoad(TextHorizontalPagerItemView item) {
        LogUtils.e("===============加载完整");
        // Once this page is done, the empty pages after it are removed. removeCount corrects the
        // lookup because each removal moves later pages down: with pages 3 and 4 empty out of 5,
        // i=3 removes index 3, then i=4 checks index 3.
        final int index = container.indexOfChild(item);
        int size = container.getChildCount();
        if (index < size - 1) {
            int removeCount = 0;
            for (int i = index + 1; i < size; i++) {
                TextHorizontalPagerItemView itemView = pagerItems.get(i - removeCount);
                if (itemView.isEmpty()) {
                    container.removeViewAt(i - removeCount);
                    pagerItems.remove(i - removeCount);
                    removeCount++;
                }
            }
        }
        callback.progressHide();
        LogUtils.e("===============setTextSize===textSizePer="+textSizePer+"==waittingTextSizePer=="+waittingTextSizePer+"==loadingTextSize=="+loadingTextSize);
        // Repagination has ended, so a size queued during it can now be applied.
        applyWaitingTextSize();
    }

    @Override
    public void onContentSplit(TextHorizontalPagerItemView item, String rnt, int selIndex, boolean newLine) {
        // Text rnt that no longer fits on this page is prepended to the following page, and a new
        // page is created when this one is last.
        int index = pagerItems.indexOf(item);
        TextHorizontalPagerItemView nextItemView;
        if (index == pagerItems.size() - 1) {
            nextItemView = createItemView(index + 1);
        } else {
            nextItemView = pagerItems.get(index + 1);
        }
        nextItemView.prependContent(rnt, selIndex, newLine);
    }

    @Override
    public void onReduceClicked(TextHorizontalPagerItemView item) {
        // The position is captured before the dialog, so the confirmation names page index + 1 and
        // removes that same slot.
        final int index = container.indexOfChild(item);
        if (index < 0) {
            return;
        }
        DialogUtils.showMessageDialog(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.text_print_delete_page_confirm), index + 1), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                container.removeViewAt(index);
                pagerItems.remove(index);
                updateIndexesFrom(index);
            }
        });
    }

    @Override
    public void onAddClicked(TextHorizontalPagerItemView item) {
        // Inserts an empty page directly after the clicked one.
        final int index = container.indexOfChild(item);
        if (index >= 0) {
            createItemView(index + 1);
        }
        updateIndexesFrom(index);
    }

    /**
     * Joins the page texts in page order with no separator.
     */
    public String getContent() {
        StringBuilder contentBuilder = new StringBuilder();
        for (TextHorizontalPagerItemView item : pagerItems)
            contentBuilder.append(item.getContent());
        return contentBuilder.toString();
    }

    public List<EditText> getEditTextList() {
        List<EditText> editTextList = new ArrayList<>();
        for (int i = 0; i < pagerItems.size(); i++) {
            editTextList.add(pagerItems.get(i).getCurrentEditText());
        }
        return editTextList;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public float getPaperLength() { return paperLength; }

    public int getTextSizePer() { return textSizePer; }

    public TextHorizontalPagerItemView getFirstItem() {
        if (container.getChildCount() == 0)
            return createItemView(0);
        return pagerItems.get(0);
    }

    /**
     * Captures every page, rotates each image by 90 degrees and replaces the shared bitmap list in
     * AppConstants.
     */
    public void cacheItemBitmaps() {
        List<Bitmap> cacheBitmaps = new ArrayList<>();
        for (TextHorizontalPagerItemView item : pagerItems) {
            cacheBitmaps.add(BitmapUtils.rotateBitmap(item.captureBitmap(), 90, true));
        }
        AppConstants.bitmapList = cacheBitmaps;
    }

    public void clearItems() {
        pagerItems.clear();
        container.removeAllViews();
    }

    /**
     * Empties the first page and deletes every other page. Because each removal shifts the rest
     * down, i - removeCount is always 1; with 3 pages, index 1 is removed twice.
     */
    public void removeExtraItems() {
        final int size = pagerItems.size();
        if (size > 0) {
            pagerItems.get(0).clearContent();
            int removeCount = 0;
            for (int i = 1; i < size; i++) {
                container.removeViewAt(i - removeCount);
                pagerItems.remove(i - removeCount);
                ++removeCount;
            }
        }
    }

    /**
     * True only when every page reports isEmpty, which includes having no pages at all.
     */
    public boolean isAllLoaded() {
        for (TextHorizontalPagerItemView item : pagerItems) {
            if (!item.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // Collects the text of all pages into the first page so that it is paginated again
    public synchronized boolean submitContent(boolean autoLineFeed) {
        // Returns false when text was found and a reload of the first page was posted, so
        // completion arrives later through onNeedLoad; returns true when there is nothing to
        // reload.
        StringBuilder sb = new StringBuilder();
        int selectorIndex = 0;
        int offset = 0;
        if (pagerItems.size() > 0) {
            if (autoLineFeed) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppUtils.isContextAlive(getContext())) return;
                        callback.progressShow();
                    }
                });
            }
            // Builds the caret offset in the combined text: a page of 10 characters followed by a
            // page with its selector at 3 gives 13. If several pages have a selector, the last one
            // wins.
            for (TextHorizontalPagerItemView item : pagerItems) {
                int selIndex = item.getSelector();
                String s = item.getContent();
                if (selIndex >= 0)
                    selectorIndex = offset + selIndex;
                offset += s.length();
                sb.append(s);
                item.clearContent();
            }
            LogUtils.e("=======content======="+sb);
            final String content = sb.toString();
            final int selIdx = selectorIndex;
            if (!TextUtils.isEmpty(content)) {
                // By now every page has been cleared. The load is posted to run later and is
                // skipped if the context is no longer alive.
                pagerItems.get(0).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppUtils.isContextAlive(getContext())) return;
                        pagerItems.get(0).setContentAndLoad(content, selIdx);
                    }
                });
                return false;
            } else {
                if (autoLineFeed) {
                    callback.progressHide();
                    return true;
                }
            }
        }
        return true;
    }

    public void setCallback(TextHorizontalViewCallback callback) {
        this.callback = callback;
    }

    public void setFont(FontModel fontModel) {
        // A null model, font id -1 or the default font name selects a null typeface; otherwise the
        // font is loaded by name and id. The pages are then repaginated with progress shown.
        if (fontModel == null
                || fontModel.getFontId() == -1
                || fontModel.getFontName().equals(getContext().getString(R.string.def_font)))
            typeface = null;
        else
            typeface = FontLoader.loadTypeface(getContext(), fontModel.getFontName(), fontModel.getFontId());
        for (TextHorizontalPagerItemView item : pagerItems)
            item.setFont(typeface);
        submitContent(true);
    }

    public void setText(String text) {
        TextHorizontalPagerItemView itemView;
        if (pagerItems.size() >= 1)
            itemView = pagerItems.get(0);
        else
            itemView = createItemView(0);
        // Null is treated as empty text, and the caret is placed at the end of the text.
        if (text == null) text = "";
        itemView.setContentAndLoad(text, text.length());
    }

    public synchronized void setTextSize(int per) {
        // Only one resize runs at a time. A call made during it replaces any queued percentage, so
        // only the latest request is applied.
        if (loadingTextSize) {
            waittingTextSizePer = per;
            LogUtils.e("======344=========setTextSize===textSizePer="+textSizePer+"==waittingTextSizePer=="+waittingTextSizePer+"==loadingTextSize=="+loadingTextSize);
            return;
        }
        loadingTextSize = true;
        LogUtils.e("======351=========setTextSize===textSizePer="+textSizePer+"==waittingTextSizePer=="+waittingTextSizePer+"==loadingTextSize=="+loadingTextSize);
        this.textSizePer = per;
        this.textSize = baseTextSize * per / 100.0f;
        for (TextHorizontalPagerItemView item : pagerItems)
            item.setTextSize(textSize);
        // When nothing needed reloading, no onNeedLoad will follow, so the queued size is applied
        // here.
        if (submitContent(false))
            applyWaitingTextSize();
    }

    public void setItemHeight(int itemHeight, int textSizeType) {
        this.itemHeight = itemHeight;
        // The page width here uses the device's paper height as the paper width.
        this.itemWidth = computeItemWidth(paperLength, DeviceManager.getInstance().getPaperHeightMm());
        // The base size fills 80% of one of textSizeType lines: a height of 600 with type 2 gives
        // 240, and 25% of that is 60.
        this.baseTextSize = itemHeight / (textSizeType * 1.0f) * 0.8f;
        this.textSize = baseTextSize * textSizePer / 100;
        LogUtils.e("=======setItemHeight======"+this.itemHeight+"====="+itemHeight);
        if (!pagerItems.isEmpty()) {
            for (TextHorizontalPagerItemView item : pagerItems) {
                item.setTextSize(textSize);
                item.setContentSize(itemWidth, itemHeight);
                item.requestLayout();
            }
        }
    }

    public void updatePaperLength(float paperLength, float paperWidth) {
        // Only a changed length triggers any work; a call that changes only paperWidth has no
        // effect.
        if (this.paperLength != paperLength) {
            this.paperLength = paperLength;
            itemWidth = computeItemWidth(paperLength, paperWidth);
            StringBuilder sb = new StringBuilder();
            int selectorIndex = 0;
            int offset = 0;
            if (pagerItems.size() > 0) {
                callback.progressShow();
                // Gathers the text the same way as submitContent, but also resizes each page to
                // the new width before the first page reloads the combined text.
                for (TextHorizontalPagerItemView item : pagerItems) {
                    int selIndex = item.getSelector();
                    String s = item.getContent();
                    if (selIndex >= 0)
                        selectorIndex = offset + selIndex;
                    offset += s.length();
                    sb.append(s);
                    item.clearContent();
                    item.setContentSize(itemWidth, itemHeight);
                }
                LogUtils.e("=======content======="+sb);
                final String content = sb.toString();
                final int selIdx = selectorIndex;
                if (!TextUtils.isEmpty(content)) {
                    pagerItems.get(0).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.isContextAlive(getContext())) return;
                            pagerItems.get(0).setContentAndLoad(content, selIdx);
                        }
                    });
                } else {
                    callback.progressHide();
                }
            }
        }
    }
}
