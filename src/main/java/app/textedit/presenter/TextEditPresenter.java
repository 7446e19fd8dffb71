/*
 * Saves the editor's content as a draft on the server and converts the styled editor text into the
 * TextPrintModel that is sent. currentModel holds the last saved draft. The first saveModel call
 * adds a new draft and keeps the id the server returns, and later calls reuse that id and update
 * the same draft instead. buildTextModel does not touch that state; it produces a model that a
 * caller can pass to saveModel. Network calls show the view's progress indicator, and their
 * callbacks hide it and report errors as toasts and outcomes through saveSuccess.
 */
package app.textedit.presenter;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import app.font.select.TypefaceSpan;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.textformat.SaveView;
import api.service.TextDraftApi;
import mvp.base.BasePresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public class TextEditPresenter extends BasePresenter<SaveView> {

    /**
     * Last draft saved or set from outside; a textId above zero means the server has assigned an
     * id, and saveModel takes the update path.
     */
    private TextPrintModel currentModel;


    public TextEditPresenter(SaveView mvpView) {
        super(mvpView);
    }

    /**
     * Sends currentModel as an update and returns at once when none is held; within this class it
     * runs only after saveModel has copied the stored id onto the new model.
     */
    private void updateModel() {
        if (currentModel == null) return;
        mvpView.progressShow("");
        ResponseSubscriber<BaseResultEntity<Object>> response = new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // Callbacks return early once the view has been detached, so no UI call is made on
                // a null view.
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (mvpView == null) return;
                mvpView.progressHide();
                if (result == null) return;
                // Code 1 shows the local modify-success text; any other code passes result.result
                // to saveSuccess instead.
                if (result.code == 1) {
                    mvpView.saveSuccess(mvpView.getViewString(R.string.modify_success));
                } else {
                    mvpView.saveSuccess(result.result);
                }
            }
        });
        TextDraftApi.updatePrintTextDraft(currentModel, response);
    }

    /**
     * Null models are ignored. If a draft with a positive id is held, the new model takes that id,
     * replaces currentModel and goes through updateModel; otherwise it is added as a new draft.
     */
    public void saveModel(TextPrintModel textModel) {
        if (textModel==null) return;
        if (currentModel != null && currentModel.getTextId() > 0) {
            // The id is copied before the swap so updateModel sends the already known id.
            textModel.setTextId(currentModel.getTextId());
            currentModel = textModel;
            updateModel();
            return;
        }
        mvpView.progressShow("");
        ResponseSubscriber<BaseResultEntity<TextPrintModel>> response = new ResponseSubscriber<BaseResultEntity<TextPrintModel>>(new ResultCallback<BaseResultEntity<TextPrintModel>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }
            @Override
            public void onNext(BaseResultEntity<TextPrintModel> result) {
                if (mvpView == null||result == null) return;
                mvpView.progressHide();
                // The returned content carries the new draft id; when it is absent, currentModel
                // is left as it was and the next save adds again.
                TextPrintModel attrModel = result.content;
                if (attrModel ==null) return;
                // currentModel is set before the code check, so any response with content moves
                // later saves to the update path; e.g. saving twice sends one add and then one
                // update.
                textModel.setTextId(attrModel.getTextId());
                currentModel = textModel;
                if (result.code == 1) {
                    mvpView.saveSuccess(mvpView.getViewString(R.string.save_success));
                } else {
                    mvpView.saveSuccess(result.result);
                }
            }
        });
        TextDraftApi.addPrintTextDraft(textModel, response);
    }

    /**
     * Each CharacterStyle span is folded into a TextAttrModel for its exact range: bold and italic
     * from StyleSpan styles, underline from AgsUnderlineSpan, an absolute size from
     * RelativeSizeSpan times fontSize, and a font name from TypefaceSpan.
     */
    public TextPrintModel buildTextModel(CustomEditText customEditText, int fontSize){
        Spanned editText = customEditText.getText();
        if (TextUtils.isEmpty(editText)) {
            return null;
        }
        CharacterStyle[] characterStyles = editText.getSpans(0, customEditText.length(), CharacterStyle.class);
        if (characterStyles == null) return null;
        List<TextAttrModel> styles = new ArrayList<>();
        boolean existStyle = false;
        for (CharacterStyle style : characterStyles) {
            TextAttrModel textAttr = null;
            // Linear search over the models built so far; the first one with the same range is
            // reused.
            for (TextAttrModel tm : styles) {
                if (editText.getSpanStart(style) == tm.getStart()&&editText.getSpanEnd(style)==tm.getEnd()) {
                    textAttr = tm;
                    break;
                }
            }
            if (textAttr == null) {
                textAttr = new TextAttrModel();
                styles.add(textAttr);
            }
            textAttr.setStart(editText.getSpanStart(style));
            textAttr.setEnd(editText.getSpanEnd(style));

            if (style instanceof StyleSpan) {
                if (((StyleSpan) style).getStyle() == Typeface.BOLD) {
                    textAttr.setIsBold(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.ITALIC) {
                    textAttr.setIsItalic(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.BOLD_ITALIC) {
                    textAttr.setIsBold(1);
                    textAttr.setIsItalic(1);
                }
            }
            if (style instanceof AgsUnderlineSpan) {
                textAttr.setIsUnderline(1);
            }
            if (style instanceof RelativeSizeSpan) {
                float size = ((RelativeSizeSpan) style).getSizeChange();
                // e.g. a size change of 0.8 with fontSize 25 gives 20.0.
                textAttr.setFontSize(size * fontSize);
            }
            if (style instanceof TypefaceSpan) {
                String family = ((TypefaceSpan) style).getFamily();
                if (!TextUtils.isEmpty(family)) {
                    textAttr.setFontName(family.replaceAll(".ttf", ""));
                }
            }
            // Whole-text ranges bypass the removal below, so their spacing and indentation always
            // reach the JSON.
            boolean allText = textAttr.getStart() == 0 && textAttr.getEnd() == customEditText.length();
            textAttr.setMultSpacing(customEditText.getMultSpacing());
            textAttr.setIndentation(customEditText.getIndentation());

            // Drops a model with no attribute unless it spans the whole text; a later span on the
            // same range then gets a fresh model, since the dropped one is no longer in the list.
            if (textAttr.getIsBold() == 0 && textAttr.getIsItalic() == 0 && textAttr.getIsUnderline() == 0 && textAttr.getFontSize() <= 0 && TextUtils.isEmpty(textAttr.getFontName()) && !allText) {
                styles.remove(textAttr);
            }
            existStyle = true;

        }
        // 合并相邻且样式相同的属性
        List<TextAttrModel> states = new ArrayList<>();
        // Only list neighbours are compared, in the order getSpans returned them, and both need
        // the same non-null font name. Because the surviving entry takes over the earlier start, a
        // chain 0..3, 3..5, 5..8 collapses into one 0..8 entry.
        for (int i = 0, len = styles.size(); i < len; i++) {
            TextAttrModel currentT = styles.get(i);
            if (i + 1 < len) {
                TextAttrModel nextT = styles.get(i + 1);
                if (currentT.getEnd() == nextT.getStart() &&
                        currentT.getIsBold() == nextT.getIsBold() &&
                        currentT.getIsItalic() == nextT.getIsItalic() &&
                        currentT.getIsUnderline() == nextT.getIsUnderline() &&
                        currentT.getFontSize() == nextT.getFontSize() &&
                        currentT.getFontName() != null && currentT.getFontName().equals(nextT.getFontName())
                ) {
                    nextT.setStart(currentT.getStart());
                    states.add(currentT);
                }
            }
        }
        styles.removeAll(states);
        TextPrintModel printModel = new TextPrintModel();
        printModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        printModel.setPrintType(0);
        String text = editText.toString();
        printModel.setText(text);
        printModel.setPlatform(1);
        printModel.setGravity(customEditText.getTextGravity());
        String title = text.length() >= 10 ? text.substring(0, 10) : text;
        // Line breaks of any kind are stripped; e.g. "Hi\nthere, world" takes its first 10
        // characters and yields the title "Hithere, ".
        printModel.setTitle(!TextUtils.isEmpty(title) ? title.replaceAll("(\r\n|\r|\n|\n\r)", "") : title);
        String shortText = "";
        // e.g. a 12-character text yields the 2 characters at indices 10 and 11.
        if (text.length() >= 100) {
            shortText = text.substring(10, 100);
        } else if (text.length() >= 10) {
            shortText = text.substring(10, text.length());
        }
        printModel.setShortText(shortText);
        if (!existStyle) {
            TextAttrModel textAttr = new TextAttrModel();
            textAttr.setMultSpacing(customEditText.getMultSpacing());
            textAttr.setIndentation(customEditText.getIndentation());
            styles.add(textAttr);
        }
        // Serialized after merging, so the JSON holds one entry per run that survived.
        printModel.setTextAttrJson(JsonUtils.toJson2(styles));
        if (mvpView != null) {
            printModel.setEditMode(mvpView.getFileName());
        }
        return printModel;
    }
    public TextPrintModel getCurrentModel() {
        return currentModel;
    }

    /**
     * Lets a caller seed an existing draft so that the next saveModel updates it when its id is
     * positive.
     */
    public void setCurrentModel(TextPrintModel currentModel) {
        this.currentModel = currentModel;
    }
}
