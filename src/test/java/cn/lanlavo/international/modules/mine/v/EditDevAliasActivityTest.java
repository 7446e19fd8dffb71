/*
 * Starts EditDevAliasActivity with arguments built by its own createArguments, edits the text
 * field, taps the title bar's right-hand text and reads the result the screen set. The title
 * passed in chooses the mode: the device-name title returns the address and type along with the
 * alias, while the plain name title limits input to five characters and returns no address.
 */
package cn.lanlavo.international.modules.mine.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditDevAliasActivityTest {

    /**
     * Every launch uses the same address, current alias "Desk" and type "P1", so only the title
     * differs between tests. setup() runs create, start and resume, so the views exist when the
     * test looks them up.
     */
    private static EditDevAliasActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDevAliasActivity.class)
                .putExtras(EditDevAliasActivity.createArguments(title, "00:11:22:33:44:0C", "Desk", "P1"));
        return Robolectric.buildActivity(EditDevAliasActivity.class, intent).setup().get();
    }

    @Test
    public void renamingAPrinterReturnsTheNewAliasWithItsAddressAndType() {
        EditDevAliasActivity screen = open(RuntimeEnvironment.getApplication().getString(R.string.modify_device_name));
        EditText input = screen.findViewById(R.id.edt_content);
        assertEquals("Desk", input.getText().toString());

        input.setText("Kitchen printer");
        screen.findViewById(R.id.title_right_txt).performClick();

        // ShadowActivity records what the screen passed to setResult, so the code and intent can
        // be read after the click.
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Kitchen printer", result.getStringExtra("devAlias"));
        assertEquals("00:11:22:33:44:0C", result.getStringExtra("DEV_MAC"));
        assertEquals("P1", result.getStringExtra("devType"));
    }

    @Test
    public void aNameIsCutToFiveCharactersAndReturnedWithoutTheAddress() {
        EditDevAliasActivity screen = open(RuntimeEnvironment.getApplication().getString(R.string.name));
        EditText input = screen.findViewById(R.id.edt_content);
        // The field trims input as it is set, so the seven-character "Kitchen" is already "Kitch"
        // before any click.
        input.setText("Kitchen");
        assertEquals("Kitch", input.getText().toString());

        screen.findViewById(R.id.title_right_txt).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Kitch", result.getStringExtra("devAlias"));
        assertEquals(null, result.getStringExtra("DEV_MAC"));
    }
}
