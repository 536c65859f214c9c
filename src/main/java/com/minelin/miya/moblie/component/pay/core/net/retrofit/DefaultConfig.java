/*
 * Timeout values in milliseconds and integer status codes; 401 and 404 equal the standard HTTP
 * statuses, while the other codes are distinct values labelled only by their names.
 */
package com.minelin.miya.moblie.component.pay.core.net.retrofit;

public class DefaultConfig {

	public static final int CONNECT_TIMEOUT_MILLIS = 30000;

	public static final int READ_TIMEOUT_MILLIS = 30000;

	public static final int HTTP_UNAUTHORIZED = 401;

	public static final int HTTP_JSONPARES_ERROR = 500;

	public static final int HTTP_NOT_HAVE_NETWORK = 600;
	
	public static final int HTTP_NETWORK_ERROR = 700;
	
	public static final int HTTP_UNKNOWN_ERROR = 800;

    public static final int HTTP_NOT_FOUND_ERROR = 404;

    public static final int SYSTEM_RETURN_ERROR = 0;

}
