/*
 * Answers whether a package name is on a fixed, built-in list of protected packages. A lazily
 * created singleton copies the static array into a HashSet once, in its constructor. isProtected
 * then checks membership in that set. NotificationManagerHelper uses the answer to pick a new
 * config's intercept type.
 */
package app.notify.clean.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;

public class ProtectedPackages
{
    public static final String[] PROTECTED_PACKAGES;
    @SuppressLint({"StaticFieldLeak"})
    public static volatile ProtectedPackages instance;
    /**
     * Filled only from PROTECTED_PACKAGES, and nothing here adds or removes entries after init.
     */
    public HashSet<String> packages;

    public ProtectedPackages(final Context context)
    {
        this.packages = new HashSet<>();
        context.getApplicationContext();
        this.init();
    }

    public static ProtectedPackages getInstance(final Context context)
    {
        if (ProtectedPackages.instance == null)
        {
            synchronized (ProtectedPackages.class)
            {
                if (ProtectedPackages.instance == null)
                {
                    ProtectedPackages.instance = new ProtectedPackages(context);
                }
            }
        }
        return ProtectedPackages.instance;
    }

    public final void addProtectedPackages()
    {
        Collections.addAll(this.packages, ProtectedPackages.PROTECTED_PACKAGES);
    }

    public final void init()
    {
        this.addProtectedPackages();
    }

    public boolean isProtected(final String packageName)
    {
        // Exact, case-sensitive match; a null name returns false because the set holds no null.
        return this.packages != null && this.packages.contains(packageName);
    }

    static
    {
        // Plain package names; one of them is also the package PackagesLoader skips.
        PROTECTED_PACKAGES = new String[]{"com.superstorm.cleanmaster", "com.android.providers.downloads.ui", "com.google.android.talk",
                "com.android.settings", "com.google.android.deskclock", "com.google.android.calendar", "com.google.android.contacts",
                "com.whatsapp", "com.google.android.dialer", "com.google.android.apps.mPhotos", "com.google.android.keep",
                "com.google.android.apps.messaging", "com.android.server.telecom", "com.google.android.gm",
                "com.android.systemui", "com.android.phone", "com.facebook.orca", "android", "com.android.providers.telephony",
                "com.android.providers.downloads", "com.snapchat.android", "com.mcdonald.app", "com.flipkart.android",
                "panda.keyboard.emoji.theme", "jp.naver.line.android", "com.alibaba.android.rimet", "com.tencent.mm", "com.jb.gosms",
                "com.concentriclivers.mms.com.android.mms", "fr.slvn.mms", "com.android.mms", "com.sonyericsson.conversations"};
    }
}
