package app.permission.util;

/**
 * 日志工具类
 * 各方法均为空实现，不输出日志
 */
public class AppLogger {
    
    /**
     * 记录信息日志
     * @param tag 日志标签
     * @param message 日志内容
     * @param args 格式化参数
     */
    public static void logInfo(String tag, String message, Object... args) {
    }
    
    /**
     * 记录调试日志
     * @param tag 日志标签
     * @param message 日志内容
     * @param args 格式化参数
     */
    public static void logDebug(String tag, String message, Object... args) {
    }
    
    /**
     * 记录异常日志
     * @param tag 日志标签
     * @param throwable 异常对象
     * @param message 日志内容
     * @param args 格式化参数
     */
    public static void logException(String tag, Throwable throwable, String message, Object... args) {
    }
    
    /**
     * 记录警告日志
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void logWarning(String tag, String message) {
    }
    
    /**
     * 记录详细日志
     * @param tag 日志标签
     * @param message 日志内容
     * @param args 格式化参数
     */
    public static void logVerbose(String tag, String message, Object... args) {
    }
}
