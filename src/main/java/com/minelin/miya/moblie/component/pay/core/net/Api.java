/*
 * Declares the Retrofit POST endpoints for the payment service: pay, zimId request, order-state
 * check, rollback, refund and time-range trade query, plus a second family for the intermediate
 * platform that returns results wrapped in MidHubBaseResult. Each method only builds a Call, so
 * nothing is sent until the caller executes or enqueues it. Methods with a bare @POST take the
 * target through their @Url argument, which Retrofit resolves against the base URL of the instance
 * that created the proxy. The intermediate-platform methods carry absolute URLs in @POST, so the
 * base URL has no effect on them. MiYaPayMobileApiClient builds two proxies of this interface on
 * one HTTP client, one converting bodies with Gson and one with SimpleXml, so the same method
 * sends a different wire format depending on which proxy runs it.
 */
package com.minelin.miya.moblie.component.pay.core.net;

import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubBaseResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubCancelOrderRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubCancelOrderResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderQueryRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderQueryResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderRefundRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderRefundResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubPayRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubPayResult;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderQueryTradesRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderQueryTradesResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRefundRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRefundResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRollbackRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRollbackResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderStateCheckRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaZimidAndAuthInfoRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaZimidAndAuthInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Api {
	/**
	 * 支付业务请求
	 */
	@POST
	Call<MiYaPayResponse> syncStartMiYaPay(@Url String requestUrl, @Body MiYaPayRequest miYaPayRequest);


	/**
	 * 申请zimId
	 */
	@POST
	Call<MiyaZimidAndAuthInfoResponse> syncRequestZimId(@Url String requestUrl,
			@Body MiyaZimidAndAuthInfoRequest miyaZimidAndAuthInfoRequest);


	/**
	 * 检查订单状态请求
	 */
	@POST
	Call<MiYaPayResponse> syncRequestOrderState(@Url String requestUrl,
			@Body MiyaOrderStateCheckRequest miyaOrderStateCheckRequest);


	/**
	 * 撤销订单请求
	 */
	@POST
	Call<MiyaOrderRollbackResponse> syncRequestRollbackOrder(@Url String requestUrl,
			@Body MiyaOrderRollbackRequest miyaOrderRollbackRequest);


	/**
	 * 退款
	 */
	@POST
	Call<MiyaOrderRefundResponse> syncRequestRefundOrder(@Url String requestUrl,
			@Body MiyaOrderRefundRequest miyaOrderRefundRequest);


	/**
	 * 中间平台支付请求
	 */
	@POST("http://cashier.dev.paygateway.example/pay/micropay")
	Call<MidHubBaseResult<MidHubPayResult>> syncStartMidHubPay(@Body MidHubPayRequest midHubPayRequest);


	/**
	 * 中间平台订单状态查询请求
	 */
	@POST("http://cashier.dev.paygateway.example/order/query")
	Call<MidHubBaseResult<MidHubOrderQueryResult>> syncMidHubRequestOrderState(@Body MidHubOrderQueryRequest midHubOrderQueryRequest);

	/**
	 * 中间平台撤销订单请求
	 */
	@POST("http://cashier.dev.paygateway.example/order/reverse")
	Call<MidHubBaseResult<MidHubCancelOrderResult>> syncMidHubRollbackOrder(@Body MidHubCancelOrderRequest midHubCancelOrderRequest);

	/**
	 * 中间平台退款请求
	 */
	@POST("http://cashier.dev.paygateway.example/order/refund")
	Call<MidHubBaseResult<MidHubOrderRefundResult>> syncMidHubRefundOrder(@Body MidHubOrderRefundRequest midHubOrderRefundRequest);



	/**
	 * 根据时间区间查询
	 */
    @POST
	Call<MiyaOrderQueryTradesResponse> syncQueryTradesByTime(@Url String requestUrl,
			@Body MiyaOrderQueryTradesRequest miyaOrderQueryTradesRequest);




}
