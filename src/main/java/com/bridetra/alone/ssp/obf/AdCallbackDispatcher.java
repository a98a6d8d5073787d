package com.bridetra.alone.ssp.obf;

import com.bridetra.alone.ssp.listener.TimeOutListener;

public class AdCallbackDispatcher {
    private static final AdCallbackDispatcher INSTANCE = new AdCallbackDispatcher();

    public static AdCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Delivers the failure only while nothing has returned to the listener, and marks it returned.
     */
    public void notifyFailure(TimeOutListener listener, int code, int retryType) {
        if (listener != null && !listener.hadReturned) {
            listener.hadReturned = true;
            listener.onFailure(code);
        }
    }
}
