/*
 * Sends payment, order-query, cancel and face-pay credential requests to a front-end host over
 * TCP, and turns its replies into MiYaMobilePayResult objects. Each public entry point builds an
 * InnerSdkRequest from the caller's map and checks the required fields. createRequestParams then
 * fills a MiYaJarRequest whose transaction code depends on an integer action, and sendRequest
 * encodes it as TLV hex, sends it and decodes the reply into a MiYaJarResponse. syncMiYaJarPay
 * makes one pay attempt and classifies it with getOrderState; if the state is unclear it polls the
 * order up to 12 times at 5-second intervals before parseJarCallResponse builds the success
 * payload. The async variants run the sync methods on one shared three-thread pool and report
 * through a callback, and the service itself is a lazily created singleton.
 */
package com.minelin.miya.moblie.component.pay.jar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.core.error.ErrorCode;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayException;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.result.MiYaMobilePayResult;
import com.minelin.miya.moblie.component.pay.core.result.ResultBuilder;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarRequest;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarResponse;
import com.minelin.miya.moblie.component.pay.jar.utils.ConvertUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.JarTcpUtils;
import com.minelin.miya.moblie.component.pay.platform.bean.InnerSdkRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayRequest;
import com.minelin.miya.moblie.component.pay.platform.bean.PayServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 前置机方式支付服务
 */
public class MiYaJarPayService {

    //订单成功
    private static final int ORDER_SUCCESS = 91;
    //订单等待
    private static final int ORDER_PAYWAIT = 92;
    //订单失败
    private static final int ORDER_PAYFAILED = 93;
    //订单不存在
    private static final int ORDER_NOT_EXSIT = 94;

    //支付状态-支付
    private static final int PAY_STATE_PAY = 71;
    //支付状态-查询
    private static final int PAY_STATE_QUERY = 72;
    //支付状态-失败
    private static final int PAY_STATE_FAILED = 73;

    /**
     * Action codes play two roles: createRequestParams uses them to pick the request layout, and
     * getActionName uses them to pick the log label. createRequestParams also takes the bare
     * integers 6, 7 and 8 as actions for the two order queries and for cancel. The action used to
     * build a request and the one passed to sendRequest for logging can therefore differ within
     * one call.
     */
    private static final int ACTION_PAY = 1;
    private static final int ACTION_QUERY = 2;
    private static final int ACTION_ROLLBACK = 3;
    private static final int ACTION_AUTHINFO = 4;
    private static final int ACTION_ZIMID = 5;

    /**
     * Shared marker responses that syncPay returns instead of throwing. Callers detect them with
     * isMatch, and getOrderState maps them to the wait state. Their RETCODE values are assigned in
     * the constructor.
     */
    private static final MiYaJarResponse INVAILD_RESPONSE = new MiYaJarResponse();
    private static final MiYaJarResponse ERROR_RESPONSE = new MiYaJarResponse();

    /**
     * The single instance, created and read only inside the synchronized getService.
     */
    private static MiYaJarPayService miYaJarPayService;

    /**
     * Three core and three maximum threads, with a queue holding three tasks. With all threads
     * busy and the queue full, a seventh execute call is rejected by the default AbortPolicy. That
     * policy throws RejectedExecutionException on the thread that called the async method, not
     * through its callback.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 180, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(3));

    /**
     * Only the first call's logPath has any effect; later calls return the existing instance and
     * ignore the argument.
     */
    public synchronized static MiYaJarPayService getService(String logPath) {
        if (miYaJarPayService == null) {
            miYaJarPayService = new MiYaJarPayService(logPath);
        }
        return miYaJarPayService;
    }

    /**
     * Log setup runs only for a non-blank path. The marker RETCODEs are set here, before the
     * instance becomes reachable through getService, so no request can see the markers untagged.
     */
    private MiYaJarPayService(final String logPath) {
        if (CheckUtils.isNotBlank(logPath)) {
            PayLogFileUtils.initLogPath(logPath);
            PayLogFileUtils.deleteLog(33);
        }
        INVAILD_RESPONSE.setRETCODE(MiYaJarResponse.INVALIED_RETCODE);
        ERROR_RESPONSE.setRETCODE(MiYaJarResponse.ERROR_RETCODE);
    }


    //-------------------------------------------------微信认证信息获取逻辑-------------------------------------------------------

    /**
     * 异步方式获取微信sdk所需要的信息
     *
     * @param params
     * @param miYaMobilePayCallback
     */
    public void asyncJarRequestWxAuthInfo(final Map<String, Object> params,
                                          final MiYaMobilePayCallback miYaMobilePayCallback) {
        // Runs the sync request on the pool. A normal result goes to the callback when one is
        // given. Any exception is passed to ResultBuilder.returnFailedResponse together with the
        // callback, which may be null.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult result = syncJarRequestWxAuthInfo(params);
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(result);
                    }
                } catch (Exception e) {
                    ResultBuilder.returnFailedResponse(e.getMessage(), miYaMobilePayCallback);
                }
            }
        });
    }

    /**
     * 获取微信sdk所需要的信息同步请求
     *
     * @param params
     */
    public MiYaMobilePayResult syncJarRequestWxAuthInfo(Map<String, Object> params) throws Exception {
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        if (params == null) {
            throw new MiYaMobilePayException("MiyaPayServiceComponent requestOrderStateByOrderId params is null");
        }

        // The version, WeChat raw data and log path must all be non-blank before anything is sent.
        CheckUtils.checkNotBlank(innerSdkRequest.getVersion(), "version is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getWxRawData(), "rawData is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getLogPath(), "logPath is missing");

        // ACTION_PAY makes createRequestParams build the TRCODE 4006 layout, with the WeChat raw
        // data in SDK_DATA. ACTION_AUTHINFO, passed to sendRequest, only picks the log label.
        MiYaJarRequest miYaJarRequest = createRequestParams(innerSdkRequest, ACTION_PAY);
        PayLogFileUtils.writeLog("开始同步请求微信 " + " AuthInfo");
        MiYaJarResponse miYaJarResponse = sendRequest(miYaJarRequest, ACTION_AUTHINFO);
        String RETCODE = miYaJarResponse.getRETCODE();
        String RETMSG = miYaJarResponse.getRETMSG();
        String DESC = miYaJarResponse.getF1();

        // Success here needs RETCODE exactly "00" and RETMSG exactly "SUCCESS". For example, "00"
        // with "PAYSUCCESS" is treated as a failure whose message contains "PAYSUCCESS". The
        // failure text uses F1 if present, then RETMSG, then a generic message.
        if (CheckUtils.isEmpty(RETCODE) || CheckUtils.isEmpty(RETMSG) || !RETCODE.equals("00") || !RETMSG.equals("SUCCESS")) {
            PayLogFileUtils.writeLog("获取微信AuthInfo失败，RESPONSE：" + miYaJarResponse.toString());
            if (!CheckUtils.isEmpty(DESC)) {
                return ResultBuilder.returnSyncFailedResponse("获取微信AuthInfo失败!（" + DESC + ")");
            } else if (!CheckUtils.isEmpty(RETMSG)) {
                return ResultBuilder.returnSyncFailedResponse("获取微信AuthInfo失败!（" + RETMSG + ")");
            } else {
                return ResultBuilder.returnSyncFailedResponse("获取AuthInfo失败!");
            }
        } else {
            // On success, SDKDATA is passed back to the caller unparsed under the key wxAuthInfo.
            // An empty SDKDATA still counts as a failure.
            String authInfo = miYaJarResponse.getSDKDATA();
            if (CheckUtils.isEmpty(authInfo)) {
                PayLogFileUtils.writeLog("获取微信AuthInfo失败，RESPONSE：" + miYaJarResponse.toString());
                return ResultBuilder.returnSyncFailedResponse("获取微信AuthInfo失败!（ 服务器返回为空 ）");
            }
            // Initial capacity 1 with load factor 1.0 fits the single entry without a resize.
            Map<String, String> returnMap = new HashMap<String, String>(1, 1.0f);
            returnMap.put("wxAuthInfo", authInfo);
            PayLogFileUtils.writeLog("同步请求微信  AuthInfo成功");
            return ResultBuilder.returnSyncSuccessResponse(returnMap);
        }
    }


    //-------------------------------------------------支付宝get zimid逻辑-------------------------------------------------------

    /**
     * 获取支付宝sdk所需要的信息同步请求
     *
     * @param params
     */
    public MiYaMobilePayResult syncJarRequestZimid(Map<String, Object> params) throws Exception {
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);

        if (params == null) {
            throw new MiYaMobilePayException("MiyaPayServiceComponent requestOrderStateByOrderId params is null");
        }

        CheckUtils.checkNotBlank(innerSdkRequest.getVersion(), "version is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getAliMetaInfo(), "zimid is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getLogPath(), "logPath is missing");

        // ACTION_ROLLBACK makes createRequestParams build the 4006 layout carrying the Alipay meta
        // info. ACTION_ZIMID only selects the "获取支付宝zimid" log label.
        MiYaJarRequest miYaJarRequest = createRequestParams(innerSdkRequest, ACTION_ROLLBACK);
        PayLogFileUtils.writeLog("开始同步请求支付宝zimid" + JSON.toJSONString(miYaJarRequest));
        MiYaJarResponse miYaJarResponse = sendRequest(miYaJarRequest, ACTION_ZIMID);
        String RETCODE = miYaJarResponse.getRETCODE();
        String RETMSG = miYaJarResponse.getRETMSG();
        String DESC = miYaJarResponse.getF1();

        // Unlike the WeChat path, success here needs RETMSG "PAYSUCCESS" together with RETCODE
        // "00".
        if (CheckUtils.isEmpty(RETCODE) || CheckUtils.isEmpty(RETMSG) || !RETCODE.equals("00") || !RETMSG.equals("PAYSUCCESS")) {
            PayLogFileUtils.writeLog("获取支付宝失败，RESPONSE：" + miYaJarResponse.toString());
            if (!CheckUtils.isEmpty(DESC)) {
                return ResultBuilder.returnSyncFailedResponse("获取支付宝失败!（" + DESC + ")");
            } else if (!CheckUtils.isEmpty(RETMSG)) {
                return ResultBuilder.returnSyncFailedResponse("获取支付宝失败!（" + RETMSG + ")");
            } else {
                return ResultBuilder.returnSyncFailedResponse("获取支付宝失败!");
            }
        } else {
            String authInfo = miYaJarResponse.getSDKDATA();
            if (CheckUtils.isEmpty(authInfo)) {
                PayLogFileUtils.writeLog("获取支付宝失败，RESPONSE：" + miYaJarResponse.toString());
                return ResultBuilder.returnSyncFailedResponse("获取支付宝失败!（ 服务器返回为空 ）");
            }
            // SDKDATA must be a JSON object. Malformed JSON throws out of this method, since
            // nothing here catches it. A missing zimId or zimInitClientData key becomes a null
            // value in the result map.
            JSONObject responseObj = JSON.parseObject(authInfo);
            String zimId = responseObj.getString("zimId");
            String zimInitClientData = responseObj.getString("zimInitClientData");
            Map<String, String> resultMap = new HashMap<String, String>(2, 1.0f);
            resultMap.put("zimId", zimId);
            resultMap.put("zimInitClientData", zimInitClientData);
            PayLogFileUtils.writeLog("同步请求支付宝  Zimid成功");
            return ResultBuilder.returnSyncSuccessResponse(resultMap);
        }
    }


    //-------------------------------------------------支付逻辑-------------------------------------------------------

    /**
     * 前置机方式，同步统一处理逻辑
     *
     * @param params 业务数据
     * @return MiYaMobilePayResult
     * @throws Exception
     */

    public MiYaMobilePayResult syncMiYaJarPay(Map<String, Object> params) throws Exception {
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        CheckUtils.checkNotBlank(innerSdkRequest.getPayPrice(), " payPrice is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getPayType(), " payType is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getLogPath(), " logPath is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(), "orderNo is missing");
        CheckUtils.checkNotBlank(innerSdkRequest.getAppTag(), "appTag is missing");
        // Token is required only for payType "0", "1" and "2"; the face-pay types "6" and "7" rely
        // on openId instead.
        if (innerSdkRequest.getPayType().equals("0")
                || innerSdkRequest.getPayType().equals("2")
                || innerSdkRequest.getPayType().equals("1")) {
            CheckUtils.checkNotBlank(innerSdkRequest.getToken(), "token is missing");
        }

        // The base URL is checked here so that a malformed URL returns a failure result.
        // createRequestParams later throws the same exception.
        try {
            new URL(innerSdkRequest.getBaseUrl());
        } catch (MalformedURLException e) {
            return ResultBuilder.returnSyncFailedResponse(e.getMessage());
        }

        // By default the request uses the ACTION_ZIMID layout (TRCODE 1001). payType "6" switches
        // to the ACTION_QUERY layout and payType "7" to the ACTION_AUTHINFO layout (both TRCODE
        // 4001), and both of those need openId. For example, payType "7" gives action 4, so
        // SERVEICETYPE becomes "I" and PLATFORMTYPE "D".
        int action = ACTION_ZIMID;
        if (innerSdkRequest.getPayType().equals("6")) {
            action = ACTION_QUERY;
            CheckUtils.checkNotBlank(innerSdkRequest.getOpenId(), " openId is missing");
        }

        if (innerSdkRequest.getPayType().equals("7")) {
            action = ACTION_AUTHINFO;
            CheckUtils.checkNotBlank(innerSdkRequest.getOpenId(), " openId is missing");
        }

        try {
            PayLogFileUtils.writeLog("-----发起支付，开始支付逻辑-----");
            // The pay call goes through syncPay once, with no retry. Transport or decoding
            // problems come back as marker responses rather than exceptions.
            MiYaJarRequest miYaJarRequest = createRequestParams(innerSdkRequest, action);

            //尝试发起支付请求
            MiYaJarResponse payResponse = syncPay(miYaJarRequest);

            //发起支付并成功，则直接解析返回
            if (getOrderState(payResponse, PAY_STATE_PAY) == ORDER_SUCCESS) {

                // parseJarCallResponse checks "00"/"PAYSUCCESS" again. getOrderState has already
                // confirmed this, so this path does not throw.
                PayServiceResponse payServiceResponse = parseJarCallResponse(payResponse);
                return ResultBuilder.returnSyncSuccessResponse(payServiceResponse);

            } else if (getOrderState(payResponse, PAY_STATE_PAY) == ORDER_PAYFAILED) {//发起支付失败，直接返回
                // The failure text is F1, or RETCODE when F1 is blank. RETCODE "EC" also starts an
                // asynchronous cancel of the same order, with no callback, so its result is
                // discarded.
                String errorMsg = payResponse.getF1();
                if (CheckUtils.isBlank(errorMsg)) {
                    errorMsg = payResponse.getRETCODE();
                }
                //返回码为EC时撤单
                if ("EC".equals(payResponse.getRETCODE())) {
                    asyncrollBackOrder(params, null);
                }
                return ResultBuilder.returnSyncFailedResponse(errorMsg);
            }

            //返回为超时或者其他未知 则进入订单轮询查询
            //进行轮询查询订单信息，直到返回明确的订单状态
            MiYaJarResponse OrderQueryResponse = syncCheckOrderStateWithRetry(createRequestParams(innerSdkRequest,
                    innerSdkRequest.getPayType().equals("6") ? 7 : 6));

            //订单确认成功,则包装返回
            if (getOrderState(OrderQueryResponse, PAY_STATE_QUERY) == ORDER_SUCCESS) {

                // This point is reached only when the pay state was a wait: a marker response, FF,
                // EA or FX, or a PAYWAIT message. The polling call above queries with action 7
                // (TRCODE 4004) for payType "6" and action 6 (TRCODE 1004) otherwise. It throws
                // after 12 unclear answers, which sends control to the catch below.
                PayServiceResponse payServiceResponse = parseJarCallResponse(OrderQueryResponse);
                return ResultBuilder.returnSyncSuccessResponse(payServiceResponse);

            } else {
                //订单确认失败,则直接返回 失败
                String errMsg = "支付接口返回:" + payResponse.getF1() + "查询接口返回:" + OrderQueryResponse.getF1();
                // Any other polled state ends here. Both F1 values are concatenated into the
                // message, so an absent F1 appears as the text "null".
                return ResultBuilder.returnSyncFailedResponse(errMsg);

            }
        } catch (Exception e) {
            // Catches everything thrown after validation, including the polling limit and parse
            // errors. Each such case triggers an asynchronous cancel and returns a failure that
            // carries otherFailure=true, so callers can tell it apart from a declined payment.
            PayLogFileUtils.writeLog("-----发起支付过程中发生异常-----");
            PayLogFileUtils.writeLog("-----Message----->" + e.getMessage());
            //发生异常时异步撤销订单
            asyncrollBackOrder(params, null);
            Map<String, String> map = new HashMap<String, String>();
            map.put("otherFailure", "true");
            return ResultBuilder.returnSyncFailedResponse(e.getMessage(), map);
        }
    }

    /**
     * 向前置机发起Tcp请求，请求自动解析回包数据.
     *
     * @param miYaJarRequest JarRequest
     * @return MiYaJarResponse
     * @throws Exception
     */
    private MiYaJarResponse sendRequest(MiYaJarRequest miYaJarRequest, int action) throws
            Exception {
        // The action only selects the Chinese label used in the four log lines; it does not change
        // what is sent.
        String actionString = getActionName(action);

        PayLogFileUtils.writeLog("向前置机发起订" + actionString + "请求原始数据--->" + miYaJarRequest.toString());
        String hexString = miYaJarRequest.getTlvString();
        PayLogFileUtils.writeLog("向前置机发起" + actionString + "请求16进制数据--->" + hexString);
        // Host and port come from createRequestParams. URL.getPort() returns -1 when the base URL
        // has no explicit port. Send and decode errors propagate to the caller.
        byte[] response = JarTcpUtils.send(miYaJarRequest.getRequestUrl(), miYaJarRequest.getRequestPort(),
                ConvertUtils.hexStr2ByteArr(hexString), 10);
        MiYaJarResponse miYaJarResponse = new MiYaJarResponse();
        String responseHexString = ConvertUtils.encodeHexBytes(response);
        PayLogFileUtils.writeLog("向前置机发起" + actionString + "请求响应16进制数据--->" + responseHexString);
        miYaJarResponse.decodeTlvHexString(responseHexString);
        PayLogFileUtils.writeLog("向前置机发起" + actionString + "请求响应序列化数据--->" + miYaJarResponse.toString());
        return miYaJarResponse;
    }

    /**
     * Any value other than 1, 2, 3 and 5, including ACTION_AUTHINFO, gets the WeChat AuthInfo
     * label.
     */
    private String getActionName(int action) {
        if (action == ACTION_PAY) {
            return "支付";
        } else if (action == ACTION_QUERY) {
            return "查询";
        } else if (action == ACTION_ROLLBACK) {
            return "撤销";
        } else if (action == ACTION_ZIMID) {
            return "获取支付宝zimid";
        } else {
            return "获取微信AuthInfo";
        }
    }

    /**
     * 发起支付请求，失败时限定次数重试
     *
     * @param miYaJarRequest
     * @return
     * @throws Exception
     */
    private MiYaJarResponse syncPayWithRetry(MiYaJarRequest miYaJarRequest) throws Exception {
        // Makes at most 12 attempts, sleeping 5 s after each marker response or exception. The
        // first non-marker response is returned, so a declined payment is returned, not retried.
        // After the twelfth failure a MiYaMobilePayNetException is thrown.
        int retryCount = 0;
        while (retryCount < 12) {
            try {
                MiYaJarResponse miYaJarResponse = syncPay(miYaJarRequest);
                if (miYaJarResponse.isMatch(ERROR_RESPONSE) || miYaJarResponse.isMatch(INVAILD_RESPONSE)) {
                    retryCount++;
                    Thread.sleep(5 * 1000);
                    continue;
                }
                return miYaJarResponse;
            } catch (Exception e) {
                retryCount++;
                Thread.sleep(5 * 1000);
            }
        }
        throw new MiYaMobilePayNetException("支付失败！请检查网络(已经尝试 5s * 12次)");
    }

    /**
     * 向前置机发起支付请求
     *
     * @param miYaJarRequest 输入参数
     * @return MiYaJarResponse
     */
    private MiYaJarResponse syncPay(MiYaJarRequest miYaJarRequest) {
        // Never throws. A reply missing RETCODE or RETMSG becomes INVAILD_RESPONSE, and any
        // exception becomes ERROR_RESPONSE. This lets getOrderState treat network trouble as a
        // wait and lets syncMiYaJarPay fall through to polling.
        try {
            MiYaJarResponse miYaJarResponse = sendRequest(miYaJarRequest, ACTION_PAY);
            if (miYaJarResponse != null && CheckUtils.isNotBlank(miYaJarResponse.getRETCODE()) &&
                    CheckUtils.isNotBlank(miYaJarResponse.getRETMSG())) {
                return miYaJarResponse;
            } else {
                PayLogFileUtils.writeLog("向前置机发起订支付请求响应序列化后的数据不全--->" + miYaJarResponse.toString());
                return INVAILD_RESPONSE;
            }
        } catch (Exception e) {
            PayLogFileUtils.writeLog("向前置机发起订支付请求的过程中发生异常:" + e.getMessage());
            return ERROR_RESPONSE;
        }
    }


    //-------------------------------------------------撤单执行逻辑-------------------------------------------------------

    /**
     * 异步方式撤单
     *
     * @param params
     * @param miYaMobilePayCallback
     */
    public void asyncrollBackOrder(final Map<String, Object> params, final MiYaMobilePayCallback miYaMobilePayCallback) {
        // Same wrapper pattern as the other async methods. syncMiYaJarPay calls this with a null
        // callback, so the cancel outcome is only visible in the log.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult result = rollBackOrder(params);
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(result);
                    }
                } catch (Exception e) {
                    ResultBuilder.returnFailedResponse(e.getMessage(), miYaMobilePayCallback);
                }
            }
        });
    }

    /**
     * 同步撤销订单
     *
     * @param params 输入参数
     * @return MiYaMobilePayResult
     */
    private MiYaMobilePayResult rollBackOrder(Map<String, Object> params) throws Exception {
        // Builds action 8 (TRCODE 1003) with the order number. Success depends only on RETMSG
        // being "CANCELSUCCESS". Otherwise the message uses F1, then RETMSG, then the raw RETCODE.
        // Any exception, including one from a missing RETMSG, becomes a failure result.
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(), "orderNo is missing");
        try {
            MiYaJarRequest rollbackRequest = createRequestParams(innerSdkRequest, 8);
            MiYaJarResponse rollbackResponse = sendRequest(rollbackRequest, ACTION_ROLLBACK);
            if (rollbackResponse.getRETMSG().equals("CANCELSUCCESS")) {
                return ResultBuilder.returnSyncSuccessResponse();
            } else {
                String errorMsg;
                if (!CheckUtils.isEmpty(rollbackResponse.getF1())) {
                    errorMsg = "撤销未成功!（" + rollbackResponse.getF1() + ")";
                } else if (!CheckUtils.isEmpty(rollbackResponse.getRETMSG())) {
                    errorMsg = "撤销未成功!（" + rollbackResponse.getRETMSG() + ")";
                } else {
                    errorMsg = "撤销未成功，结果未返回(CODE:" + rollbackResponse.getRETCODE() + ")";
                }
                return ResultBuilder.returnSyncFailedResponse(errorMsg);
            }
        } catch (Exception e) {
            return ResultBuilder.returnSyncFailedResponse(e.getMessage());
        }
    }

    //-------------------------------------------------查询执行逻辑-------------------------------------------------------

    /**
     * 获取支付订单状态
     *
     * @param params 输入参数
     * @return MiYaMobilePayResult
     */
    public MiYaMobilePayResult syncQueryOrderInfo(Map<String, Object> params) throws Exception {
        // Queries with action 6 (TRCODE 1004). A RETMSG of "PAYSUCCESS" also goes through
        // parseJarCallResponse. That step throws unless RETCODE is "00", and the catch below turns
        // the throw into a failure result.
        InnerSdkRequest innerSdkRequest = InnerSdkRequest.createRequestBean(params);
        CheckUtils.checkNotBlank(innerSdkRequest.getOrderNo(), "orderNo is missing");
        try {
            MiYaJarRequest queryRequest = createRequestParams(innerSdkRequest, 6);
            MiYaJarResponse queryResponse = sendRequest(queryRequest, ACTION_QUERY);
            if (queryResponse.getRETMSG().equals("PAYSUCCESS")) {
                return ResultBuilder.returnSyncSuccessResponse(parseJarCallResponse(queryResponse));
            } else {
                String errorMsg;
                if (!CheckUtils.isEmpty(queryResponse.getF1())) {
                    errorMsg = "支付未成功!（" + queryResponse.getF1() + ")";
                } else if (!CheckUtils.isEmpty(queryResponse.getRETMSG())) {
                    errorMsg = "支付未成功!（" + queryResponse.getRETMSG() + ")";
                } else {
                    errorMsg = "支付未成功，结果未返回(CODE:" + queryResponse.getRETCODE() + ")";
                }
                return ResultBuilder.returnSyncFailedResponse(errorMsg);
            }
        } catch (Exception e) {
            return ResultBuilder.returnSyncFailedResponse(e.getMessage());
        }
    }

    /**
     * 异步方式获取支付订单状态
     *
     * @param params
     * @param miYaMobilePayCallback
     */
    public void asyncQueryOrderInfo(final Map<String, Object> params, final MiYaMobilePayCallback miYaMobilePayCallback) {
        // Runs syncQueryOrderInfo on the shared pool and delivers the result through the optional
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult result = syncQueryOrderInfo(params);
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(result);
                    }
                } catch (Exception e) {
                    ResultBuilder.returnFailedResponse(e.getMessage(), miYaMobilePayCallback);
                }
            }
        });
    }


    //-------------------------------------------------订单轮询逻辑-------------------------------------------------------

    /**
     * 同步查询检查订单状态,订单不存在或待支付时进行限定次数的重复查询
     *
     * @param miYaJarRequest
     * @return
     * @throws Exception
     */
    private MiYaJarResponse syncCheckOrderStateWithRetry(MiYaJarRequest miYaJarRequest) throws Exception {
        // Each round sends one query. The loop sleeps 5 s and retries on a null reply, a blank
        // RETCODE, "not exist" (FP, GJ, BF) or wait (EA, FF, FX, PAYWAIT), and also on any
        // exception. The first other reply, success or failure, is returned. Twelve rounds add
        // about 60 s of sleep on top of request time before the exception is thrown.
        int retryCount = 0;
        while (retryCount < 12) {
            try {
                MiYaJarResponse miYaJarResponse = sendRequest(miYaJarRequest, ACTION_QUERY);
                if (miYaJarResponse == null) {
                    Thread.sleep(5 * 1000);
                    retryCount++;
                    continue;
                }
                if (!CheckUtils.isNotBlank(miYaJarResponse.getRETCODE())) {
                    Thread.sleep(5 * 1000);
                    retryCount++;
                    continue;
                }
                //如果订单不存在
                if (getOrderState(miYaJarResponse, PAY_STATE_QUERY) == ORDER_NOT_EXSIT) {
                    Thread.sleep(5 * 1000);
                    retryCount++;
                    continue;
                }
                //如果订单待支付 转入等待路径
                if (getOrderState(miYaJarResponse, PAY_STATE_QUERY) == ORDER_PAYWAIT) {
                    Thread.sleep(5 * 1000);
                    retryCount++;
                    continue;
                }

                return miYaJarResponse;
            } catch (Exception e) {
                retryCount++;
                Thread.sleep(5 * 1000);
            }
        }
        PayLogFileUtils.writeLog("支付失败！轮询超过最大次数(已经尝试 5s * 12次)");
        throw new MiYaMobilePayNetException("支付失败！轮询超过最大次数(已经尝试 5s * 12次)");
    }


    /**
     * 异步方式- 《前置机》 方式
     *
     * @param params
     * @param miYaMobilePayCallback
     */
    public void asyncMiyaJarPay(final Map<String, Object> params, final MiYaMobilePayCallback miYaMobilePayCallback) {
        // This wrapper catches Throwable, not Exception, so errors thrown by the pay flow also
        // reach the callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiYaMobilePayResult miYaMobilePayResult = syncMiYaJarPay(params);
                    if (miYaMobilePayCallback != null) {
                        miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
                    }
                } catch (Throwable t) {
                    ResultBuilder.returnFailedResponse(t.getMessage(), miYaMobilePayCallback);
                }
            }
        });
    }


    //-------以下为tlv组装&解析-----

    /**
     * 创建前置机请求对象
     *
     * @param innerSdkRequest 内部请求对象
     * @return MiYaJarRequest
     */
    private MiYaJarRequest createRequestParams(InnerSdkRequest innerSdkRequest, int action) throws Exception {
        // The header fields are shared by every action: protocol version, market, POS, cashier,
        // sign key and SaaS id.
        MiYaJarRequest miYaJarRequest = new MiYaJarRequest();
        miYaJarRequest.setVERSION("1.5");
        miYaJarRequest.setNUMID(innerSdkRequest.getMarketId());
        miYaJarRequest.setUSERID(innerSdkRequest.getPosId());
        miYaJarRequest.setOPERATOR_ID(innerSdkRequest.getCashierCode());
        // 计算是否为离线状态
        if (!innerSdkRequest.isUseOfflineTag()) {
            miYaJarRequest.setSDK_DATA("DPSM");
        }
        miYaJarRequest.setF2(innerSdkRequest.getSignKey());
        miYaJarRequest.setSAASID(innerSdkRequest.getSaasId());
        //扫码支付
        if (action == ACTION_ZIMID) {
            miYaJarRequest.setTRCODE("1001");
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
            miYaJarRequest.setTOTAL_FEE(innerSdkRequest.getPayPrice());
            miYaJarRequest.setDYNAMIC_ID(innerSdkRequest.getToken());
            if (CheckUtils.isNotBlank(innerSdkRequest.getGoodsDetail())) {
                List<MiYaPayRequest.BuyGoodsDetail> originGoodsList =
                        JSON.parseArray(innerSdkRequest.getGoodsDetail(), MiYaPayRequest.BuyGoodsDetail.class);
                miYaJarRequest.setGoodsDetail(transformToJarGoodsDetail(originGoodsList));
            }
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setSERVEICETYPE("A");
            // An empty bill message falls back to the fixed scan-pay subject.
            if (CheckUtils.isEmpty(innerSdkRequest.getPayBillShowMessage())) {
                miYaJarRequest.setSUBJECT("自助收银扫码支付");
            } else {
                miYaJarRequest.setSUBJECT(innerSdkRequest.getPayBillShowMessage());
            }
        }
        // 订单查询
        if (action == 6) {
            miYaJarRequest.setTRCODE("1004");
            miYaJarRequest.setSERVEICETYPE("B");
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
        }
        // 微信刷脸订单查询
        if (action == 7) {
            miYaJarRequest.setTRCODE("4004");
            miYaJarRequest.setSERVEICETYPE("B");
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
        }
        //微信获取SDKAuthInfo
        if (action == ACTION_PAY) {
            miYaJarRequest.setTRCODE("4006");
            miYaJarRequest.setPAYMENTPLATFORM("D");
            miYaJarRequest.setSERVEICETYPE("J");
            miYaJarRequest.setPLATFORMTYPE("1");
            miYaJarRequest.setSDK_DATA(innerSdkRequest.getWxRawData());
        }
        //支付宝获取authInfo
        if (action == ACTION_ROLLBACK) {
            miYaJarRequest.setTRCODE("4006");
            miYaJarRequest.setPAYMENTPLATFORM("D");
            miYaJarRequest.setSERVEICETYPE("I");
            miYaJarRequest.setPLATFORMTYPE("D");
            miYaJarRequest.setSDK_DATA(innerSdkRequest.getAliMetaInfo());
        }

        // 撤单
        if (action == 8) {
            miYaJarRequest.setTRCODE("1003");
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setSERVEICETYPE("E");
            miYaJarRequest.setSDK_DATA(innerSdkRequest.getWxRawData());
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
        }

        // 1- 微信刷脸
        if (action == ACTION_QUERY) {
            miYaJarRequest.setTRCODE("4001");
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
            miYaJarRequest.setTOTAL_FEE(innerSdkRequest.getPayPrice());
            miYaJarRequest.setDYNAMIC_ID(innerSdkRequest.getToken());

            if (CheckUtils.isNotBlank(innerSdkRequest.getGoodsDetail())) {
                List<MiYaPayRequest.BuyGoodsDetail> originGoodsList =
                        JSON.parseArray(innerSdkRequest.getGoodsDetail(), MiYaPayRequest.BuyGoodsDetail.class);
                miYaJarRequest.setGoodsDetail(transformToJarGoodsDetail(originGoodsList));
            }
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setSERVEICETYPE("J");
            miYaJarRequest.setPLATFORMTYPE("1");
            miYaJarRequest.setASSOCIATOR_NAME(innerSdkRequest.getOpenId());
            miYaJarRequest.setSUBJECT("自助收银刷脸支付");
        }

        // 2- 支付宝刷脸
        if (action == ACTION_AUTHINFO) {
            miYaJarRequest.setTRCODE("4001");
            miYaJarRequest.setOUT_TRADE_NO(innerSdkRequest.getOrderNo());
            miYaJarRequest.setTOTAL_FEE(innerSdkRequest.getPayPrice());
            miYaJarRequest.setDYNAMIC_ID(innerSdkRequest.getToken());
            if (CheckUtils.isNotBlank(innerSdkRequest.getGoodsDetail())) {
                List<MiYaPayRequest.BuyGoodsDetail> originGoodsList =
                        JSON.parseArray(innerSdkRequest.getGoodsDetail(), MiYaPayRequest.BuyGoodsDetail.class);
                miYaJarRequest.setGoodsDetail(transformToJarGoodsDetail(originGoodsList));
            }
            miYaJarRequest.setPAYMENTPLATFORM("A");
            miYaJarRequest.setSERVEICETYPE("I");
            miYaJarRequest.setPLATFORMTYPE("D");
            miYaJarRequest.setASSOCIATOR_NAME(innerSdkRequest.getOpenId());
            miYaJarRequest.setSUBJECT("自助收银刷脸支付");
        }


        // A malformed URL is thrown on to the caller, so it is not sent with host and port unset.
        URL url = new URL(innerSdkRequest.getBaseUrl());
        miYaJarRequest.setRequestUrl(url.getHost());
        miYaJarRequest.setRequestPort(url.getPort());
        // GOODSTAG prefers appTag and falls back to payType. When both are blank it stays unset.
        if (CheckUtils.isNotBlank(innerSdkRequest.getAppTag())) {
            miYaJarRequest.setGOODSTAG(innerSdkRequest.getAppTag());
        } else if (CheckUtils.isNotBlank(innerSdkRequest.getPayType())) {
            miYaJarRequest.setGOODSTAG(innerSdkRequest.getPayType());
        }
        return miYaJarRequest;
    }

    /**
     * transform origin goods list to jar-goods-deatil string
     *
     * @param originGoodsDetailList
     * @return
     */
    private String transformToJarGoodsDetail(List<MiYaPayRequest.BuyGoodsDetail> originGoodsDetailList) {
        // Joins the goods as "id,name,price,quantity" entries separated by "|", then drops the
        // trailing "|". For example, two items give "1,Milk,3.5,2|2,Bread,5,1". A null or empty
        // list gives "". Null fields are appended as the text "null".
        if (originGoodsDetailList == null || originGoodsDetailList.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MiYaPayRequest.BuyGoodsDetail goodsDetail : originGoodsDetailList) {
            builder.append(goodsDetail.getGoodsId()).append(",").append(goodsDetail.getGoodsName()).append(",")
                    .append(goodsDetail.getPrice()).append(",").append(goodsDetail.getQuantity()).append("|");
        }
        String returnString = builder.toString();
        return returnString.substring(0, returnString.length() - 1);
    }

    /**
     * 解析前置机返回的支付结果
     *
     * @param miYaJarResponse
     * @return PayServiceResponse
     */
    private PayServiceResponse parseJarCallResponse(MiYaJarResponse miYaJarResponse) {
        // Throws for a null response, and otherwise unless RETCODE is "00" and RETMSG is
        // "PAYSUCCESS". The error text uses F1, then RETMSG. A null RETCODE throws
        // NullPointerException here.
        if (miYaJarResponse == null) {
            throw new MiYaMobilePayException(ErrorCode.MIYA_PLANTFORM_PAY_FAILED_ERROR);
        }

        String RETCODE = miYaJarResponse.getRETCODE();
        String RETMSG = miYaJarResponse.getRETMSG();
        String DESC = miYaJarResponse.getF1();

        if (!RETCODE.equals("00") || !RETMSG.equals("PAYSUCCESS")) {

            if (!CheckUtils.isEmpty(DESC)) {
                throw new MiYaMobilePayException("支付失败!（" + DESC + ")");
            } else if (!CheckUtils.isEmpty(RETMSG)) {
                throw new MiYaMobilePayException("支付失败!（" + RETMSG + ")");
            } else {
                throw new MiYaMobilePayException("支付失败！");
            }

        } else {
            // F2 fills both the fund-bill list and the coupon message. TRANSTIME fills both the
            // channel trade time and the response time. SUBJECT and OUT_REQUEST_NO supply the
            // buyer id and buyer account.
            PayServiceResponse payServiceResponse = new PayServiceResponse();
            payServiceResponse.setIsSuccess("SUCCESS");
            payServiceResponse.setTradStatus("PAYSUCCESS");
            payServiceResponse.setBuyerId(miYaJarResponse.getSUBJECT());
            payServiceResponse.setBuyerAccount(miYaJarResponse.getOUT_REQUEST_NO());
            payServiceResponse.setTradPrice(miYaJarResponse.getTOTAL_FEE());
            payServiceResponse.setChanelSerialNumber(miYaJarResponse.getTRADE_NO());
            payServiceResponse.setShopTradeNo(miYaJarResponse.getOUT_TRADE_NO());
            payServiceResponse.setChanelOrderTradeTime(miYaJarResponse.getTRANSTIME());
            payServiceResponse.setMiyaResponseTime(miYaJarResponse.getTRANSTIME());
            payServiceResponse.setChanelTag(miYaJarResponse.getPAYMENTPLATFORM());
            payServiceResponse.setAliFundBillList(miYaJarResponse.getF2());
            payServiceResponse.setMiyaOrderDesc(miYaJarResponse.getF1());
            payServiceResponse.setCouponMessage(miYaJarResponse.getF2());
            payServiceResponse.setPlatformName(miYaJarResponse.getGOODSTAG());
            return payServiceResponse;
        }
    }

    /**
     * 从返回数据中取出订单金额
     *
     * @param miYaJarResponse
     * @return
     */
    private String getOrderPrice(MiYaJarResponse miYaJarResponse) {
        // Returns TOTAL_FEE when it is non-blank. Otherwise it drops F2's first and last
        // characters and returns the text before the first "|". For example, F2 "[12.50|x]" gives
        // "12.50". It returns "0" for a null response, a blank F2, or an F2 shorter than two
        // characters, where substring throws.
        String returnPrice = "0";
        if (miYaJarResponse == null) {
            return returnPrice;
        }
        if (CheckUtils.isNotBlank(miYaJarResponse.getTOTAL_FEE())) {
            return miYaJarResponse.getTOTAL_FEE();
        }
        if (CheckUtils.isNotBlank(miYaJarResponse.getF2())) {
            String[] returnString;
            try {
                String temp = miYaJarResponse.getF2().substring(1, miYaJarResponse.getF2().length() - 1);
                returnString = temp.split("\\|");
            } catch (Exception e) {
                return returnPrice;
            }
            if (returnString != null && returnString.length >= 1) {
                return returnString[0];
            } else return returnPrice;
        } else return returnPrice;
    }

    /**
     * 获取订单状态
     */
    private int getOrderState(MiYaJarResponse miYaJarResponse, int state) {

        // A null response counts as a failure in both modes.
        if (miYaJarResponse == null) {
            return ORDER_PAYFAILED;
        }

        // In pay mode the marker responses count as a wait. This check comes before any field
        // comparison, so a transport failure leads to polling instead of a failure.
        if (state == PAY_STATE_PAY) {
            if (miYaJarResponse.isMatch(ERROR_RESPONSE) || miYaJarResponse.isMatch(INVAILD_RESPONSE)) {
                return ORDER_PAYWAIT;
            }
        }
        // "00" plus "PAYSUCCESS" means success in both pay and query mode.
        if (miYaJarResponse.getRETCODE().equals("00") && "PAYSUCCESS".equals(miYaJarResponse.getRETMSG())) {
            return ORDER_SUCCESS;
        }
        if (state == PAY_STATE_PAY) {
            // In pay mode FF, EA, FX or a PAYWAIT message means wait, and anything else fails.
            // "EC", for example, fails, and syncMiYaJarPay then cancels the order.
            if (miYaJarResponse.getRETCODE().equals("FF")
                    || miYaJarResponse.getRETCODE().equals("EA")
                    || miYaJarResponse.getRETCODE().equals("FX")
                    || miYaJarResponse.getRETMSG().equals("PAYWAIT")) {

                return ORDER_PAYWAIT;

            } else {
                return ORDER_PAYFAILED;
            }

        } else if (state == PAY_STATE_QUERY) {
            // In query mode the same codes mean wait, while FP, GJ and BF mean the order does not
            // exist yet. The polling loop retries both of these; every other code fails.
            if (miYaJarResponse.getRETCODE().equals("EA") || miYaJarResponse.getRETCODE().equals("FF") || miYaJarResponse.getRETCODE().equals("FX") || "PAYWAIT".equals(miYaJarResponse.getRETMSG())) {
                return ORDER_PAYWAIT;
            }

            if (miYaJarResponse.getRETCODE().equals("FP") || "GJ".equals(miYaJarResponse.getRETCODE()) || "BF".equals(miYaJarResponse.getRETCODE())) {
                return ORDER_NOT_EXSIT;
            } else {
                return ORDER_PAYFAILED;
            }

        } else {
            // Any state value other than the pay and query constants counts as a failure.
            return ORDER_PAYFAILED;
        }
    }
}
