/*
 * Lazily builds one shared instance holding a single OkHttpClient and two proxies of Api made from
 * it: one that converts bodies with Gson and one that uses SimpleXml. An init overload picks the
 * logging interceptor, and get falls back to an instance with logging off. Only the first creation
 * counts, so init must run before any get for its logging choice to take effect.
 */
package com.minelin.miya.moblie.component.pay.core.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class MiYaPayMobileApiClient {
	private String baseUrl="http://203.0.113.10/";//服务器地址
	private static final String TAG = "MiYaPayMobileApiClient";
	/**
	 * Set by the first init or get call; later init calls leave it unchanged.
	 */
	private static volatile MiYaPayMobileApiClient api;
	/**
	 * Shared by both proxies, so both use the same timeouts, connection pool and interceptor.
	 */
	private OkHttpClient client;
	private Api gsonService;
	private Api xmlService;

	/**
	 * The client must be assigned before the two proxy builders run, because they read the field.
	 */
	private MiYaPayMobileApiClient(boolean isPrintLog,HttpLoggingInterceptor loggingInterceptor,
								   MiyaHttpLoggingInterceptor miyaHttpLoggingInterceptor){
		client=newClient(isPrintLog, loggingInterceptor, miyaHttpLoggingInterceptor);
		newGsonClient();
		newXmlClient();
	}

	/**
	 * Passes a null HttpLoggingInterceptor so that newClient uses the custom interceptor when one
	 * is given.
	 */
	public static void init(boolean isPrintLog,MiyaHttpLoggingInterceptor miyaHttpLoggingInterceptor){
		if (api == null) {
			api=new MiYaPayMobileApiClient(isPrintLog, null, miyaHttpLoggingInterceptor);
		}
	}

	@Deprecated
	public  static  void init(boolean isPrintLog,HttpLoggingInterceptor loggingInterceptor){
		if(api==null){
			api=new MiYaPayMobileApiClient(isPrintLog, loggingInterceptor, null);
		}
	}

	
	/**
	 * Without a prior init, this creates an instance that logs nothing.
	 */
	public static MiYaPayMobileApiClient get(){
		if(api==null){
			api = new MiYaPayMobileApiClient(false,null,null);
		}
		return api;
	}

	/**
	 * At most one interceptor is added: none when isPrintLog is false, a new body-level
	 * HttpLoggingInterceptor when both arguments are null, otherwise the Miya interceptor, or the
	 * plain one if the Miya one is null.
	 */
	private OkHttpClient newClient(boolean isPrintLog,HttpLoggingInterceptor loggingInterceptor,
								   MiyaHttpLoggingInterceptor miyaHttpLoggingInterceptor){
		OkHttpClient.Builder builder =new OkHttpClient.Builder();
		builder.connectTimeout(NetWorkApiConfig.CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
		builder.readTimeout(NetWorkApiConfig.READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
		if(isPrintLog){
			if (loggingInterceptor == null && miyaHttpLoggingInterceptor == null) {
				loggingInterceptor=new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
				builder.addInterceptor(loggingInterceptor);
			} else {

				if(miyaHttpLoggingInterceptor != null){
					builder.addInterceptor(miyaHttpLoggingInterceptor);
				}else{
					builder.addInterceptor(loggingInterceptor);
				}
			}

		}
		return builder.build();
	}

	private void newGsonClient(){
		Retrofit  retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
        gsonService=retrofit.create(Api.class);
	}

	private  void  newXmlClient(){
		Retrofit retrofit=new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				.addConverterFactory(SimpleXmlConverterFactory.create()).build();
		xmlService=retrofit.create(Api.class);
	}

	/**
	 * Callers choose the proxy that matches the wire format of the endpoint they call.
	 */
	public Api getXmlService() {
		return xmlService;
	}

	public Api getGsonService() {
		return gsonService;
	}
}
