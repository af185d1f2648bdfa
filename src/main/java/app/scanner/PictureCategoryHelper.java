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

	/**
	 * The note is the parent folder: "/x/Screenshots/a.png" gives "Screenshots", any other folder
	 * "Camera". Paths with fewer than two segments join no group but still add to the category
	 * size.
	 */
	public void addImage(DocumentInfo documentInfo) {
		if (category == null) {
			return;
		}
		String[] strArr = documentInfo.getPath().split("/");
		int length = strArr.length;
		if (length >= 2) {
			String str = strArr[length -2];
			if (str.equals("Screenshot") || str.equals("Screenshots")) {
				str = "Screenshots";
			} else {
				str = "Camera";
			}
			documentInfo.setNote(str);

			HashMap<String, FileGroup> infoMap = category.getInfoMap();
			FileGroup group = infoMap.get(str);
			// Groups are created the first time their note appears. put stores the same object
			// again for existing groups.
			if (group == null) {
				group = new FileGroup(str, new ArrayList<>());
			}
			group.setSize(group.getSize() + documentInfo.getSize());
			group.getItems().add(documentInfo);
			infoMap.put(str, group);
		}
		category.setSize(category.getSize() + documentInfo.getSize());
	}
}
