/*
 * Holds the fields of a payment transaction reply as strings and fills them by parsing a
 * hex-encoded TLV message in decodeTlvHexString. The parser skips a fixed header and walks
 * tag-length-value entries. It decodes each value as GB2312 text and stores it in the field chosen
 * by the low six bits of the tag; getters and setters then expose the fields. toString renders the
 * bean as JSON through fastjson, and isMatch compares two replies by return code alone. Fields
 * whose tags are absent keep whatever value they already had, so reusing one instance across
 * decodes carries old values over.
 */
package com.minelin.miya.moblie.component.pay.jar.bean;

import com.alibaba.fastjson.JSON;
import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayException;
import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.ConvertUtils;

import java.io.Serializable;

/** 
* 交易的响应报文
*/
public class MiYaJarResponse implements Serializable{
    
    /** 
     * 网络访问异常，返回码  
     */  
    public static final String INVALIED_RETCODE = "INVALIED_RETCODE";
    
    /** 
     * 请求出错的返回码
     */  
    public static final String ERROR_RETCODE = "ERROR_RETCODE";
       
    
    /*记录处理结果*/
    
    private String RETCODE;
    /**
     * RETCODE and RETMSG are filled by decodeTlvHexString from tags 0 and 1.
     */
    private String RETMSG;
    /** 
     * 第一组数据
     */  
    private String F1;
    
    /** 
     * 第二组数据 
     */  
    private String F2;
    
    //---------------操作类型请求---------------
    private String TRCODE;
    /**
     * Each field from here on is written by decodeTlvHexString from one masked tag number, e.g.
     * VERSION from tag 2, SAASID from tag 4 and NUMID from tag 5; a field stays null until a
     * message carries its tag.
     */
    private String VERSION;   
    private String SAASID;   
    private String NUMID;   //设备id
    private String USERID; //用户id
    private String PAYMENTPLATFORM; 
    private String SERVEICETYPE;
    private String OUT_TRADE_NO;
    private String SUBJECT;
    private String TOTAL_FEE;
    private String DYNAMIC_ID;
    private String TRADE_NO; //内部订单号，外部交易号
    private String TRANSTIME;
    private String PAYMENT_TYPE;
    private String ACT_TOTAL_FEE;
    private String ASSOCIATOR;
    private String PLATFORMTYPE;
    private String SINGLE_PRODUCT;
    private String ASSOCIATOR_NAME;
    /** 
     * 第三方SDK通信标识 
     */  
    
    private String SDKDATA; 
    /** 
     * 第三方O2O二维码标识 
     */  
    private String OUT_REQUEST_NO;
    
    /**
     * Filled from tag 18.
     */
    private String GOODSTAG;
    
    public String getGOODSTAG() {
        return GOODSTAG;
    }

    public void setGOODSTAG(String gOODSTAG) {
        GOODSTAG = gOODSTAG;
    }

    public String getOUT_REQUEST_NO(){
        return OUT_REQUEST_NO;
    }
    
    public void setOUT_REQUEST_NO(String oUT_REQUEST_NO){
        this.OUT_REQUEST_NO = oUT_REQUEST_NO;
    }    
    public String getSDKDATA() {
        return SDKDATA;
    }

    public void setSDKDATA(String sDKDATA) {
        this.SDKDATA = sDKDATA;
    }
    
    public String getF2() {
        return F2;
    }

    public void setF2(String f2) {
        F2 = f2;
    }


    public String getF1() {
        return F1;
    }

    public void setF1(String f1) {
        F1 = f1;
    }

    public String getASSOCIATOR_NAME() {
        return ASSOCIATOR_NAME;
    }

    public void setASSOCIATOR_NAME(String aSSOCIATOR_NAME) {
        this.ASSOCIATOR_NAME = aSSOCIATOR_NAME;
    }

    public String getACT_TOTAL_FEE() {
        return ACT_TOTAL_FEE;
    }

    public void setACT_TOTAL_FEE(String aCT_TOTAL_FEE) {
        this.ACT_TOTAL_FEE = aCT_TOTAL_FEE;
    }

    public String getTRADE_NO() {
        return TRADE_NO;
    }

    public void setTRADE_NO(String tRADE_NO) {
        this.TRADE_NO = tRADE_NO;
    }

    public String getTRCODE() {
        return TRCODE;
    }

    public void setTRCODE(String tRCODE) {
        this.TRCODE = tRCODE;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public void setRETCODE(String rETCODE) {
        this.RETCODE = rETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setRETMSG(String rETMSG) {
        this.RETMSG = rETMSG;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        this.VERSION = vERSION;
    }

    public String getSAASID() {
        return SAASID;
    }

    public void setSAASID(String sAASID) {
        this.SAASID = sAASID;
    }

    public String getNUMID() {
        return NUMID;
    }

    public void setNUMID(String nUMID) {
        this.NUMID = nUMID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String uSERID) {
        this.USERID = uSERID;
    }

    public String getPAYMENTPLATFORM() {
        return PAYMENTPLATFORM;
    }

    public void setPAYMENTPLATFORM(String pAYMENTPLATFORM) {
        this.PAYMENTPLATFORM = pAYMENTPLATFORM;
    }

    public String getSERVEICETYPE() {
        return SERVEICETYPE;
    }

    public void setSERVEICETYPE(String sERVEICETYPE) {
        this.SERVEICETYPE = sERVEICETYPE;
    }

    public String getOUT_TRADE_NO() {
        return OUT_TRADE_NO;
    }

    public void setOUT_TRADE_NO(String oUT_TRADE_NO) {
        this.OUT_TRADE_NO = oUT_TRADE_NO;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String sUBJECT) {
        this.SUBJECT = sUBJECT;
    }

    public String getTOTAL_FEE() {
        return TOTAL_FEE;
    }

    public void setTOTAL_FEE(String tOTAL_FEE) {
        this.TOTAL_FEE = tOTAL_FEE;
    }

    public String getDYNAMIC_ID() {
        return DYNAMIC_ID;
    }

    public void setDYNAMIC_ID(String dYNAMIC_ID) {
        this.DYNAMIC_ID = dYNAMIC_ID;
    }

    public String getPAYMENT_TYPE() {
        return PAYMENT_TYPE;
    }

    public void setPAYMENT_TYPE(String pAYMENT_TYPE) {
        this.PAYMENT_TYPE = pAYMENT_TYPE;
    }

    public String getASSOCIATOR() {
        return ASSOCIATOR;
    }

    public void setASSOCIATOR(String aSSOCIATOR) {
        this.ASSOCIATOR = aSSOCIATOR;
    }

    public String getPLATFORMTYPE() {
        return PLATFORMTYPE;
    }

    public void setPLATFORMTYPE(String pLATFORMTYPE) {
        this.PLATFORMTYPE = pLATFORMTYPE;
    }

    public String getSINGLE_PRODUCT() {
        return SINGLE_PRODUCT;
    }

    public void setSINGLE_PRODUCT(String sINGLE_PRODUCT) {
        this.SINGLE_PRODUCT = sINGLE_PRODUCT;
    }

    public String getTRANSTIME() {
        return TRANSTIME;
    }

    public void setTRANSTIME(String tRANSTIME) {
        this.TRANSTIME = tRANSTIME;
    }

    

    /**
     * Requires a non-blank string of hex digits, two per byte, and throws MiYaMobilePayException
     * when it is blank. Malformed input surfaces as a number-format or string-index exception from
     * the parsing steps. Only fields whose tags occur are overwritten.
     */
    public  void decodeTlvHexString(String tlvHexString)throws Exception {
        if(CheckUtils.isBlank(tlvHexString)){
            throw new MiYaMobilePayException("解析TLV 16进制响应时出错:tlvHexString是空");
        }
        int lenght = Integer.parseInt(tlvHexString.substring(0,4),16);            //报文长度
        // The first 4 digits give a byte count L. The end index is the 4-digit length field plus
        // 2*L digits, minus the last 16 digits (8 bytes), which are never parsed. For example, a
        // length field of 0020 gives L=32 and an end index of 32*2-16+4=52.
        lenght = lenght*2 - 16 + 4;
        // The first 24 digits (12 bytes, including the length field) are skipped. In the example,
        // the TLV data is then digits 24 to 52, which is 28 digits or 14 bytes.
        tlvHexString = tlvHexString.substring(24,lenght);        
        // From here on, lenght tracks the size of the remaining TLV string and serves as the end
        // bound for each cut below.
        lenght = lenght -24;
        while(tlvHexString.length()>0){
            // Both the value decoding mode and the width of the length field are chosen from the
            // first hex digit of the tag byte alone.
            boolean isBcd = ConvertUtils.checkBcd(tlvHexString.substring(0,1));
            // The whole tag byte, 0 to 255, is read here and masked further down.
            int tag = Integer.parseInt(tlvHexString.substring(0,2),16);           //tag
            boolean isLongLength = ConvertUtils.checkLength(tlvHexString.substring(0,1));
            int taglenght = 0;
            // A long length takes two bytes (digits 2-5), so the value starts at digit 6. A short
            // length takes one byte (digits 2-3), so the value starts at digit 4. Lengths count
            // bytes, hence the *2 when slicing hex digits.
            if(isLongLength)
            {
                taglenght =  Integer.parseInt(tlvHexString.substring(2,6),16);  //两个字节表示的 数据长度
            }
            else{
                taglenght =  Integer.parseInt(tlvHexString.substring(2,4),16);  //一个字节表示的 数据长度
            }
            // Saved before lenght is reduced, because it is the end index used to cut the consumed
            // entry off the string.
            int otherlenght = lenght;
            
            String tagvalue = null;
            if(isBcd)
            {
                // For this mode, the hex-digit slice is taken as its character bytes and passed
                // through bcd2Str. The result is converted back to bytes and read as GB2312 text.
                byte[] b = null;
                if(isLongLength)
                    b= tlvHexString.substring(6, 6+taglenght*2).getBytes();
                else
                    b= tlvHexString.substring(4, 4+taglenght*2).getBytes();
                tagvalue = new String(ConvertUtils.hexStr2ByteArr(ConvertUtils.bcd2Str(b)),"GB2312");
                // Only one trailing 'F' is removed, so a value ending in "FF" keeps one F.
                if(tagvalue.endsWith("F"))
                {
                    tagvalue = tagvalue.substring(0,tagvalue.length()-1);
                }
            }
            else{
                // In the other mode, the hex digits of the value are converted straight to bytes
                // and read as GB2312 text.
                if(isLongLength)
                    tagvalue = new String(ConvertUtils.hexStr2ByteArr(tlvHexString.substring(6, 6+taglenght*2)),"GB2312");
                else
                    tagvalue = new String(ConvertUtils.hexStr2ByteArr(tlvHexString.substring(4, 4+taglenght*2)),"GB2312");
            }
           
            // Advances past the header and the value. For example, a short entry with length 3
            // consumes 4+6=10 digits and lenght drops by 10. The loop ends when the string is
            // empty, and a length that runs past the end throws.
            if(isLongLength){
                tlvHexString = tlvHexString.substring(6+taglenght*2,otherlenght);
                lenght = lenght - taglenght*2 - 6;
            }
            else{
                tlvHexString = tlvHexString.substring(4+taglenght*2,otherlenght);
                lenght = lenght - taglenght*2 - 4;
            }
            
            // Only the low six bits select the field; for example, tag byte 0xC9 (201) becomes 9
            // and fills OUT_TRADE_NO. Entries whose masked tag has no branch below are consumed
            // and discarded.
            tag = tag&63;
            if(tag==0)
                this.RETCODE = tagvalue;
            else if(tag==1)
                this.RETMSG = tagvalue;
            else if(tag ==2)
                this.VERSION = tagvalue;
            else if(tag ==3)
                this.TRCODE = tagvalue;
            else if(tag ==4)
                this.SAASID = tagvalue;
            else if(tag ==5||tag ==69||tag ==85)
                this.NUMID = tagvalue;
            else if(tag ==6)
                this.USERID = tagvalue;
            else if(tag ==7)
                this.PAYMENTPLATFORM = tagvalue;
            else if(tag ==8)
                this.SERVEICETYPE = tagvalue;
            else if(tag ==9||tag ==73||tag ==89)
                this.OUT_TRADE_NO = tagvalue;
            else if(tag ==10)
                this.SUBJECT = tagvalue;
            else if(tag ==12)
                this.TOTAL_FEE = tagvalue;
            else if(tag ==14)
                this.DYNAMIC_ID = tagvalue;
            else if(tag ==16)
                this.TRADE_NO = tagvalue;
            else if(tag ==17)
                this.TRANSTIME = tagvalue;
            else if(tag ==22)
                this.ACT_TOTAL_FEE = tagvalue;
            else if(tag ==47)
                this.ASSOCIATOR = tagvalue;
            else if(tag ==49)
                this.ASSOCIATOR_NAME = tagvalue;
            else if(tag ==53)
                this.PLATFORMTYPE = tagvalue;
            else if(tag ==60)
                this.F1 = tagvalue;
            else if(tag ==62)
                this.F2 = tagvalue;
            else if(tag ==54||tag ==182)
                this.SDKDATA = tagvalue;
            else if(tag ==15)
                this.OUT_REQUEST_NO = tagvalue;
            else if(tag ==18)
                this.GOODSTAG = tagvalue;     
        }
        
    }

    
    /**
     * Serialises through fastjson from the getter properties; under fastjson's default settings,
     * null fields are left out of the output.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
    
    /**
     * Two replies match when their RETCODE strings are equal, and all other fields are ignored. A
     * null argument or an unset RETCODE on this reply gives false.
     */
    public boolean isMatch(MiYaJarResponse miYaJarResponse){
        if(miYaJarResponse == null){
            return false ;
        }
        
        if(this.getRETCODE() != null && this.getRETCODE().equals(miYaJarResponse.getRETCODE())){
            return true ;
        }else{
            return false ;
        }
        
    }

    
}
