/*
 * Unchecked exception that carries only a message string.
 */
package com.minelin.miya.moblie.component.pay.core.error;

public class MiYaMobilePayNetException extends RuntimeException {

	public MiYaMobilePayNetException(String message) {
		super(message);
	}
}
