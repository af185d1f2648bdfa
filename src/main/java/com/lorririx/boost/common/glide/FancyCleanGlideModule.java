package com.lorririx.boost.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import app.core.ThLogger;
import async.task.TrackedTask;
import app.image.loader.model.source.AppIconLoader;
import app.image.transform.AppInfo;
import app.image.transform.BookmarkFavIconLoader;
import app.image.transform.HistoryFavIconLoader;
import app.image.loader.model.source.AppInfoLoader;
import app.image.loader.model.source.PackageIconLoader;

@GlideModule
public final class FancyCleanGlideModule extends AppGlideModule {

    public static final ThLogger LOG = ThLogger.forTag("FancyCleanGlideModule");

    public FancyCleanGlideModule() {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(AppInfo.class, InputStream.class, new AppInfoLoader.Factory());
        registry.append(PackageIconLoader.Model.class, InputStream.class, new PackageIconLoader.Factory());
        registry.append(AppIconLoader.Model.class, InputStream.class, new AppIconLoader.Factory());
        registry.append(BookmarkFavIconLoader.FavIconModel.class, InputStream.class, new BookmarkFavIconLoader.Factory(context));
        registry.append(HistoryFavIconLoader.FavIconModel.class, InputStream.class, new HistoryFavIconLoader.Factory(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also reading modules declared in the manifest.
        return false;
    }

    public static class ClearGlideCacheTask extends TrackedTask<Void, Void, Void> {
        @SuppressLint({"StaticFieldLeak"})
        public Context appContext;

        public ClearGlideCacheTask(Context context) {
            // Holds only the application context, so a running task keeps no activity alive.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void onTaskResult(Void aVoid) {
            // Glide requires clearMemory on the main thread and clearDiskCache off it, which is
            // why the two calls are split across these methods.
            GlideHelper.getGlide(this.appContext).clearMemory();
            FancyCleanGlideModule.LOG.trace("Clear glide memory cache");
        }

        @Override
        public Void runTask(Void... params) {
            GlideHelper.getGlide(this.appContext).clearDiskCache();
            FancyCleanGlideModule.LOG.trace("Clear glide disk cache");
            return null;
        }
    }

}
