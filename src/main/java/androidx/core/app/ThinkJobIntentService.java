package androidx.core.app;

/**
 * Base of the app's JobIntentServices: work is enqueued with JobIntentService.enqueueWork and
 * handled in onHandleWork.
 */
public abstract class ThinkJobIntentService extends JobIntentService {
}
