/*
 * Common fields of every payment-hub request, which the cancel, query, refund and pay requests
 * extend. checkBaseParams copies a caller's map into a request. It checks and copies the four
 * required values, copies batchNo, charset and format as given, which is null if absent, and
 * stamps the current time. signType and sign are not touched there and must be set by other code
 * before sending.
 */
package com.minelin.miya.moblie.component.pay.midhub.bean;

import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;

import java.util.Map;

/**
 * 中间平台请求公共参数
 */
public class MidHubBaseRequest {
    private String appId;//应用ID
    private String batchNo;//批次号
    private String charset;//编码
    private String deviceNo;//设备号
    private String format;//数据格式
    /**
     * Required: checkBaseParams rejects a null or whitespace-only token.
     */
    private String token;
    private String signType;//签名类型
    private String version;//接口版本
    private String timestamp;//请求时间戳（毫秒）
    private String sign;//签名

    /**
     * 校验调用方传入的公共参数并设置到请求上；appId、deviceNo、token、version 必填
     */
    public static void checkBaseParams(MidHubBaseRequest request, Map<String, Object> params) throws ParamInvalidException {
        // A null map is rejected before any field is read or set.
        CheckUtils.checkNotNull(params, "params is null");
        // The casts mean a non-String value, such as an Integer, throws ClassCastException instead
        // of ParamInvalidException.
        String appId = (String) params.get("appId");
        String deviceNo = (String) params.get("deviceNo");
        String token = (String) params.get("token");
        String version = (String) params.get("version");
        // All four checks run before any setter, so a failure leaves the request unchanged, and
        // only the first missing value's message is reported.
        CheckUtils.checkNotBlank(appId, "appId is missing");
        CheckUtils.checkNotBlank(deviceNo, "deviceNo is missing");
        CheckUtils.checkNotBlank(token, "token is missing");
        CheckUtils.checkNotBlank(version, "version is missing");
        request.setAppId(appId);
        request.setDeviceNo(deviceNo);
        request.setToken(token);
        request.setVersion(version);
        // The optional values are not checked, so blank strings are copied as they are.
        request.setBatchNo((String) params.get("batchNo"));
        request.setCharset((String) params.get("charset"));
        request.setFormat((String) params.get("format"));
        // The timestamp is taken when the parameters are checked, as a string of epoch
        // milliseconds, not when the request is sent.
        request.setTimestamp(System.currentTimeMillis() + "");
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
