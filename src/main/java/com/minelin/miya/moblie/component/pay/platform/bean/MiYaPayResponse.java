/*
 * Maps a payment response XML document onto a serializable bean with the Simple XML framework.
 * Each field is bound to a short element name, C1 through C27 with gaps, and only C1 and C2 must
 * be present; the rest may be absent and stay null. All values are kept as strings, and
 * getTransformCouponMessage is the one method that reshapes a value, splitting the coupon message
 * into its parts.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root element must be named xml; strict = false makes the parser ignore elements with no
 * matching field, such as C16, instead of failing.
 */
@Root(name = "xml", strict = false)
public class MiYaPayResponse extends BaseDO {

    /**
     * Element defaults to required, so a document without C1 or C2 fails to deserialize.
     */
    @Element(name = "C1")
    private String isSuccess; //成功标识

    @Element(name = "C2")
    private String tradStatus; //交易状态

    /**
     * required = false lets this and later elements be missing; the field then stays null and its
     * getter returns null.
     */
    @Element(name = "C3", required = false)
    private String chanelErrorCode; //渠道返回错误码

    @Element(name = "C4", required = false)
    private String chanelErrorMsg; //渠道返回错误描述

    @Element(name = "C5", required = false)
    private String shopTradeNo; //米雅商户订单号

    @Element(name = "C6", required = false)
    private String chanelSerialNumber; //渠道返回交易流水号

    @Element(name = "C7", required = false)
    private String tradPrice; //交易价格

    @Element(name = "C8", required = false)
    private String chanelTag; //渠道标识

    @Element(name = "C9", required = false)
    private String buyerId;//买家id

    @Element(name = "C10", required = false)
    private String couponMessage; //优惠描述

    @Element(name = "C11", required = false)
    private String isWeixinFollow;

    @Element(name = "C12", required = false)
    private String chanelOrderTradeTime;//渠道交易时间

    @Element(name = "C13", required = false)
    private String miyaResponseTime;//米雅返回时间

    @Element(name = "C14", required = false)
    private String miyaOrderDesc;//米雅订单描述

    @Element(name = "C15", required = false)
    private String vipShopTag;//是否为唯品会单

    @Element(name = "C19", required = false)
    private String buyerAccount;

    @Element(name = "C21", required = false)
    private String memberCardNumber;//用户一卡通卡号

    @Element(name = "C23", required = false)
    private String singalGoodCoupon;//单品优惠金额

    @Element(name = "C24", required = false)
    private String platformName;

    @Element(name = "C25", required = false)
    private String aliFundBillList;//支付宝付款信息

    @Element(name = "C27", required = false)
    private String aliVoucherDetailList;//该交易中使用的营销券信息

    /**
     * Binding is by element name, so declaring C26 after C27 does not change how a document is
     * read.
     */
    @Element(name = "C26", required = false)
    private String payQrCode;//付款码

    public String getPayQrCode() {
        return payQrCode;
    }

    public void setPayQrCode(String payQrCode) {
        this.payQrCode = payQrCode;
    }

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
    public String getTradPrice() {
        return tradPrice;
    }
    public void setTradPrice(String tradPrice) {
        this.tradPrice = tradPrice;
    }
    public String getChanelTag() {
        return chanelTag;
    }
    public void setChanelTag(String chanelTag) {
        this.chanelTag = chanelTag;
    }
    public String getBuyerId() {
        return buyerId;
    }
    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }
    public String getCouponMessage() {
        return couponMessage;
    }
    public void setCouponMessage(String couponMessage) {
        this.couponMessage = couponMessage;
    }
    public String getIsWeixinFollow() {
        return isWeixinFollow;
    }
    public void setIsWeixinFollow(String isWeixinFollow) {
        this.isWeixinFollow = isWeixinFollow;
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

    public String getBuyerAccount() {
        return buyerAccount;
    }

    public void setBuyerAccount(String buyerAccount) {
        this.buyerAccount = buyerAccount;
    }

    public String getMemberCardNumber() {
        return memberCardNumber;
    }

    public void setMemberCardNumber(String memberCardNumber) {
        this.memberCardNumber = memberCardNumber;
    }

    public String getSingalGoodCoupon() {
        return singalGoodCoupon;
    }

    public void setSingalGoodCoupon(String singalGoodCoupon) {
        this.singalGoodCoupon = singalGoodCoupon;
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

    public String getAliVoucherDetailList() {
        return aliVoucherDetailList;
    }

    public void setAliVoucherDetailList(String aliVoucherDetailList) {
        this.aliVoucherDetailList = aliVoucherDetailList;
    }

    /**
     * 去掉原优惠信息的首尾字符后按"|"拆分；优惠信息为空或无法截取时返回null
     */
    public String[] getTransformCouponMessage(){
        // A null or empty message returns null before any substring is tried.
        if(couponMessage == null || couponMessage.length() == 0){
            return null;
        }

        String[] returnString = null;
        try {
            // Drops exactly one character from each end, whatever they are: "[a|b|c]" becomes
            // "a|b|c". A one-character message such as "x" asks for substring(1, 0), which throws
            // and is turned into null; a two-character message becomes an empty string.
            String temp = couponMessage.substring(1, couponMessage.length() - 1);
            // The pipe is escaped because split takes a regular expression. Trailing empty parts
            // are dropped: "a|b|c" gives three items, "a||" gives only {"a"}, and an empty string
            // gives one empty item, so callers cannot rely on a fixed length.
            returnString = temp.split("\\|");
        } catch (Exception e){
            return null;
        }
        if(returnString == null){
            return new String[]{"","",""};
        } else {
            return returnString;
        }
    }

}
