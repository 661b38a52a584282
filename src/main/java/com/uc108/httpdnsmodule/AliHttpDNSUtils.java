/*
 * Resolves host names to IP addresses through a shared HttpDNS service and falls back to the host
 * name itself whenever no address is available. init must run first: it creates the static service
 * once, registers hosts for pre-resolution from the list saved by DomainRequest (or a built-in
 * list), and loads the wait limit MAX_TIME. It then starts a fetch whose saved list and limit are
 * read only by a later init that finds the service still null. The CT methods make one
 * non-blocking lookup and return raw strings. getIpsByHost and getIpByHost wrap results in
 * HostBean and, after a miss, register the host for pre-resolution and poll every 50 ms until
 * MAX_TIME runs out. Every path reports named events through the onEvent overloads.
 */
package com.uc108.httpdnsmodule;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云HttpDNS工具类
 */
public class AliHttpDNSUtils {
    private static final String ALI_CLOUD_ID = "YOUR_ALI_ACCOUNT_ID"; // 阿里云ID
    /**
     * Longest time, in milliseconds, that the polling loops in getIpsByHost and getIpByHost keep
     * retrying, counted from the start of the call; it starts at 1000 and is replaced in
     * setGamePreResolveHosts by the stored value, capped at 3000.
     */
    private static int MAX_TIME = 1000; // 最后没有得到ip的话，1s后不再请求
    /**
     * Shared service handle, null until init; isParamsAndEnvironmentValid and addPreResolveHosts
     * check it, so lookups before init fall back to the host instead of calling the SDK.
     */
    private static HttpDnsService httpDnsService;

    // 接口名
    private static final String METHOD_NAME_GET_IPS_BY_HOST_CT = "getIpsByHostCT";
    private static final String METHOD_NAME_GET_IP_BY_HOST_CT = "getIpByHostCT";
    private static final String METHOD_NAME_TRAMSFORM_URL_CT = "transformURLCT";
    /**
     * These three names key the timing events for the raw SDK calls, kept apart from the public
     * method names above, which key the per-call events.
     */
    private static final String METHOD_ALI_GET_IPS = "AliGetIpsByHostAsync";
    private static final String METHOD_ALI_GET_IP = "AliGetIpByHostAsync";
    private static final String METHOD_ALI_PRE_RESOLVE = "AliSetPreResolveHosts";
    private static final String METHOD_NAME_GET_IPS_BY_HOST = "getIpsByHost";
    private static final String METHOD_NAME_GET_IP_BY_HOST = "getIpByHost";

    // 公用后缀
    private static final String POSTFIX_HOST_IS_NULL = "_host_is_null";
    private static final String POSTFIX_TIME_MORE_THAN_500MS = "_500";
    private static final String POSTFIX_HOST_IS_EMPTY = "_host_is_empty";
    private static final String POSTFIX_HOST_IS_IP = "_host_is_ip";
    private static final String POSTFIX_RETURN_NULL = "_return_null";
    private static final String POSTFIX_SPEND_TIME = "_spendtime";
    private static final String POSTFIX_EXCEPTION = "_exception";
    private static final String POSTFIX_IS_USE_PROXY = "_useproxy";

    /**
     * Empty, so the per-call event key is just the prefix plus the method name, e.g.
     * call_getIpByHostCT.
     */
    private static final String POSTFIX_CALL = "";

    /**
     * Prepended to every event key by the onEvent overloads.
     */
    private static final String PREFIX = "call_";

    public static void init(Context context) {
        // This guard makes init run its body once: after the service exists, later calls skip
        // pre-resolution and the config fetch entirely.
        if(httpDnsService == null){
            // 初始化
            httpDnsService = HttpDns.getService(context, ALI_CLOUD_ID);
            // 网络切换后重新预解析
            httpDnsService.setPreResolveAfterNetworkChanged(true);
            // Runs before the fetch below, so this call uses the previously saved list and limit;
            // the fetched values are only stored, not applied to this service.
            setGamePreResolveHosts();
            // 请求后台接口，拉去最新数据
            DomainRequest.getDomainData();
        }
    }

    /**
     * 使用DNS前加载域名解析
     */
    private static void setGamePreResolveHosts() {
        // Opened in multi-process mode with the same name and keys that DomainRequest writes, so
        // the values saved by its fetch are read here.
        CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(DomainRequest.SP_NAME_HTTPDNS, Context.MODE_MULTI_PROCESS);
        String domainListString = mPreferences.getStringValue(DomainRequest.KEY_DOMAIN_LIST);
        // The stored string is the JSON array text written by DomainRequest; Gson returns null for
        // a null string, which sends the flow to the defaults branch only if CollectionUtils
        // treats null as empty.
        ArrayList<String> localDomainList = new Gson().fromJson(domainListString, new TypeToken<List<String>>() {
        }.getType());
        if (!CollectionUtils.isEmpty(localDomainList)) {
            addPreResolveHosts(localDomainList);
        } else {
            //设置默认值
            ArrayList<String> defaultDomainList = produceDefaultData();
            addPreResolveHosts(defaultDomainList);
        }
        //最大追踪阀值不能超过3s
        int maxReturnTime = mPreferences.getIntValue(DomainRequest.KEY_MAX_RETURN_TIME, MAX_TIME);
        // Only an upper bound is applied: a stored 5000 becomes 3000, while 0 (what DomainRequest
        // saves when the config has no MaxReturnTime) or a negative value passes through, so the
        // polling loops stop at their first check once any time has elapsed.
        if (maxReturnTime >= 3000) {
            maxReturnTime = 3000;
        }
        MAX_TIME = maxReturnTime;
    }

    /**
     * 创建默认域名解析数据
     */
    private static ArrayList<String> produceDefaultData() {
        // Host list used when no saved list is available; it decides which hosts are pre-resolved
        // before a config fetch has ever been stored.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("m1.portal.example");
        arrayList.add("m2.portal.example");
        arrayList.add("m3.portal.example");
        arrayList.add("m4.portal.example");
        arrayList.add("m5.portal.example");
        arrayList.add("room01.games.example");
        arrayList.add("room02.games.example");
        arrayList.add("room03.games.example");
        arrayList.add("room04.games.example");
        arrayList.add("room05.games.example");
        arrayList.add("room06.games.example");
        arrayList.add("room07.games.example");
        arrayList.add("room08.games.example");
        arrayList.add("room09.games.example");
        arrayList.add("room10.games.example");
        arrayList.add("room11.games.example");

        arrayList.add("room12.games.example");
        arrayList.add("room13.games.example");
        arrayList.add("room14.games.example");
        arrayList.add("room15.games.example");
        arrayList.add("room16.games.example");
        arrayList.add("room17.games.example");
        return arrayList;
    }

    /**
     * 添加预解析域名
     */
    public static void addPreResolveHosts(String host) {
        // Null or empty hosts are dropped without a call to the SDK.
        if (!TextUtils.isEmpty(host)) {
            ArrayList<String> hostList = new ArrayList<String>();
            hostList.add(host);
            addPreResolveHosts(hostList);
        }
    }

    /**
     * 添加预解析域名
     */
    public static void addPreResolveHosts(ArrayList<String> hostList) {
        // Before init, or with a null list, nothing is registered and no timing event is sent.
        if (httpDnsService == null || hostList == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Duration is reported under AliSetPreResolveHosts; the polling methods call this on every
        // miss, so the same host can be registered many times.
        httpDnsService.setPreResolveHosts(hostList);
        onEvent(METHOD_ALI_PRE_RESOLVE, POSTFIX_SPEND_TIME, startTime);
    }

    /**
     * 提供域名，返回IP列表
     */
    public static String[] getIpsByHostCT(String host) {
        // Makes one non-blocking lookup. Every failure after the null check (service missing,
        // empty host, host already an IP, proxy in use, or no addresses) returns a one-element
        // array holding the host, so callers can iterate the result; a null host returns null.
        long startTime = System.currentTimeMillis();
        onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_CALL);

        String[] result = null;
        if (host == null) {
            onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
            onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_HOST_IS_NULL);
        } else {
            int resultType = isParamsAndEnvironmentValid(host, METHOD_NAME_GET_IPS_BY_HOST_CT);
            if (resultType != HostBean.TYPE_SUCCESS) {
                onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
                onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_RETURN_NULL);
                result = new String[]{host};
            } else {
                // Spend time is sent after the SDK call but before the empty check, so it is
                // reported for misses too.
                result = aliGetIps(host, METHOD_NAME_GET_IPS_BY_HOST_CT);
                onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
                if ((result == null || result.length == 0)) {
                    onEvent(METHOD_NAME_GET_IPS_BY_HOST_CT, POSTFIX_RETURN_NULL);
                    result = new String[]{host};
                }
            }
        }
        return result;
    }

    /**
     * 根据host返回ip地址
     *
     * @param host 域名
     * @return  ip/域名
     */
    public static String getIpByHostCT(String host) {
        // Same flow as getIpsByHostCT for one address: the resolved IP, the host itself on any
        // failure, and null only for a null host. Example: with a proxy in use,
        // getIpByHostCT("a.example") returns "a.example" and sends the _useproxy and _return_null
        // events.
        long startTime = System.currentTimeMillis();
        onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_CALL);

        String result = null;
        if (host == null) {
            onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
            onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_HOST_IS_NULL);
        } else {
            int resultType = isParamsAndEnvironmentValid(host, METHOD_NAME_GET_IP_BY_HOST_CT);
            if (resultType != HostBean.TYPE_SUCCESS) {
                onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
                onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_RETURN_NULL);
                result = host;
            } else {
                result = aliGetIp(host, METHOD_NAME_GET_IP_BY_HOST_CT);
                onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_SPEND_TIME, startTime);
                if (result == null) {
                    onEvent(METHOD_NAME_GET_IP_BY_HOST_CT, POSTFIX_RETURN_NULL);
                    result = host;
                }
            }
        }
        return result;
    }

    /**
     * URL 地址转换
     * @throws MalformedURLException
     */
    public static URL transformURLCT(URL url) throws MalformedURLException {
        // A null URL gives null and a URL with a null host is returned as the same object;
        // otherwise a new URL is built with the host text replaced by the result of getIpByHostCT.
        onEvent(METHOD_NAME_TRAMSFORM_URL_CT, POSTFIX_CALL);

        URL result = url;
        if (url == null) {
            onEvent(METHOD_NAME_TRAMSFORM_URL_CT, POSTFIX_HOST_IS_NULL);
            result = null;
        } else {
            String urlStr = url.getHost();
            if (urlStr == null) {
                onEvent(METHOD_NAME_TRAMSFORM_URL_CT, POSTFIX_HOST_IS_NULL);
            } else {
                String ip = getIpByHostCT(urlStr);
                if (ip != null) {
                    String new_url = url.toString().replaceFirst(urlStr, ip);
                    result = new URL(new_url);
                }
            }
        }
        return result;
    }

    /**
     * 返回可用的ip
     */
    public static HostBean getIpsByHost(String host) {
        // operTime is the start point for both the spend-time events and the MAX_TIME deadline of
        // the polling loop below.
        long operTime = System.currentTimeMillis();
        /*** 埋数据 START ***/
        onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_CALL);

        HostBean hostBean = new HostBean();
        // A null host is the only case that returns a null hostArray; every other failure returns
        // the host as a one-element array.
        if (host == null) {
            onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_SPEND_TIME, operTime);
            onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_HOST_IS_NULL);
            hostBean.hostArray = null;
            hostBean.resultType = HostBean.TYPE_HOST_NULL;
            return hostBean;
        }

        // 参数检测
        int resultType = isParamsAndEnvironmentValid(host, METHOD_NAME_GET_IPS_BY_HOST);
        if (resultType != HostBean.TYPE_SUCCESS) {
            onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_SPEND_TIME, operTime);
            onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_RETURN_NULL);

            hostBean.resultType = resultType;
            hostBean.hostArray = new String[]{host};
            return hostBean;
        }

        String[] ips = aliGetIps(host, METHOD_NAME_GET_IPS_BY_HOST);
        if (ips != null && ips.length > 0) {
            onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_SPEND_TIME, operTime);

            hostBean.hostArray = ips;
            hostBean.resultType = HostBean.TYPE_SUCCESS;
            return hostBean;
        }

        // 如果阿里云接口返回空，则执行预解析
        addPreResolveHosts(host);
        // The elapsed check runs before each 50 ms wait and needs strictly more than MAX_TIME, so
        // with MAX_TIME 1000 the thread blocks for about 1050 ms plus SDK call time, roughly 20
        // retries, before returning TYPE_OVER_TIME with the host in hostArray.
        do {
            long timeDiff = System.currentTimeMillis() - operTime;
            if (timeDiff > MAX_TIME) {
                onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_SPEND_TIME, operTime);
                onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_TIME_MORE_THAN_500MS);
                onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_RETURN_NULL);

                hostBean.resultType = HostBean.TYPE_OVER_TIME;
                hostBean.hostArray = new String[]{host};
                return hostBean;
            }
            waitForRetry();
            ips = aliGetIps(host, METHOD_NAME_GET_IPS_BY_HOST);
        } while (ips == null || ips.length <= 0);

        // 数据获取到，记录成功的耗时时间
        onEvent(METHOD_NAME_GET_IPS_BY_HOST, POSTFIX_SPEND_TIME, operTime);

        hostBean.hostArray = ips;
        hostBean.resultType = HostBean.TYPE_SUCCESS;
        return hostBean;
    }

    /**
     * 返回可用的ip
     */
    public static HostBean getIpByHost(String host) {
        // Single-address counterpart of getIpsByHost: the answer goes in hostBean.host instead of
        // hostArray, and only a null result counts as a miss.
        long operTime = System.currentTimeMillis();
        /*** 埋数据 START ***/
        onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_CALL);

        HostBean hostBean = new HostBean();
        if (host == null) {
            onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_SPEND_TIME, operTime);
            onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_HOST_IS_NULL);
            hostBean.host = null;
            hostBean.resultType = HostBean.TYPE_HOST_NULL;
            return hostBean;
        }

        // 参数检测
        int resultType = isParamsAndEnvironmentValid(host, METHOD_NAME_GET_IP_BY_HOST);
        if (resultType != HostBean.TYPE_SUCCESS) {
            onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_SPEND_TIME, operTime);
            onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_RETURN_NULL);

            hostBean.resultType = resultType;
            hostBean.host = host;
            return hostBean;
        }

        String result = aliGetIp(host, METHOD_NAME_GET_IP_BY_HOST);
        if (result != null) {
            onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_SPEND_TIME, operTime);

            hostBean.host = result;
            hostBean.resultType = HostBean.TYPE_SUCCESS;
            return hostBean;
        }

        // 如果阿里云接口返回空，则执行预解析
        addPreResolveHosts(host);
        // Same deadline rule as getIpsByHost: 50 ms between attempts until more than MAX_TIME has
        // passed since operTime.
        do {
            long timeDiff = System.currentTimeMillis() - operTime;
            if (timeDiff > MAX_TIME) {
                onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_SPEND_TIME, operTime);
                onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_TIME_MORE_THAN_500MS);
                onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_RETURN_NULL);

                // 请求超时，返回域名并标记超时
                hostBean.resultType = HostBean.TYPE_OVER_TIME;
                hostBean.host = host;
                return hostBean;
            }
            waitForRetry();
            result = aliGetIp(host, METHOD_NAME_GET_IP_BY_HOST);
        } while (result == null);

        // 数据获取到，记录成功的耗时时间
        onEvent(METHOD_NAME_GET_IP_BY_HOST, POSTFIX_SPEND_TIME, operTime);

        hostBean.host = result;
        hostBean.resultType = HostBean.TYPE_SUCCESS;
        return hostBean;
    }

    /**
     * An exception is printed, reported under the caller's method name with _exception, and turned
     * into a null result; SDK time is reported under AliGetIpsByHostAsync in both cases. Only
     * called after isParamsAndEnvironmentValid succeeds, so httpDnsService is non-null here.
     */
    private static String[] aliGetIps(String host, String methodName){
        long callAliStartTime = System.currentTimeMillis();
        String[] ips = null;

        try {
            ips = httpDnsService.getIpsByHostAsync(host);
        } catch (Exception e) {
            e.printStackTrace();
            onEvent(methodName, POSTFIX_EXCEPTION);
        }

        onEvent(METHOD_ALI_GET_IPS, POSTFIX_SPEND_TIME, callAliStartTime);
        return ips;
    }

    /**
     * Same wrapping for the single-address lookup, timed under AliGetIpByHostAsync.
     */
    private static String aliGetIp(String host, String methodName){
        String result = null;
        long callAliStartTime = System.currentTimeMillis();
        try {
            result = httpDnsService.getIpByHostAsync(host);
        } catch (Exception e) {
            e.printStackTrace();
            onEvent(methodName, POSTFIX_EXCEPTION);
        }

        onEvent(METHOD_ALI_GET_IP, POSTFIX_SPEND_TIME, callAliStartTime);
        return result;
    }

    /**
     * Checks run in a fixed order and the first match wins: missing service, empty host, host
     * already an IP, then proxy in use. Every failure but the missing service sends an event named
     * after the caller. Each caller rejects a null host before calling this.
     */
    private static int isParamsAndEnvironmentValid(final String host, String methodName) {
        int resultType = HostBean.TYPE_SUCCESS;
        if (httpDnsService == null) {
            resultType = HostBean.TYPE_HTTPDNS_IS_NULL;
        } else if (TextUtils.isEmpty(host)) {
            onEvent(methodName, POSTFIX_HOST_IS_EMPTY);
            resultType = HostBean.TYPE_IS_EMPTY;
        } else if (StringUtils.isIp(host)) {
            onEvent(methodName, POSTFIX_HOST_IS_IP);
            resultType = HostBean.TYPE_HOST_IS_IP;
        }  else if(Utils.isUseProxy()){
            onEvent(methodName, POSTFIX_IS_USE_PROXY);
            resultType = HostBean.TYPE_HOST_UseProxy;
        }
        return resultType;
    }

    /**
     * 等待重试
     */
    private static void waitForRetry() {
        // Fixed 50 ms pause between polls; an interrupt is only printed, the exception clears the
        // thread's interrupted status, and the caller's loop goes on until its deadline.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Events with no duration pass -1 as the time value.
     */
    private static void onEvent(String methodName, String postFix){
        onEvent(PREFIX + methodName + postFix, -1);
    }

    /**
     * Callers pass the start timestamp rather than an elapsed time; e.g. ("getIpByHost",
     * "_spendtime", operTime) gives key call_getIpByHost_spendtime.
     */
    private static void onEvent(String methodName, String postFix, long spendTime){
        String key = PREFIX + methodName + postFix;
        onEvent(key, spendTime);
    }

    private static void onEvent(String key, long spendTime){
    }
}
