/*
 * Acts as a process-wide facade over an AdDataProvider. setDataProvider must be called before the
 * other methods, and most of them call checkProvider, which throws IllegalStateException while
 * none is set, and then delegate straight to the provider. On top of delegation, canShowVendor
 * combines the vendor switch with the data-ready and always-show flags. The class also keeps a
 * per-placement daily show counter: it stamps the date as yyyyMMdd in the default locale and
 * resets the count when the saved date is not today.
 */
package ads.config;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.ads.AdConfigs;
import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import app.foreground.AppUtils;

public class AdDataManager {

    //单例模式
    public static volatile AdDataManager instance = null;

    public static AdDataManager getInstance(){
        if(instance == null){
            synchronized (AdDataManager.class){
                if(instance == null){
                    instance = new AdDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set through setDataProvider; every delegating method depends on it.
     */
    public AdDataProvider dataProvider;

    public long getLastShowTime(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();
        return this.dataProvider.getLastShowTime(adPresenterEntity);
    }

    public final void  checkProvider(){
        if(dataProvider == null){
            throw new IllegalStateException("DataProvider must be set first");
        }
    }

    public boolean canShowVendor(String vendor){
        this.checkProvider();

        boolean state = false;

        // Allowed only when the vendor is enabled and either data is ready or always-show is off.
        // For example, an enabled vendor with data not ready and always-show on gives false.
        if(this.isVendorEnabled(vendor) && (this.isDataReady() || !this.isAlwaysShowAds())){
            state = true;
        }

        return state;

    }

    public boolean shouldLimitGpInstall(Context context, String vendor) {
        // All three must hold: the stored limit flag (true by default), the vendor being marked as
        // limited in AdConfigs, and the app not being installed from the Play Store.
        return AdConfigStore.isInstallFromGpLimited(context) && AdConfigs.isGpInstallLimited(vendor) && !AppUtils.isInstalledFromPlayStore(context);
    }

    public void setDataProvider(AdDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void saveLastShowTime(AdPresenterEntity adPresenterEntity, ProviderInfo entity, long time) {
        this.checkProvider();

        this.dataProvider.saveLastShowTime(adPresenterEntity, entity, time);
    }

    public void saveLastShowTime(AdPresenterEntity adPresenterEntity, long time) {
        this.checkProvider();
        this.dataProvider.saveLastShowTime(adPresenterEntity, time);
    }

    public void incrementShowTimes(String adPosition) {
        // Reads the count, adds one and writes it back, then stamps today's date so
        // getTodayShowTimes can tell which day the count belongs to.
        int showTimes = this.dataProvider.getShowTimes(adPosition);
        this.dataProvider.saveShowTimes(adPosition, ++showTimes);
        this.dataProvider.saveDate(adPosition,this.todayDateString());

    }

    public void flushData(){
        this.checkProvider();
        this.dataProvider.flushData();
    }


    public boolean canRequestAd(AdPresenterEntity adPresenterEntity, ProviderInfo entity) {
        this.checkProvider();

        return this.dataProvider.canRequestAd(adPresenterEntity, entity);
    }

    public boolean isDataReady() {
        this.checkProvider();

        return this.dataProvider.isDataReady();
    }



    public ProviderInfo[] getProviders(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();

        return this.dataProvider.getProviders(adPresenterEntity);
    }

    public boolean isAlwaysShowAds() {
        this.checkProvider();

        return this.dataProvider.isAlwaysShowAds();
    }

    public boolean isPlacementEnabled(String placement) {
        this.checkProvider();
        return this.dataProvider.isPlacementEnabled(placement);
    }

    public boolean isPresenterEnabled(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();
        return this.dataProvider.isPresenterEnabled(adPresenterEntity);
    }

    public boolean isRequestAllowed() {
        this.checkProvider();

        return this.dataProvider.isRequestAllowed();
    }

    public boolean isAutoFetchEnabled() {
        this.checkProvider();

        return this.dataProvider.isAutoFetchEnabled();
    }

    public boolean isVendorEnabled(String vendor){
        this.checkProvider();
        return this.dataProvider.isVendorEnabled(vendor);
    }

    public boolean isFirstAdSkipped(){
        this.checkProvider();
        return this.dataProvider.isFirstAdSkipped();
    }

    public boolean isVendorBlocked(String vendor) {
        this.checkProvider();

        return this.dataProvider.isVendorBlocked(vendor);
    }

    public boolean isPresenterActive(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();
        return this.dataProvider.isPresenterActive(adPresenterEntity);
    }

    public long getPresenterInterval(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();
        return this.dataProvider.getPresenterInterval(adPresenterEntity);
    }


    public String getAdDataKey() {
        this.checkProvider();

        return this.dataProvider.getAdDataKey();

    }

    public long getProviderInterval(ProviderInfo entity) {
        this.checkProvider();

        return this.dataProvider.getProviderInterval(entity);
    }

    public long getGlobalInterval() {
        this.checkProvider();
        return this.dataProvider.getGlobalInterval();
    }

    public long getLastRequestTime() {
        this.checkProvider();
        return this.dataProvider.getLastRequestTime();
    }

    public final String todayDateString() {
        // yyyyMMdd makes two strings equal only within the same local calendar day, which is what
        // getTodayShowTimes compares.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date nowTime = Calendar.getInstance().getTime();
        return dateFormat.format(nowTime);
    }

    public JSONObject getVendorConfig(String vendor){
        this.checkProvider();
        return this.dataProvider.getVendorConfig(vendor);
    }

    public String getAdUnitId(AdPresenterEntity presenter, ProviderInfo providerInfo) {
        this.checkProvider();
        return this.dataProvider.getAdUnitId(presenter, providerInfo);
    }

    public AdSize2 getAdSize(AdPresenterEntity presenter, ProviderInfo providerInfo) {
        this.checkProvider();
        return this.dataProvider.getAdSize(presenter, providerInfo);
    }


    public long getTodayShowTimes(String adPosition) {
        String today = this.todayDateString();
        String date = this.dataProvider.getSavedDate(adPosition);
        // A count from an earlier day is zeroed before it is read. A null date, meaning none has
        // been saved yet, keeps whatever count is stored.
        if (date != null && !date.equals(today)) {
            this.dataProvider.saveShowTimes(adPosition, 0);
        }
        return this.dataProvider.getShowTimes(adPosition);
    }


    public long getPresenterDelay(AdPresenterEntity adPresenterEntity) {
        this.checkProvider();

        return this.dataProvider.getPresenterDelay(adPresenterEntity);
    }

    public long getCustomDelay(String position) {
        this.checkProvider();

        return this.dataProvider.getCustomDelay(position);
    }

    public long getVendorInterval(String vendor) {
        this.checkProvider();
        return this.dataProvider.getVendorInterval(vendor);
    }

    public long getLastShowTime(String placement) {
        this.checkProvider();
        return this.dataProvider.getLastShowTime(placement);
    }
}
