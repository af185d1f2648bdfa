/*
 * Reacts to package install events delivered in three phases by the scan listener dispatch, and
 * always returns false from each phase. The first phase drops the package from the game boost
 * records and the second does nothing. The third stops unless the package is recognised as a game.
 * For a game it re-adds the game's launcher entries as boost games, flags that new games should be
 * reminded, posts a BoostMarkerA event and shows a boost notification.
 */
package app.gameboost.manager;

import android.content.Context;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.boost.helper.ReminderManager;
import app.boost.marker.BoostMarkerA;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.gameboost.settings.GameSettings;
import app.scan.dispatch.ScanListenerManager;

public class AppInstallListener implements ScanListenerManager.ScanListener {
    public static final ThLogger log = ThLogger.forClass(AppInstallListener.class);

    @Override
    public boolean onFirstPhase(Context context, String pkgName, boolean isReplace) {
        GameBoostManager homeManager = GameBoostManager.getInstance(context);
        homeManager.removeGame(pkgName);
        return false;
    }

    @Override
    public boolean onSecondPhase(Context context, String pkgName, boolean isReplace) {
        return false;
    }

    @Override
    public boolean onThirdPhase(Context context, String pkgName, boolean isReplace) {
        log.trace("==> onAppInstalled");
        GameBoostManager homeManager = GameBoostManager.getInstance(context);
        boolean isGame = homeManager.isGame(pkgName);
        if (!isGame) {
            return false;
        }
        log.trace("Game is installed: " + pkgName);
        // 游戏宝箱的逻辑
        List<GameApp> gameApps = homeManager.getLauncherGamesByPackage(pkgName);
        // A game with no launcher entries still gets the reminder flag, the event and the
        // notification below.
        if (!PasswordValidator.isEmpty(gameApps)) {
            for (GameApp gameApp : gameApps) {
                homeManager.addBoostGame(gameApp);
            }
        }
        GameSettings.setShouldRemindNewGames(context, true);
        EventBus.getDefault().post(new BoostMarkerA());
        ReminderManager.getInstance(context).showGameBoostNotification(pkgName);
        return false;
    }
}
