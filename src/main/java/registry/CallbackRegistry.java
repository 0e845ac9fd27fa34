package registry;

import listeners.ResultCallback;

/** Hands a result callback from the code that starts a screen to the screen itself. */
public final class CallbackRegistry {

    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    private ResultCallback callback;

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void store(ResultCallback callback) {
        this.callback = callback;
    }

    /** Returns the stored callback and forgets it, so the caller is not held after the screen. */
    public synchronized ResultCallback retrieve() {
        ResultCallback stored = callback;
        callback = null;
        return stored;
    }
}
