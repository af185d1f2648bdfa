package com.lorririx.boost.common;

import androidx.core.app.ThinkJobIntentService;

/**
 * Adds no members and passes on ThinkJobIntentService behaviour unchanged.
 */
public abstract class FCJobIntentService extends ThinkJobIntentService {
}
