/*
 * Result of a hub payment: trade number, status code text, status description, amount and pay
 * time, all kept as strings exactly as received.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

/**
 * 中间平台支付结果，tradeStatus：3 支付成功，1 等待支付，0 支付失败
 */
public class MidHubPayResult {
    private String tradeNo;
    /**
     * A string holding the codes listed in the class comment, so compare it as text, such as
     * "1".equals(tradeStatus).
     */
    private String tradeStatus;
    private String payStatDesc;
    /**
     * A string here, while the request sends totalFee as an int.
     */
    private String totalFee;
    private String payTime;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPayStatDesc() {
        return payStatDesc;
    }

    public void setPayStatDesc(String payStatDesc) {
        this.payStatDesc = payStatDesc;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
