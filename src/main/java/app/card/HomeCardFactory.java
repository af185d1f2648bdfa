/*
 * Builds the list of suggestion cards for a page and wires each card's clicks to the screen or
 * action it promotes. buildCards reads device and settings state to pick candidate cards, tagging
 * each one kind 1 or kind 2. getCards then trims them to at most four with arrangeCards and
 * pickRandom, gives rich cards rotating backgrounds, and may put a tip card first. pageType is
 * fixed at construction, leaves out particular cards for particular values and picks the tag
 * logged with each entry event. Clicks go through the enable and open methods, which all act on
 * the stored context.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;
import com.lorririx.boost.common.ui.activity.BindNotificationDialogActivity;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanGuideActivity;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.applock.model.PackageName;
import app.boost.config.EventLogger;
import app.boost.config.PermissionHelper;
import app.card.model.ResultItem;
import app.card.model.RichItem;
import app.card.model.TextItem;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.FormatUtils;
import app.foreground.StorageStats;
import app.boost.main.memory.AppHibernateManager;
import app.boost.model.BoostStatus;
import app.lock.AppLock;
import app.lock.settings.AppLockSettings;
import app.notify.clean.core.NotificationManagerHelper;
import app.toolbar.notification.ToolbarEnabler;

public class HomeCardFactory {
    public static final ThLogger LOG = ThLogger.forClass(HomeCardFactory.class);
    public final Context context;
    /**
     * Text for the optional tip card; getCards treats null or empty as no tip card.
     */
    public final String tipText;
    /**
     * Compared against fixed values in buildCards, getCards and getPageTag; the value 4 also
     * suppresses the tip card.
     */
    public final int pageType;

    public HomeCardFactory(Context context, int pageType, String tipText) {
        this.context = context;
        this.pageType = pageType;
        this.tipText = tipText;
    }


    /**
     * Tapping the card or its button turns the toolbar on and then removes the clicked view, so
     * the card goes away once used.
     */
    public final ResultItem createToolbarCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_notification_toolbar;
        card.title = context.getString(R.string.title_toolbar);
        card.subtitle = context.getString(R.string.enable_toolbar_desc);
        card.actionText = context.getString(R.string.enable);
        // The same listener is stored in both click slots, so a tap anywhere on the card acts like
        // a tap on its action button.
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                enableToolbar(card);
            }
        };
        return card;
    }

    /**
     * The used figure is total space minus usable space on the external storage root.
     */
    public final ResultItem createStorageCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_storage;
        card.title = context.getString(R.string.storage_space);
        StorageStats.StorageStatsResult stats = StorageStats.getStorageInfo(
                Environment.getExternalStorageDirectory().getAbsolutePath());
        long total = stats.totalSpace;
        long used = total - stats.usableSpace;
        String usedStr = FormatUtils.formatSize(used);
        String totalStr = FormatUtils.formatSize(total);
        // Percent used, with a zero total giving 0 instead of a division by zero; e.g. total 100
        // and usable 10 give used 90 and progress 90, which is at least 85, so the bar turns
        // orange.
        card.progress = total == 0 ? 0 : (int) (used * 100 / total);
        card.progressColor = ContextCompat.getColor(context,
                card.progress >= 85 ? R.color.progress_foreground_orange : R.color.progress_foreground_blue);
        card.progressBackgroundColor = ContextCompat.getColor(context, R.color.progress_background);
        card.showProgress = true;
        card.subtitle = usedStr + "/" + totalStr;
        card.actionText = context.getString(R.string.clean);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openJunkClean(card);
            }
        };
        return card;
    }

    /**
     * Tag sent to EventLogger with every entry event; only pageType 4 yields the main-page tag.
     */
    public final String getPageTag() {
        return pageType == 4 ? "MainPageCard" : "TaskResultCard";
    }

    public final ResultItem createSimilarPhotoCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_similar_photos;
        card.title = context.getString(R.string.title_similar_photo_cleaner);
        card.subtitle = context.getString(R.string.card_message_check_similar_photos);
        card.actionText = context.getString(R.string.check);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openSimilarPhotos(card);
            }
        };
        return card;
    }


    /**
     * Its click needs an Activity context, so buildCards offers this card only when the context is
     * one.
     */
    public final ResultItem createPermissionCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_permission;
        card.title = context.getString(R.string.notification_permission);
        card.subtitle = context.getString(R.string.enable_notification_permission_desc);
        card.actionText = context.getString(R.string.enable);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openNotificationPermission(card);
            }
        };
        return card;
    }

    public final ResultItem createNotificationCleanCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_notification_clean;
        card.title = context.getString(R.string.title_notification_clean);
        card.subtitle = context.getString(R.string.enable_notification_cleaner_desc);
        card.actionText = context.getString(R.string.enable);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openNotificationClean(card);
            }
        };
        return card;
    }

    public final ResultItem createNetworkAnalysisCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_network_analysis;
        card.title = context.getString(R.string.title_network_analysis);
        card.subtitle = context.getString(R.string.check_network_analysis_desc);
        card.actionText = context.getString(R.string.check);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openNetworkAnalysis(card);
            }
        };
        return card;
    }

    /**
     * Same layout as the storage card, but fed from the boost status, with the bar turning orange
     * from 60 percent instead of 85.
     */
    public final ResultItem createMemoryCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_memory;
        card.title = context.getString(R.string.memory_space);
        BoostStatus status = AppHibernateManager.getInstance(context).getBoostStatus();
        card.subtitle = FormatUtils.formatSize(status.getUsed())
                + "/" + FormatUtils.formatSize(status.getTotal());
        card.showProgress = true;
        // Multiplies before dividing so integer math keeps the percentage; e.g. used 3 of total 4
        // gives 300 / 4 = 75, which is orange. A zero total gives 0.
        int progress = status.getTotal() == 0 ? 0 :
                (int) (status.getUsed() * 100 / status.getTotal());
        card.progress = progress;
        card.progressColor = ContextCompat.getColor(context,
                progress >= 60 ? R.color.progress_foreground_orange : R.color.progress_foreground_blue);
        card.progressBackgroundColor = ContextCompat.getColor(context, R.color.progress_background);
        card.actionText = context.getString(R.string.boost);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openMemoryBoost(card);
            }
        };
        return card;
    }

    /**
     * Returns candidates in a fixed order and reads live state on every call, so two calls can
     * give different lists. Kind 1 marks cards that arrangeCards keeps first; kind 2 marks the
     * rest.
     */
    public final List<ResultItem> buildCards() {
        List<ResultItem> cards = new ArrayList<>();
        // Skipped when pageType is 5 or when the notification cleaner is already enabled.
        if (pageType != 5
                && !NotificationManagerHelper.getInstance(context).isEnabled()) {
            ResultItem card = createNotificationCleanCard();
            card.kind = 1;
            cards.add(card);
        }
        // Offered only while the app lock is off and at least one recommended app name exists.
        if (!AppLockSettings.isLockEnabled(context)) {
            String[] recommendApps = AppLock.getInstance(context).getRecommendedApps();
            if (recommendApps != null && recommendApps.length > 0) {
                ResultItem item = createAppLockCard(recommendApps);
                if (item != null) {
                    item.kind = 1;
                    cards.add(item);
                }
            }
        }
        // Each of these feature cards is left out for one pageType value: 2 drops memory, 1 drops
        // storage, 7 drops network analysis and 8 drops similar photos.
        if (pageType != 2) {
            ResultItem card = createMemoryCard();
            card.kind = 2;
            cards.add(card);
        }
        if (pageType != 1) {
            ResultItem card = createStorageCard();
            card.kind = 2;
            cards.add(card);
        }
        // Offered only while the toolbar is not yet enabled.
        if (!ToolbarEnabler.getInstance(context).isToolbarEnabled()) {
            ResultItem card = createToolbarCard();
            card.kind = 2;
            cards.add(card);
        }
        if (pageType != 7) {
            ResultItem card = createNetworkAnalysisCard();
            card.kind = 2;
            cards.add(card);
        }
        {
            // Added unconditionally, so buildCards never returns an empty list and arrangeCards
            // always has at least one kind-2 card.
            ResultItem card = createAppManagerCard();
            card.kind = 2;
            cards.add(card);
        }
        // The permission dialog is started from an Activity, so the card is skipped for other
        // contexts.
        if (context instanceof Activity && !PermissionHelper.isNotificationGranted(context)) {
            ResultItem card = createPermissionCard();
            card.kind = 2;
            cards.add(card);
        }
        if (pageType != 8) {
            ResultItem card = createSimilarPhotoCard();
            card.kind = 2;
            cards.add(card);
        }
        return cards;
    }

    /**
     * Order matters here. Backgrounds are assigned after trimming, so they follow the visible
     * positions. The tip card is inserted last at position 0, so it never counts toward the
     * four-card limit and never takes a background.
     */
    public List<ResultItem> getCards() {
        List<ResultItem> cards = buildCards();
        cards = arrangeCards(cards);
        assignCardColors(cards);
        if (!TextUtils.isEmpty(tipText) && pageType != 4) {
            cards.add(0, createTipCard());
        }
        return cards;
    }

    /**
     * Only the first maxSize names are examined, and names that are not installed are left out, so
     * the result may hold fewer than maxSize entries.
     */
    public final List<PackageName> buildAppLockItems(String[] recommendApps, int maxSize) {
        List<PackageName> items = new ArrayList<>();
        for (String app : recommendApps) {
            // Pre-decrement: with maxSize 3 the body runs for the first three names and the loop
            // breaks on the fourth.
            if (--maxSize < 0) {
                break;
            }
            if (AppUtils.isPackageInstalled(context, app)) {
                items.add(new PackageName(app));
            }
        }
        return items;
    }

    public final ResultItem createAppManagerCard() {
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_app_manager;
        card.title = context.getString(R.string.title_app_manager);
        card.subtitle = context.getString(R.string.check_app_memory_desc);
        card.actionText = context.getString(R.string.check);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openAppManager(card);
            }
        };
        return card;
    }

    /**
     * Returns null for a null or empty array. The subtitle's plural form and count use the full
     * array length, while at most three app icons are listed, and hasMoreApps flags arrays longer
     * than three.
     */
    public final ResultItem createAppLockCard(String[] recommendApps) {
        if (recommendApps == null || recommendApps.length <= 0) {
            return null;
        }
        RichItem card = new RichItem();
        card.iconRes = R.drawable.ic_vector_lock;
        card.title = context.getString(R.string.title_app_lock);
        // The plural string is parsed as HTML, so markup in the resource becomes styled text.
        card.subtitle = Html.fromHtml(context.getResources()
                .getQuantityString(R.plurals.title_notification_applock, recommendApps.length,
                        recommendApps.length));
        card.apps = buildAppLockItems(recommendApps, 3);
        card.hasMoreApps = recommendApps.length > 3;
        card.actionText = context.getString(R.string.btn_notification_protect);
        card.cardClickListener = card.actionClickListener = new CardClickListener() {
            @Override
            public void onClick(View card) {
                openAppLock(card);
            }
        };
        return card;
    }

    /**
     * Cycles through five drawables: index 5 maps back to the first and index 6 to the second.
     */
    public final int getCardBackground(int index) {
        int[] backgrounds = {R.drawable.selector_card_bg_1, R.drawable.selector_card_bg_2,
                R.drawable.selector_card_bg_3, R.drawable.selector_card_bg_4, R.drawable.selector_card_bg_5};
        return backgrounds[index % 5];
    }

    public final TextItem createTipCard() {
        TextItem card = new TextItem();
        card.text = tipText;
        return card;
    }

    /**
     * Keeps up to two cards of kind 1, then fills up to four cards in total
     * with randomly picked cards of the other kinds.
     */
    public final List<ResultItem> arrangeCards(List<ResultItem> cards) {
        // Fresh lists are needed because pickRandom removes its picks from the list it is given;
        // the caller's list is left untouched.
        final List<ResultItem> hots = new ArrayList<>();
        final List<ResultItem> others = new ArrayList<>();
        for (ResultItem item : cards) {
            if (item.kind == 1) {
                hots.add(item);
            } else {
                others.add(item);
            }
        }
        // Kind-1 cards are taken first, so at most two of them appear and kind-2 cards fill the
        // remaining slots. E.g. three kind-1 and six kind-2 cards give two of each, and no kind-1
        // cards give four kind-2 cards.
        List<ResultItem> results = pickRandom(hots, 2);
        results.addAll(pickRandom(others, 4 - results.size()));
        return results;
    }

    /**
     * A list no longer than limit is returned whole, in its original order. Otherwise it draws
     * limit items without repeats by removing each pick from the passed list, which therefore
     * shrinks by limit, and the result is in draw order.
     */
    public final List<ResultItem> pickRandom(List<ResultItem> cards, int limit) {
        List<ResultItem> results = new ArrayList<>();
        // Strict comparison: a list of exactly limit items skips the random draw and keeps its
        // order.
        if (cards.size() > limit) {
            Random random = new Random();
            for (int i = 0; i < limit; i++) {
                // The bound is the current size, which drops after each removal, so the index
                // always stays in range.
                int index = random.nextInt(cards.size());
                ResultItem card = cards.get(index);
                results.add(card);
                cards.remove(index);
            }
        } else {
            results.addAll(cards);
        }
        return results;
    }

    /**
     * The clicked view's parent must be a ViewGroup for the cast to succeed.
     */
    public final void removeCard(View card) {
        ((ViewGroup) card.getParent()).removeView(card);
    }

    /**
     * Only RichItem cards get a background, and the counter advances only for them. It is
     * incremented before use, so the first rich card gets index 1 and the second drawable, and the
     * fifth gets index 5, which wraps to the first drawable.
     */
    public final void assignCardColors(List<ResultItem> values) {
        int index = 0;
        for (ResultItem item : values) {
            if (item instanceof RichItem) {
                index++;
                ((RichItem) item).backgroundRes = getCardBackground(index);
            }
        }
    }

    /**
     * Starts the toolbar service, then removes the clicked card from its layout.
     */
    public void enableToolbar(View card) {
        ToolbarEnabler.getInstance(context).startToolbarServiceOnEnable();
        removeCard(card);
    }

    public void openJunkClean(View card) {
        Intent intent = new Intent(context, PrepareScanJunkActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the entry
        // event is logged only after the launch call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("junk_clean", getPageTag());
    }

    /**
     * Same launch pattern as openJunkClean; only the target screen and the event name differ.
     */
    public void openMemoryBoost(View card) {
        Intent intent = new Intent(context, CleanMemoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("memory_boost", getPageTag());
    }

    /**
     * Same launch pattern as openJunkClean, aimed at the similar-photo screen.
     */
    public void openSimilarPhotos(View card) {
        Intent intent = new Intent(context, SimilarPhotoMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("similar_photos", getPageTag());
    }

    /**
     * Unlike the launch methods, this logs an error and does nothing when the context is not an
     * Activity, and it logs no entry event.
     */
    public void openNotificationPermission(View card) {
        if (!(context instanceof Activity)) {
            LOG.error("Context must be Activity. Ignore Notification Permission card view.");
            return;
        }
        BindNotificationDialogActivity.start((Activity) context);
    }

    /**
     * Same launch pattern as openJunkClean, aimed at the notification cleaner guide.
     */
    public void openNotificationClean(View card) {
        Intent intent = new Intent(context, NotificationCleanGuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("notification_cleaner", getPageTag());
    }

    /**
     * Same launch pattern as openJunkClean, aimed at network analysis.
     */
    public void openNetworkAnalysis(View card) {
        Intent intent = new Intent(context, NetworkAnalysisMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("network_analysis", getPageTag());
    }

    /**
     * Same launch pattern as openJunkClean, aimed at the app manager.
     */
    public void openAppManager(View card) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        EventLogger.logEnterEvent("app_manager", getPageTag());
    }

    /**
     * Needs an Activity, like openNotificationPermission, but logs the entry event after
     * launching.
     */
    public void openAppLock(View card) {
        if (!(context instanceof Activity)) {
            LOG.error("Context must be Activity. Ignore AppLock card view.");
            return;
        }
        AppLock.getInstance(context).launchAppLock((Activity) context);
        EventLogger.logEnterEvent("app_lock", getPageTag());
    }
}
