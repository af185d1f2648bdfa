/*
 * Runs one antivirus scan pass and turns its findings into listener events. startScan runs on the
 * calling thread: it loads the ignore list, waits two seconds, adds risk items, then hands the
 * remaining third-party packages to VirusScanManager. UI work is posted to a Handler bound to the
 * thread that built the scanner, so it runs there in posting order. Engine results come back
 * through ScanCallback and are sorted into virus or malware items, which the posted summary and
 * advice steps then read.
 */
package app.antivirus.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.lorririx.boost.common.avengine.model.ScanResult;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.AppEntry;
import app.model.CacheGroups;
import app.model.DrawableItem;
import app.model.EmptyItem;
import app.model.LabeledItem;
import app.model.SizedItem;
import app.clipboard.core.ClipboardRepository;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.foreground.AppUtils;
import app.virusscan.VirusScanManager;

/**
 * App 扫描器
 */
public class VirusScanner {

	public static final ThLogger LOG = ThLogger.forClass(VirusScanner.class);

	public Context context;

	public VirusScanManager engine;

	/** listens to scan task and do UI updates */
	public ScanListener listener;

	/**
	 * Set by stop() on one thread and read by the engine through isCancelled, which is why it is
	 * volatile.
	 */
	public volatile boolean stopped = false;

	/** callback for the scan engine */
	public final app.scan.engine.ScanListener scanCallback = new ScanCallback();

	/** event dispatcher */
	public Handler handler;

	/**
	 * startScan only adds to this set, so names persist if the same instance scans again.
	 */
	public Set<String> ignoredPackages;

	public CacheGroups summary;

	public List<DrawableItem> riskItems;

	public List<DrawableItem> virusItems;

	public List<DrawableItem> malwareItems;

	public List<SizedItem> adviceItems;

	public List<EmptyItem> noticeItems;

	public VirusScanner(Context context) {
		this.context = context;
		engine = VirusScanManager.getInstance(context.getApplicationContext());

		handler = new Handler();

		ignoredPackages = new HashSet<>();
		summary = new CacheGroups();
		riskItems = new ArrayList<DrawableItem>();
		virusItems = new ArrayList<DrawableItem>();
		malwareItems = new ArrayList<DrawableItem>();
		adviceItems = new ArrayList<SizedItem>();
		noticeItems = new ArrayList<EmptyItem>();
		// Registers each list with the summary: risk items as app items, viruses as cache items,
		// malware as residual items, advice as sized items and notices as empty items.
		summary.setAppItems(riskItems);
		summary.setCacheItems(virusItems);
		summary.setResidualItems(malwareItems);
		summary.setSizedItems(adviceItems);
		summary.setEmptyItems(noticeItems);
	}
	
	/* ------------- 中途停止 Stopper ---------------- */

	public void stop() {
		stopped = true;
		// The flag answers the engine's cancellation check, and cancelScan also asks the engine to
		// stop directly.
		engine.cancelScan();
	}

	/* ------------- 病毒扫描 Main Process ---------------- */

	/** 病毒扫描 Main Process */
	public void startScan() {

		// The ignore set is filled before getScannablePackages runs later in this call, so those
		// packages are skipped.
		List<AppEntry> ignore = InstalledAppScanner.getInstance(context).getIgnoredApps();
		for (AppEntry ignoreAppInfo : ignore) {
			LOG.trace("IgnoreApp: " + ignoreAppInfo.getPackageName());
			ignoredPackages.add(ignoreAppInfo.getPackageName());
		}
		handler.post(new ScanStarter());

		try {
			// Blocks the calling thread for two seconds; an interrupt is logged and the scan
			// carries on.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			LOG.error(e);
		}

		addRiskItems();

		// Posted after addRiskItems, so the counts it sends include any risk items just added.
		handler.post(new ItemsUpdater());
		postSummaryUpdate();

		// The tracking Runnable posted here reads the virus count when it runs, so it counts only
		// viruses added by results posted before it.
		reportVirusCount();

		// Runs on the handler thread after earlier posted results, so the hasItems check sees the
		// threats they added.
		handler.post(new Runnable() {
			@Override
			public void run() {
				addAdvice();
			}
		});

		// Posted last, so onSummaryReady follows the advice items.
		handler.post(new ScanFinisher());
	}

	/* ------------- 事件监听 Listener ---------------- */

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	public static interface ScanListener {

		void onScanInit();

		void onScanningApp(int progress, String appName);

		void onVirusAdded(int virusCount);

		void onScanFinished();

		void onSummaryReady(CacheGroups summary);

		void onScanReset();

		void onScanStarted();

		void onRiskItemAdded(int riskItemCount);

		void onCountsChanged(int junkResidueCount, int categoryCount);

		void onMalwareAdded(int malwareCount);

		void onRiskItemsChanged(int riskCount);

		void onScanProgress(int progress);

		void onVirusListReady(int virusCount);
	}

	/* ------------- 杀毒引擎回调 Callback from the scan engine ---------------- */

	public class ScanCallback implements app.scan.engine.ScanListener {

		@Override
		public void onResult(ScanResult scanResult, int progress) {
			// Maps engine progress 0–100 to 10–100 for display. For example, 50 gives
			// (int)(45.0)+10 = 55 and 100 gives 100. The raw value is kept to split viruses from
			// malware.
			handler.post(new ScanResultPoster(scanResult, (int) (progress * 0.9f) + 10, progress));
		}

		@Override
		public boolean isCancelled() {
			return VirusScanner.this.stopped;
		}

		@Override
		public void onProgress(int totalApps, int currentApp, int virusCount) {
			// A tracking event is sent each time the engine reports a nonzero virus count, so one
			// scan can send several.
			if(virusCount > 0)	{
				EasyTracker.getInstance().sendEvent("regular_scan_virus_3rd_party", new EasyTracker.ParamsBuilder()
						.putInt("count", virusCount)
						.getParams());
			}
			
		}

	}

	/* ------------- 扫描器逻辑 ---------------- */

	public final boolean isSystemApp(PackageInfo packageInfo) {
		// True when the FLAG_SYSTEM bit is set in the application flags.
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public final boolean isSelfApp(PackageInfo packageInfo) {
		// Compared, ignoring case, with this app's own package name.
		return context.getPackageName().equalsIgnoreCase(packageInfo.applicationInfo.packageName);
	}

	public final List<PackageInfo> getScannablePackages() {
		// Packages are fetched with signature data. System apps, this app and ignored packages are
		// then removed in place.
		List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo pInfo = installedPackages.get(i);
			if (isSystemApp(pInfo) || isSelfApp(pInfo) || ignoredPackages.contains(pInfo.packageName)) {
				installedPackages.remove(pInfo);
				// the next element has moved into this index
				i--;
			}
		}
		return installedPackages;
	}

	public final int getInstalledPackageCount() {
		// Counts every installed package, system apps included, for the no-virus message.
		return context.getPackageManager().getInstalledPackages(0).size();
	}

	public final Drawable getAppIcon(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// If the package is no longer installed, the stack trace is printed and null is
			// returned.
			ApplicationInfo ai = packageManager.getPackageInfo(packageName, 0).applicationInfo;
			return ai.loadIcon(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void addRiskItems() {
		// Runs on the scanning thread before ItemsUpdater is posted, so that update sees whichever
		// of the two risk items were added.
		if (!AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
			riskItems.add(new DrawableItem(context.getString(R.string.text_realtime_protection), context
					.getString(R.string.text_realtime_protection_details), R.drawable.ic_vector_realtime_protection_risk,
					0));
		}
		if (ClipboardRepository.getInstance(context).isMonitorAllowed()
				&& !TextUtils.isEmpty(ClipboardRepository.getInstance(context).getPrimaryClipText())) {
			riskItems.add(new DrawableItem(context.getString(R.string.desc_clipboard_privacy), context
					.getString(R.string.text_clipboard_privacy), R.drawable.ic_vector_clipboard_risk,
					1));
			// Only the clipboard item posts onRiskItemAdded; the realtime item is reported through
			// ItemsUpdater alone.
			handler.post(new ClipboardAdviceUpdater());
		}
	}

	public final void addAdvice() {
		// The no-virus item is added only when summary.hasItems is false at the moment this runs.
		if (!summary.hasItems()) {
			adviceItems.add(new SizedItem(context.getString(R.string.text_no_viruses_detected), context.getString(
					R.string.text_no_viruses_detected_details, getInstalledPackageCount()), R.drawable.ic_vector_no_viruses_detected,
					4));
		}
		// Opposite of the clipboard risk check: an allowed monitor with an empty clip gives advice
		// instead of a risk item.
		if (ClipboardRepository.getInstance(context).isMonitorAllowed()
				&& TextUtils.isEmpty(ClipboardRepository.getInstance(context).getPrimaryClipText())) {
			adviceItems.add(new SizedItem(context.getString(R.string.text_clipboard_clean), context
					.getString(R.string.text_clipboard_clean_details), R.drawable.ic_vector_clipboard_clean, 5));
		}
		// Opposite of the realtime risk check, so one realtime entry appears per scan unless the
		// setting changes between the two checks.
		if (AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
			adviceItems.add(new SizedItem(context.getString(R.string.text_realtime_scan_enabled), context
					.getString(R.string.text_realtime_scan_enabled_details), R.drawable.ic_vector_realtime_protection_safe,
					7));
		}
	}

	public final void reportVirusCount() {
		engine.scanPackages(getScannablePackages(), scanCallback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads the summary's cache count, which the constructor mapped to virusItems.
				int virusCount = summary.getCacheCount();
				if(virusCount > 0) {
					EasyTracker.getInstance().sendEvent("detect_virus", new EasyTracker.ParamsBuilder()
							.putInt("count", virusCount)
							.getParams());
				}
			}
		});
	}

	public final void postSummaryUpdate() {
		handler.post(new SummaryUpdater());
	}

	/* ------------- 按照扫描结果更新 UI Runnable Classes for updating UI ---------------- */

	public class ScanFinisher implements Runnable {

		@Override
		public void run() {
			if (listener != null) {
				listener.onSummaryReady(summary);
			}
		}

	}

	public class ScanStarter implements Runnable {

		@Override
		public void run() {
			if (listener != null) {
				// onScanInit is always followed by onScanReset in the same Runnable.
				listener.onScanInit();
				listener.onScanReset();
			}
		}

	}

	public class ItemsUpdater implements Runnable {

		@Override
		public void run() {
			if (listener != null) {
				// riskItems.size() is sent both as the risk count and as the first argument of
				// onCountsChanged.
				listener.onRiskItemsChanged(riskItems.size());
				listener.onCountsChanged(riskItems.size(), summary.getEmptyCount());
				listener.onScanStarted();
			}
		}

	}

	public class ScanResultPoster implements Runnable {

		public final ScanResult result;

		public final int progress;

		public final int rawProgress;

		public ScanResultPoster(ScanResult result, int progress, int rawProgress) {
			this.result = result;
			this.progress = progress;
			this.rawProgress = rawProgress;
		}

		@Override
		public void run() {
			if (listener != null) {
				// A null result still moves the progress display forward, with no app name.
				if (result == null) {
					listener.onScanningApp(progress, null);
					return;
				}
				// The result's title is used as the package name for the label, the item and the
				// icon lookup.
				String packageName = result.getTitle();
				String buffer = AppUtils.getAppLabel(context, packageName);
				// When a label is found the text becomes, for example, "Notes: com.example.notes";
				// otherwise it is the bare package name.
				if (!TextUtils.isEmpty(buffer)) {
					buffer = buffer.concat(": ").concat(packageName);
				} else {
					buffer = packageName;
				}
				listener.onScanningApp(progress, buffer);

				// Only type-2 results whose risk level passes the manager's threshold become list
				// items.
				if (result.getType() == 2) {
					if (VirusScanManager.isOverThreshold(result.getRiskLevel())) {
						LOG.trace("find threat virus or malware " + result.getRiskLevel());
						LabeledItem v = new LabeledItem(packageName, result.getExtra(), result.getVirusName(), getAppIcon(result
								.getTitle()), 2);
						// Raw progress splits the pass: results at or below 50 are viruses and
						// those above are malware, with the malware count sent through
						// onScanProgress.
						if (rawProgress<=50) { // 病毒
							virusItems.add(v);
							listener.onVirusAdded(virusItems.size());
						}
						else { 	// 恶意软件
							malwareItems.add(v);
							listener.onScanProgress(malwareItems.size());
						}
						listener.onCountsChanged(summary.getTotalCount(), summary.getEmptyCount());
					}
				}

				// Raw 50 ends the virus half, so the virus total is reported and onScanFinished
				// fires; raw 100 reports the malware total. Any other raw value skips both.
				if (rawProgress == 50) {
					LOG.trace("found virus size: " + virusItems.size());
					listener.onVirusListReady(virusItems.size());
					listener.onScanFinished();
				} else if (rawProgress == 100) {
					LOG.trace("found malware size: " + malwareItems.size());
					listener.onMalwareAdded(malwareItems.size());
				}

			}

		}

	}

	public class ClipboardAdviceUpdater implements Runnable {

		@Override
		public void run() {
			if (listener != null) {
				// The size sent includes the realtime risk item too, if addRiskItems added it
				// before the clipboard item.
				listener.onRiskItemAdded(riskItems.size());
			}
		}

	}

	public class SummaryUpdater implements Runnable {

		@Override
		public void run() {
			if (listener != null) {
				// Sends the summary's total and empty counts; startScan posts this once, after the
				// risk items are in.
				listener.onCountsChanged(summary.getTotalCount(), summary.getEmptyCount());
			}
		}

	}

}
