// Stand-in for Umeng share (com.umeng.socialize.exception.SocializeException): a share or sign-in error.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
