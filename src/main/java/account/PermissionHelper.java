/*
 * The helper decides which runtime permissions a request code needs and answers at once when they
 * are all held. Otherwise it parks the caller's listener under that code until the activity
 * forwards the system result. One process-wide instance serves all callers. It uses the latest
 * non-null activity given to getInstance for checks, rationale dialogs and prompts. The answer a
 * listener receives always covers the full permission list of the code, not just the permissions
 * that were prompted.
 */
package account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

/**
 * Runtime permissions by request code: 4353 and 4357 storage, 4354 location, 4355 camera,
 * 4356 camera and storage, 4358 phone. The activity that asks forwards its
 * onRequestPermissionsResult here, and the listener waiting under that code hears the result.
 * Permissions already held (and storage where the platform no longer asks for it) are reported
 * as granted without a prompt.
 */
public class PermissionHelper {

    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    private static PermissionHelper instance;

    private Activity activity;

    /**
     * One pending listener per request code. A second request under the same code, made before the
     * first is answered, replaces the first listener, and that listener never hears back.
     */
    private final SparseArray<PermissionResultListener> listeners = new SparseArray<>();

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first call creates the instance. Later calls only swap in a newer activity, and a null
     * activity keeps the old one. The method is synchronized so that two first calls cannot build
     * two instances.
     */
    public static synchronized PermissionHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionHelper(activity);
        } else if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * An unknown code maps to an empty array. isPermissionRequired then reports nothing required,
     * and requestPermissions calls the listener at once with two empty arrays.
     */
    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case 4353:
            case 4357:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 4354:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 4355:
                return new String[]{Manifest.permission.CAMERA};
            case 4356:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 4358:
                return new String[]{Manifest.permission.CALL_PHONE};
            default:
                return new String[0];
        }
    }

    /**
     * Checks against the stored activity, so getInstance must have received a non-null activity
     * before the first check.
     */
    private boolean isGranted(String permission) {
        // Writing to shared storage needs no permission from Android 10, reading none from 13.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True while any permission of the request code is not granted (a prompt is needed). */
    public boolean isPermissionRequired(int requestCode) {
        // The loop stops at the first missing permission. Example: on Android 13, code 4356 asks
        // the system about CAMERA only, because both storage entries read as granted.
        for (String permission : permissionsFor(requestCode)) {
            if (!isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions(int requestCode, PermissionResultListener listener) {
        requestPermissions(requestCode, listener, null);
    }

    /**
     * Asks for the permissions of the request code that are not granted yet; when all are held,
     * the listener hears at once. A message is shown first when the system says the user should
     * be told why (a permission refused before).
     */
    public void requestPermissions(final int requestCode, PermissionResultListener listener, String message) {
        String[] permissions = permissionsFor(requestCode);
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // When everything is held, the listener is called before this method returns. Every
        // permission of the code is reported with PERMISSION_GRANTED.
        if (missing.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            if (listener != null) {
                listener.onPermissionResult(requestCode, permissions, grantResults);
            }
            return;
        }
        // The listener is stored only when a prompt is really needed, so
        // onRequestPermissionsResult finds it under the same code.
        listeners.put(requestCode, listener);
        // One missing permission that asks for a rationale is enough to show the message.
        boolean showRationale = false;
        for (String permission : missing) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Only the missing permissions are prompted. Example: for 4356 with storage already held,
        // only CAMERA is prompted, and the result mapping below reports storage as granted.
        final String[] toRequest = missing.toArray(new String[0]);
        // Without a message, or without a rationale from the system, the prompt appears directly.
        // The dialog cannot be cancelled, so its single button is the only way on to the prompt.
        if (message != null && showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("확인", (dialog, which) -> ActivityCompat.requestPermissions(activity, toRequest, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, toRequest, requestCode);
        }
    }

    /**
     * The result of a prompt, forwarded by the activity. The listener gets every permission of the
     * request code: the answered ones with the user's answer, the others as granted. An empty
     * answer (the prompt was interrupted) is passed on empty.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result for a code that nobody waits on, or that was already answered, is dropped.
        PermissionResultListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // The listener is removed before it is called, so it may start a new request under the
        // same code.
        listeners.remove(requestCode);
        Logger.debug("###ab1233 PermissionHelper result " + requestCode);
        if (permissions.length == 0) {
            listener.onPermissionResult(requestCode, permissions, grantResults);
            return;
        }
        // Worked example: code 4356 on Android 12 with storage held, and CAMERA denied at the
        // prompt. permissions is [CAMERA] and grantResults is [-1]. results starts as [0,0,0] and
        // becomes [-1,0,0], in the order of permissionsFor.
        String[] all = permissionsFor(requestCode);
        int[] results = new int[all.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < all.length; i++) {
            // Bounded by both arrays, so an entry without an answer in grantResults stays granted.
            for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                if (all[i].equals(permissions[j])) {
                    results[i] = grantResults[j];
                }
            }
        }
        listener.onPermissionResult(requestCode, all, results);
    }
}
