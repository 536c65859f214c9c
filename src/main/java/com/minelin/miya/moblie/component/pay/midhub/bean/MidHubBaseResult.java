/*
 * Generic envelope for hub responses: a success flag, an error code and message, and a data
 * payload whose type the caller picks, such as MidHubPayResult or MidHubOrderRefundResult.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

/**
 * 中间平台返回结果，data 为业务数据
 */
public class MidHubBaseResult<T> {
    /**
     * A primitive boolean, so a response that omits it reads as false.
     */
    private boolean success;
    private String errorCode;
    private String errorMsg;
    /**
     * May be null, for example when success is false; callers check success before using it.
     */
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
