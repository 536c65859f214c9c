/*
 * Hub refund request made of the common base fields plus the tradeNo to refund, the refundAmount
 * and the refundTime. Both the amount and the time are plain strings that are passed on unchecked.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

/**
 * 中间平台退款请求
 */
public class MidHubOrderRefundRequest extends MidHubBaseRequest {
    private String tradeNo;
    /**
     * A string, so no numeric or range check happens in this class.
     */
    private String refundAmount;
    private String refundTime;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
}
