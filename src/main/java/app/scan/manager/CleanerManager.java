package app.scan.manager;

import com.superstorm.cleanmaster.R;

/**
 * The title of each chat-app file type (1 video, 2 image, 3 voice note, 4 audio, 5 document,
 * 6 junk files).
 */
public class CleanerManager {

    public static int getTitleRes(int type) {
        switch (type) {
            case 1:
                return R.string.title_whatsapp_video;
            case 2:
                return R.string.title_whatsapp_image;
            case 3:
                return R.string.title_whatsapp_voice;
            case 4:
                return R.string.title_whatsapp_audio;
            case 5:
                return R.string.title_whatsapp_documents;
            default:
                return R.string.title_whatsapp_junk_files;
        }
    }
}
