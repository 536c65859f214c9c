/*
 * Models the request for a zimId and auth info as an xml-rooted Simple XML document. Its header
 * differs from the other requests: it declares A12 and has no A6. Its data section carries a
 * single B20 string. Callers set a Request and a Data through setters and attach both before the
 * document is written.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取Zimid和AuthInfo请求
 */
@Root(name = "xml", strict = false)
public class MiyaZimidAndAuthInfoRequest {

    /**
     * Both sections keep required=true, so each must be set before writing and present when
     * reading.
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
        @Element(name = "A2", required = false)
        private String A2;
        @Element(name = "A3", required = false)
        private String A3;
        @Element(name = "A4", required = false)
        private String A4;
        @Element(name = "A5", required = false)
        private String A5;
        @Element(name = "A7", required = false)
        private String A7;
        @Element(name = "A8", required = false)
        private String A8;
        /**
         * A12 is declared only on this header. Like the other fields it is optional, so a document
         * without it still parses.
         */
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

        public String getA12() {
            return A12;
        }

        public void setA12(String A12) {
            this.A12 = A12;
        }
    }

    /**
     * 业务数据：B20 metainfo 或 rawdata
     */
    public static class Data {
        /**
         * The same B20 element serves both payloads with no marker of which one it holds, so this
         * class cannot check its content; the caller decides what goes in.
         */
        @Element(name = "B20", required = false)
        private String B20;

        public String getB20() {
            return B20;
        }

        public void setB20(String B20) {
            this.B20 = B20;
        }
    }
}
