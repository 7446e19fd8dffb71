/*
 * Lets the user edit a banner text of at most 30 characters and shows it as a row of item views in
 * a horizontal scroller, rotated in 90-degree steps and drawn in a font chosen from a child font
 * pager. Text edits, rotation and font selection all lead to setScrollContent, which rebuilds the
 * whole preview from the edit field's text, the current rotate value and tf. The chosen font is
 * saved as JSON in preferences and restored in initView. Printing captures the preview row as a
 * bitmap, turns it 90 degrees and passes it to the preview activity through
 * AppConstants.previewBitmap. mViewModel is lateinit and set in onViewCreated, so initView and
 * setListener must not run before that.
 */
package cn.lanlavo.international.modules.textprint.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import cn.lanlavo.international.R
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity
import cn.lanlavo.international.modules.font.m.FontModel
import cn.lanlavo.international.modules.statistics.StatisticsReporter
import cn.lanlavo.international.modules.textprint.TextPrintViewModel
import cn.lanlavo.international.utils.AppUtils
import cn.lanlavo.international.utils.BitmapUtils2
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.utils.JsonUtils
import cn.lanlavo.international.utils.LogUtils
import cn.lanlavo.international.utils.PreferenceUtils
import cn.lanlavo.international.utils.ViewBitmapUtils

import com.libcore.widget.KeyboardChangeView
import com.lanlavo.framework.Extension

import app.config3.AppConstants
import app.font.select.FontSelectListener
import app.font.view.FontPagerFragment
import app.util.ToastUtils
import keyboard.KeyboardUtils
import textfilter.StringUtils

class PrintBannerEditFragment : PrintTextEditBaseFragment(), FontSelectListener {

    /**
     * Only doRotate changes this, so it is always 0, 90, 180 or 270.
     */
    private var rotate = 0//当前预览内容旋转角度

    /**
     * Typeface for the preview items and the edit field; while null, every use is skipped and the
     * layouts keep their own typeface.
     */
    private var tf: Typeface? = null

    private lateinit var layoutContent: View
    private lateinit var tvContent: TextView
    private lateinit var hsvContent: HorizontalScrollView
    private lateinit var etContent: EditText
    private lateinit var tvCountLeft: TextView
    private lateinit var cbTextType: ImageView
    private lateinit var container: KeyboardChangeView
    private lateinit var llTextGroup: LinearLayout

    private lateinit var tvOrientationNotice: TextView

    private lateinit var flFontPager: View

    private lateinit var mViewModel: TextPrintViewModel

    /**
     * Cycles 0, 90, 180, 270 and back to 0 (270 + 90 = 360, and 360 % 360 = 0), then rebuilds the
     * preview from the current text.
     */
    private fun doRotate() {
        rotate = (rotate + 90) % 360
        toggleBanner()
    }

    /**
     * Returns true only when the picker was marked open, so a back press can be used up by closing
     * the picker instead of leaving the screen.
     */
    private fun hideFontPager(): Boolean {
        return if (cbTextType.isSelected) {
            cbTextType.isSelected = false
            if (flFontPager.visibility == View.VISIBLE) {
                flFontPager.visibility = View.GONE
            }
            true
        } else {
            false
        }
    }

    /**
     * Clears and refills llTextGroup on every call, so calling it again never stacks old items. At
     * 90 and 270 each character gets its own rotated vertical item. At 0 and 180 the whole string
     * is one horizontal item, and the item itself is rotated.
     */
    private fun setScrollContent(content: String) {
        llTextGroup.removeAllViews()
        when (rotate) {
            90, 270 -> {// 纵向的情况
                tvOrientationNotice.text = getString(R.string.banner_preview)
                // Empty text still adds one empty vertical item, so the group is never left with
                // no children in the vertical modes.
                if (TextUtils.isEmpty(content)) {
                    val sv = layoutInflater.inflate(R.layout.adapter_banner_list_txt_item_vertical, llTextGroup, false)
                    val textView = sv.findViewById<TextView>(R.id.tvBannerItem)
                    tf?.apply {
                        textView.typeface = this
                    }
                    textView.text = ""
                    llTextGroup.addView(sv)
                } else {
                    if (rotate == 90) {
                        // At 90 the characters are added in reverse, so "ABC" gives the items C,
                        // B, A from left to right.
                        for (i in content.length - 1 downTo 0) {
                            val sv = layoutInflater.inflate(R.layout.adapter_banner_list_txt_item_vertical, llTextGroup, false)
                            val textView = sv.findViewById<TextView>(R.id.tvBannerItem)
                            tf?.apply {
                                textView.typeface = this
                            }
                            textView.rotation = rotate.toFloat()
                            textView.text = content[i].toString()
                            llTextGroup.addView(sv)
                        }
                    } else {
                        for (ch in content) {
                            val sv = layoutInflater.inflate(R.layout.adapter_banner_list_txt_item_vertical, llTextGroup, false)
                            val textView = sv.findViewById<TextView>(R.id.tvBannerItem)
                            tf?.apply {
                                textView.typeface = this
                            }
                            textView.rotation = rotate.toFloat()
                            textView.text = ch.toString()
                            llTextGroup.addView(sv)
                        }
                    }
                }
            }
            0, 180 -> {// 横向的情况
                val sv = layoutInflater.inflate(R.layout.adapter_banner_list_txt_item_horizontal, llTextGroup, false)
                sv.rotation = rotate.toFloat()
                val textView = sv.findViewById<TextView>(R.id.tvBannerItem)
                tf?.apply {
                    textView.typeface = this
                }
                textView.text = content
                llTextGroup.addView(sv)
                tvOrientationNotice.text = getString(R.string.banner_preview)
            }
        }
        // The delay lets the new children be laid out before scrolling. Each case scrolls to the
        // end that holds the last character. At 0 and 270 it is on the right. At 90 the order is
        // reversed, and at 180 the whole item is turned upside down, so it is on the left.
        Extension.onUIThread(this, 100L) {
            when (rotate) {
                0, 270 ->
                    hsvContent.fullScroll(View.FOCUS_RIGHT)
                90, 180 ->
                    hsvContent.fullScroll(View.FOCUS_LEFT)
            }
        }
        // The edit field uses the same typeface as the preview.
        tf?.apply {
            etContent.typeface = this
        }
    }

    /**
     * Flips the picker's selected state and hides the keyboard. It closes the pager if it is
     * visible. Otherwise, after 200 ms, it puts a new FontPagerFragment into fl_font_pager,
     * replacing any earlier one.
     */
    private fun setTextType() {
        cbTextType.isSelected = !cbTextType.isSelected
        KeyboardUtils.hideKeyboard(context, etContent)
        if (flFontPager.visibility == View.VISIBLE) {
            flFontPager.visibility = View.GONE
        } else {
            Extension.onUIThread(this, 200L) {
                val fontPager = FontPagerFragment()
                fontPager.setHost(this@PrintBannerEditFragment)
                childFragmentManager.beginTransaction().replace(R.id.fl_font_pager, fontPager).commit()
                flFontPager.visibility = View.VISIBLE
            }
        }
    }

    private fun toggleBanner() {
        val s = etContent.text.toString()
        setScrollContent(s)
    }

    /**
     * checkPaperRightIfNeed must pass first. Empty text only shows a toast, and a null capture
     * does nothing.
     */
    fun doPrint() {
        if (checkPaperRightIfNeed()) {
            KeyboardUtils.hideKeyboard(context, etContent)
            if (TextUtils.isEmpty(etContent.text.toString())) {
                ToastUtils.showText(mContext, getString(R.string.print_content_cannot_empty))
            } else {
                val bitmap = ViewBitmapUtils.captureView(llTextGroup)
                if (bitmap != null) {
                    val rotatedBitmap = BitmapUtils2.rotate(bitmap, 90)
                    // The unrotated capture is recycled at once, so only rotatedBitmap may be used
                    // from here on.
                    bitmap.recycle()
                    // The preview activity gets the image from this static field, not from the
                    // intent.
                    AppConstants.previewBitmap = rotatedBitmap
                    val intent = Intent(mContext, TextEditNormalPreviewActivity::class.java)
                    intent.putExtra("LAST_ACTIVITY_TYPE", 2)
                    startActivity(intent)
                }
            }
        }
    }

    override fun findViewById() {
        layoutContent = findViewById(R.id.layout_content)
        hsvContent = findViewById(R.id.hsv_content) as HorizontalScrollView
        etContent = findViewById(R.id.et_content) as EditText
        // Enter key closes the soft keyboard
        etContent.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Returning true uses up Enter, so no line break is inserted into the single
                // banner line.
                KeyboardUtils.hideKeyboard(context, etContent)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        tvContent = findViewById(R.id.tv_content) as TextView
        tvCountLeft = findViewById(R.id.tv_count_left) as TextView
        cbTextType = findViewById(R.id.cbTextType) as ImageView
        cbTextType.setOnClickListener { setTextType() }
        cbTextType.isSelected = false
        llTextGroup = findViewById(R.id.ll_text_group) as LinearLayout
        tvOrientationNotice = findViewById(R.id.tvOrientationNotice) as TextView
        flFontPager = findViewById(R.id.fl_font_pager)
        findViewById<View>(R.id.ivRotate).setOnClickListener { doRotate() }
    }

    /**
     * The first back press closes an open font picker, and only a later one finishes the activity.
     */
    override fun finishUI() {
        if (!hideFontPager()) {
            activity?.finish()
        }
    }

    /**
     * Restored in initView and replaced in onFontSelected. getFontModel fills it lazily with
     * fontId -1, the value onFontSelected maps to Typeface.DEFAULT.
     */
    private var currentSelectedFont: FontModel? = null

    override fun getFontModel(): FontModel {
        if (currentSelectedFont == null) {
            currentSelectedFont = FontModel()
            currentSelectedFont!!.fontId = -1
        }
        return currentSelectedFont!!
    }

    override fun getPageIndex(): Int {
        return currentFontPageIndex
    }

    /**
     * Kept only in memory, so a new fragment instance starts from page 0.
     */
    private var currentFontPageIndex = 0

    override fun initView() {
        container = findViewById(R.id.ll_container) as KeyboardChangeView
        // When the listener reports state 1, the font picker is closed.
        container.setKeyBordStateListener { state ->
            LogUtils.log("state" + state)
            if (state == 1) {
                hideFontPager()
            }
        }

        // Same key that onFontSelected writes, so the last chosen font comes back on the next
        // visit.
        val ja = PreferenceUtils.getCommonString("INTERNETIONAL_BANNER_FONT_TYPEFACE_P")
        if (!TextUtils.isEmpty(ja)) {
            currentSelectedFont = JsonUtils.fromJson2(ja, FontModel::class.java)
            LogUtils.log("json = $ja")
            currentSelectedFont?.apply {
                tf = AppUtils.loadTypefaceOrDefault(fontName)
            }
        }

        // Clears the history and save icon visibility in the shared model.
        mViewModel.mTextPrintModel.ivHistoryVisible = View.GONE
        mViewModel.mTextPrintModel.ivSaveVisible = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent; the root is stored in mView as well as returned.
        val detailFra = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_print_banner_edit, null, false)
        mView = detailFra.root
        return mView
    }

    /**
     * The font is saved before it is applied, so it is remembered even if loading it fails. fontId
     * -1 always gives Typeface.DEFAULT, and any other id is loaded by name. If tf ends up null,
     * only a toast is shown and the preview is not rebuilt.
     */
    override fun onFontSelected(font: FontModel, pageIndex: Int) {
        val json = JsonUtils.toJson2(font)
        LogUtils.log("json = $json")
        PreferenceUtils.putCommonValue("INTERNETIONAL_BANNER_FONT_TYPEFACE_P", json)
        currentSelectedFont = font
        currentFontPageIndex = pageIndex
        tf = if (font.fontId == -1) Typeface.DEFAULT else AppUtils.loadTypefaceOrDefault(font.fontName)
        if (tf != null) {
            setScrollContent(etContent.text.toString())
            Extension.onUIThread(this, 200L) {
                KeyboardUtils.hideKeyboard(context, etContent)
            }
        } else {
            Toast.makeText(mContext, getString(R.string.cant_find_font), Toast.LENGTH_SHORT).show()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the same helper that checkAndPrint uses in setListener.
        PrintBannerLocationPermission.handlePermissionResult(this, requestCode, grantResults)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Scoped to the activity, so the print and back click events are shared with the
        // activity's other users of this model.
        mViewModel = ViewModelProvider(requireActivity()).get<TextPrintViewModel>(TextPrintViewModel::class.java)
        initUI()
    }

    override fun setListener() {
        mViewModel.mPrintClickLiveData.observe(this, {
            // The events are shared, so only an added, visible fragment answers a print click.
            if (isAdded && !isHidden) {
                StatisticsReporter.report("141")
                PrintBannerLocationPermission.checkAndPrint(this)
            }
        }, false)
        mViewModel.mTextPrintBackClickLiveData.observe(this, {
            if (isAdded && !isHidden) {
                finishUI()
            }
        })

        etContent.addTextChangedListener(object : TextWatcher {

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                val nowString = s.toString()
                // Text starting with "U+" is skipped entirely, with no preview rebuild and no
                // counter update.
                if (nowString.startsWith("U+"))
                    return
                // Text longer than 30 characters only shows a toast. It is not cut, and the
                // preview and counter keep their last values, so 31 characters leave the counter
                // as it was.
                if (s.length > 30) {
                    ToastUtils.showText(mContext, getString(R.string.module_has_30_word_limit))
                } else {

                    val first = etContent.text.toString()
                    // When filtering changes the text, setText fires this listener again with the
                    // filtered string, and the return stops this pass from working on unfiltered
                    // text.
                    val second = StringUtils.filterText(first)
                    if (first != second) {
                        etContent.setText(second)
                        return
                    }
                    tvContent.text = etContent.text.toString()
                    // The preview is built only from sanitized text. When sanitizing changed it,
                    // the re-entrant call from setText builds the preview instead.
                    setScrollContent(first)
                    // For example, 12 characters show "18/30".
                    tvCountLeft.text = (30 - s.length).toString() + "/30"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence,
                                       start: Int, before: Int, count: Int) {
            }
        })
    }

    fun showDeniedForPrint() {
        // Only shows the denial dialog; printing is not retried.
        DialogUtils.showPermissionDeniedDialog(context, getString(R.string.permission_denied_location_bluetooth_dialog_msg))
    }

}
