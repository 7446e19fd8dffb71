/*
 * Backs the text print screen: click handlers push true into LiveData that the host observes, and
 * buildTextPrintModel turns a CustomEditText's text and character spans into a draft model with
 * JSON attribute runs. doSave then adds that draft on the server the first time and, once a
 * positive text id is stored in currentTextPrintModel, updates it instead. Each network call shows
 * progress through mPrintTextProcessLiveData, hides it through mPrintTextProcessHideLiveData, and
 * reports success text or an error message through the remaining LiveData.
 */
package cn.lanlavo.international.modules.textprint

import android.app.Application
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import app.font.select.TypefaceSpan as FontFamilySpan
import callback.ResultCallback
import app.http.ResponseSubscriber
import app.session.UserManager
import api.service.TextDraftApi
import cn.lanlavo.international.R
import cn.lanlavo.international.ktx.StringKtx.getViewString
import cn.lanlavo.international.modules.base.model.BaseResultEntity
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan
import cn.lanlavo.international.utils.JsonUtils
import cn.lanlavo.international.widget.CustomEditText
import com.satis.viewmodel.core.BaseLiveData
import com.satis.viewmodel.core.BaseViewModel

class TextPrintViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Visibility and enable state for the toolbar icons, bound by the activity; distinct from the
     * draft model class of the same simple name used below.
     */
    val mTextPrintModel = TextPrintModel()
    /**
     * Last draft saved or being updated; a positive text id here makes doSave update instead of
     * add.
     */
    var currentTextPrintModel: cn.lanlavo.international.modules.edit.text.m.TextPrintModel? = null

    val mPrintClickLiveData = BaseLiveData<Boolean?>()
    val mPrintTextProcessLiveData = BaseLiveData<String?>()
    val mPrintTextProcessHideLiveData = BaseLiveData<Boolean?>()
    val mPrintTextToastLiveData = BaseLiveData<String?>()
    val mPrintTextSaveSuccessLiveData = BaseLiveData<String?>()
    val mPrintTextHistoryClickLiveData = BaseLiveData<Boolean?>()
    val mPrintTextDownloadClickLiveData = BaseLiveData<Boolean?>()
    val mPrintTextSaveClickLiveData = BaseLiveData<Boolean?>()
    val mTextPrintBackClickLiveData = BaseLiveData<Boolean?>()

    fun buildTextPrintModel(customEditText: CustomEditText, textSizeDivider: Int): cn.lanlavo.international.modules.edit.text.m.TextPrintModel? {
        // Returns null for missing or empty text, and below when getSpans returns null.
        val editable = customEditText.text ?: return null
        if (TextUtils.isEmpty(editable)) {
            return null
        }

        val spans = editable.getSpans(0, customEditText.length(), CharacterStyle::class.java) ?: return null
        val textAttrModels: MutableList<TextAttrModel> = ArrayList<TextAttrModel>()
        for (span in spans) {
            var model: TextAttrModel? = null
            // Spans covering the same range share one model, so bold and a font size on [2,5) end
            // up in a single entry.
            for (m in textAttrModels) {
                if (editable.getSpanStart(span) == m.getStart() && editable.getSpanEnd(span) == m.getEnd()) {
                    model = m
                    break
                }
            }
            if (model == null) {
                model = TextAttrModel()
                textAttrModels.add(model)
            }
            model.setStart(editable.getSpanStart(span))
            model.setEnd(editable.getSpanEnd(span))
            //各属性的处理
            //粗体
            if (span is StyleSpan) {
                val mSpan: StyleSpan = span
                if (mSpan.style == Typeface.BOLD) {
                    model.setIsBold(1)
                } else if (mSpan.style == Typeface.ITALIC) {
                    model.setIsItalic(1)
                } else if (mSpan.style == Typeface.BOLD_ITALIC) {
                    model.setIsBold(1)
                    model.setIsItalic(1)
                }
            }

            //下划线
            if (span is AgsUnderlineSpan) {
                model.setIsUnderline(1)
            }

            //字体大小
            if (span is RelativeSizeSpan) {
                val mSpan: RelativeSizeSpan = span
                // Stores an absolute size: a 1.5 relative span with a divider of 16 gives 24.
                model.setFontSize(mSpan.sizeChange * textSizeDivider)
            }

            //字体family
            if (span is FontFamilySpan) {
                var family: String? = span.family
                if (!TextUtils.isEmpty(family)) {
                    // Strips the extension, e.g. "Roboto.ttf" becomes "Roboto".
                    val regTTF = ".ttf".toRegex()
                    family = regTTF.replace(family!!, "")
                    model.setFontName(family)
                }
            }

            //无属性时，文本的间距及缩进值也需要保留到后端，所以无属性时，也得生成一个属性model
            val isAllNoAttr = model.getStart() == 0 && model.getEnd() == customEditText.length()
            //间距及缩进值
            model.setMultSpacing(customEditText.getMultSpacing())
            model.setIndentation(customEditText.getIndentation())
            // A model left with no attribute is dropped unless it covers the whole text; a later
            // span of the same range then gets a fresh model.
            if (model.getIsBold() == 0 && model.getIsItalic() == 0 && model.getIsUnderline() == 0 && model.getFontSize() <= 0
                    && TextUtils.isEmpty(model.getFontName()) && !isAllNoAttr) {
                textAttrModels.remove(model)
            }
        }

        val needRemoveModels: MutableList<TextAttrModel> = ArrayList()
        // Merges neighbours in list order only: when m1 ends where m2 starts and all attributes
        // match, with a non-null equal font name, m2 takes m1's start, e.g. [0,3) and [3,7) become
        // [0,7). Because m2 is then compared with the next model, a run of matches collapses into
        // its last entry.
        for (i in 0 until textAttrModels.size) {
            val m1: TextAttrModel = textAttrModels.get(i)
            if (i + 1 < textAttrModels.size) {
                val m2: TextAttrModel = textAttrModels.get(i + 1)

                //相邻两个相同的合并
                if (m1.getEnd() == m2.getStart() && m1.getIsBold() == m2.getIsBold() && m1.getIsItalic() == m2.getIsItalic() && m1.getIsUnderline() == m2.getIsUnderline() && m1.getFontSize() == m2.getFontSize()) {
                    if (m1.getFontName() != null && m1.getFontName() == m2.getFontName()) {
                        m2.setStart(m1.getStart())
                        needRemoveModels.add(m1)
                    }
                }
            }
        }
        // Removal waits until after the loop so the indices used above stay valid.
        textAttrModels.removeAll(needRemoveModels)
        val textPrintModel = cn.lanlavo.international.modules.edit.text.m.TextPrintModel()
        textPrintModel.setUserId(UserManager.getInstance().loginResult.userId)
        textPrintModel.setPrintType(PrintTypeEnum.TEXT.ordinal)
        val text = editable.toString()
        textPrintModel.setText(text)
        textPrintModel.setPlatform(1)
        textPrintModel.setGravity(customEditText.getTextGravity())

        var title = text
        // The title is the first 10 characters with line breaks removed, e.g. "Hello\nWorld!!"
        // gives "HelloWorl"; shorter text is used whole.
        if (text.length >= 10) {
            title = text.substring(0, 10)
        }
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
        }
        textPrintModel.setTitle(title)
        var shortText = ""
        // The short text is the characters from index 10 up to 100, so a 150-character text gives
        // 90 characters and text under 10 characters gives an empty string.
        if (text.length >= 100) {
            shortText = text.substring(10, 100)
        } else if (text.length >= 10) {
            shortText = text.substring(10, text.length)
        }
        textPrintModel.setShortText(shortText)

        //无属性时，文本的间距及缩进值也需要保留到后端，所以无属性时，也得生成一个属性model
        if (textAttrModels.isEmpty()) {
            val textAttrModel = TextAttrModel()
            textAttrModel.setMultSpacing(customEditText.getMultSpacing())
            textAttrModel.setIndentation(customEditText.getIndentation())
            textAttrModels.add(textAttrModel)
        }
        textPrintModel.setTextAttrJson(JsonUtils.toJson2(textAttrModels))
        textPrintModel.setEditMode(null)
        return textPrintModel
    }

    fun doSave(textPrintModel: cn.lanlavo.international.modules.edit.text.m.TextPrintModel?) {
        if (textPrintModel == null) {
            return
        }
        // Reuses the server id so the update targets the same draft, and replaces the current
        // model before updatePrintTextDraft reads it.
        if (currentTextPrintModel != null && currentTextPrintModel!!.getTextId() > 0) {
            textPrintModel.setTextId(currentTextPrintModel!!.getTextId())
            currentTextPrintModel = textPrintModel
            //更新
            updatePrintTextDraft()
        } else {
            // Signals progress start; the matching hide comes from onNext or onError.
            mPrintTextProcessLiveData.value = ""
            TextDraftApi.addPrintTextDraft(textPrintModel, ResponseSubscriber(object : ResultCallback<BaseResultEntity<cn.lanlavo.international.modules.edit.text.m.TextPrintModel>>() {
                override fun onNext(response: BaseResultEntity<cn.lanlavo.international.modules.edit.text.m.TextPrintModel>?) {
                    mPrintTextProcessHideLiveData.value = true
                    if (response == null) {
                        return
                    }
                    val m: cn.lanlavo.international.modules.edit.text.m.TextPrintModel? = response.content
                    // Only a response with content stores the id, so the next save from this
                    // screen takes the update path; null content shows no message.
                    if (m != null) {
                        textPrintModel.setTextId(m.getTextId())
                        currentTextPrintModel = textPrintModel
                        // Code 1 shows the local success text; any other code shows the server's
                        // result text through the same LiveData.
                        if (response.code == 1) {
                            mPrintTextSaveSuccessLiveData.value = R.string.save_success.getViewString()
                        } else {
                            mPrintTextSaveSuccessLiveData.value = response.result
                        }
                    }
                }

                override fun onError(code: Int, error: String) {
                    mPrintTextProcessHideLiveData.value = true
                    mPrintTextToastLiveData.value = error
                }
            }))
        }
    }

    /**
     * Sends currentTextPrintModel as it stands; doSave sets its text id first.
     */
    private fun updatePrintTextDraft() {
        if (currentTextPrintModel == null) {
            return
        }
        mPrintTextProcessLiveData.value = ""
        TextDraftApi.updatePrintTextDraft(currentTextPrintModel!!, ResponseSubscriber(object : ResultCallback<BaseResultEntity<Any?>>() {
            override fun onNext(response: BaseResultEntity<Any?>?) {
                mPrintTextProcessHideLiveData.value = true
                if (response == null) {
                    return
                }
                if (response.code == 1) {
                    mPrintTextSaveSuccessLiveData.value = R.string.modify_success.getViewString()
                } else {
                    mPrintTextSaveSuccessLiveData.value = response.result
                }
            }

            override fun onError(code: Int, error: String) {
                mPrintTextProcessHideLiveData.value = true
                mPrintTextToastLiveData.value = error
            }
        }))
    }

    /**
     * Click handlers: each only posts true to its LiveData, leaving the action to the observer.
     */
    fun onBackPress(v: View) {
        mTextPrintBackClickLiveData.value = true
    }

    fun onPrintClick(v: View) {
        mPrintClickLiveData.value = true
    }

    fun onPrintTextHistoryClick(v: View) {
        mPrintTextHistoryClickLiveData.value = true
    }

    fun onPrintTextDownloadClick(v: View) {
        mPrintTextDownloadClickLiveData.value = true
    }

    fun onPrintTextSaveClick(v: View) {
        mPrintTextSaveClickLiveData.value = true
    }
}
