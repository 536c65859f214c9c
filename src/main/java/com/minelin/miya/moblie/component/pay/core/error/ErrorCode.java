/*
 * Lists two payment failure codes, each with a fixed Chinese message that the
 * MiYaMobilePayException(ErrorCode) constructor reads through getMessage.
 */
package com.minelin.miya.moblie.component.pay.core.error;

public enum ErrorCode {
	MIYA_PLANTFORM_QUERY_ORDER_STATE_ERROR("查询订单状态失败"),
	MIYA_PLANTFORM_PAY_FAILED_ERROR("支付失败");

	private final String message;

	ErrorCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
