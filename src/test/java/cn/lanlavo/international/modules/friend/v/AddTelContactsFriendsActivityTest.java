/*
 * Lists phone contacts that match server accounts and sends a friend request from a row. A
 * registered provider answers the contacts queries with one person. The test then creates a
 * matching account on the local server and signs a second account in. Finally it checks the listed
 * name, the request text stored for the matched account, and the toast.
 */
package cn.lanlavo.international.modules.friend.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Friends from the phone's contacts: a contact whose number belongs to an account is listed with
 * its contact name and an Add friend button, which sends that account a friend request and says
 * so.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTelContactsFriendsActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /** The phone's contacts: one person, Bo, with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes its columns from the caller's projection and addRow throws if a
            // row's length differs, so these rows assume three requested columns for data queries
            // and one for any other query.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Queries whose path ends in /data get a name row and a phone row, each as a mimetype,
            // a value and a third column; every other contacts query gets a single row holding 1.
            if (uri.getPath().endsWith("/data")) {
                cursor.addRow(new Object[]{"vnd.android.cursor.item/name", "Bo", null});
                cursor.addRow(new Object[]{"vnd.android.cursor.item/phone_v2", "555-0100", "2"});
            } else {
                cursor.addRow(new Object[]{1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactWithAnAccountIsListedAndAsked() throws Exception {
        JsonObject bo = new JsonObject();
        bo.addProperty("userName", "bo@example.com");
        bo.addProperty("email", "bo@example.com");
        bo.addProperty("nickName", "bo");
        // The stored mobile has no dash while the contact's number has one, so the single listed
        // row shows the two are matched across that difference.
        bo.addProperty("mobile", "5550100");
        // The returned id is the key under which the friend request is looked up later.
        long boId = local.server().store().add(0, "account", "userId", bo);
        local.signIn("ana@example.com", "secret123");
        // Registered under the contacts authority, so contact queries reach PhoneContacts instead
        // of a system provider.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");

        AddTelContactsFriendsActivity screen = Robolectric.buildActivity(AddTelContactsFriendsActivity.class,
                new Intent(BaseApplication.getInstance(), AddTelContactsFriendsActivity.class)).setup().get();
        RecyclerView contacts = screen.findViewById(R.id.recy_tel_contacts);
        // Waits for exactly one child, because the matched contact is the only row expected.
        assertTrue(LocalServer.until(() -> contacts.getChildCount() == 1));
        View row = contacts.getChildAt(0);
        assertEquals("Bo", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        row.findViewById(R.id.txt_add_friend).performClick();
        // The request is stored under the matched account's id, and the wait ends once exactly one
        // has arrived.
        assertTrue(LocalServer.until(() -> local.server().store().list(boId, "friendMessage").size() == 1));
        assertEquals("Hi, I'm ana. Let's be friends!", local.server().store().list(boId, "friendMessage").get(0).get("content").getAsString());
        assertTrue(LocalServer.until(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast())));
    }
}
