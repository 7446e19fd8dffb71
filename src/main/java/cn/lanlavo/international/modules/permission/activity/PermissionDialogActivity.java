/*
 * Callers first call createExtras, which parks the callback in the static CALLBACKS map and puts
 * its key and the model list into the extras. onCreate takes the callback back out and turns the
 * models into a permission list without duplicates. next then runs the steps in order: one runtime
 * permission request, the Bluetooth enable screen if it was asked for, then success. A denial, an
 * empty answer or declined Bluetooth ends early through finishWith, which calls the callback at
 * most once and closes without animation.
 */
package cn.lanlavo.international.modules.permission.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.lanlavo.international.modules.permission.listener.PermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;

/**
 * Asks the user for the permissions PermissionChecker found missing, without a view of its own,
 * and reports the answer to the caller's callback: success only when all are granted.
 */
public class PermissionDialogActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_CALLBACK = "callback";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ENABLE_BLUETOOTH = 2;

    /**
     * The callbacks of open requests; the extras carry only the key, as a callback cannot be
     * parcelled.
     */
    private static final Map<Integer, PermissionCallback> CALLBACKS = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first key 1. The 0 that getIntExtra returns for a missing extra
     * therefore matches no entry.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionCallback callback;
    private boolean enableBluetooth;
    private String[] permissions;

    public static Bundle createExtras(ArrayList<RequestPermissionModel> permissions, PermissionCallback callback) {
        int key = NEXT_KEY.incrementAndGet();
        CALLBACKS.put(key, callback);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PERMISSIONS, permissions);
        bundle.putInt(EXTRA_CALLBACK, key);
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove, not get, so each key is used once. A relaunch with the same intent finds
        // nothing, the callback stays null, and finishWith then only closes the screen.
        callback = CALLBACKS.remove(getIntent().getIntExtra(EXTRA_CALLBACK, 0));
        ArrayList<RequestPermissionModel> models =
                (ArrayList<RequestPermissionModel>) getIntent().getSerializableExtra(EXTRA_PERMISSIONS);
        // LinkedHashSet drops repeats and keeps request order; two BLUETOOTH_LOCATION models still
        // add each permission only once.
        Set<String> names = new LinkedHashSet<>();
        if (models != null) {
            for (RequestPermissionModel model : models) {
                String type = model.getPermissionType();
                // OPEN_BLUETOOTH is not a runtime permission; it only turns on the enable step.
                // READ_AND_WRITE adds nothing at all.
                if (TextUtils.equals(type, "OPEN_BLUETOOTH")) {
                    enableBluetooth = true;
                } else if (TextUtils.equals(type, "BLUETOOTH_LOCATION")) {
                    names.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    names.add(Manifest.permission.BLUETOOTH);
                } else if (!TextUtils.equals(type, "READ_AND_WRITE")) {
                    names.add(type);
                }
            }
        }
        permissions = names.toArray(new String[0]);
        next();
    }

    private void next() {
        if (permissions.length > 0) {
            // Emptied before asking, so the next call after the answer moves on to Bluetooth or
            // success instead of asking again.
            String[] asked = permissions;
            permissions = new String[0];
            ActivityCompat.requestPermissions(this, asked, REQUEST_PERMISSIONS);
        } else if (enableBluetooth) {
            enableBluetooth = false;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else {
            finishWith(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finishWith(false);
                return;
            }
        }
        // An empty result, as Android returns when the request is interrupted, counts as a refusal
        // too.
        if (grantResults.length == 0) {
            finishWith(false);
            return;
        }
        next();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the enable screen continues; anything else is a refusal.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                next();
            } else {
                finishWith(false);
            }
        }
    }

    private void finishWith(boolean granted) {
        if (callback != null) {
            if (granted) {
                callback.onGetPermissionSuccess();
            } else {
                callback.onGetPermissionFailed();
            }
            // Nulled so that a later finishWith cannot call the callback a second time.
            callback = null;
        }
        finish();
        // Zero animations, so closing this screen, which has no view of its own, shows no
        // transition.
        overridePendingTransition(0, 0);
    }
}
