/*
 * Declares a broadcast receiver whose onReceive is empty, so any broadcast delivered to it has no
 * effect.
 */
package com.lorririx.boost.shortcutboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 快捷方式的广播
 */

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
