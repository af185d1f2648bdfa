package com.lorririx.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.cleaner.CleanerManager;
import app.cleaner.recycle.RecycleBinDatabase;
import app.core.AppContext;
import app.eventbus.ClassNameRegistry;
import app.foreground.FormatUtils;

/** Chat cleaner screens: the main screen lists the media laid out by type; a category opens with its files. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanerScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the app does when it starts.
        ClassNameRegistry.registerAll();
        AppContext.init(app);
        RecycleBinDatabase.instance = null;
        CleanerManager.instance = null;
        // All-files access granted on the settings page.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static void write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    @Test
    public void mainScreenListsTheMediaAndOpensACategoryWithItsFiles() throws Exception {
        write("WhatsApp/Media/WhatsApp Documents/d1.pdf", 1000);
        write("WhatsApp/Media/WhatsApp Documents/d2.pdf", 2000);
        write("WhatsApp/Media/WhatsApp Video/v.mp4", 4000);

        // The Advanced tab's tile 206.
        final WhatsAppCleanerMainActivity main = Robolectric.buildActivity(WhatsAppCleanerMainActivity.class,
                new Intent(app, WhatsAppCleanerMainActivity.class)).setup().get();
        waitUntil(() -> main.currentState == 3 && main.categoryAdapter.getItemCount() == 6);

        assertEquals(FormatUtils.formatSize(7000), main.totalSizeText.getText() + " " + main.sizeUnitText.getText());
        int documents = -1;
        for (int i = 0; i < main.categoryAdapter.getItemCount(); i++) {
            if (main.categoryAdapter.items.get(i).getType() == 5) {
                documents = i;
            }
        }
        main.recyclerView.scrollToPosition(documents);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = main.recyclerView.findViewHolderForAdapterPosition(documents);
        assertEquals(FormatUtils.formatSize(3000), ((TextView) row.itemView.findViewById(R.id.tv_size)).getText().toString());

        row.itemView.performClick();
        Intent category = shadowOf(app).getNextStartedActivity();
        assertEquals(WhatsAppCleanerJunkMessageActivity.class.getName(), category.getComponent().getClassName());
        final WhatsAppCleanerJunkMessageActivity files = Robolectric.buildActivity(
                WhatsAppCleanerJunkMessageActivity.class, category).setup().get();
        waitUntil(() -> files.fileAdapter != null && files.fileAdapter.getItemCount() > 0);
        assertTrue(files.recyclerView.getAdapter() == files.fileAdapter);
    }
}
