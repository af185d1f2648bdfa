/*
 * Pairs a large set of application classes with fixed tag strings by passing each pair to
 * ThLogger.registerTag, all from one static method. The class holds no fields, so every effect of
 * registerAll lands inside ThLogger and nothing here records what was registered. The calls run
 * top to bottom in a single straight sequence with no branching or loops. A caller therefore gets
 * all of them, or, if one call throws, only those above it. Entries are grouped roughly by feature
 * package, but no code depends on that grouping.
 */
package app.eventbus;

import app.core.ThLogger;

/**
 * Registers the encoded names of the app's classes.
 */
public final class ClassNameRegistry {

    /**
     * Takes no input and returns nothing; its only effect is the sequence of registerTag calls
     * below. Every argument is a class literal or a string constant fixed at compile time, so the
     * method behaves the same on each run. No flag marks that it has already run, so a second call
     * issues the whole sequence again. If any registerTag call throws, the exception leaves this
     * method and every later pair stays unregistered.
     */
    public static void registerAll() {
        // Writing a class literal such as BaseScanActivity.class yields its Class object without
        // running that class's static initializers. The list can therefore name activities,
        // services and presenters without triggering any of their setup. Each named class must
        // still exist at compile time, so renaming, moving or deleting one breaks compilation of
        // this file until the matching line is edited.
        ThLogger.registerTag(com.lorririx.boost.common.ui.activity.BaseScanActivity.class, "250E1C010C0417092E0C1036111F1316");
        // Classes come from more than one package root, mainly com.lorririx.boost and app. Every
        // reference is fully qualified rather than imported, which lets two classes that share a
        // simple name appear in the same list without an import clash.
        ThLogger.registerTag(app.diary.manager.AppDiaryManager.class, "261F1F203606041E2C000A2B15190B030A16");
        ThLogger.registerTag(app.ads.card.AdViewFactory.class, "212C2E000F1513140A01103A1530060C1B0B2D1E");
        ThLogger.registerTag(com.lorririx.boost.ads.AppOpenAdManager.class, "261F1F2B2F0218260B2205310611021D");
        // Here an activity and its presenter each get their own entry with its own string. The
        // same screen-plus-presenter pairing recurs in most feature groups further down.
        ThLogger.registerTag(com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity.class, "340C0E0A1D0E11210603012C26151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.bigfiles.ui.presenter.ScanBigFilesPresenter.class, "340C0E0A1D0E11210603012C3704021C0A0A2B0204");
        // The bigfiles entries end with the two scan tasks, DeleteFilesTask and FileScanTask,
        // which sit in the scan subpackage next to FileManager's entry.
        ThLogger.registerTag(app.bigfiles.FileManager.class, "25060822360B13142C000A2B15190B030A16");
        ThLogger.registerTag(app.bigfiles.scan.DeleteFilesTask.class, "350A020B2902340E08290D330205261C160A3C33171404");
        ThLogger.registerTag(app.bigfiles.scan.FileScanTask.class, "210601001D0E11210603012C26051E010C303E141D");
        // The app-manager group names an activity, its presenter and a list fragment. Its tags
        // begin with the same characters as many app-lock tags further down.
        ThLogger.registerTag(com.lorririx.boost.appmanager.ui.activity.AppManagerActivity.class, "261F1F293E0917000A1D253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.appmanager.ui.presenter.AppManagerPresenter.class, "261F1F293E0917000A1D342D020502011B012D");
        // This AppListFragment, under app.appmanager.list.ui, shares its simple name with
        // app.applock.ui.fragment.AppListFragment registered further down. Only the package path
        // tells the two literals apart, and each receives a different string.
        ThLogger.registerTag(app.appmanager.list.ui.AppListFragment.class, "261F1F293E0917000A1D252F173A0E1C1B222D06110A0A0110");
        // SizeCache, AppInfoDao and ApkBackup sit in app.appinfo.db. BackupTask, from the backup
        // package, is placed between them rather than in a group of its own.
        ThLogger.registerTag(app.appinfo.db.SizeCache.class, "261F1F372B080406080A37361D13240E0C0C3A");
        ThLogger.registerTag(app.appinfo.db.AppInfoDao.class, "261F1F17160910082C000A2B15190B030A16");
        ThLogger.registerTag(app.backup.apk.task.BackupTask.class, "250E0C0F2A1737171F2E143426051E010C303E141D");
        ThLogger.registerTag(app.appinfo.db.ApkBackup.class, "261F04263E041D121F2C0B311304080303012D");
        // The app-lock entries start here and run through AppMonitor. They mix activities under
        // com.lorririx.boost.applock with adapters, views, engine and database classes under app.
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.ConfirmLockActivity.class, "2400010236151B2B000C0F1E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.AppLockSecureBaseActivity.class, "261F1F2830041D340A0C112D0234061C0A253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.ChooseLockPinActivity.class, "2407000B2C023A080C0434360937041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.AddAppLockActivity.class, "260B0B252F173A080C04253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.AppLockSettingsActivity.class, "261F1F2830041D340A1B10360911142E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.BreakInAlertListActivity.class, "251D0A05342E1826030A162B2B1F141B2E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.InitAppLockActivity.class, "2E0106101E17062B000C0F1E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.ChooseLockPatternActivity.class, "2407000B2C023A080C04343E1302021D01253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.activity.AppLockMainActivity.class, "261F1F2830041D2A0E060A1E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.presenter.DisguiseLockPresenter.class, "23061C032A0E0502230007343704021C0A0A2B0204");
        // The three adapter entries come from app.applock.ui.adapter, including one whose class
        // name ends in a digit. The literal must match that exact class name.
        ThLogger.registerTag(app.applock.ui.adapter.SysLockItemsAdapter.class, "261F1F2830041D261F1F2D2B021B142E0B052F131315");
        ThLogger.registerTag(app.applock.ui.adapter.AppLockItemsAdapter2.class, "261F1F2830041D2E1B0A092C2612061F1B012D");
        ThLogger.registerTag(app.applock.ui.adapter.BreakInAlertAdapter.class, "251D0A05342E1826030A162B22120E1B230D2C1337030E1F103A15");
        // This is the second AppListFragment; its fully qualified name under
        // app.applock.ui.fragment keeps it separate from the app-manager one above.
        ThLogger.registerTag(app.applock.ui.fragment.AppListFragment.class, "261F1F2830041D261F1F28361402211D0E0332021813");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.view.LockingView.class, "2B000C0F36091131060A13");
        ThLogger.registerTag(com.lorririx.boost.applock.ui.view.PatternLockViewFixed.class, "370E1B103A15182B000C0F090E131029061C3A03");
        ThLogger.registerTag(com.lorririx.boost.applock.config.ConfigChangeController.class, "240001023600350F0E01033A2419091B1D0B330B1315");
        // AppLockingActivity and FingerprintActivity live under business.lockingscreen. They are
        // interleaved with the screen classes from app.lock.screen rather than grouped by package.
        ThLogger.registerTag(com.lorririx.boost.applock.business.lockingscreen.AppLockingActivity.class, "261F1F2830041D0E0108253C131F11061B1D");
        ThLogger.registerTag(app.lock.screen.LockingScreenManager.class, "2B0E1A0A3C0F3A080C040D31003508011B16300B1A021D");
        ThLogger.registerTag(app.lock.screen.FloatLockingScreen.class, "210300052B301F090B00131308150C0601030C0404020A01");
        ThLogger.registerTag(com.lorririx.boost.applock.business.lockingscreen.FingerprintActivity.class, "210601033A1506150601101E04020E19061026");
        ThLogger.registerTag(app.lock.screen.ActivityLockingScreen.class, "260C1B0D290E021E230007340E18003C0C163A0218");
        ThLogger.registerTag(app.lock.apps.LockedAppNotifier.class, "261F1F2830041D370E0C0F3E001322190A0A2B2B1F141B0A0A3A15");
        // The camera capture classes are registered alongside the lock classes, ahead of the lock
        // managers and crypto helper that follow.
        ThLogger.registerTag(app.camera.capture.BitmapDecoder.class, "37070010302F130B1F");
        // LegacyCameraController and Camera2Controller get strings that match in every character
        // except the last pair. When either line is edited, those final characters are all that
        // keep the two tags different.
        ThLogger.registerTag(app.camera.capture.LegacyCameraController.class, "370700103033170C0A1D273E0A13150E5E");
        ThLogger.registerTag(app.camera.capture.Camera2Controller.class, "370700103033170C0A1D273E0A13150E5D");
        ThLogger.registerTag(app.lock.apps.RecommendedAppManager.class, "341A08033A14023300230B3C0C3508011B16300B1A021D");
        ThLogger.registerTag(app.lock.apps.LockManager.class, "261F1F2830041D240001102D081A0B0A1D");
        ThLogger.registerTag(app.lock.apps.IntruderPhotoCapture.class, "251D0A05342E1826030A162B143508011B16300B1A021D");
        ThLogger.registerTag(app.lock.apps.LockCrypto.class, "370E1C17280804033A1B0D3314");
        ThLogger.registerTag(app.applock.model.AppInfo.class, "2B000C0F3A0337171F");
        // The tag for PackageName is only six characters long. Those six characters also open many
        // other tags in this list, including the ones for AppManagerActivity, LockManager and
        // AppLock, so only the full string distinguishes them.
        ThLogger.registerTag(app.applock.model.PackageName.class, "261F1F");
        ThLogger.registerTag(app.lock.db.LockedAppDao.class, "2B000C0F3A0337171F1C203E08");
        ThLogger.registerTag(app.lock.AppLock.class, "261F1F2830041D2A0E0105380204");
        // This long-named service class and the similar job services registered later are
        // referenced like any other class. Being in this list puts no requirement on their type
        // beyond being a class known at compile time.
        ThLogger.registerTag(com.lorririx.boost.applock.service.CleanLockedAppDBJobIntentService.class, "24030A05312B1904040A001E1706232D250B3D2E18130A01100C020411060C01");
        ThLogger.registerTag(com.lorririx.boost.applock.service.AppLockMonitorService.class, "261F1F2830041D2A00010D2B0804340A1D12360413");
        ThLogger.registerTag(com.lorririx.boost.applock.engine.AppLockPhoneCallReceiver.class, "261F1F2830041D3707000A3A24170B033D013C021F110A1D");
        ThLogger.registerTag(app.lock.engine.AppLockEngine.class, "261F1F2830041D2201080D3102");
        ThLogger.registerTag(app.lock.monitor.AppMonitor.class, "261F1F2930091F13001D2F3A15180203");
        // The auto-boost group names two suggestion activities, the main activity, its presenter
        // and the preference manager from app.autoboost.prefs.
        ThLogger.registerTag(com.lorririx.boost.autoboost.ui.activity.SuggestBoostActivity.class, "341A08033A1402250000172B26151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.autoboost.ui.activity.SuggestInternalBoostActivity.class, "341A08033A14022E011B012D09170B2D000B2C1337041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.autoboost.ui.activity.AutoBoostActivity.class, "261A1B0B1D0819141B2E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.autoboost.ui.presenter.AutoBoostPresenter.class, "261A1B0B1D0819141B3F163A1413091B0A16");
        ThLogger.registerTag(app.autoboost.prefs.AutoBoostManager.class, "261A1B0B1D0819141B2C0B311304080303012D");
        // CpuCoolerPresenter and FahrenheitConverter come from different package roots but have
        // tags that share a long opening run of characters.
        ThLogger.registerTag(com.lorririx.boost.cpucooler.ui.presenter.CpuCoolerPresenter.class, "241F1A2730081A021D3F163A1413091B0A16");
        ThLogger.registerTag(app.boost.core.cpucooler.business.FahrenheitConverter.class, "241F1A2730081A021D2C0B311304080303012D");
        // The clipboard group follows the activity, presenter and repository pattern, one entry
        // per class.
        ThLogger.registerTag(com.lorririx.boost.clipboardmanager.ui.activity.ClipboardManagerActivity.class, "240306143D0817150B2205310611021D2E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter.class, "240306143D0817150B2205310611021D3F163A1413091B0A16");
        ThLogger.registerTag(app.clipboard.core.ClipboardRepository.class, "240306143D0817150B2205310611021D2C0B311304080303012D");
        // The WhatsApp-cleaner entries cover four activities, three presenters, two adapters from
        // app.scan.adapter and a recycle-bin job service. The cleaner classes from app.cleaner
        // follow them.
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity.class, "30070E102C2606172C03013E091315220E0D3126151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity.class, "210603010D02151E0C03011D0E18260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerDeveloperActivity.class, "30070E102C2606172C03013E0913152B0A123A0B19170A1D253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity.class, "30070E102C2606172C03013E091315251A0A342A13141C0E033A26151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter.class, "30070E102C2606172C03013E091315220E0D313704021C0A0A2B0204");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter.class, "210603010D02151E0C03011D0E18371D0A173A0902021D");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter.class, "30070E102C2606172C03013E091315251A0A342A13141C0E033A3704021C0A0A2B0204");
        ThLogger.registerTag(app.scan.adapter.JunkImageAdapter.class, "30070E102C2606172602053802200E0B0A0B1E0317171B0A16");
        ThLogger.registerTag(app.scan.adapter.WhatsAppJunkAdapter.class, "30070E102C260617220A172C0611022E0B052F131315");
        ThLogger.registerTag(com.lorririx.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService.class, "24030A0531351304160C083A251F092906083A2D19052601103A0902340A1D12360413");
        ThLogger.registerTag(app.cleaner.FileRemover.class, "210603010D02151E0C03011D0E18240001102D081A0B0A1D");
        ThLogger.registerTag(app.cleaner.CleanerManager.class, "30070E102C2606172C03013E0913152C000A2B15190B030A16");
        ThLogger.registerTag(app.cleaner.task.JunkCleanTask.class, "24030A0531211F0B0A2E17260915330E1C0F");
        // This RecycleBinDao, in app.cleaner.recycle, has the same simple name as
        // app.recyclebin.db.RecycleBinDao below. The two are different classes with different
        // strings, so neither line may be merged into the other.
        ThLogger.registerTag(app.cleaner.recycle.RecycleBinDao.class, "210603010D02151E0C03011D0E18230E00");
        // The similar-photo entries run from the viewer activity through the photo recycle-bin job
        // service. The hashing classes sit in app.similarphoto.hash.
        ThLogger.registerTag(com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoImageViewActivity.class, "3406020D33060437070010302E1B06080A32360201260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.similarphoto.ui.activity.PhotoRecycleBinActivity.class, "3707001030351304160C083A251F092E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.similarphoto.ui.presenter.PhotoRecycleBinPresenter.class, "3707001030351304160C083A251F093F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.similarphoto.ui.presenter.SimilarPhotoMainPresenter.class, "3406020D33060437070010302A170E013F163A1413091B0A16");
        ThLogger.registerTag(app.similarphoto.hash.RecycledPhotoManager.class, "3707001030351304160C083A251F092C000A2B15190B030A16");
        ThLogger.registerTag(app.similarphoto.hash.SimilarPhotosFinder.class, "3406020D330604370700103014300E010B012D");
        // The second RecycleBinDao, from app.recyclebin.db, is registered here next to the photo
        // recycle-bin classes.
        ThLogger.registerTag(app.recyclebin.db.RecycleBinDao.class, "3707001030351304160C083A251F092B0E0B");
        ThLogger.registerTag(com.lorririx.boost.similarphoto.service.CleanPhotoRecycleBinJobIntentService.class, "24030A0531371E081B00363A040F04030A2636093C080D260A2B0218133C0A16290E1502");
        // The phone-boost group contains whitelist screens and presenters plus memory scan and
        // clean presenters. An ad policy class from the boost core package closes the group.
        ThLogger.registerTag(com.lorririx.boost.phoneboost.ui.activity.PhoneBoostAddWhiteListActivity.class, "3707000A3A2519081C1B253B03210F061B01130E05132E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostWhiteListMainPresenter.class, "3707000A3A2519081C1B33370E02022306172B2A170E013F163A1413091B0A16");
        ThLogger.registerTag(com.lorririx.boost.phoneboost.ui.presenter.CleanMemoryPresenter.class, "24030A05312A130A001D1D0F1513140A01103A15");
        ThLogger.registerTag(com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostAddWhiteListPresenter.class, "3707000A3A2519081C1B253B03210F061B01130E05133F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.phoneboost.ui.presenter.ScanMemoryPresenter.class, "340C0E0A12021B081D16342D020502011B012D");
        ThLogger.registerTag(app.boost.core.phoneboost.gameboost.AdPolicy.class, "3707000A3A2519081C1B27300902150003083A15");
        // The antivirus entries mix UI classes with the threat list adapter, the store classes and
        // the scanner.
        ThLogger.registerTag(com.lorririx.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity.class, "350A0E082B0E1B023906162A1432021B0A072B0212260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity.class, "26011B0D290E04121C2205360937041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter.class, "26011B0D290E04121C2603310804022306172B2A170E013F163A1413091B0A16");
        ThLogger.registerTag(com.lorririx.boost.antivirus.ui.presenter.AntivirusMainPresenter.class, "26011B0D290E04121C2205360926150A1C0131131315");
        ThLogger.registerTag(app.adapter.ThreatListAdapter.class, "33071D013E1305350A1C1133133F130A02253B0606130A1D");
        // The tag for RealtimeScanListener ends with the same long run of characters as the tags
        // for AppChangeReceiver and AppInstallListener further down. Their differences lie only in
        // the opening characters, apart from a last-character change on the final entry.
        ThLogger.registerTag(app.antivirus.store.RealtimeScanListener.class, "26011B0D290E04121C3F053C0C17000A2A123A09022B061C103A091315");
        ThLogger.registerTag(app.antivirus.store.VirusScanner.class, "33071D013E1325040E010A3A15");
        // The toolbar group names the flashlight activity and service classes from
        // com.lorririx.boost. It also names starter, enabler and flashlight helper classes from
        // app packages.
        ThLogger.registerTag(com.lorririx.boost.toolbar.ui.activity.FlashlightActivity.class, "21030E17370B1F00071B253C131F11061B1D");
        ThLogger.registerTag(app.toolbar.service.ToolbarServiceStarter.class, "330000083D06042A0E0105380204");
        ThLogger.registerTag(app.boost.core.toolbar.notification.flashlight.FlashlightState.class, "21030E17370B1F00071B");
        ThLogger.registerTag(app.boost.core.toolbar.notification.flashlight.FlashlightPanelView.class, "21030E17370B1F00071B2D321726150A22");
        ThLogger.registerTag(app.boost.core.toolbar.notification.flashlight.FlashlightReceiver.class, "21030E17370B1F00071B2D321722061D08012B2A");
        ThLogger.registerTag(app.toolbar.notification.ToolbarEnabler.class, "330000083D0604240001102D081A0B0A1D");
        ThLogger.registerTag(com.lorririx.boost.toolbar.service.ToolbarService.class, "330000083D0604340A1D12360413");
        // The junk-clean group is the largest single block, covering dialogs, activities,
        // presenters, the expandable adapter, the appdata helpers, tasks, scanners and a job
        // service.
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.DeleteResidualFilesDialogActivity.class, "230A03012B0224021C06002A061A210603012C231F060300031E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity.class, "371D0A143E1513340C0E0A1512180C2E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.ScanJunkActivity.class, "340C0E0A1512180C2E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.DeleteApkDialogActivity.class, "230A03012B023717042B0D3E0B19002E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.CleanCommonDialogActivity.class, "24030A053124190A02000A1B0E170B0008253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.activity.CleanJunkActivity.class, "24030A05312D0309042E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.presenter.PrepareScanJunkPresenter.class, "371D0A143E1513340C0E0A1512180C3F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.presenter.ScanJunkPresenter.class, "340C0E0A1512180C3F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.junkclean.ui.presenter.JunkCleanDeveloperPresenter.class, "2D1A010F1C0B1306012B0129021A081F0A160F1513140A01103A15");
        ThLogger.registerTag(app.junk.adapter.JunkExpandableAdapter.class, "2D1A010F2C2612061F1B012D");
        ThLogger.registerTag(app.appdata.AppNameStore.class, "370E0C0F3E00133300210532023508011B16300B1A021D");
        ThLogger.registerTag(app.appdata.AppChangeReceiver.class, "2D1A010F1C0B1306013F053C0C17000A2A123A09022B061C103A091315");
        // The tag for JunkScanRequest on the next line is exactly the opening part of this
        // ScanCallback tag. The two are told apart only by the extra characters this one carries.
        ThLogger.registerTag(app.appdata.ScanCallback.class, "2D1A010F190E18030A1D3336131E370E1B103A1518");
        ThLogger.registerTag(app.appdata.JunkScanRequest.class, "2D1A010F190E18030A1D");
        // EmptyFolderTask belongs to app.junk.task, separate from the empty-folder feature group
        // that appears a little later under app.emptyfolder.
        ThLogger.registerTag(app.junk.task.EmptyFolderTask.class, "24030A0531221B171B1622300B12021D1C252C1E18043B0E1734");
        ThLogger.registerTag(app.junk.task.AppNameUpdateTask.class, "340C0E0A1E1706290E02010B06050C");
        ThLogger.registerTag(app.junk.task.CleanJunkTask.class, "24030A0531331714042E17260915330E1C0F");
        ThLogger.registerTag(app.appdata.JunkPathScanTask.class, "210603103A15331F061C103A0326061B1B012D0922061C04");
        ThLogger.registerTag(app.appdata.JpDatabase.class, "2D1A010F0F0602130A1D0A1C0818131D0008330204");
        ThLogger.registerTag(app.appdata.JunkItemBuilder.class, "2D1A010F190E18032D16343E1302021D01303E141D");
        ThLogger.registerTag(app.appdata.JunkCleaner.class, "2D1A010F1C0B1306010A16");
        ThLogger.registerTag(app.junk.scan.ApkScanner.class, "261F042E2A091D340C0E0A310204");
        ThLogger.registerTag(app.junk.scan.JunkScanner.class, "200E03083A150F33071A093D09170E032511310C25040E010A3A15");
        ThLogger.registerTag(app.junk.scan.CacheScanner.class, "260B2511310C25040E010A3A15");
        ThLogger.registerTag(app.junk.util.JunkCleanUtil.class, "2D1A010F1C0B1306013A10360B");
        ThLogger.registerTag(com.lorririx.boost.junkclean.service.CleanPackageToNameDBJobIntentService.class, "24030A0531371704040E033A3319290E02011B253C080D260A2B0218133C0A16290E1502");
        // EFCBaseWithProfileIdActivity is the only entry drawn from an sd subpackage of an
        // activity package. Its literal depends on that nested path staying as written.
        ThLogger.registerTag(com.lorririx.boost.emptyfolder.ui.activity.sd.EFCBaseWithProfileIdActivity.class, "22292C263E141330061B0C0F151901060301160337041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity.class, "24030A0531221B171B1622300B12021D2E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter.class, "22021F102621190B0B0A1612061F093F1D012C0218130A1D");
        ThLogger.registerTag(app.emptyfolder.scan.EmptyFolderScanner.class, "22021F102621190B0B0A160C041709010A16");
        ThLogger.registerTag(app.emptyfolder.scan.task.ScanTask.class, "210601001A0A061316290B330313152E1C1D310422061C04");
        // The shortcut-boost group pairs an activity and presenter with GameShortcutHelper from
        // app.game.shortcut.
        ThLogger.registerTag(com.lorririx.boost.shortcutboost.ui.activity.ShortcutBoostActivity.class, "340700162B0403132D000B2C1337041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.shortcutboost.ui.presenter.ShortcutBoostPresenter.class, "340700162B0403132D000B2C1326150A1C0131131315");
        ThLogger.registerTag(app.game.shortcut.GameShortcutHelper.class, "340700162B0403132D000B2C133508011B16300B1A021D");
        // The common section gathers UI activities, ad fragments, scan engines, device utilities
        // and card views that do not belong to one feature.
        ThLogger.registerTag(com.lorririx.boost.common.ui.activity.PerformCleanActivity.class, "370A1D0230151B24030A053126151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity.class, "341A08033A1402321F08163E0313371D0A0936121B260C1B0D290E021E");
        ThLogger.registerTag(app.util.TimeFormatter.class, "32263A10360B05");
        ThLogger.registerTag(app.ads.AdFragment.class, "212C3B053D2104060802013113");
        ThLogger.registerTag(app.virusscan.ScanEngine.class, "31061D112C341506012C0B311304080303012D");
        // The cloud scan client and proxy and the default scan engine sit next to the virus-scan
        // engine above them.
        ThLogger.registerTag(app.scan.cloud.CloudScanClient.class, "3307060A342620261F06");
        ThLogger.registerTag(app.scan.cloud.CloudScanProxy.class, "3307060A342620240001102D081A0B0A1D");
        ThLogger.registerTag(app.scan.engine.DefaultScanEngine.class, "3323390D2D1205340C0E0A310204");
        ThLogger.registerTag(app.device.BatteryUtils.class, "250E1B103A150F321B06082C");
        ThLogger.registerTag(app.device.AppInfoUtils.class, "212C3A10360B05");
        // BitmapUtils is in the same package as this class, app.eventbus, yet is written fully
        // qualified like every other entry. This keeps every line of the list in one form.
        ThLogger.registerTag(app.eventbus.BitmapUtils.class, "25061B093E17220800030F3613");
        ThLogger.registerTag(app.boost.config.RecycleBinPaths.class, "370E1B0C17021A170A1D");
        // HomeCardFactory and TaskResultFragment from app.card precede the two card views from the
        // taskresult view package.
        ThLogger.registerTag(app.card.HomeCardFactory.class, "330E1C0F0D020512031B273E15122A0A1C173E0013230E1B051C0818131D0008330204");
        ThLogger.registerTag(app.card.TaskResultFragment.class, "330E1C0F0D020512031B222D06110A0A0110");
        ThLogger.registerTag(com.lorririx.boost.common.taskresult.view.AdsCardView.class, "260B1C273E15122A0A1C173E001331060A13");
        ThLogger.registerTag(com.lorririx.boost.common.taskresult.view.SelfProductCardView.class, "340A03020F1519031A0C102C2417150B390D3A10");
        ThLogger.registerTag(app.db.PackageNameDao.class, "370E0C0F3E001333002105320222060D03011B0619");
        ThLogger.registerTag(com.lorririx.boost.common.NativeLibHelper.class, "290E1B0D29023A0E0D270133171315");
        ThLogger.registerTag(app.boost.config.MediaScanUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        // The secure-browser group covers two activities, their presenters, the bottom bar view
        // and a service for clearing history.
        ThLogger.registerTag(com.lorririx.boost.securebrowser.ui.activity.WebBrowserBookmarkActivity.class, "300A0D262D0801140A1D2630081D0A0E1D0F1E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity.class, "300A0D262D0801140A1D253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.securebrowser.ui.presenter.WebBrowserPresenter.class, "300A0D262D0801140A1D342D020502011B012D");
        ThLogger.registerTag(com.lorririx.boost.securebrowser.ui.presenter.WebBrowserBookmarkPresenter.class, "300A0D262D0801140A1D2630081D0A0E1D0F0F1513140A01103A15");
        ThLogger.registerTag(com.lorririx.boost.securebrowser.ui.view.BrowserBottomBar.class, "251D00132C020425001B10300A34061D");
        ThLogger.registerTag(com.lorririx.boost.securebrowser.service.ClearWebBrowserHistoriesService.class, "24030A052D3013052D1D0B281413152706172B08040E0A1C373A15000E0C0A");
        // The duplicate-files entries are one presenter, one scanner and one clean task, each from
        // a different package.
        ThLogger.registerTag(com.lorririx.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter.class, "231A1F08360417130A290D3302052A0E060A0F1513140A01103A15");
        ThLogger.registerTag(app.duplicate.scan.DuplicateScanner.class, "231A1F08360417130A290D330205340C0E0A310204");
        ThLogger.registerTag(app.duplicate.clean.DuplicateCleanTask.class, "24030A05312303170306073E1313210603012C26051E010C303E141D");
        // Battery-saver and hibernation classes come next, followed by the detection helpers and
        // the AppItem model from app.boost.apps.
        ThLogger.registerTag(com.lorririx.boost.batterysaver.ui.activity.BatterySaverMainActivity.class, "250E1B103A150F340E19012D2A170E012E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.batterysaver.ui.activity.HibernateAppActivity.class, "2F060D012D0917130A2E142F26151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.batterysaver.ui.presenter.HibernateAppPresenter.class, "2F060D012D0917130A2E142F3704021C0A0A2B0204");
        ThLogger.registerTag(app.boost.apps.detect.WhiteListLoader.class, "341A08033A140229001B2C36051315010E103A2419091B1D0B330B1315");
        ThLogger.registerTag(app.boost.apps.detect.LoggerHolder.class, "2F060D012D0917130A29083006023006010030103B06010E033A15");
        ThLogger.registerTag(app.boost.apps.detect.RunningAppDetector.class, "250E1B103A150F340E19012D2419091B1D0B330B1315");
        ThLogger.registerTag(app.boost.apps.model.AppItem.class, "250E1B103A150F231D0E0D31260617");
        // The network-analysis group names the main screen and presenter plus three classes from
        // app.networkanalysis.scan.
        ThLogger.registerTag(com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity.class, "290A1B1330151D26010E0826141F14220E0D3126151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter.class, "290A1B1330151D26010E0826141F14220E0D313704021C0A0A2B0204");
        ThLogger.registerTag(app.networkanalysis.scan.WhiteListManager.class, "341A08033A140229001B372B0806240001102D081A0B0A1D");
        ThLogger.registerTag(app.networkanalysis.scan.TrafficMonitor.class, "290A1B1330151D26010E0826141F142C000A2B15190B030A16");
        ThLogger.registerTag(app.networkanalysis.scan.AppWhitelist.class, "290A1B1330151D26010E0826141F14270A082F0204");
        // The two delegate classes, from app.delegate, are registered between the network and
        // notification groups.
        ThLogger.registerTag(app.delegate.MainAppDelegate.class, "24000209300937171F2B01330211061B0A");
        ThLogger.registerTag(app.delegate.AdAppDelegate.class, "260B1C252F173202030A033E1313");
        // The notification-clean group spans UI classes, list and helper classes from
        // app.notification and app.notify, a job service and a DAO.
        ThLogger.registerTag(com.lorririx.boost.notificationclean.ui.activity.NotificationCleanGuideActivity.class, "29001B0D390E15061B060B31241A020E01232A0E12022E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity.class, "29001B0D390E15061B060B31241A020E01293E0E18260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.notificationclean.ui.activity.NotificationCleanSettingActivity.class, "29001B0D390E15061B060B31241A020E01373A13020E0108253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanMainPresenter.class, "29001B0D390E15061B060B31241A020E01293E0E18371D0A173A0902021D");
        ThLogger.registerTag(com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanSettingPresenter.class, "29001B0D390E15061B060B31241A020E01373A13020E0108342D020502011B012D");
        ThLogger.registerTag(app.notification.clean.list.SwipeMoveCallback.class, "350A0C1D3C0B1315390601282E0202023B0B2A041E2F0A03143A15");
        ThLogger.registerTag(app.notify.clean.core.NotificationManagerHelper.class, "29001B0D390E15061B060B31241A020E0127300902150003083A15");
        ThLogger.registerTag(app.notify.access.NotificationAccessHelper.class, "29001B0D390E15061B060B312615040A1C1717021A170A1D");
        ThLogger.registerTag(app.notify.access.NotificationInterceptor.class, "29001B0D390E15061B060B312F130B1F0A16");
        ThLogger.registerTag(app.notify.access.NotifyLogInit.class, "201A06003A211A080E1B3336091208182205310611021D");
        ThLogger.registerTag(app.notify.clean.core.NotificationUtils.class, "2B000E0012061806080A16");
        ThLogger.registerTag(app.notify.db.NotificationInfoDao.class, "2D1A010F1108020E0906073E131F0801260A3908320600");
        ThLogger.registerTag(com.lorririx.boost.notificationclean.service.SyncNCConfigJobIntentService.class, "341601071124350801090D382D19052601103A0902340A1D12360413");
        // NotificationCleanService lives under a top-level package named notification, outside
        // both main roots. It still needs to exist at compile time like every other entry.
        ThLogger.registerTag(notification.clean.service.NotificationCleanService.class, "29001B0D390E15061B060B31241A020E012836140202010A16");
        // The main-screen group holds the sale, settings, language and policy activities and five
        // presenters from com.lorririx.boost.main.ui.
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.SuggestOneSaleActivity.class, "341A08033A140228010A373E0B13260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.SpringFestivalSaleActivity.class, "341F1D0D310030021C1B0D29061A340E03011E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.ExitingActivity.class, "22170610360911260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.PrivacyPolicyActivity.class, "371D06123E040F3700030D3C1E37041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.ChristmasSaleActivity.class, "24071D0D2C131B061C3C05330237041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.MainActivity.class, "2A0E060A1E04020E19061026");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.ChooseLanguageActivity.class, "2407000B2C023A060108113E0013260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.NotificationSettingActivity.class, "29001B0D390E15061B060B313413131B060A3826151306190D2B1E");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.SuggestRemoveAdsActivity.class, "341A08033A1402350A020B290237031C2E072B0E000E1B16");
        ThLogger.registerTag(com.lorririx.boost.main.ui.activity.SettingsActivity.class, "340A1B10360911142E0C1036111F1316");
        ThLogger.registerTag(com.lorririx.boost.main.ui.presenter.SettingsPresenter.class, "340A1B10360911143F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.main.ui.presenter.AdvancedPresenter.class, "260B1905310413033F1D012C0218130A1D");
        ThLogger.registerTag(com.lorririx.boost.main.ui.presenter.EntryPresenter.class, "22011B16263704021C0A0A2B0204");
        ThLogger.registerTag(com.lorririx.boost.main.ui.presenter.MorePresenter.class, "2A001D010F1513140A01103A15");
        ThLogger.registerTag(com.lorririx.boost.main.ui.presenter.MainPresenter.class, "2A0E060A0F1513140A01103A15");
        // The reminder section opens with AdvancedFragment and ReminderManager, then lists one
        // reminder class per feature from app.reminder.feature.
        ThLogger.registerTag(app.advanced.fragment.AdvancedFragment.class, "260B190531041303291D05380A13091B");
        ThLogger.registerTag(app.boost.helper.ReminderManager.class, "29001B0D390E15061B060B3135130A0601003A153508011B16300B1A021D");
        ThLogger.registerTag(app.reminder.feature.PhoneBoostReminder.class, "3707000A3A2519081C1B2A30131F01060C052B0E19093D0A093609122E1B0A09");
        ThLogger.registerTag(app.reminder.feature.BatterySaverReminder.class, "250E1B103A150F231D0E0D3129191306090D3C06020E0001363A0A1F090B26103A0A");
        ThLogger.registerTag(app.reminder.feature.JunkCleanReminder.class, "2D1A010F1C0B130601210B2B0E100E0C0E10360818350A020D31033F130A02");
        ThLogger.registerTag(app.reminder.feature.CpuCoolerReminder.class, "241F1A2730081A021D210B2B0E100E0C0E10360818350A020D31033F130A02");
        // The tags for AppLockReminder, BigFilesReminder and SimilarPhotosReminder match in all
        // but their last character. An edit to any of these three must keep that final character
        // distinct.
        ThLogger.registerTag(app.reminder.feature.AppLockReminder.class, "261F1F2830041D29001B0D390E15061B060B3135130A0601001613130A");
        ThLogger.registerTag(app.reminder.feature.BigFilesReminder.class, "261F1F2830041D29001B0D390E15061B060B3135130A0601001613130B");
        ThLogger.registerTag(app.reminder.feature.SimilarPhotosReminder.class, "261F1F2830041D29001B0D390E15061B060B3135130A0601001613130C");
        // AppNotificationListenerService from com.lorririx.boost.main.service is the only service
        // in the reminder section.
        ThLogger.registerTag(com.lorririx.boost.main.service.AppNotificationListenerService.class, "261F1F2A30131F01060C052B0E19092306172B0218021D3C012D111F040A");
        ThLogger.registerTag(com.lorririx.boost.devicestatus.ui.activity.DeviceStatusActivity.class, "230A190D3C023F090900253C131F11061B1D");
        // The game-boost group names four activities, three presenters, a touch callback adapter
        // and the manager and listener from app.gameboost.manager.
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.activity.RemoveGameActivity.class, "350A020B29023106020A253C131F11061B1D");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.activity.AddGameActivity.class, "260B0B233E0A13260C1B0D290E021E");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.activity.GameBoostMainActivity.class, "200E02011D0819141B2205360937041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.activity.GameBoostAnimActivity.class, "200E02011D0819141B2E0A360A37041B061236130F");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.presenter.AddGamePresenter.class, "260B0B233E0A13371D0A173A0902021D");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.presenter.RemoveGamePresenter.class, "350A020B29023106020A342D020502011B012D");
        ThLogger.registerTag(com.lorririx.boost.gameboost.ui.presenter.GameBoostMainPresenter.class, "200E02011D0819141B2205360926150A1C0131131315");
        ThLogger.registerTag(app.boost.ui.adapter.AppLockTouchCallback.class, "350A020B29023106020A363A040F04030A16090E1310261B01323319120C072C3A0B06021D");
        ThLogger.registerTag(app.gameboost.manager.GameBoostManager.class, "200E02011D0819141B2C0B311304080303012D");
        // The tag for AppInstallListener is the same as the tag on the next line except for its
        // last character.
        ThLogger.registerTag(app.gameboost.manager.AppInstallListener.class, "200E02011D0819141B3F053C0C17000A2A123A09022B061C103A091315");
        // JunkScanRequest.CategoryListener is a member type, so its literal goes through its
        // enclosing JunkScanRequest, which has its own entry above. The two are distinct Class
        // objects and receive different strings.
        ThLogger.registerTag(app.appdata.JunkScanRequest.CategoryListener.class, "200E02011D0819141B3F053C0C17000A2A123A09022B061C103A091316");
    }
}
