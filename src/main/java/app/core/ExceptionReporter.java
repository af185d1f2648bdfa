package app.core;

public class ExceptionReporter {

    public static final ThLogger logger = ThLogger.forClass(ExceptionReporter.class);
    public static volatile ExceptionReporter instance;


    public ExceptionListener listener;


    /**
     * Returns the shared instance.
     */
    public static ExceptionReporter getInstance() {
        if (instance == null) {
            synchronized (ExceptionReporter.class) {
                if (instance == null) {
                    instance = new ExceptionReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Throwables reported before init sets a listener are dropped without a trace.
     */
    public void report(Throwable throwable) {
        if (listener != null) {
            listener.onError(throwable);
        }
    }


    /**
     * Sets the listener once; later calls are ignored and logged.
     */
    public void init(ExceptionListener listener) {
        // A null argument leaves the slot empty, so a later call can still set a listener.
        if ((this.listener) == null) {
            this.listener = listener;
        } else {
            logger.error("Avoid to call init() method multi times");
        }
    }


    public interface ExceptionListener {
        /**
         * Called when an exception occurred.
         */
        void onError(Throwable throwable);
    }
}
