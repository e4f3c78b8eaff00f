/*
 * Turns Android permission strings into readable, localized names for display. permissionsToNames
 * walks the request and maps each recognized permission to a string resource. Related permissions,
 * such as the calendar, storage or Bluetooth ones, collapse into one name, and each name is kept
 * once, in first-seen order. A few names depend on the running API level. listToString joins the
 * names with "、", and getPermissionString chains the two steps.
 */
package com.zendarel.media.picker.permissions;

import android.content.Context;
import android.os.Build;

import com.zendarel.media.picker.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionNameConvert {

    /**
     * 将权限组列表转成文本
     */
    public static String getPermissionString(Context context, List<String> permissions) {
        // Unrecognized permissions are dropped here. A request containing only such permissions
        // therefore reaches listToString as an empty list and yields the "unknown" text.
        List<String> permissionList = permissionsToNames(context, permissions);
        return listToString(context, permissionList);
    }

    /**
     * 将权限 List 转换为格式化文本
     */
    public static String listToString(Context context, List<String> list) {
        // A null or empty list still reads a string from context, so context must be non-null on
        // this path.
        if (list == null || list.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            String separator = "、";
            // Only the first item is written without a separator. ["A", "B", "C"] becomes "A、B、C"
            // and a single item is returned as is.
            if (builder.length() == 0) {
                builder.append(item);
            } else {
                builder.append(separator).append(item);
            }
        }
        return builder.toString();
    }

    /**
     * 将权限组列表转成名称列表
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        List<String> list = new ArrayList<>();
        // A null context or null permission list gives an empty, mutable list instead of throwing.
        if (context == null) {
            return list;
        }
        if (permissions == null) {
            return list;
        }
        for (String permission : permissions) {
            // Java's switch on a String throws NullPointerException for a null value, so every
            // element must be non-null. Matching is exact and case-sensitive.
            switch (permission) {
                case android.Manifest.permission.READ_CALENDAR:
                case android.Manifest.permission.WRITE_CALENDAR:
                    String name = context.getString(R.string.common_permission_calendar);
                    // The contains check keeps names unique. [READ_CALENDAR, WRITE_CALENDAR,
                    // CAMERA] yields [calendar, camera], and every case below repeats this guard.
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                    name = context.getString(R.string.common_permission_location);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    // The background-location text is used only on API 29+ when the same request
                    // has neither fine nor coarse location. Otherwise the plain location name is
                    // used, and it merges with the fine/coarse entry. So [ACCESS_FINE_LOCATION,
                    // ACCESS_BACKGROUND_LOCATION] yields one location name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION) && !permissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        name = context.getString(R.string.common_permission_location_background);
                    } else {
                        name = context.getString(R.string.common_permission_location);
                    }
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.CAMERA:
                    name = context.getString(R.string.common_permission_camera);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.GET_ACCOUNTS:
                case android.Manifest.permission.READ_CONTACTS:
                case android.Manifest.permission.WRITE_CONTACTS:
                    name = context.getString(R.string.common_permission_contacts);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.READ_CALL_LOG:
                case android.Manifest.permission.WRITE_CALL_LOG:
                case android.Manifest.permission.PROCESS_OUTGOING_CALLS:
                    // Below API 29 these call-log permissions share the phone name. They then
                    // collapse with READ_PHONE_STATE or CALL_PHONE into a single entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        name = context.getString(R.string.common_permission_call_logs);
                    } else {
                        name = context.getString(R.string.common_permission_phone);
                    }
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.RECORD_AUDIO:
                    name = context.getString(R.string.common_permission_microphone);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                case android.Manifest.permission.CALL_PHONE:
                case android.Manifest.permission.USE_SIP:
                    name = context.getString(R.string.common_permission_phone);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ADD_VOICEMAIL:
                case android.Manifest.permission.READ_PHONE_NUMBERS:
                // Written as a literal string, so it matches by text alone, whatever the constants
                // of the compile SDK.
                case "android.permission.ANSWER_PHONE_CALLS":
                    name = context.getString(R.string.common_permission_phone);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ACTIVITY_RECOGNITION:
                    int resId;
                    // The resource is chosen by API level: 30 and above versus lower. getString is
                    // read twice with the same id, once for the check and once for the add.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        resId = R.string.common_permission_activity_recognition_api30;
                    } else {
                        resId = R.string.common_permission_activity_recognition_api29;
                    }
                    if (!list.contains(context.getString(resId))) {
                        list.add(context.getString(resId));
                    }
                    break;
                case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case android.Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                    name = context.getString(R.string.common_permission_storage);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ACCESS_MEDIA_LOCATION:
                    // Below API 29 this permission adds no name at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        name = context.getString(R.string.common_permission_access_media_location);
                        if (!list.contains(name)) {
                            list.add(name);
                        }
                    }
                    break;
                case android.Manifest.permission.SEND_SMS:
                case android.Manifest.permission.RECEIVE_SMS:
                case android.Manifest.permission.READ_SMS:
                case android.Manifest.permission.RECEIVE_MMS:
                case android.Manifest.permission.RECEIVE_WAP_PUSH:
                    name = context.getString(R.string.common_permission_sms);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    name = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.BLUETOOTH_SCAN:
                case android.Manifest.permission.BLUETOOTH_CONNECT:
                case android.Manifest.permission.BLUETOOTH_ADVERTISE:
                    name = context.getString(R.string.common_permission_nearby_devices);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.SCHEDULE_EXACT_ALARM:
                    name = context.getString(R.string.common_permission_alarms_reminders);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                    name = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.SYSTEM_ALERT_WINDOW:
                    name = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.WRITE_SETTINGS:
                    name = context.getString(R.string.common_permission_modify_system_settings);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.BIND_VPN_SERVICE:
                    name = context.getString(R.string.common_permission_vpn);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.PACKAGE_USAGE_STATS:
                    name = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                    name = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                    name = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                // These literal strings are compared as plain text, like any other entry.
                case "android.permission.NOTIFICATION_SERVICE":
                    name = context.getString(R.string.common_permission_allow_notifications);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    name = context.getString(R.string.common_permission_picture_in_picture);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                case "com.android.permission.GET_INSTALLED_APPS":
                    name = context.getString(R.string.common_permission_get_installed_apps);
                    if (!list.contains(name)) {
                        list.add(name);
                    }
                    break;
                // Any permission not listed above contributes nothing to the result.
                default:
                    break;
            }
        }
        return list;
    }
}
