/*
 * Hosts the rich-text editor used to compose text for printing, and shares an activity-scoped
 * TextPrintViewModel whose LiveData events drive the print, save, history and back actions.
 * Toolbar clicks apply bold, italic, underline, alignment, size and typeface spans to the
 * CustomEditText, and selection changes feed the span state back to the toolbar buttons. Printing
 * draws the editor into a bitmap and hands it to a preview screen through
 * AppConstants.previewBitmap. Saving turns the spans into a TextPrintModel with a JSON attribute
 * list, which is either uploaded through the ViewModel or kept as a local draft in preferences;
 * loading replays that list on the UI thread to rebuild the spans.
 */
package cn.lanlavo.international.modules.textprint.fragment

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import cn.lanlavo.international.R
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent
import cn.lanlavo.international.modules.edit.text.TextOnlyPrintActivity
import cn.lanlavo.international.modules.edit.text.TextPrintHistoryActivity
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity
import cn.lanlavo.international.modules.font.m.FontModel
import cn.lanlavo.international.modules.history.m.HistoryImageModel
import cn.lanlavo.international.modules.statistics.StatisticsReporter
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan
import cn.lanlavo.international.modules.textprint.TextPrintViewModel
import cn.lanlavo.international.utils.AppUtils
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.utils.JsonUtils
import cn.lanlavo.international.utils.LogUtils
import cn.lanlavo.international.utils.PreferenceUtils
import cn.lanlavo.international.widget.CustomEditText
import cn.lanlavo.international.widget.GuideView
import cn.lanlavo.international.widget.NumberSeekBar
import cn.lanlavo.international.widget.intercept.InterceptHorizontalScrollView

import com.lanlavo.framework.Extension.onUIThread
import com.lanlavo.framework.GlobalHandler

import device.DeviceManager
import analytics.Analytics
import login.manager.LoginManager2
import app.login2.LoginListenerAdapter
import eventbus.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import app.callback5.TextSizeView
import app.config3.AppConstants
import app.editor.text.TextFontPrintFragment
import app.font.select.FontSelectListener
import app.font.select.TypefaceSpan
import app.message.ValueSetter
import app.session.UserManager
import app.text.FontSizeFragment
import app.textformat.FontStyleFragment
import app.util.DensityUtils
import app.util.TimeFormat
import adaptation.AdaptationManager
import app.keyboard.KeyboardLayoutListener
import keyboard.KeyboardUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnClickListener for the toolbar rows and the CustomEditText selection callback, so
 * the bold, italic and underline indicators follow the cursor.
 */
class PrintTextEditFragment : PrintTextEditBaseFragment(),
    View.OnClickListener,
    CustomEditText.SelectionChangedListener {
    /**
     * Values of the "action" intent extra. ACTION_OFF_MOEW hides the save icon and the font entry
     * and skips the save prompt on exit. ACTION_OCR_RESULT hides save and history. 0 is the normal
     * editing mode.
     */
    val ACTION_OFF_MOEW = -1
    val ACTION_OCR_RESULT = 1
    /**
     * Request code for the history screen; the chosen item comes back through onActivityResult.
     */
    val REQUEST_HISTORY = 1001
    /**
     * Internal code passed to doException when the scaled editor height reaches
     * PAPER_HEIGHT_LIMIT.
     */
    val HEIGHT_TOO_LARGE_EXCEPTION = 1005
    /**
     * Converts between stored font sizes and RelativeSizeSpan ratios. A span of 1.2 is saved as
     * 30, and 30 is turned back into 1.2 on load, so 25 stands for the unscaled ratio of 1.0.
     */
    val TEXT_SIZE_DIVIDER = 25
    /**
     * Upper bound, checked in doPrint, on the editor height once it is scaled down to the printer
     * width.
     */
    val PAPER_HEIGHT_LIMIT = 13000

    /**
     * Mode read from the intent in initData; parseResult resets it to 0 once a history item is
     * loaded.
     */
    var action = 0
    /**
     * Text from the "ocrResult" extra; when present it is put into the editor after any local
     * draft has been offered.
     */
    var ocrResult: String? = null
    lateinit var flContainer: FrameLayout
    lateinit var rlBold: RelativeLayout
    lateinit var rlItalic: RelativeLayout
    lateinit var horizontalScrollView :InterceptHorizontalScrollView
    /**
     * Nullable but dereferenced with !! in setContentWidth, so findViewById must run before the
     * width is set.
     */
    var viewEditorContent: RelativeLayout? = null
    lateinit var rlUnderline: RelativeLayout
    lateinit var rlAlignLeft: RelativeLayout
    lateinit var rlAlignCenter: RelativeLayout
    lateinit var rlAlignRight: RelativeLayout
    lateinit var rlAA: RelativeLayout
    lateinit var etContent: CustomEditText
    lateinit var mViewModel: TextPrintViewModel
    /**
     * Built in initData and passed, together with onTxtSizeSelectedListener, to every
     * TextFontPrintFragment created by the font button.
     */
    var fontListener: FontSelectListener? = null
    var onTxtSizeSelectedListener: TextSizeView? = null
    /**
     * Guards setGuideView so the guide is built at most once per fragment instance.
     */
    var hasShown: Boolean = false
    lateinit var klMain: View
    /**
     * Last chosen font, restored from preferences in initData and given to the font picker through
     * fontListener; currentPageIndex remembers which picker page it came from.
     */
    var currentSelectedFont: FontModel? = null
    var currentPageIndex = 0
    /**
     * Preference keys that keep the last font size and the font JSON across sessions.
     */
    val INTERNETIONAL_NORMAL_FONT_SIZE_P = "INTERNETIONAL_NORMAL_FONT_SIZE_P"
    val INTERNETIONAL_NORMAL_FONT_TYPEFACE_P = "INTERNETIONAL_NORMAL_FONT_TYPEFACE_P"
    /**
     * Last size in TEXT_SIZE_DIVIDER units; 0 counts as nothing stored and getCurrentTxtSize turns
     * it into 25.
     */
    var CurrentFontSize = 0

    /**
     * isSaveLocal makes doSaveUpload choose between a local preference draft and the ViewModel
     * upload; canBackAfterSave makes saveSuccess close the activity. The exit dialog sets both,
     * while the save button clears isSaveLocal.
     */
    var isSaveLocal = false
    var canBackAfterSave = false

    fun initLayout(): Int {
        return R.layout.activity_text_print
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root, the layout_ attributes on the layout's top view are not turned into
        // layout params.
        mView = inflater.inflate(R.layout.fragment_print_text_edit, null)
        return mView
    }

    override fun onDestroy() {
        // Removes every pending callback and message from the shared GlobalHandler instance, so
        // work queued there does not run after this fragment is destroyed.
        GlobalHandler.getInstance().removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so paper-width and ValueSetter events
        // stop reaching the fragment once its view is gone.
        EventBusHelper
            .getInstance()
            .unregister(this)
    }

    /**
     * A change of print paper width recomputes the editor width and the scroll behaviour on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDevConnectionChanged(event: PrintPaperWidthChangeEvent) {
        setEditTextWidth()
    }


    /**
     * The ViewModel is shared across the activity, so a hidden fragment hides the save and history
     * icons it exposes through mTextPrintModel and shows them again when it returns.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mViewModel
            .mTextPrintModel
            .ivSaveVisible = if (hidden) View.GONE else View.VISIBLE;
        mViewModel
            .mTextPrintModel
            .ivHistoryVisible = if (hidden) View.GONE else View.VISIBLE
    }

    override fun initView() {

    }

    fun setGuideView() {
        if (true == hasShown) {
            return
        }
        hasShown = true
        val builder = GuideView.GuideViewBuilder.create(activity)
        builder.setTargetView(findViewById<View>(R.id.iv_orientation))
        // The builder's own isShown check can also stop the guide; by then hasShown is already
        // set, so the guide is not tried again.
        if (builder.isShown()) {
            return
        }

        val container = layoutInflater.inflate(R.layout.guide_text_print_vertical, null);
        val know = container.findViewById<View>(R.id.tvIKnow)
        know.setOnClickListener{builder.dismiss()}
        builder.setCustomView(container)
            .setDirection(GuideView.Direction.TOP) //设置引导界面展示的位置
            .setShape(GuideView.MyShape.RECTANGULAR) //设置引导view 的形状
            .setBackgroundColor(R.color.black_50p) // 蒙板背景颜色
            .setRadius(10)// radius
            .setOffset(0, -100)// offset
            .build()
            .show()
    }

    /**
     * mViewModel is lateinit, so it is fetched before anything reads it. initData, which reads the
     * action and ocrResult extras, runs after initUI, and EventBus registration comes last.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        mViewModel = ViewModelProvider(requireActivity()).get(TextPrintViewModel::class.java)
        setGuideView()
        initUI()
        mViewModel
            .mTextPrintModel
            .ivSaveVisible = View.VISIBLE;
        mViewModel
            .mTextPrintModel
            .ivHistoryVisible = View.VISIBLE
        initData()
        EventBusHelper
            .getInstance()
            .register(this);
    }

    fun setDataToView() {

    }

    /**
     * Binds the views, applies the icon visibility for the current mode, wires the keyboard and
     * text listeners, offers a stored local draft, and finally sizes the editor.
     */
    override fun findViewById() {
        horizontalScrollView = findViewById<View>(R.id.ihsv_horizontal_scroll_view) as InterceptHorizontalScrollView
        viewEditorContent = findViewById<View>(R.id.rl_editor) as RelativeLayout
        flContainer = findViewById(R.id.fl_container_general_tools)
        rlBold = findViewById(R.id.rl_font_bold)
        rlItalic = findViewById(R.id.rl_font_italic)
        rlUnderline = findViewById(R.id.rl_font_underline)
        rlAlignLeft = findViewById(R.id.rl_align_left)
        rlAlignCenter = findViewById(R.id.rl_align_center)
        rlAlignRight = findViewById(R.id.rl_align_right)
        rlAA = findViewById(R.id.rl_font_aa)
        mViewModel
            .mTextPrintModel
            .ivSaveVisible = View.VISIBLE;
        // ACTION_OFF_MOEW also hides the font entry. ACTION_OCR_RESULT keeps the font entry but
        // hides history as well as save.
        if (action == ACTION_OFF_MOEW) {
            mViewModel.mTextPrintModel.ivSaveVisible = View.GONE
            findViewById<View>(R.id.tvFont).visibility = View.GONE
        }else if (action == ACTION_OCR_RESULT) {
            mViewModel.mTextPrintModel.ivHistoryVisible = View.GONE
            mViewModel.mTextPrintModel.ivSaveVisible = View.GONE
        }
        etContent = findViewById(R.id.et_content)
        etContent.setSelectionChangedListener(this)
        klMain = findViewById(R.id.klMain)
        // Layout changes of klMain are watched to detect the soft keyboard; both keyboard states
        // end in showSaveButton.
        val keyboardListener2: KeyboardLayoutListener =
            object : KeyboardLayoutListener(activity) {
                override fun keyboardStatusChanged(keyboardDidShow: Boolean) {
                    if (keyboardDidShow) {
                        showKeyboard()
                    } else {
                        hideKeyboard()
                    }
                }
            }
        klMain.addOnLayoutChangeListener(keyboardListener2)
        etContent.setMbTextWatchListener(object : CustomEditText.TextChangeListener {
            // Keeps the save-enabled flag in step with whether the editor holds any text.
            override fun afterTextChanged(editable: Editable) {
                refreshSaveState()
            }
            override fun onChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // showSaveButton runs for empty text in every mode, and for non-empty text in
                // every mode except ACTION_OFF_MOEW.
                if (TextUtils.isEmpty(charSequence)) {
                    showSaveButton()
                } else if (action != ACTION_OFF_MOEW) {
                    showSaveButton()
                }
            }
        })
        // The draft prompt is shown before the OCR text is placed; accepting the prompt later
        // replaces the editor content with the draft.
        getLocalDraft()
        if (!TextUtils.isEmpty(ocrResult)) {
            etContent.setText(ocrResult)
        }
        findViewById<View>(R.id.keyboardClickView).setOnClickListener(this)
        findViewById<View>(R.id.ll_orientation).setOnClickListener(this)
        findViewById<View>(R.id.ll_font_bold).setOnClickListener(this)
        findViewById<View>(R.id.ll_font_italic).setOnClickListener(this)
        findViewById<View>(R.id.ll_font_underline).setOnClickListener(this)
        findViewById<View>(R.id.ll_align_left).setOnClickListener(this)
        findViewById<View>(R.id.ll_align_center).setOnClickListener(this)
        findViewById<View>(R.id.ll_align_right).setOnClickListener(this)
        findViewById<View>(R.id.ll_font_aa).setOnClickListener(this)
        refreshSaveState()
        onKeyBoardListener()
        setEditTextWidth()
    }

    /**
     * Each observer reacts to an event from the shared ViewModel. Print and back are ignored while
     * this fragment is not added or is hidden, so only the visible fragment in the activity
     * handles them.
     */
    override fun setListener() {
        mViewModel
            .mPrintClickLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    if (!isAdded || this.isHidden) {
                        return@Observer
                    }
                    StatisticsReporter.report("140")
                    doPrint()
                }
            );
        mViewModel
            .mPrintTextProcessHideLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    // Progress is hidden only for a true value; false or null is ignored.
                    if(it == true)
                        progressHide()
                }
            );
        mViewModel
            .mPrintTextProcessLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    progressShow(it)
                }
            );
        mViewModel
            .mPrintTextSaveSuccessLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    saveSuccess(it)
                }
            );
        mViewModel
            .mPrintTextToastLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    showToast(it)
                }
            );
        mViewModel
            .mPrintTextHistoryClickLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    toHistory()
                }
            );
        mViewModel
            .mPrintTextSaveClickLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    // Server save path: isSaveLocal is cleared first, and doSave runs only after
                    // LoginManager2 reports a login. needShowLoginDialogIfLogout returns true so a
                    // logged-out user is asked to log in.
                    isSaveLocal = false
                    LoginManager2
                        .getInstance()
                        .checkLogin(
                            activity,
                            object : LoginListenerAdapter() {
                                override fun needShowLoginDialogIfLogout(): Boolean {
                                    return true
                                }

                                override fun onLogin() {
                                    super.onLogin()
                                    doSave()
                                }
                            }
                        );
                }
            );
        mViewModel
            .mTextPrintBackClickLiveData
            .observe(
                this,
                androidx.lifecycle.Observer {
                    if (!isAdded || this.isHidden) {
                        return@Observer
                    }
                    finishUI()
                }
            );
    }

    /**
     * Bold, italic and underline map to applyStyle ids 0, 1 and 2, the same ids parseDraftAttr
     * uses and the same order checkHaveAttrs reads. Alignment uses 0 for left, 1 for center and 2
     * for right.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.keyboardClickView -> {
                // Focus is requested before the keyboard is toggled, so the keyboard opens for the
                // editor; the font panel is closed so the two do not overlap.
                etContent.requestFocus()
                closeFontWidget()
                toggleKeyboard()
            }
            R.id.ll_orientation -> {
                StatisticsReporter.report("138")
                // Only the plain text, without spans, goes to TextOnlyPrintActivity; its result
                // comes back under TOGGLE_ORIENTATION_REQUEST_CODE.
                if (etContent.text != null) {
                    toggleOrientation(etContent.text.toString())
                }
            }
            R.id.ll_font_bold -> setFontAttrSelector(rlBold, 0)
            R.id.ll_font_italic -> setFontAttrSelector(rlItalic, 1)
            R.id.ll_font_underline -> setFontAttrSelector(rlUnderline, 2)
            R.id.ll_align_left -> setFontAlign(0)
            R.id.ll_align_center -> setFontAlign(1)
            R.id.ll_align_right -> setFontAlign(2)
            R.id.ll_font_aa -> {
                // The keyboard is hidden first. When the panel opens, the container is shown 100
                // ms later, unless the activity has gone inactive in the meantime. A fresh
                // TextFontPrintFragment is placed in the container on every tap, including the tap
                // that closes it.
                KeyboardUtils.hideKeyboard(activity)
                if (rlAA.isSelected) {
                    closeFontWidget()
                } else {
                    rlAA.isSelected = true
                    flContainer.postDelayed(
                        {
                            if (isActivityInactivation)
                                return@postDelayed
                            flContainer.visibility = View.VISIBLE
                        },
                        100
                    )
                }
                val fontPrintFragment = TextFontPrintFragment.newPrintInstance(fontListener, onTxtSizeSelectedListener, true)
                textFontFragment = fontPrintFragment
                replaceFragment(fontPrintFragment, R.id.fl_container_general_tools, 0, 0)
            }
        }
    }

    /**
     * The width is the screen width times the adaptation ratio, rounded. A 1080 px screen with
     * ratio 1.5 gives 1620, wider than the screen, which is why the scroll view is unlocked for
     * ratios above 1.
     */
    private fun setEditTextWidth() {
        val targetModel = AdaptationManager.getDefaultModel()
        val dm = DensityUtils.getScreenWidth(mContext)
        val ratio = targetModel.getWidthRatio()
        setContentWidth(Math.round(dm * ratio))
        refreshHorizontalScrollView(horizontalScrollView, ratio)
    }

    private fun refreshHorizontalScrollView(
        scrollView: InterceptHorizontalScrollView,
        ratio: Float
    ) {
        // A ratio above 1 unlocks scrolling and moves to half the view width. A ratio of exactly 1
        // or less locks scrolling and jumps back to the left edge.
        if (ratio > 1) {
            scrollView.setLimitScroll(false)
            scrollView.setInterceptTouchEvent(false)
            scrollView.smoothScrollTo((scrollView.width / 2) , scrollView.getScrollY());
            scrollView.setHorizontalScrollBarEnabled(true)
        } else {
            scrollView.setLimitScroll(true)
            scrollView.setInterceptTouchEvent(true)
            scrollView.fullScroll(View.FOCUS_LEFT)
            scrollView.setHorizontalScrollBarEnabled(false)
        }
    }

    private fun setContentWidth(width: Int) {
        // The margins are subtracted from the requested width: 1620 with 16 px on each side gives
        // 1588. The params are cast to LinearLayout.LayoutParams, so the editor container must sit
        // in a LinearLayout.
        val layoutParams =
            viewEditorContent!!.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.width = width - layoutParams.leftMargin - layoutParams.rightMargin
        viewEditorContent!!.setLayoutParams(layoutParams)
    }

    private fun onKeyBoardListener() {
        // Tapping or long-pressing the editor closes the font panel. The long press returns false,
        // so the normal text selection still happens.
        etContent.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    closeFontWidget()
                }
            }
        )
        etContent.setOnLongClickListener(
            object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    closeFontWidget()
                    return false
                }
            }
        )
    }

    fun doPrint() {
        // Printing proceeds only when checkPaperRightIfNeed returns true.
        if (checkPaperRightIfNeed()) {
            // The cursor is hidden so it is not drawn into the bitmap, and it is shown again after
            // drawing.
            etContent.setCursorVisible(false)
            val width: Int = etContent.getWidth()
            val height: Int = etContent.getHeight()
            // A view that has not been laid out measures 0, and createBitmap would fail on it, so
            // printing stops.
            if (width < 1 || height < 1) {
                return
            }
            LogUtils.log("width:$width")
            // The scale factor is an integer division clamped to at least 1. A 1080 px editor on a
            // 384-dot printer gives 2, so a height of 26000 gives 13000 and is rejected. A 300 px
            // editor gives 0, clamped to 1, so the raw height is compared.
            var width1: Int = width / DeviceManager.getInstance().printWidth
            if (width1 < 1) {
                width1 = 1
            }
            if ((height / width1) >= PAPER_HEIGHT_LIMIT) {
                doException()
                return
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            etContent.draw(canvas)
            etContent.setCursorVisible(true)
            // The bitmap goes to the preview through a static field in AppConstants, not through
            // the intent; LAST_ACTIVITY_TYPE 1 is passed as an extra.
            AppConstants.previewBitmap  = bitmap
            val intent = Intent(mContext, TextEditNormalPreviewActivity::class.java)
            intent.putExtra("LAST_ACTIVITY_TYPE", 1)
            startActivity(intent)
        }
    }

    /**
     * 根据界面 填充待保存的model
     */
    fun buildTextPrintModel(): TextPrintModel? {
        // Returns null for an empty editor, which doSaveUpload treats as nothing to save.
        val spans: Spanned? = etContent.getText()
        if (TextUtils.isEmpty(spans)) {
            return null
        }
        // Every CharacterStyle span over the whole text is collected. Spans with identical start
        // and end are folded into one TextAttrModel, so a bold span and an underline span over
        // 2..5 become a single entry with both flags.
        val spanArray: Array<CharacterStyle> =
            spans!!.getSpans(
                0,
                etContent.length(),
                CharacterStyle::class.java
            ) ?: return null
        val attrList: MutableList<TextAttrModel> = mutableListOf()
        for (style in spanArray) {
            var toAddModel: TextAttrModel? = null
            for (model in attrList){
                if(spans.getSpanStart(style) == model.getStart() && spans.getSpanEnd(style) == model.getEnd()){
                    toAddModel = model
                    break
                }
            }
            if(toAddModel == null){
                toAddModel = TextAttrModel()
                attrList.add(toAddModel)
            }
            toAddModel.setStart(spans.getSpanStart(style))
            toAddModel.setEnd(spans.getSpanEnd(style))
            if (style is StyleSpan) {
                if (style.style == Typeface.BOLD) {
                    toAddModel.setIsBold(1)
                } else if (style.style == Typeface.ITALIC) {
                    toAddModel.setIsItalic(1)
                } else if (style.style == Typeface.BOLD_ITALIC) {
                    toAddModel.setIsBold(1)
                    toAddModel.setIsItalic(1)
                }
            }
            if (style is AgsUnderlineSpan) {
                toAddModel.setIsUnderline(1)
            }
            if(style is RelativeSizeSpan){
                // The ratio is stored in size units: a RelativeSizeSpan of 1.2 becomes 1.2 × 25 =
                // 30.
                toAddModel.setFontSize(style.sizeChange * TEXT_SIZE_DIVIDER)
            }
            if (style is TypefaceSpan)
            {
                // The family is stored with its ".ttf" text removed; an empty or null family
                // leaves the font name unset.
                val spanFamily: String? = style.getFamily()
                if (!TextUtils.isEmpty(spanFamily)) {
                    toAddModel.setFontName(
                        spanFamily!!.replace(".ttf".toRegex(), "")
                    )
                }
            }
            // A model left with no flag, no size and no font name, such as one created only for a
            // span type not handled above, is dropped.
            if ((
                        toAddModel.getIsBold() == 0 &&
                        toAddModel.getIsItalic() == 0 &&
                        toAddModel.getIsUnderline() == 0 &&
                        toAddModel.getFontSize() <= 0.0f &&
                        TextUtils.isEmpty(toAddModel.getFontName())
                    )){
                attrList.remove(toAddModel)
            }
        }
        var resAttrList: MutableList<TextAttrModel> = mutableListOf()

        //先相同属性合并
        for (index in attrList.indices){
            val model = attrList.get(index)
            if(index + 1 < attrList.size){
                val nextIndex = index + 1
                val nextModel = attrList.get(nextIndex)
                if(model.getEnd() == nextModel.getStart() &&
                    model.getIsBold() == nextModel.getIsBold() &&
                    model.getIsItalic() == nextModel.getIsItalic() &&
                    model.getIsUnderline() == nextModel.getIsUnderline() &&
                    model.getFontSize() == nextModel.getFontSize() &&
                    model.getFontName() != null && model.getFontName() == nextModel.getFontName()
                    ){
                    //属性相同可以合并 将Start 的更前
                    nextModel.setStart(model.getStart())
                    resAttrList.add(model)
                }
            }
        }
        // The models folded into their successors are removed, leaving one model per merged run.
        attrList.removeAll(resAttrList)

        val result = TextPrintModel()
        // The user id comes from the current login result; getLocalDraft compares it later, so a
        // draft is offered only to the same user.
        result.setUserId(UserManager.getInstance().getLoginResult().userId)
        result.setPrintType(0)
        val textStr = spans.toString()
        result.setText(textStr)
        result.setPlatform(1)
        result.setGravity(etContent.getTextGravity())
        // The title is the first 10 characters with line breaks removed, so "ab\ncdefghijk" gives
        // "abcdefghi". Shorter text is used whole.
        val titleStr  = if (textStr.length >= 10) {
            textStr.substring(0, 10)
        } else {
            textStr
        }
        result.setTitle(
            if (!TextUtils.isEmpty(titleStr)) {
                titleStr.replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
            } else {
                titleStr
            }
        )
        // The short text starts where the title ends. A 150-character text gives characters 10 to
        // 99, a 40-character text gives 10 to 39, and a text of exactly 10 characters gives an
        // empty string.
        result.setShortText(
            if (textStr.length >= 100) {
                textStr.substring(10, 100)
            } else if (textStr.length >= 10) {
                textStr.substring(10, textStr.length)
            } else {
                ""
            }
        )
        // Only the attribute list is JSON-encoded here; the whole model is encoded later if it is
        // stored as a local draft.
        result.setTextAttrJson(JsonUtils.toJson2(attrList))
        return result
    }

    private fun doException() {
        doException(HEIGHT_TOO_LARGE_EXCEPTION)
    }

    private fun doException(exception: Int) {
        // Only the height code is handled: the progress is hidden and the too-long message is
        // shown. Any other code does nothing.
        if (exception == HEIGHT_TOO_LARGE_EXCEPTION) {
            progressHide()
            showToast(getString(R.string.too_long_to_print))
        }
    }

    private fun getLocalDraft() {
        val json = PreferenceUtils.getCommonString("TEXT_PRINT_DRAFT_LOCAL")
        if (!TextUtils.isEmpty(json)) {
            // The stored draft is cleared before it is parsed, so it is offered at most once,
            // whether the user accepts or dismisses the dialog.
            PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", "")
            val model = JsonUtils.fromJson2(json, TextPrintModel::class.java)
            if (model != null) {
                val userId = UserManager.getInstance().getLoginResult().userId
                // A draft saved by another user is discarded without a prompt.
                if (model.getUserId() != userId) {
                    PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", "")
                    return
                }
                DialogUtils.showCancelableMessageDialog(
                    context,
                    getString(R.string.msg_dialog_find_local_text_draft),
                    object : DialogUtils.DialogListener() {
                        override fun onYesBtnClick(dialog: Dialog) {
                            parseTextPrintModel(model)
                        }
                    },
                    true
                )
            }
        }
    }

    /**
     * 设置字体对齐
     * @param gravity
     */
    fun setFontAlign(gravity: Int) {
        // Values other than 0, 1 or 2 change neither the buttons nor the text gravity.
        when (gravity) {
            0 -> {
                rlAlignLeft.isSelected = true
                rlAlignCenter.isSelected = false
                rlAlignRight.isSelected = false
                etContent.setTextGravity(0)
            }
            1 -> {
                rlAlignLeft.isSelected = false
                rlAlignCenter.isSelected = true
                rlAlignRight.isSelected = false
                etContent.setTextGravity(1)
            }
            2 -> {
                rlAlignLeft.isSelected = false
                rlAlignCenter.isSelected = false
                rlAlignRight.isSelected = true
                etContent.setTextGravity(2)
            }
        }
    }

    /**
     * 设置图形化界面中的字体属性
     * @param rlWidght
     * @param spanId
     */
    private fun setFontAttrSelector(rlWidght: RelativeLayout, spanId: Int) {
        // The button state is flipped before the span is applied. With no selection, the style is
        // applied to the whole text and the cursor returns to where it was. setNeedChangeTypeface
        // is switched off around the change and on again afterwards.
        rlWidght.isSelected = !rlWidght.isSelected
        var isChangeAllSpan = false
        etContent.setNeedChangeTypeface(false)
        val toSelectionStart = etContent.getSelectionStart()
        if ((etContent.getSelectionEnd() - etContent.getSelectionStart()) == 0) {
            etContent.selectAll()
            isChangeAllSpan = true
        }
        etContent.applyStyle(spanId)
        if (isChangeAllSpan) {
            etContent.setSelection(toSelectionStart)
        }
        etContent.setNeedChangeTypeface(true)
    }

    /**
     * These wrappers let the worker thread in parseTextPrintModel pass each step to onUIThread
     * instead of touching the editor directly.
     */
    private fun parseDraftSuccessOnUiThread() {
        onUIThread {
            parseDraftSuccess()
        }
    }

    private fun parseDraftAttrOnUiThread(textAttrModel: TextAttrModel) {
        onUIThread {
            parseDraftAttr(textAttrModel)
        }
    }

    /**
     * Called from the UI thread through parseDraftAttrOnUiThread, once per saved attribute. It
     * selects the saved range and reapplies each flag.
     */
    @Synchronized
    fun parseDraftAttr(item: TextAttrModel) {
        etContent.setSelection(item.getStart(), item.getEnd())
        if (item.getIsBold() == 1) {
            etContent.applyStyle(0)
        }
        if (item.getIsItalic() == 1) {
            etContent.applyStyle(1)
        }
        if (item.getIsUnderline() == 1) {
            etContent.applyStyle(2)
        }
        // Any stored size above zero is applied, smaller ones too; zero falls back to the default
        // size.
        if(item.getFontSize() / TEXT_SIZE_DIVIDER > 0f){
            etContent.setSizeSeekButton(item.getFontSize() / TEXT_SIZE_DIVIDER)
        }
        if(!TextUtils.isEmpty(item.getFontName()))
        {
            var typeface: Typeface = AppUtils.loadTypefaceOrDefault(item.getFontName());
            etContent.applyTypefaceSpan(typeface, item.getFontName())
        }
    }


    /**
     * Moves the cursor to the end, hides the progress shown by parseTextPrintModel, and turns
     * typeface changes back on after disableTypefaceChange.
     */
    private fun parseDraftSuccess() {
        if (etContent.getText() != null) {
            val editable = etContent.getText()!!
            etContent.setSelection(editable.length)
        }
        progressHide()
        etContent.setNeedChangeTypeface(true)
    }

    /**
     * 初始化数据
     */
    fun initData() {
        Analytics.logEvent("E1M_001")
        // Both values come from the host activity's intent; a missing action extra yields 0, the
        // normal mode.
        ocrResult = requireActivity().intent.getStringExtra("ocrResult")
        action = requireActivity().intent.getIntExtra("action", 0)
        CurrentFontSize = PreferenceUtils.getCommonInt(INTERNETIONAL_NORMAL_FONT_SIZE_P)
        // A stored font JSON restores the last font; without one, currentSelectedFont stays null
        // until getFontModel creates a placeholder.
        val json: String = PreferenceUtils.getCommonString(INTERNETIONAL_NORMAL_FONT_TYPEFACE_P)
        if (!TextUtils.isEmpty(json)) {
            currentSelectedFont = JsonUtils.fromJson2(json, FontModel::class.java)
            LogUtils.e("json = $json")
        }
        // Size picker callbacks. A chosen size is persisted, and with no selection it is applied
        // to the whole text, after which the cursor returns to its old start. A choice of 30 is
        // applied as the ratio 30 / 25 = 1.2.
        onTxtSizeSelectedListener = object : TextSizeView {
            override fun onFontAndSizeInit(
                seekBar: NumberSeekBar,
                textSizeView: TextView,
                adapter: FontSizeFragment.FontSizeAdapter
            ) {

            }

            override fun onTxtSizeSelected(txtSize: Int) {
                PreferenceUtils.putCommonValue(INTERNETIONAL_NORMAL_FONT_SIZE_P, txtSize)
                CurrentFontSize = txtSize
                val selectionStart = etContent.getSelectionStart()
                var isChanged = false
                if ((etContent.getSelectionEnd() - selectionStart) == 0) {
                    isChanged = true
                }
                if (isChanged) {
                    etContent.selectAll()
                }
                etContent.setSizeSeekButton(txtSize.toFloat() / TEXT_SIZE_DIVIDER)
                if (isChanged) {
                    etContent.setSelection(selectionStart)
                }
            }

            override fun onSbTxtSizeCreated(bounds: IntArray) {

            }
            override fun getCurrentTxtSize(): Int {
                // A stored 0 becomes 25, which TEXT_SIZE_DIVIDER maps to the ratio 1.0.
                if (CurrentFontSize == 0) {
                    CurrentFontSize = 25
                }
                return CurrentFontSize
            }
        }
        fontListener = object : FontSelectListener {
            override fun getFontModel(): FontModel {
                // A FontModel with id -1 is created on the first request when nothing was
                // restored, and it is kept in currentSelectedFont.
                if (currentSelectedFont == null) {
                    currentSelectedFont =
                        FontModel()
                    (currentSelectedFont as FontModel).setFontId(-1)
                }
                return (currentSelectedFont as FontModel)
            }

            override fun onFontSelected(font: FontModel, pageIndex: Int) {
                val json = JsonUtils.toJson2(font)
                LogUtils.e("json = $json")
                // The chosen font is written to preferences first, so initData restores it the
                // next time the editor opens.
                PreferenceUtils.putCommonValue(INTERNETIONAL_NORMAL_FONT_TYPEFACE_P, json)
                currentSelectedFont = font
                currentPageIndex = pageIndex
                // The selection bounds are put in order, because a selection made backwards can
                // have its start after its end.
                val start: Int = etContent.getSelectionStart().coerceAtMost(etContent.getSelectionEnd())
                val end: Int = etContent.getSelectionStart().coerceAtLeast(etContent.getSelectionEnd())
                etContent.setSelection(start, end)
                // With no selection, the font replaces every typeface span across the text and the
                // cursor moves to the end. With a selection, only that range gets the new span.
                if ((etContent.getSelectionEnd() - etContent.getSelectionStart()) == 0) {
                    etContent.setSelection(0, etContent.length())
                    val editable = etContent.getText()
                    if (editable != null) {
                        etContent.removeTypefaceSpans(0, etContent.length(), editable)
                    }
                    etContent.applyTypefaceSpan(
                        AppUtils.loadTypefaceOrDefault(font.getFontName()),
                        font.getFontName()
                    )
                    val text = etContent.getText()
                    etContent.setSelection(text!!.length)
                } else {
                    etContent.applyTypefaceSpan(
                        AppUtils.loadTypefaceOrDefault(font.getFontName()),
                        font.getFontName()
                    )
                }
            }

            override fun getPageIndex(): Int {
                return currentPageIndex
            }
        }
    }

    /**
     * Holds the most recent font panel created in onClick; each tap on the font button replaces
     * it.
     */
    var textFontFragment: TextFontPrintFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for RESULT_OK with non-null data.
        if (RESULT_OK == resultCode && null != data) {
            if (requestCode == REQUEST_HISTORY) {
                val item: TextPrintModel? = data?.getSerializableExtra(TextPrintModel::class.java.getSimpleName()) as TextPrintModel?
                if (item != null) {
                    // A history item saved in horizontalPage mode is reopened in
                    // TextOnlyPrintActivity instead of this editor.
                    if (TextUtils.equals(item.getEditMode(), "horizontalPage")) {
                        val text: String? = item.getText()
                        toggleOrientation(text!!)
                        return
                    } else if (TextUtils.isEmpty(etContent.getText())) {
                        parseResult(item)
                        return
                    }
                    DialogUtils.showCancelableMessageDialog(
                        activity,
                        getString(R.string.is_replace_un_empty_text),
                        object : DialogUtils.DialogListener() {
                            override fun onYesBtnClick(dialog: Dialog) {
                                parseResult(item)
                            }
                        },
                        false
                    )
                }
            } else if (requestCode == TOGGLE_ORIENTATION_REQUEST_CODE) {
                // The text returned from the orientation screen replaces the content as plain
                // text, so earlier spans are not kept.
                val result = data?.getStringExtra("text")
                etContent.setText(result)
            }
        }
    }

    /**
     * Resets the mode to normal and records the item in currentTextPrintModel, which finishUI
     * compares with the editor text to decide whether to prompt.
     */
    override fun parseResult(item: TextPrintModel) {
        action = 0
        mViewModel.mTextPrintModel.ivHistoryVisible = View.VISIBLE
        mViewModel.currentTextPrintModel = item
        parseTextPrintModel(item)
    }

    fun parseTextPrintModel(textPrintModel: TextPrintModel?) {
        // A null model returns before the progress is shown, so nothing is left to hide.
        if (null == textPrintModel) {
            return
        }
        // The plain text and gravity are set first, so the saved span ranges refer to positions in
        // this text.
        progressShow("")
        etContent.disableTypefaceChange()
        etContent.setText(textPrintModel.getText())
        etContent.setTextGravity(textPrintModel.getGravity())
        setFontAlign(textPrintModel.getGravity())
        // JSON is parsed off the main thread, and each attribute is posted back to the UI thread.
        // Because parseDraftSuccessOnUiThread is posted last, the progress is hidden only after the
        // attribute posts that were queued before it.
        Thread(
            Runnable {
                val textAttrModelList: ArrayList<TextAttrModel?>? = JsonUtils.fromJsonList(
                    textPrintModel.getTextAttrJson(), TextAttrModel::class.java) as ArrayList<TextAttrModel?>?
                if (null != textAttrModelList) {
                    for (model in textAttrModelList) {
                        if (model == null) {
                            continue
                        }
                        parseDraftAttrOnUiThread(model)
                    }
                }
                parseDraftSuccessOnUiThread()
            }
        ).start()
    }

    /**
     * 关闭所有弹出层
     */
    private fun closeFontWidget() {
        // Clears the font button state and hides the tool container; the fragment placed in the
        // container is left as it is.
        rlAA.isSelected = false
        flContainer.visibility = View.GONE
    }

    fun showKeyboard() {
        showSaveButton()
    }

    fun hideKeyboard() {
        showSaveButton()
    }

    fun showSaveButton() {

    }

    fun refreshSaveState() {
        // Enables saving only for non-empty text; doSave checks this flag before doing anything.
        mViewModel.mTextPrintModel.ivSaveEnable = etContent.length() > 0
    }

    fun exitSave() {
        // Runs saveAndExit through onUIThread, which hides the progress and finishes the activity.
        onUIThread {
            saveAndExit()
        }
    }

    fun doSave() {
        // Nothing happens while saving is disabled, that is, while the editor is empty.
        if (!mViewModel.mTextPrintModel.ivSaveEnable) {
            return
        }
        progressShow("")
        // The model is built in an IO coroutine, and saveDraft passes it through onUIThread to
        // doSaveUpload.
        CoroutineScope(Dispatchers.IO).launch {
            saveDraft(buildTextPrintModel());
        }
    }

    fun saveDraft(textPrintModel: TextPrintModel?) {
        onUIThread {
            doSaveUpload(textPrintModel)
        }
    }


    private fun doSaveUpload(model: TextPrintModel?) {
        // A null model, meaning empty text, only hides the progress started in doSave.
        if (null == model) {
            progressHide()
            return
        }
        // A local save stores the whole model as JSON under the draft key that getLocalDraft
        // reads, then finishes the activity without uploading.
        if (isSaveLocal) {
            val json = JsonUtils.toJson2(model)
            LogUtils.e("json = $json")
            PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", json)
            if (null != activity) {
                activity!!.finish()
            }
            return
        }
        mViewModel.doSave(model)
    }

    fun saveSuccess(successText: String?) {
        showToast(successText)
        // Closes the activity only when the save was started from the exit dialog.
        if (canBackAfterSave) {
            if (null != activity) {
                activity!!.finish()
            }
        }
    }

    /**
     * Request code for TextOnlyPrintActivity; its result text replaces the editor content in
     * onActivityResult.
     */
    val  TOGGLE_ORIENTATION_REQUEST_CODE = 1000

    private fun saveAndExit() {
        progressHide()
        if (null != activity) {
            activity!!.finish()
        }
    }

    /**
     * The activity closes without a prompt in OCR or ACTION_OFF_MOEW mode, for empty text, or when
     * the text equals the loaded history item; otherwise the user is asked whether to keep a local
     * draft.
     */
    override fun finishUI() {
        if (action == ACTION_OCR_RESULT || action == ACTION_OFF_MOEW) {
            if (null != activity) {
                activity!!.finish()
            }
            return
        }
        if (TextUtils.isEmpty(etContent.getText())) {
            if (null != activity) {
                activity!!.finish()
            }
            return
        }
        val currentModel: TextPrintModel? = mViewModel.currentTextPrintModel
        if (null != currentModel) {
            if (etContent.getText() != null) {
                // Only the plain text is compared, so a change limited to styles closes without
                // prompting.
                if (etContent.getText().toString() == currentModel.getText()
                ) {
                    if (null != activity) {
                        activity!!.finish()
                    }
                    return
                }
            }
        }
        DialogUtils.showCancelableMessageDialog(
            context,
            getString(R.string.text_print_draft_local),
            object : DialogUtils.DialogListener() {
                override fun onYesBtnClick(dialog: Dialog) {
                    // Yes stores a local draft and closes through doSaveUpload; No closes without
                    // saving.
                    canBackAfterSave = true
                    isSaveLocal = true
                    doSave()
                }

                override fun onNoBtnClick(dialog: Dialog) {
                    super.onNoBtnClick(dialog)
                    if (null != activity) {
                        activity!!.finish()
                    }
                }
            },
            true
        )
    }

    /**
     * Stores a HistoryImageModel with no image bytes, the current time, the editor height, and a
     * text model built by the ViewModel with an update time in seconds since the epoch.
     */
    private fun savePrintHistory() {
        val historyModel = HistoryImageModel()
        historyModel.setUserId(UserManager.getInstance().getLoginResult().userId)
        historyModel.setImageBytes(null)
        historyModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"))
        historyModel.setType(102)
        val textPrintModel = mViewModel.buildTextPrintModel(etContent, TEXT_SIZE_DIVIDER)
        textPrintModel?.setUpdateTimeStamp(System.currentTimeMillis() / 1000)
        historyModel.setHistoryJson(JsonUtils.toJson2(textPrintModel))
        historyModel.setLabelHeight(etContent.height)
        historyModel.save()
    }

    /**
     * A ValueSetter event on the main thread triggers a history record; the event's contents are
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun saveHistoryEvent(messageEvent: ValueSetter) {
        Log.e("doSave", "doSave")
        savePrintHistory()
    }

    private fun toHistory() {
        val intent = Intent(activity, TextPrintHistoryActivity::class.java)
        // The selected item comes back under REQUEST_HISTORY and is handled in onActivityResult.
        startActivityForResult(intent, REQUEST_HISTORY)
    }

    private fun toggleKeyboard() {
        KeyboardUtils.toggleKeyboard(activity)
    }

    private fun toggleOrientation(content: String) {
        val intent = Intent(activity, TextOnlyPrintActivity::class.java)
        intent.putExtra("content", content)
        startActivityForResult(intent, TOGGLE_ORIENTATION_REQUEST_CODE)
        // A fade replaces the default transition into the orientation screen.
        activity?.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Keeps the style panel, when it is the current fragment, and the bold, italic and underline
     * buttons in step with the new selection.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val fragment = currentFragment
        if (fragment is FontStyleFragment) {
            fragment.refreshUI()
        }
        checkHaveAttrs()
    }

    /**
     * Indexes 0, 1 and 2 of getTxtAttrsStatus drive the bold, italic and underline buttons. A null
     * result leaves them unchanged, and any further indexes are ignored.
     */
    private fun checkHaveAttrs() {
        val showSave = etContent.getTxtAttrsStatus()
        if (null != showSave) {
            for (i in showSave.indices) {
                val isHave = showSave.get(i)
                when (i) {
                    0 -> {
                        LogUtils.log("Bold:$isHave")
                        rlBold.setSelected(isHave)
                    }
                    1 -> {
                        LogUtils.log("Italic:$isHave")
                        rlItalic.setSelected(isHave)
                    }

                    2 -> {
                        LogUtils.log("Underline:$isHave")
                        rlUnderline.setSelected(isHave)
                    }

                }
            }
        }
    }
}
