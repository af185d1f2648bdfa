package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.lorririx.boost.common.glide.FancyCleanGlideModule;
import com.lorririx.boost.common.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Installs the app's FancyCleanGlideModule in Glide, which looks this class up by name (the code
 * Glide's annotation processor would generate for the @GlideModule).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final FancyCleanGlideModule appGlideModule = new FancyCleanGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new GlideRequestsFactory();
    }

    /**
     * Builds GlideRequests instead of plain RequestManagers.
     */
    static final class GlideRequestsFactory implements RequestManagerRetriever.RequestManagerFactory {
        @NonNull
        @Override
        public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
            return new GlideRequests(glide, lifecycle, treeNode, context);
        }
    }
}
