/*
 * Holds a transaction-query result read from an xml root through Simple XML; unknown elements are
 * ignored because strict is false. Besides counts and totals, checkOk verifies the returned
 * password: it rebuilds a signed string from the eleven fields other than password, appends the
 * caller's key, and compares the upper-cased MD5 with the received value.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.core.utils.MD5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 查询交易结果
 */
@Root(name = "xml", strict = false)
public class MiyaOrderQueryTradesResponse {
    /**
     * Optional elements left out of the XML stay null here, and checkOk then leaves them out of
     * the signed string.
     */
    @Element(name = "count", required = false)
    private String count;//请求处理笔数
    @Element(name = "password", required = false)
    private String password;//校验密码
    @Element(name = "total_fee", required = false)
    private String total_fee;//  交易总额
    /**
     * is_success and trad_status are the only elements without required=false, so Simple XML fails
     * to read a response lacking either.
     */
    @Element(name = "is_success")
    private String is_success;//交易是否成功 Y/N
    @Element(name = "trad_status")
    private String trad_status;//查询状态  查询成功为：SUCCESS/查询失败为FAIL
    @Element(name = "retotal_fee", required = false)
    private String retotal_fee;//  退款总额
    @Element(name = "billinformation", required = false)
    private String billinformation;//  账单信息
    @Element(name = "recount", required = false)
    private String recount;//退款笔数
    @Element(name = "mdiscount", required = false)
    private String mdiscount;//商户优惠额
    @Element(name = "pdiscount", required = false)
    private String pdiscount;//用户优惠额
    @Element(name = "refund_mdiscount", required = false)
    private String refund_mdiscount;//退商户优惠总额
    @Element(name = "refund_pdiscount", required = false)
    private String refund_pdiscount;//退用户优惠总额

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public String getTrad_status() {
        return trad_status;
    }

    public void setTrad_status(String trad_status) {
        this.trad_status = trad_status;
    }

    public String getRetotal_fee() {
        return retotal_fee;
    }

    public void setRetotal_fee(String retotal_fee) {
        this.retotal_fee = retotal_fee;
    }

    public String getBillinformation() {
        return billinformation;
    }

    public void setBillinformation(String billinformation) {
        this.billinformation = billinformation;
    }

    public String getRecount() {
        return recount;
    }

    public void setRecount(String recount) {
        this.recount = recount;
    }

    public String getMdiscount() {
        return mdiscount;
    }

    public void setMdiscount(String mdiscount) {
        this.mdiscount = mdiscount;
    }

    public String getPdiscount() {
        return pdiscount;
    }

    public void setPdiscount(String pdiscount) {
        this.pdiscount = pdiscount;
    }

    public String getRefund_mdiscount() {
        return refund_mdiscount;
    }

    public void setRefund_mdiscount(String refund_mdiscount) {
        this.refund_mdiscount = refund_mdiscount;
    }

    public String getRefund_pdiscount() {
        return refund_pdiscount;
    }

    public void setRefund_pdiscount(String refund_pdiscount) {
        this.refund_pdiscount = refund_pdiscount;
    }

    /**
     * Returns false at once when CheckUtils.isEmpty reports no password, so a response without one
     * never passes.
     */
    public boolean checkOk(String key) {
        if (CheckUtils.isEmpty(password)) {
            return false;
        }

        // 字母升序
        TreeMap<String, String> map = new TreeMap<>();
        // Keys sort as billinformation, count, is_success, mdiscount, pdiscount, recount,
        // refund_mdiscount, refund_pdiscount, retotal_fee, total_fee, trad_status; password itself
        // is not in the map. E.g. with only count=2, is_success=Y, trad_status=SUCCESS,
        // total_fee=10 and key k, the string is
        // &count=2&is_success=Y&total_fee=10&trad_status=SUCCESS&key=k.
        map.put("count", count);//请求处理笔数
        map.put("total_fee", total_fee);//  交易总额
        map.put("is_success", is_success);//交易是否成功 Y/N
        map.put("trad_status", trad_status);//查询状态  查询成功为：SUCCESS/查询失败为FAIL
        map.put("retotal_fee", retotal_fee);//  退款总额
        map.put("billinformation", billinformation);//  账单信息
        map.put("recount", recount);//退款笔数
        map.put("mdiscount", mdiscount);//商户优惠额
        map.put("pdiscount", pdiscount);//用户优惠额
        map.put("refund_mdiscount", refund_mdiscount);//退商户优惠总额
        map.put("refund_pdiscount", refund_pdiscount);//退用户优惠总额
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null || "".equals(entry.getKey())) {
                continue;
            }
            // A null or empty field drops its whole pair, which is how absent optional elements
            // are left out.
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The key goes last regardless of sort order, as in the request's signature.
        sb.append("&").append("key").append("=").append(key);
        // String equality is case-sensitive and the computed digest is upper-cased, so a received
        // password in lower case does not match.
        return password.equals(MD5Util.MD5(sb.toString()).toUpperCase());
    }

}
