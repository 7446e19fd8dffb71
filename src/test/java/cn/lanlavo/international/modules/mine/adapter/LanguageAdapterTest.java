/*
 * Builds two language rows, marks the second as chosen, and lays them out in a real RecyclerView
 * under Robolectric so the views the adapter bound can be inspected directly.
 */
package cn.lanlavo.international.modules.mine.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.mine.m.LangItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The language setting lists each language by name with the tick on the chosen one only.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    @Test
    public void onlyTheSelectedLanguageShowsTheTick() {
        LangItemModel english = new LangItemModel("en_US", "English", true);
        LangItemModel german = new LangItemModel("de_DE", "Deutsch", true);
        german.setSelected(true);
        LanguageAdapter adapter = new LanguageAdapter(Arrays.asList(english, german));
        // Without a layout manager and an explicit measure and layout pass, the RecyclerView
        // creates no child views, and getChildAt would return null.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // An exact 480 by 800 size holds both rows, so child 0 is the English row and child 1 the
        // German row, in list order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("English", ((TextView) first.findViewById(R.id.tvSettingName)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivSelected).getVisibility());
        // The assertions expect "de_DE" to split at the underscore, with the part before it as the
        // language and the part after it as the area.
        assertEquals("de", german.getLangByLanguage());
        assertEquals("DE", german.getAreaByLanguage());
    }
}
