/*
 * Gets permissions for a FragmentActivity in steps. requestPermissions finds the missing ones and
 * calls back at once if there are none; otherwise it shows a dialog with the reason and the
 * missing permissions' names. Cancel shows a refusal toast, and confirm adds a headless
 * RequestFragment that carries the permissions and the listener. The fragment asks for the missing
 * runtime permissions, then opens the settings page of the first special one still missing. It
 * checks every permission again, calls the listener or shows the toast, and removes itself. The
 * listener runs only when all end up granted.
 */
package com.zendarel.media.picker.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zendarel.media.picker.R;

import java.util.ArrayList;
import java.util.List;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * Calls the listener at once when every permission is granted. Otherwise it tells the user why
     * they are needed, asks for them, and calls the listener once all are granted; a refusal is
     * told with a toast.
     */
    public static void requestPermissions(FragmentActivity activity, String reason, HavePermissionListener listener,
                                          String... permissions) {
        // An empty permissions list counts as fully granted, so the listener runs straight away.
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            listener.havePermission();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_title)
                .setMessage(activity.getString(R.string.common_permission_message, reason,
                        PermissionNameConvert.getPermissionString(activity, missing)))
                .setNegativeButton(R.string.common_permission_cancel, (dialog, which) -> refused(activity, missing))
                .setPositiveButton(R.string.common_permission_confirm, (dialog, which) -> {
                    RequestFragment fragment = new RequestFragment();
                    // The fragment gets the full list, not only the missing ones, so its final
                    // check covers all of them.
                    fragment.permissions = permissions;
                    fragment.listener = listener;
                    // commitAllowingStateLoss lets the add go through even after the activity's
                    // state has been saved.
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG)
                            .commitAllowingStateLoss();
                })
                .show();
    }

    /**
     * Returns the permissions not granted right now, in input order; a duplicate in the input
     * stays duplicated.
     */
    static List<String> missing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) missing.add(permission);
        }
        return missing;
    }

    /**
     * Special permissions are granted in the system's settings, not by the runtime dialog.
     */
    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        // All-files access exists only from Android R; below that it falls through to the normal
        // runtime check.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void refused(Context context, List<String> permissions) {
        ToastUtil.getInstance().showShort(context, context.getString(R.string.common_permission_fail,
                PermissionNameConvert.getPermissionString(context, permissions)));
    }

    /**
     * Asks for the runtime permissions, then opens the settings page of each special one, and
     * checks them all again when the user comes back.
     */
    public static class RequestFragment extends Fragment {
        static final String TAG = "MyPermissionsUtils";
        private static final int REQUEST_RUNTIME = 1;
        private static final int REQUEST_SPECIAL = 2;
        /**
         * requestPermissions sets these before adding the fragment. A fragment the system rebuilds
         * has them null, and onCreate then only removes it.
         */
        String[] permissions;
        HavePermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                finish();
                return;
            }
            List<String> runtime = new ArrayList<>();
            // Special permissions are left out here because the runtime dialog cannot grant them.
            for (String permission : missing(requireContext(), permissions)) {
                if (!isSpecial(permission)) runtime.add(permission);
            }
            if (runtime.isEmpty()) {
                openSpecialSettings();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
            }
        }

        private static boolean isSpecial(String permission) {
            return Manifest.permission.WRITE_SETTINGS.equals(permission)
                    || Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            // The results are not read: checkAgain later reads the actual grant state, so this
            // dialog's outcome counts there.
            openSpecialSettings();
        }

        private void openSpecialSettings() {
            Uri uri = Uri.parse("package:" + requireContext().getPackageName());
            // One settings page is opened per pass, for the first special permission still
            // missing. If both are missing, the second page is not opened, and the final check
            // reports that permission as refused.
            for (String permission : missing(requireContext(), permissions)) {
                if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri), REQUEST_SPECIAL);
                    return;
                }
                if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), REQUEST_SPECIAL);
                    return;
                }
            }
            checkAgain();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The result code is ignored because the settings pages do not report a grant, so the
            // permissions are read again instead.
            checkAgain();
        }

        private void checkAgain() {
            List<String> missing = missing(requireContext(), permissions);
            if (missing.isEmpty()) {
                listener.havePermission();
            } else {
                refused(requireContext(), missing);
            }
            // The fragment removes itself however the check ends, so a request leaves no fragment
            // behind.
            finish();
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

}
