package com.mitevel.intensify.interfaces;

/**
 * Result of an ApiController request: onSuccess with the parsed reply, onFailure otherwise.
 */
public interface OnResponseCallback {
    void onSuccess(Object object);

    void onFailure();
}
