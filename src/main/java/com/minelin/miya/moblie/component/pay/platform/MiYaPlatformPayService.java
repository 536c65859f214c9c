/*
 * Builds signed requests for a remote payment service and sends them through a shared Retrofit
 * client: payment start, payment-code generation, order-state queries, rollback, refund,
 * face-identity lookups and a trade-history query. Each public sync method parses the caller's
 * parameter map into an InnerSdkRequest, checks required fields, fills a Request/Data pair, signs
 * the merged field maps with the caller's sign key, and posts to an action path under the caller's
 * base URL. Each async variant runs its sync counterpart on the singleton's small thread pool and
 * reports through the callback. Payment start chains calls: pay, then order-state polling, then a
 * background rollback when polling gives up.
 */
package com.minelin.miya.moblie.component.pay.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.ErrorCode;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayException;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;
import com.minelin.miya.moblie.component.pay.core.net.MiYaPayMobileApiClient;
import com.minelin.miya.moblie.component.pay.core.net.NetWorkUrl;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.core.result.ResultBuilder;
import com.minelin.miya.moblie.component.pay.core.utils.BeanToMapConvertUtils;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.core.utils.MiYaPayUtils;
import com.minelin.miya.moblie.component.pay.platform.bean.InnerSdkRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayShopRequestInfo;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderQueryTradesRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderQueryTradesResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRefundRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRefundResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRollbackRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderRollbackResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaOrderStateCheckRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaZimidAndAuthInfoRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiyaZimidAndAuthInfoResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.PayServiceResponse;
import com.minelin.miya.moblie.component.pay.platform.bean.QueryTradesByTimeResponse;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton, so every caller's async work competes for the same pool threads.
 */
public class MiYaPlatformPayService {
	
	/**
	 * Shared by every async method, including the rollback that payment start queues internally
	 * after polling times out.
	 */
	private ThreadPoolExecutor executor; //线程池

	private static MiYaPlatformPayService miYaPlatformPayService;
	
	/**
	 * Lazily creates the instance; synchronized so concurrent first calls cannot build two
	 * instances and two pools.
	 */
	public synchronized static MiYaPlatformPayService getService() {
		if(miYaPlatformPayService == null) {
			miYaPlatformPayService = new MiYaPlatformPayService();
		}
		return miYaPlatformPayService;
	}
	
	private MiYaPlatformPayService(){
		init();
	}	
	
	private void init() {
		// Three threads and a queue of three: at most three tasks run and three wait, and under
		// the default abort policy a seventh concurrent submission makes execute throw
		// RejectedExecutionException in the caller's thread.
		executor = new ThreadPoolExecutor(3, 3, 180, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(3));
	}
	
	/**
     * 同步开始米雅支付
     * @param params 请求参数，参考文档
     * @throws Exception
     */
    public MiYaMobilePayResult syncStartMiYaPay(final Map<String, Object> params) throws Exception {

        // These checks run before the try below, so a missing field escapes as an exception from
        // this method instead of becoming a failed result.
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        CheckUtils.checkNotBlank(innerSdkRequest.getToken(), "token is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getPayPrice(), "payPrice is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getPayType(), "payType is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(),"orderNo is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getAppTag(), "appTag is missing");

        // Payment, state queries, refunds and rollbacks share this endpoint; A6, where set,
        // selects the action.
        final String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;
        Map<String,String> signMap=new HashMap<String, String>();
        MiYaPayRequest miYaPayRequest = new MiYaPayRequest();
        MiYaPayRequest.Request request = new MiYaPayRequest.Request();
        MiYaPayRequest.Data data = new MiYaPayRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        data.setB1(innerSdkRequest.getOrderNo());
        data.setB2(innerSdkRequest.getToken());
        // Default for B20; pay types 7, 6, 2 and 1 overwrite it below, but only when no bill
        // message is supplied.
        data.setB20("IOT-DEVICE");
        // A10 takes appTag when present, otherwise payType.
        if(CheckUtils.isNotBlank(innerSdkRequest.getAppTag())){
            request.setA10(innerSdkRequest.getAppTag());
        }else if(CheckUtils.isNotBlank(innerSdkRequest.getPayType())){
            request.setA10(innerSdkRequest.getPayType());
        }
        // The per-type branch picks B20 and the B3 description; a caller-supplied bill message
        // replaces B3 and leaves B20 at its default. For example payType "6" requires an openId,
        // which goes to B11, and the token is sent again as B20.
        if(CheckUtils.isEmpty(innerSdkRequest.getPayBillShowMessage())) {
        	if(innerSdkRequest.getPayType().equals("7")){ //支付宝刷脸
        		data.setB20(innerSdkRequest.getTerminalParams());
        		data.setB3("支付宝自助收银刷脸支付");
        	}else if(innerSdkRequest.getPayType().equals("6")){ //微信刷脸
        		CheckUtils.checkNotBlank(innerSdkRequest.getOpenId(), "startMiyaPay startPay openid is null");
        		data.setB11(innerSdkRequest.getOpenId());
                data.setB20(innerSdkRequest.getToken());
        		data.setB3("微信自助收银刷脸支付");
        	}else if(innerSdkRequest.getPayType().equals("2")){ //微信
        		data.setB20(innerSdkRequest.getToken());
        		data.setB3("微信自助收银扫码支付");
        	}else if(innerSdkRequest.getPayType().equals("1")){ //支付宝
        		data.setB20(innerSdkRequest.getTerminalParams());
        		data.setB3("支付宝自助收银扫码支付");
        	}else {
        		data.setB3("自助收银扫码支付");
        	}
        }else {
        	data.setB3(innerSdkRequest.getPayBillShowMessage());
        }
        
        data.setB4(innerSdkRequest.getPayPrice());
        data.setB5(innerSdkRequest.getGoodsDetail());
        miYaPayRequest.setData(data);
        
        // Only the two face-pay types set A6; for any other type A6 stays unset.
        if(innerSdkRequest.getPayType().equals("7")){ //支付宝刷脸
        	request.setA6("I"); //开始支付类型
        }else if(innerSdkRequest.getPayType().equals("6")){ //微信刷脸
        	request.setA6("J");
        }
        
        miYaPayRequest.setRequest(request);
        // Both maps are taken after every field except A8 is set, so the signature covers the
        // final values; a field changed after this point would be sent without matching the sign.
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        
        miYaPayRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));
        MiYaPayResponse miYaPayResponse;
        try {
        	// Retry mode resends the same signed request up to 12 times; otherwise one attempt is
        	// made. Either path throws when no usable body arrives, and the catch at the end turns
        	// that into a failed result.
        	if(innerSdkRequest.isNeedRetryWhenNetworkError()) { //需要网络重试
        		miYaPayResponse = syncPayWithRetry(requestUrl,miYaPayRequest);
        	}else { //不需要
        		miYaPayResponse = syncPay(requestUrl,miYaPayRequest);
        	}

            // A reply counts as paid only when both the call status is SUCCESS and the trade
            // status is PAYSUCCESS.
            if(miYaPayResponse.getIsSuccess().equals("SUCCESS") && miYaPayResponse.getTradStatus().equals("PAYSUCCESS")){ //支付成功
                return ResultBuilder.returnSyncSuccessResponse(PayServiceResponse.transformMiyaPayResponse(miYaPayResponse));
            }else if(miYaPayResponse.getIsSuccess().equals("SUCCESS") && miYaPayResponse.getTradStatus().equals("PAYWAIT")){ 
                //得到响应后为进行中的处理，查单60秒
                int num = 0;
                // Polls for up to 12 rounds, sleeping 5 seconds after each PAYWAIT or thrown
                // query, so about 12 × 5 = 60 seconds of waiting plus request time before giving
                // up.
                while(num<12){
                    try {

                        // A freshly signed state query is built each round from the same order
                        // number and key.
                        MiYaPayResponse queryOrderResponse = syncCheckOrderState(requestUrl,createOrderStateCheckRequest(innerSdkRequest));
                        if(queryOrderResponse.getIsSuccess().equals("SUCCESS") && queryOrderResponse.getTradStatus().equals("PAYWAIT")){
                            Thread.sleep(5 * 1000);
                            num++;
                        }else if(queryOrderResponse.getIsSuccess().equals("SUCCESS") && queryOrderResponse.getTradStatus().equals("PAYSUCCESS")){
                        	  return ResultBuilder.returnSyncSuccessResponse(PayServiceResponse.transformMiyaPayResponse(queryOrderResponse));
                        }else{ //返回业务错误信息
                        	// The channel message is preferred, falling back to the channel code
                        	// when the message is empty.
                        	String message = CheckUtils.isEmpty(queryOrderResponse.getChanelErrorMsg()) ? queryOrderResponse.getChanelErrorCode() : queryOrderResponse.getChanelErrorMsg();
                        	return ResultBuilder.returnSyncFailedResponse(message);
                        }
                    }catch (Throwable e){
                        Thread.sleep(5 * 1000);
                        num++;
                    }
                }
                //请求支付撤销
                asyncRequestRollbackOrder(innerSdkRequest,null);
                // Just before this, a rollback for the order is queued on the pool with no
                // callback, so its outcome is not reported and this failure is returned without
                // waiting for it.
                return ResultBuilder.returnSyncFailedResponse(
                		ErrorCode.MIYA_PLANTFORM_QUERY_ORDER_STATE_ERROR.getMessage());
            }else{ //支付失败，查单
                // A non-success pay reply is checked once against the order state, so a payment
                // that went through despite an error reply is still reported as paid; this query
                // is not retried, and if it throws the catch below handles it.
                MiYaPayResponse queryOrderResponse = syncCheckOrderState(requestUrl,createOrderStateCheckRequest(innerSdkRequest));
                if(queryOrderResponse.getIsSuccess().equals("SUCCESS") && queryOrderResponse.getTradStatus().equals("PAYSUCCESS")){
                	return ResultBuilder.returnSyncSuccessResponse(PayServiceResponse.transformMiyaPayResponse(queryOrderResponse));
                }else{ //返回业务错误信息
                	// The failure text comes from the original pay reply, not from the state
                	// query.
                	String message = CheckUtils.isEmpty(miYaPayResponse.getChanelErrorMsg()) ? miYaPayResponse.getChanelErrorCode() : miYaPayResponse.getChanelErrorMsg();
                	return ResultBuilder.returnSyncFailedResponse(message);
                }
            }
        }
        catch (Exception e){
        	// Every exception inside the try, including network errors, interrupted sleeps and
        	// failed queries, becomes a failed result carrying its localized message.
        	return ResultBuilder.returnSyncFailedResponse(e.getLocalizedMessage()); //支付请求失败
        }
    }
    
    /**
     * 异步开始米雅支付
     * @param params 参数文档参考
     * @param miYaMobilePayCallback  回调接口
     */
    public void asyncStartMiYaPay(final Map<String, Object> params,final MiYaMobilePayCallback miYaMobilePayCallback){
        // Runs the sync flow on the pool, so the callback fires on a worker thread, possibly after
        // the full 60-second polling window.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MiYaMobilePayResult miYaMobilePayResult = null;
                try {
                    miYaMobilePayResult = syncStartMiYaPay(params);
                    if(miYaMobilePayResult==null){
                        ResultBuilder.returnFailedResponse("支付失败！",miYaMobilePayCallback);
                        return;
                    }
                    // Only result code 1 is forwarded as success with the pay response; any other
                    // code is reported with the result's error message.
                    if(miYaMobilePayResult.getResultCode() == ResultBuilder.SUCCESS){
                        ResultBuilder.returnSuccessResponse(miYaMobilePayResult.getPayServiceResponse(),miYaMobilePayCallback);
                    }else{
                        ResultBuilder.returnFailedResponse(miYaMobilePayResult.getErrorMsg(),miYaMobilePayCallback);
                    }
                }catch (Throwable e){
                    // Catching Throwable means even an Error from the payment flow reaches the
                    // callback as a failure message.
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);

                }
            }
        });
    }
    
    /**
     * 同步通过OrderId查询订单状态
     * 
     * @param params 请参考文档
     * @return MiYaMobilePayResult 服务响应
     * @throws Exception
     */
    public MiYaMobilePayResult syncRequestOrderStateByOrderId(Map<String, Object> params) throws Exception {

        // Unlike payment start, only orderNo is required here.
        final InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        final String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(),"orderNo is missing");
        Map<String,String> signMap=new HashMap<String, String>();
        MiyaOrderStateCheckRequest miyaOrderStateRequest = new MiyaOrderStateCheckRequest();
        MiyaOrderStateCheckRequest.Request request = new MiyaOrderStateCheckRequest.Request();
        MiyaOrderStateCheckRequest.Data data = new MiyaOrderStateCheckRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        data.setB1(innerSdkRequest.getOrderNo());
        // A6 "B" selects the state query, the same request createOrderStateCheckRequest builds for
        // polling.
        request.setA6("B");	//设置查询订单状态
        miyaOrderStateRequest.setData(data);
        miyaOrderStateRequest.setRequest(request);
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        miyaOrderStateRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));

        try {

            MiYaPayResponse miYaPayResponse = syncCheckOrderState(requestUrl,miyaOrderStateRequest);
            MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
            // Maps the reply to result codes: 1 for PAYSUCCESS, 2 for PAYWAIT, and -1 for anything
            // else, including a non-SUCCESS call status; the transformed response is attached in
            // every case.
            if(miYaPayResponse.getIsSuccess().equals("SUCCESS") && miYaPayResponse.getTradStatus().equals("PAYSUCCESS")){
            	miYaMobilePayResult.setResultCode(ResultBuilder.SUCCESS);
            }else if(miYaPayResponse.getIsSuccess().equals("SUCCESS") && miYaPayResponse.getTradStatus().equals("PAYWAIT")){
            	miYaMobilePayResult.setResultCode(ResultBuilder.PAY_WATT);
            }else{
            	miYaMobilePayResult.setResultCode(ResultBuilder.FAILED);
            }
            miYaMobilePayResult.setPayServiceResponse(PayServiceResponse.transformMiyaPayResponse(miYaPayResponse));
            return miYaMobilePayResult;
        }catch (Exception e){
            // Errors here are thrown as MiYaMobilePayNetException carrying the original message,
            // not returned as a failed result, so callers must handle both a -1 result and an
            // exception.
            throw new MiYaMobilePayNetException(e.getMessage());
        }
    }
    
    /**
     * 异步通过OrderId查询订单状态
     * 
     * @param params 请参考文档
     * @param miYaMobilePayCallback 回调接口
     */
    public void asyncRequestOrderStateByOrderId(final Map<String, Object> params,final MiYaMobilePayCallback miYaMobilePayCallback){
        // The callback receives the result unchanged, including codes 2 and -1; only thrown errors
        // go through ResultBuilder's failure path.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MiYaMobilePayResult miYaMobilePayResult = null;
                try {
                    miYaMobilePayResult = syncRequestOrderStateByOrderId(params);
                    // With a null callback the result is dropped.
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Throwable e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }
            }
        });
    }

    /**
     * 同步撤销订单
     * 
     * @param params 请参考文档
     * @return MiYaMobilePayResult 服务响应
     * @throws Exception
     */
    public MiYaMobilePayResult syncRequestRollbackOrder(Map<String, Object> params) throws Exception {

        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        // A6 "E" below requests the rollback on the shared payment endpoint.
        String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(),"orderNo is missing");
        Map<String,String> signMap=new HashMap<String, String>();
        // The rollback wrapper carries the state-check Request and Data types; only A6 differs
        // from a state query.
        MiyaOrderRollbackRequest miyaOrderRollbackRequest = new MiyaOrderRollbackRequest();
        MiyaOrderStateCheckRequest.Request request = new MiyaOrderStateCheckRequest.Request();
        MiyaOrderStateCheckRequest.Data data = new MiyaOrderStateCheckRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        data.setB1(innerSdkRequest.getOrderNo());
        request.setA6("E");	//撤销订单
        miyaOrderRollbackRequest.setData(data);
        miyaOrderRollbackRequest.setRequest(request);
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        miyaOrderRollbackRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));

        // No try here: network failures from syncRollbackOrder propagate to the caller, and the
        // async wrapper converts them into a failure callback.
        MiyaOrderRollbackResponse miyaOrderRollbackResponse = syncRollbackOrder(requestUrl,miyaOrderRollbackRequest);
        // Only CANCELSUCCESS counts; the failure result carries the channel message with no
        // fallback to the channel code.
        if(miyaOrderRollbackResponse.getIsSuccess().equals("SUCCESS") && miyaOrderRollbackResponse.getTradStatus().equals("CANCELSUCCESS")){
            return ResultBuilder.returnSyncSuccessResponse();
        }else{
        	return ResultBuilder.returnSyncFailedResponse(miyaOrderRollbackResponse.getChanelErrorMsg());
        }

    }

    /**
     * 异步撤销订单
     * 
     * @param params 请参考文档
     * @param miYaMobilePayCallback 回调接口
     * @throws Exception
     */
    public void asyncRequestRollbackOrder(final Map<String, Object> params, final MiYaMobilePayCallback miYaMobilePayCallback) throws Exception {
        // Errors from the rollback are caught inside the task; only a rejected submission can
        // escape to the caller.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult  = syncRequestRollbackOrder(params);
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Throwable e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }
            }
        });
    }

   /**
    * 同步退款通过OrderId
    * 
    * @param params 请参考文档
    * @return MiYaMobilePayResult 服务响应
    * @throws Exception
    */
    public MiYaMobilePayResult syncRequestRefundOrderByOrderId(Map<String, Object> params) throws Exception {

        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        // These checks run before the try, so missing refund fields escape as exceptions; their
        // messages are just the field names.
        CheckUtils.checkNotBlank(innerSdkRequest.getOriOrderNo(),"oriOrderNo");
        CheckUtils.checkNotBlank(innerSdkRequest.getRefundOrderNo(),"refundOrderNo");
        CheckUtils.checkNotBlank(innerSdkRequest.getRefundPrice(),"refundPrice");
        try {
            String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;

            Map<String, String> signMap=new HashMap<String, String>();
            MiyaOrderRefundRequest miyaOrderRefundRequest=new MiyaOrderRefundRequest();
            MiyaOrderRefundRequest.Request request=new MiyaOrderRefundRequest.Request();
            MiyaOrderRefundRequest.Data data=new MiyaOrderRefundRequest.Data();

            request.setA2(innerSdkRequest.getSaasId());
            request.setA3(innerSdkRequest.getMarketId());
            request.setA4(innerSdkRequest.getPosId());
            request.setA5(innerSdkRequest.getCashierCode());
            request.setA7(innerSdkRequest.getVersion());
            // B1 names the order being refunded, B2 the new refund order number, and B4 the
            // amount.
            data.setB1(innerSdkRequest.getOriOrderNo());
            data.setB2(innerSdkRequest.getRefundOrderNo());
            data.setB4(innerSdkRequest.getRefundPrice());
            // B5 is set only for a non-empty goods detail; otherwise it is left unset.
            if(CheckUtils.isNotEmpty(innerSdkRequest.getGoodsDetail())) {
            	data.setB5(innerSdkRequest.getGoodsDetail());
            }
            request.setA6("C");	//设置退款
            miyaOrderRefundRequest.setData(data);
            miyaOrderRefundRequest.setRequest(request);
            signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
            signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
            miyaOrderRefundRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));

            MiyaOrderRefundResponse miyaOrderRefundResponse = syncRefundOrder(requestUrl,miyaOrderRefundRequest);
            // Only REFUNDSUCCESS counts as success; the result then carries the refund reply
            // transformed by PayServiceResponse.
            if(miyaOrderRefundResponse.getIsSuccess().equals("SUCCESS") && miyaOrderRefundResponse.getTradStatus().equals("REFUNDSUCCESS")){
            	return ResultBuilder.returnSyncSuccessResponse(PayServiceResponse.transformMiyaRefundOrderResponse(miyaOrderRefundResponse));
            }else{
            	return ResultBuilder.returnSyncFailedResponse(miyaOrderRefundResponse.getChanelErrorMsg());
            }

        }catch (Exception e){
        	// Errors inside the try, network failures included, become a failed result rather than
        	// an exception.
        	return ResultBuilder.returnSyncFailedResponse(e.getMessage());
        	
        }
    }

    /**
     * 异步退款通过OrderId
     * 
     * @param params 请参考文档
     * @param miYaMobilePayCallback 回调接口
     */
    public void asyncRequestRefundOrderByOrderId(final Map<String, Object> params,final MiYaMobilePayCallback miYaMobilePayCallback){
        // Catches Exception only, so an Error thrown by the refund ends the task without a
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult  = syncRequestRefundOrderByOrderId(params);
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Exception e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }

            }
        });
    }
    
    /**
     * 同步获取支付宝ZimId
     * 
     * @param params 请参考文档
     * @return miYaMobilePayResult  支付服务返回信息
     */
    public MiYaMobilePayResult syncRequestZolozZimid(Map<String, Object> params) throws Exception{

        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        // Identity lookups use a separate endpoint from payments, and A12 rather than A6 selects
        // the operation.
        String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.REQUESTZIMID;

        CheckUtils.checkNotBlank(innerSdkRequest.getAliMetaInfo(), "metainfo is missing");

        Map<String,String> signMap=new HashMap<String, String>();
        MiyaZimidAndAuthInfoRequest miyaZimidRequest=new MiyaZimidAndAuthInfoRequest();
        MiyaZimidAndAuthInfoRequest.Request request=new MiyaZimidAndAuthInfoRequest.Request();
        MiyaZimidAndAuthInfoRequest.Data data=new MiyaZimidAndAuthInfoRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        request.setA12("D");	//设置获取zimId标志
        data.setB20(innerSdkRequest.getAliMetaInfo());

        // The maps are taken after every field but A8 is set; attaching the pair to the wrapper
        // afterwards does not change the signed values.
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));

        miyaZimidRequest.setData(data);
        miyaZimidRequest.setRequest(request);
        miyaZimidRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));


        Call<MiyaZimidAndAuthInfoResponse> call = MiYaPayMobileApiClient.get().getXmlService().
                syncRequestZimId(requestUrl, miyaZimidRequest);
        // execute sits outside the try, so an IOException from the call escapes this method as an
        // exception instead of a failed result.
        Response<MiyaZimidAndAuthInfoResponse> response = call.execute();
        String errorMsg = "";
        try{
            // Accepts a trade status of SUCCESS or PAYSUCCESS; any other status, a non-SUCCESS
            // call status or a null body is a failure. With a null body, the error-field reads
            // below throw, and the catch returns the plain failure text.
            if(response.body()==null || !response.body().getIsSuccess().equals("SUCCESS") || !(response.body().getTradStatus().equals("SUCCESS") || response.body().getTradStatus().equals("PAYSUCCESS"))){
                errorMsg = response.body().getChanelErrorMsg();
                // An empty channel message falls back to the channel code, which is then wrapped
                // in parentheses after the failure text.
                if(errorMsg==null || errorMsg.equals("")){ //把错误返回给客户
                    errorMsg = response.body().getChanelErrorCode();
                }
                
                return ResultBuilder.returnSyncFailedResponse("获取Zimid失败!" + "(" + errorMsg + ")");
            }

            // The result field holds a JSON string; only zimId and zimInitClientData are copied
            // out, and a missing key puts null in the map.
            JSONObject responseObj = JSON.parseObject(response.body().getResult());
            String zimId = responseObj.getString("zimId");
            String zimInitClientData = responseObj.getString("zimInitClientData");
            // Capacity 2 with load factor 1 holds exactly the two entries without resizing.
            Map<String,String> resultMap = new HashMap<String,String>(2,1);
            resultMap.put("zimId", zimId);
            resultMap.put("zimInitClientData", zimInitClientData);
            return ResultBuilder.returnSyncSuccessResponse(resultMap);
        }catch (Exception e){
        	 // A MiYaMobilePayException keeps its own details in the failed result; any other
        	 // exception, such as a JSON parse error, gets the generic message.
        	 if(e instanceof MiYaMobilePayException){
 		    	return ResultBuilder.returnSyncFailedResponse(e);
 			}   
        	 
        	 return  ResultBuilder.returnSyncFailedResponse("获取Zimid失败!");
        }
    }

    /**
     * 异步获取支付宝ZimId
     * 
     * @param params 请参考文档
     * @param miYaMobilePayCallback  回调接口信息
     */
    public void asyncRequestZolozZimid(final Map<String, Object> params,final MiYaMobilePayCallback miYaMobilePayCallback){
        // As in the refund wrapper, only Exception is caught, so an Error ends the task without a
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                     MiYaMobilePayResult  miYaMobilePayResult =  syncRequestZolozZimid(params);
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Exception e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }

            }
        });
    }

   /**
    * 同步获取微信AuthInfo
    * 
    * @param params 请参考文档
    * @return miYaMobilePayResult 支付服务返回的信息
    * @throws Exception
    */
    public MiYaMobilePayResult syncRequestWxAuthInfo(Map<String, Object> params) throws Exception{

        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        // WeChat auth uses the same uid endpoint and request type as the Zimid lookup, with A12
        // "1" and the raw data in B20.
        CheckUtils.checkNotBlank(innerSdkRequest.getWxRawData(), "metainfo is missing");
        String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.REQUESTZIMID;

        Map<String,String> signMap=new HashMap<String, String>();
        MiyaZimidAndAuthInfoRequest miyaAuthInfoRequest=new MiyaZimidAndAuthInfoRequest();
        MiyaZimidAndAuthInfoRequest.Request request=new MiyaZimidAndAuthInfoRequest.Request();
        MiyaZimidAndAuthInfoRequest.Data data=new MiyaZimidAndAuthInfoRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        request.setA12("1");	//设置获取微信AuthInfo信息标志
        data.setB20(innerSdkRequest.getWxRawData());

        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));

        miyaAuthInfoRequest.setData(data);
        miyaAuthInfoRequest.setRequest(request);
        miyaAuthInfoRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));


        Call<MiyaZimidAndAuthInfoResponse> call = MiYaPayMobileApiClient.get().getXmlService().
                syncRequestZimId(requestUrl, miyaAuthInfoRequest);
        // Failures here are thrown, not returned: a null response or body and any non-SUCCESS
        // status raise MiYaMobilePayException, and an IOException from execute also escapes.
        Response<MiyaZimidAndAuthInfoResponse> response = call.execute();

        if(response==null || response.body()==null){
        	throw new  MiYaMobilePayException("获取AuthInfo失败!");
        }

        // Unlike the Zimid lookup, only a trade status of SUCCESS is accepted here.
        if(!response.body().getIsSuccess().equals("SUCCESS") || !response.body().getTradStatus().equals("SUCCESS") ){
            String errorMsg = response.body().getChanelErrorMsg();
            if(errorMsg==null || errorMsg.equals("")){ //把错误返回给客户
                errorMsg = response.body().getChanelErrorCode();
            }
            errorMsg = "获取微信AuthInfo失败!（" + errorMsg + ")";
            throw new  MiYaMobilePayException(errorMsg);
        }
        // The raw result string is returned unparsed under wxAuthInfo; capacity 1 with load factor
        // 1 fits the single entry.
        Map<String,String> returnMap = new HashMap<String,String>(1,1);
        returnMap.put("wxAuthInfo", response.body().getResult());
        return ResultBuilder.returnSyncSuccessResponse(returnMap);
    }

    /**
     * 异步获取微信AuthInfo
     * 
     * @param params 请参考文档
     * @param miYaMobilePayCallback  回调接口信息
     */
    public void asyncRequestWxAuthInfo(final Map<String, Object> params,final MiYaMobilePayCallback miYaMobilePayCallback){
        // Exceptions thrown by the sync call, such as the MiYaMobilePayException above, become
        // failure callbacks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MiYaMobilePayResult miYaMobilePayResult;
                try {
                    miYaMobilePayResult = syncRequestWxAuthInfo(params);
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Exception e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }

            }
        });
    }

    /*
    同步调用底层支付请求
     */
    private MiYaPayResponse syncPay(String requestUrl,MiYaPayRequest miYaPayRequest){
        // Single attempt with no retry. MiYaMobilePayNetException is unchecked, since this method
        // throws it with no throws clause.
        Call<MiYaPayResponse> payCall = MiYaPayMobileApiClient.get().getXmlService().
                syncStartMiYaPay(requestUrl,miYaPayRequest);
        try {
            Response<MiYaPayResponse> response = payCall.execute();
            // A null response, a non-2xx status and an empty body all count as a network failure.
            if(response == null || !response.isSuccessful() || response.body()==null){
                //网络故障
            	throw new  MiYaMobilePayNetException("支付失败:"+response.message());
            }
            return response.body();
        } catch (Exception e) {
        	// This catch also receives the exception thrown just above, so that case is rewrapped
        	// and its message carries the prefix twice.
        	throw new  MiYaMobilePayNetException("支付失败:"+e.getMessage());
        }
    }
    
    /*
   同步调用底层支付请求，失败时重试
     */
    private MiYaPayResponse syncPayWithRetry(String requestUrl,MiYaPayRequest miYaPayRequest) throws InterruptedException{
        // Twelve attempts with a 5-second sleep after each failure, including the last, so an
        // unreachable server blocks the caller for about 12 × 5 = 60 seconds plus request time
        // before the exception below.
        final int RETRY_TIME = 12;
        int num = 0;
        while(num < RETRY_TIME){
            try {
                // A new Call is built each round because a Retrofit Call can be executed only
                // once; the same signed request is resent.
                Call<MiYaPayResponse> payCall = MiYaPayMobileApiClient.get().getXmlService().
                        syncStartMiYaPay(requestUrl,miYaPayRequest);
                Response<MiYaPayResponse> response = payCall.execute();
                if(response == null || !response.isSuccessful() || response.body()==null){
                    num++;
                    //网络故障
                    Thread.sleep(5 * 1000);
                }else{
                    return response.body();
                }
            } catch (Exception e) {
                //网络故障
                num ++;
                // This sleep sits in the catch block, outside any try, so an interrupt here
                // escapes as InterruptedException; an interrupt during the sleep in the try above
                // is caught and counted as one more failed attempt.
                Thread.sleep(5 * 1000);
            }

        }
        throw new  MiYaMobilePayNetException("支付失败！请检查网络");
    }

    /*
   同步调用底层查询订单状态
     */
    private MiYaPayResponse syncCheckOrderState(String requestUrl,MiyaOrderStateCheckRequest miyaOrderStateCheckRequest){
        // Used by payment-start polling and by the public state query; only IOException is caught,
        // so the net exception thrown for a bad reply passes through with its message unchanged.
        Call<MiYaPayResponse> payCall = MiYaPayMobileApiClient.get().getXmlService().
                syncRequestOrderState(requestUrl,miyaOrderStateCheckRequest);
        try {
            Response<MiYaPayResponse> response = payCall.execute();
            if(response == null || !response.isSuccessful() || response.body()==null){
                //网络故障或其他错误
            	throw new  MiYaMobilePayNetException("查询订单失败:"+response.message());
            }
            return response.body();

        } catch (IOException e) {
        	throw new  MiYaMobilePayNetException("查询订单失败:"+e.getMessage());
        }
    }

    /*
    同步调用底层撤单请求
     */
    private MiyaOrderRollbackResponse syncRollbackOrder(String requestUrl,MiyaOrderRollbackRequest miyaOrderRollbackRequest){
        // Same shape as syncCheckOrderState: a bad reply and an IOException both surface as
        // MiYaMobilePayNetException.
        Call<MiyaOrderRollbackResponse> payCall = MiYaPayMobileApiClient.get().getXmlService().
                syncRequestRollbackOrder(requestUrl,miyaOrderRollbackRequest);
        try {
            Response<MiyaOrderRollbackResponse> response = payCall.execute();
            if(response == null || !response.isSuccessful() || response.body()==null){
                //网络故障或其他错误
            	throw new  MiYaMobilePayNetException("撤销订单失败:"+response.message());
            }
            return response.body();
        } catch (IOException e) {
        	throw new  MiYaMobilePayNetException("撤销订单失败:"+e.getMessage());
        }
    }
    
    /**
     * 同步退款请求
     */
    private MiyaOrderRefundResponse syncRefundOrder(String requestUrl,MiyaOrderRefundRequest miyaOrderRefundRequest) {
        // Refund transport; its error messages use the same prefix as the payment calls.
        Call<MiyaOrderRefundResponse> payCall = MiYaPayMobileApiClient.get().getXmlService().
                syncRequestRefundOrder(requestUrl, miyaOrderRefundRequest);
        try {
            Response<MiyaOrderRefundResponse> response = payCall.execute();
            if (response == null || !response.isSuccessful() || response.body() == null) {
                //网络故障或其他错误
            	throw new  MiYaMobilePayNetException("支付失败:"+response.message());
            }
            return response.body();
        } catch (IOException e) {
            throw new  MiYaMobilePayNetException("支付失败:"+e.getMessage());
        }
    }

    /*
  异步调用底层撤单请求
    */
    private void asyncRequestRollbackOrder(final InnerSdkRequest innerSdkRequest, final MiYaMobilePayCallback miYaMobilePayCallback) throws Exception {
        // Fire-and-forget rollback used when polling gives up. It reuses the already-parsed
        // request, so no map parsing or orderNo check runs again.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	MiYaMobilePayResult miYaMobilePayResult  = syncRequestRollbackOrder(innerSdkRequest);
                    if(miYaMobilePayCallback!=null){
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                }catch (Throwable e){
                    ResultBuilder.returnFailedResponse(e.getMessage(),miYaMobilePayCallback);
                }
            }
        });
    }

    // 创建查询订单状态请求对象
    private MiyaOrderStateCheckRequest createOrderStateCheckRequest(MiYaPayShopRequestInfo miYaPayShopRequestInfo,String signKey) throws Exception {
        // Builds the same A6 "B" query as the InnerSdkRequest overload, but from shop info and an
        // explicit key, and checks every field first.
        CheckUtils.checkNotBlank(signKey, "signKey is missing");
        CheckUtils.checkNotNull(miYaPayShopRequestInfo, "miYaPayShopRequestInfo is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getSaasid(), "miYaPayShopRequestInfo Saasid is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getMarketid(), "miYaPayShopRequestInfo Marketid is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getPosId(), "miYaPayShopRequestInfo PosId is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getCashierCode(), "miYaPayShopRequestInfo CashierCode is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getVersion(), "miYaPayShopRequestInfo Version is missing");
        CheckUtils.checkNotBlank(miYaPayShopRequestInfo.getOderNo(), "miYaPayShopRequestInfo OderNo is missing");

        Map<String,String> signMap=new HashMap<String, String>();
        MiyaOrderStateCheckRequest miyaOrderStateRequest = new MiyaOrderStateCheckRequest();
        MiyaOrderStateCheckRequest.Request request = new MiyaOrderStateCheckRequest.Request();
        MiyaOrderStateCheckRequest.Data data = new MiyaOrderStateCheckRequest.Data();
        if(miYaPayShopRequestInfo!=null){
            request.setA2(miYaPayShopRequestInfo.getSaasid());
            request.setA3(miYaPayShopRequestInfo.getMarketid());
            request.setA4(miYaPayShopRequestInfo.getPosId());
            request.setA5(miYaPayShopRequestInfo.getCashierCode());
            request.setA7(miYaPayShopRequestInfo.getVersion());
            data.setB1(miYaPayShopRequestInfo.getOderNo());
            request.setA6("B");	//设置查询订单状态
            miyaOrderStateRequest.setData(data);
            miyaOrderStateRequest.setRequest(request);
            signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
            signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
            // Signed like every other request: maps taken from the finished Request and Data, then
            // A8 set.
            miyaOrderStateRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, signKey));
            return miyaOrderStateRequest;
        }else{
            throw new  MiYaMobilePayException("requestOrderStateByOrderId :miYaPayShopRequestInfo is null");
        }

    }

    //创建查询订单状态请求对象
    private MiyaOrderStateCheckRequest createOrderStateCheckRequest(InnerSdkRequest innerSdkRequest) throws Exception {
        // Performs no checks of its own; payment start has already checked orderNo on the same
        // InnerSdkRequest before calling this.
        Map<String,String> signMap=new HashMap<String, String>();
        MiyaOrderStateCheckRequest miyaOrderStateRequest = new MiyaOrderStateCheckRequest();
        MiyaOrderStateCheckRequest.Request request = new MiyaOrderStateCheckRequest.Request();
        MiyaOrderStateCheckRequest.Data data = new MiyaOrderStateCheckRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        data.setB1(innerSdkRequest.getOrderNo());
        request.setA6("B");	//设置查询订单状态
        miyaOrderStateRequest.setData(data);
        miyaOrderStateRequest.setRequest(request);
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        miyaOrderStateRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));

        return miyaOrderStateRequest;
    }

    //同步撤销订单
    private MiYaMobilePayResult syncRequestRollbackOrder(InnerSdkRequest innerSdkRequest) throws Exception{
        // Mirrors the public syncRequestRollbackOrder without parsing or the orderNo check;
        // exceptions propagate to the async wrapper that calls it.
        String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;
        Map<String,String> signMap=new HashMap<String, String>();
        MiyaOrderRollbackRequest miyaOrderRollbackRequest = new MiyaOrderRollbackRequest();
        MiyaOrderStateCheckRequest.Request request = new MiyaOrderStateCheckRequest.Request();
        MiyaOrderStateCheckRequest.Data data = new MiyaOrderStateCheckRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        data.setB1(innerSdkRequest.getOrderNo());
        request.setA6("E");	//撤销订单
        miyaOrderRollbackRequest.setData(data);
        miyaOrderRollbackRequest.setRequest(request);
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        miyaOrderRollbackRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));

        MiyaOrderRollbackResponse miyaOrderRollbackResponse = syncRollbackOrder(requestUrl,miyaOrderRollbackRequest);
        if(miyaOrderRollbackResponse.getIsSuccess().equals("SUCCESS") && miyaOrderRollbackResponse.getTradStatus().equals("CANCELSUCCESS")){
        	return ResultBuilder.returnSyncSuccessResponse();
        }else{
        	return ResultBuilder.returnSyncFailedResponse(miyaOrderRollbackResponse.getChanelErrorMsg());
        }
    
    }
    
    /**
     * 获取二维码
     * @param params 参数请参考文档
     * @return 返回服务响应对象
     * @throws Exception
     */
    public MiYaMobilePayResult syncGenMiYaPayCode(Map<String,Object> params) throws Exception{
    	// Unlike payment start, token and appTag are not required here.
    	InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        CheckUtils.checkNotBlank(innerSdkRequest.getPayPrice(), "payPrice is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getPayType(), "payType is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(),"orderNo is missing");
        final String requestUrl = innerSdkRequest.getBaseUrl() + NetWorkUrl.MIYAPAY;
        Map<String,String> signMap=new HashMap<String, String>();
        MiYaPayRequest miYaPayRequest = new MiYaPayRequest();
        MiYaPayRequest.Request request = new MiYaPayRequest.Request();
        MiYaPayRequest.Data data = new MiYaPayRequest.Data();

        request.setA2(innerSdkRequest.getSaasId());
        request.setA3(innerSdkRequest.getMarketId());
        request.setA4(innerSdkRequest.getPosId());
        request.setA5(innerSdkRequest.getCashierCode());
        request.setA7(innerSdkRequest.getVersion());
        
        // Only pay types 2 and 1 are allowed, selecting A12 "1" or "3"; any other type throws
        // InvalidParameterException, which is unchecked and raised before the try, so it escapes
        // the method.
        if(innerSdkRequest.getPayType().equals("2")){ //微信
        	data.setB3("微信自助收银");
        	request.setA12("1");	//微信自助收银
        }else if(innerSdkRequest.getPayType().equals("1")){ //支付宝
        	data.setB3("支付宝自助收银");
        	request.setA12("3");	//支付宝自助收银码
        }else {
        	throw new InvalidParameterException("pay platform type err");
        }
        
        data.setB1(innerSdkRequest.getOrderNo());
        // B2 carries the current time in milliseconds as a decimal string, so each call sends a
        // new value.
        data.setB2(String.valueOf(System.currentTimeMillis()));
        data.setB4(innerSdkRequest.getPayPrice());
        data.setB5(innerSdkRequest.getGoodsDetail());
        data.setB17(innerSdkRequest.getStartTime());
        data.setB18(innerSdkRequest.getExpireTime());
        miYaPayRequest.setData(data);
        
        // A6 "F" requests the code; it is set before the maps are taken, so it is signed.
        request.setA6("F"); //设置获取二维码支付类型
        
        miYaPayRequest.setRequest(request);
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));
        
        miYaPayRequest.getRequest().setA8(MiYaPayUtils.getSign(signMap, innerSdkRequest.getSignKey()));
        MiYaPayResponse miYaPayResponse;
        try{
        	if(innerSdkRequest.isNeedRetryWhenNetworkError()) { //需要网络重试
        		miYaPayResponse = syncPayWithRetry(requestUrl,miYaPayRequest);
        	}else {
        		miYaPayResponse = syncPay(requestUrl,miYaPayRequest);
        	}
        	// Only the call status is checked here; the trade status is not consulted.
        	if(miYaPayResponse.getIsSuccess().equals("SUCCESS")){ //获取二维码成功
        		return ResultBuilder.returnSyncSuccessResponse(PayServiceResponse.transformMiyaPayResponse(miYaPayResponse));
            }else {	
            	// Caught just below and returned as a failed result with this message.
            	throw new Exception("generate paycode fail");
            }
        }catch (Exception e){
        	return ResultBuilder.returnSyncFailedResponse(e.getLocalizedMessage()); //请求失败
        }
        
    }
    
    /**
     * 查询一段时间内的交易流水
     * 
     * @param params 查询参数请参考文档
     * @return 返回查询结果对象
     * @throws ParamInvalidException
     * @throws MiYaMobilePayNetException
     */
    public QueryTradesByTimeResponse syncQueryTrades(Map<String, Object> params) throws ParamInvalidException{
    	// Reads baseUrl and key straight from the map; a value of another type throws
    	// ClassCastException.
    	String baseUrl = (String)params.get("baseUrl");
	    String key = (String)params.get("key");
        CheckUtils.checkNotBlank(baseUrl, "baseUrl is missing");
        CheckUtils.checkNotBlank(key, "key is missing");
		
        // The request is built from the same parameter map; key is used afterwards to check the
        // reply.
        MiyaOrderQueryTradesRequest request = MiyaOrderQueryTradesRequest.createRequest(params);
        
        String url = baseUrl + NetWorkUrl.SETTLE;
        Call<MiyaOrderQueryTradesResponse> call = MiYaPayMobileApiClient.get().getXmlService().
                syncQueryTradesByTime(url,request);
        
        // Every exception in this try, including the two thrown inside it, is printed and
        // rewrapped with the same prefix, so those messages carry the prefix twice.
        try {
			Response<MiyaOrderQueryTradesResponse> response = call.execute();
			// A non-2xx status is reported with its HTTP code.
			if(!response.isSuccessful()) { //请求异常
				throw new MiYaMobilePayNetException("请求查单失败:"+response.code());
			}else {
				MiyaOrderQueryTradesResponse responseBean = response.body();
				// checkOk(key) checks the reply against the caller's key; a null body or a failed
				// check is rejected before transfer.
				if(responseBean == null || !responseBean.checkOk(key)) {
					throw new MiYaMobilePayNetException("请求查单失败:数据错误或校验失败");
				}else {
					return QueryTradesByTimeResponse.transfer(responseBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MiYaMobilePayNetException("请求查单失败:"+e.getMessage());
		}
    }

}
