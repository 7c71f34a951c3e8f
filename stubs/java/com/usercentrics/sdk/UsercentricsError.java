/* Stand-in for Usercentrics' UsercentricsError (com.usercentrics.sdk), which no Maven registry serves. */
package com.usercentrics.sdk;

public class UsercentricsError {
    private final String message;

    public UsercentricsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
