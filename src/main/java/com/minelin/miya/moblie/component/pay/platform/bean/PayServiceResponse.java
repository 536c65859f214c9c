/*
 * Holds one pay or refund result as plain string fields. Two static factories fill it by copying
 * values from a MiYaPayResponse or a MiyaOrderRefundResponse. The pay factory copies 22 of the 25
 * fields and leaves the three refund fields null. The refund factory copies 18 and leaves seven
 * pay-only fields, such as payQrCode, tradPrice and buyerId, null. Callers read the values through
 * getters, and getTransformCouponMessage splits the stored coupon string into its parts each time
 * it is called.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayException;

/**
 * Every field declared here is a String, amounts and times included, so any parsing or range check
 * on them falls to the caller.
 */
public class PayServiceResponse extends BaseDO{
    /**
     * 判断支付成功或失败 1成功 0失败
     */
    private String isSuccess;
    /**
     * 0为未支付 1为已支付 2支付失败 -1为生成订单失败（以子单为维度）
     */
    private String tradStatus;
    /**
     * 错误编码
     */
    private String chanelErrorCode;
    /**
     * 错误信息
     */
    private String chanelErrorMsg;
    /**
     * 商户单号
     */
    private String shopTradeNo;
    /**
     * 流水号
     */
    private String chanelSerialNumber;
    /**
     * 实际支付金额
     */
    private String tradPrice;
    /**
     * 渠道标识
     */
    private String chanelTag;
    /**
     * 买家ID
     */
    private String buyerId;
    /**
     * 优惠信息<优惠者(V,M,C,F)|折扣方(M,P)|优惠金融(单位分)>
     */
    private String couponMessage;
    /**
     * 是否关注微信，0表示否，1表示是
     */
    private String isWeixinFollow;
    /**
     * 由渠道返回的系统交易时间
     */
    private String chanelOrderTradeTime;
    /**
     * 秘芽响应时间
     */
    private String miyaResponseTime;
    /**
     * 失败描述
     */
    private String miyaOrderDesc;
    /**
     * 唯品会订单标记
     */
    private String vipShopTag;
    /**
     * 支付宝买家账号
     */
    private String buyerAccount;
    /**
     * 会员卡号
     */
    private String memberCardNumber;
    /**
     * 单品优惠信息
     */
    private String signalGoodCoupon;
    /**
     * 平台名称
     */
    private String platformName;
    /**
     * 支付宝资金账单
     */
    private String aliFundBillList;
    /**
     * 支付宝卡券详情
     */
    private String aliVoucherDetailList;
    /**
     * 退款单号
     */
    private String refundOrderNo;
    /**
     * 原有单光金额
     */
    private String oriOrderPrice;
    /**
     * 退款金额
     */
    private String refundPrice;

    /**
     * 返回二维码
     */
    private String payQrCode;

    /**
     * The getters and setters read and write fields directly, with no check or conversion, so a
     * field such as tradStatus can hold any string, not just the codes listed in its comment;
     * calling a setter after a factory overwrites the copied value.
     */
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

    public String getSignalGoodCoupon() {
        return signalGoodCoupon;
    }

    public void setSignalGoodCoupon(String signalGoodCoupon) {
        this.signalGoodCoupon = signalGoodCoupon;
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
    /**
     * 根据响应结果 转换成
     * 折扣来源|折扣方|折扣金额  重新返回
     */
    public String[] getTransformCouponMessage(){
        // Null and empty input both return null rather than an empty array, so callers must
        // null-check before indexing the result.
        if(this.couponMessage==null || this.couponMessage.equals("")){
            return null;
        }

        String returnString[]=null;
        try{
            // Drops the first and last character, which in the documented <source|payer|amount>
            // form are the angle brackets. A one-character value makes substring(1, 0) throw
            // StringIndexOutOfBoundsException, which the catch turns into null. A two-character
            // value such as "<>" becomes "".
            String tempCoupon = this.couponMessage.substring(1, this.couponMessage.length()-1);
            // Splitting on the escaped pipe turns "<V|M|100>" into ["V", "M", "100"]. String.split
            // drops trailing empty strings, so "<V|M|>" gives only two elements and "" gives one
            // empty element; callers cannot assume a length of three.
            returnString = tempCoupon.split("\\|");
        }catch (Exception e){
            // Any exception during trimming or splitting returns null, the same result as for
            // empty input.
            return null;
        }
        if(returnString==null){
            return new String[]{"","",""};
        }
        return returnString;
    }


    /**
     * 统一下单转换结果
     * @param miYaPayResponse1014
     */
    public static PayServiceResponse transformMiyaPayResponse(MiYaPayResponse miYaPayResponse1014){
        // A null source is rejected with MiYaMobilePayException instead of returning null, unlike
        // QueryTradesByTimeResponse.transfer.
        if(miYaPayResponse1014==null){
            throw new MiYaMobilePayException("PayServiceResponse transformMiyaPayResponse MiYaPayResponse1014 is null");
        }
        // Each setter call copies one getter of the source unchanged. refundOrderNo, oriOrderPrice
        // and refundPrice are never set here, so they stay null on a pay result.
        PayServiceResponse response = new PayServiceResponse();
        response.setAliFundBillList(miYaPayResponse1014.getAliFundBillList());
        response.setAliVoucherDetailList(miYaPayResponse1014.getAliVoucherDetailList());
        response.setBuyerAccount(miYaPayResponse1014.getBuyerAccount());
        response.setChanelErrorCode(miYaPayResponse1014.getChanelErrorCode());
        response.setChanelOrderTradeTime(miYaPayResponse1014.getChanelOrderTradeTime());
        response.setChanelSerialNumber(miYaPayResponse1014.getChanelSerialNumber());
        response.setChanelTag(miYaPayResponse1014.getChanelTag());
        response.setChanelErrorMsg(miYaPayResponse1014.getChanelErrorMsg());
        response.setCouponMessage(miYaPayResponse1014.getCouponMessage());
        response.setIsSuccess(miYaPayResponse1014.getIsSuccess());
        response.setIsWeixinFollow(miYaPayResponse1014.getIsWeixinFollow());
        response.setMemberCardNumber(miYaPayResponse1014.getMemberCardNumber());
        response.setMiyaOrderDesc(miYaPayResponse1014.getMiyaOrderDesc());
        response.setMiyaResponseTime(miYaPayResponse1014.getMiyaResponseTime());
        response.setPlatformName(miYaPayResponse1014.getPlatformName());
        response.setShopTradeNo(miYaPayResponse1014.getShopTradeNo());
        // This line pairs setSignalGoodCoupon with the source's getSingalGoodCoupon; renaming
        // either side means checking this pairing.
        response.setSignalGoodCoupon(miYaPayResponse1014.getSingalGoodCoupon());
        response.setTradPrice(miYaPayResponse1014.getTradPrice());
        response.setTradStatus(miYaPayResponse1014.getTradStatus());
        response.setVipShopTag(miYaPayResponse1014.getVipShopTag());
        response.setBuyerId(miYaPayResponse1014.getBuyerId());
        // payQrCode is copied only in this factory; the refund factory leaves it null.
        response.setPayQrCode(miYaPayResponse1014.getPayQrCode());
        return response;
    }
    /**
     * 统一退款下单转换结果
     * @param miyaOrderRefundResponse
     */
    public static PayServiceResponse transformMiyaRefundOrderResponse(MiyaOrderRefundResponse miyaOrderRefundResponse){
        // Null input throws MiYaMobilePayException, as in the pay factory.
        if(miyaOrderRefundResponse==null){
            throw new MiYaMobilePayException("PayServiceResponse transformMiyaPayResponse MiYaPayResponse1014 is null");
        }
        // Only 18 fields are copied here. tradPrice, buyerId, isWeixinFollow, buyerAccount,
        // signalGoodCoupon, aliVoucherDetailList and payQrCode stay null, so code that reads a
        // refund result must not rely on them.
        PayServiceResponse response = new PayServiceResponse();
        response.setAliFundBillList(miyaOrderRefundResponse.getAliFundBillList());
        response.setChanelErrorCode(miyaOrderRefundResponse.getChanelErrorCode());
        response.setChanelOrderTradeTime(miyaOrderRefundResponse.getChanelOrderTradeTime());
        response.setChanelSerialNumber(miyaOrderRefundResponse.getChanelSerialNumber());
        response.setChanelTag(miyaOrderRefundResponse.getChanelTag());
        response.setChanelErrorMsg(miyaOrderRefundResponse.getChanelErrorMsg());
        response.setCouponMessage(miyaOrderRefundResponse.getCouponMessage());
        response.setIsSuccess(miyaOrderRefundResponse.getIsSuccess());
        response.setMemberCardNumber(miyaOrderRefundResponse.getMemberCardNumber());
        response.setMiyaOrderDesc(miyaOrderRefundResponse.getMiyaOrderDesc());
        response.setMiyaResponseTime(miyaOrderRefundResponse.getMiyaResponseTime());
        response.setPlatformName(miyaOrderRefundResponse.getPlatformName());
        response.setShopTradeNo(miyaOrderRefundResponse.getShopTradeNo());
        response.setTradStatus(miyaOrderRefundResponse.getTradStatus());
        response.setVipShopTag(miyaOrderRefundResponse.getVipShopTag());
        // The three refund-specific values, original price, refund number and refund amount, are
        // filled only by this factory.
        response.setOriOrderPrice(miyaOrderRefundResponse.getOriOrderPrice());
        response.setRefundOrderNo(miyaOrderRefundResponse.getRefundOrderNo());
        response.setRefundPrice(miyaOrderRefundResponse.getRefundPrice());
        return response;
    }


}
