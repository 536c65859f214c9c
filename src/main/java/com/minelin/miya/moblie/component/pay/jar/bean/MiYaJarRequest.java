/*
 * Holds one payment request as string fields and turns them into a hex message with getTlvString.
 * Each non-blank field is encoded as tag, length and hex value in a fixed order. Then F2 is
 * appended, a MAC is computed over that body, and a fixed hex header and a two-byte length prefix
 * are added. toString gives the bean as JSON, without F2. The setters must all run before
 * getTlvString, because the field order and content feed the MAC.
 */
package com.minelin.miya.moblie.component.pay.jar.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.ConvertUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.MacEcbUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.TlvBeanMap;

import java.io.UnsupportedEncodingException;

public class MiYaJarRequest extends MiYaJarBaseRequest {

    private String VERSION;
    private String TRCODE;
    private String SAASID;
    private String NUMID;
    private String USERID;
    private String PAYMENTPLATFORM;
    private String SERVEICETYPE;
    private String OUT_TRADE_NO;
    private String SUBJECT;
    private String TOTAL_FEE;
    private String GOODSTAG;
    private String OPERATOR_ID;
    private String SDK_DATA;
    private String DYNAMIC_ID;
    /**
     * Unlike the other fields, F2 is not tag-length encoded: getTlvString always appends it after
     * a fixed marker, even when blank.
     */
    private String F2;
    /**
     * Defaults to "000", so a CONTROL entry is written even when the setter is never called.
     */
    private String CONTROL = "000";

    /**
     * Sent under the tag name F1, not under its own name.
     */
    private String GoodsDetail;
    private String PLATFORMTYPE;
    private String ASSOCIATOR_NAME;
    public String getASSOCIATOR_NAME() {
        return ASSOCIATOR_NAME;
    }

    public void setASSOCIATOR_NAME(String ASSOCIATOR_NAME) {
        this.ASSOCIATOR_NAME = ASSOCIATOR_NAME;
    }

    public String getPLATFORMTYPE() {
        return PLATFORMTYPE;
    }

    public void setPLATFORMTYPE(String PLATFORMTYPE) {
        this.PLATFORMTYPE = PLATFORMTYPE;
    }

    public void setCONTROL(String CONTROL) {
        this.CONTROL = CONTROL;
    }

    public String getGoodsDetail() {
        return GoodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        GoodsDetail = goodsDetail;
    }

    public String getCONTROL() {
        return CONTROL;
    }


    public String getDYNAMIC_ID() {
        return DYNAMIC_ID;
    }

    public void setDYNAMIC_ID(String DYNAMIC_ID) {
        this.DYNAMIC_ID = DYNAMIC_ID;
    }

    // F2 carries the merchant sign key, so it is left out of the JSON that goes to the pay log.
    @JSONField(serialize = false)
    public String getF2() {
        return F2;
    }

    public void setF2(String f2) {
        F2 = f2;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getTRCODE() {
        return TRCODE;
    }

    public void setTRCODE(String TRCODE) {
        this.TRCODE = TRCODE;
    }

    public String getSAASID() {
        return SAASID;
    }

    public void setSAASID(String SAASID) {
        this.SAASID = SAASID;
    }

    public String getNUMID() {
        return NUMID;
    }

    public void setNUMID(String NUMID) {
        this.NUMID = NUMID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getPAYMENTPLATFORM() {
        return PAYMENTPLATFORM;
    }

    public void setPAYMENTPLATFORM(String PAYMENTPLATFORM) {
        this.PAYMENTPLATFORM = PAYMENTPLATFORM;
    }

    public String getSERVEICETYPE() {
        return SERVEICETYPE;
    }

    public void setSERVEICETYPE(String SERVEICETYPE) {
        this.SERVEICETYPE = SERVEICETYPE;
    }

    public String getOUT_TRADE_NO() {
        return OUT_TRADE_NO;
    }

    public void setOUT_TRADE_NO(String OUT_TRADE_NO) {
        this.OUT_TRADE_NO = OUT_TRADE_NO;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    /**
     * Callers must handle UnsupportedEncodingException, though the body only stores the value.
     */
    public void setSUBJECT(String SUBJECT) throws UnsupportedEncodingException {
        this.SUBJECT = SUBJECT;
    }

    public String getTOTAL_FEE() {
        return TOTAL_FEE;
    }

    public void setTOTAL_FEE(String TOTAL_FEE) {
        this.TOTAL_FEE = TOTAL_FEE;
    }

    public String getGOODSTAG() {
        return GOODSTAG;
    }

    public void setGOODSTAG(String GOODSTAG) {
        this.GOODSTAG = GOODSTAG;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    public String getSDK_DATA() {
        return SDK_DATA;
    }

    public void setSDK_DATA(String SDK_DATA) {
        this.SDK_DATA = SDK_DATA;
    }

    /**
     * 功能描述：生成tlv字符串
     */
    public String getTlvString() throws Exception {
        // Fields are appended in this fixed order, and any field that CheckUtils reports blank is
        // left out entirely, tag included.
        StringBuffer stringBuffer = new StringBuffer();
        if(CheckUtils.isNotBlank(getVERSION())){
            stringBuffer.append(generateTlvBeanString("VERSION",getVERSION()));
        }
        if(CheckUtils.isNotBlank(getTRCODE())){
            stringBuffer.append(generateTlvBeanString("TRCODE", getTRCODE()));
        }
        if(CheckUtils.isNotBlank(getSAASID())){
            stringBuffer.append(generateTlvBeanString("SAASID", getSAASID()));
        }
        if(CheckUtils.isNotBlank(getNUMID())){
            stringBuffer.append(generateTlvBeanString("NUMID", getNUMID()));
        }
        if(CheckUtils.isNotBlank(getUSERID())){
            stringBuffer.append(generateTlvBeanString("USERID", getUSERID()));
        }
        if(CheckUtils.isNotBlank(getPAYMENTPLATFORM())){
            stringBuffer.append(generateTlvBeanString("PAYMENTPLATFORM", getPAYMENTPLATFORM()));
        }
        if(CheckUtils.isNotBlank(getSERVEICETYPE())){
            stringBuffer.append(generateTlvBeanString("SERVEICETYPE", getSERVEICETYPE()));
        }
        if(CheckUtils.isNotBlank(getOUT_TRADE_NO())){
            stringBuffer.append(generateTlvBeanString("OUT_TRADE_NO", getOUT_TRADE_NO()));
        }

        if(CheckUtils.isNotBlank(getSUBJECT())){
            // SUBJECT, SDK_DATA and the goods detail go through
            // ConvertUtils.replaceUnsupportedChar before encoding; every other field is encoded as
            // given.
            stringBuffer.append(generateTlvBeanString("SUBJECT", ConvertUtils.replaceUnsupportedChar(getSUBJECT())));
        }
        if(CheckUtils.isNotBlank(getSDK_DATA())){
            stringBuffer.append(generateTlvBeanString("SDK_DATA", ConvertUtils.replaceUnsupportedChar(getSDK_DATA())));
        }

        if(CheckUtils.isNotBlank(getTOTAL_FEE())){
            stringBuffer.append(generateTlvBeanString("TOTAL_FEE", getTOTAL_FEE()));
        }
        if(CheckUtils.isNotBlank(getDYNAMIC_ID())){
            stringBuffer.append(generateTlvBeanString("DYNAMIC_ID", getDYNAMIC_ID()));
        }

        if(CheckUtils.isNotBlank(getOPERATOR_ID())){
            stringBuffer.append(generateTlvBeanString("OPERATOR_ID", getOPERATOR_ID()));
        }
        if (CheckUtils.isNotBlank(getPLATFORMTYPE())) {
            stringBuffer.append(generateTlvBeanString("PLATFORMTYPE", getPLATFORMTYPE()));
        }
        
        if(CheckUtils.isNotBlank(getCONTROL())){
            stringBuffer.append(generateTlvBeanString("CONTROL", getCONTROL()));
        }
        if(CheckUtils.isNotBlank(getGoodsDetail())){
            stringBuffer.append(generateTlvBeanString("F1", ConvertUtils.replaceUnsupportedChar(getGoodsDetail())));
        }
        if(CheckUtils.isNotBlank(getASSOCIATOR_NAME())){
            stringBuffer.append(generateTlvBeanString("ASSOCIATOR_NAME", getASSOCIATOR_NAME()));
        }

        if(CheckUtils.isNotBlank(getGOODSTAG())){
            stringBuffer.append(generateTlvBeanString("GOODSTAG", getGOODSTAG()));
        }
        // F2 skips generateTlvBeanString, so no blank check or length byte applies to it; the
        // marker is a literal hex string.
        stringBuffer.append("3E20"+ConvertUtils.str2HexStr(F2));
        
        // The MAC covers only the hex body built so far, turned back into bytes; the header and
        // length added below are outside it.
        String macValue = MacEcbUtils.printHexString(MacEcbUtils.clacMac(ConvertUtils.hexStr2ByteArr(stringBuffer.toString())));
        // Inserting the header after the MAC step keeps it out of the MAC input.
        stringBuffer.insert(0,"60001300003330303000");
        stringBuffer.append(macValue);


        // Two hex characters make one byte, so the length counts bytes. For example, 300 hex
        // characters give 150 bytes, 96 in upper-case hex, padded to 0096.
        String lenstr = Integer.toHexString(stringBuffer.toString().length()/2).toUpperCase();
        // Pads with leading zeros to four hex digits; a count above FFFF is left as it is.
        int x = 4-lenstr.length();
        if(x>0){
            for(int i=0;i<x;i++){
                lenstr = "0"+lenstr;
            }
        }
        //总长度
        stringBuffer.insert(0,lenstr);

        return stringBuffer.toString();
    }

    /**
     * Measures the value in GBK bytes and writes that count in lower-case hex, padded to an even
     * number of digits. For 5 bytes this gives 05. For 300 bytes it gives 12c, padded to 012c,
     * which has more than two digits, so "_L" is added to the name and TlvBeanMap returns a
     * different tag. The result is the tag, then the length, then ConvertUtils.str2HexStr of the
     * value.
     */
    private String generateTlvBeanString(String name, String value) throws Exception {
        String length = Integer.toHexString(value.getBytes("GBK").length);
        if(length.length() % 2 == 1){
            length = "0" + length;
        }
        if(length.length() > 2){
            name = name + "_L";
        }
        return TlvBeanMap.getTlvBeanTag(name) + length + ConvertUtils.str2HexStr(value);
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the public getters, so every field with a getter appears,
        // except F2, whose getter is marked not to be serialized.
        return JSON.toJSONString(this);
    }


}
