// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): the error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    /** An I/O failure; the message is the cause's toString(), as in xUtils (names the exception class). */
    public HttpException(Throwable cause) {
        super(cause);
    }

    /** An HTTP status of 300 or more. */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
