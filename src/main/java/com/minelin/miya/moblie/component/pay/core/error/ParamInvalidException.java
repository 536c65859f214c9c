/*
 * Checked exception that CheckUtils throws when a required value is null or blank.
 */
package com.minelin.miya.moblie.component.pay.core.error;

/**
 * 必填参数缺失
 */
public class ParamInvalidException extends Exception {

	public ParamInvalidException(String message) {
		super(message);
	}
}
