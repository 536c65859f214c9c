/*
 * Builds the signed XML request for a transaction query over a date range, serialized through
 * Simple XML as an xml root with request and data children. createRequest reads string values from
 * a parameter map, runs each required one through a not-blank check, fills both nested beans,
 * fixes the platform and service type, and only then calls createPassword. createPassword joins
 * the non-empty fields in ascending key order, appends the caller's key, and stores the
 * upper-cased MD5 of that string in the password field, so changing any field afterwards leaves
 * the password stale.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.core.utils.MD5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 查询交易请求
 */
@Root(name = "xml", strict = false)
public class MiyaOrderQueryTradesRequest {

    /**
     * Serialized as the request child of the xml root; createPassword reads these fields directly,
     * so this must be set before signing.
     */
    @Element(name = "request")
    private RequestBean requestBean;
    /**
     * Serialized as the data child; both dates are part of the signed string as well as the XML.
     */
    @Element(name = "data")
    private DataBean data;

    public RequestBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(RequestBean requestBean) {
        this.requestBean = requestBean;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Header of the request element; every field except password feeds the signature, and password
     * is filled by createPassword rather than by the caller.
     */
    public static class RequestBean {
        @Element(name = "version")
        private String version;//  版本号
        @Element(name = "saasid")
        private String saasid;//  店务云平台ID
        @Element(name = "marketid")
        private String marketid;//  门店ID
        @Element(name = "userid")
        private String userid;
        @Element(name = "cashier")
        private String cashier;
        @Element(name = "paymentplatform")
        private String paymentplatform;//支付平台编号
        /**
         * createPassword signs this field under the same spelling, so renaming the element also
         * changes the signed string.
         */
        @Element(name = "serveicetype")
        private String serveicetype;//C6，交易查询类型
        @Element(name = "password")
        private String password;//校验密码

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getSaasid() {
            return saasid;
        }

        public void setSaasid(String saasid) {
            this.saasid = saasid;
        }

        public String getMarketid() {
            return marketid;
        }

        public void setMarketid(String marketid) {
            this.marketid = marketid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getCashier() {
            return cashier;
        }

        public void setCashier(String cashier) {
            this.cashier = cashier;
        }

        public String getPaymentplatform() {
            return paymentplatform;
        }

        public void setPaymentplatform(String paymentplatform) {
            this.paymentplatform = paymentplatform;
        }

        public String getServeicetype() {
            return serveicetype;
        }

        public void setServeicetype(String serveicetype) {
            this.serveicetype = serveicetype;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class DataBean {
        @Element(name = "begin_date")
        private String begin_date;
        @Element(name = "end_date")
        private String end_date;

        public String getBegin_date() {
            return begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }
    }

    /**
     * Builds a complete, signed request from a map whose values must be Strings; a value of
     * another type makes a cast below throw ClassCastException.
     */
    public static MiyaOrderQueryTradesRequest createRequest(Map<String, Object> params) throws ParamInvalidException {
        if (params == null) {
            throw new ParamInvalidException("params is null");
        }
        String version = (String) params.get("version");
        String saasid = (String) params.get("saasid");
        String marketid = (String) params.get("marketid");
        String userid = (String) params.get("userid");
        String cashier = (String) params.get("cashier");
        String begin_date = (String) params.get("begin_date");
        String end_date = (String) params.get("end_date");
        // The key is used only for signing and is never put into either bean, so it does not
        // appear in the serialized XML.
        String key = (String) params.get("key");

        // Every value, key included, goes through CheckUtils.checkNotBlank with its own message
        // before any bean is built.
        CheckUtils.checkNotBlank(version, "version is missing");
        CheckUtils.checkNotBlank(saasid, "saasid is missing");
        CheckUtils.checkNotBlank(marketid, "marketid is missing");
        CheckUtils.checkNotBlank(userid, "userid is missing");
        CheckUtils.checkNotBlank(cashier, "cashier is missing");
        CheckUtils.checkNotBlank(begin_date, "begin_date is missing");
        CheckUtils.checkNotBlank(end_date, "end_date is missing");
        CheckUtils.checkNotBlank(key, "key is missing");

        MiyaOrderQueryTradesRequest request = new MiyaOrderQueryTradesRequest();
        RequestBean requestBean = new RequestBean();
        requestBean.setVersion(version);
        requestBean.setSaasid(saasid);
        requestBean.setMarketid(marketid);
        requestBean.setUserid(userid);
        requestBean.setCashier(cashier);
        // Not taken from the map: every request built here carries this platform code and the C6
        // query type, and both are included in the signature.
        requestBean.setPaymentplatform("YD");//定死
        requestBean.setServeicetype("C6");//定死
        request.setRequestBean(requestBean);
        DataBean dataBean = new DataBean();
        dataBean.setBegin_date(begin_date);
        dataBean.setEnd_date(end_date);
        request.setData(dataBean);
        // Signing comes last because the password covers every field set above.
        request.createPassword(key);
        return request;
    }

    /**
     * Package-private; requestBean and data must both be set, or the field reads below throw
     * NullPointerException. The TreeMap sorts keys ascending, e.g. values b, c, e, m, YD, s, C6,
     * u, v and key k give
     * &begin_date=b&cashier=c&end_date=e&marketid=m&paymentplatform=YD&saasid=s&serveicetype=C6&userid=u&version=v&key=k.
     */
    void createPassword(String key) {
        // 字母升序
        TreeMap<String, String> map = new TreeMap<>();
        map.put("version", requestBean.version);
        map.put("saasid", requestBean.saasid);
        map.put("marketid", requestBean.marketid);
        map.put("userid", requestBean.userid);
        map.put("cashier", requestBean.cashier);
        map.put("paymentplatform", requestBean.paymentplatform);
        map.put("serveicetype", requestBean.serveicetype);
        map.put("begin_date", data.begin_date);
        map.put("end_date", data.end_date);
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null || "".equals(entry.getKey())) {
                continue;
            }
            // A null or empty value drops its whole name=value pair, so an absent field and an
            // empty one sign the same.
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The key is always appended last, after the sorted pairs, whatever its name would sort
        // to.
        sb.append("&").append("key").append("=").append(key);
        // The digest from MD5Util.MD5 is upper-cased and overwrites any earlier password.
        requestBean.password = MD5Util.MD5(sb.toString()).toUpperCase();
    }


}
