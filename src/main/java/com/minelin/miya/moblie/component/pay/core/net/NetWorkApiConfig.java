/*
 * Timeouts in milliseconds that MiYaPayMobileApiClient applies to its OkHttpClient.
 */
package com.minelin.miya.moblie.component.pay.core.net;

public class NetWorkApiConfig {

	public static final int CONNECT_TIMEOUT_MILLIS = 30000;

	public static final int READ_TIMEOUT_MILLIS = 30000;

	private static final String TAG = "NetWorkApiConfig";
}
