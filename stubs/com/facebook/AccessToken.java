package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: who logged in and which read permissions were
 * granted.
 */
public final class AccessToken {
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
