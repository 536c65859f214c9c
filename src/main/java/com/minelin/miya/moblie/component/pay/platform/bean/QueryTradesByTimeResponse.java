/*
 * Summarizes trades and refunds over a period as integer counts and amounts, plus one raw bill
 * string. The static transfer factory builds it from a MiyaOrderQueryTradesResponse, whose values
 * arrive as strings. It passes each numeric value through toInt, so blank or non-numeric text
 * becomes 0, and copies billInformation unchanged. A null source yields null rather than an
 * exception.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;

/**
 * Amount fields are int, so the largest value that fits is 2147483647 fen, about 21.47 million
 * yuan.
 */
public class QueryTradesByTimeResponse {
    /**
     * 交易笔数
     */
    private int tradeCount;
    /**
     * 交易总金额，单位为分
     */
    private int tradeTotalAmount;
    /**
     * 退款笔数
     */
    private int refundCount;
    /**
     * 退款总金额，单位为分
     */
    private int refundTotalAmount;
    /**
     * 交易时的商家优惠金额
     */
    private int merchantDiscount;
    /**
     * 交易时的平台优惠金额
     */
    private int platformDiscount;
    /**
     * 退款时的商家优惠金额
     */
    private int refundMerchantDiscount;
    /**
     * 退款时的平台优惠金额
     */
    private int refundPlatformDiscount;
    /**
     * 订单索引<商户订单号|内部流水号|订单金额|商家优惠金额|平台优惠金额|订单时间..>,订单间用点分割，
     */
    private String billInformation;

    /**
     * The setters assign without checks, so negative or inconsistent totals can be stored
     * directly.
     */
    public int getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public int getTradeTotalAmount() {
        return tradeTotalAmount;
    }

    public void setTradeTotalAmount(int tradeTotalAmount) {
        this.tradeTotalAmount = tradeTotalAmount;
    }


    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public int getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public void setRefundTotalAmount(int refundTotalAmount) {
        this.refundTotalAmount = refundTotalAmount;
    }

    public int getMerchantDiscount() {
        return merchantDiscount;
    }

    public void setMerchantDiscount(int merchantDiscount) {
        this.merchantDiscount = merchantDiscount;
    }

    public int getPlatformDiscount() {
        return platformDiscount;
    }

    public void setPlatformDiscount(int platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    public int getRefundMerchantDiscount() {
        return refundMerchantDiscount;
    }

    public void setRefundMerchantDiscount(int refundMerchantDiscount) {
        this.refundMerchantDiscount = refundMerchantDiscount;
    }

    public int getRefundPlatformDiscount() {
        return refundPlatformDiscount;
    }

    public void setRefundPlatformDiscount(int refundPlatformDiscount) {
        this.refundPlatformDiscount = refundPlatformDiscount;
    }

    /**
     * The bill string is returned as received; splitting it into orders and their fields is left
     * to the caller.
     */
    public String getBillInformation() {
        return billInformation;
    }

    public void setBillInformation(String billInformation) {
        this.billInformation = billInformation;
    }

    public static QueryTradesByTimeResponse transfer(MiyaOrderQueryTradesResponse orderQueryTradesResponse)
    {
        // A null source returns null, so callers of transfer must null-check; PayServiceResponse's
        // factories throw instead.
        if (orderQueryTradesResponse == null)
        {
            return null;
        }

        QueryTradesByTimeResponse response = new QueryTradesByTimeResponse();
        // Each source getter returns a string. For example, a count of "12" becomes 12, while
        // null, "" or any value CheckUtils.isNumeric rejects becomes 0, so a missing value looks
        // the same as a real zero.
        response.tradeCount = toInt(orderQueryTradesResponse.getCount());
        response.tradeTotalAmount = toInt(orderQueryTradesResponse.getTotal_fee());
        response.refundCount = toInt(orderQueryTradesResponse.getRecount());
        response.refundTotalAmount = toInt(orderQueryTradesResponse.getRetotal_fee());
        response.merchantDiscount = toInt(orderQueryTradesResponse.getMdiscount());
        response.platformDiscount = toInt(orderQueryTradesResponse.getPdiscount());
        response.refundMerchantDiscount = toInt(orderQueryTradesResponse.getRefund_mdiscount());
        response.refundPlatformDiscount = toInt(orderQueryTradesResponse.getRefund_pdiscount());
        // billInformation is the only field kept as text, and it is copied without parsing.
        response.billInformation = orderQueryTradesResponse.getBillinformation();
        return response;
    }

    private static int toInt(String value)
    {
        // Empty or non-numeric text maps to 0 instead of throwing, so one bad value does not fail
        // the whole conversion.
        if(CheckUtils.isEmpty(value) || !CheckUtils.isNumeric(value)) {
            return 0;
        }
        // If CheckUtils.isNumeric accepts a value outside int range, such as "3000000000",
        // Integer.parseInt throws NumberFormatException here and transfer fails.
        return Integer.parseInt(value);
    }
}
