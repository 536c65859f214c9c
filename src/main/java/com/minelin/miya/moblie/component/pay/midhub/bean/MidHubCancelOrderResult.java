/*
 * Holds the trade number and cancel status of a cancel-order result as plain strings, with no
 * validation or derived values.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

public class MidHubCancelOrderResult {
    private String tradeNo;
    private String cancelStat;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getCancelStat() {
        return cancelStat;
    }

    public void setCancelStat(String cancelStat) {
        this.cancelStat = cancelStat;
    }
}
