package com.lorririx.boost.clipboardmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.clipboardmanager.model.ClipContent;
import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.clipboard.core.ClipboardRepository;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The clipboard history screen lists the stored clips under the current one. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void historyShowsCurrentClipAndOlderClipsAndDropsADeletedOne() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        ClipboardRepository.instance = null;
        ClipboardRepository repository = ClipboardRepository.getInstance(context);
        ClipContent older = new ClipContent(1000L, "first copy");
        repository.insertClipContent(older);
        repository.insertClipContent(new ClipContent(2000L, "second copy"));
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "second copy"));

        ClipboardManagerActivity activity = Robolectric.buildActivity(ClipboardManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second copy", ((TextView) activity.findViewById(R.id.tv_current_clipboard)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_main);
        assertEquals(1, list.getAdapter().getItemCount());

        repository.deleteClip(repository.loadHistory().getItems().get(0));
        assertEquals(0, repository.loadHistory().getItems().size());
    }
}
