/*
 * Queries MediaStore for external images larger than 300 KiB, newest first. Each image that lies
 * under the external storage directory, has a listed extension and still exists is passed to
 * listener.onImageFound as a DocumentInfo. Once the loop ends, the listener receives state 0, the
 * first accepted path (null if none) and up to four of the newest accepted paths. Setting the
 * stopped flag inherited from ScanBase ends the loop between rows.
 */
package app.scanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.permission.util.AppLogger;

import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;

import java.io.File;
import java.util.ArrayList;

public class PictureScanner extends ScanBase {

	public PictureScanner(Context context) {
		super(context);
	}

	public static final String[] IMAGE_EXTENSIONS = new String[]{".jpg", ".jpeg", ".png", ".bmp"};

	public void scanPictures(ScanResultListener listener) {
		ArrayList<String> topImages = new ArrayList<>();
		int limit = 0;
		Cursor cursor;
		String first = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED, MediaStore.MediaColumns.SIZE},
					"_size > ?", new String[]{String.valueOf(300*1024)}, MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
			// A failed query is treated as no rows, and the listener still receives the closing
			// callbacks.
			cursor = null;
		}
		if (cursor != null && !stopped) {
			while (cursor.moveToNext() && !stopped) {
				try {
					String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					// The extension match is case-sensitive, so "IMG.JPG" is skipped.
					if (path != null && path.startsWith(Environment.getExternalStorageDirectory().getPath()) && isImageFile(path)) {
						File file = new File(path);
						if (file.exists()) {
							if (first == null) {
								first = path;
							}
							// DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds.
							long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000;
							long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
							if (TextUtils.isEmpty(name)) {
								name = file.getName();
							}
							DocumentInfo pictureInfo = new DocumentInfo();
							pictureInfo.setSize(fileSize);
							pictureInfo.setPath(path);
							pictureInfo.setModifyTime(modifyTime);
							pictureInfo.setFileName(name);
							pictureInfo.setType(0);
							if (listener != null) {
								listener.onImageFound(pictureInfo);
							}
							if (limit < 4) {
								topImages.add(path);
								limit++;
							}
						}
					}
				} catch (Exception e) {
					// A failing row is logged and skipped, and the scan continues with the next
					// row.
					AppLogger.logWarning("PictureScannerLog", "getAllPictures  IScanView cursor exception:" + e.getMessage());
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// These closing callbacks are also sent after a stop, carrying whatever was collected so
		// far.
		if (listener != null) {
			listener.onScanStateChanged(0);
			listener.onFirstImage(first);
			listener.onImagesFound(topImages);
		}
	}

	public final boolean isImageFile(String filePath) {
		for (String ext : IMAGE_EXTENSIONS) {
			if (filePath.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
}
