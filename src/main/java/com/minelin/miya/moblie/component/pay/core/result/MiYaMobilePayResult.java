/*
 * Carries the outcome of a payment call: an integer result code, an error message, the platform's
 * PayServiceResponse bean and a string map of extra values. It is a plain mutable bean with no
 * checks, and toString prints every field, quoting only errorMsg.
 */
package com.minelin.miya.moblie.component.pay.core.result;

import com.minelin.miya.moblie.component.pay.platform.bean.PayServiceResponse;

import java.util.Map;

/**
 * 调用结果，resultCode 取值见 ResultBuilder：1 成功，2 等待支付，-1 失败
 */
public class MiYaMobilePayResult {
	/**
	 * A primitive int, so a result whose code was never set reads as 0.
	 */
	private int resultCode;
	private String errorMsg;
	private PayServiceResponse payServiceResponse;
	/**
	 * Stays null unless a setter fills it; no empty map is created by default.
	 */
	private Map<String, String> resultMap;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public PayServiceResponse getPayServiceResponse() {
		return payServiceResponse;
	}

	public void setPayServiceResponse(PayServiceResponse payServiceResponse) {
		this.payServiceResponse = payServiceResponse;
	}

	public Map<String, String> getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map<String, String> resultMap) {
		this.resultMap = resultMap;
	}

	@Override
	public String toString() {
		return "MiYaMobilePayResult{resultCode=" + resultCode + ", errorMsg='" + errorMsg
				+ "', payServiceResponse=" + payServiceResponse + ", resultMap=" + resultMap + '}';
	}
}
