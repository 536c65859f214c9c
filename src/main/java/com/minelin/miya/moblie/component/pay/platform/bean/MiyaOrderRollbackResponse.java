/*
 * Holds the result of cancelling an order, read through Simple XML from an xml root with coded
 * element names; codes with no field here are ignored because strict is false. All values are
 * Strings kept exactly as received, and nothing in this class parses, validates or checks a
 * signature.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 撤销订单结果
 */

@Root(name = "xml", strict = false)
public class MiyaOrderRollbackResponse {
    /**
     * C1 and C2 have no required=false, so reading fails without them; every later element may be
     * absent and leaves its field null.
     */
    @Element(name = "C1")
    private String isSuccess;//true/false 交易成功或失败
    @Element(name = "C2")
    private String tradStatus;//  SUCCESS/FAIL

    @Element(name = "C3", required = false)
    private String chanelErrorCode;// 渠道返回错误码，未必为秒银平台编码
    @Element(name = "C4", required = false)
    private String chanelErrorMsg;// 渠道返回错误信息

    /**
     * C5 and C6 mean the same here as in the refund response, but the codes diverge from C7 on, so
     * field mappings cannot be copied between the two classes.
     */
    @Element(name = "C5", required = false)
    private String shopTradeNo;//秒银平台订单号
    @Element(name = "C6", required = false)
    private String chanelSerialNumber;//  渠道流水号
    @Element(name = "C7", required = false)
    private String chanelTag;// 渠道标记，表示订单所属通道

    @Element(name = "C8", required = false)
    private String chanelOrderTradeTime;// 记录渠道交易时间
    @Element(name = "C9", required = false)
    private String miyaResponseTime;// 秒银响应请求时间
    /**
     * The order amount arrives in C10 here, as a string that callers must convert themselves.
     */
    @Element(name = "C10", required = false)
    private String orderPrice;//  订单金额,单位为元
    /**
     * C11 to C13 have no field and are ignored on read.
     */
    @Element(name = "C14", required = false)
    private String miyaOrderDesc;// 秒银订单描述,渠道原生错误信息
    @Element(name = "C15", required = false)
    private String vipShopTag;//  会员门店标记
    @Element(name = "C21", required = false)
    private String memberCardNumber;//会员卡号
    /**
     * C16 through C23 and anything after C24 are ignored, since strict is false.
     */
    @Element(name = "C24", required = false)
    private String platformName;//交易后产生的平台别名标识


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

    public String getChanelTag() {
        return chanelTag;
    }

    public void setChanelTag(String chanelTag) {
        this.chanelTag = chanelTag;
    }

    public String getChanelOrderTradeTime() {
        return chanelOrderTradeTime;
    }

    public void setChanelOrderTradeTime(String chanelOrderTradeTime) {
        this.chanelOrderTradeTime = chanelOrderTradeTime;
    }

    public String getMiyaResponseTime() {
        return miyaResponseTime;
    }

    public void setMiyaResponseTime(String miyaResponseTime) {
        this.miyaResponseTime = miyaResponseTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getMiyaOrderDesc() {
        return miyaOrderDesc;
    }

    public void setMiyaOrderDesc(String miyaOrderDesc) {
        this.miyaOrderDesc = miyaOrderDesc;
    }

    public String getVipShopTag() {
        return vipShopTag;
    }

    public void setVipShopTag(String vipShopTag) {
        this.vipShopTag = vipShopTag;
    }

    public String getMemberCardNumber() {
        return memberCardNumber;
    }

    public void setMemberCardNumber(String memberCardNumber) {
        this.memberCardNumber = memberCardNumber;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
