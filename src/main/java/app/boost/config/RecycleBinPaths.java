/*
 * Builds the app's file locations. Two recycle bin folders sit under a hidden .recycle_bin
 * directory in the external files dir, with a hidden .log file alongside, and jp/ files go in
 * internal storage.
 */
package app.boost.config;

import android.content.Context;

import app.core.ThLogger;

import java.io.File;

public class RecycleBinPaths {
    public static final ThLogger LOG = ThLogger.forClass(RecycleBinPaths.class);
    public static final String similarPhotoBinName;
    public static final String whatsappBinName;

    static {
        String separator = File.separator;
        similarPhotoBinName = ".recycle_bin" + separator + "similar_photo";
        whatsappBinName = ".recycle_bin" + separator + "whatsapp_files";
    }

    public static File getJpFile(Context context, String name) {
        File contextFilesDir = context.getFilesDir();
        // No directory is created here, so the jp folder must exist before a caller writes to the
        // file.
        return new File(contextFilesDir, "jp/" + name);
    }

    public static File getLogFile(Context context) {
        return new File(context.getExternalFilesDir(null), ".log");
    }

    public static File getSimilarPhotoFile(Context context, String name) {
        return new File(getSimilarPhotoBinDir(context), name);
    }

    /**
     * Creates the bin folder on demand. A failed mkdirs is only logged and the File is still
     * returned, the same as for the similar photo bin.
     */
    public static File getWhatsappBinDir(Context context) {
        File contextDir = new File(context.getExternalFilesDir(null), whatsappBinName);
        if (!contextDir.exists() && !contextDir.mkdirs()) {
            LOG.error("Create photo recycle bin dir failed, path: " + contextDir.getAbsolutePath());
        }
        return contextDir;
    }

    public static File getWhatsappBinFile(Context context, String name) {
        return new File(getWhatsappBinDir(context), name);
    }


    public static File getSimilarPhotoBinDir(Context context) {
        File contextDir = new File(context.getExternalFilesDir(null), similarPhotoBinName);
        if (!contextDir.exists() && !contextDir.mkdirs()) {
            LOG.error("Create photo recycle bin dir failed, path: " + contextDir.getAbsolutePath());
        }
        return contextDir;
    }
}
