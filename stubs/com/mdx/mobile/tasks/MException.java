// Replacement for the mdx app framework (not served): the error a request or a reply handler reports, with a code.
package com.mdx.mobile.tasks;

/**
 * Codes the framework uses: 98 the server could not be reached, 96 the reply is not JSON,
 * 97 a reply handler failed; other codes come from the server or the app.
 */
public class MException extends RuntimeException {

    private final int code;

    public MException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
