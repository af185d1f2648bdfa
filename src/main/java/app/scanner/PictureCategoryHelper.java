/*
 * Collects found pictures into one picture GroupItem, created in the constructor with the
 * localized label and an empty list. addImage files each DocumentInfo under "Screenshots" when its
 * parent folder is Screenshot or Screenshots, and under "Camera" otherwise. It creates each group
 * on first use and adds the picture's size to both the group and the category.
 */
package app.scanner;

import android.content.Context;

import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;
import com.lorririx.boost.imgcompress.othermodel.FileGroup;
import com.lorririx.boost.imgcompress.othermodel.GroupItem;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureCategoryHelper {
	public final Context context;
	public GroupItem category;

	public PictureCategoryHelper(Context context) {
		this.context = context;
		createCategory();
	}

	public void createCategory() {
		category = new GroupItem(context.getString(R.string.advancedclean_myfile_subtitle_picture), 0,
				R.string.advancedclean_myfile_subtitle_picture, new ArrayList<>());
	}

	public GroupItem getCategory() {
		return category;
	}

	public void resetCategory() {
		category.setScanning(false);
	}

	public void addImage(DocumentInfo documentInfo) {
		if (category == null) {
			return;
		}
		// For "/sdcard/DCIM/Screenshots/a.png" the second-to-last part is "Screenshots". A path
		// with fewer than two parts is not grouped, but its size is still added to the category.
		String[] pathParts = documentInfo.getPath().split("/");
		int length = pathParts.length;
		if (length >= 2) {
			String note = pathParts[length -2];
			if (note.equals("Screenshot") || note.equals("Screenshots")) {
				note = "Screenshots";
			} else {
				note = "Camera";
			}
			documentInfo.setNote(note);

			HashMap<String, FileGroup> infoMap = category.getInfoMap();
			FileGroup group = infoMap.get(note);
			if (group == null) {
				group = new FileGroup(note, new ArrayList<>());
			}
			group.setSize(group.getSize() + documentInfo.getSize());
			group.getItems().add(documentInfo);
			// The put is needed so that a group created just above is stored in the map.
			infoMap.put(note, group);
		}
		category.setSize(category.getSize() + documentInfo.getSize());
	}
}
