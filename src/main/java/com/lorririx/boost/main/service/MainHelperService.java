/*
 * Points the shared HelperService logic at MainService and gives it a fixed notification id.
 */
package com.lorririx.boost.main.service;

import android.app.Service;

import com.lorririx.boost.common.HelperService;

public class MainHelperService extends HelperService {
    @Override
    public Service getTargetService() {
        // Null whenever MainService is not currently created.
        return MainService.instance;
    }

    @Override
    public int getNotificationId() {
        return 180710;
    }
}
