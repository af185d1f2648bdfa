/*
 * Maps a stored integer channel id to a Channel enum value and back. applyChannel writes the
 * default channel's code into AppPrefs, and getChannel reads it back through Channel.fromCode.
 * Both lookups fall back to Global when nothing matches.
 */
package app.boost.config;

import android.content.Context;

import app.core.ThLogger;

public class ChannelHelper {

    static {
        ThLogger.forTag(ThLogger.decrypt("24070E0A31021A240001102D081A0B0A1D"));
    }

    public static void applyChannel(Context context) {
        // getDefaultChannel always yields Global, so this stores code 0, the same value
        // getChannelId returns when unset.
        AppPrefs.setChannelId(context, getDefaultChannel().getCode());
    }

    public static Channel getChannel(Context context) {
        return Channel.fromCode(AppPrefs.getChannelId(context));
    }

    public static Channel getDefaultChannel() {
        // No label equals "free" ignoring case, so fromName falls through and returns Global.
        return Channel.fromName("free");
    }

    public enum Channel {
        Global(0, "Global"),
        NineApps(1, "NineApps"),
        Baidu(2, "Baidu"),
        Qihu360(3, "Qihu360"),
        YingYongBao(4, "YingYongBao"),
        WanDouJia(5, "WanDouJia"),
        Huawei(6, "Huawei"),
        Xiaomi(7, "Xiaomi"),
        Samsung(8, "Samsung"),
        Meizu(9, "Meizu"),
        Oppo(10, "Oppo"),
        Aptoide(11, "Aptoide"),
        Mobogenie(12, "Mobogenie"),
        Onemobile(13, "Onemobile"),
        Vivo(14, "Vivo");

        public String label;
        public int code;

        Channel(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static Channel fromName(String name) {
            // Case-insensitive linear scan over labels. A null or unknown name matches nothing and
            // yields Global, never null.
            for (Channel channel : values()) {
                if (channel.getLabel().equalsIgnoreCase(name)) {
                    return channel;
                }
            }
            return Global;
        }

        public static Channel fromCode(int code) {
            // Linear scan by code. An unknown code such as 99 yields Global rather than null.
            for (Channel channel : values()) {
                if (channel.getCode() == code) {
                    return channel;
                }
            }
            return Global;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }

    }

}
