/*
 * Base for per-vendor factories that build an AdProvider only after a chain of checks passes. The
 * vendor must be named, must match the requested provider, and must have an entry in the vendor
 * init data; it must also initialize, be enabled for showing and stay under its daily show limit.
 * createAd runs isReadyToCreate, which calls initialize on first use. createAdProviderWithUnitId
 * then looks up the unit id and ad size and passes them to the subclass's createProvider.
 * Subclasses supply initVendor and createProvider, and the initialized flag records whether
 * initVendor succeeded.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import ads.config.AdDataManager;
import ads.config.AdSize2;
import app.ads.provider.AdProvider;
import app.core.ThLogger;

import org.json.JSONObject;

public abstract class AdProviderFactory implements AdVendor {
        public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("250E1C011E03261500190D3B0204210E0C1030150F"));
        public String vendorName;
        /**
         * Set only from initVendor's result in initialize; it stays false after a failed init, so
         * each later isReadyToCreate retries initialization.
         */
        public boolean initialized = false;
        public AdProviderFactory(String vendorName){
            this.vendorName = vendorName;
        }

            @Override
            public void initialize(Context context){
                // Initialization is skipped when already done, when there is no vendor name, or
                // when AdDataManager reports the vendor disabled; in the last two cases
                // initialized stays false.
                if(initialized){
                    LOG.trace("Already inited. Don't init again. AdVendor: " + vendorName);
                }else if(TextUtils.isEmpty(vendorName)) {
                    LOG.warn("AdVendor is null. Stop init.");
                }else{
                    LOG.trace("Init ad vendor: " + vendorName);
                    if (AdDataManager.getInstance().isVendorEnabled(vendorName)) {
                        initialized = initVendor(context);
                    } else {
                        LOG.trace("AdVendor is not enabled. Don't init it. AnVendor: " + vendorName);
                    }
                }
            }

            @Override
            public String getName(){
                return vendorName;
            }



            @Override
            public AdProvider createAd(Context context, AdPresenterEntity adPresenterEntity, ProviderInfo providerInfo) {
                LOG.trace("Create adProvider. AdPresenterStr: " + adPresenterEntity
                        + ", adProvider: " + providerInfo.toString() + ", adVendor: "+ vendorName);
                // Returns null when a check fails or when no ad unit id is found, so callers must
                // handle null.
                if(isReadyToCreate(context, providerInfo))
                    return createAdProviderWithUnitId(context, adPresenterEntity,providerInfo);
                else{
                    LOG.trace("Failed to prepare before create. AdProvider: " + providerInfo);
                    return null;
                }
            }

        public boolean isReadyToCreate(Context context, ProviderInfo providerInfo){
            if(TextUtils.isEmpty(vendorName)){
                LOG.warn("Cannot get adVendor for adProvider. AdProvider: " + providerInfo.toString());
                return false;
            }else if(!vendorName.equals(providerInfo.getProviderName())){
                LOG.trace("AdVendors are not consistent. " +
                        "AdProviderEntity's AdVendor: " + providerInfo.getProviderName()
                        + ", AdVendor in Factory: " + vendorName);
                return false;
            }else{
                // The provider needs an entry keyed by its name in the vendor init data; a missing
                // map or key stops creation before any vendor init is tried.
                JSONObject vendorInitDataMap = AdConfigs.getAllVendorInitData();
                if(vendorInitDataMap == null) {
                    LOG.error("ads_VendorInitData is null, cancel init.  AdProvider: " + providerInfo.toString());
                    return false;
                }
                if(!vendorInitDataMap.has(providerInfo.getProviderName())){
                    LOG.error(providerInfo.getProviderName()+" is not set in ads_VendorInitData in RemoteConfig. Don't add into provider list");
                    return false;
                }
            }
            // Lazy init here means a factory need not be initialized before its first createAd
            // call.
            if(!initialized){
                initialize(context);
            }
            if(!initialized){
                LOG.error("Fail to init when create");
                return false;
            }

            if(!AdDataManager.getInstance().canShowVendor(vendorName)){
                LOG.warn("AdVendor of adProvider is not enabled. Don't create adProvider. " +
                        "AdProvider: " + providerInfo.toString() +", Vendor: " + vendorName);
                return false;
            }
            // This value acts as a daily show limit, and zero or below turns the check off; e.g. a
            // limit of 3 allows creation at 0, 1 or 2 shows today and refuses at 3.
            long maxShowTimes = AdDataManager.getInstance().getCustomDelay(vendorName);
            if(maxShowTimes <= 0)
                return true;
            long showTimes = AdDataManager.getInstance().getTodayShowTimes(vendorName);
            if(showTimes < maxShowTimes)
                return true;

            LOG.trace("Ad reaches the max ad show times. Max Show Time: " + maxShowTimes
                    + ", Ad Vendor: " + vendorName + ", Show Times: " + showTimes);
            return false;
        }


        public AdProvider createAdProviderWithUnitId(Context context, AdPresenterEntity adPresenterEntity, ProviderInfo providerInfo) {
            AdDataManager adDataManager = AdDataManager.getInstance();
            String adUnitId = adDataManager.getAdUnitId(adPresenterEntity, providerInfo);
            // TextUtils.isEmpty treats null and empty alike, so either one cancels creation and
            // returns null.
            if(TextUtils.isEmpty(adUnitId)) {
                LOG.trace("Cancel createAdProvider because adUnitId is null, adPresenter: "
                            +adPresenterEntity+", adProvider: "+providerInfo.getLabel());
                return null;
            }
            LOG.trace("createAdProvider, adUnitId: " + adUnitId
                    +", adPresenter: "+adPresenterEntity+", adProvider: "+providerInfo.getLabel());
            AdSize2 adSize = adDataManager.getAdSize(adPresenterEntity, providerInfo);
            return createProvider(context, providerInfo, adUnitId, adSize);
        }

        @Override
        public boolean isInitialized(){
            return initialized;
        }

        @Override
        public String toString() {
            return "AdProviderFactory with Vendor: " + vendorName;
        }


        /**
         * Does the vendor-specific setup; its return value becomes the initialized flag, so
         * returning false makes the next creation retry initialization.
         */
        public abstract boolean initVendor(Context context);
        /**
         * Whatever this returns, createAd hands back to its caller unchanged.
         */
        public abstract AdProvider createProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adSize);
}
