package cn.lanlavo.international.modules.kerryexpress.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.v.MaterialPicPrintPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Kerry parcel label: what is typed on the create screen is carried by the preview button to the
 * print screen, whose label shows the sender and recipient; printing it without location asks for
 * it and opens the print preview once it is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class KerryExpressLabelTest {

    @Test
    public void labelShowsTheSenderAndRecipientTyped() {
        KerryExpressCreateActivity create = Robolectric.buildActivity(KerryExpressCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_sender_full_name)).setText("Ann Lee");
        ((EditText) create.findViewById(R.id.et_sender_mobile_number)).setText("0811111111");
        ((EditText) create.findViewById(R.id.et_recipient_full_name)).setText("Bo Tan");
        ((EditText) create.findViewById(R.id.et_recipient_mobile_number)).setText("0822222222");
        ((EditText) create.findViewById(R.id.et_recipient_address)).setText("9 Silom Rd, Bangkok");
        create.findViewById(R.id.btn_preview).performClick();

        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(KerryExpressPrintActivity.class.getName(), next.getComponent().getClassName());
        KerryExpressPrintActivity print = Robolectric.buildActivity(KerryExpressPrintActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Lee", ((TextView) print.findViewById(R.id.tv_Sender_name_mobile)).getText().toString());
        assertEquals("Bo Tan", ((TextView) print.findViewById(R.id.tv_Recipient_name_mobile)).getText().toString());
        assertEquals("9 Silom Rd, Bangkok", ((TextView) print.findViewById(R.id.tv_Recipient_address)).getText().toString());
        assertEquals("0822222222", ((TextView) print.findViewById(R.id.tv_Recipient_mobile)).getText().toString());
    }

    @Test
    public void printOpensItsPreviewOnceLocationIsGranted() {
        KerryExpressPrintActivity print = Robolectric.buildActivity(KerryExpressPrintActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print.findViewById(R.id.btn_print).performClick();
        // location is asked for first; the preview waits for the answer
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(print).getNextStartedActivity().getAction());

        // the user allows the location asked for in the system dialog
        shadowOf(print.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        print.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(print).getNextStartedActivity();
        assertEquals(MaterialPicPrintPreviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
