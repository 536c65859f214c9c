/*
 * Holds the response carrying a zmid and authInfo pair, read through Simple XML from an xml root
 * with coded elements C1 to C8; other elements are ignored because strict is false. Only C1 and C2
 * are required, and the rest may be absent and then stay null.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取Zmid和AuthInfo
 */

@Root(name = "xml", strict = false)
public class MiyaZimidAndAuthInfoResponse {
    @Element(name = "C1")
    private String isSuccess;//true/false 交易成功或失败
    @Element(name = "C2")
    private String tradStatus;//  SUCCESS/FAIL

    @Element(name = "C3", required = false)
    private String chanelErrorCode;// 渠道返回错误码，未必为秒银平台编码
    @Element(name = "C4", required = false)
    private String chanelErrorMsg;// 渠道返回错误信息

    @Element(name = "C5", required = false)
    private String shopTradeNo;//秒银平台订单号
    @Element(name = "C6", required = false)
    private String chanelSerialNumber;//  渠道流水号
    /**
     * Both pieces of authorization data arrive together in this one String, and splitting it into
     * zmid and authInfo is left to the caller.
     */
    @Element(name = "C7", required = false)
    private String result;//  获取到的授权信息，包含zmid,authInfo
    /**
     * Unlike the refund and rollback responses, C8 here holds the channel tag, so code numbers
     * must be checked separately for each response type.
     */
    @Element(name = "C8", required = false)
    private String chanelTag;// 渠道标记，表示订单所属通道


    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getTradStatus() {
        return tradStatus;
    }

    public void setTradStatus(String tradStatus) {
        this.tradStatus = tradStatus;
    }

    public String getChanelErrorCode() {
        return chanelErrorCode;
    }

    public void setChanelErrorCode(String chanelErrorCode) {
        this.chanelErrorCode = chanelErrorCode;
    }

    public String getChanelErrorMsg() {
        return chanelErrorMsg;
    }

    public void setChanelErrorMsg(String chanelErrorMsg) {
        this.chanelErrorMsg = chanelErrorMsg;
    }

    public String getShopTradeNo() {
        return shopTradeNo;
    }

    public void setShopTradeNo(String shopTradeNo) {
        this.shopTradeNo = shopTradeNo;
    }

    public String getChanelSerialNumber() {
        return chanelSerialNumber;
    }

    public void setChanelSerialNumber(String chanelSerialNumber) {
        this.chanelSerialNumber = chanelSerialNumber;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getChanelTag() {
        return chanelTag;
    }

    public void setChanelTag(String chanelTag) {
        this.chanelTag = chanelTag;
    }
}
