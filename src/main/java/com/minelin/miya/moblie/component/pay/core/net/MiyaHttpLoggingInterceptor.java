/*
 * OkHttp interceptor that writes pay-log lines through PayLogFileUtils. It logs the method, URL
 * and body before sending, and the URL and error message when proceed throws an IOException, which
 * is then rethrown. On success it logs the status code, URL and body before returning the response
 * unchanged.
 */
package com.minelin.miya.moblie.component.pay.core.net;

import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 把每次 HTTP 请求和响应写入支付日志
 */
public class MiyaHttpLoggingInterceptor implements Interceptor {

	/**
	 * peekBody reads at most this many bytes (1 MiB), so a longer body is logged cut short, while
	 * the response body stays unread for the caller.
	 */
	private static final long MAX_BODY_LENGTH = 1024 * 1024;

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String requestBody = "";
		if (request.body() != null) {
			Buffer buffer = new Buffer();
			// The body is copied into a separate buffer and decoded as UTF-8 whatever its content
			// type.
			request.body().writeTo(buffer);
			requestBody = buffer.readUtf8();
		}
		PayLogFileUtils.writeLog("请求：" + request.method() + " " + request.url() + " " + requestBody);
		Response response;
		try {
			// A failure is logged and rethrown, so the caller still sees the original IOException.
			response = chain.proceed(request);
		} catch (IOException e) {
			PayLogFileUtils.writeLog("请求失败：" + request.url() + " " + e.getMessage());
			throw e;
		}
		PayLogFileUtils.writeLog("响应：" + response.code() + " " + request.url() + " "
				+ response.peekBody(MAX_BODY_LENGTH).string());
		return response;
	}
}
