/*
 * Wraps a remote payment hub's pay, order-query and refund calls for a mobile client, in blocking
 * and callback forms. Each public sync method reads string fields from a parameter map, validates
 * them, fills and signs an RSA2 request, and turns the hub's reply into a MiYaMobilePayResult. The
 * async variants run the matching sync method on one shared, fixed three-thread executor and
 * report through a MiYaMobilePayCallback. Payment is the longest path: it retries the pay call,
 * and while the hub reports a waiting status it polls the order state until the status settles or
 * the attempts run out.
 */
package com.minelin.miya.moblie.component.pay.midhub;

import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.ErrorCode;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.net.MiYaPayMobileApiClient;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.core.result.ResultBuilder;
import com.minelin.miya.moblie.component.pay.core.utils.BeanToMapConvertUtils;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubBaseRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubBaseResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubCancelOrderRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubCancelOrderResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderQueryRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderQueryResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderRefundRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubOrderRefundResult;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubPayRequest;
import com.minelin.miya.moblie.component.pay.midhub.bean.MidHubPayResult;
import com.minelin.miya.moblie.component.pay.midhub.sign.MidHubSignUtils;
import com.minelin.miya.moblie.component.pay.midhub.sign.SignGenerater;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton; obtain it through getService, since the constructor is private.
 */
public class MiYaMidHubPayService {
    /**
     * Holds the single instance; guarded by the synchronized getService.
     */
    private static MiYaMidHubPayService miyaMidHubPayService;

    private SignGenerater signGenerater;
    /**
     * Shared by all three async methods, with three core and three maximum threads and a queue of
     * three. When three tasks are running and three are queued, a further execute call throws
     * RejectedExecutionException on the caller's thread under the executor's default rejection
     * policy.
     */
    private ThreadPoolExecutor executor;

    /**
     * Trade status strings compared against the hub's tradeStatus: "3" means paid and "1" means
     * still waiting; any other value takes the failure paths below.
     */
    private static final String MIDHUB_PAY_SUCCESS = "3";
    private static final String MIDHUB_PAY_WAIT = "1";
    private static final String MIDHUB_PAY_FAILED = "0";

    /**
     * Lazily creates the instance on first call; every later call returns that same instance,
     * whatever generator it passes.
     */
    public static synchronized MiYaMidHubPayService getService(SignGenerater signGenerater) {
        if (miyaMidHubPayService == null) {
            miyaMidHubPayService = new MiYaMidHubPayService(signGenerater);
        }
        return miyaMidHubPayService;
    }

    private MiYaMidHubPayService(SignGenerater signGenerater) {
        init();
    }

    private void init() {
        // Idle threads are kept for 180 seconds, but with core equal to maximum, core threads stay
        // alive unless core timeout is enabled.
        executor = new ThreadPoolExecutor(3,
                3, //线程池大小
                180,//存活时间
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(3)
        );
    }

    /**
     * Runs the full blocking payment, including retries and polling that can last minutes, on the
     * executor thread, and never on the caller's thread.
     */
    public void asyncStartMiYaPay(final Map<String, Object> params,
                                  final MiYaMobilePayCallback miYaMobilePayCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult = syncStartMiYaMidHubPay(params);
                    if (miYaMobilePayResult == null) {
                        ResultBuilder.returnFailedResponse("支付失败！",
                                miYaMobilePayCallback);
                        return;
                    }
                    // A result code of 1 is the success code produced by
                    // returnSyncSuccessResponse; any other code is reported as a failure with the
                    // result's error message.
                    if (miYaMobilePayResult.getResultCode() == ResultBuilder.SUCCESS) {
                        ResultBuilder.returnSuccessResponse(miYaMobilePayResult.getResultMap(),
                                miYaMobilePayCallback);
                    } else {
                        ResultBuilder.returnFailedResponse(miYaMobilePayResult.getErrorMsg(),
                                miYaMobilePayCallback);
                    }
                } catch (Throwable t) {
                    // Catches Throwable, so validation errors such as a blank tradeNo or an
                    // unparsable totalFee reach the callback as a failure instead of being lost on
                    // the pool thread.
                    ResultBuilder.returnFailedResponse(t.getMessage(),
                            miYaMobilePayCallback);
                }
            }
        });
    }

    /**
     * Unlike the pay variant, hands the raw query result (codes 1, 2 or -1) straight to the
     * callback without mapping it to success or failure.
     */
    public void asyncRequestOrderStateByOrderId(final Map<String, Object> params,
                                                final MiYaMobilePayCallback miYaMobilePayCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult = syncRequestOrderStateByOrderId(params);
                    // The callback is null-checked here, so a null callback skips the normal
                    // result delivery.
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                } catch (Throwable t) {
                    ResultBuilder.returnFailedResponse(t.getMessage(),
                            miYaMobilePayCallback);
                }
            }
        });
    }

    /**
     * Catches Exception rather than Throwable, so an Error thrown inside the task does not reach
     * the callback.
     */
    public void asyncRequestRefundOrderByOrderId(final Map<String, Object> params,
                                                 final MiYaMobilePayCallback miYaMobilePayCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult = syncRequestOrderRefund(params);
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                } catch (Exception t) {
                    ResultBuilder.returnFailedResponse(t.getMessage(),
                            miYaMobilePayCallback);
                }
            }
        });
    }

    /*
     * 同步申请支付接口,直接返回结果；支付等待中时轮询订单状态
     **/
    public MiYaMobilePayResult syncStartMiYaMidHubPay(Map<String, Object> params) throws Exception {
        // Validation and signing run outside the try below, so their exceptions propagate to the
        // caller, while failures during the network phase are returned as a failed result.
        MidHubPayRequest midHubPayRequest = new MidHubPayRequest();

        // Runs the shared base-parameter check on the new request before any trade-specific field
        // is read.
        MidHubBaseRequest.checkBaseParams(midHubPayRequest, params);

        String tradeNo = (String) params.get("tradeNo");
        String payAction = (String) params.get("payAction");
        String authCode = (String) params.get("authCode");
        String invoice = (String) params.get("invoice");
        String totalFee = (String) params.get("totalFee");
        String appTag = (String) params.get("appTag");
        // Unchecked cast; goodsDetail is optional and may be null, because it is the only field
        // here without a blank check.
        List<MidHubPayRequest.GoodsDetail> goodsDetail = (List<MidHubPayRequest.GoodsDetail>) params.get("goodsDetail");

        CheckUtils.checkNotBlank(tradeNo, "tradeNo is missing");
        CheckUtils.checkNotBlank(payAction, "payAction is missing");
        CheckUtils.checkNotBlank(authCode, "authCode is missing");
        CheckUtils.checkNotBlank(invoice, "invoice is missing");
        CheckUtils.checkNotBlank(totalFee, "totalFee is missing");
        CheckUtils.checkNotBlank(appTag, "appTag is missing");

        midHubPayRequest.setAuthCode(authCode);
        midHubPayRequest.setInvoice(invoice);
        midHubPayRequest.setTradeNo(tradeNo);
        // totalFee must be an integer string, such as "100" giving 100; a value like "1.00" throws
        // NumberFormatException before any network call.
        midHubPayRequest.setTotalFee(Integer.parseInt(totalFee));
        midHubPayRequest.setPayAction(payAction);
        midHubPayRequest.setGoodsDetail(goodsDetail);
        midHubPayRequest.setSignType(SignGenerater.MIDHUB_SIGN_TYPE);
        // Signed after every field, including signType, is set.
        String sign = MidHubSignUtils.genSign(midHubPayRequest, "YOUR_MIDHUB_RSA_PRIVATE_KEY");
        midHubPayRequest.setSign(sign);

        MidHubBaseResult<MidHubPayResult> midHubPayResult;
        try {
            // Blocks for up to 12 attempts with 5 second pauses; if all attempts fail it throws,
            // and the catch at the end turns that into a failed result.
            midHubPayResult = syncPayWithRetry(midHubPayRequest);
            // The status check is evaluated only when isSuccess is true, so getData is
            // dereferenced only for successful replies.
            if (midHubPayResult.isSuccess()
                    && midHubPayResult.getData().getTradeStatus()
                    .equals(MIDHUB_PAY_SUCCESS)) { //支付成功
                return ResultBuilder.returnSyncSuccessResponse(BeanToMapConvertUtils.BeanToMap(midHubPayResult.getData()));
            } else if (midHubPayResult.isSuccess()
                    && midHubPayResult.getData().getTradeStatus()
                    .equals(MIDHUB_PAY_WAIT)) {
                //查询订单状态
                MidHubOrderQueryRequest midHubOrderQueryRequest = createOrderStateCheckRequest(midHubPayRequest);
                // Up to 12 polls, with a 5 second pause after each waiting or failed poll: for
                // example, 12 waiting replies take about 60 seconds before the query-state error
                // is returned.
                int retry = 0;
                while (retry < 12) {
                    try {
                        MidHubBaseResult<MidHubOrderQueryResult> queryResultMidHubBaseResult =
                                syncCheckOrderState(midHubOrderQueryRequest);
                        // Only a successful reply with status "1" keeps polling; status "3"
                        // returns success; any other reply ends the loop at once as a failure.
                        if (queryResultMidHubBaseResult.isSuccess()
                                && queryResultMidHubBaseResult.getData().getTradeStatus().equals(MIDHUB_PAY_WAIT)) {
                            Thread.sleep(5000);
                            retry++;
                        } else if (queryResultMidHubBaseResult.isSuccess()
                                && queryResultMidHubBaseResult.getData().getTradeStatus().equals(MIDHUB_PAY_SUCCESS)) {
                            return ResultBuilder.returnSyncSuccessResponse(BeanToMapConvertUtils.BeanToMap(queryResultMidHubBaseResult.getData()));
                        } else {
                            // Prefers the hub's error message and falls back to its error code
                            // when the message is empty.
                            String failMsg;
                            if (CheckUtils.isEmpty(queryResultMidHubBaseResult.getErrorMsg())) {
                                failMsg = queryResultMidHubBaseResult.getErrorCode();
                            } else {
                                failMsg = queryResultMidHubBaseResult.getErrorMsg();
                            }
                            return ResultBuilder.returnSyncFailedResponse(failMsg);
                        }
                    } catch (Throwable t) {
                        // A thrown network or HTTP error counts as one attempt, just like a
                        // waiting reply, so transient failures do not end the poll early.
                        Thread.sleep(5000);
                        retry++;
                    }
                }
                // Reached only after all 12 attempts were waiting replies or exceptions.
                return ResultBuilder.returnSyncFailedResponse(ErrorCode.MIYA_PLANTFORM_QUERY_ORDER_STATE_ERROR.getMessage());
            } else {
                // The pay reply was neither paid nor waiting; queries the order once before giving
                // up, so an order the hub already recorded as paid still returns success.
                MidHubBaseResult<MidHubOrderQueryResult> midHubOrderQueryResultMidHubBaseResult = syncCheckOrderState(createOrderStateCheckRequest(midHubPayRequest));
                if (midHubOrderQueryResultMidHubBaseResult.isSuccess()
                        && midHubOrderQueryResultMidHubBaseResult.getData().getTradeStatus().equals(MIDHUB_PAY_SUCCESS)) {
                    return ResultBuilder.returnSyncSuccessResponse(BeanToMapConvertUtils.BeanToMap(midHubOrderQueryResultMidHubBaseResult.getData()));
                } else {
                    String failMsg;
                    // The failure text comes from the pay reply, not the query: payStatDesc when
                    // the pay call succeeded, otherwise errorMsg, or errorCode when errorMsg is
                    // empty.
                    if (midHubPayResult.isSuccess()) {
                        failMsg = midHubPayResult.getData().getPayStatDesc();
                    } else if (CheckUtils.isEmpty(midHubPayResult.getErrorMsg())) {
                        failMsg = midHubPayResult.getErrorCode();
                    } else {
                        failMsg = midHubPayResult.getErrorMsg();
                    }
                    return ResultBuilder.returnSyncFailedResponse(failMsg);
                }
            }
        } catch (Exception e) {
            // Returns the exception's message as a failed result and does not rethrow; this also
            // covers the InterruptedException from the sleeps.
            return ResultBuilder.returnSyncFailedResponse(e.getLocalizedMessage());
        }
    }

    /**
     * 根据订单id查询订单状态
     */
    public MiYaMobilePayResult syncRequestOrderStateByOrderId(Map<String, Object> params) throws Exception {
        // Builds a standalone query from caller parameters; only tradeNo is required beyond the
        // base parameters.
        MidHubOrderQueryRequest midHubOrderQueryRequest = new MidHubOrderQueryRequest();

        MidHubBaseRequest.checkBaseParams(midHubOrderQueryRequest, params);

        String tradeNo = (String) params.get("tradeNo");
        CheckUtils.checkNotBlank(tradeNo, "tradeNo is missing");

        midHubOrderQueryRequest.setTradeNo(tradeNo);
        String sig = MidHubSignUtils.genSign(midHubOrderQueryRequest, "YOUR_MIDHUB_RSA_PRIVATE_KEY");
        midHubOrderQueryRequest.setSignType(SignGenerater.MIDHUB_SIGN_TYPE);
        midHubOrderQueryRequest.setSign(sig);
        try {
            // A non-2xx reply or a missing body throws here and is rethrown below as
            // MiYaMobilePayNetException, so callers see either a result or that exception.
            MidHubBaseResult<MidHubOrderQueryResult> midHubOrderQueryResultMidHubBaseResult = syncCheckOrderState(midHubOrderQueryRequest);
            MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
            // Maps the hub status to result codes: "3" gives 1, "1" gives 2, and anything else,
            // including an unsuccessful reply, gives -1.
            if (midHubOrderQueryResultMidHubBaseResult.isSuccess()
                    && midHubOrderQueryResultMidHubBaseResult.getData().getTradeStatus().equals(MIDHUB_PAY_SUCCESS)) {
                miYaMobilePayResult.setResultCode(ResultBuilder.SUCCESS);
            } else if (midHubOrderQueryResultMidHubBaseResult.isSuccess()
                    && midHubOrderQueryResultMidHubBaseResult.getData().getTradeStatus().equals(MIDHUB_PAY_WAIT)) {
                miYaMobilePayResult.setResultCode(ResultBuilder.PAY_WATT);
            } else {
                miYaMobilePayResult.setResultCode(ResultBuilder.FAILED);
            }
            // The result map is built from the reply data in all three cases, not only on success.
            miYaMobilePayResult.setResultMap(BeanToMapConvertUtils.BeanToMap(midHubOrderQueryResultMidHubBaseResult.getData()));
            return miYaMobilePayResult;
        } catch (Exception e) {
            throw new MiYaMobilePayNetException(e.getMessage());
        }
    }

    /**
     * 根据订单id退款订单
     */
    public MiYaMobilePayResult syncRequestOrderRefund(Map<String, Object> params) throws Exception {
        // refundAmount and refundTime are passed on as strings without parsing, unlike totalFee in
        // the pay path.
        MidHubOrderRefundRequest midHubOrderRefundRequest = new MidHubOrderRefundRequest();

        MidHubBaseRequest.checkBaseParams(midHubOrderRefundRequest, params);

        String tradeNo = (String) params.get("tradeNo");
        String refundTime = (String) params.get("refundTime");
        String refundAmount = (String) params.get("refundAmount");

        CheckUtils.checkNotBlank(tradeNo, "tradeNo is missing");
        CheckUtils.checkNotBlank(refundTime, "refundTime is missing");
        CheckUtils.checkNotBlank(refundAmount, "refundAmount is missing");

        midHubOrderRefundRequest.setTradeNo(tradeNo);
        midHubOrderRefundRequest.setRefundAmount(refundAmount);
        midHubOrderRefundRequest.setRefundTime(refundTime);
        String sign = MidHubSignUtils.genSign(midHubOrderRefundRequest, "YOUR_MIDHUB_RSA_PRIVATE_KEY");
        midHubOrderRefundRequest.setSignType(SignGenerater.MIDHUB_SIGN_TYPE);
        midHubOrderRefundRequest.setSign(sign);
        // A single attempt with no retry or try block; transport errors propagate as
        // MiYaMobilePayNetException to the caller.
        MidHubBaseResult<MidHubOrderRefundResult> midHubOrderRefundResultMidHubBaseResult = syncRefundOrder(midHubOrderRefundRequest);
        // On failure only errorMsg is used, with no fallback to the error code.
        if (midHubOrderRefundResultMidHubBaseResult.isSuccess()) {
            return ResultBuilder.returnSyncSuccessResponse(BeanToMapConvertUtils.BeanToMap(midHubOrderRefundResultMidHubBaseResult.getData()));
        } else {
            return ResultBuilder.returnSyncFailedResponse(midHubOrderRefundResultMidHubBaseResult.getErrorMsg());
        }
    }

    /**
     * A single, non-retrying pay attempt that wraps any failure in MiYaMobilePayNetException with
     * the transport or HTTP message.
     */
    private MidHubBaseResult<MidHubPayResult> syncPay(MidHubPayRequest midHubPayRequest) {
        Call<MidHubBaseResult<MidHubPayResult>> payCall =
                MiYaPayMobileApiClient.get().getGsonService()
                        .syncStartMidHubPay(midHubPayRequest);
        try {
            Response<MidHubBaseResult<MidHubPayResult>> response = payCall.execute();
            // A reply counts as usable only when it exists, has a 2xx status and has a body; the
            // hub-level success flag inside the body is left to the caller.
            if (response != null && response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                throw new MiYaMobilePayNetException("支付失败:" + response.message());
            }
        } catch (Exception e) {
            throw new MiYaMobilePayNetException("支付失败:" + e.getMessage());
        }
    }

    /**
     * Rebuilds the Call on every attempt, because a Retrofit Call can be executed only once.
     */
    private MidHubBaseResult<MidHubPayResult> syncPayWithRetry(MidHubPayRequest midHubPayRequest)
            throws InterruptedException {
        int retry = 0;
        // Up to 12 attempts, sleeping 5 seconds after each failure: 12 failures add up to 60
        // seconds of sleep before the exception below. The sleeps sit outside the try, so an
        // interrupt propagates as InterruptedException.
        while (retry < 12) {
            try {
                Call<MidHubBaseResult<MidHubPayResult>> payCall =
                        MiYaPayMobileApiClient.get().getGsonService()
                                .syncStartMidHubPay(midHubPayRequest);
                Response<MidHubBaseResult<MidHubPayResult>> response = payCall.execute();
                // An HTTP error or an empty body is retried exactly like a thrown exception.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    retry++;
                    Thread.sleep(5000);
                } else {
                    return response.body();
                }
            } catch (Exception e) {
                retry++;
                Thread.sleep(5000);
            }
        }
        // Thrown only after every attempt failed; a reply whose body reports hub-level failure is
        // returned, not retried.
        throw new MiYaMobilePayNetException("支付失败！请检查网络");
    }

    /**
     * A single query attempt; IOException is wrapped, and the MiYaMobilePayNetException thrown for
     * an unusable reply passes straight out.
     */
    private MidHubBaseResult<MidHubOrderQueryResult> syncCheckOrderState(MidHubOrderQueryRequest midHubOrderQueryRequest) {
        Call<MidHubBaseResult<MidHubOrderQueryResult>> payCall =
                MiYaPayMobileApiClient.get().getGsonService()
                        .syncMidHubRequestOrderState(midHubOrderQueryRequest);
        try {
            Response<MidHubBaseResult<MidHubOrderQueryResult>> response = payCall.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                throw new MiYaMobilePayNetException("查询订单失败:" + response.message());
            }
        } catch (IOException e) {
            throw new MiYaMobilePayNetException("查询订单失败:" + e.getMessage());
        }
    }

    /**
     * Same single-attempt pattern as the query, with a cancel-order failure message.
     */
    private MidHubBaseResult<MidHubCancelOrderResult> syncRollbackOrder(MidHubCancelOrderRequest midHubCancelOrderRequest) {
        Call<MidHubBaseResult<MidHubCancelOrderResult>> payCall =
                MiYaPayMobileApiClient.get().getGsonService()
                        .syncMidHubRollbackOrder(midHubCancelOrderRequest);
        try {
            Response<MidHubBaseResult<MidHubCancelOrderResult>> response = payCall.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                throw new MiYaMobilePayNetException("撤销订单失败:" + response.message());
            }
        } catch (IOException e) {
            throw new MiYaMobilePayNetException("撤销订单失败:" + e.getMessage());
        }
    }

    /**
     * Same single-attempt pattern; its messages use the same prefix as the pay failures.
     */
    private MidHubBaseResult<MidHubOrderRefundResult> syncRefundOrder(MidHubOrderRefundRequest midHubOrderRefundRequest) {
        Call<MidHubBaseResult<MidHubOrderRefundResult>> payCall =
                MiYaPayMobileApiClient.get().getGsonService()
                        .syncMidHubRefundOrder(midHubOrderRefundRequest);
        try {
            Response<MidHubBaseResult<MidHubOrderRefundResult>> response = payCall.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                throw new MiYaMobilePayNetException("支付失败:" + response.message());
            }
        } catch (IOException e) {
            throw new MiYaMobilePayNetException("支付失败:" + e.getMessage());
        }

    }

    /**
     * Derives the follow-up query from the pay request so the polling targets the same tradeNo
     * with the same app and device fields.
     */
    private MidHubOrderQueryRequest createOrderStateCheckRequest(MidHubPayRequest midHubPayRequest) {
        if (midHubPayRequest == null) {
            throw new InvalidParameterException("midHubPayRequest is null when query order");
        }

        MidHubOrderQueryRequest midHubOrderQueryRequest = new MidHubOrderQueryRequest();
        midHubOrderQueryRequest.setTradeNo(midHubPayRequest.getTradeNo());
        midHubOrderQueryRequest.setAppId(midHubPayRequest.getAppId());
        midHubOrderQueryRequest.setBatchNo(midHubPayRequest.getBatchNo());
        midHubOrderQueryRequest.setCharset(midHubPayRequest.getCharset());
        midHubOrderQueryRequest.setDeviceNo(midHubPayRequest.getDeviceNo());
        midHubOrderQueryRequest.setFormat(midHubPayRequest.getFormat());
        midHubOrderQueryRequest.setToken(midHubPayRequest.getToken());
        midHubOrderQueryRequest.setSignType(midHubPayRequest.getSignType());
        midHubOrderQueryRequest.setVersion(midHubPayRequest.getVersion());
        // The timestamp is refreshed to the current epoch milliseconds instead of copying the pay
        // request's.
        midHubOrderQueryRequest.setTimestamp(System.currentTimeMillis() + "");
        midHubOrderQueryRequest.setSignType(SignGenerater.MIDHUB_SIGN_TYPE);
        // Signed last, after the fresh timestamp and the final sign type are set, so the signature
        // is built from the query's own final field values.
        String sign = MidHubSignUtils.genSign(midHubOrderQueryRequest, "YOUR_MIDHUB_RSA_PRIVATE_KEY");
        midHubOrderQueryRequest.setSign(sign);

        return midHubOrderQueryRequest;
    }

}
