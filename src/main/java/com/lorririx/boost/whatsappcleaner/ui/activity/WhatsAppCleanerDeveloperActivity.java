/*
 * Offers a developer screen with a single list entry that, when tapped, writes large placeholder
 * files into WhatsApp folders on external storage. onCreate sets up the title bar and the list. A
 * click on the entry goes through itemClickListener to handleItemClick, which starts a background
 * thread running createJunkFiles. createJunkFiles calls createFile once per target path.
 * TRASH_PATHS is a static list that adds more folders, each of which receives one file.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import app.core.ThLogger;
import app.ui.list.adapter.ListAdapter;
import app.foreground.IoUtils;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppCleanerDeveloperActivity extends FCBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(WhatsAppCleanerDeveloperActivity.class);
    /**
     * Static and shared by all instances; createJunkFiles joins each entry to the external storage
     * root and uses the result as the parent folder for one test.txt.
     */
    public static final List<String> TRASH_PATHS = new TrashPathList();
    /**
     * Attached to the list entry in initThinkList; it only forwards clicks to handleItemClick.
     */
    public final com.welvelix.common.ui.thinklist.ThinkItem.ItemClickListener itemClickListener = new com.welvelix.common.ui.thinklist.ThinkItem.ItemClickListener() {
        @Override
        public final void onItemClick(android.view.View view, int position, int action) {
            WhatsAppCleanerDeveloperActivity.this.handleItemClick(view, position, action);
        }
    };

    /**
     * Fills itself in its constructor, so TRASH_PATHS holds these four entries as soon as the
     * class loads.
     */
    public static class TrashPathList extends ArrayList<String> {
        public TrashPathList() {
            add("/WhatsApp/.trash");
            add("/WhatsApp/.Shared");
            add("/WhatsApp/Media/wallpaper");
            add("/WhatsApp/Backups/wallpaper.bkup");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain title_bar and tl_main, because the two init calls below look
        // them up with findViewById.
        setContentView(R.layout.activity_simple_developer);
        initTitleBar();
        initThinkList();
    }

    public void handleItemClick(android.view.View view, int position, int action) {
        // Only action 1 starts file creation; 1 is also the id given to the single entry built in
        // initThinkList.
        if (action == 1) {
            // The work is 5 folders of 5 files plus 4 trash entries, so 29 files of 10 MiB each,
            // about 290 MiB, and it runs off the UI thread; each tap starts another thread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    WhatsAppCleanerDeveloperActivity.this.createJunkFiles();
                }
            }).start();
        }
    }

    public final void initThinkList() {
        ArrayList<ThinkListItem> items = new ArrayList<>();
        // The id 1 passed here is the value handleItemClick compares against.
        com.welvelix.common.ui.thinklist.ThinkItem item = new com.welvelix.common.ui.thinklist.ThinkIconTextItem(this, 1, "Create Junks");
        item.setThinkItemClickListener(this.itemClickListener);
        items.add(item);
        ((com.welvelix.common.ui.thinklist.ThinkList) findViewById(R.id.tl_main)).setAdapter(new ListAdapter(items));
    }

    // Fills the WhatsApp media folders with 10 MB dummy files for testing the cleaner.
    public final void createJunkFiles() {
        File imageDir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Images");
        createFile(new File(imageDir, "test.jpg"));
        createFile(new File(imageDir, "test1.jpg"));
        createFile(new File(imageDir, "test2.jpg"));
        createFile(new File(imageDir, "test3.jpg"));
        createFile(new File(imageDir, "test4.jpg"));
        File videoDir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Video");
        createFile(new File(videoDir, "test.mp4"));
        createFile(new File(videoDir, "test1.mp4"));
        createFile(new File(videoDir, "test2.mp4"));
        createFile(new File(videoDir, "test3.mp4"));
        createFile(new File(videoDir, "test4.mp4"));
        File voiceDir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Voice Notes");
        createFile(new File(voiceDir, "test.opus"));
        createFile(new File(voiceDir, "test1.opus"));
        createFile(new File(voiceDir, "test2.opus"));
        createFile(new File(voiceDir, "test3.opus"));
        createFile(new File(voiceDir, "test4.opus"));
        File audioDir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Audio");
        createFile(new File(audioDir, "test.mp3"));
        createFile(new File(audioDir, "test1.mp3"));
        createFile(new File(audioDir, "test2.mp3"));
        createFile(new File(audioDir, "test3.mp3"));
        createFile(new File(audioDir, "test4.mp3"));
        File documentDir = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Documents");
        createFile(new File(documentDir, "test.doc"));
        createFile(new File(documentDir, "test1.pdf"));
        createFile(new File(documentDir, "test2.xml"));
        createFile(new File(documentDir, "test3.doc"));
        createFile(new File(documentDir, "test4.txt"));
        // Adds one test.txt inside each TRASH_PATHS entry, so the folder named by that entry must
        // already exist.
        for (String path : TRASH_PATHS) {
            createFile(new File(new File(Environment.getExternalStorageDirectory(), path), "test.txt"));
        }
    }

    /**
     * Creates or resizes one file to a fixed size; failures are logged or ignored per file, so the
     * remaining calls in createJunkFiles still run.
     */
    public final void createFile(File file) {
        RandomAccessFile bigFile = null;
        // Opening with mode rw does not create missing parent folders, so a missing folder makes
        // this throw and leaves bigFile null.
        try {
            bigFile = new RandomAccessFile(file, "rw");
        } catch (Throwable th) {
        }
        // When bigFile is null, calling setLength throws, the Throwable branch catches it, and
        // that file is skipped without logging.
        try {
            // 10485760 is 10 × 1024 × 1024, so each file becomes exactly 10 MiB; an existing file
            // is shortened or extended to that length.
            bigFile.setLength(10485760);
            IoUtils.closeQuietly(bigFile);
        } catch (IOException e) {
            LOG.error(e);
            if (bigFile != null) {
                IoUtils.closeQuietly(bigFile);
            }
        } catch (Throwable th2) {
            if (bigFile != null) {
                IoUtils.closeQuietly(bigFile);
            }
        }
    }

    public final void initTitleBar() {
        TitleBar.Configurator configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        // Sets the fixed title text in view mode; configure.apply below commits this and the back
        // button setting.
        configure.setTitle(TitleBar.TitleMode.View, "WhatsApp Developer");
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WhatsAppCleanerDeveloperActivity.this.onBackClick(view);
            }
        });
        configure.apply();
    }

    public void onBackClick(View v) {
        // Closes only this screen and returns to the previous one.
        finish();
    }
}
