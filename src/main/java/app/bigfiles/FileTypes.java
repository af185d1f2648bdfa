package app.bigfiles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

/**
 * File categories by MIME type, and the big-file screen's type, size and age filter options.
 */
public class FileTypes {

    /** Lower size bound of each size category, in MB. */
    public static final long[] SIZE_CATEGORY_MB = {10, 50, 100, 500, 1024};

    /** Minimum age of each time category, in days; category 0 takes files of any age. */
    public static final long[] TIME_CATEGORY_DAYS = {0, 7, 30, 90, 180, 365};

    /**
     * The category of a MIME type: 1 APK, 2 audio, 5 archive, 9 image, 10 PDF, 11 text, 12 video,
     * 13 Word, 14 Excel, 15 PowerPoint, 16 anything else (null included).
     */
    public static int getCategory(String mimeType) {
        if (mimeType == null) {
            return 16;
        }
        String mime = mimeType.toLowerCase();
        if (mime.startsWith("image/")) {
            return 9;
        } else if (mime.startsWith("video/")) {
            return 12;
        } else if (mime.startsWith("audio/")) {
            return 2;
        } else if (mime.equals("application/vnd.android.package-archive")) {
            return 1;
        } else if (mime.equals("application/pdf")) {
            return 10;
        } else if (mime.equals("text/plain")) {
            return 11;
        } else if (mime.equals("application/msword") || mime.contains("wordprocessingml")) {
            return 13;
        } else if (mime.equals("application/vnd.ms-excel") || mime.contains("spreadsheetml")) {
            return 14;
        } else if (mime.equals("application/vnd.ms-powerpoint") || mime.contains("presentationml")) {
            return 15;
        } else if (mime.contains("zip") || mime.contains("rar") || mime.contains("7z")
                || mime.contains("tar") || mime.contains("gzip")) {
            return 5;
        }
        return 16;
    }

    /**
     * The placeholder icon of a MIME type's category: image, video or any other file.
     */
    public static Drawable getIcon(Context context, String mimeType) {
        int category = getCategory(mimeType);
        int icon = category == 9 ? R.drawable.ic_vector_doc_image
                : category == 12 ? R.drawable.ic_vector_doc_video : R.drawable.ic_vector_doc_file;
        return ContextCompat.getDrawable(context, icon);
    }

    /**
     * Name of a type filter, 0 to 7 as BigFileAdapter.applyFilter takes them.
     */
    public static String getFileTypeName(Context context, int filterType) {
        return context.getResources().getStringArray(R.array.big_file_type_names)[filterType];
    }

    public static String getSizeCategoryName(Context context, int sizeCategory) {
        return context.getResources().getStringArray(R.array.big_file_size_names)[sizeCategory];
    }

    public static String getTimeCategoryName(Context context, int timeCategory) {
        return context.getResources().getStringArray(R.array.big_file_time_names)[timeCategory];
    }

    /**
     * The smallest file size, in bytes, that a size category lists.
     */
    public static long minBytes(int sizeCategory) {
        return SIZE_CATEGORY_MB[sizeCategory] * 1024L * 1024L;
    }

    /**
     * The second scan bound that FileScanTask takes from the time category: the minimum age of a
     * file, in milliseconds since its last modification (0 for any age).
     */
    public static long maxBytes(int timeCategory) {
        return TIME_CATEGORY_DAYS[timeCategory] * 24L * 60L * 60L * 1000L;
    }
}
