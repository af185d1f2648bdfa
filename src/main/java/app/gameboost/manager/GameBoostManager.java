package app.gameboost.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.boost.db.GameAppCursor;
import app.boost.db.GameAppDao;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.AppUtils;

/**
 * Process-wide holder of the package manager and the saved-games DAO, reached through getInstance.
 */
public class GameBoostManager {
    public static final ThLogger log = ThLogger.forClass(GameBoostManager.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile GameBoostManager instance;
    public Context appContext;
    public PackageManager packageManager;
    public GameAppDao gameDb;

    public GameBoostManager(Context appContext) {
        this.appContext = appContext;
        this.packageManager = appContext.getPackageManager();
        this.gameDb = new GameAppDao(appContext);
    }

    /**
     * Only the first caller's context is kept, and it lives in a static field. Later contexts are
     * ignored, so an application context avoids holding an activity.
     */
    public static GameBoostManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GameBoostManager.class) {
                if (instance == null) {
                    instance = new GameBoostManager(context);
                }
            }
        }
        return instance;
    }

    public void saveGame(GameApp app) {
        gameDb.updateNewFlag(app);
    }

    public boolean saveGames(List<GameApp> gameApps) {
        for (GameApp gameApp : gameApps) {
            gameDb.deleteByPackageAndActivity(gameApp.getPackageName(), gameApp.getActivityName());
        }
        return true;
    }

    /**
     * Deletes every saved row for pkg, whatever its activity.
     */
    public void removeGame(String pkg) {
        this.gameDb.deleteByPackage(pkg);
    }

    /**
     * Null when pkg is not installed.
     */
    public final Drawable getAppIcon(String pkg) {
        Drawable icon;
        try {
            icon = this.packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = null;
        }
        return icon;
    }

    /**
     * Null when the activity cannot be resolved or any lookup throws.
     */
    public String getAppLabel(String pkg, String activityName) {
        try {
            ComponentName componentName = new ComponentName(pkg, activityName);
            return this.packageManager.getActivityInfo(componentName, 0)
                    .loadLabel(packageManager)
                    .toString();
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    /**
     * The tested bit is 1 << 25. Any lookup failure, such as an uninstalled package, counts as not
     * a game.
     */
    public boolean isGame(String pkg) {
        log.trace("check if pkg is game: " + pkg);
        try {
            ApplicationInfo appInfo = this.packageManager.getApplicationInfo(pkg, 0);
            // ApplicationInfo.FLAG_IS_GAME
            if ((appInfo.flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME) {
                log.trace(pkg + " is a game");
                return true;
            }
        } catch (Exception e) {
            log.error(e);
        }
        log.trace(pkg + " is not a game");
        return false;
    }

    public final boolean isOwnPackage(String pkg) {
        return this.appContext.getPackageName().equalsIgnoreCase(pkg);
    }

    /**
     * Returns null on failure, so callers can tell a failed query from an empty one; every caller
     * here then returns null too.
     */
    public static List<ResolveInfo> queryLauncherActivities(PackageManager packageManager, Intent intent) {
        try {
            return packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            log.error("exception happens when queryIntentActivities", e);
            return null;
        }
    }

    /**
     * Lists launcher activities of every other package, games or not, minus the saved ones.
     * removeAll matches by GameApp.equals. Loading the saved list also deletes rows of uninstalled
     * packages.
     */
    public List<GameApp> getLauncherGames() {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> launcherList = queryLauncherActivities(packageManager, intent);
        if (launcherList == null) {
            return null;
        }
        ArrayList<GameApp> apps = new ArrayList();
        Iterator iterator = launcherList.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!this.isOwnPackage(activityInfo.packageName)) {
                GameApp gameApp = new GameApp(activityInfo.packageName, activityInfo.name);
                apps.add(gameApp);
            }
        }
        // apps 去掉已经保存的游戏
        List<GameApp> savedGames = loadSavedGames();
        apps.removeAll(savedGames);
        return apps;
    }

    /**
     * Only pkg's own activities, compared ignoring case, marked selected. Our own package always
     * yields an empty list.
     */
    public List<GameApp> getLauncherGamesByPackage(String pkg) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> launcherList = queryLauncherActivities(packageManager, intent);
        if (launcherList == null) {
            return null;
        }
        ArrayList<GameApp> apps = new ArrayList();

        for (ResolveInfo resolveInfo : launcherList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!this.isOwnPackage(activityInfo.packageName) && pkg.equalsIgnoreCase(activityInfo.packageName)) {
                GameApp gameApp = new GameApp(activityInfo.packageName, activityInfo.name);
                gameApp.setSelected(true);
                apps.add(gameApp);
            }
        }

        return apps;
    }

    /**
     * Only packages flagged as games, with labels loaded. A package with several launcher
     * activities gives several entries.
     */
    public List<GameApp> getInitGames() {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> launcherList = queryLauncherActivities(packageManager, intent);
        if (launcherList == null) {
            return null;
        }
        ArrayList<GameApp> apps = new ArrayList();
        Iterator iterator = launcherList.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!this.isOwnPackage(activityInfo.packageName) && this.isGame(activityInfo.packageName)) {
                GameApp gameApp = new GameApp(activityInfo.packageName, activityInfo.name);
                String label = activityInfo.loadLabel(packageManager).toString();
                gameApp.setLabel(label);
                apps.add(gameApp);
            }
        }
        log.trace("getInitGames size: " + apps.size());
        return apps;
    }

    /**
     * Rows whose package is no longer installed are deleted while reading. A row that throws is
     * reported and skipped, so the rest still load. The cursor is closed on both paths, and a
     * close error is attached to the original as suppressed.
     */
    public List<GameApp> loadSavedGames() {
        List<GameApp> games = new ArrayList<>();
        GameAppCursor cursor = new GameAppCursor(gameDb.queryAllApps());

        try {
            if (cursor.moveToFirst()) {
                do {
                    String pkg = cursor.getPackageName();
                    try {
                        // 已卸载的游戏从数据库中删除
                        if (AppUtils.isPackageInstalled(appContext, pkg)) {
                            GameApp gameApp = cursor.toGameApp();
                            games.add(gameApp);
                        } else {
                            removeGame(pkg);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Throwable error) {
            try {
                cursor.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
        log.trace("load " + games.size() + " games");
        return games;
    }

    // 在背景上画最多 4 个游戏图标，右下角画 logo
    public Bitmap createShortcutIcon(List<GameApp> gameApps) {
        Resources resources = this.appContext.getResources();
        // The copy gives a mutable bitmap, which Canvas needs in order to draw on it.
        Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.bg_zalmenia_shortcut).copy(Bitmap.Config.ARGB_8888, true);
        if (background == null) {
            return null;
        } else {
            int width = background.getWidth();
            int height = background.getHeight();
            Paint paint = new Paint(1);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Canvas canvas = new Canvas(background);
            // When PasswordValidator.isEmpty reports the list empty, no shortcut is returned even
            // though the background was decoded.
            if (PasswordValidator.isEmpty(gameApps)) {
                return null;
            }

            int left;
            Bitmap icon;
            Rect srcRect;
            Rect dstRect;
            // List order fills top-left, top-right, bottom-left and bottom-right. Entries past the
            // fourth are ignored, and an icon that fails to load leaves its slot blank.
            if (gameApps.size() >= 1) {
                icon = AppUtils.drawableToBitmap(this.getAppIcon(gameApps.get(0).getPackageName()));
                if (icon != null) {
                    srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    // Slots span 1/16 to 7/16 or 9/16 to 15/16 of a side; on a 192 px background
                    // the first slot runs from 12 to 84.
                    left = (int) ((double) width * 0.0625D);
                    int top = (int) ((double) height * 0.0625D);
                    int right = (int) ((double) width * 0.4375D);
                    int bottom = (int) ((double) height * 0.4375D);
                    dstRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(icon, srcRect, dstRect, paint);
                }
            }

            if (gameApps.size() >= 2) {
                icon = AppUtils.drawableToBitmap(this.getAppIcon(gameApps.get(1).getPackageName()));
                if (icon != null) {
                    srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    left = (int) ((double) width * 0.5625D);
                    int top = (int) ((double) height * 0.0625D);
                    int right = (int) ((double) width * 0.9375D);
                    int bottom = (int) ((double) height * 0.4375D);
                    dstRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(icon, srcRect, dstRect, paint);
                }
            }

            if (gameApps.size() >= 3) {
                icon = AppUtils.drawableToBitmap(this.getAppIcon(gameApps.get(2).getPackageName()));
                if (icon != null) {
                    srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    left = (int) ((double) width * 0.0625D);
                    int top = (int) ((double) height * 0.5625D);
                    int right = (int) ((double) width * 0.4375D);
                    int bottom = (int) ((double) height * 0.9375D);
                    dstRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(icon, srcRect, dstRect, paint);
                }
            }

            if (gameApps.size() >= 4) {
                icon = AppUtils.drawableToBitmap(this.getAppIcon(gameApps.get(3).getPackageName()));
                if (icon != null) {
                    srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    left = (int) ((double) width * 0.5625D);
                    int top = (int) ((double) height * 0.5625D);
                    int right = (int) ((double) width * 0.9375D);
                    int bottom = (int) ((double) height * 0.9375D);
                    dstRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(icon, srcRect, dstRect, paint);
                }
            }
            icon = BitmapFactory.decodeResource(resources, R.drawable.fg_zalmenia_shortcut_logo);

            Rect logoSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            // The logo fills the bottom-right quarter, from 75% to the edge, e.g. 144 to 192 on
            // 192 px.
            Rect logoDstRect = new Rect((int) ((double) width * 0.75D), (int) ((double) height * 0.75D), width, height);
            canvas.drawBitmap(icon, logoSrcRect, logoDstRect, paint);
            return background;
        }
    }

    public Bitmap createGameIcon(String pkg) {
        Resources resources = this.appContext.getResources();
        Drawable appIcon = this.getAppIcon(pkg);
        Bitmap iconBitmap = AppUtils.drawableToBitmap(appIcon);
        if (iconBitmap == null) {
            return null;
        } else {
            // Copied because Canvas needs a mutable bitmap.
            Bitmap bitmap = iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int iconWidth = bitmap.getWidth();
            int iconHeight = bitmap.getHeight();
            Paint paint = new Paint(1);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Canvas bitmapCanvas = new Canvas(bitmap);
            Bitmap markIcon = BitmapFactory.decodeResource(resources, R.drawable.fg_zalmenia_shortcut_logo).copy(Bitmap.Config.ARGB_8888, true);
            Rect icoRect = new Rect(0, 0, markIcon.getWidth(), markIcon.getHeight());
            // Same bottom-right quarter mark as on the shortcut.
            Rect markRect = new Rect((int) ((double) iconWidth * 0.75D), (int) ((double) iconHeight * 0.75D), iconWidth, iconHeight);
            bitmapCanvas.drawBitmap(markIcon, icoRect, markRect, paint);
            return bitmap;
        }
    }

    public boolean addBoostGame(GameApp app) {
        // A row id of -1 is treated as a failed insert.
        long rowId = this.gameDb.insertApp(app);
        boolean result = rowId != -1L;
        log.trace("==> addBoostGame " + result);
        return result;
    }
}
