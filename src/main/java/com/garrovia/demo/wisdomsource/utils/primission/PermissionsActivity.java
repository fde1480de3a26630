/*
 * Requests runtime permissions on behalf of another screen. The caller starts it through
 * startActivityForResult with its own request code and permission names; onCreate asks the system,
 * onRequestPermissionsResult folds the answers into one result code and closes, and the caller
 * reads that code in its onActivityResult under its request code.
 */
package com.garrovia.demo.wisdomsource.utils.primission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * 权限申请页（无界面）：申请调用方给出的权限，全部允许时返回 PERMISSIONS_GRANTED，
 * 否则返回 PERMISSIONS_DENIED，然后关闭。
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Only used between this screen and the system; the caller's code travels separately.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // Stored as a String[] extra and read back with getStringArrayExtra in onCreate.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked only once; a re-created screen waits for the answer already pending.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result = PERMISSIONS_GRANTED;
        // An empty answer means the request was interrupted, which counts as denied.
        if (grantResults.length == 0) {
            result = PERMISSIONS_DENIED;
        }
        // One refusal is enough: answers {granted, denied} give PERMISSIONS_DENIED.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSIONS_DENIED;
            }
        }
        // Set before finish so the code reaches the caller.
        setResult(result);
        finish();
    }
}
