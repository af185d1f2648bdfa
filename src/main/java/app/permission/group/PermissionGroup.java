/*
 * Lists runtime permission groups, each pairing a title string resource, the permission names it
 * covers and a lowercase key. getAvailableGroups picks which constants apply on the running
 * platform. Above O_MR1 the phone permissions are split between Phone_V9 and CallLog_V9; on older
 * releases Phone_V8 holds the call-log permissions as well. The getters hand back the constant's
 * own fields, and getPermissions returns the stored array rather than a copy.
 */
package app.permission.group;

import android.Manifest;
import android.os.Build;

import com.superstorm.cleanmaster.R;

import app.rom.detect.SamsungRom;

public enum  PermissionGroup {
    Calendar(R.string.d_res_0x7f1100d3, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},"calendar"),
    Camera(R.string.f_res_0x7f1100d5, new String[]{Manifest.permission.CAMERA},"camera"),
    Contacts(R.string.g_res_0x7f1100d6, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS},"contacts"),
    Location(R.string.h_res_0x7f1100d7, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},"location"),
    Microphone(R.string.j_res_0x7f1100d9, new String[]{Manifest.permission.RECORD_AUDIO},"microphone"),
    /**
     * Covers the call-log permissions itself, so it is only offered where CallLog_V9 is not.
     */
    Phone_V8(R.string.k_res_0x7f1100da, new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.ANSWER_PHONE_CALLS
    },"phone"),
    /**
     * Adds READ_PHONE_NUMBERS and leaves out the call-log permissions, which CallLog_V9 carries on
     * the same platforms.
     */
    Phone_V9(R.string.k_res_0x7f1100da, new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.ANSWER_PHONE_CALLS
    },"phone"),

    Message(R.string.i_res_0x7f1100d8, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS
    },"message"),
    /**
     * Lists the storage group name itself alongside the two individual storage permissions.
     */
    Storage(R.string.l_res_0x7f1100dc, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE},"storage"),
    /**
     * Only returned by getAvailableGroups above O_MR1.
     */
    CallLog_V9(R.string.e_res_0x7f1100d4, new String[]{
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    },"call_log");

    // return values are not used
    static {
        SamsungRom.isSamsungBrand();
        SamsungRom.isSamsungBrand();
    }

    public int titleResId;
    public String[] permissions;
    public String key;


    public static PermissionGroup[] getAvailableGroups() {
        // SDK_INT of 27 equals O_MR1, so it is not greater and takes the eight-group branch with
        // Phone_V8. Phone_V8 and Phone_V9 share a title and the key "phone", and never appear in
        // the same array.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // Nine groups: Phone_V8 is replaced by Phone_V9 plus CallLog_V9.
            return new PermissionGroup[]{Calendar, Camera, Contacts, Location, Microphone, Message, Storage, Phone_V9, CallLog_V9};
        }
        return new PermissionGroup[]{Calendar, Camera, Contacts, Location, Microphone, Message, Storage, Phone_V8};
    }

    /**
     * Keeps the passed array reference as it is, so each constant owns the array written in its
     * declaration.
     */
    PermissionGroup(int titleResId, String[] permissions, String key) {
        this.titleResId = titleResId;
        this.permissions = permissions;
        this.key = key;
    }


    public String[] getPermissions() {
        return permissions;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getKey() {
        return key;
    }
}
