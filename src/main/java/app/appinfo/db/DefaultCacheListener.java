/*
 * Shared stateless listener that forwards each cache-entry update, with its package name and key,
 * to AppInfoDao.onCacheUpdated.
 */
package app.appinfo.db;

import app.appinfo.model.CacheKey;

public final class DefaultCacheListener implements AppInfoDao.CacheListener {
        public static final DefaultCacheListener INSTANCE = new DefaultCacheListener();

        @Override
        public final void onEntryUpdated(String packageName, CacheKey cacheKey) {
            AppInfoDao.onCacheUpdated(packageName, cacheKey);
        }
    }
