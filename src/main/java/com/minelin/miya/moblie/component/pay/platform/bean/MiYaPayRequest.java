/*
 * Simple XML model of a platform pay request. Its root element is named xml, with a request header
 * section and a data section, and each field maps to an element named like the field. strict=false
 * lets elements the class does not declare be skipped when reading. The element names are fixed by
 * the annotations, so renaming a Java field does not change the XML.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 支付请求
 */
@Root(name = "xml", strict = false)
public class MiYaPayRequest {

    /**
     * required defaults to true, so writing fails if request or data is null, and reading fails if
     * either element is missing.
     */
    @Element(name = "request")
    private Request request;

    @Element(name = "data")
    private Data data;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    /**
     * 请求头：A2 店务云平台ID，A3 门店ID，A4 POS机号，A5 收银员，A6 业务类型，A7 版本号，A8 签名，A10 应用标识，A12 子类型
     */
    public static class Request {
        /**
         * Every header element has required=false, so a null field is left out of the written XML
         * and a missing element reads back as null.
         */
        @Element(name = "A2", required = false)
        private String A2;
        @Element(name = "A3", required = false)
        private String A3;
        @Element(name = "A4", required = false)
        private String A4;
        @Element(name = "A5", required = false)
        private String A5;
        @Element(name = "A6", required = false)
        private String A6;
        @Element(name = "A7", required = false)
        private String A7;
        @Element(name = "A8", required = false)
        private String A8;
        @Element(name = "A10", required = false)
        private String A10;
        @Element(name = "A12", required = false)
        private String A12;

        public String getA2() {
            return A2;
        }

        public void setA2(String A2) {
            this.A2 = A2;
        }

        public String getA3() {
            return A3;
        }

        public void setA3(String A3) {
            this.A3 = A3;
        }

        public String getA4() {
            return A4;
        }

        public void setA4(String A4) {
            this.A4 = A4;
        }

        public String getA5() {
            return A5;
        }

        public void setA5(String A5) {
            this.A5 = A5;
        }

        public String getA6() {
            return A6;
        }

        public void setA6(String A6) {
            this.A6 = A6;
        }

        public String getA7() {
            return A7;
        }

        public void setA7(String A7) {
            this.A7 = A7;
        }

        public String getA8() {
            return A8;
        }

        public void setA8(String A8) {
            this.A8 = A8;
        }

        public String getA10() {
            return A10;
        }

        public void setA10(String A10) {
            this.A10 = A10;
        }

        public String getA12() {
            return A12;
        }

        public void setA12(String A12) {
            this.A12 = A12;
        }
    }

    /**
     * 业务数据：B1 订单号，B2 支付码，B3 订单描述，B4 金额，B5 商品明细，B11 openId，B17 开始时间，B18 过期时间，B20 终端参数
     */
    public static class Data {
        /**
         * Data elements are also optional, and all values are strings, so amounts and times are
         * not converted or checked here.
         */
        @Element(name = "B1", required = false)
        private String B1;
        @Element(name = "B2", required = false)
        private String B2;
        @Element(name = "B3", required = false)
        private String B3;
        @Element(name = "B4", required = false)
        private String B4;
        /**
         * Goods details are kept here as one string, because BuyGoodsDetail itself is not bound to
         * XML.
         */
        @Element(name = "B5", required = false)
        private String B5;
        @Element(name = "B11", required = false)
        private String B11;
        @Element(name = "B17", required = false)
        private String B17;
        @Element(name = "B18", required = false)
        private String B18;
        @Element(name = "B20", required = false)
        private String B20;

        public String getB1() {
            return B1;
        }

        public void setB1(String B1) {
            this.B1 = B1;
        }

        public String getB2() {
            return B2;
        }

        public void setB2(String B2) {
            this.B2 = B2;
        }

        public String getB3() {
            return B3;
        }

        public void setB3(String B3) {
            this.B3 = B3;
        }

        public String getB4() {
            return B4;
        }

        public void setB4(String B4) {
            this.B4 = B4;
        }

        public String getB5() {
            return B5;
        }

        public void setB5(String B5) {
            this.B5 = B5;
        }

        public String getB11() {
            return B11;
        }

        public void setB11(String B11) {
            this.B11 = B11;
        }

        public String getB17() {
            return B17;
        }

        public void setB17(String B17) {
            this.B17 = B17;
        }

        public String getB18() {
            return B18;
        }

        public void setB18(String B18) {
            this.B18 = B18;
        }

        public String getB20() {
            return B20;
        }

        public void setB20(String B20) {
            this.B20 = B20;
        }
    }

    /**
     * 商品明细，由 goodsDetail 的 JSON 解析而来
     */
    public static class BuyGoodsDetail {
        /**
         * The class has no Simple XML annotations and is not referenced by Request or Data, so it
         * takes no part in the XML mapping; it only holds parsed goods entries.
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
