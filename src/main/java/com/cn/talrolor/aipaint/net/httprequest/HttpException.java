/*
 * Checked exception whose message is also kept in errMsg; the no-argument form leaves errMsg null.
 */
package com.cn.talrolor.aipaint.net.httprequest;

public class HttpException extends Exception {

    private String errMsg;


    public HttpException() {
    }

    public HttpException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
