/*
 * Coordinates an editing screen whose content area holds a main text field plus stickers such as
 * images, bubbles, tables and codes. The constructor binds views and listeners, setPresenter
 * supplies the host services, and then setupEditorMode or setupStickerMode creates the sticker
 * controller (a PageEditor, or an ElementEditor in print mode) that nearly every other method
 * reaches through stickerController. The class implements the tool callback interfaces itself, so
 * tool panels read and change whichever item is selected, most often checking the bubble first,
 * then the table, then the main text field. Activity results arrive through
 * onActivityResultHandled and become stickers, and some screens pass bitmaps to each other through
 * static fields of AppConstants.
 */
package cn.lanlavo.international.modules.edit.editor.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config3.AppConstants;
import barcode.BarcodeFormatUtil;
import melberex.BubbleTimeUtil;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.modules.expression.v.ExpressionViewPagerActivity;
import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.NinePatchChunk;
import cn.lanlavo.international.utils.ObjectAnimatorHelper;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;
import cn.lanlavo.international.widget.BringBackScrollView;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.EditorScrollView;
import cn.lanlavo.international.widget.NumberSeekBar;
import cn.lanlavo.international.widget.ObservableScrollView;
import cn.lanlavo.international.widget.SelectButton;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TableToolsView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;

import app.callback5.ActionView;
import app.callback5.AlignmentView;
import app.callback5.BarcodeView;
import app.callback5.BitmapView;
import app.callback5.CollectionGroupView;
import app.callback5.EditorView;
import app.callback5.FilterTypeView;
import app.callback5.FontStyleView;
import editorcallback.ImageAdjustView;
import editorcallback.ImageCropView;
import editorcallback.ImageEffectView;
import editorcallback.ImageRotateView;
import app.callback5.LayoutAdjustView;
import app.callback5.ListItemView;
import app.callback5.TextSizeView;
import editorcallback.TextToolView;
import app.editor.text.EditorFilterFragment;
import subscription.view.SubscriptionView;
import editor.canvas.ElementEditor;
import app.font.select.FontSelectListener;
import app.text.FontSizeFragment;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.callback.image.ImageCallback;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import rx.schedulers.Schedulers;
import keyboard.KeyboardListener;
import keyboard.KeyboardUtils;
import rx.android.schedulers.AndroidSchedulers;
import editor.PageEditor;
import barcode2.QrCodeUtil;
import rx.Observable;
import rx.Subscriber;
import app.editor.sticker.StickerEditView;
import font.FontLoader;
import font.FontSizeCalculator;
import top.zibin.luban.Luban;
import app.util.DensityUtils;


import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One instance serves every tool interface: the tools view callback and the table tools callback
 * both hand out this object, so a change made in any panel lands in the same shared state held by
 * the fields below.
 */
public class EditorController
    implements View.OnClickListener, FontSelectListener, AlignmentView, FontStyleView, BarcodeView, EditorView,
    TextSizeView, FilterTypeView, ImageAdjustView, ImageCropView, ImageRotateView, ListItemView, ImageEffectView,
    BitmapView, LayoutAdjustView, CollectionGroupView, TextToolView, ActionView {
  /**
   * Index last passed to onFontSelected; it starts at 0 and is what getPageIndex reports back to
   * the font panel.
   */
  private int pageIndex = 0;
  private Context context;
  private SubscriptionView presenter;
  private FontModel fontModel;
  /**
   * Read at construction by bindViews and setListeners, which skip the main text field entirely
   * when it is true; later checks in clearContent, setLineSpacing and the font handlers see
   * whatever value it holds at that moment.
   */
  public boolean printMode;
  private BringBackScrollView scrollView;
  private RelativeLayout contentLayout;
  private EditorToolsView toolsView;
  private LinearLayout editLayout;
  private LinearLayout bottomLayout;
  private EditText bubbleEditText;
  /**
   * Stays null when the object was built in print mode, because bindViews assigns it only outside
   * that mode; most methods below check it for null before use.
   */
  private CustomEditText editText;
  private TableToolsView tableToolsView;
  /**
   * The fragment last put into the tool container by showToolFragment; restoreFragment removes it
   * and sets this back to null, and isFragmentEditable tests its type.
   */
  private BaseFragment toolFragment;
  /**
   * Holds a PageEditor or an ElementEditor once setupEditorMode or setupStickerMode has run; it is
   * null until then, so nearly every method below needs one of those calls first.
   */
  private StickerEditView stickerController;
  private int templateId;
  /**
   * First built from the main text field in setPresenter, then replaced in print mode by
   * initTextController with one based on layoutWidth; getFontSpeed and onTxtSizeSelected both read
   * it.
   */
  private FontSizeCalculator textPrinter;
  /**
   * Screen width less 50 dp, computed once in the constructor; content height and the print text
   * helper are both derived from it.
   */
  private float layoutWidth;
  /**
   * Target height of the last content-height animation, which is also the start value of the next
   * one; it is 0 before the first animation.
   */
  private int contentHeight;
  private int printHeight;
  /**
   * Paper width used until setContentHeight or animateContentHeight stores the real one.
   */
  private int printWidth = 57;
  /**
   * Created in setListeners and attached to the bubble input; the same watcher object is handed to
   * whichever controller is built later.
   */
  private TextWatcher editTextWatcher;
  private View confirmView;
  /**
   * The view most recently reported as focused by setFocusedView, or null when none.
   */
  private View activeView;
  /**
   * Empty means no theme; hasCustomTheme also treats localtheme_0 as no theme.
   */
  private String themeName = "";

  /**
   * The call order matters: setListeners creates editTextWatcher, and the controllers built later
   * by the setup methods receive it as an argument. The presenter is not set here, so setPresenter
   * must run before any listener or tool callback fires.
   */
  public EditorController(Context context, View rootView, boolean printMode) {
    this.context = context;
    this.printMode = printMode;
    bindViews(rootView);
    initLayoutWidth();
    setListeners();
  }

  /**
   * Copies every edit of the bubble input into the selected bubble and lays the bubble out again.
   * If the bubble then reports text that differs from what was typed, scrolling of the controller
   * is turned off through setContentChanged(false). When no bubble is selected, edits are ignored.
   */
  @NonNull
  private TextWatcher createEditTextWatcher() {
    return new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable editable) {
        BubbleView bubbleView = stickerController.getBubbleView();
        if (bubbleView != null) {
          bubbleView.setText(editable.toString());
          bubbleView.requestLayout();
          if (!bubbleView.getText().equals(editable.toString())) {
            setContentChanged(false);
          }
        }
      }
    };
  }

  /**
   * Loads each path on an io thread and adds each bitmap as a sticker on the main thread. A null
   * or empty list returns before the progress dialog is shown, so there is nothing left to hide.
   */
  private void importImagePaths(ArrayList<String> paths) {
    if (paths == null || paths.isEmpty()) {
      return;
    }
    presenter.progressShow("");
    Observable.create(new Observable.OnSubscribe<Bitmap>() {
      @Override public void call(Subscriber<? super Bitmap> subscriber) {
        for (int i = 0; i < paths.size(); i++) {
          try {
            Bitmap bitmap = GlideImageLoader.loadBitmap(paths.get(i));
            subscriber.onNext(bitmap);
            // A null item after the last bitmap tells the subscriber to hide the progress dialog.
            // If an item fails it is skipped, and the null is still sent when it was the last one.
            if (i == paths.size() - 1) {
              subscriber.onNext(null);
            }
            // Successive items reach the main thread at least 200 ms apart; a failed load skips
            // this pause and moves straight on to the next path.
            SystemClock.sleep(200);
          } catch (ExecutionException e) {
            e.printStackTrace();
            if (i == paths.size() - 1) {
              subscriber.onNext(null);
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
            if (i == paths.size() - 1) {
              subscriber.onNext(null);
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Bitmap>() {
          // The source never signals completion, so the null item is the only end marker the
          // subscriber acts on, and onCompleted stays empty.
          @Override public void onNext(Bitmap bitmap) {
            if (bitmap != null) {
              stickerController.addSticker(bitmap, 0, "ok_");
            } else {
              presenter.progressHide();
            }
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override public void onCompleted() {

          }
        });
  }

  /**
   * Null or empty text leaves the field unchanged; in print mode there is no field and the call
   * does nothing.
   */
  private void setEditorText(String text) {
    if (!TextUtils.isEmpty(text)) {
      if (editText != null) {
        editText.setText(text);
      }
    }
  }

  /**
   * Replaces whatever is already in the tool container and records the fragment, so
   * restoreFragment and isFragmentEditable can find it later. commit only schedules the
   * transaction; it is not applied at once.
   */
  private void showToolFragment(BaseFragment fragment, int animIn, int animOut) {
    FragmentTransaction transaction = presenter.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(animIn, animOut);
    transaction.replace(R.id.fl_container_layout_editor_tools, fragment);
    transaction.commit();
    this.toolFragment = fragment;
  }

  // 添加图片贴纸
  private void addImagesFromUris(ArrayList<Uri> uris) {
    // Each non-null URI is decoded, rotated upright and added as an image sticker with the same
    // arguments used for other picked images; null entries are skipped.
    for (int i = 0; i < uris.size(); i++) {
      Uri uri = uris.get(i);
      if (uri != null) {
        // The content layout has width 0 until it is measured, so 1200 serves as the sampling
        // target in that case.
        Bitmap foo = EditorScrollView.decodeSampledBitmap(uri,
            (contentLayout.getWidth() == 0 ? 1200 : contentLayout.getWidth()));
        BitmapUtils.ExifInfo exifInfo = BitmapUtils.readExifInfo(foo, context, uri);
        Matrix matrix = new Matrix();
        // Rotates by the EXIF degree that readExifInfo reports; a degree of 0 gives an identity
        // matrix, and createBitmap then returns an unrotated copy.
        matrix.postRotate(exifInfo.degree);
        if (foo != null) {
          foo = Bitmap.createBitmap(foo, 0, 0, foo.getWidth(), foo.getHeight(), matrix, true);
          // Images at least 16:9 wide are turned 90 degrees: 1920x1080 gives 1080 * 16 / 9 = 1920,
          // which is not less than the width, so it is rotated, while 1600x1080 is not.
          if (foo.getWidth() >= foo.getHeight() * 16.0f / 9.0f) {
            foo = BitmapUtils.rotateBitmap(foo, 90, false);
          }
          stickerController.addImageSticker(foo, 98, 0, 0, 0, "ok_");
        }
      }
    }
  }

  /**
   * Looks up every view from the root. The table tools callback is attached now, but it only
   * touches stickerController when the user edits a cell, and a controller must exist by then.
   */
  private void bindViews(View rootView) {
    scrollView = (BringBackScrollView) rootView.findViewById(R.id.SpringBackScrollView);
    contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_view);
    editLayout = (LinearLayout) rootView.findViewById(R.id.layout_edit);
    bottomLayout = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
    toolsView = (EditorToolsView) rootView.findViewById(R.id.etv_tools);
    toolsView.setIvDown((ImageView) rootView.findViewById(R.id.iv_down));
    bubbleEditText = (EditText) rootView.findViewById(R.id.edit_bubble);
    confirmView = rootView.findViewById(R.id.tv_confirm);
    tableToolsView = (TableToolsView) rootView.findViewById(R.id.ttv_table_tools);
    tableToolsView.setTableToolsViewCallback(createTableToolsCallback());
    if (!printMode) {
      editText = (CustomEditText) rootView.findViewById(R.id.custom_edit);
      editText.setNumberPerLine(16);
      editText.setSelectionChangedListener(new CustomEditText.SelectionChangedListener() {
        @Override public void onSelectionChanged(int start, int end) {
        }
      });
      // ActionMode.Callback2 and its content rect hook need API 23, so on older versions the field
      // keeps its default selection callback.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        editText.setCustomSelectionActionModeCallback(createSelectionCallback());
      }
      // Every edit of the main text recomputes whether saving is enabled, through updateEditState.
      editText.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
          updateEditState();
        }
      });
    }
  }

  /**
   * onCreateActionMode returning true lets the selection action mode start, and
   * onPrepareActionMode returning false reports that the menu is unchanged. The rect from
   * onGetContentRect is where the floating toolbar is placed.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @NonNull
  private ActionMode.Callback2 createSelectionCallback() {
    return new ActionMode.Callback2() {
      @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
      }

      @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
      }

      @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }

      @Override public void onDestroyActionMode(ActionMode mode) {
      }

      @Override public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        super.onGetContentRect(mode, view, outRect);
        // Overwrites the default rect from super with the view's top-left quarter; for example a
        // 1000x400 view yields the rect 0,0 to 500,200, whatever text is selected.
        outRect.set(0, 0, view.getWidth() / 2, view.getHeight() / 2);
      }
    };
  }

  private Context getContext() {
    return context;
  }

  /**
   * Builds the non-print controller and wires it to both edit fields, the shared bubble watcher,
   * the table tools and the bottom layout. It also shows the theme tool, which initTextController
   * hides.
   */
  private void initStickerController(ImageView cropBtn, ImageView delBtn, ImageView bringForwardBtn,
      View mTxtEdit) {
    stickerController =
        new PageEditor(getContext(), presenter.getHandler(), this, toolsView, contentLayout,
            scrollView, cropBtn, delBtn, editLayout, bubbleEditText, editTextWatcher, mTxtEdit,
            bottomLayout, editText, tableToolsView);
    toolsView.setThemeVisible(true);
  }

  /**
   * Builds the print-mode controller, replaces textPrinter with one sized from layoutWidth, and
   * hides the theme tool.
   */
  private void initTextController(ImageView cropBtn, ImageView delBtn, ImageView bringForwardBtn) {
    stickerController =
        new ElementEditor(getContext(), presenter.getHandler(), this, contentLayout, scrollView,
            bringForwardBtn, cropBtn, delBtn, editLayout, bubbleEditText, editTextWatcher,
            toolsView, tableToolsView);
    // A label has no edit text to measure: its text and tables are drawn on the content, layoutWidth
    // wide, so its table cells' sizes map to pixels as shares of that width.
    textPrinter = new FontSizeCalculator((int) layoutWidth, presenter.getMaxTextCountPerLine(),
        presenter.getPageIndex());
    toolsView.setThemeVisible(false);
    // The bring-forward button is made visible only while the application's ready flag is false;
    // otherwise its visibility is left as it is.
    if (!BaseApplication.getInstance().ready) {
      bringForwardBtn.setVisibility(View.VISIBLE);
    }
  }

  private void setListeners() {
    // A tap on the empty content area closes whatever tool is open; this needs the presenter to be
    // set by the time it happens.
    contentLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.closeCurrentTool();
      }
    });
    if (!printMode) {
      // Only added outside print mode, because editText is null otherwise and the call would fail.
      editText.setMbTextWatchListener(new CustomEditText.TextChangeListener() {
        @Override public void afterTextChanged(Editable text) {
        }

        @Override public void onChanged(CharSequence text, int start, int before, int count) {
          // Text mode stays on while there is text or any sticker. Undo is toggled only when the
          // keyboard is not showing.
          if (!TextUtils.isEmpty(text) || stickerController.getViews().size() != 0) {
            stickerController.setTextMode(true);
            if (!presenter.isKeyboardVisible()) {
              stickerController.setUndoEnabled(true, false);
            }
          } else {
            stickerController.setTextMode(false);
            if (!presenter.isKeyboardVisible()) {
              stickerController.setUndoEnabled(false, false);
            }
          }
        }
      });
    }
    toolsView.setToolsViewListener(createToolsViewListener());
    // The watcher is created and attached here, in the constructor, so it already exists when a
    // setup method passes it to the controller.
    editTextWatcher = createEditTextWatcher();
    bubbleEditText.addTextChangedListener(editTextWatcher);
    confirmView.setOnClickListener(this);
  }

  /**
   * Callbacks for the table cell editor. They read stickerController only when invoked, so they
   * can be created in bindViews before any controller exists.
   */
  private TableToolsView.TableToolsCallback createTableToolsCallback() {
    return new TableToolsView.TableToolsCallback() {
      @Override public void afterTextChanged(Editable s) {
        TableView.Grid grid = stickerController.getTableStyle();
        TableView tableView = stickerController.getTableView();
        if (tableView != null && grid != null) {
          // A cell that shows no text yet has its text size set to 20 before its first text goes
          // in.
          if (TextUtils.isEmpty(grid.getDisplayText())) {
            grid.setTextSizeWithRefresh(20, false);
          }
          grid.setText(s.toString());
          // When the cell does not keep the text exactly as typed, scrolling of the controller is
          // turned off.
          if (!grid.getDisplayText().equals(s.toString())) {
            setContentChanged(false);
          }
          tableView.invalidate();
        }
      }

      @Override public FontSelectListener getEditorProvider() {
        return EditorController.this;
      }

      @Override public TextSizeView getOnTxtSizeSelectedListener() {
        return EditorController.this;
      }

      @Override public FragmentManager getHostFragmentManager() {
        return presenter.getFragmentManager();
      }

      // Hides the keyboard, and 100 ms later the edit panels. If a table is still selected it is
      // laid out again through updateTable; otherwise the table tools are hidden at once.
      @Override public void commitEdit() {
        focusBubbleInput();
        TableView tableView = stickerController.getTableView();
        if (tableView == null) {
          tableToolsView.setVisibility(View.GONE);
        } else {
          stickerController.updateTable(tableView, 98);
        }
      }
    };
  }

  @NonNull
  private EditorToolsView.ToolsViewCallback createToolsViewListener() {
    return new EditorToolsView.ToolsViewCallback() {
      @Override public FragmentManager getToolFragmentManager() {
        return presenter.getFragmentManager();
      }

      @Override public BaseActivity getHostActivity() {
        return presenter.getActivity();
      }

      // The tools view is told to delay a tool switch exactly when the presenter reports the
      // keyboard as visible.
      @Override public boolean shouldDelayToolSwitch() {
        return presenter.isKeyboardVisible();
      }

      @Override public BitmapView getBitmapView() {
        return EditorController.this;
      }

      @Override public TextToolView getLineSpacingView() {
        return EditorController.this;
      }

      @Override public EditorView getEditorView() {
        return EditorController.this;
      }

      @Override public ActionView getActionView() {
        return EditorController.this;
      }

      @Override public BarcodeView getBarcodeView() {
        return EditorController.this;
      }

      @Override public LayoutAdjustView getLayoutAdjustView() {
        return EditorController.this;
      }

      @Override public AlignmentView getAlignmentView() {
        return EditorController.this;
      }

      @Override public FontStyleView getFontStyleView() {
        return EditorController.this;
      }

      @Override public FontSelectListener getFontSelectListener() {
        return EditorController.this;
      }

      @Override public CollectionGroupView getCollectionGroupView() {
        return EditorController.this;
      }

      @Override public TextSizeView getOnTxtSizeSelectedListener() {
        return EditorController.this;
      }

      @Override public Handler getHandler() {
        return presenter.getHandler();
      }

      @Override public TableView getSelectedTableView() {
        return stickerController.getTableView();
      }

      @Override public void onTextToolSelected() {
      }

      @Override public void onExpressionToolSelected() {
        KeyboardUtils.hideKeyboard(getContext(), scrollView);
      }

      @Override public int getTemplateId() {
        return templateId;
      }

      @Override public void onThemeToolSelected() {
      }

      @Override public void onTableToolSelected() {
      }

      @Override public void onGraffitiToolSelected() {
      }

      @Override public void onBarcodeToolSelected() {
      }

      @Override public void prepareToolPanel() {
      }

      @Override public void onImageToolSelected() {
      }
    };
  }

  /**
   * The expression_type extra picks how the sticker image is obtained: 0 decodes a drawable
   * resource, 1 renders a time bubble at the given position, and 2 downloads ossUrl with Glide. A
   * missing type (-1) or any other value adds nothing, and null data is ignored.
   */
  private void handleExpressionResult(Intent data) {
    if (data != null) {
      int expressionType = data.getIntExtra("expression_type", -1);
      int imgRes = data.getIntExtra("resId", 0);
      int materialTypeOnline = data.getIntExtra("type", 0);
      String ossUrl = data.getStringExtra("ossUrl");
      int position = data.getIntExtra("position", 0);
      switch (expressionType) {
        case 0:
          Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), imgRes);
          stickerController.addImageSticker(bitmap, 98, 0, 0, materialTypeOnline, "m_");
          break;
        case 1:
          BubbleTimeUtil.getInstance()
              .renderByType(getContext(), position, new BubbleTimeUtil.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap, String year, String month, String day, String hour,
                    String minute) {
                  // Time bubbles are added with 99 and type 3 and a tag ending in the position;
                  // afterwards the bubble view that the controller reports, if any, receives the
                  // rendered date fields.
                  stickerController.addImageSticker(bitmap, 99, 3, position, 0, "tb_" + position);
                  if (stickerController.getBubbleView() != null) {
                    stickerController.getBubbleView().setDateTime(year, month, day, hour, minute);
                  }
                }
              });
          break;
        case 2:
          // The progress dialog shown here is hidden on both load outcomes, success and failure.
          presenter.progressShow("");
          Glide.with(getContext())
              .load(ossUrl)
              .asBitmap()
              .into(new SimpleTarget<Bitmap>() {
                @Override public void onResourceReady(Bitmap resource,
                    GlideAnimation<? super Bitmap> glideTransition) {
                  presenter.progressHide();
                  stickerController.addImageSticker(resource, 98, 0, 0, materialTypeOnline, "m_");
                }

                @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                  super.onLoadFailed(e, errorDrawable);
                  presenter.progressHide();
                }
              });
          break;
      }
    }
  }

  /**
   * Handles three cases. Without a data extra, picked URIs are compressed and added, or, if there
   * are none, a camera photo path from the extras is decoded. With a data extra, the intent URI is
   * compressed with Luban and loaded, and without a URI the parcelled bitmap is used. Null data is
   * ignored.
   */
  private void handleImageResult(Intent data) {
    if (data != null) {
      if (!data.hasExtra("data")) {
        ArrayList<Uri> uris = IntentUtils.getUris(data);
        if (!uris.isEmpty()) {
          ImageCompressor.compress(getContext(), uris, new ImageCompressor.ImageCallback() {
            @Override public void onFileReady(String path) {
              addImagesFromUris(uris);
            }

            // Adds the compressed bitmap itself, turning it 90 degrees when it is at least 16:9
            // wide, using the same rule as addImagesFromUris.
            @Override public void onBitmapReady(Bitmap source) {
              refreshIfEmpty();
              if (source.getWidth() >= source.getHeight() * 16.0f / 9.0f) {
                source = BitmapUtils.rotateBitmap(source, 90, false);
              }
              stickerController.addImageSticker(source, 98, 0, 0, 0, "ok_");
            }
          });
        } else {
          Bundle extras = data.getExtras();
          if (extras != null) {
            String takePhotoPath = extras.getString("IMAGE_TAKE_PHOTO_PATH");
            if (!TextUtils.isEmpty(takePhotoPath)) {
              Bitmap bitmap = BitmapFactory.decodeFile(takePhotoPath);
              if (bitmap != null) {
                stickerController.addImageSticker(bitmap, 98, 0, 0, 0, "ok_");
              }
            }
          }
        }
      } else {
        Uri uri = data.getData();
        Bitmap bitmap;
        if (uri != null) {
          LogUtils.error("uri = " + uri);
          try {
            // Luban writes a compressed copy of the file at the URI's path into the temp
            // directory. When it returns a file, that file's URI replaces the original; on
            // IOException the original URI is loaded instead.
            List<File> files = Luban.with(getContext()).load(uri.getPath()).setTargetDir(AppConstants.StoragePaths.tempDir).get();
            if (files != null && files.size() > 0) {
              uri = Uri.fromFile(files.get(0));
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
          bitmap = AppUtils.loadBitmapFromUri(getContext(), uri);
        } else {
          Bundle bundle = data.getExtras();
          if (bundle != null) {
            bitmap = bundle.getParcelable("data");
          } else {
            bitmap = null;
          }
        }
        // When there is neither a URI nor extras, bitmap is null and that null is what
        // addImageSticker receives.
        refreshIfEmpty();
        stickerController.addImageSticker(bitmap, 98, 0, 0, 0, "ok_");
      }
    }
  }

  /**
   * Stores the template id and theme name and sets the background resource, falling back to a
   * default drawable when the extra is missing. When a URL is given, a nine-patch is then loaded
   * over that background.
   */
  private void handleThemeResult(Intent data) {
    if (data != null) {
      int selectedTemplateId = data.getIntExtra("templateId", 0);
      int backgroundResId =
          data.getIntExtra("backgroundResId", R.drawable.pic_templet_miaomiao);
      String backgroundUrl = data.getStringExtra("backgroundUrl");
      String themeName = data.getStringExtra("themeName");
      LogUtils.debug("themeName: " + themeName);
      this.templateId = selectedTemplateId;
      // A missing name becomes localtheme_ plus the id and the padding is cleared; for example
      // templateId 3 gives localtheme_3, while 0 gives localtheme_0, which hasCustomTheme treats
      // as no theme. The local themeName shadows the field until the next line assigns it.
      if (TextUtils.isEmpty(themeName)) {
        themeName = "localtheme_" + selectedTemplateId;
        contentLayout.setPadding(0, 0, 0, 0);
      }
      this.themeName = themeName;
      contentLayout.setBackgroundResource(backgroundResId);
      if (backgroundUrl != null) {
        loadThemeBackground(backgroundUrl);
      }
    }
  }

  private boolean hasCustomTheme() {
    // False for an empty name and for localtheme_0; any other name counts, and canSave treats it
    // as content.
    return !TextUtils.isEmpty(themeName) && !themeName.equals("localtheme_0");
  }

  private void initLayoutWidth() {
    LogUtils.debug("initData");
    // Example: on a 1080 px wide screen where dp2px(50) returns 150, layoutWidth becomes 930.
    layoutWidth =
        DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 50.0F);
    LogUtils.debug("mLayoutWidth = " + layoutWidth);
  }

  /**
   * Only switches the tools view to the barcode tool; stickers and text are cleared by
   * clearContent instead.
   */
  @Override public void clearAll() {
    toolsView.showBarcodeTool();
  }

  /**
   * Always builds the PageEditor, whatever printMode holds, and does not touch the content height.
   */
  public void setupStickerMode(ImageView cropBtn, ImageView delBtn, ImageView bringForwardBtn,
      View mTxtEdit) {
    initStickerController(cropBtn, delBtn, bringForwardBtn, mTxtEdit);
  }

  /**
   * The barcode is 60 percent of the content width, so a 900 px layout gives 540. The tag is bc_,
   * then the format name with an underscore, then the text; an empty format name leaves just bc_
   * plus the text.
   */
  @Override public void showBarcode(String result, BarcodeFormat format) {
    presenter.hideKeyboard();
    // hideKeyboard runs even when the result is empty.
    if (result == null || result.equals("")) {
      return;
    }
    Bitmap bitmap = QrCodeUtil.createBarcode(result, (int) (contentLayout.getWidth() * 0.6f), format, true);
    String formatName = BarcodeFormatUtil.formatToName(format);
    if (!TextUtils.isEmpty(formatName)) {
      formatName += "_";
    }
    refreshIfEmpty();
    stickerController.addImageSticker(bitmap, 98, 0, 0, 2, "bc_" + formatName + result);
  }

  /**
   * Puts the controller into drawing mode first. Type 2 sets the text, 1 and 4 import image paths,
   * and 3 inserts the cropped preview bitmap; any other type only sets drawing mode.
   */
  public void handleImportType(int type, ArrayList<String> paths, String content) {
    stickerController.setDrawing(true);
    switch (type) {
      case 2:
        setEditorText(content);
        break;
      case 1:
      case 4:
        importImagePaths(paths);
        break;
      case 3:
        insertCroppedImage();
        break;
    }
  }

  /**
   * Without a selected image sticker the panel sees the ORIGINAL filter, so the filter list opens
   * with no filter marked.
   */
  @Override public FilterTypeModel getFilterType() {
    StickerView sv = stickerController.getStickerView();
    if (sv == null) {
      return new FilterTypeModel(GPUImageUtils.FilterType.ORIGINAL);
    }
    return sv.getFilterType();
  }

  /**
   * A URI that decodes to a bitmap becomes an image sticker after 350 ms. Otherwise its text is
   * read and, together with content, goes into a text field after 300 ms. Nothing happens before
   * the scroll view is bound.
   */
  public void insertPickedContent(Uri uri, String content) {
    if (scrollView == null) {
      return;
    }
    String msg = "";
    if (uri != null) {
      final Bitmap bitmap = AppUtils.loadBitmapFromUri(getContext(), uri);
      if (bitmap == null) {
        msg = AppUtils.readTextFromUri(getContext(), uri);
      } else {
        refreshIfEmpty();
        presenter.getHandler().postDelayed(new Runnable() {
          @Override public void run() {
            if (isActivityInactive()) {
              return;
            }
            stickerController.addImageSticker(bitmap, 98, 0, 0, 0, "ok_");
          }
        }, 350);
      }
    }
    // Content wins over the text read from the URI unless content is null or empty. Content ""
    // with msg "abc" inserts "abc", and content null with an empty msg inserts nothing, but
    // content "" with an empty msg still posts an empty string.
    if (content != null || !TextUtils.isEmpty(msg)) {
      if (content == null || TextUtils.isEmpty(content)) {
        content = msg;
      }
      final String pickedText = content;
      presenter.getHandler().postDelayed(new Runnable() {
        @Override public void run() {
          if (isActivityInactive()) {
            return;
          }
          // When a CustomEditText inside the content has focus, its text is replaced and the
          // cursor moved to the end; otherwise the text is appended to the main field.
          View textView = contentLayout.getFocusedChild();
          if (textView instanceof CustomEditText) {
            ((CustomEditText) textView).setText(pickedText);
            ((CustomEditText) textView).setSelection(pickedText.length());
          } else {
            editText.append(pickedText);
            editText.setSelection(editText.getText().toString().length());
          }
        }
      }, 300);
    }
  }

  @Override public void addTable(int row, int column, boolean isVertical) {
    refreshIfEmpty();
    stickerController.addTable(row, column, isVertical);
  }

  /**
   * Applies the gravity to the first of these that exists: the bubble, a table with a style, or
   * the main text field; with none of them, nothing changes.
   */
  @Override public void setAlignment(int gravity) {
    if (stickerController.getBubbleView() != null) {
      stickerController.getBubbleView().setTextGravity(gravity);
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      stickerController.getTableStyle().setAlignment(gravity);
      stickerController.getTableView().invalidate();
    } else if (editText != null) {
      editText.setTextGravity(gravity);
    }
  }

  /**
   * After 300 ms, copies the static preview bitmap, recycles the original and clears the field. A
   * second call therefore finds null and adds nothing, and a bitmap that is already recycled is
   * skipped.
   */
  public void insertCroppedImage() {
    presenter.getHandler().postDelayed(new Runnable() {
      @Override public void run() {
        if (isActivityInactive()) {
          return;
        }
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
          Bitmap bitmap =
              AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
          AppConstants.previewBitmap.recycle();
          AppConstants.previewBitmap = null;
          if (bitmap != null) {
            stickerController.addSticker(bitmap, 0, "ok_");
          }
        }
      }
    }, 300);
  }

  /**
   * Without a presenter it reports the activity as active, so delayed runnables still go ahead.
   */
  public boolean isActivityInactive() {
    SubscriptionView view = getPresenterOrNull();
    if (view != null) {
      return view.getActivity().isActivityInactivation();
    }
    return false;
  }

  /**
   * True only when nothing can be undone, the recipient id is 0, there is no subscription model
   * and the controller reports no changes.
   */
  public boolean isEmptyEditor() {
    return !stickerController.canUndo() && presenter.getToUserId() == 0
        && presenter.getSubscriptionModel() == null && !stickerController.hasChanges();
  }

  /**
   * Needs some content, meaning a tracked view, main text or a custom theme, and then returns true
   * only when none of undo, a recipient id, a subscription model or controller changes is present.
   */
  public boolean canSave() {
    if (stickerController.getViews().size() > 0 || (editText != null && editText.length() > 0)
        || hasCustomTheme()) {
      if (stickerController.canUndo()
          || presenter.getToUserId() != 0
          || presenter.getSubscriptionModel() != null
          || stickerController.hasChanges()) {
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isStickerSelected() {
    return stickerController.hasChanges();
  }

  /**
   * Tracks a single focused view. A blur clears it only if it matches, so focusing A, then B, then
   * blurring A leaves B tracked and refreshing still on.
   */
  public void setFocusedView(View focusedView, boolean hasFocus) {
    if (hasFocus) {
      activeView = focusedView;
      presenter.setRefreshing(true);
    } else {
      if (activeView == focusedView) {
        activeView = null;
        presenter.setRefreshing(false);
      }
    }
  }

  /**
   * When the keyboard appears, the tool fragment is removed 200 ms later and tool 0 selected,
   * unless the activity is inactive by then; hiding the keyboard does nothing here.
   */
  public void onKeyboardChanged(boolean visible, KeyboardListener.KeyboardInfo info) {
    if (visible) {
      scrollView.postDelayed(new Runnable() {
        @Override public void run() {
          if (isActivityInactive()) {
            return;
          }
          closeToolFragment(false);
        }
      }, 200);
    }
  }

  public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
    // Cancelled results are ignored.
    if (resultCode == Activity.RESULT_OK) {
      // Request 99 comes back from the crop screen opened by onCrop, and 113 from the screen
      // opened by showGroups. 130 turns the codeStr extra into a voice QR sticker and, in print
      // mode, refreshes the controller.
      switch (requestCode) {
        case 32:
          handleImageResult(data);
          break;
        case 34:
          refreshIfEmpty();
          // Adds the static preview bitmap shared with onCrop and insertCroppedImage; unlike
          // insertCroppedImage, this path neither copies nor clears it.
          stickerController.addImageSticker(AppConstants.previewBitmap, 98, 0, 0, 3, "m_");
          break;
        case 113:
          refreshIfEmpty();
          handleExpressionResult(data);
          break;
        case 37:
          handleThemeResult(data);
          break;
        case 99:
          if (stickerController.getStickerView() != null) {
            // Puts the static thumbnail into the selected image sticker and redraws its filtered
            // image; without a selected sticker the result is dropped.
            stickerController.getStickerView().setImage(AppConstants.thumbnailBitmap);
            stickerController.getStickerView().refreshFilterImage();
          }
          break;
        case 130:
          if (data != null) {
            String codeStr = data.getStringExtra("codeStr");
            setTitle(codeStr);
            if (printMode) {
              stickerController.refresh();
            }
          }
          break;
      }
    }
  }

  public void hideToolsView() {
    toolsView.showBarcodeTool();
  }

  public void showToolsView() {
    toolsView.showTextTool();
  }

  public void appendText(String text) {
    editText.append(text);
  }

  /**
   * If the main field has a base typeface, its spans and typeface are cleared first; then the
   * controller shows the model.
   */
  public void applyTextModel(TextPrintParentModel model) {
    if (editText != null && editText.getTypeface() != null) {
      resetTypeface();
    }
    stickerController.showTextEdit(model);
  }

  /**
   * Zooms the content to fit the width only when the presenter reports it wider than the screen;
   * most sticker additions call this first.
   */
  protected void refreshIfEmpty() {
    if (presenter.isWiderThanScreen()) {
      presenter.zoomToFitWidth();
    }
  }

  /**
   * Without a presenter the helper gets 16 and 4 as its count and index; with one, the presenter's
   * values are used. In print mode editText is null here, and initTextController later replaces
   * the result.
   */
  public FontSizeCalculator createTextStyleHelper() {
    if (presenter == null) {
      textPrinter = new FontSizeCalculator(editText, 16, 4);
    } else {
      textPrinter =
          new FontSizeCalculator(editText, presenter.getMaxTextCountPerLine(), presenter.getPageIndex());
    }
    return textPrinter;
  }

  /**
   * Each tracked view is removed from the layout before the list is cleared, since clearing first
   * would leave the views on screen. Outside print mode the text, padding, background and theme
   * name are also reset, so hasCustomTheme becomes false.
   */
  public void clearContent() {
    for (int i = 0; i < stickerController.getViews().size(); i++) {
      contentLayout.removeView(stickerController.getViews().get(i));
    }
    stickerController.getViews().clear();
    stickerController.clearStickers();
    stickerController.clearAll();
    if (!printMode) {
      stickerController.showLoading();
      editText.setText("");
      contentLayout.setPadding(0, 0, 0, 0);
      setBackgroundColor(context.getResources().getColor(R.color.transparent));
      themeName = "";
    }
  }

  /**
   * Saving is enabled when there is at least one tracked view or the main field holds any text; an
   * empty list, or a null list with an empty or missing field, disables it.
   */
  public void updateEditState() {
    ArrayList<View> views = getTextViews();
    boolean hasChanged = false;
    if ((views == null || views.size() <= 0) && (editText == null || editText.length() <= 0)) {

    } else {
      hasChanged = true;
    }
    presenter.setSaveEnabled(hasChanged);
  }

  /**
   * Moves focus to the bubble input and hides the keyboard, then after 100 ms hides the edit
   * layout and table tools and shows the tools bar. The new Handler binds to the calling thread's
   * looper, so this must be called from a looper thread such as the main thread.
   */
  public void focusBubbleInput() {
    bubbleEditText.requestFocus();
    KeyboardUtils.hideKeyboard(getContext(), bubbleEditText);
    Handler mHandler = new Handler();
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        if (isActivityInactive()) {
          return;
        }
        editLayout.setVisibility(View.GONE);
        tableToolsView.setVisibility(View.GONE);
        toolsView.setVisibility(View.VISIBLE);
      }
    }, 100);
  }

  /**
   * Does nothing when no fragment is recorded; otherwise it removes the fragment with the given
   * animations and forgets it.
   */
  public void restoreFragment(int animIn, int animOut) {
    if (toolFragment == null) {
      return;
    }
    FragmentTransaction transaction = presenter.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(animIn, animOut);
    transaction.remove(toolFragment);
    transaction.commit();
    toolFragment = null;
  }

  public void hideKeyboard() {
    KeyboardUtils.hideKeyboard(getContext(), scrollView);
  }

  public Bitmap applyFilterBitmap(Bitmap bm) {
    return stickerController.processBitmap(bm);
  }

  /**
   * Removes typeface spans over the whole text, clears the base typeface and shows the default
   * font name through the presenter. It needs the main field to exist.
   */
  public void resetTypeface() {
    editText.removeTypefaceSpans(0, editText.length(), editText.getText());
    editText.setTypeface(null);
    presenter.setFontFamily(context.getString(R.string.def_font));
  }

  /**
   * Captures the content with edit frames and cursor hidden, then lets the controller filter the
   * bitmap and deliver the result through the callback.
   */
  public void saveEditorImage(final ImageCallback callback) {
    Bitmap bitmap = captureEditor();
    stickerController.applyFilter(bitmap, callback);
  }

  /**
   * Hides the keyboard only when isAnim is true; the fragment is always removed without animation
   * and tool 0 selected.
   */
  public void closeToolFragment(boolean isAnim) {
    if (isAnim) {
      KeyboardUtils.hideKeyboard(getContext(), editText);
    }
    restoreFragment(0, 0);
    toolsView.selectTool(0);
  }

  public void setBackgroundDrawable(NinePatchDrawable ninePatchDrawable) {
    contentLayout.setBackground(ninePatchDrawable);
  }

  public void setToolsEnabled(boolean enabled) {
    toolsView.setToolsLayoutHidden(enabled);
  }

  public void setBackgroundColor(int id) {
    contentLayout.setBackgroundResource(id);
  }

  public void deleteSelected() {
    stickerController.hideKeyboard();
  }

  /**
   * Content height keeps the paper ratio at layoutWidth: with layoutWidth 930 and paper 57x40, 930
   * * 40 / 57 = 652.6, which truncates to 652. A paperWidth of 0 makes the float division infinite
   * and the cast yields Integer.MAX_VALUE.
   */
  public void setContentHeight(int paperWidth, int paperHeight) {
    LogUtils.debug("setContentHeight  => printWidth = " + paperWidth + ", printHeight = " + paperHeight);
    printWidth = paperWidth;
    printHeight = paperHeight;
    int hXw = (int) (layoutWidth * paperHeight / (float) paperWidth);
    ObjectAnimatorHelper helper = new ObjectAnimatorHelper(contentLayout);
    // Animates from the previously stored target to the new one, and only then records the new
    // target.
    helper.startAnimator(new int[] {contentHeight, hXw});
    contentHeight = hXw;
  }

  /**
   * Hands the selected image to the crop screen through the static preview field; the result
   * returns as request 99. Without a selected image sticker nothing starts.
   */
  @Override public void onCrop() {
    if (stickerController.getStickerView() != null) {
      AppConstants.previewBitmap = stickerController.getStickerView().getImage();
      presenter.getActivity().startActivityForResult(CropImageActivity.class, null, 99);
    }
  }

  public boolean isFragmentEditable() {
    return toolFragment instanceof EditorFilterFragment;
  }

  /**
   * Computes the same height as setContentHeight, but the animation also reports to the given
   * callback.
   */
  public void animateContentHeight(int paperWidth, int paperHeight, ObjectAnimatorHelper.AnimatorCallback animatorCallback) {
    LogUtils.debug("setContentHeight  => printWidth = " + paperWidth + ", printHeight = " + paperHeight);
    printWidth = paperWidth;
    printHeight = paperHeight;
    int hXw = (int) (layoutWidth * paperHeight / (float) paperWidth);
    ObjectAnimatorHelper helper = new ObjectAnimatorHelper(contentLayout);
    helper.startAnimator(animatorCallback, new int[] {contentHeight, hXw});
    contentHeight = hXw;
  }

  /**
   * Checks the bubble, then a table with a style, then the main field, and falls back to
   * Gravity.START when none exists.
   */
  @Override public int getAlignment() {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      return bubbleView.getGravity();
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      return stickerController.getTableStyle().getAlignment();
    } else if (editText != null) {
      return editText.getTextGravity();
    }
    return Gravity.START;
  }

  /**
   * Height is width divided by ratio: a 900 px wide layout with ratio 1.5 gets 600. A ratio of 0
   * gives an infinite value and the cast yields Integer.MAX_VALUE.
   */
  public void setContentRatio(float ratio) {
    int height = (int) (contentLayout.getWidth() / ratio);
    ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
    lp.height = height;
    contentLayout.setLayoutParams(lp);
  }

  /**
   * Opens the image filter panel only for a selected image sticker of type 0, with this instance
   * as every panel callback; any other selection leaves the tools as they are.
   */
  @Override public void refresh() {
    if (stickerController.getStickerView() != null
        && stickerController.getStickerView().getType() == 0) {
      EditorFilterFragment editorFilterFragment = new EditorFilterFragment();
      editorFilterFragment.setFilterCallback(this);
      editorFilterFragment.setBrightnessCallback(this);
      editorFilterFragment.setCropCallback(this);
      editorFilterFragment.setImageCallback(this);
      editorFilterFragment.setRotateCallback(this);
      showToolFragment(editorFilterFragment, 0, 0);
      toolsView.setContainerLayoutVisibility(View.VISIBLE);
    }
  }

  /**
   * Turns edit mode on for every selected sticker kind that exists, whatever its state was before
   * capture, and shows the main field's cursor at the end of the text.
   */
  public void enableEditMode() {
    if (stickerController.getStickerView() != null) {
      stickerController.getStickerView().setInEdit(true);
    }
    if (stickerController.getBubbleView() != null) {
      stickerController.getBubbleView().setInEdit(true);
    }
    if (stickerController.getTableView() != null) {
      stickerController.getTableView().setInEdit(true);
    }
    if (editText != null) {
      editText.setSelection(editText.getText().toString().length());
      editText.setCursorVisible(true);
    }
  }

  /**
   * lineTarget 3 styles the inner lines; every other value styles the outer border. Without a
   * selected table nothing changes.
   */
  @Override public void setTableLineStyle(int lineTarget, int lineType, int lineColor) {
    if (stickerController.getTableView() != null) {
      if (lineTarget == 3) {
        stickerController.getTableView().setInsideLineType(lineType);
        stickerController.getTableView().setInsideLineColorWithType(lineColor);
      } else {
        stickerController.getTableView().setOutLineType(lineType);
        stickerController.getTableView().setOutsideLineColorWithType(lineColor);
      }
    }
  }

  /**
   * Edit mode is switched off so frames and the cursor are not drawn into the capture, then
   * switched back on afterwards.
   */
  public Bitmap captureEditor() {
    disableEditMode();
    Bitmap bitmap = ViewBitmapUtils.captureView(contentLayout);
    enableEditMode();
    return bitmap;
  }

  /**
   * Moving the selection to the end before hiding the cursor collapses any highlighted range, so
   * it is not drawn into a capture.
   */
  public void disableEditMode() {
    if (stickerController.getStickerView() != null) {
      stickerController.getStickerView().setInEdit(false);
    }
    if (stickerController.getBubbleView() != null) {
      stickerController.getBubbleView().setInEdit(false);
    }
    if (stickerController.getTableView() != null) {
      stickerController.getTableView().setInEdit(false);
    }
    if (editText != null) {
      editText.setSelection(editText.getText().toString().length());
      editText.setCursorVisible(false);
    }
  }

  /**
   * Reports the selected image sticker's contrast, or 0 when no image sticker is selected.
   */
  @Override public float getScale() {
    if (stickerController.getStickerView() != null) {
      return stickerController.getStickerView().getContrast();
    }
    return 00.0f;
  }

  @Override public boolean isUnderlined() {
    if (stickerController.getBubbleView() != null) {
      return stickerController.getBubbleView().isUnderline();
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      return stickerController.getTableStyle().isUnderline();
    }
    return false;
  }

  public Fragment getToolFragment() {
    return toolFragment;
  }

  /**
   * Must come before the setup methods, which pass presenter.getHandler() to the controller; it
   * also builds textPrinter from the main field.
   */
  public void setPresenter(SubscriptionView presenter) {
    this.presenter = presenter;
    createTextStyleHelper();
  }

  @Override public void reset() {
    toolsView.hideTools();
  }

  public CustomEditText getEditTextView() {
    return editText;
  }

  public void setStickerEditable(boolean editable) {
    stickerController.setEditable(editable);
  }

  /**
   * Maps the bubble's size fraction to the 20 to 100 panel scale: 0.05 gives 20, 1.0 gives 100,
   * and 0.52 gives (52 - 5) / 95 * 80 + 20 = 59.58, truncated to 59. Without a bubble, table or
   * main field the answer is 25.
   */
  @Override public int getCurrentTxtSize() {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      return (int) ((bubbleView.getTextSizePer() * 100.0F - 5.0F) / 95.0F * 80.0F + 20.0F);
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      return (int) stickerController.getTableStyle().getTextSize();
    } else if (editText != null) {
      int selectedTxtSize = editText.getCurrentSelectTextSize();
      LogUtils.error("textSize:" + selectedTxtSize);
      return selectedTxtSize;
    }
    return 25;
  }

  /**
   * Unlike most getters, this checks the table style first. For main text it prefers the field's
   * selected font model, then builds a model carrying only the font name when a typeface and a
   * name exist, and otherwise returns the last chosen model or one with id -1.
   */
  @Override public FontModel getFontModel() {
    if (stickerController.getTableStyle() != null) {
      return stickerController.getTableStyle().getFontModel();
    }
    if (stickerController.getBubbleView() == null && editText != null) {
      FontModel selectFontModel = editText.getSelectFontModel();
      if (selectFontModel != null) {
        return selectFontModel;
      }
      Typeface typeface = editText.getTypeface();
      String fontName = getFontName();
      if (typeface != null && !TextUtils.isEmpty(fontName)) {
        FontModel model = new FontModel();
        model.setFontName(fontName);
        return model;
      }
    }
    if (fontModel == null) {
      fontModel = new FontModel();
      fontModel.setFontId(-1);
    }
    return fontModel;
  }

  /**
   * Bubble spacing first, then the main field's multiplier, and 1.0 when neither exists; tables
   * are not consulted.
   */
  @Override public float getLineSpacing() {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      return bubbleView.getLineSpacingMulti();
    } else if (editText != null) {
      return editText.getMultSpacing();
    }
    return 1.0F;
  }

  @Override public int getPageIndex() {
    return pageIndex;
  }

  /**
   * Outside print mode the main field's ratio is also stored per paper type, so it can be restored
   * later; a bubble's ratio is not stored.
   */
  @Override public void setLineSpacing(float ratio) {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      bubbleView.setLineSpacing(ratio);
    } else if (editText != null) {
      editText.setLineSpacing(ratio);
      if (!printMode) {
        PreferenceUtils.setLineSpaceRatio(presenter.getPaperType(), ratio);
      }
    }
  }

  @Override public void setPickListener(GPUImageFilter baseFilter) {
  }

  public SubscriptionView getPresenterOrNull() {
    return presenter;
  }

  /**
   * The flag goes straight to the controller's scrollable setting.
   */
  public void setContentChanged(boolean changed) {
    stickerController.setScrollable(changed);
  }

  /**
   * Reports the selected image sticker's brightness, or 0 when no image sticker is selected.
   */
  @Override public int getPosition() {
    if (stickerController.getStickerView() != null) {
      return stickerController.getStickerView().getBrightness();
    }
    return 0;
  }

  public long getFromUserId() {
    return presenter.getFromUserId();
  }

  @Override public boolean isBold() {
    if (stickerController.getBubbleView() != null) {
      return stickerController.getBubbleView().isBold();
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      return stickerController.getTableStyle().isBold();
    }
    return false;
  }

  @Override public boolean isItalic() {
    if (stickerController.getBubbleView() != null) {
      return stickerController.getBubbleView().isItalic();
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      return stickerController.getTableStyle().isItalic();
    }
    return false;
  }

  public int getPrintHeight() {
    return printHeight;
  }

  /**
   * With neither a bubble nor a table selected, the style index goes to the main field; otherwise
   * index 0 is bold, 1 italic and 2 underline, applied to whichever of bubble and table exist.
   */
  @Override public void setStyle(boolean checked, int index) {
    if (stickerController.getBubbleView() == null && stickerController.getTableView() == null) {
      if (editText != null) {
        boolean recoverCursor = false;
        editText.setNeedChangeTypeface(false);
        int currentPos = editText.getSelectionStart();
        // A collapsed selection is widened to the whole text while the style is applied: with the
        // cursor at 5, everything is styled and the cursor returns to 5. Typeface changes are
        // paused around the call.
        if (editText.getSelectionEnd() - editText.getSelectionStart() == 0) {
          editText.selectAll();
          recoverCursor = true;
        }
        editText.applyStyle(index);
        if (recoverCursor) {
          editText.setSelection(currentPos);
        }
        editText.setNeedChangeTypeface(true);
      }
    } else if (stickerController.getBubbleView() != null || stickerController.getTableView() != null) {
      switch (index) {
        case 1:
          if (stickerController.getBubbleView() != null) {
            stickerController.getBubbleView().setTextSkew(checked);
          }
          if (stickerController.getTableView() != null
              && stickerController.getTableStyle() != null) {
            stickerController.getTableStyle().setItalic(checked);
            stickerController.getTableView().invalidate();
          }
          break;
        case 2:
          if (stickerController.getBubbleView() != null) {
            stickerController.getBubbleView().setTextUnderLine(checked);
          }
          if (stickerController.getTableView() != null
              && stickerController.getTableStyle() != null) {
            stickerController.getTableStyle().setUnderline(checked);
            stickerController.getTableView().invalidate();
          }
          break;
        case 0:
          if (stickerController.getBubbleView() != null) {
            stickerController.getBubbleView().setTextBold(checked);
          }
          if (stickerController.getTableView() != null
              && stickerController.getTableStyle() != null) {
            stickerController.getTableStyle().setBold(checked);
            stickerController.getTableView().invalidate();
          }
          break;
      }
    }
  }

  public int getPrintWidth() {
    return printWidth;
  }

  public void setScrollListener(ObservableScrollView.OnScrollChangeListener onScrollChangeListener) {
    scrollView.setOnScrollChangeListener(onScrollChangeListener);
  }

  /**
   * Only image stickers of type 0 take a filter; the filtered image is then rebuilt
   * asynchronously.
   */
  @Override public void setFilterType(FilterTypeModel filterType) {
    StickerView sv = stickerController.getStickerView();
    if (sv != null && sv.getType() == 0) {
      sv.setFilterType(filterType);
      sv.applyFilterAsync();
    }
  }

  public RelativeLayout getContentLayout() {
    return contentLayout;
  }

  /**
   * Downloads the file, decodes it and hides the progress dialog. Only a bitmap carrying a
   * nine-patch chunk replaces the background, using padding parsed from that chunk; otherwise the
   * background set earlier stays.
   */
  public void loadThemeBackground(String ossUrl) {
    presenter.progressShow("");
    LogUtils.error("ossUrl" + ossUrl);
    Glide.with(getContext())
        .load(ossUrl)
        .downloadOnly(new SimpleTarget<File>() {
          @Override
          public void onResourceReady(File file, GlideAnimation<? super File> glideTransition) {
            NinePatchDrawable ninePatchDrawable = null;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            presenter.progressHide();
            LogUtils.debug("onResourceReady:" + bitmap.getWidth() + bitmap.getHeight());
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
              ninePatchDrawable = new NinePatchDrawable(getContext().getResources(), bitmap, chunk,
                  NinePatchChunk.parseChunk(chunk).padding, null);
              contentLayout.setBackground(ninePatchDrawable);
            }
          }

          @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            presenter.progressHide();
          }
        });
  }

  /**
   * Turns the selected image 90 degrees. In print mode the image is simply swapped; otherwise the
   * matrix is reset, the image centred horizontally at its last centre Y, then scaled so its width
   * becomes the content width times the initial scale.
   */
  @Override public void dismiss() {
    if (stickerController.getStickerView() != null) {
      if (printMode) {
        Bitmap bitmap = cn.lanlavo.international.utils.BitmapUtils.rotate(
            stickerController.getStickerView().getImage(), 90);
        stickerController.getStickerView().setImage(bitmap);
        stickerController.getStickerView().refreshFilterImage();
        stickerController.getStickerView().requestLayout();
      } else {
        //    1. 还原 matrix
        Matrix matrix = stickerController.getStickerView().getCurrentMatrix();
        matrix.reset();
        //    2. 旋转图片
        Bitmap bitmap = cn.lanlavo.international.utils.BitmapUtils.rotate(
            stickerController.getStickerView().getImage(), 90);
        int height = stickerController.getStickerView().getLastCenterY();
        int width = (int) (contentLayout.getWidth()
            * stickerController.getStickerView().getInitScale()); // 最大宽度

        matrix.postTranslate((contentLayout.getWidth() - bitmap.getWidth()) / 2,
            height - bitmap.getHeight() / 2); // 平移
        stickerController.getStickerView().setImage(bitmap);
        stickerController.getStickerView().refreshFilterImage(); // 设置图片
        stickerController.getStickerView().requestLayout();
        //    3. 取得旋转后图片宽度
        int imageWidth = stickerController.getStickerView().getMatrixWidth();
        LogUtils.debug("width: " + imageWidth);
        // Example: a 900 px layout with initScale 0.8 targets 720 px; a matrix width of 1200 gives
        // scaleWidth 0.6, applied around the current centre.
        float scaleWidth = (float) width / (float) imageWidth;
        LogUtils.debug("scaleWidth: " + scaleWidth);
        matrix.postScale(scaleWidth, scaleWidth,
            stickerController.getStickerView().getCurrentCenterX(),
            stickerController.getStickerView().getCurrentCenterY()); // 自适应
        stickerController.getStickerView().refreshFilterImage();
      }
    }
  }

  /**
   * Width over height as a float; a height of 0 gives infinity, or NaN when the width is 0 as
   * well.
   */
  public float getContentRatio() {
    return contentLayout.getWidth() * 1f / contentLayout.getHeight();
  }

  public void setThemeName(String themeName) {
    this.themeName = themeName;
  }

  /**
   * Adds a time bubble for the chosen group position, the same way expression type 1 does in
   * handleExpressionResult.
   */
  @Override public void setSelectedGroup(final int position) {
    refreshIfEmpty();
    BubbleTimeUtil.getInstance()
        .renderByType(getContext(), position, new BubbleTimeUtil.BitmapCallback() {
          @Override
          public void onBitmapReady(Bitmap bitmap, String year, String month, String day, String hour,
              String minute) {
            stickerController.addImageSticker(bitmap, 99, 3, position, 0, "tb_" + position);
            if (stickerController.getBubbleView() != null) {
              stickerController.getBubbleView().setDateTime(year, month, day, hour, minute);
            }
          }
        });
  }

  public CommunitySubscriptionModel getSubscriptionModel() {
    return presenter.getSubscriptionModel();
  }

  public void setImageMap(String id, HashMap<String, Bitmap> imageMap) {
    stickerController.saveImages(id, imageMap);
  }

  /**
   * Delegates to textPrinter, which setPresenter or initTextController must have created.
   */
  public float getFontSpeed(int selectedTxtSize) {
    return textPrinter.sizeRatio(selectedTxtSize);
  }

  /**
   * Toggles the button first, so its new status is the value applied to the bubble or table; for
   * main text the index is applied as in setStyle.
   */
  @Override public void selectStyle(SelectButton btn, int index) {
    if (stickerController.getBubbleView() == null && stickerController.getTableView() == null) {
      btn.toggle();
      if (editText != null) {
        boolean recoverCursor = false;
        editText.setNeedChangeTypeface(false);
        int currentPos = editText.getSelectionStart();
        if (editText.getSelectionEnd() - editText.getSelectionStart() == 0) {
          editText.selectAll();
          recoverCursor = true;
        }
        editText.applyStyle(index);
        if (recoverCursor) {
          editText.setSelection(currentPos);
        }
        editText.setNeedChangeTypeface(true);
      }
    } else {
      btn.toggle();
      if (stickerController.getBubbleView() != null || stickerController.getTableView() != null) {
        switch (index) {
          case 0:
            if (stickerController.getBubbleView() != null) {
              stickerController.getBubbleView().setTextBold(btn.getStatus());
            }
            if (stickerController.getTableView() != null
                && stickerController.getTableStyle() != null) {
              stickerController.getTableStyle().setBold(btn.getStatus());
              stickerController.getTableView().invalidate();
            }
            break;
          case 1:
            if (stickerController.getBubbleView() != null) {
              stickerController.getBubbleView().setTextSkew(btn.getStatus());
            }
            if (stickerController.getTableView() != null
                && stickerController.getTableStyle() != null) {
              stickerController.getTableStyle().setItalic(btn.getStatus());
              stickerController.getTableView().invalidate();
            }
            break;
          case 2:
            if (stickerController.getBubbleView() != null) {
              stickerController.getBubbleView().setTextUnderLine(btn.getStatus());
            }
            if (stickerController.getTableView() != null
                && stickerController.getTableStyle() != null) {
              stickerController.getTableStyle().setUnderline(btn.getStatus());
              stickerController.getTableView().invalidate();
            }
            break;
        }
      }
    }
  }

  public void clearTextSelection() {
    stickerController.clearSelection();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_confirm) {
      focusBubbleInput();
    }
  }

  /**
   * minSize is FontSizeFragment.MIN_PROGRESS for every bubble type, and the seek bar shows the
   * bubble's text size minus it. In print mode without a bubble nothing is set.
   */
  @Override public void onFontAndSizeInit(NumberSeekBar nsbTxtSize, TextView txtSizeTxt,
      FontSizeFragment.FontSizeAdapter layoutAdapter) {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      int minSize;
      if (bubbleView.getBubbleType() == 1) {
        minSize = FontSizeFragment.MIN_PROGRESS;
      } else {
        minSize = FontSizeFragment.MIN_PROGRESS;
      }
      int textSize = (int) bubbleView.getTextSize() - minSize;
      LogUtils.error("textSize:" + textSize);
      if (toolFragment != null && toolFragment instanceof FontSizeFragment) {
        ((FontSizeFragment) toolFragment).setCurrentSize(minSize);
      }
      nsbTxtSize.setProgress(textSize);
      txtSizeTxt.setText(String.valueOf(textSize));
    } else if (!printMode) {
      int selectedTxtSize = editText.getCurrentSelectTextSize();
      LogUtils.error("textSize:" + selectedTxtSize);
      nsbTxtSize.setProgress(selectedTxtSize);
    }
  }

  /**
   * Null models are ignored. For a bubble or table style the typeface is loaded by name and id.
   * For main text the typeface is applied as a span to the selection, or to the whole text when
   * the selection is collapsed, and the font is stored per paper type outside print mode.
   */
  @Override public void onFontSelected(FontModel fontModel, int index) {
    if (fontModel != null) {
      this.fontModel = fontModel;
      pageIndex = index;
      if (stickerController.getBubbleView() != null || stickerController.getTableStyle() != null) {
        Typeface typeface =
            FontLoader.loadTypeface(context, fontModel.getFontName(), fontModel.getFontId());
        if (stickerController.getBubbleView() != null) {
          stickerController.getBubbleView().setTypefaceAndName(typeface, this.fontModel.getFontName());
        } else if (stickerController.getTableStyle() != null) {
          stickerController.getTableStyle().setFont(typeface, this.fontModel.getFontName(), this.fontModel);
        }
      } else if (editText != null) {
        // The ends are ordered because a selection made backwards reports start after end.
        int startPos = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int endPos = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (editText.getTypeface() != null) {
          // resetTypeface clears every typeface span first, so only the span applied below
          // remains.
          resetTypeface();
        }
        editText.setSelection(startPos, endPos);
        if (editText.getSelectionEnd() - editText.getSelectionStart() == 0) {
          editText.setSelection(0, editText.length());
          Editable text = editText.getText();
          editText.removeTypefaceSpans(0, editText.length(), text);
          editText.applyTypefaceSpan(AppUtils.loadTypefaceOrDefault(fontModel.getFontName()),
              fontModel.getFontName());
          editText.setSelection(editText.length());
        } else {
          editText.applyTypefaceSpan(AppUtils.loadTypefaceOrDefault(fontModel.getFontName()),
              fontModel.getFontName());
        }
        if (!printMode) {
          PreferenceUtils.setEditorTypeFace(presenter.getPaperType(), fontModel.getFontName());
        }
      }
    }
  }

  @Override public void onSbTxtSizeCreated(int[] props) {
    LogUtils.debug("onSbTxtSizeCreated:" + props);
  }

  /**
   * The panel index maps to the bubble's size fraction: 20 gives 0.05, 100 gives 1.0, and 60 gives
   * 40 / 80 * 95 + 5 = 52.5, truncated to 52, so 0.52. Tables take the index as is; main text
   * takes textPrinter.convertSize(index).
   */
  @Override public void onTxtSizeSelected(int index) {
    LogUtils.debug("onTxtSizeSelected:" + index);
    if (stickerController.getBubbleView() != null) {
      int scale = (int) ((index - 20) / 80.0F * 95.0F + 5.0F);
      stickerController.getBubbleView().setTextSizePer((scale * 1.0f) / 100.0F);
    } else if (stickerController.getTableView() != null
        && stickerController.getTableStyle() != null) {
      stickerController.getTableStyle().setTextSize(index);
    } else if (editText != null) {
      int currentPos = editText.getSelectionStart();
      boolean isAll = false;
      if (editText.getSelectionEnd() - currentPos == 0) {
        isAll = true;
      }
      if (isAll) {
        editText.selectAll();
      }
      LogUtils.debug("TEXT_SIZE_DIVIDER: " + CustomEditText.TEXT_SIZE_DIVIDER + ",isAll:" + isAll);
      editText.setSizeSeekButton(textPrinter.convertSize(index));
      if (isAll) {
        editText.setSelection(currentPos);
      }
      if (!printMode) {
        LogUtils.error("====record====" + index);
        // Stores the panel index itself, not the converted size, per paper type.
        PreferenceUtils.setEditorFontSize(presenter.getPaperType(), index);
      }
    }
  }

  // add QR Voice
  @Override public void setTitle(String msg) {
    // The keyboard is hidden even for empty input. The voice QR code is 60 percent of the content
    // width, or 300 px before the layout has a width.
    presenter.hideKeyboard();
    if (msg == null || msg.equals("")) {
      return;
    }
    refreshIfEmpty();
    int size = (int) (contentLayout.getWidth() * 0.6f);
    if (size > 0) {
      Bitmap bitmap = QrCodeUtil.createQrCodeWithVoiceIcon(msg, size);
      stickerController.addImageSticker(bitmap, 98, 0, 0, 2, "qrvoice_" + msg);
    } else {
      Bitmap bitmap = QrCodeUtil.createQrCodeWithVoiceIcon(msg, 300);
      stickerController.addImageSticker(bitmap, 98, 0, 0, 2, "qrvoice_" + msg);
    }
  }

  // add QR Code
  @Override public void setHint(String hint) {
    // Keyboard and tools are hidden before the empty check, so an empty hint still closes them.
    presenter.hideKeyboard();
    toolsView.hideTools();
    if (hint == null || hint.equals("")) {
      return;
    }
    refreshIfEmpty();
    Bitmap bitmap = QrCodeUtil.createQrCode(hint, (int) (contentLayout.getWidth() * 0.6f));
    stickerController.addImageSticker(bitmap, 98, 0, 0, 2, "qr_" + hint);
  }

  public String getThemeName() {
    return themeName;
  }

  /**
   * When both a bubble and a table are selected, the table's values win because they are set last;
   * with neither, the buttons keep their states.
   */
  @Override public void bindButtons(SelectButton boldBtn, SelectButton italicBtn, SelectButton lineBtn) {
    LogUtils.debug("onFontAttrInit");
    if (stickerController.getBubbleView() != null) {
      boldBtn.setStatus(stickerController.getBubbleView().isBold());
      italicBtn.setStatus(stickerController.getBubbleView().isItalic());
      lineBtn.setStatus(stickerController.getBubbleView().isUnderline());
    }
    if (stickerController.getTableView() != null && stickerController.getTableStyle() != null) {
      boldBtn.setStatus(stickerController.getTableStyle().isBold());
      italicBtn.setStatus(stickerController.getTableStyle().isItalic());
      lineBtn.setStatus(stickerController.getTableStyle().isUnderline());
    }
  }

  public long getToUserId() {
    return presenter.getToUserId();
  }

  /**
   * Indents the bubble if one is selected, otherwise the main field.
   */
  @Override public void open() {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      bubbleView.increaseIndentation();
    } else if (editText != null) {
      editText.applyIndent();
    }
  }

  /**
   * Type 1 adds or removes a line across the table's orientation, type 2 along it. Only the sign
   * of step counts, and a step of 0 removes a line.
   */
  @Override public void changeTableLineCount(int type, int step) {
    if (stickerController.getTableView() != null) {
      switch (type) {
        case 1:
          if (step > 0) {
            stickerController.getTableView().addLineByOrientationInverse();
          } else {
            stickerController.getTableView().removeLineByOrientationInverse();
          }
          break;
        case 2:
          if (step > 0) {
            stickerController.getTableView().addLineByOrientation();
          } else {
            stickerController.getTableView().removeLineByOrientation();
          }
          break;
      }
    }
  }

  public int getContentHeight() {
    return contentHeight;
  }

  /**
   * The font of the main text field; empty when it has none.
   */
  public String getFontName() {
    return editText == null ? "" : editText.getFontName();
  }

  public ArrayList<View> getTextViews() {
    return stickerController.getViews();
  }

  /**
   * Gravity values 0, 1 and 2 light left, centre and right; any other value leaves all three off.
   * The table, checked second, overrides the bubble.
   */
  @Override public void bindStyleButtons(SelectButton leftAlignView, SelectButton centerAlignView,
      SelectButton rightAlignView) {
    if (stickerController.getBubbleView() != null) {
      leftAlignView.setStatus(false);
      centerAlignView.setStatus(false);
      rightAlignView.setStatus(false);
      switch (stickerController.getBubbleView().getGravity()) {
        case 0:
          leftAlignView.setStatus(true);
          break;
        case 1:
          centerAlignView.setStatus(true);
          break;
        case 2:
          rightAlignView.setStatus(true);
          break;
      }
    }
    if (stickerController.getTableView() != null && stickerController.getTableStyle() != null) {
      leftAlignView.setStatus(false);
      centerAlignView.setStatus(false);
      rightAlignView.setStatus(false);
      switch (stickerController.getTableStyle().getAlignment()) {
        case 0:
          leftAlignView.setStatus(true);
          break;
        case 1:
          centerAlignView.setStatus(true);
          break;
        case 2:
          rightAlignView.setStatus(true);
          break;
      }
    }
  }

  /**
   * Brightness is progress minus 40 and contrast progress divided by 40: 40 gives 0 and 1.0, 80
   * gives 40 and 2.0, and 0 gives -40 and 0.
   */
  @Override public void bindItem(GPUImageFilter filter, int progress) {
    if (stickerController.getStickerView() != null
        && stickerController.getStickerView().getType() == 0) {
      if (filter instanceof GPUImageBrightnessFilter) {
        stickerController.getStickerView()
            .setBrightness(progress - 40);
      }
      if (filter instanceof GPUImageContrastFilter) {
        stickerController.getStickerView()
            .setContrast(progress / 40.0F);
      }
      stickerController.getStickerView().applyFilterAsync();
    }
  }

  /**
   * Type 1 adds a bubble and ignores the bitmap, type 2 adds the bitmap as a sticker tagged with
   * the index, and any other type adds nothing.
   */
  @Override public void showBitmap(Bitmap bitmap, int type, int index) {
    if (type == 1) {
      stickerController.addBubble(null, 1, index);
    } else if (type == 2) {
      stickerController.addImageSticker(bitmap, 99, type, index, 0, "bb_" + index);
    }
  }

  /**
   * The list travels as a Serializable extra; the screen's result comes back as request 113 and is
   * handled by handleExpressionResult.
   */
  @Override public void showGroups(List<CollectionGroup> materialCollectionGroupList) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("collectionGroupList",
        (Serializable) materialCollectionGroupList);
    presenter.getActivity()
        .startActivityForResult(ExpressionViewPagerActivity.class, bundle, 113,
            R.anim.push_bottom_in, R.anim.push_top_out);
  }

  @Override public void close() {
    BubbleView bubbleView = stickerController.getBubbleView();
    if (bubbleView != null) {
      bubbleView.decreaseIndentation();
    } else if (editText != null) {
      editText.resetIndent();
    }
  }

  /**
   * The index is passed to addImageSticker in the slot that handleExpressionResult fills with the
   * online material type.
   */
  @Override public void setGroupRange(int resourceId, final int index) {
    refreshIfEmpty();
    Bitmap resource = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
    stickerController.addImageSticker(resource, 98, 0, 0, index, "m_");
  }

  /**
   * Outside print mode the paper size is ignored. In print mode the content first animates to the
   * paper ratio, and then the ElementEditor is built.
   */
  public void setupEditorMode(int paperWidth, int paperHeight, ImageView cropBtn,
      ImageView delBtn, ImageView bringForwardBtn, View mTxtEdit) {
    if (!printMode) {
      initStickerController(cropBtn, delBtn, bringForwardBtn, mTxtEdit);
    } else {
      setContentHeight(paperWidth, paperHeight);
      initTextController(cropBtn, delBtn, bringForwardBtn);
    }
  }
}
