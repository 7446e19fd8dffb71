/*
 * Binds two SpellModel readings through PinyinAdapter into a RecyclerView that is measured and
 * laid out by hand, then reads each row's pinyin text and loading-spinner visibility. Only the
 * first reading is marked loading, so the test shows that the spinner follows each model's flag
 * and is not shared between rows.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A character's readings are listed by pinyin; a reading whose sound is still loading shows a
 * spinner, and a recycled row drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinAdapterTest {

    @Test
    public void readingsShowPinyinAndOnlyTheLoadingOneSpins() {
        Context context = RuntimeEnvironment.getApplication();
        List<SpellModel> spells = new ArrayList<>();
        SpellModel hao3 = new SpellModel();
        hao3.setPinyin("hǎo");
        // Only this reading is marked loading; hao4 keeps the default.
        hao3.setLoading(true);
        SpellModel hao4 = new SpellModel();
        hao4.setPinyin("hào");
        spells.add(hao3);
        spells.add(hao4);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new PinyinAdapter(spells));
        // With no window attached, this explicit measure and layout at a fixed 1080 by 1920 size
        // is what makes the RecyclerView bind rows, so getChildAt returns both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("hǎo", ((TextView) first.findViewById(R.id.tv_pinyin)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("hào", ((TextView) second.findViewById(R.id.tv_pinyin)).getText().toString());
        // The idle state is INVISIBLE, not GONE, so the row keeps the spinner's space; the check
        // would fail on GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.pb_loading).getVisibility());
    }
}
