/*
 * Opens TTJTemplateListActivity with the extras a template group picked on the home tab carries,
 * and checks its title and the items the list starts with.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.main.m.DevFuncModel;

/** A T1 template group picked on the home tab opens as a list titled with the group's name. */
@RunWith(RobolectricTestRunner.class)
public class TTJTemplateListActivityTest {

    @Test
    public void theGroupPickedOnTheHomeTabOpensUnderItsName() {
        // The constructor gets zero and an empty string; the name set next is what the title must
        // show.
        DevFuncModel group = new DevFuncModel(0, "");
        group.setName("Birthday");
        group.setGroupId(7);
        // As HomeDeviceFragment starts it for a template group.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DevFuncModel.class.getSimpleName(), group);
        // The type extra "template" tells the screen the group is a template group.
        bundle.putString("type", "template");
        bundle.putSerializable(PaperTypesResult.class.getSimpleName(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTJTemplateListActivity.class).putExtras(bundle);

        TTJTemplateListActivity screen = Robolectric.buildActivity(TTJTemplateListActivity.class, intent).setup().get();
        // Lets the work posted during setup run before the title and list are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Birthday", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The group's picture heads the list and the loading footer ends it.
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Exactly two items: the group's picture first and the loading footer last.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
