package com.norvalia.model;

// Who wrote a chat message: this user or the other side (stored by name in table OldChat).
public enum UserType {
    /**
     * Renaming a constant breaks rows already stored under the old name.
     */
    SELF, OTHER
}
