/*
 * Unchecked payment exception whose message comes either from the caller or from an ErrorCode's
 * message.
 */
package com.minelin.miya.moblie.component.pay.core.error;

public class MiYaMobilePayException extends RuntimeException {

	public MiYaMobilePayException(String message) {
		super(message);
	}

	public MiYaMobilePayException(ErrorCode errorCode) {
		super(errorCode.getMessage());
	}
}
