/*
 * Turns phone-state broadcasts into onIncomingCall and onCallEnded calls on the running lock
 * engine. The static lastCallState lets each transition fire only once, even across receiver
 * instances. Only RINGING and IDLE are acted on; OFFHOOK neither fires a callback nor updates the
 * stored state.
 */
package com.lorririx.boost.applock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.core.ThLogger;
import app.lock.engine.AppLockEngine;

public class AppLockPhoneCallReceiver extends BroadcastReceiver {

    public static final ThLogger LOG = ThLogger.forClass(AppLockPhoneCallReceiver.class);

    /**
     * Starts as IDLE, so an IDLE broadcast that arrives before any call fires nothing.
     */
    public static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    public CallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("intent.getAction()=" + intent.getAction());

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                LOG.warn("TelephonyManager is null");
                return;
            }

            // The manifest makes this receiver; it reports to the running lock engine.
            if (listener == null) {
                // If no engine instance exists yet, listener stays null. The state is still
                // recorded, but no callback is made.
                listener = AppLockEngine.instance;
            }

            int callState = tm.getCallState();
            // Example: going from IDLE to RINGING fires onIncomingCall. Then RINGING to OFFHOOK
            // does nothing and leaves RINGING stored, and OFFHOOK to IDLE fires onCallEnded. A
            // repeated RINGING broadcast is ignored.
            if (lastCallState != callState) {
                if (callState == TelephonyManager.CALL_STATE_RINGING) {

                    LOG.trace("Incoming call");
                    if (listener != null) {
                        listener.onIncomingCall();
                    }

                    lastCallState = callState;

                } else if (callState == TelephonyManager.CALL_STATE_IDLE) {

                    LOG.trace("Call ended");
                    if (listener != null) {
                        listener.onCallEnded();
                    }

                    lastCallState = callState;
                }
            }
        }
    }

    public interface CallStateListener {
        void onIncomingCall();
        void onCallEnded();
    }
}
