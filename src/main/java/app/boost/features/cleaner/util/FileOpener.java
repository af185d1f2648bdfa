package app.boost.features.cleaner.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.core.ThLogger;

/**
 * Opens a file in a viewer app of its kind; a missing viewer is only logged.
 */
public class FileOpener {
    public static final ThLogger LOG = ThLogger.forTag(FileOpener.class.getSimpleName());

    public static void openVideo(Context context, File file) {
        open(context, file, "video/*");
    }

    public static void openAudio(Context context, File file) {
        open(context, file, "audio/*");
    }

    /**
     * The type comes from the file's extension, "*\/*" when unknown.
     */
    public static void openDocument(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        open(context, file, mimeType == null ? "*/*" : mimeType);
    }

    public static void open(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error(e);
        }
    }
}
