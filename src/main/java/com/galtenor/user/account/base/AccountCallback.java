package com.galtenor.user.account.base;

/**
 * A page's presenter. The page lets it go when it is destroyed; presenters name that step detach
 * or release.
 */
public interface AccountCallback {
    default void detach() {
        release();
    }

    default void release() {
    }
}
