/*
 * Hub order query request made of the common base fields plus the tradeNo to look up.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

/**
 * 中间平台订单查询请求
 */
public class MidHubOrderQueryRequest extends MidHubBaseRequest {
    private String tradeNo;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
