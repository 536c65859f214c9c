/*
 * Resolves bean field names to two-character hexadecimal tag strings through a fixed lookup table.
 * The table is filled once in the static initializer and only read afterwards, and the only access
 * to it is getTlvBeanTag.
 */
package com.minelin.miya.moblie.component.pay.jar.utils;

import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayException;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

public class TlvBeanMap {
	/**
	 * Keys are the exact field names callers pass in, and values are two hex digits; the map is
	 * private, so getTlvBeanTag is its only reader.
	 */
	private static final Map<String, String> map = new HashMap<String, String>(43, 1);
	
	static {
		map.put("RETCODE", "00");
		
		map.put("RETMSG", "01");
		
		map.put("VERSION", "02");
		
		map.put("TRCODE", "03");
		
		map.put("SAASID", "04");
		
		map.put("NUMID", "05");
		// Each _L name maps to its base tag with the high bit set, 0x05 + 0x80 = 0x85; the same
		// holds for OUT_TRADE_NO_L, F1_L and SDK_DATA_L.
		map.put("NUMID_L", "85");
		
		map.put("USERID", "06");
		
		map.put("PAYMENTPLATFORM", "07");
		
		map.put("SERVEICETYPE", "08");
		
		map.put("OUT_TRADE_NO", "09");
		map.put("OUT_TRADE_NO_L", "89");
		
		map.put("SUBJECT", "0A");
		
		map.put("PRODUCT_CODE", "0B");
		
		map.put("TOTAL_FEE", "0C");

		map.put("DYNAMIC_ID_TYPE", "0D");
		
		map.put("DYNAMIC_ID", "0E");
		
		map.put("OUT_REQUEST_NO", "0F");
		
		map.put("TRADE_NO", "10");
		
		map.put("TRANSTIME", "11");
		
		map.put("GOODSTAG", "12");
		
		map.put("PIC_URL", "13");
		
		map.put("F1", "3C");
		map.put("F1_L", "BC");
		
		map.put("F1B", "3D");
		
		map.put("F2", "3E");
		
		map.put("F2B", "3F");
		
		map.put("OPERATOR_ID", "18");
		
		map.put("OUT_DISCOUNT_FEE", "17");
		
		map.put("COUPONS", "19");
		
		map.put("COUNT", "21");

		
		map.put("RETURN_TOTAL_FEE", "22");

		
		map.put("ENTIRETY_TRADE_NO", "23");
		
		map.put("CANCEL_COUNT", "24");

		
		map.put("DISPREFERENTIAL", "26");
		
		map.put("ACT_TOTAL_FEE", "16");
		
		map.put("PAYMENT_TYPE", "20");
		
		map.put("UN_DISCOUNTABLE", "25");
		
		map.put("CONTROL", "30");

		
		map.put("ASSOCIATOR_NAME", "31");
		
		map.put("SINGLE_PRODUCT", "3B");
		
		map.put("ASSOCIATE", "2F");

		
		map.put("PLATFORMTYPE", "35");
		
		map.put("SDK_DATA", "36");
		map.put("SDK_DATA_L", "B6");

	}
	
	public static String getTlvBeanTag(String beanName) {
		// A name that CheckUtils.isBlank rejects throws MiYaMobilePayException instead of being
		// looked up.
		if(CheckUtils.isBlank(beanName))
			throw new MiYaMobilePayException("获取TlvBean TAG时出错:beanName为空！");
		
		// An unknown or differently cased name returns null, so callers must check the result.
		return map.get(beanName);
	}
	
	
}
