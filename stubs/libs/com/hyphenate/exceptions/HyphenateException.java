// Stand-in for the Hyphenate (HuanXin) IM SDK: a failed call with its error code
// (202 wrong password, 203 user exists, 204 no such user, 205 illegal user name).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
