/*
 * Static string helpers for the SDK: random strings, marker-wrapped transforms through JniHelper,
 * sorted parameter strings for payment signing, resource text lookup, ID card masking and date
 * display. The three map-based methods share one flow. They join entries as key=value pairs with
 * "&", sort the pairs as whole strings, drop pairs with an empty value, and rejoin them. Two hand
 * the result to a JniHelper signing call and the third returns it as is.
 */
package com.ct108.sdk.util;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/**
 * 字符串的各种处理
 */
public class StringUtil
{
    
    /**
     * 获得随机的字符串
     * 
     * @param length
     * @return
     */
    public static String getRandomString(int length)
    {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // The result length is between 1 and length inclusive: for length 5, nextInt gives 0..4
        // and adding 1 gives 1..5. A length of zero or less makes nextInt throw.
        int strLength = random.nextInt(length) + 1;
        for (int i = 0; i < strLength; i++)
        {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        
        return sb.toString();
    }
    
    /**
     * 加密字符串
     * 
     * @param res
     * @return
     */
    public static String encodeString(String res)
    {
        // Null and empty input both give "", so passing that result to decodeString also gives "".
        if (res != null && !res.equals("")) {
            return "###" + JniHelper.b(res) + "###";
        } else {
            return "";
        }
    }
    
    /**
     * 解密字符串
     * 
     * @param res
     * @return
     */
    public static String decodeString(String res)
    {
        if (res != null && !res.equals("")) {
            // Expects the form encodeString produces: three marker characters are cut from each
            // end before JniHelper.a. Non-empty input shorter than six characters makes substring
            // throw.
            return JniHelper.a(res.substring(3, res.length() - 3));
        } else {
            return "";
        }
    }
    
    /**
     * 对支付参数签名
     * 
     * @param map
     * @return
     */
    public static String signedPaymentUrl(Map<String, Object> map)
    {
        String param = "";
        for (Map.Entry entry : map.entrySet()) {
            // Every map value must be non-null, since toString is called on it.
            param += entry.getKey() + "=" + entry.getValue().toString() + "&";
        }
        if (param.endsWith("&")) {
            param = param.substring(0, param.length() - 1);
        }
        String[] qs = param.split("&");
        // Sorting the whole "key=value" strings makes the signed text independent of the map's
        // iteration order.
        Arrays.sort(qs);
        String newRequest = "";
        for (int i = 0; i < qs.length; i++) {
            String strS = qs[i];
            String[] t = strS.split("=");
            // Pairs with no value are left out. For example {c=x%20y, a=, b=2} sorts to
            // "a=&b=2&c=x%20y", and this loop turns that into "b=2&c=x y".
            if (t.length >= 2 && t[1] != null && !t[1].equals("")) {
                try {
                    newRequest += t[0] + "=" + URLDecoder.decode(t[1], "utf-8") + "&";
                } catch (Exception e) {
                    // If URL decoding fails, the raw value is kept.
                    newRequest += t[0] + "=" + t[1] + "&";
                }
            }
        }
        if (newRequest.endsWith("&")) {
            newRequest = newRequest.substring(0, newRequest.length() - 1);
        }
        return JniHelper.GetPaySign(newRequest);
    }
    
    /**
     * 手机支付参数签名
     * 
     * @param map
     * @return
     */
    public static String signedMobileMollUrl(Map<String, Object> map)
    {
        String param = "";
        for (Map.Entry entry : map.entrySet()) {
            param += entry.getKey() + "=" + entry.getValue().toString() + "&";
        }
        if (param.endsWith("&")) {
            param = param.substring(0, param.length() - 1);
        }
        String[] qs = param.split("&");
        // The steps are the same as in signedPaymentUrl; only the final JniHelper signing call
        // differs.
        Arrays.sort(qs);
        String newRequest = "";
        for (int i = 0; i < qs.length; i++) {
            String strS = qs[i];
            String[] t = strS.split("=");
            if (t.length >= 2 && t[1] != null && !t[1].equals("")) {
                try {
                    newRequest += t[0] + "=" + URLDecoder.decode(t[1], "utf-8") + "&";
                } catch (Exception e) {
                    newRequest += t[0] + "=" + t[1] + "&";
                }
            }
        }
        if (newRequest.endsWith("&")) {
            newRequest = newRequest.substring(0, newRequest.length() - 1);
        }
        return JniHelper.GetMobileMollPaySign(newRequest);
    }
    
    /**
     * 根据resID获相应的字符串
     * 
     * @param id
     * @return
     */
    public static String getString(int id)
    {
        Context ctx = CT108SDKManager.getInstance().getApplicationContext();
        if (ctx == null) {
            // Without an application context from CT108SDKManager, a fixed error text is returned
            // instead of a resource lookup.
            return "错误：未初始化SDK";
        } else {
            return ctx.getString(id);
        }
    }
    
    /**
     * 隐藏身份证的部分号码
     * 
     * @param idcard
     * @return
     */
    public static String getHideIdcard(String idcard)
    {
        String res = "";
        // Input shorter than eight characters gives an empty string. Longer input keeps its first
        // three and last four characters around six asterisks, so "12345678" becomes
        // "123******5678". Null input throws.
        if (idcard.length() < 8) {
            return res;
        }
        String hide = "******";
        String name = idcard.substring(0, 3);
        name += hide;
        String last = idcard.substring(idcard.length() - 4, idcard.length());
        name += last;
        res = name;
        return res;
    }
    
    
    public static String getShowPeriod(long startTimeStamp){
        SimpleDateFormat timeSdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //初始化Formatter的转换格式。
        String strDateTime = "";
        try{
            // format treats the long as epoch milliseconds in the device's default time zone.
            strDateTime = timeSdf.format(startTimeStamp);
        }catch(Exception e){
            return strDateTime;
        }
        String[] ymdStrTmp = strDateTime.split(" ");
        if(ymdStrTmp.length != 2){
            return "";
        }
        String[] resTemp = ymdStrTmp[0].split("-");
        if(resTemp.length != 3){
            return "";
        }
        int month  = 0;
        int day = 0;
        try{
            // Parsing to int drops leading zeros, so month "03" and day "05" are shown as 3 and 5.
            // If parsing fails, both stay 0.
            month = Integer.valueOf(resTemp[1]);
            day = Integer.valueOf(resTemp[2]);
        }catch(Exception e){

        }
        return (resTemp[0] + "." + month + "." + day);
    }

    public static String getShowPeriod(long startTimeStamp, long endTimeStamp){
        String startTime = getShowPeriod(startTimeStamp);
        String endTime= getShowPeriod(endTimeStamp);
        // Each end is formatted on its own and the two are joined with "-". An empty side still
        // leaves the "-".
        return startTime +"-" +endTime;
    }

    /**
     * 获得签名参数字符串
     * 
     * @param map
     * @return
     */
    public static String getSignParmStr(Map<String, Object> map)
    {
        String param = "";
        for (Map.Entry entry : map.entrySet()) {
            param += entry.getKey() + "=" + entry.getValue().toString() + "&";
        }
        if (param.endsWith("&")) {
            param = param.substring(0, param.length() - 1);
        }
        String[] qs = param.split("&");
        Arrays.sort(qs);
        String newRequest = "";
        for (int i = 0; i < qs.length; i++) {
            String strS = qs[i];
            String[] t = strS.split("=");
            if (t.length >= 2 && t[1] != null && !t[1].equals("")) {
                // Unlike the two signing methods, this one keeps values exactly as given, without
                // URL decoding.
                newRequest += t[0] + "=" + t[1] + "&";
            }
        }
        if (newRequest.endsWith("&")) {
            newRequest = newRequest.substring(0, newRequest.length() - 1);
        }
        return newRequest;
    }
}
