/*
 * Starts CardEditActivity with a hand-built VCardEditModel in the edit_model extra and checks the
 * form it builds and the preview it renders. The text helper makes a text column whose title and
 * alias are the same placeholder, and that alias is the string replaced in the HTML. The preview
 * is read through ShadowWebView, and the values kept for the next visit are read through
 * PreferenceUtils.
 */
package cn.lanlavo.international.modules.vcard.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Business card: each text column of the template becomes an input; on commit the typed values
 * replace their placeholders in the card's HTML, which the preview loads, and are kept to fill the
 * form next time.
 */
@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    private static VCardEditModel.ColumnBean text(String alias) {
        VCardEditModel.ColumnBean bean = new VCardEditModel.ColumnBean();
        bean.setType(VCardEditModel.TYPE_TXT);
        bean.setTitle(alias);
        bean.setAlias(alias);
        return bean;
    }

    @Test
    public void typedFieldsFillTheCardPreview() throws Exception {
        VCardEditModel model = new VCardEditModel();
        List<VCardEditModel.ColumnBean> columns = new ArrayList<>();
        columns.add(text("{{name}}"));
        columns.add(text("{{phone}}"));
        model.setColumn(columns);
        model.setHtml("<p>{{name}}</p><p>{{phone}}</p>");
        // The card's width and height, 90 by 54, passed with the model.
        model.setWidth(90);
        model.setHeight(54);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditActivity.class);
        intent.putExtra("edit_model", model);
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();

        LinearLayout content = activity.findViewById(R.id.layout_edit_content);
        // One input row for each of the two text columns.
        assertEquals(2, content.getChildCount());
        ((EditText) content.getChildAt(0).findViewById(R.id.edt_content)).setText("Mia Wong");
        // Only the first field is filled before the commit; the phone field stays empty.
        activity.findViewById(R.id.tv_commit).performClick();

        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Polls up to 200 rounds of 10 ms, idling the main looper each round, because the HTML is
        // loaded after the click returns.
        for (int i = 0; i < 200 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(web.getLastLoadDataWithBaseURL());
        // The name replaces {{name}}, while the empty phone field becomes a single space.
        assertEquals("<p>Mia Wong</p><p> </p>", web.getLastLoadDataWithBaseURL().data);
        // The typed name is kept under visiting_card_info to fill the form next time.
        assertTrue(PreferenceUtils.getCommonString("visiting_card_info").contains("Mia Wong"));
    }

    @Test
    public void textFieldsAfterThePhotoAreShownToo() {
        VCardEditModel model = new VCardEditModel();
        List<VCardEditModel.ColumnBean> columns = new ArrayList<>();
        VCardEditModel.ColumnBean photo = text("{{photo}}");
        // text() always makes a text column, so the photo's type is changed afterwards.
        photo.setType(VCardEditModel.TYPE_IMG);
        columns.add(photo);
        columns.add(text("{{name}}"));
        model.setColumn(columns);
        model.setHtml("<img src=\"{{photo}}\"/><p>{{name}}</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditActivity.class);
        intent.putExtra("edit_model", model);
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();

        LinearLayout content = activity.findViewById(R.id.layout_edit_content);
        // The photo's row, then the name field.
        assertEquals(2, content.getChildCount());
        // Index 1 holds the name's text input, so the photo column at index 0 does not stop later
        // text columns from being built.
        assertNotNull(content.getChildAt(1).findViewById(R.id.edt_content));
    }
}
