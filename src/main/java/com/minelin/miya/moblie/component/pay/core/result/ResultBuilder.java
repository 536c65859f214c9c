/*
 * Turns payment outcomes into MiYaMobilePayResult objects whose resultCode is SUCCESS or FAILED,
 * carrying a PayServiceResponse, a string map or an error message. The first group passes the
 * result to MiYaMobilePayCallback.onActionResponse and returns silently when the callback is null.
 * The group after the separator builds the same results and returns them instead. The
 * parameter-invalid variants differ from plain failures only by a prefix on the message.
 */
package com.minelin.miya.moblie.component.pay.core.result;

import com.minelin.miya.moblie.component.pay.core.callback.MiYaMobilePayCallback;
import com.minelin.miya.moblie.component.pay.platform.bean.PayServiceResponse;

import java.util.Map;

public class ResultBuilder {
	/**
	 * Every failure built here uses -1, so a negative resultCode identifies all of them.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = -1;
	public static final int PAY_WATT = 2;
	/**
	 * 业务逻辑成功
	 */
	public static void  returnSuccessResponse(PayServiceResponse payServiceResponse,MiYaMobilePayCallback miYaMobilePayCallback){
		// With a null callback the outcome is dropped and no result object is built.
		if(miYaMobilePayCallback == null){
			return ;
		}
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(SUCCESS);
		miYaMobilePayResult.setPayServiceResponse(payServiceResponse);
		// The callback runs directly on the calling thread, before this method returns.
		miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
	}

	/**
	 * 业务逻辑成功
	 */
	public static void  returnSuccessResponse(Map<String, String> resultString, MiYaMobilePayCallback miYaMobilePayCallback){
		if(miYaMobilePayCallback == null){
			return ;
		}
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(SUCCESS);
		miYaMobilePayResult.setResultMap(resultString);
		miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
	}
	
	
	
	/**
	 * 业务逻辑错误
	 */
	public static void returnFailedResponse(String errormsg,MiYaMobilePayCallback miYaMobilePayCallback){
		if(miYaMobilePayCallback == null){
			return ;
		}
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		miYaMobilePayResult.setErrorMsg(errormsg);
		miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
	}
	/**
	 * 业务逻辑错误
	 */
	public static void returnParamsInvalidResponse(String errormsg,MiYaMobilePayCallback miYaMobilePayCallback){
		if(miYaMobilePayCallback == null){
			return ;
		}
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		// The prefix means "parameters missing", so errormsg should name the missing field:
		// passing a field name yields the prefix followed by that name.
		miYaMobilePayResult.setErrorMsg("参数缺失："+errormsg);
		miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
	}
	/**
	 * 业务逻辑成功
	 */
	public static void  returnSuccessResponse(MiYaMobilePayCallback miYaMobilePayCallback){
		if(miYaMobilePayCallback == null){
			return ;
		}
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(SUCCESS);
		// The payload is set to null explicitly, so callers receive no response object.
		miYaMobilePayResult.setPayServiceResponse(null);
		miYaMobilePayCallback.onActionResponse(miYaMobilePayResult);
	}

	//------------------------------同步方法返回结果--------------------------------

	/**
	 * 业务逻辑成功
	 */
	public static MiYaMobilePayResult  returnSyncSuccessResponse(PayServiceResponse payServiceResponse){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(SUCCESS);
		// A null response is skipped, which leaves the payload at the default value of
		// MiYaMobilePayResult.
		if(payServiceResponse != null){
			miYaMobilePayResult.setPayServiceResponse(payServiceResponse);
		}
		return miYaMobilePayResult;
	}


	/**
	 * 业务逻辑成功
	 */
	public static MiYaMobilePayResult returnSyncSuccessResponse(){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
			miYaMobilePayResult.setResultCode(SUCCESS);
		return miYaMobilePayResult;
	}
	/**
	 * 业务逻辑成功
	 */
	public static MiYaMobilePayResult returnSyncSuccessResponse(Map<String, String> returnValue){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(SUCCESS);
		// The same null skip as in the PayServiceResponse variant, applied to the map.
		if(returnValue != null){
			miYaMobilePayResult.setResultMap(returnValue);
		}
		return miYaMobilePayResult;
	}

	/**
	 * 业务逻辑错误
	 */
	public static MiYaMobilePayResult returnSyncFailedResponse(String return_msg){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		miYaMobilePayResult.setErrorMsg(return_msg);
		return miYaMobilePayResult;
	}

	public static MiYaMobilePayResult returnSyncFailedResponse(String return_msg,Map<String,String> resultMap){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		miYaMobilePayResult.setErrorMsg(return_msg);
		// Unlike the success variant, this stores the map even when it is null, so a failure can
		// carry response fields alongside its message.
		miYaMobilePayResult.setResultMap(resultMap);
		return miYaMobilePayResult;
	}

	/**
	 * 业务参数错误
	 */
	public static MiYaMobilePayResult returnSyncParamsInvalidResponse(String return_msg){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		// Uses the same prefix as returnParamsInvalidResponse, so the sync and callback paths
		// report identical text.
		miYaMobilePayResult.setErrorMsg("参数缺失："+return_msg);
		return miYaMobilePayResult;
	}

	/**
	 * 业务逻辑错误
	 */
	public static MiYaMobilePayResult returnSyncFailedResponse(Exception e){
		MiYaMobilePayResult miYaMobilePayResult = new MiYaMobilePayResult();
		miYaMobilePayResult.setResultCode(FAILED);
		// getMessage returns null for an exception created without a message, which leaves
		// errorMsg null; a null e throws NullPointerException.
		miYaMobilePayResult.setErrorMsg(e.getMessage());
		return miYaMobilePayResult;
	}



}
