/*
 * Holds one image file with the values a similar-photo scan fills in: byte size, pixel size, taken
 * time, clarity and an optional in-memory thumbnail. Callers write the public fields directly. The
 * constructor sets the defaults that the other methods treat as "unknown". compareTo orders photos
 * by taken time, and getDetails and describe turn the same fields into label/value rows and a
 * debug string.
 */
package app.similar.photo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Pair;

import com.superstorm.cleanmaster.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.foreground.FormatUtils;

/**
 * The Photo model
 */
public class Photo implements Comparable<Photo> {

    public File file;

    public byte[] thumbnailBytes;
    /**
     * Bitmap form of the thumbnail. Once recycleThumbnail has run it can no longer be drawn.
     */
    public Bitmap thumbnail;

    /**
     * The distance, shown in the debug info
     */
    public int distance;
    /**
     * The image clarity.
     * -1 indicates not calculated.
     */
    public int clarity;

    public long size;

    /**
     * The dateTime photo taken, default is 0.
     */
    public long takenTime;

    public int width;

    public int height;


    /**
     * Clarity -1 and a zero taken time, width and height mark values not yet measured;
     * getBestPhoto, getDetails and describe test for these markers.
     */
    public Photo(File file) {
        this.clarity = -1;
        this.takenTime = 0;
        this.width = 0;
        this.height = 0;
        this.file = file;
    }


    @Override
    public int compareTo(Photo o) {
        // Ascending by takenTime, so a sorted list starts with the oldest photo; equal times
        // compare as 0.
        if (this.takenTime - o.takenTime > 0) {
            return 1;
        }
        return (this.takenTime == o.takenTime) ? 0 : -1;
    }


    public void recycleThumbnail() {
        // The guard makes a call with no thumbnail, or a second call, do nothing.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }


    /**
     * Get photo details as name/value pairs
     *
     * @return Name/Value pair List
     */
    public List<Pair<String, String>> getDetails(Context context) {
        List<Pair<String, String>> details = new ArrayList<>();
        details.add(new Pair<>(context.getString(R.string.detail_name), file.getName()));
        details.add(new Pair<>(context.getString(R.string.detail_path), file.getPath()));
        details.add(new Pair<>(context.getString(R.string.detail_file_size), FormatUtils.formatSize(size)));
        if (width > 0 && height > 0) {
            details.add(new Pair<>(context.getString(R.string.detail_image_dimension),
                    context.getString(R.string.image_size, width, height)));
        }
        // Zero means the taken time is unknown, so its row is skipped; an unknown width or height
        // likewise drops the dimension row.
        if (takenTime > 0) {
            details.add(new Pair<>(context.getString(R.string.detail_taken_time),
                    DateUtils.formatDateTime(context, takenTime,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME)));
        }
        return details;
    }


    /**
     * Debug information about the photo
     *
     * @return debug info of photo
     */
    public String describe() {
        // A new formatter is built per call; the US locale keeps the digits the same on every
        // device locale.
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        return "Dist: " + distance +
                "\nClarify: " + clarity +
                "\nSize: " + FormatUtils.formatSize(size) +
                "\nDateTime: " + (takenTime > 0 ? fmt.format(new Date(takenTime)) : "null");
    }
}
