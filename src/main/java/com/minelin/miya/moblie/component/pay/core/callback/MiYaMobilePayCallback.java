/*
 * Declares the single callback a caller implements to receive the MiYaMobilePayResult of an
 * asynchronous call.
 */
package com.minelin.miya.moblie.component.pay.core.callback;

import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;

/**
 * 异步调用结果回调，由调用方实现
 */
public interface MiYaMobilePayCallback {

	void onActionResponse(MiYaMobilePayResult miYaMobilePayResult);
}
