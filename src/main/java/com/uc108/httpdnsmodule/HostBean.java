/*
 * Result holder for the lookup methods: resultType holds one of the TYPE_ codes, single-address
 * lookups fill host, and list lookups fill hostArray, with addresses or the original host as
 * fallback.
 */
package com.uc108.httpdnsmodule;

public class HostBean {
    
    /** 成功 */
    public static final int TYPE_SUCCESS = 0;
    /** 域名是null */
    public static final int TYPE_HOST_NULL = 1;
    /** 域名是空 */
    public static final int TYPE_IS_EMPTY = 2;
    /** 域名是IP */
    public static final int TYPE_HOST_IS_IP = 3;
    /** 使用了代理 */
    public static final int TYPE_HOST_UseProxy = 4;
    /** 超出相应时间 */
    public static final int TYPE_OVER_TIME = 5;
    /** HTTPDNS对象是null */
    public static final int TYPE_HTTPDNS_IS_NULL = 6;


    public String host;
    public String[] hostArray;
    public int resultType;
}
