/*
 * Holds event-name strings for statistics reporting. The fields are static but not final, so any
 * code can reassign them.
 */
package com.lorririx.boost.imgcompress.othermodel;

public class StatEvents {

    public static String whatsappDialogShow = "whatsapp_storage_dialog_show";
    public static String whatsappSuccess = "whatsapp_storage_success";
    public static String normalAgainRequest = "normal_again_request";
    public static String normalAgainSetting = "normal_again_setting";
    public static String storageJunkAgainClick = "storage_junk_sto_againclick";
}
