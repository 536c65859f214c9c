/*
 * Holds a refund result read through Simple XML from an xml root whose elements are named by code,
 * C1 through C25 with gaps; because strict is false, codes with no field here are ignored on read.
 * Each field is a plain String kept as received, with no parsing, checking or signature
 * verification in this class. The getters and setters only pass values through.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 退款订单
 */

@Root(name = "xml", strict = false)
public class MiyaOrderRefundResponse {
    /**
     * C1 and C2 are the only required elements; Simple XML fails to read a response without them.
     */
    @Element(name = "C1")
    private String isSuccess;//true/false 交易成功或失败
    /**
     * Kept as text, so status checks are string comparisons.
     */
    @Element(name = "C2")
    private String tradStatus;//  SUCCESS/FAIL

    /**
     * From C3 on every element is optional, and its field stays null when the element is absent.
     */
    @Element(name = "C3", required = false)
    private String chanelErrorCode;// 渠道返回错误码，未必为秒银平台编码
    @Element(name = "C4", required = false)
    private String chanelErrorMsg;// 渠道返回错误信息

    /**
     * Code meanings differ between response types: here C7 is the refund number and C8 an amount,
     * while the rollback response uses C7 for the channel tag and C8 for the channel time.
     */
    @Element(name = "C5", required = false)
    private String shopTradeNo;//订单号
    @Element(name = "C6", required = false)
    private String chanelSerialNumber;//  渠道流水号
    @Element(name = "C7", required = false)
    private String refundOrderNo;//退款交易号
    /**
     * Amounts stay unparsed strings; a caller doing arithmetic must convert them and handle null
     * for a missing element.
     */
    @Element(name = "C8", required = false)
    private String oriOrderPrice;//  原订单金额,单位为元
    @Element(name = "C9", required = false)
    private String refundPrice;//退款金额,单位为元

    @Element(name = "C10", required = false)
    private String chanelTag;// 渠道标记，表示订单所属通道
    /**
     * Both timestamps are kept exactly as sent, with no time format applied.
     */
    @Element(name = "C11", required = false)
    private String chanelOrderTradeTime;// 记录渠道交易时间
    @Element(name = "C12", required = false)
    private String miyaResponseTime;// 秒银响应请求时间
    @Element(name = "C14", required = false)
    private String miyaOrderDesc;// 秒银订单描述,渠道原生错误信息
    @Element(name = "C15", required = false)
    private String vipShopTag;//  会员门店标记
    @Element(name = "C16", required = false)
    private String couponMessage;//  使用优惠汇总
    /**
     * C17 through C20 have no field, so those elements are dropped on read.
     */
    @Element(name = "C21", required = false)
    private String memberCardNumber;//会员卡号
    @Element(name = "C24", required = false)
    private String platformName;//交易后产生的平台别名标识
    /**
     * Whatever the element holds arrives as one String; any list inside it is not split here.
     */
    @Element(name = "C25", required = false)
    private String aliFundBillList;//当渠道为支付宝交易时返回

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

    public String getRefundOrderNo() {
        return refundOrderNo;
    }

    public void setRefundOrderNo(String refundOrderNo) {
        this.refundOrderNo = refundOrderNo;
    }

    public String getOriOrderPrice() {
        return oriOrderPrice;
    }

    public void setOriOrderPrice(String oriOrderPrice) {
        this.oriOrderPrice = oriOrderPrice;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getCouponMessage() {
        return couponMessage;
    }

    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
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

    public String getAliFundBillList() {
        return aliFundBillList;
    }

    public void setAliFundBillList(String aliFundBillList) {
        this.aliFundBillList = aliFundBillList;
    }
}
