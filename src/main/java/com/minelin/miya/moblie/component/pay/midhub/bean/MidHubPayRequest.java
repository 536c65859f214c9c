/*
 * Hub payment request made of the common base fields plus the auth code, invoice, trade number,
 * amount, action and an optional goods list. When MidHubMapUtils flattens it for signing, the int
 * amount becomes its decimal text and the goods list becomes one JSON string.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

import java.util.List;

/**
 * 中间平台支付请求
 */
public class MidHubPayRequest extends MidHubBaseRequest {
    private String authCode;
    private String invoice;
    private String tradeNo;
    /**
     * A primitive int, so an unset amount reads 0 and cannot exceed Integer.MAX_VALUE; the example
     * passes 100.
     */
    private int totalFee;
    private String payAction;
    /**
     * A List is neither a String, Number nor Boolean, so MidHubMapUtils puts it into the signing
     * map as JSON text; a null list is left out.
     */
    private List<GoodsDetail> goodsDetail;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getPayAction() {
        return payAction;
    }

    public void setPayAction(String payAction) {
        this.payAction = payAction;
    }

    public List<GoodsDetail> getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(List<GoodsDetail> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    /**
     * 商品明细
     */
    public static class GoodsDetail {
        /**
         * The same four string fields as MiYaPayRequest.BuyGoodsDetail.
         */
        private String goodsId;
        private String goodsName;
        private String price;
        private String quantity;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
