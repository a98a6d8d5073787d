package com.bridetra.alone.ssp.listener;

/**
 * Passed in by the host app to hear how an ad load ends.
 */
public abstract class TimeOutListener {
    /**
     * Set once a success or failure has reached this listener.
     */
    public boolean hadReturned;
    /**
     * Set when a failed load was handed to the RetryListener instead.
     */
    public boolean hadRetry;

    public abstract void onSuccess(String adId);

    /**
     * @param type 1 the ad was closed, 2 the ad was clicked
     */
    public abstract void onClick(int type);

    public abstract void onFailure(int errorCode);
}
