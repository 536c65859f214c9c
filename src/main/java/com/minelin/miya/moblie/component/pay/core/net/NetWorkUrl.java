/*
 * Relative endpoint paths; with no leading slash, each resolves beneath the Retrofit base URL
 * path.
 */
package com.minelin.miya.moblie.component.pay.core.net;

public interface NetWorkUrl {


    /**
     * 申请zimID
     */
    String REQUESTZIMID = "miya/uid_response.action";

    /**
     * 支付业务请求
     */
    String MIYAPAY = "miya/miyapay_response.action";

    /**
     * 结算业务请求
     */
    String SETTLE = "miya/settle_response.action";

}
