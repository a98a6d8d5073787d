package com.bridetra.alone.ssp.obf;

/**
 * Implemented by the caller to load from another supplier after this one failed.
 */
public interface RetryListener {
    void onRetry(String supplier);
}
