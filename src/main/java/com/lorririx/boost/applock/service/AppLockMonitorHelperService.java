/*
 * Gives the HelperService base class the current AppLockMonitorService instance as its target and
 * a fixed notification id.
 */
package com.lorririx.boost.applock.service;

import android.app.Service;

import com.lorririx.boost.common.HelperService;

public class AppLockMonitorHelperService extends HelperService {
    @Override
    public Service getTargetService() {
        return AppLockMonitorService.instance;
    }

    @Override
    public int getNotificationId() {
        return 180731;
    }

}
