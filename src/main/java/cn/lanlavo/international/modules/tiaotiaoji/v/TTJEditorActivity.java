/*
 * Runs an editor for a narrow printable strip held in contentLayout. The user adds free text and
 * emoji images to a horizontal LinearLayout, or loads a server template whose text fields sit on a
 * RelativeLayout over a background image. Free text is a TextView in horizontal mode, or a bitmap
 * drawn column by column into one ImageView in vertical mode. Style, font, size, alignment,
 * direction, length and border changes arrive through the fragment listener methods, update shared
 * fields such as styleFlags, typeface and fontSizePer, and re-render the affected view from them.
 * The children of contentLayout, in order, are what buildTtjModel serializes for drafts and
 * history, what loadFromJson rebuilds, and what print, draft upload and history capture as a
 * bitmap.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.modules.tiaotiaoji.fragment.TextStylePagerFragment;
import cn.lanlavo.international.modules.tiaotiaoji.m.BaseViewModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.EmojiModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.PrintDataDraftTTJModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.ResourceModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TTJModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TTJTemplateListItemModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TemplateDetailRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.TemplateDetailResultModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TemplateTextModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TextModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TextRequestModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.NinePatchChunk;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.OnViewClickListener;
import cn.lanlavo.international.widget.SlowHorizontalScrollView;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import api.service.TtjDraftApi;
import callback.ResultCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import app.font.select.FontSelectListener;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.util.NetworkUtils;
import app.util.TimeFormat;
import app.http.ResponseSubscriber;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import login.manager.LoginManager2;
import app.login2.LoginListenerAdapter;
import mvp.base.BasePresenter;
import app.download.OssClientHolder;
import pc.OssUploader;
import app.download.OssUrlHelper;
import popup.OperatePopupWindow;
import app.preview2.PreviewHelper;
import app.session.UserManager;
import app.textformat.AlignFragment;
import app.textformat.FontStyleFragment;
import toast.ToastUtils;
import app.dialog2.EmojiPickerDialog;
import app.textformat.FontSizeFragment;
import app.dialog2.TextInputDialog;
import osscallback.ImageSaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Implements the listener interfaces of the font size, font, font style and alignment fragments.
 * Those fragments read the current values through the getters here and push changes through the
 * matching setters, so the activity fields are the single place where text styling lives.
 */
public class TTJEditorActivity extends MvpActivity implements View.OnClickListener, FontSizeFragment.FontSizeListener, FontSelectListener, FontStyleFragment.FontStyleListener, AlignFragment.AlignListener {

    /**
     * Created lazily by getFontModel with id -1 and an empty name, and replaced only by
     * onFontSelected.
     */
    private FontModel fontModel;

    /**
     * Stored together with a font selection and handed back to the font picker through
     * getPageIndex.
     */
    private int pageIndex = 0;

    /**
     * A percentage. Horizontal text is sized fontSizePer / 1.66 / lineCount sp, so 100 with two
     * lines gives about 30.1 sp.
     */
    private int fontSizePer = 100;
    /**
     * Shared by the horizontal TextView paint and the vertical bitmap paint. buildTtjModel writes
     * them into every text entry, and loadTextModels restores them from the text entries it reads.
     */
    private boolean[] styleFlags = new boolean[3];//加粗，斜体，下划线
    /**
     * showTextBox treats any value other than 1 or 2 as left aligned. onAlignSelected has no
     * default case and leaves the gravity unchanged for such values.
     */
    private int textAlignment = 0;//0左对齐，1居中，2右对齐

    /**
     * Starts as the bundled simhei asset in initData. It is replaced by a font selection or by a
     * draft's font name, and is applied to both text representations.
     */
    Typeface typeface;

    private SlowHorizontalScrollView scrollView;
    /**
     * The printable strip: its child order is the print order, and its width is set by setLength.
     */
    private LinearLayout contentLayout;

    /**
     * The single view holding vertical free text, tagged 1232 under ttj_imageview_tag. It keeps
     * the source string under ttj_imageview_value so the text can be re-rendered after a style,
     * font or direction change.
     */
    private ImageView selectedImageView;
    /**
     * The single horizontal free-text view. It is created once and reused, even after it has been
     * removed from contentLayout.
     */
    private TextView textView;

    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivDelete;

    /**
     * Runs delayed UI work. onDestroy removes all its pending callbacks and messages.
     */
    private MessageHandler handler;
    /**
     * Either "normal" (the default) or "template". It drives toolbar visibility, the first-run
     * guide and the draft model's type.
     */
    private String type;

    private TextStylePagerFragment stylePagerFragment;

    /**
     * Strip length in millimetres, where 0 means the strip wraps its content. When positive it
     * also limits the horizontal text view's lines.
     */
    int length = 0;
    /**
     * Retry budget for loading a remote border. applyBorder sets it to 10, each load result
     * decrements it, and -2 marks a nine-patch that was applied.
     */
    int loadingCount = 0;
    private TextInputDialog inputDialog;

    /**
     * Border of the current strip. buildTtjModel saves it into drafts and loadTextModels restores
     * it.
     */
    ResourceModel border;
    private GetThemesResult themeResult;
    private int mode = 1;
    private ImageView ivSave;

    Timer timer = new Timer();

    //模板详情
    private TemplateDetailResultModel detailResult = null;
    /**
     * The emoji view last created or tapped. While it is selected, showEmoji swaps its picture
     * instead of appending a new emoji.
     */
    private ImageView currentImageView;
    /**
     * Set to null before the picker opens for a new emoji, and to the tapped emoji when the picker
     * reopens for an existing one. getEmojiModel exposes it.
     */
    EmojiModel emojiModel;
    private View bgView;

    /**
     * Scale from template pixels to screen pixels: 66 dp divided by the template background
     * height. With 66 dp at 198 px and a 396 px background, the ratio is 0.5.
     */
    private float ratio;

    /**
     * About 1.1667. It multiplies a field's box size to get its text size.
     */
    private float lineSpacing = 7f / 6f;

    /**
     * Shared paint for every vertical bitmap render, created in findViewById. Each render sets
     * size, colour and style on it again, so earlier renders leave nothing behind that a later one
     * relies on.
     */
    private TextPaint textPaint;

    /**
     * Line count of the last rendered free text. setFontSize and setLength read it to divide the
     * size and choose the line limit.
     */
    private int lineCount;

    private PaperTypesResult paperType;
    /**
     * Server id of the draft being edited, where 0 means none yet. It is set from a reloaded draft
     * and from the save response, and goes back to 0 when the strip becomes empty.
     */
    private long textId = 0;

    /**
     * Opens the text input dialog 10 ms later, seeded with the current free text, and on confirm
     * sends the text to the vertical or horizontal renderer. The early return keeps a second
     * dialog from opening while one is visible.
     */
    private void showTextInputDialog() {
        if (inputDialog != null && inputDialog.isVisible()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                inputDialog = TextInputDialog.newInstance();
                inputDialog.show(getSupportFragmentManager(), TextInputDialog.class.getSimpleName());
                // In vertical mode, a detached text image (for example, after it was deleted) has
                // its stored string cleared so the dialog starts empty. An attached one seeds the
                // dialog with its stored string.
                if (stylePagerFragment.isVertical()) {
                    if (selectedImageView != null) {
                        if (selectedImageView.getParent() != contentLayout) {
                            selectedImageView.setTag(R.id.ttj_imageview_value, "");
                        } else {
                            Object valueTag = selectedImageView.getTag(R.id.ttj_imageview_value);
                            if (valueTag instanceof String) {
                                String valueTag2String = (String) valueTag;
                                inputDialog.setInitialText(valueTag2String);
                            }
                        }
                    }
                } else {
                    if (textView != null) {
                        // A detached horizontal view is reset to empty. An attached one is marked
                        // selected so that showTextBox finds it with getSelectedIndex and puts it
                        // back at the same position.
                        if (textView.getParent() != contentLayout) {
                            textView.setSelected(false);
                            textView.setText("");
                        } else {
                            textView.setSelected(true);
                        }
                        inputDialog.setInitialText(textView.getText().toString());
                    }
                }
                inputDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = inputDialog.getText();
                        // More than two lines is refused with a toast, and the dialog stays open.
                        // Because String.split drops trailing empty strings, "a\nb\n" counts as
                        // two lines and is accepted, while "a\nb\nc" counts as three and is
                        // refused.
                        String[] split = text.split("\n");
                        if (split.length > 2) {
                            ToastUtils.showMessage(TTJEditorActivity.this, getString(R.string.ttj_text_input_line_limited));
                        } else {
                            inputDialog.dismiss();

                            if (stylePagerFragment.isVertical()) {
                                // Passing -1 means append a new view, or keep the position of one
                                // already attached.
                                showVerticalTextImage(text, -1);
                            } else {
                                showTextBox(text, -1);
                            }
                        }
                    }
                });
            }
        }, 10);
    }


    /**
     * Edits one template field 100 ms later, seeded with the field's TemplateTextModel text.
     * Newlines are stripped from the result, so a field always receives a single line.
     */
    private void showEditTextDialog(View clickedView) {
        if (inputDialog != null && inputDialog.isVisible()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                inputDialog = TextInputDialog.newInstance();
                if (clickedView != null) {
                    Object objectTag = clickedView.getTag(R.id.object_model);
                    if (objectTag instanceof TemplateTextModel) {
                        inputDialog.setInitialText(((TemplateTextModel) objectTag).getText());
                    }
                }
                inputDialog.show(getSupportFragmentManager(), TextInputDialog.class.getSimpleName());
                inputDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = inputDialog.getText().replaceAll("\n", "");
                        if (clickedView != null) {
                            if (clickedView instanceof TextView) {
                                final TextView textView = (TextView) clickedView;
                                Object objectTag = clickedView.getTag(R.id.object_model);
                                if (objectTag instanceof TemplateTextModel) {
                                    TemplateTextModel templateTextModel = (TemplateTextModel) objectTag;
                                    templateTextModel.setText(text);
                                    textView.setText(text);
                                    // The field's box in screen pixels, from the template size
                                    // times ratio.
                                    int maxWidth = (int) (templateTextModel.getWidth() * ratio);
                                    int maxHeight = (int) (templateTextModel.getHeight() * ratio);
                                    // For a positive numberOfLine, the size comes from the box
                                    // height and then drops 1 px at a time until the text width
                                    // plus a third of the size fits the width, never going below
                                    // 10. For example, starting at 40 px in a 200 px box, a
                                    // measured width of 230 makes the loop try 39, 38 and so on
                                    // until measure + size/3 <= 200.
                                    if (templateTextModel.getNumberOfLine() > 0) {
                                        // maxHeight already includes ratio, and ratio multiplies
                                        // it again here. With height 60 and ratio 0.5: maxHeight =
                                        // 30, and the size is 30 × 0.5 × 1.1667 = 17 px.
                                        int textSize = (int) (maxHeight * ratio * lineSpacing);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                        Paint paint = textView.getPaint();
                                        float measureText = paint.measureText(text);
                                        if (measureText > maxWidth) {
                                            int newTestSize = textSize;
                                            while (newTestSize > 10) {
                                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTestSize);
                                                float onlyMeasureText = paint.measureText(text);
                                                if (onlyMeasureText + (newTestSize / 3) <= maxWidth) {
                                                    break;
                                                }
                                                newTestSize--;
                                            }
                                        }
                                    } else {
                                        // For a zero or negative numberOfLine, the size comes from
                                        // the box width instead, with no fitting loop.
                                        int textSize = (int) (maxWidth * ratio * lineSpacing);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                    }
                                }
                            } else if (clickedView instanceof ImageView) {
                                // A field shown as an image is redrawn as a bitmap on a worker
                                // thread. The progress indicator stays up until the bitmap is set
                                // on the UI thread.
                                final ImageView imageTarget = (ImageView) clickedView;
                                Object objectTag = clickedView.getTag(R.id.object_model);
                                if (objectTag instanceof TemplateTextModel) {
                                    progressShow();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TemplateTextModel templateTextModel = (TemplateTextModel) objectTag;
                                            templateTextModel.setText(text);
                                            // This value is passed to renderTextBitmap as its text
                                            // size: the field height scaled twice by ratio and
                                            // then by the line-spacing factor.
                                            int reWidth = (int) (templateTextModel.getHeight() * ratio * lineSpacing);
                                            final Bitmap bitmap = renderTextBitmap(templateTextModel, text, reWidth);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isActivityInactivation()) {
                                                        return;
                                                    }
                                                    imageTarget.setImageBitmap(bitmap);
                                                    progressHide();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }
                        }
                        // The dialog closes after every confirm, including when the clicked view
                        // held no TemplateTextModel.
                        inputDialog.dismiss();
                    }
                });
            }
        }, 100);
    }

    /**
     * Opens the history/draft list with the current paper type. Its result comes back as request
     * 1020 in onActivityResult: type 0 carries history JSON and type 1 carries a draft.
     */
    private void openHistory() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaperTypesResult.class.getSimpleName(), paperType);
        startActivityForResult(TTJHistoryActivity.class, bundle, 1020, R.anim.push_top_in, R.anim.push_bottom_out);
    }

    /**
     * Builds a template strip. On a worker thread it computes ratio, creates a RelativeLayout
     * sized to the scaled background, and adds one view per "text" entry. On the UI thread it
     * loads the background and then replaces all of contentLayout's children with the layout. The
     * progress indicator is hidden when the resultModel is null or when the background load
     * succeeds or fails.
     */
    private void loadTemplateDetail(final TemplateDetailResultModel resultModel) {
        if (resultModel == null) {
            progressHide();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (isActivityInactivation()) {
                    return;
                }
                // The template is fitted to a 66 dp tall strip: ratio is 66 dp in pixels divided
                // by the background height. The field sizes and positions below all scale by this
                // value.
                ratio = DensityUtils.dpToPx(TTJEditorActivity.this, 66) * 1.0f / (resultModel.getImgBgHeight() * 1.0f);
                LogUtils.debug("rowan  ratioTemplate " + ratio);
                final RelativeLayout layout = new RelativeLayout(TTJEditorActivity.this);
                layout.setLayoutParams(new RelativeLayout.LayoutParams((int) (resultModel.getImgBgWidth() * ratio), DensityUtils.dpToPx(TTJEditorActivity.this, 66)));
                // The tag lets buildTtjModel find the template and store it as the draft's scene.
                layout.setTag(R.id.object_model, resultModel);
                String url = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(resultModel.getImgBg()));

                TTJEditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) {
                            return;
                        }
                        Glide.with(TTJEditorActivity.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (isActivityInactivation()) {
                                    return;
                                }
                                progressHide();
                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                if (isActivityInactivation()) {
                                    return;
                                }
                                LogUtils.debug("rowan bitmap.width2 " + bitmap.getWidth());
                                LogUtils.debug("rowan bitmap.height2 " + bitmap.getHeight());
                                // The downloaded background is scaled by the same ratio so it
                                // matches the layout's size.
                                if (ratio > 0) {
                                    bitmap = BitmapUtils.scaleBitmap(bitmap, ratio, false);
                                }
                                LogUtils.debug("rowan bitmap.width2 " + bitmap.getWidth());
                                LogUtils.debug("rowan bitmap.height2 " + bitmap.getHeight());
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                layout.setBackground(bitmapDrawable);
                                progressHide();
                            }
                        });
                    }
                });

                ArrayList<BaseViewModel<TemplateTextModel>> data = resultModel.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        BaseViewModel<TemplateTextModel> baseViewModel = data.get(i);
                        // Only "text" entries become views. Direction 1 gives a rendered bitmap in
                        // an ImageView, which is skipped if renderTextBitmap returned null; any
                        // other direction gives a TextView.
                        if ("text".equals(baseViewModel.getType())) {
                            TemplateTextModel textModel = baseViewModel.getContent();
                            if (textModel.getDirection() == 1) {
                                ImageView textView2 = createImageTextView(layout, textModel, ratio);
                                if (textView2 != null) {
                                    layout.addView(textView2);
                                }
                            } else {
                                TextView textView2 = createTextView(layout, textModel, ratio);
                                layout.addView(textView2);
                            }
                        }
                    }
                }
                TTJEditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) {
                            return;
                        }
                        // Any free text or emoji already on the strip is discarded when the
                        // template layout is added.
                        contentLayout.removeAllViews();
                        contentLayout.addView(layout);
                        updateSaveButton();
                    }
                });
            }
        }).start();
    }


    /**
     * 显示文字
     *
     * @param content 文字
     * @param idx     插入的位置
     */
    private void showTextBox(String content, int idx) {
        // The move and delete icons return to their inactive state because the view being shown is
        // deselected further down.
        resetToolbarIcons();

        // Empty content removes the existing view and returns. The field still holds the view, so
        // a later call with text puts it back.
        if (TextUtils.isEmpty(content) && textView != null) {
            contentLayout.removeView(textView);
            return;
        }
        content = content == null ? "" : content;
        // An empty string splits into one element, and lineCount is at least 1, so the size
        // divisions below never divide by zero.
        String[] split = content.split("\n");
        lineCount = split.length;
        if (lineCount <= 1) {
            lineCount = 1;
        }

        if (textView == null) {
            textView = new TextView(this);
            textView.setText(content);
            textView.setBackgroundResource(R.drawable.selector_ttj_icon_bg);
            textView.setSelected(false);
            textView.setPadding(10, 0, 10, 0);
            textView.setIncludeFontPadding(false);
            textView.setTextColor(getResources().getColor(R.color.black));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            // Size example: fontSizePer 100 with one line gives 100 / 1.66 ≈ 60.2 sp, and with two
            // lines about 30.1 sp.
            textView.setTextSize(fontSizePer / 1.66f / lineCount);
            if (idx >= 0) {
                contentLayout.addView(textView, idx);
            } else {
                contentLayout.addView(textView);
            }
            // The first tap selects the text and deselects every other child. A tap on the already
            // selected text opens the input dialog.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!textView.isSelected()) {
                        clearSelectionState();
                        textView.setSelected(true);
                        updateMoveButtons();
                    } else {
                        resetPendingSelection();
                        showTextInputDialog();
                    }
                }
            });
        } else {
            textView.setText(content);
            textView.setTextSize(fontSizePer / 1.66f / lineCount);
            // An attached view is removed and re-added at the index of the selected child, so a
            // selected text at index 2 stays at 2. If nothing is selected, the text moves to the
            // end of the strip.
            if (textView.getParent() == contentLayout) {
                int index = getSelectedIndex();
                contentLayout.removeView(textView);
                if (index >= 0) {
                    contentLayout.addView(textView, index);
                } else {
                    contentLayout.addView(textView);
                }
            } else {
                if (idx >= 0) {
                    contentLayout.addView(textView, idx);
                } else {
                    contentLayout.addView(textView);
                }
            }
            textView.setSelected(false);
        }
        // The line limit applies only when the strip has a fixed length: one line for single-line
        // text, or up to five lines with wrapping allowed.
        if (length > 0) {
            if (lineCount <= 1) {
                textView.setMaxLines(1);
            } else {
                textView.setMaxLines(5);
                textView.setEllipsize(null);
                textView.setHorizontallyScrolling(false);
            }
        }

        Typeface old;
        old = textView.getTypeface();
        if (old != typeface) {
            textView.setTypeface(typeface);
        }
        // Style is written straight onto the view's paint. Italic is a -0.2 horizontal skew rather
        // than an italic typeface.
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(styleFlags[0]);//加粗
        paint.setTextSkewX(styleFlags[1] ? -0.2f : 0); // 斜体
        paint.setUnderlineText(styleFlags[2]); // 下滑线
        switch (textAlignment) {
            case 1:
                textView.setGravity(Gravity.CENTER);
                break;
            case 2:
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            case 0:
            default:
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
        }

        // Scrolling is deferred inside scrollToSelected so the new or moved view has a position by
        // then.
        scrollToSelected();
        updateSaveButton();
    }


    /**
     * Renders vertical free text into one bitmap and shows it in the shared selectedImageView.
     * Each input line becomes a column of square glyph cells. The bitmap is turned a quarter turn
     * and scaled to at most 60 dp tall. Empty content returns without changing anything.
     */
    private void showVerticalTextImage(String content, int idx) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        resetToolbarIcons();

        // The glyph size is the strip height minus 15 dp. With a 195 px strip and 15 dp at 45 px,
        // glyphs are drawn at 150 px.
        int wordWidth = contentLayout.getHeight();
        int wordHeight = DensityUtils.dpToPx(this, 15);

        wordWidth = wordWidth - wordHeight;

        textPaint.setTextSize(wordWidth);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);

        // The width of one CJK glyph is used as the side of every square cell, so mixed scripts
        // all occupy the same grid.
        int textWidth = (int) textPaint.measureText("我");
        int textHeight = textWidth;

        // Bold, skew and underline are set after the cell size is measured, so they do not change
        // the grid.
        textPaint.setFakeBoldText(styleFlags[0]);//加粗
        textPaint.setTextSkewX(styleFlags[1] ? -0.2f : 0); // 斜体
        textPaint.setUnderlineText(styleFlags[2]); // 下滑线


        String[] multiLine = content.split("\n");

        lineCount = multiLine.length > 0 ? multiLine.length : 1;

        // The longest line sets the bitmap height, because each line is laid out down one column.
        int maxWordCount = multiLine.length > 0 ? multiLine[0].length() : 0;
        for (int i = 0; i < multiLine.length; i++) {
            String column = multiLine[i];
            if (maxWordCount < column.length()) {
                maxWordCount = column.length();
            }
        }

        // Example with lines "ab" and "cde", a 150 px text size and 5 dp at 15 px: height = 3 ×
        // 150 + 15 = 465, and width = 150 × 2 + 15 = 315.
        wordHeight = maxWordCount * textHeight + DensityUtils.dpToPx(this, 5);
        wordWidth = wordWidth * multiLine.length + DensityUtils.dpToPx(this, 5);


        Bitmap textBitmap = Bitmap.createBitmap(wordWidth, wordHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        //----------------------------------------------------------文字
        int row = 0;
        int cell = 0;

        // Line y is drawn in the column starting at x = textWidth × y. Character i sits at top =
        // textHeight × i, is centred horizontally in its cell, and uses a baseline from
        // computeBaseline.
        for (int y = 0; y < multiLine.length; y++) {
            String line = multiLine[y];
            for (int i = 0; i < line.length(); i++) {
                String onlyChar = String.valueOf(line.charAt(i));
                row = textWidth * y;
                cell = textHeight * i;
                RectF rect = new RectF(row, cell, row + textPaint.measureText(String.valueOf(onlyChar)), cell + textHeight);
                float baseline = computeBaseline(textPaint, rect);
                canvas.drawText(String.valueOf(onlyChar), rect.centerX(), baseline, textPaint);
            }
        }

        // captureContentBitmap later rotates the whole strip by +90, which cancels this -90 turn
        // in the printed image.
        textBitmap = BitmapUtils.rotateBitmap(textBitmap, -90, true);

        int height = textBitmap.getHeight();

        int crop = DensityUtils.dpToPx(this, 60);


        float rotateRatio = 1.0f;
        float imageRatio;
        // Tall bitmaps shrink to fit 60 dp, while shorter ones keep scale 1. With 60 dp at 180 px
        // and a 450 px bitmap, the scale is 180 / 450 = 0.4.
        if (height >= crop) {
            imageRatio = crop * 1.0f / height;
        } else {
            imageRatio = 1.0f;
        }
        if (imageRatio > 0) {
            rotateRatio = imageRatio;
        }
        LogUtils.debug("rotate" + rotateRatio);
        textBitmap = BitmapUtils.scaleBitmap(textBitmap, rotateRatio, true);

        // The view is created only once: tag 1232, a fixed 65 dp height and wrapped width.
        if (selectedImageView == null) {
            selectedImageView = new ImageView(this);
            selectedImageView.setTag(R.id.ttj_imageview_tag, 1232);
            selectedImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectedImageView.setBackgroundResource(R.drawable.selector_ttj_icon_bg);
            currentImageView = selectedImageView;
            int maxHeight = DensityUtils.dpToPx(this, 65);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxHeight);
            selectedImageView.setLayoutParams(lp);
        }
        // The view is inserted only when it is detached. An attached view keeps its position, and
        // only its bitmap and stored text change.
        if (selectedImageView.getParent() != contentLayout) {
            if (idx >= 0) {
                contentLayout.addView(selectedImageView, idx);
            } else {
                contentLayout.addView(selectedImageView);
            }
        }
        // The original string is stored so toggleStyle, onFontSelected, toggleDirection and
        // buildTtjModel can use it again without reading pixels.
        selectedImageView.setTag(R.id.ttj_imageview_value, content);
        selectedImageView.setSelected(false);
        selectedImageView.setImageBitmap(textBitmap);
        LogUtils.debug("bitmap" + textBitmap.getHeight());
        LogUtils.debug("imageHeight" + selectedImageView.getHeight());
        scrollToSelected();

        // The listener is attached again on each render, with the same rule: the first tap
        // selects, and a tap on the selected view edits.
        selectedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedImageView.isSelected()) {
                    clearSelectionState();
                    selectedImageView.setSelected(true);
                    updateMoveButtons();
                } else {
                    resetPendingSelection();
                    showTextInputDialog();
                }
            }
        });
        updateSaveButton();
    }

    /**
     * Draws a template field's text as a column bitmap, using the same grid as
     * showVerticalTextImage, in the template colour with imageHeight as the text size. It returns
     * null only for a null model. The bitmap width here comes from the measured cell size times
     * the number of lines.
     */
    private Bitmap renderTextBitmap(TemplateTextModel templateTextModel, String content, int imageHeight) {
        if (templateTextModel == null) {
            return null;
        }
        textPaint.setTextSize(imageHeight);
        if (TextUtils.isEmpty(templateTextModel.getColor())) {
            textPaint.setColor(Color.BLACK);
        } else {
            textPaint.setColor(Color.parseColor(templateTextModel.getColor()));
        }
        if (templateTextModel.getBold() == 1) {
            textPaint.setFakeBoldText(true);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);

        int textWidth = (int) textPaint.measureText("我");
        int textHeight = textWidth;

        // These editor-wide flags are written after the template's bold setting, so they decide
        // the final paint state.
        textPaint.setFakeBoldText(styleFlags[0]);//加粗
        textPaint.setTextSkewX(styleFlags[1] ? -0.2f : 0); // 斜体
        textPaint.setUnderlineText(styleFlags[2]); // 下滑线


        String[] multiLine = content.split("\n");

        lineCount = multiLine.length > 0 ? multiLine.length : 1;

        int maxWordCount = multiLine[0].length();
        for (int i = 0; i < multiLine.length; i++) {
            String column = multiLine[i];
            if (maxWordCount < column.length()) {
                maxWordCount = column.length();
            }
        }

        // Example with one line of four characters, a 40 px cell and 5 dp at 15 px: bitmap height
        // = 4 × 40 + 15 = 175, and width = 1 × 40 + 15 = 55.
        int wordHeight = maxWordCount * textHeight + DensityUtils.dpToPx(this, 5);
        int wordWidth = multiLine.length * textHeight + DensityUtils.dpToPx(this, 5);


        Bitmap textBitmap = Bitmap.createBitmap(wordWidth, wordHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        //----------------------------------------------------------文字
        int row = 0;
        int cell = 0;

        for (int y = 0; y < multiLine.length; y++) {
            String line = multiLine[y];
            for (int i = 0; i < line.length(); i++) {
                String onlyChar = String.valueOf(line.charAt(i));
                row = textWidth * y;
                cell = textHeight * i;
                RectF rect = new RectF(row, cell, row + textPaint.measureText(String.valueOf(onlyChar)), cell + textHeight);
                float baseline = computeBaseline(textPaint, rect);
                canvas.drawText(String.valueOf(onlyChar), rect.centerX(), baseline, textPaint);
            }
        }

        textBitmap = BitmapUtils.rotateBitmap(textBitmap, -90, true);

        int height = textBitmap.getHeight();

        // The height limit here is imageHeight treated as dp, so the scale only drops below 1 when
        // the turned bitmap is at least that tall.
        int crop = DensityUtils.dpToPx(this, imageHeight);


        float rotateRatio = 1.0f;
        float imageRatio;
        if (height >= crop) {
            imageRatio = crop * 1.0f / height;
        } else {
            imageRatio = 1.0f;
        }
        if (imageRatio > 0) {
            rotateRatio = imageRatio;
        }
        LogUtils.debug("rotate" + rotateRatio);
        textBitmap = BitmapUtils.scaleBitmap(textBitmap, rotateRatio, true);
        return textBitmap;
    }


    /**
     * Serializes the strip by walking the children in display order. Tag 1231 images become
     * "image" entries, the vertical text image (tag 1232) and the horizontal text view become
     * "text" entries, and a template RelativeLayout becomes the scene. It returns null for an
     * empty strip, and every caller then skips the save.
     */
    private TTJModel<Object> buildTtjModel() {
        int count = contentLayout.getChildCount();
        if (count <= 0) {
            return null;
        }
        TTJModel<Object> ttjModel = new TTJModel<>();
        ArrayList<BaseViewModel<Object>> data = new ArrayList<>();
        ttjModel.setData(data);

        ttjModel.setType(type);
        ttjModel.setLength(length);
        ttjModel.setDirection(stylePagerFragment.isVertical() ? 1 : 0);
        ttjModel.setBorder(border);

        for (int i = 0; i < count; i++) {
            View view = contentLayout.getChildAt(i);

            if (view instanceof ImageView) {
                Object tagValue = view.getTag(R.id.ttj_imageview_tag);
                if (tagValue instanceof Integer) {
                    int tagValueInt = (int) tagValue;
                    if (1231 == tagValueInt) {
                        BaseViewModel<Object> baseViewModel = new BaseViewModel<>();
                        baseViewModel.setType("image");
                        Object objectTag = view.getTag(R.id.ttj_emoji_model);
                        if (objectTag instanceof EmojiModel) {
                            EmojiModel emojiModel = (EmojiModel) objectTag;
                            // Local emojis (negative group id) are shown from a resource id, but
                            // the draft stores the array index. A name such as "localEmoji_5",
                            // written by loadTextModels, becomes emotionId 5 and name "localEmoji"
                            // in a copy, so the displayed tag keeps its resource id.
                            if (emojiModel.getGroupId() < 0) {
                                EmojiModel localEmoji = new EmojiModel();
                                localEmoji.setGroupId(emojiModel.getGroupId());
                                localEmoji.setName(emojiModel.getName());
                                localEmoji.setEmotionId(emojiModel.getEmotionId());

                                String name = localEmoji.getName();
                                int index = name.indexOf("_");
                                int beginIndex = ++index;
                                if (beginIndex > name.length()) {
                                    continue;
                                }
                                localEmoji.setEmotionId(Integer.parseInt(name.substring(beginIndex, name.length())));
                                localEmoji.setName("localEmoji");
                                baseViewModel.setContent(localEmoji);
                            } else {
                                baseViewModel.setContent(emojiModel);
                            }
                        }
                        // The entry is added even when the view has no EmojiModel tag, in which
                        // case its content stays null.
                        data.add(baseViewModel);
                    } else if (1232 == tagValueInt) {
                        BaseViewModel<Object> baseViewModel = new BaseViewModel<>();
                        baseViewModel.setType("text");
                        Object valueTag = view.getTag(R.id.ttj_imageview_value);
                        // Each text entry carries the current editor-wide style, font, size and
                        // alignment, not per-view values, because there is only one free-text
                        // element.
                        if (valueTag instanceof String) {
                            TextRequestModel textRequest = new TextRequestModel();
                            textRequest.setContent((String) valueTag);
                            // A font name of ".ttf" is stored as an empty name.
                            textRequest.setFontName(".ttf".equals(getFontModel().getFontName()) ? "" : getFontModel().getFontName());
                            textRequest.setBlod(styleFlags[0] ? 1 : 0);
                            textRequest.setItalic(styleFlags[1] ? 1 : 0);
                            textRequest.setUnderline(styleFlags[2] ? 1 : 0);
                            textRequest.setFontSizePer(fontSizePer);
                            textRequest.setTextAlignment(textAlignment);
                            baseViewModel.setContent(textRequest);
                            data.add(baseViewModel);
                        }
                    }
                }
            } else if (view == textView) {
                BaseViewModel<Object> baseViewModel = new BaseViewModel<>();
                baseViewModel.setType("text");
                TextRequestModel textRequest = new TextRequestModel();
                textRequest.setContent(textView.getText().toString());
                textRequest.setFontName(".ttf".equals(getFontModel().getFontName()) ? "" : getFontModel().getFontName());
                textRequest.setBlod(styleFlags[0] ? 1 : 0);
                textRequest.setItalic(styleFlags[1] ? 1 : 0);
                textRequest.setUnderline(styleFlags[2] ? 1 : 0);
                textRequest.setFontSizePer(fontSizePer);
                textRequest.setTextAlignment(textAlignment);
                baseViewModel.setContent(textRequest);
                data.add(baseViewModel);
            } else if (view instanceof RelativeLayout) {
                Object objectTag = ((RelativeLayout) view).getTag(R.id.object_model);
                if (objectTag instanceof TemplateDetailResultModel) {
                    TemplateDetailResultModel model = (TemplateDetailResultModel) objectTag;
                    ttjModel.setScene(model);
                }
            }
        }

        return ttjModel;
    }

    /**
     * The save icon turns dark whenever the strip has any child.
     */
    private void updateSaveButton() {
        int count = contentLayout.getChildCount();
        if (count > 0) {
            ivSave.setImageResource(R.drawable.icon_label_save_black);
        } else {
            ivSave.setImageResource(R.drawable.icon_label_save_gray);
        }
    }

    /**
     * The move icons show which moves are possible. Both arrows are inactive when nothing is
     * selected or there is a single child, left is inactive at index 0, and right is inactive at
     * the last index.
     */
    private void updateMoveButtons() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex < 0) {
            ivDelete.setImageResource(R.drawable.label_icon_delete);
            ivLeft.setImageResource(R.drawable.label_icon_left);
            ivRight.setImageResource(R.drawable.label_icon_right);
        } else {
            ivDelete.setImageResource(R.drawable.label_icon_delete_active);
            if (contentLayout.getChildCount() == 1) {
                ivLeft.setImageResource(R.drawable.label_icon_left);
                ivRight.setImageResource(R.drawable.label_icon_right);
            } else {
                if (selectedIndex == 0) {
                    ivLeft.setImageResource(R.drawable.label_icon_left);
                    ivRight.setImageResource(R.drawable.label_icon_right_active);
                } else if (selectedIndex == contentLayout.getChildCount() - 1) {
                    ivLeft.setImageResource(R.drawable.label_icon_left_active);
                    ivRight.setImageResource(R.drawable.label_icon_right);
                } else {
                    ivLeft.setImageResource(R.drawable.label_icon_left_active);
                    ivRight.setImageResource(R.drawable.label_icon_right_active);
                }
            }
        }
    }

    /**
     * The view is deselected before it is removed. Emptying the strip resets textId, so the next
     * save is sent with textId 0.
     */
    private void deleteSelected() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex >= 0) {
            View view = contentLayout.getChildAt(selectedIndex);
            view.setSelected(false);
            contentLayout.removeView(view);
            updateMoveButtons();
            updateSaveButton();
            if (contentLayout.getChildCount() < 1) {
                textId = 0;
            }
        }
    }

    /**
     * Moves the selected child one place left. Index 0 or no selection does nothing, and the view
     * keeps its selected state so the icons and scroll follow it.
     */
    private void moveLeft() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex <= 0) {
            return;
        }
        View view = contentLayout.getChildAt(selectedIndex);
        contentLayout.removeViewAt(selectedIndex);
        contentLayout.addView(view, selectedIndex - 1);
        updateMoveButtons();
        scrollToSelected();
    }

    /**
     * count is the last index. With three children, a selection at 1 moves to 2, while a selection
     * at 2 (or none) returns without moving.
     */
    private void moveRight() {
        int selectedIndex = getSelectedIndex();
        int count = contentLayout.getChildCount() - 1;
        if (selectedIndex < 0 || selectedIndex >= count) {
            return;
        }
        View view = contentLayout.getChildAt(selectedIndex);
        contentLayout.removeViewAt(selectedIndex);
        contentLayout.addView(view, selectedIndex + 1);
        updateMoveButtons();
        scrollToSelected();
    }

    /**
     * Waits 200 ms so that new or moved views have been laid out and getX is valid. It then
     * scrolls to the first selected view in this order: emoji, horizontal text, vertical text.
     * With nothing selected it scrolls to the right end, where appended views appear.
     */
    private void scrollToSelected() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                if (currentImageView != null && currentImageView.isSelected()) {
                    scrollView.smoothScrollTo((int) currentImageView.getX(), 0);
                    return;
                }
                if (textView != null && textView.isSelected()) {
                    scrollView.smoothScrollTo((int) textView.getX(), 0);
                    return;
                }
                if (selectedImageView != null && selectedImageView.isSelected()) {
                    scrollView.smoothScrollTo((int) selectedImageView.getX(), 0);
                    return;
                }
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Printing needs a network connection and a chosen paper type. Without a paper type it opens
     * the paper chooser instead, and the user has to print again afterwards. After a finished
     * print the strip is also saved to local history.
     */
    private void startPrint() {
        // 如果没有网络打印，提示网络异常，无法打印
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error));
            return;
        }

        if (paperType == null) {
            openPrinterChoose();
            return;
        }
        // 打印图片
        PreviewHelper.printBitmap(mContext, contentLayout.getWidth(), contentLayout.getHeight(), paperType, new PreviewHelper.BitmapSupplier() {
            @Override
            public Bitmap getBitmap(boolean compress) {
                return captureContentBitmap(compress);
            }

            @Override
            public void onPrintDone() {
                saveToHistory(buildTtjModel());
            }
        });
    }

    /**
     * The chosen paper comes back as request 43 under the "paper" extra.
     */
    private void openPrinterChoose() {
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", "T1");
        startActivityForResult(PrinterPaperChooseActivity.class, bundle, 43);
    }

    /**
     * Captures the strip and turns it 90 degrees for the printer. The source bitmap is recycled
     * only after rotateBitmap has returned.
     */
    private Bitmap captureContentBitmap(boolean shouldPad) {
        Bitmap pngBitmap = ViewBitmapUtils.captureView(contentLayout);
        Bitmap rotatedBitmap = BitmapUtils2.rotateBitmap(pngBitmap, 90);
        if (pngBitmap != null) {
            pngBitmap.recycle();
        }
        return rotatedBitmap;
    }


    /**
     * Returns the first selected top-level child, or -1. Template fields nested inside the
     * RelativeLayout are never found here.
     */
    private int getSelectedIndex() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentLayout.getChildAt(i);
            if (view.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a template field as a TextView. The text size comes from the box height (positive
     * numberOfLine) or width, times ratio and lineSpacing. The view is placed by left and top
     * margins at the template's x and y times scale, on a RelativeLayout.
     */
    @NonNull
    private TextView createTextView(final RelativeLayout layout, TemplateTextModel textModel, float scale) {
        int maxHeight = (int) (textModel.getHeight() * scale);
        int maxWidth = (int) (textModel.getWidth() * scale);
        float baseSize;
        float spacing;
        if (textModel.getNumberOfLine() > 0) {
            // loadTemplateDetail passes ratio as scale, so the box size is scaled by ratio twice
            // here: a 60 px height at 0.5 gives 60 × 0.5 × 0.5 × 1.1667 = 17 px.
            baseSize = maxHeight * ratio;
            spacing = lineSpacing;
        } else {
            baseSize = maxWidth * ratio;
            spacing = lineSpacing;
        }
        int textSize = (int) (baseSize * spacing);
        int textLines = textModel.getText().split("\n").length;
        LogUtils.debug("oneWordHeight " + textSize);
        TextView templateTextView = new TextView(this);
        templateTextView.setTag(R.id.object_model, textModel);
        if (textModel.getBold() == 1) {
            templateTextView.getPaint().setFakeBoldText(true);
            templateTextView.invalidate();
        }
        templateTextView.setIncludeFontPadding(false);
        templateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textModel.getNumberOfLine() > 0) {
            Paint paint = templateTextView.getPaint();
            float measureText = paint.measureText(textModel.getText());
            if (measureText > maxWidth) {
                // This uses the same shrink rule as showEditTextDialog, so a field keeps the same
                // size after it is edited.
                for (; textSize > 10; textSize--) {
                    templateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    if (paint.measureText(textModel.getText()) + textSize / 3 <= maxWidth) {
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(textModel.getColor())) {
            templateTextView.setTextColor(Color.parseColor("#000000"));
        } else {
            templateTextView.setTextColor(Color.parseColor(textModel.getColor()));
        }
        templateTextView.setSelected(false);
        templateTextView.setText(textModel.getText());
        templateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Gravity values other than 0 to 2 keep the left, vertically centred gravity set just
        // above.
        switch (textModel.getGravity()) {
            case 0:
                templateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 1:
                templateTextView.setGravity(Gravity.CENTER);
                break;
            case 2:
                templateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
        // multi-line template texts get extra height for the line spacing
        float heightScale = textModel.getNumberOfLine() <= 0 ? 1.0f : 1.1666666f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, (int) (maxHeight * heightScale));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = (int) (textModel.getX() * scale);
        params.topMargin = (int) (textModel.getY() * scale);
        templateTextView.setLayoutParams(params);
        templateTextView.setTypeface(typeface);
        templateTextView.setBackgroundResource(R.drawable.selector_ttj_icon_bg);
        // A second tap on a selected field opens the editor after 200ms; at most one field is
        // selected.
        templateTextView.setOnClickListener(new StyleClickListener(this, templateTextView, layout));
        return templateTextView;
    }

    /**
     * Gives classes in this package access to the private handler.
     */
    static Handler getHandler(TTJEditorActivity activity) {
        return activity.handler;
    }

    /**
     * Gives classes in this package access to the private field editor.
     */
    static void showEditTextDialogFor(TTJEditorActivity activity, TextView textView) {
        activity.showEditTextDialog(textView);
    }

    /**
     * Builds a template field drawn as a bitmap. It returns null when renderTextBitmap does, and
     * loadTemplateDetail then skips the field.
     */
    private ImageView createImageTextView(final RelativeLayout layout, TemplateTextModel textModel, float scale) {
        int maxHeight = (int) (textModel.getHeight() * scale);
        int maxWidth = (int) (textModel.getWidth() * scale);
        int textSize = (int) (maxHeight * ratio * lineSpacing);
        Bitmap bitmap = renderTextBitmap(textModel, textModel.getText(), textSize);
        if (bitmap == null) {
            return null;
        }
        ImageView imageView = new ImageView(this);
        imageView.setTag(R.id.object_model, textModel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = (int) (textModel.getX() * scale);
        params.topMargin = (int) (textModel.getY() * scale);
        imageView.setLayoutParams(params);
        imageView.setSelected(false);
        imageView.setBackgroundResource(R.drawable.selector_ttj_icon_bg);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an already selected field opens the editor after 200 ms.
                if (v.isSelected()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()) {
                                return;
                            }
                            showEditTextDialog(v);
                        }
                    }, 200);
                }
                // The loop also deselects v itself, so the toggle below always leaves v selected.
                // A second tap keeps it selected while the editor opens.
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = layout.getChildAt(i);
                    if (childAt.isSelected()) {
                        childAt.setSelected(false);
                    }
                }
                v.setSelected(!v.isSelected());
            }
        });
        return imageView;
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     * Messages that arrive after it has been collected are dropped.
     */
    static class MessageHandler extends Handler {

        WeakReference<TTJEditorActivity> ttjEditorActivityWeakReference;

        MessageHandler(TTJEditorActivity activity) {
            ttjEditorActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TTJEditorActivity activity = ttjEditorActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            activity.handleMessageResult(msg);
        }
    }


    /**
     * Requests a template's detail for the logged-in user. The progress indicator shown here is
     * hidden by the error path or, later, by loadTemplateDetail.
     */
    private void requestTemplateDetail(TTJTemplateListItemModel ttjTemplateListItemModel) {
        TemplateDetailRequest templateDetailRequest = new TemplateDetailRequest();
        templateDetailRequest.userId = UserManager.getInstance().getLoginResult().userId;
        templateDetailRequest.groupId = ttjTemplateListItemModel.getGroupId();
        templateDetailRequest.templateId = ttjTemplateListItemModel.getTemplateId();
        progressShow();
        TtjDraftApi.getTemplateTtj(templateDetailRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<TemplateDetailResultModel>>() {
            @Override
            public void onError(final int errorCode, final String errorMsg) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                showToast(errorMsg);
            }

            @Override
            public void onNext(final BaseResultEntity<TemplateDetailResultModel> resultEntity) {
                if (isActivityInactivation()) {
                    return;
                }
                if (resultEntity == null) {
                    progressHide();
                    return;
                }
                // Kept for doPrint, which reads its group id before printing.
                detailResult = resultEntity.content;
                loadTemplateDetail(detailResult);
            }
        }));
    }


    /**
     * Only message 1010 is handled, and it hides the progress indicator.
     */
    private void handleMessageResult(Message msg) {
        switch (msg.what) {
            case 1010:
                progressHide();
                break;
        }
    }

    /**
     * Saves the flag that showGuideIfNeeded checks, so the guide is shown only until it is
     * dismissed once.
     */
    private void hideGuide() {
        PreferenceUtils.putCommonValue("ttj_guide_show", true);
        findViewById(R.id.fl_guide).setVisibility(View.GONE);
        findViewById(R.id.tvIKnow).setVisibility(View.GONE);
        findViewById(R.id.ll_guide).setVisibility(View.GONE);
    }

    void showCameraPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_tiao_tiao_editor;
    }

    @Override
    protected void setListener() {

    }

    /**
     * Relies on handler, type and textPaint being ready. handler and type come from initData, and
     * textPaint is created first here because renderers use it.
     */
    @Override
    protected void findViewById() {
        textPaint = new TextPaint();
        setTitle(R.string.edit_ttj);

        scrollView = (SlowHorizontalScrollView) findViewById(R.id.scrollView);
        ImageView ivHistory = (ImageView) findViewById(R.id.iv_history);
        ivHistory.setOnClickListener(this);
        ivHistory.setVisibility(View.VISIBLE);
        ivHistory.setImageResource(R.drawable.icon_drafts_box);
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.icon_print);
        ivComplete.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The print button goes through the permission helper rather than calling doPrint
                // directly.
                TTJEditorPermissions.requestLocationPermission(TTJEditorActivity.this);
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        findViewById(R.id.iv_operate).setOnClickListener(this);

        bgView = findViewById(R.id.bg_view);

        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivRight.setOnClickListener(this);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);

        RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectionState();
            }
        });

        stylePagerFragment = (TextStylePagerFragment) getSupportFragmentManager().findFragmentByTag(TextStylePagerFragment.class.getSimpleName());
        ivSave = (ImageView) findViewById(R.id.ivSave);
        ivSave.setOnClickListener(this);

        // The toolbar must be set for the launch type before any template content arrives.
        updateToolbarVisibility();

        // A launch with type "template" fetches the template passed in the intent after a 400 ms
        // delay.
        switch (type) {
            case "template":
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTJTemplateListItemModel ttjTemplateListItemModel = (TTJTemplateListItemModel) getIntent().getSerializableExtra(TTJTemplateListItemModel.class.getSimpleName());
                        requestTemplateDetail(ttjTemplateListItemModel);
                    }
                }, 400);
                break;
        }
        showGuideIfNeeded();
    }

    @Override
    protected void initData() {
        handler = new MessageHandler(this);
        // A missing type becomes "normal". The simhei asset is the starting typeface for both text
        // representations.
        type = getIntent().getStringExtra("type");
        paperType = (PaperTypesResult) getIntent().getSerializableExtra(PaperTypesResult.class.getSimpleName());
        type = TextUtils.isEmpty(type) ? "normal" : type;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
    }

    @Override
    protected void setDataToView() {

    }

    /**
     * Back first closes the guide if it is showing. With content on the strip, it asks whether to
     * save a draft: yes starts the upload and finishes at once, and the upload callbacks check
     * isActivityInactivation before touching the UI.
     */
    @Override
    public void finishUI() {
        if (findViewById(R.id.fl_guide).getVisibility() == View.VISIBLE) {
            hideGuide();
            return;
        }
        if (contentLayout.getChildCount() > 0) {
            DialogUtils.showCancelableMessageDialog(this, getString(R.string.save_to_draft), new DialogUtils.DialogListener() {
                @Override
                public void onNoBtnClick(Dialog dialog) {
                    super.onNoBtnClick(dialog);
                    finish();
                }

                @Override
                public void onYesBtnClick(Dialog dialog) {
                    uploadDraft(buildTtjModel());
                    finish();
                }
            }, true);
        } else {
            finish();
        }
    }

    /**
     * In horizontal mode with a text view it changes that view's paint. Otherwise it changes the
     * shared textPaint, and the vertical text is then rendered again from its stored string. Each
     * flag flips and the fragment's title follows the new flags.
     */
    @Override
    public void toggleStyle(int idx) {
        Paint paint = textPaint;
        if (!stylePagerFragment.isVertical() && textView != null) {
            paint = textView.getPaint();
        }
        switch (idx) {
            case 0:
                if (styleFlags[0]) {
                    paint.setFakeBoldText(false);
                } else {
                    paint.setFakeBoldText(true);
                }
                styleFlags[0] = !styleFlags[0];
                break;
            case 1:
                if (styleFlags[1]) {
                    paint.setTextSkewX(0);
                } else {
                    paint.setTextSkewX(-0.2f);
                }
                styleFlags[1] = !styleFlags[1];
                break;
            case 2:
                if (styleFlags[2]) {
                    paint.setUnderlineText(false);
                } else {
                    paint.setUnderlineText(true);
                }
                styleFlags[2] = !styleFlags[2];
                break;
        }
        stylePagerFragment.updateStyleTitle(styleFlags);
        if (stylePagerFragment.isVertical()) {
            if (selectedImageView != null) {
                Object valueTag = selectedImageView.getTag(R.id.ttj_imageview_value);
                if (valueTag instanceof String) {
                    showVerticalTextImage((String) valueTag, -1);
                }
            }
        } else {
            if (textView != null) {
                textView.invalidate();
            }
        }
    }

    /**
     * Device type 4 is checked and connected before printing. A loaded template first reports its
     * group id.
     */
    public void doPrint() {
        TemplateDetailResultModel result = detailResult;
        if (result != null) {
            onTemplateGroup(result.getGroupId());
        }
        if (DeviceManager.getInstance().checkAndConnect(mContext, 4)) {
            startPrint();
            LogUtils.debug("rowan -->>>> doPrint");
        }
    }

    public void openCapture() {
        Bundle bundle = CaptureActivity.createDeviceBundle("T1");
        startActivityForResult(CaptureActivity.class, bundle, 43);
    }

    @Override
    public FontModel getFontModel() {
        if (fontModel == null) {
            fontModel = new FontModel();
            fontModel.setFontId(-1);
            fontModel.setFontName("");
        }
        return fontModel;
    }

    @Override
    public int getFontSize() {
        return fontSizePer;
    }

    /**
     * Example: size 120 with two lines gives 120 / 1.66 / 2 ≈ 36.1 sp. Only the horizontal view is
     * resized here, and vertical text keeps its bitmap.
     */
    @Override
    public void setFontSize(int fontSize) {
        this.fontSizePer = fontSize;
        if (textView != null) {
            float textSize = fontSizePer / 1.66f;
            if (lineCount > 0) {
                textSize = textSize / lineCount;
            }
            textView.setTextSize(textSize);
        }
        stylePagerFragment.updateFontTitle(fontSizePer, getFontModel());
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * A null font is ignored. The new typeface goes to the shared paint and the vertical text in
     * vertical mode, or to the horizontal view otherwise.
     */
    @Override
    public void onFontSelected(FontModel fontModel, int pageIndex) {
        if (fontModel == null) {
            return;
        }
        this.fontModel = fontModel;
        this.pageIndex = pageIndex;
        this.typeface = AppUtils.loadTypefaceOrDefault(fontModel.getFontName());
        if (stylePagerFragment.isVertical()) {
            textPaint.setTypeface(typeface);
            if (selectedImageView != null) {
                Object valueTag = selectedImageView.getTag(R.id.ttj_imageview_value);
                if (valueTag instanceof String) {
                    showVerticalTextImage((String) valueTag, -1);
                }
            }
        } else {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
        stylePagerFragment.updateFontTitle(fontSizePer, getFontModel());
    }

    /**
     * Results without data or without RESULT_OK return before reaching super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 43:
                PaperTypesResult result = (PaperTypesResult) data.getSerializableExtra("paper");
                if (result != null) {
                    paperType = result;
                }
                break;
            case 1020:
                // This local shadows the type field. It selects between history JSON (0) and a
                // draft (1).
                int type = data.getIntExtra("type", -1);
                switch (type) {
                    case 0:
                        String historyJson = data.getStringExtra("history_json");
                        loadFromJson(historyJson);
                        break;

                    case 1:
                        PrintDataDraftsModel dataDraftsModel = (PrintDataDraftsModel) data.getSerializableExtra(PrintDataDraftsModel.class.getSimpleName());
                        if (dataDraftsModel == null) {
                            return;
                        }
                        // The draft's id is kept so a later save sends the same textId.
                        textId = dataDraftsModel.getTextId();
                        loadFromJson(dataDraftsModel.getData());
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                moveLeft();
                break;
            case R.id.ivRight:
                moveRight();
                break;
            case R.id.ivDelete:
                deleteSelected();
                break;
            case R.id.ivSave:
                // Saving needs a login, and a login dialog is shown when logged out. Selection is
                // cleared first so the captured draft image has no highlight.
                LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
                    @Override
                    public void onLogin() {
                        super.onLogin();
                        clearSelectionState();
                        uploadDraft(buildTtjModel());
                    }

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                });
                break;
            case R.id.iv_history:
                openHistory();
                break;
            case R.id.iv_operate:
                showOperatePopup();
                break;
        }
    }


    /**
     * Parses the JSON once with TextModel content to read its type and direction. A template is
     * parsed again with TemplateTextModel content. When the strip already has content, the
     * replacement waits for the user's confirmation.
     */
    private void loadFromJson(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        final TTJModel<TextModel> textModelTTJModel = JsonUtils.fromJsonType(json, new TypeToken<TTJModel<TextModel>>() {
        }.getType());
        if (textModelTTJModel == null) {
            return;
        }
        clearSelectionState();
        stylePagerFragment.updateOrientationTitle(textModelTTJModel.getDirection() == 1);
        if ("template".equals(textModelTTJModel.getType())) {
            final TTJModel<TemplateTextModel> templateTextTTJModel = JsonUtils.fromJsonType(json, new TypeToken<TTJModel<TemplateTextModel>>() {
            }.getType());
            if (contentLayout.getChildCount() < 1) {
                type = textModelTTJModel.getType();
                stylePagerFragment.refreshAllItems();
                // The border background is cleared because the template's own background replaces
                // it.
                contentLayout.setBackgroundDrawable(null);
                loadTemplate(templateTextTTJModel);
            } else {
                DialogUtils.showMessageDialog(this, getString(R.string.dialog_msg_reedit_ttj), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        type = textModelTTJModel.getType();
                        stylePagerFragment.refreshAllItems();
                        contentLayout.setBackgroundDrawable(null);
                        loadTemplate(templateTextTTJModel);
                    }
                });
            }
        } else {
            if (contentLayout.getChildCount() < 1) {
                type = textModelTTJModel.getType();
                stylePagerFragment.refreshAllItems();
                loadTextModels(textModelTTJModel);
                updateToolbarVisibility();
            } else {
                DialogUtils.showMessageDialog(this, getString(R.string.dialog_msg_reedit_ttj), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        type = textModelTTJModel.getType();
                        stylePagerFragment.refreshAllItems();
                        loadTextModels(textModelTTJModel);
                        updateToolbarVisibility();
                    }
                });
            }
        }
    }

    private void resetPendingSelection() {
    }

    /**
     * Loads a remote border and keeps only a nine-patch result. Each result decrements
     * loadingCount. A nine-patch is applied and sets it to -2, while any other bitmap triggers a
     * reload while the count is still 0 or more. Starting from 10, the eleventh result without a
     * nine-patch brings it to -1, which stops the reloads and shows the network toast. A failed
     * load decrements the count and shows the toast without retrying.
     */
    private void loadBorderImage(final String resolvedUrl) {
        // The memory cache is skipped so each retry decodes the cached source bytes again instead
        // of reusing the same bitmap.
        Glide.with(mContext).load(resolvedUrl).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getString(R.string.network_suck));
                progressHide();
                loadingCount--;
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                loadingCount--;
                LogUtils.debug("onResourceReady --" + loadingCount);
                byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                // NinePatch.isNinePatchChunk returns false for a bitmap without a chunk, which
                // sends it down the retry path.
                if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                    // 是NinePatch格式
                    progressHide();
                    try {
                        NinePatchChunk chunk = NinePatchChunk.parseChunk(ninePatchChunk);
                        if (chunk != null) {
                            NinePatchDrawable drawable = new NinePatchDrawable(getResources(), bitmap, ninePatchChunk, chunk.padding, null);
                            contentLayout.setBackground(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadingCount = -2;
                } else if (loadingCount >= 0) {
                    loadBorderImage(resolvedUrl);
                }
                if (loadingCount < 0) {
                    progressHide();
                    if (loadingCount != -2) {
                        showToast(getString(R.string.network_suck));
                    }
                }
            }
        });
    }

    //模板小票下载
    private void loadTemplate(TTJModel<TemplateTextModel> templateTextTTJModel) {
        // Adopts the draft's type, and with it the template toolbar, and then rebuilds the strip
        // from the saved scene.
        if (templateTextTTJModel == null) {
            return;
        }
        type = templateTextTTJModel.getType();
        updateToolbarVisibility();
        loadTemplateDetail(templateTextTTJModel.getScene());
    }

    //渲染普通文件草稿小票
    private void loadTextModels(TTJModel<TextModel> textModelTTJModel) {
        contentLayout.removeAllViews();
        type = textModelTTJModel.getType();
        updateToolbarVisibility();
        ArrayList<BaseViewModel<TextModel>> data = textModelTTJModel.getData();
        TypedArray emotions = getResources().obtainTypedArray(R.array.ttj_miao);
        TypedArray whiteEmotions = getResources().obtainTypedArray(R.array.ttj_emojis);
        for (int i = 0; i < data.size(); i++) {
            BaseViewModel<TextModel> baseViewModel = data.get(i);
            switch (baseViewModel.getType()) {
                case "text": {
                    TextModel content = baseViewModel.getContent();
                    styleFlags[0] = content.getBlod() == 1;
                    styleFlags[1] = content.getItalic() == 1;
                    styleFlags[2] = content.getUnderline() == 1;
                    fontSizePer = content.getFontSizePer();
                    if (!TextUtils.isEmpty(content.getFontName())) {
                        typeface = AppUtils.loadTypefaceOrDefault(content.getFontName());
                    }
                    textAlignment = content.getTextAlignment();
                    // The renderer is chosen from the fragment's current direction.
                    if (stylePagerFragment.isVertical()) {
                        showVerticalTextImage(content.getContent(), -1);
                    } else {
                        showTextBox(content.getContent(), -1);
                    }
                    break;
                }
                case "image": {
                    EmojiModel emojiModel = (EmojiModel) baseViewModel.getContent();
                    if (emojiModel != null) {
                        if (emojiModel.getGroupId() == -1) {
                            int emotionId = emojiModel.getEmotionId();
                            // Group -1 indexes ttj_miao and group -2 indexes ttj_emojis. An index
                            // outside the array returns from the whole method, so later entries,
                            // the length and the border are not restored.
                            if (emotionId < emotions.length()) {
                                int resourceId = emotions.getResourceId(emotionId, R.mipmap.logo);
                                emojiModel.setName("localEmoji" + "_" + emojiModel.getEmotionId());
                                emojiModel.setEmotionId(resourceId);
                                showEmoji(emojiModel, false);
                            } else {
                                return;
                            }
                        } else if (emojiModel.getGroupId() == -2) {
                            int emotionId = emojiModel.getEmotionId();
                            if (emotionId < whiteEmotions.length()) {
                                int resourceId = whiteEmotions.getResourceId(emotionId, R.mipmap.logo);
                                emojiModel.setName("localEmoji" + "_" + emojiModel.getEmotionId());
                                emojiModel.setEmotionId(resourceId);
                                showEmoji(emojiModel, false);
                            } else {
                                return;
                            }
                        } else {
                            showEmoji(emojiModel, false);
                        }
                    }
                    break;
                }
            }

        }
        emotions.recycle();
        whiteEmotions.recycle();
        stylePagerFragment.updateOrientationTitle(textModelTTJModel.getDirection() == 1);
        // setLength sets the strip width and the text line limits again after the text views
        // exist.
        setLength(textModelTTJModel.getLength());
        TypedArray borders = getResources().obtainTypedArray(R.array.ttj_border1);
        TypedArray whiteBorders = getResources().obtainTypedArray(R.array.ttj_border2);
        border = textModelTTJModel.getBorder();
        if (border != null) {
            if (border.getGroupId() == -1) {

                // A local border's name holds its array index: group -1 uses ttj_border1 and group
                // -2 uses ttj_border2. The resource id is passed as themeId with the "localtheme_"
                // prefix that applyBorder checks.
                int border = Integer.valueOf(this.border.getName());
                if (border >= 0 && border < borders.length()) {
                    int resourceId = borders.getResourceId(border, 0);
                    GetThemesResult themesResult = new GetThemesResult();
                    themesResult.setName("localtheme_" + border);
                    themesResult.setThemeId(resourceId);
                    applyBorder(themesResult, this.border);
                }
            } else if (this.border.getGroupId() == -2) {

                int border = Integer.valueOf(this.border.getName());
                if (border >= 0 && border < whiteBorders.length()) {
                    int resourceId = whiteBorders.getResourceId(border, 0);
                    GetThemesResult themesResult = new GetThemesResult();
                    themesResult.setName("localtheme_" + border);
                    themesResult.setThemeId(resourceId);
                    applyBorder(themesResult, this.border);
                }
            }
        } else {
            // A draft without a border falls back to the plain default background.
            applyBorder(null, null);
        }
        borders.recycle();
        whiteBorders.recycle();
    }

    private void onTemplateGroup(int groupid) {
    }

    public ResourceModel getBorder() {
        return border;
    }

    public String getType() {
        return type;
    }

    /**
     * Called whenever selection is dropped or content changes, so the icons match a state with
     * nothing selected.
     */
    private void resetToolbarIcons() {
        ivDelete.setImageResource(R.drawable.label_icon_delete);
        ivLeft.setImageResource(R.drawable.label_icon_left);
        ivRight.setImageResource(R.drawable.label_icon_right);
        updateSaveButton();
    }

    /**
     * Uploads the strip image to object storage under userId_millis_imgView.png. Only after a
     * successful upload does it post the draft JSON with that file name, the image size and
     * textId. The returned textId is stored so later saves carry it. A null draft (empty strip)
     * does nothing.
     */
    private void uploadDraft(final TTJModel draft) {
        if (draft == null) {
            return;
        }
        final Bitmap bitmap = ViewBitmapUtils.captureView(contentLayout);
        final String fileName = UserManager.getInstance().getLoginResult().userId + "_" + System.currentTimeMillis() + "_imgView.png";
        String mObjectKey = OssUrlHelper.draftTtjPathOf(fileName);
        progressShow("");

        OssClientHolder ossManager = new OssClientHolder();
        ImageSaveCallback labelImageSaveCallback = new ImageSaveCallback() {

            @Override
            public void onFailure(String message) {
                progressHide();
                LogUtils.warn("onViewJsonSaved:onFailure" + message);
                ToastUtils.showMessage(TTJEditorActivity.this, message);
            }

            @Override
            public void onSuccess() {
                progressHide();
                LogUtils.warn("uploadLabelToService:onSuccess");
                PrintDataDraftTTJModel draftModel = new PrintDataDraftTTJModel();
                draftModel.setUserId(UserManager.getInstance().getLoginResult().userId);
                draftModel.setImgView(fileName);
                draftModel.setTextId(textId);
                draftModel.setData(draft);
                draftModel.setThemeName("");
                draftModel.setPlatform("android");

                // Width and height are sent only when the capture produced a bitmap.
                if (bitmap != null) {
                    draftModel.setWidth(bitmap.getWidth());
                    draftModel.setHeight(bitmap.getHeight());
                }

                // 上传草稿数据到服务器
                TtjDraftApi.saveTtjPrintDataDraft(draftModel, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<TextIdModel>>() {
                    @Override
                    public void onError(final int errorCode, final String errorMsg) {
                        if (isActivityInactivation()) {
                            return;
                        }
                        ToastUtils.showMessage(TTJEditorActivity.this, errorMsg);
                    }

                    @Override
                    public void onNext(final BaseResultEntity<TextIdModel> resultEntity) {
                        if (isActivityInactivation()) {
                            return;
                        }
                        if (resultEntity == null) {
                            return;
                        }

                        ToastUtils.showMessage(TTJEditorActivity.this, resultEntity.result);
                        TextIdModel content = resultEntity.content;
                        if (content != null) {
                            textId = content.getTextId();
                        }
                    }
                }));
            }
        };

        ossManager.uploadBitmapWith(new OssUploader("printdatadraftttj"), bitmap, mObjectKey, labelImageSaveCallback);
    }

    /**
     * Stores a printed strip in local history. The capture is scaled so its height equals the
     * printer width, keeping the aspect ratio. Large pixel data is written to a file on a worker
     * thread, while smaller data is stored inline as PNG bytes, and the draft JSON is saved
     * alongside.
     */
    private void saveToHistory(final TTJModel<Object> draft) {
        if (draft == null) {
            return;
        }
        HistoryImageModel imageModel = new HistoryImageModel();
        imageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        imageModel.setType(100);
        imageModel.setContent("ttj_" + System.currentTimeMillis() + ".jpg");
        imageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
        // Selection is cleared before the capture so no highlight is saved with the image.
        clearSelectionState();
        Bitmap captured = ViewBitmapUtils.captureView(contentLayout);
        if (captured != null) {
            int width = DeviceManager.getInstance().getPrintWidth();
            // Example: a 600×200 capture with a 384 print width becomes (600 × 384 / 200) × 384 =
            // 1152×384.
            final Bitmap bitmap = Bitmap.createScaledBitmap(captured, (int) ((double) (captured.getWidth() * width) / captured.getHeight()), width, true);
            captured.recycle();
            if (bitmap != null && !bitmap.isRecycled()) {
                // getByteCount measures pixel memory, not file size. A 1152×384 bitmap at 4 bytes
                // per pixel is 1,769,472 bytes, which stays inline.
                if (bitmap.getByteCount() > 2097152) {
                    // 如果文件大小 超过 2097152 字节，直接写入文件
                    LogUtils.warn("bitmap size is Error!");
                    final File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, String.valueOf(System.currentTimeMillis()).concat(".jpg"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.saveBitmapAsPng(bitmap, file);
                            LogUtils.info("File--2->" + file.getAbsolutePath());
                        }
                    }).start();
                    LogUtils.info("File--1->" + file.getAbsolutePath());
                    // The file path replaces the generated name as the content. Inline records
                    // leave the content empty.
                    imageModel.setContent(file.getAbsolutePath());
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    imageModel.setImageBytes(bytes);
                    LogUtils.info("File--3->" + bytes.length);
                    imageModel.setContent("");
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                imageModel.setHistoryJson(JsonUtils.toJson2(draft));
                imageModel.save();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null); // 移除所有 Runnable 和 Message 对象
    }

    /**
     * Template strips hide the reorder, delete and add controls, because their layout comes from
     * the template. Every other type shows them.
     */
    private void updateToolbarVisibility() {
        if (type == null) {
            return;
        }
        switch (type) {
            case "normal":
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_operate).setVisibility(View.VISIBLE);
                break;
            case "template":
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                findViewById(R.id.iv_operate).setVisibility(View.GONE);
                break;
            default:
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_operate).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies a border. A null result gives the solid default, and a "localtheme_" name uses the
     * resource id stored in themeId. A remote theme image is picked by screen width: 720 px or
     * less uses imgBg, up to 1080 uses imgHead, up to 1440 uses imgBottom, and above that imgHead.
     * An empty choice falls back to imgHead, and the result is loaded with up to ten retries.
     */
    public void applyBorder(GetThemesResult result, ResourceModel border) {
        this.themeResult = result;
        this.border = border;
        stylePagerFragment.updateBorderTitle(border);
        if (result == null) {
            contentLayout.setBackgroundResource(R.drawable.ttj_border_solid_0);
            return;
        }
        if (result.getName().startsWith("localtheme_")) {
            contentLayout.setBackgroundResource(result.getThemeId());
            return;
        }
        int screenWidth = DensityUtils.getScreenWidth(this);
        String bg = null;
        if (screenWidth <= 720) {
            bg = result.getImgBg();
        } else if (screenWidth <= 1080) {
            bg = result.getImgHead();
        } else if (screenWidth <= 1440) {
            bg = result.getImgBottom();
        } else {
            bg = result.getImgHead();
        }
        if (TextUtils.isEmpty(bg)) {
            bg = result.getImgHead();
            LogUtils.warn(screenWidth + " img is none");
        }
        String resolvedUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(bg));
        LogUtils.warn("screenWidth:" + screenWidth + " setBorder:" + resolvedUrl);
        progressShow();
        loadingCount = 10;

        loadBorderImage(resolvedUrl);
    }

    /**
     * Deselects every top-level child and every field inside a template layout, then resets the
     * toolbar icons.
     */
    private void clearSelectionState() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = contentLayout.getChildAt(i);
            childAt.setSelected(false);
            if (childAt instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) childAt;
                int childCount = relativeLayout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    relativeLayout.getChildAt(j).setSelected(false);

                }
            }
        }
        resetToolbarIcons();
    }

    /**
     * Switches between horizontal and vertical free text. Emoji views (tag 1231) are rotated -90
     * or back to 0. The text view currently attached is replaced by the other representation at
     * the same index.
     */
    public void toggleDirection(boolean vertical) {
        stylePagerFragment.updateOrientationTitle(vertical);
        //设置旋转角度
        int roatation = vertical ? -90 : 0;
        int count = contentLayout.getChildCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            View childAt = contentLayout.getChildAt(i);
            if (childAt != textView && childAt != selectedImageView) {
                if (childAt instanceof ImageView) {
                    Object tagInt = childAt.getTag(R.id.ttj_imageview_tag);
                    if (tagInt instanceof Integer && (int) tagInt == 1231) {
                        childAt.setRotation(roatation);
                    }
                }
            } else {
                // index records the position of the attached text view. Example: [emoji, text,
                // emoji] gives 1, the image is inserted at 1, and removing the text leaves [emoji,
                // image, emoji].
                index = i;
            }
        }
        if (stylePagerFragment.isVertical()) {
            if (textView != null && textView.getParent() == contentLayout) {
                showVerticalTextImage(textView.getText().toString(), index);
                contentLayout.removeView(textView);
            }
        } else {
            if (selectedImageView != null && selectedImageView.getParent() == contentLayout) {
                Object valueTag = selectedImageView.getTag(R.id.ttj_imageview_value);
                if (valueTag instanceof String) {
                    showTextBox((String) valueTag, index);
                    contentLayout.removeView(selectedImageView);
                }
            }
        }
    }

    /**
     * Centres text vertically in the rect: baseline = (top + bottom − fm.top − fm.bottom) / 2.
     * With top 0, bottom 150, fm.top −140 and fm.bottom 35, the baseline is 127.5.
     */
    private float computeBaseline(TextPaint textPaint, RectF rectF) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        return ((rectF.top + rectF.bottom - fm.top - fm.bottom)
                / 2);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TTJEditorPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Sets the strip width from millimetres, or lets the strip wrap its content for 0 or less. For
     * example, 40 mm at 400 dpi is 40 / 25.4 × 400 ≈ 630 px. The line limits match the ones
     * showTextBox applies.
     */
    public void setLength(int length) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (length <= 0) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.length = 0;
        } else {
            this.length = length;
            float pxDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, length, getResources().getDisplayMetrics());
            LogUtils.debug("pxDimension " + pxDimension);
            layoutParams.width = (int) pxDimension;
            if (textView != null) {
                if (lineCount <= 1) {
                    textView.setMaxLines(1);
                } else {
                    textView.setMaxLines(5);
                    textView.setEllipsize(null);
                    textView.setHorizontallyScrolling(false);
                }
            }
        }
        contentLayout.setLayoutParams(layoutParams);
        stylePagerFragment.updateLengthTitle(length);
    }

    /**
     * The guide appears only once and only for "normal" strips. The flag is written by hideGuide.
     */
    private void showGuideIfNeeded() {
        if (PreferenceUtils.getCommonBoolean("ttj_guide_show") || !"normal".equals(type)) {
            return;
        }
        TextView tvIKnow = (TextView) findViewById(R.id.tvIKnow);
        tvIKnow.setVisibility(View.VISIBLE);
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        View fl_guide = findViewById(R.id.fl_guide);
        fl_guide.setOnClickListener(this);
        fl_guide.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_guide).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean[] getStyles() {
        return styleFlags;
    }

    /**
     * Selection is cleared before the popup opens. The text action waits 300 ms after the popup is
     * dismissed before opening the input dialog. The emoji action clears emojiModel, so
     * getEmojiModel returns null while a new emoji is being picked.
     */
    private void showOperatePopup() {
        // 显示自定义 PopupWindow
        clearSelectionState();
        resetPendingSelection();
        final OperatePopupWindow operatePopupWindow = new OperatePopupWindow(this);
        operatePopupWindow.setActions(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              operatePopupWindow.dismiss();
                                              handler.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      showTextInputDialog();
                                                  }
                                              }, 300);
                                          }
                                      }, new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              operatePopupWindow.dismiss();
                                              emojiModel = null;
                                              EmojiPickerDialog.newInstance(null).show(getSupportFragmentManager(), EmojiPickerDialog.class.getSimpleName());
                                          }
                                      }
        );
        operatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgView.animate().alpha(0f).setDuration(200).start();
            }
        });
        bgView.setVisibility(View.VISIBLE);
        bgView.animate().alpha(1.0f).setDuration(200).start();
        operatePopupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A null emoji only clears emojiModel. If the current emoji view is selected, its picture and
     * tag are replaced in place. Otherwise a new 65 dp square view tagged 1231 is appended.
     * Negative group ids load a local resource id from emotionId, and other groups load a remote
     * image.
     */
    public void showEmoji(final EmojiModel emoji, boolean isSelected) {
        this.emojiModel = emoji;
        if (emoji == null) {
            return;
        }
        resetToolbarIcons();

        if (currentImageView != null && currentImageView.isSelected()) {
            currentImageView.setTag(R.id.ttj_emoji_model, emoji);
            if (emoji.getGroupId() < 0) {
                Glide.with(mContext)
                        .load(emoji.getEmotionId())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.font_loading)
                        .placeholder(R.mipmap.logo).into(currentImageView);
            } else {
                String gifUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(emoji.getSrc()));
                Glide.with(mContext).load(gifUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(currentImageView);
            }

            currentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentImageView = (ImageView) v;
                    if (!v.isSelected()) {
                        clearSelectionState();
                        v.setSelected(true);
                        updateMoveButtons();
                    } else {
                        // A tap on an already selected emoji reopens the picker for that emoji and
                        // records it in emojiModel.
                        EmojiPickerDialog pickerDialog = EmojiPickerDialog.newInstance(emojiModel = emoji);
                        if (!pickerDialog.isVisible()) {
                            pickerDialog.show(getSupportFragmentManager(), EmojiPickerDialog.class.getSimpleName());
                        }
                    }
                }
            });

            updateMoveButtons();
            return;
        }
        ImageView imageView = new ImageView(this);

        imageView.setTag(R.id.ttj_imageview_tag, 1231);
        imageView.setTag(R.id.ttj_emoji_model, emoji);

        int p10 = DensityUtils.dpToPx(this, 10);
        imageView.setPadding(p10, 0, p10, 0);

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(R.drawable.selector_ttj_icon_bg);
        // Callers pass false when rebuilding a draft, so restored emojis start unselected.
        imageView.setSelected(isSelected);
        currentImageView = imageView;
        int maxHeight = DensityUtils.dpToPx(this, 65);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxHeight, maxHeight);
        imageView.setLayoutParams(lp);

        if (emoji.getGroupId() < 0) {
            Glide.with(mContext)
                    .load(emoji.getEmotionId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.font_loading)
                    .placeholder(R.mipmap.logo).into(currentImageView);
        } else {
            String gifUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(emoji.getSrc()));
            Glide.with(mContext).load(gifUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(currentImageView);
        }
        // A new emoji takes the current direction's rotation, matching what toggleDirection
        // applies to existing ones.
        imageView.setRotation(stylePagerFragment.isVertical() ? -90 : 0);
        contentLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImageView = imageView;
                if (!v.isSelected()) {
                    clearSelectionState();
                    v.setSelected(true);
                    updateMoveButtons();
                } else {
                    EmojiPickerDialog pickerDialog = EmojiPickerDialog.newInstance(emojiModel = emoji);
                    pickerDialog.show(getSupportFragmentManager(), EmojiPickerDialog.class.getSimpleName());
                }
            }
        });
        scrollToSelected();
        updateSaveButton();
        updateMoveButtons();
    }

    public EmojiModel getEmojiModel() {
        return emojiModel;
    }

    @Override
    public int getAlign() {
        return textAlignment;
    }

    /**
     * The value is stored for later renders and the fragment title. The horizontal view's gravity
     * changes only for values 0 to 2.
     */
    @Override
    public void onAlignSelected(int align) {
        this.textAlignment = align;
        stylePagerFragment.updateAlignTitle(align);
        if (textView != null) {
            switch (align) {
                case 1:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
                case 0:
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
            }
        }
    }
}
