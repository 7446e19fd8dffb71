/*
 * A ScrollView that builds a scrolling editor. It holds a white root column with a black sawtooth
 * strip on top, a margined white page below it, and inside the page an edit container of text
 * fields and image items. The constructor calls initListeners, which creates the root layout and
 * the key, click and focus listeners, then runs initContent to build the rest and add one empty
 * text field. Backspace at the start of a field, or a tap on an image's close button, removes a
 * preceding item, and mergeEditTexts then joins the text fields that become neighbours. A touch
 * that ends without straying more than 50 pixels from its start hides the soft keyboard.
 */
package cn.lanlavo.international.widget;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;

import app.config3.AppConstants;
import app.util.DensityUtils;
import app.util.FileUtils2;
import keyboard.KeyboardUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * <p>description：编辑器滚动容器</p>
 */
@TargetApi(11)
public class EditorScrollView extends ScrollView {

    /**
     * Static, so every constructor call overwrites it with its own runtime class's simple name.
     */
    private static String TAG;

    /**
     * Child index of the last removed item, saved by removeEditorItem; mergeEditTexts checks
     * children focusIndex - 1 and focusIndex.
     */
    private int focusIndex = 0;

    private Context context;

    /**
     * Left and right padding for new text fields; addEmptyEditText sets it before createEditText
     * reads it.
     */
    private int editPadding = 0;

    private LayoutInflater inflater;

    public LinearLayout rootLayout;

    public LinearLayout pageLayout;

    public LinearLayout editContainer;

    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Image views scanned when an image is tapped and counted by getImagesCount; removeEditorItem
     * drops entries.
     */
    private ArrayList<EditorImageView> imageViews = new ArrayList<EditorImageView>();

    /**
     * Updated by the focus listener, by addEmptyEditText and by a backspace merge.
     */
    private EditText lastFocusedEdit;

    /**
     * The container's animation; removal code detaches it and then restores it, so removals happen
     * at once.
     */
    private LayoutTransition layoutTransition;

    private View.OnKeyListener keyListener;

    private View.OnClickListener clickListener;

    private View.OnFocusChangeListener focusListener;

    /**
     * Coordinates of the latest ACTION_MOVE; ACTION_UP copies them into downX and downY.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * Set on ACTION_DOWN and cleared once a move goes more than 50 from the down point; checked on
     * ACTION_UP.
     */
    private boolean tapPending = false;

    /**
     * The sticker now in edit mode; setCurrentEdit keeps at most one in that state.
     */
    private StickerView currentSticker;

    private int initialIndex = 1;

    /**
     * Delegates with a default style of 0.
     */
    public EditorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflater = LayoutInflater.from(context);

        TAG = this.getClass().getSimpleName();

        // Runs last, because building the content inflates a text field through inflater and
        // context.
        initListeners();
    }

    /**
     * Inflates with no parent, so the caller supplies LayoutParams on addView. Attaching the key
     * and focus listeners here gives every field backspace handling and focus tracking.
     */
    private CustomEditText createEditText(String hint, int paddingTop) {
        CustomEditText editText = (CustomEditText) inflater.inflate(R.layout.view_editor_edittext, null);
        editText.setOnKeyListener(keyListener);
        editText.setPadding(editPadding, paddingTop, editPadding, 0);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    /**
     * 通过反射设置 inNativeAlloc
     */
    private static void setInNativeAlloc(BitmapFactory.Options options) {
        try {
            // If the platform lacks the public field, NoSuchFieldException is caught and printed
            // and options stay unchanged.
            Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
            field.setBoolean(options, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理图片过大无法显示
     * 如果要处理、保证偶数
     */
    public static Bitmap decodeSampledBitmap(Uri uri, int maxWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Copies the uri's content into the temp directory so both decode passes can read the same
        // file.
        String filePath = FileUtils2.copyUriToFile(BaseApplication.getInstance(), AppConstants.StoragePaths.rootDir +
                AppConstants.StoragePaths.tmpSubdir, uri);

        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        // 计算InSampleSize
        options.inSampleSize = 1;
        // Sampling only applies when the image is wider than a positive maxWidth. Example: width
        // 3000 and maxWidth 1000 give ratio 3, made even as 4, so 750 pixels wide; width 1500
        // gives ratio 1, made 2.
        if (options.outWidth > maxWidth && maxWidth > 0) {
            int ratio = options.outWidth / maxWidth;

            if (ratio % 2 != 0) {
                ratio += 1;
            }
            options.inSampleSize = ratio;
        }

        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        setInNativeAlloc(options);
        options.inInputShareable = true;


        // BitmapFactory returns null when the file cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        return bmp;
    }

    private void initListeners() {
        // Must come first: initContent at the end adds children to rootLayout.
        initRootLayout();
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on DEL key-down and returns false, so the field still performs its own
                // deletion.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        EditText edit = (EditText) v;
                        handleBackspace(edit);
                    }
                }
                return false;
            }
        };

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int kid = v.getId();
                switch (kid) {
                case R.id.edit_imageview:    /** 点编辑器显示图片 */

                    EditorImageView editImageView = (EditorImageView) v;

                    // Type 0 publishes its bitmap to a static field for preview; types 1 to 3
                    // toggle selection.
                    int type = editImageView.getType();
                    switch (type) {
                    case 0:
                        AppConstants.previewBitmap = editImageView.getImage();
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // The tapped image flips its chosen state while every other tracked image
                        // is deselected, giving at most one selection.
                        for (int j = 0; j < imageViews.size(); j++) {
                            if (imageViews.get(j) == editImageView) {    //点中的图片
                                RelativeLayout parent = ((RelativeLayout) editImageView.getParent());
                                // Assumes the image's RelativeLayout parent sits two levels below
                                // a RelativeLayout that holds the close button.
                                ImageView image_close = (ImageView) ((RelativeLayout) parent.getParent().getParent()).findViewById(R.id.image_close);
                                // Toggled before isChosen is read, so the branch below sees the
                                // new state.
                                imageViews.get(j).setChosen(!editImageView.isChosen());

                                if (editImageView.isChosen()) {
                                    parent.setBackgroundResource(R.drawable.shape_trans_border_dark_gray);

                                    image_close.setVisibility(View.VISIBLE);
                                } else {
                                    parent.setBackgroundResource(0);
                                    image_close.setVisibility(View.GONE);
                                }
                            } else {
                                RelativeLayout parent = (RelativeLayout) imageViews.get(j).getParent();
                                ImageView image_close = (ImageView) ((RelativeLayout) parent.getParent().getParent()).findViewById(R.id.image_close);
                                image_close.setVisibility(View.GONE);
                                imageViews.get(j).setChosen(false);
                                parent.setBackgroundResource(0);
                            }
                        }
                        break;
                    }

                    break;
                case R.id.image_close:    /** 点编辑器图片×号 */
                    // The close button's direct parent is the whole editor item.
                    RelativeLayout item = (RelativeLayout) v.getParent();
                    removeEditorItem(item);
                    break;

                }

            }
        };

        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gain is recorded, so the last focused field is kept after focus is
                // lost.
                if (hasFocus) {
                    lastFocusedEdit = (EditText) v;
                }
            }
        };


        initContent();
    }

    private void initEditContainer() {
        editContainer = new LinearLayout(context);
        editContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Must follow the assignment above, since setContainerBackground works on editContainer.
        setContainerBackground(R.drawable.bg_templet_blank);
        setupLayoutTransitions(editContainer);
        pageLayout.addView(editContainer, lp2);
    }

    private void initRootLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The only direct child of this ScrollView, as ScrollView permits.
        addView(rootLayout, lp);
    }

    private void initPageLayout() {
        pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);

        // Page sits 35 dp below the strip and 10 dp in from each side.
        int marginTop = DensityUtils.dp2px(context, 35);
        int marginLeft = DensityUtils.dp2px(context, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        pageLayout.setBackgroundColor(0xFFFFFFFF);
        params.setMargins(marginLeft, marginTop, marginLeft, 0);
        rootLayout.addView(pageLayout, params);
    }

    private void initSawtoothBorder() {
        LinearLayout bl = new LinearLayout(context);
        bl.setOrientation(LinearLayout.VERTICAL);
        bl.setBackgroundColor(0xFF000000);

        LayoutParams blp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        // Fixed 5 dp strip; the sawtooth drawable fills it over the black background.
        blp.height = DensityUtils.dp2px(context, 5);

        LinearLayout sawtoothTop = new LinearLayout(context);
        sawtoothTop.setBackgroundResource(R.drawable.bg_sawtooth_top);
        bl.addView(sawtoothTop);
        rootLayout.addView(bl, blp);
    }

    /**
     * Example: children [text A, image, text B] with the image at index 1 removed give focusIndex
     * 1. Children 0 and 1 are then A and B, B is removed and A gets "A\nB", with the cursor at A's
     * old end. An empty B adds no newline. Out-of-range indexes return null and skip the merge.
     */
    private void mergeEditTexts() {
        /** 当图片删除后，合并上下文本框内容 */
        View preView = editContainer.getChildAt(focusIndex - 1);
        View nextView = editContainer.getChildAt(focusIndex);
        if (preView != null && preView instanceof EditText && nextView != null && nextView instanceof EditText) {
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;

            String preEditStr = preEdit.getText().toString();
            String nextEditStr = nextEdit.getText().toString();

            String mergedEditStr = preEditStr;
            if (nextEditStr.length() > 0) {
                mergedEditStr += "\n" + nextEditStr;
            }

            // Without a transition the removal is immediate and raises no transition callbacks.
            editContainer.setLayoutTransition(null);
            editContainer.removeView(nextEdit);
            preEdit.setText(mergedEditStr);

            preEdit.requestFocus();
            preEdit.setSelection(preEditStr.length(), preEditStr.length());
            editContainer.setLayoutTransition(layoutTransition);
        }
    }

    /**
     * view must be non-null; the previous sticker leaves edit mode first.
     */
    private void setCurrentEdit(StickerView view) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = view;
        currentSticker.setInEdit(true);
    }

    private void setupLayoutTransitions(LinearLayout layout) {
        layoutTransition = new LayoutTransition();
        layout.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,
                    View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container,
                    View view, int transitionType) {
                // Merges only after the final change-disappearing animation, once the whole
                // transition has stopped.
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                    mergeEditTexts();
                }
            }
        });
        layoutTransition.setDuration(300);
        editContainer.setLayoutTransition(layoutTransition);
    }

    /**
     * Only bitmaps held in a BitmapDrawable and not already recycled; afterwards the bitmap cannot
     * be drawn.
     */
    public static void recycleImageBitmap(ImageView imageView) {
        if (imageView != null && null != imageView.getDrawable() && imageView.getDrawable() instanceof BitmapDrawable) {

            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = bd.getBitmap();

            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * editContainer 设置背景
     *
     * @param resId
     */
    public void setContainerBackground(int resId) {
        editContainer.setBackgroundResource(resId);
    }


    /**
     * 获取容器布局
     */
    public LinearLayout getContainerLayout() {
        return editContainer;
    }

    public View getFocusView() {
        // Returns the direct child holding focus, which may be an image item rather than a text
        // field.
        return editContainer.getFocusedChild();
    }

    public int getImagesCount() {
        int count = 0;
        for (int i = 0; i < imageViews.size(); i++) {
            // Counts only type 0 images.
            if (imageViews.get(i).getType() == 0) {
                count++;
            }
        }
        return count;
    }

    public void initViews() {
        // Order matters: the strip must precede the page in rootLayout, and the container needs
        // pageLayout.
        initSawtoothBorder();
        initPageLayout();
        initEditContainer();
    }


    /**
     * 插入空的文本框
     */
    public void addEmptyEditText() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        // 0 dp converts to 0 pixels, so new fields have no horizontal padding.
        editPadding = DensityUtils.dp2px(context, 0);

        CustomEditText editText = createEditText("", DensityUtils.dp2px(context, 0));
        editText.setGravity(Gravity.TOP);
        editContainer.addView(editText, params);
        editText.setBackgroundColor(0x00000000);

        lastFocusedEdit = editText;
        // The new field is appended last and takes focus.
        lastFocusedEdit.requestFocus();
    }

    /**
     * 初始化内容
     */
    public void initContent() {
        initViews();
        addEmptyEditText();
    }

    public void setOnEditTextClickListener(OnEditTextClickListener mOnEditTextClickListener) {

    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnImageOperation(OnImageOperationListener onImageOperation) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            lastX = ev.getX();
            lastY = ev.getY();
            // Example: down at (100,100), move to (130,140) gives 50, still a tap; (140,140) gives
            // about 56.6 and cancels it.
            double distance = Math.abs(Math.sqrt(Math.pow((downX - lastX), 2) + Math.pow((downY - lastY), 2)));
            if (distance > 50) {
                tapPending = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            downX = lastX;
            downY = lastY;
            if (tapPending) {
                KeyboardUtils.hideSoftInput(context);
            }
            break;
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            tapPending = true;
            break;
        }
        // Always passes the event on, so scrolling still works.
        return super.onTouchEvent(ev);
    }

    public void handleBackspace(EditText edit) {
        int selectionStart = edit.getSelectionStart();
        // Acts only with the cursor or selection start at 0; otherwise the field deletes normally.
        if (selectionStart == 0) {

            int viewIndex = editContainer.indexOfChild(edit);
            View preView = editContainer.getChildAt(viewIndex - 1);

            if (preView != null) {
                // An image item before the field is removed; a text field before it absorbs this
                // one.
                if (preView instanceof RelativeLayout) {
                    removeEditorItem(preView);
                } else if (preView instanceof EditText) {
                    String editStr = edit.getText().toString();
                    EditText preEdit = ((EditText) preView);
                    String preStr = preEdit.getText().toString();

                    // Joined with no separator. Example: "ab" and "cd" give "abcd" with the cursor
                    // at 2, between the two parts.
                    String mergedEditStr = preStr + editStr;
                    editContainer.setLayoutTransition(null);
                    editContainer.removeView(edit);
                    editContainer.setLayoutTransition(layoutTransition);
                    preEdit.setText(mergedEditStr);
                    preEdit.requestFocus();
                    preEdit.setSelection(preStr.length(), preStr.length());
                    lastFocusedEdit = preEdit;
                }
            }

        }
    }

    public void removeEditorItem(View item) {
        // Ignored while an animation runs or before setupLayoutTransitions has run.
        if (layoutTransition == null || layoutTransition.isRunning()) {
            return;
        }
        int selectionStart = editContainer.indexOfChild(item);

        // Saved before removal so mergeEditTexts finds the former neighbours at focusIndex - 1 and
        // focusIndex.
        focusIndex = selectionStart;

        EditorImageView imageView = (EditorImageView) item.findViewById(R.id.edit_imageview);
        imageViews.remove(imageView);
        editContainer.setLayoutTransition(null);
        editContainer.removeView(item);
        editContainer.setLayoutTransition(layoutTransition);
        // Recycled after the view leaves the layout, so it is no longer drawn.
        recycleImageBitmap(imageView);
        mergeEditTexts();
    }


    public interface OnEditTextClickListener {
    }

    public interface OnImageOperationListener {
    }

    /**
     * ScrollView监听接口
     */
    public interface OnScrollChangeListener {
    }
}
