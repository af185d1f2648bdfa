/*
 * Tells whether an intent's action starts with "action_jump"; a null intent or null action yields
 * false.
 */
package app.boost.helper;

import android.content.Intent;

public class JumpActionChecker {
    public static boolean isJumpAction(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().startsWith("action_jump");
    }
}
