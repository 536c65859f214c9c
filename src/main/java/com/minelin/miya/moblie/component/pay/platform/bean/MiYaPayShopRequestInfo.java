/*
 * Holds a store's request identity (cloud platform ID, store ID, POS number, cashier, version and
 * order number) as strings that callers can read through getters only.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

/**
 * 门店请求信息
 */
public class MiYaPayShopRequestInfo {
    private String saasid;//店务云平台ID
    private String marketid;//门店ID
    private String posId;//POS机号
    private String cashierCode;//收银员
    private String version;//版本号
    private String oderNo;//订单号

    public String getSaasid() {
        return saasid;
    }

    public String getMarketid() {
        return marketid;
    }

    public String getPosId() {
        return posId;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public String getVersion() {
        return version;
    }

    public String getOderNo() {
        return oderNo;
    }
}
