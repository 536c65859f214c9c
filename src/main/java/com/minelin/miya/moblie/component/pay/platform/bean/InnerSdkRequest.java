/*
 * Carries the inputs of one SDK payment or refund call as plain fields. createRequestBean builds
 * an instance from a loosely typed parameter map: it reads every key, checks that seven required
 * values are not blank, then copies all values across and converts useOfflineTag from text to a
 * boolean. The setters do no checking of their own, so an instance built by hand skips those
 * rules.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;

import java.util.Map;

/**
 * SDK请求入参
 * 
 */
public class InnerSdkRequest {
	/**
	 * Required by createRequestBean, along with signKey, saasId, marketId, posId, cashierCode and
	 * version.
	 */
	private String baseUrl;
	private String token;
	private String signKey;// 签名密钥 
	
	/**
	 * Amounts such as payPrice and refundPrice stay as text; nothing here parses or range-checks
	 * them.
	 */
	private String payPrice;
	private String payType;
	private String saasId;
	private String marketId;
	private String posId;
	private String cashierCode;
	private String orderNo;
	private String terminalParams;
	private String payBillShowMessage; // 底单标识
	/**
	 * Stored as given; the JSON is not parsed or validated here.
	 */
	private String goodsDetail; // 商品详细，json
    private String version; // 版本
    private String oriOrderNo;//原订单号 
    private String refundOrderNo;//退款订单号  
    private String refundPrice;//退款金额  
    private String openId;//openId,微信用
    private String wxRawData;// 微信附加数据
    private String aliMetaInfo;// 支付宝MetaInfo
    private String logPath;
    /**
     * Defaults to false; createRequestBean overwrites it only when the map holds a non-null
     * Boolean under this key.
     */
    private boolean needRetryWhenNetworkError = false;
    private String appTag;
	/**
	 * Becomes true only when the map's useOfflineTag text is exactly "true".
	 */
	private boolean useOfflineTag;
	/**
	 * Kept as raw strings, as are expireTime and the other times; no time format is checked.
	 */
	private String startTime;//支付开始时间
    private String expireTime;//订单失效时间
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSaasId() {
		return saasId;
	}

	public void setSaasId(String saasId) {
		this.saasId = saasId;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getCashierCode() {
		return cashierCode;
	}

	public void setCashierCode(String cashierCode) {
		this.cashierCode = cashierCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTerminalParams() {
		return terminalParams;
	}

	public void setTerminalParams(String terminalParams) {
		this.terminalParams = terminalParams;
	}

	/**
	 * @return the payBillShowMessage
	 */
	public String getPayBillShowMessage() {
		return payBillShowMessage;
	}

	/**
	 * @param payBillShowMessage the payBillShowMessage to set
	 */
	public void setPayBillShowMessage(String payBillShowMessage) {
		this.payBillShowMessage = payBillShowMessage;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOriOrderNo() {
		return oriOrderNo;
	}

	public void setOriOrderNo(String oriOrderNo) {
		this.oriOrderNo = oriOrderNo;
	}

	public String getRefundOrderNo() {
		return refundOrderNo;
	}

	public void setRefundOrderNo(String refundOrderNo) {
		this.refundOrderNo = refundOrderNo;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isNeedRetryWhenNetworkError() {
		return needRetryWhenNetworkError;
	}

	public void setNeedRetryWhenNetworkError(boolean needRetryWhenNetworkError) {
		this.needRetryWhenNetworkError = needRetryWhenNetworkError;
	}

	public String getWxRawData() {
		return wxRawData;
	}

	public void setWxRawData(String wxRawData) {
		this.wxRawData = wxRawData;
	}

	/**
	 * @return the aliMetaInfo
	 */
	public String getAliMetaInfo() {
		return aliMetaInfo;
	}

	/**
	 * @param aliMetaInfo the aliMetaInfo to set
	 */
	public void setAliMetaInfo(String aliMetaInfo) {
		this.aliMetaInfo = aliMetaInfo;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getAppTag() {
		return appTag;
	}

	public void setAppTag(String appTag) {
		this.appTag = appTag;
	}

	public boolean isUseOfflineTag() {
		return useOfflineTag;
	}

	public void setUseOfflineTag(boolean useOfflineTag) {
		this.useOfflineTag = useOfflineTag;
	}


	/**
	 * Builds a request from a map whose values must be Strings, except needRetryWhenNetworkError,
	 * which must be a Boolean. Absent keys become null fields. A value of another type throws
	 * ClassCastException during the reads, before any blank check runs.
	 */
	public static InnerSdkRequest createRequestBean(Map<String, Object> params) throws Exception {
		// A null map is rejected up front with ParamInvalidException rather than failing on the
		// first get.
		if (params == null){
			throw new ParamInvalidException("params is null");
		}

		String baseUrl = (String) params.get("baseUrl");
		String token = (String) params.get("token");
		String signKey = (String) params.get("signKey");
		String payPrice = (String) params.get("payPrice");
		String payType = (String) params.get("payType");
		String saasId = (String) params.get("saasId");
		String marketId = (String) params.get("marketId");
		String posId = (String) params.get("posId");
		String cashierCode = (String) params.get("cashierCode");
		String orderNo = (String) params.get("orderNo");
		String terminalParams = (String) params.get("terminalParams");
		String payBillShowMessage = (String) params.get("payBillShowMessage");
		String goodsDetail = (String) params.get("goodsDetail");
		String version = (String) params.get("version");
		String openId = (String) params.get("openId");
		String appTag = (String) params.get("appTag");
		// Read as text, unlike needRetryWhenNetworkError, and turned into a boolean only when the
		// bean is filled.
		String useOfflineTag = (String) params.get("useOfflineTag");
		String startTime=(String) params.get("startTime");
		String expireTime=(String) params.get("expireTime");

		// Absent or null means false; a present value is unboxed from Boolean, so passing the
		// string "true" here throws ClassCastException.
		boolean needRetryWhenNetworkError = false;
		if(params.get("needRetryWhenNetworkError")!= null){
			needRetryWhenNetworkError = (Boolean)params.get("needRetryWhenNetworkError");
		}

		String oriOrderNo = (String) params.get("oriOrderNo");
		String refundOrderNo = (String) params.get("refundOrderNo");
		String refundPrice = (String) params.get("refundPrice");
		String wxRawData = (String) params.get("wxRawData");
		String aliMetaInfo = (String) params.get("aliMetaInfo");
		String logPath = (String) params.get("logPath");

		// These checks run only after every value has been read and cast, each with its own
		// message; token, payPrice, payType and orderNo are not checked here.
		CheckUtils.checkNotBlank(baseUrl, "baseUrl is missing");
		CheckUtils.checkNotBlank(signKey, "signKey is missing");
		CheckUtils.checkNotBlank(saasId, "saasId is missing");
		CheckUtils.checkNotBlank(marketId, "marketId is missing");
		CheckUtils.checkNotBlank(posId, "posId is missing");
		CheckUtils.checkNotBlank(cashierCode, "cashierCode is missing");
		CheckUtils.checkNotBlank(version, "version is missing");


		// The instance is created only after the checks above, so no half-filled bean exists if
		// one of them throws.
		InnerSdkRequest innerSdkRequest = new InnerSdkRequest();
		innerSdkRequest.setBaseUrl(baseUrl);
		innerSdkRequest.setToken(token);
		innerSdkRequest.setPayPrice(payPrice);
		innerSdkRequest.setSignKey(signKey);
		innerSdkRequest.setPayPrice(payPrice);
		innerSdkRequest.setPayType(payType);
		innerSdkRequest.setSaasId(saasId);
		innerSdkRequest.setMarketId(marketId);
		innerSdkRequest.setPosId(posId);
		innerSdkRequest.setCashierCode(cashierCode);
		innerSdkRequest.setOrderNo(orderNo);
		innerSdkRequest.setTerminalParams(terminalParams);
		innerSdkRequest.setPayBillShowMessage(payBillShowMessage);
		innerSdkRequest.setGoodsDetail(goodsDetail);
		innerSdkRequest.setVersion(version);
		innerSdkRequest.setOpenId(openId);
		innerSdkRequest.setNeedRetryWhenNetworkError(needRetryWhenNetworkError);
		innerSdkRequest.setOriOrderNo(oriOrderNo);
		innerSdkRequest.setRefundOrderNo(refundOrderNo);
		innerSdkRequest.setRefundPrice(refundPrice);
		innerSdkRequest.setWxRawData(wxRawData);
		innerSdkRequest.setAliMetaInfo(aliMetaInfo);
		innerSdkRequest.setLogPath(logPath);
		innerSdkRequest.setAppTag(appTag);
		innerSdkRequest.setStartTime(startTime);
		innerSdkRequest.setExpireTime(expireTime);

		// Exact, case-sensitive match: "true" gives true, while "TRUE", "1" or a missing key give
		// false.
		if ("true".equals(useOfflineTag)){
			innerSdkRequest.setUseOfflineTag(true);
		} else {
			innerSdkRequest.setUseOfflineTag(false);
		}

		return innerSdkRequest;
	}
}
