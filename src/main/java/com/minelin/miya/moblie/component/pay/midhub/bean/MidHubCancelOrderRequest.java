/*
 * Hub cancel request made of the common base fields plus the tradeNo of the order to cancel.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

/**
 * 中间平台撤销订单请求
 */
public class MidHubCancelOrderRequest extends MidHubBaseRequest {
    private String tradeNo;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
