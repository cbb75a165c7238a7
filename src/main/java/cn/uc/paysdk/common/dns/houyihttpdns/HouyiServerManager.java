/*
 * Finds the base URL of the resolution server by posting to a fixed configuration address and
 * caching the parsed string for the life of the object. getSuitableServerIp is the only public
 * call. It goes through getIpServers, which fetches only while nothing is cached, so a failed or
 * empty reply (null) is retried on each later call. IOExceptions from the request propagate to the
 * caller, while JSON problems are logged and give null.
 */
package cn.uc.paysdk.common.dns.houyihttpdns;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.dns.UCDNSLog;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;
import cn.uc.paysdk.common.net.HttpConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后羿服务器
 *
 * 从返回的 res.network 中取第一个带 protocol 和 ip 的 item，拼成 protocol://ip[:port]
 */

public class HouyiServerManager {
    private static final String TAG = "HouyiServerManager";
    // 后羿服务器
    private final static String ADDRESS = "https://dns-config.example/v2/m?account_id=paysdk";
    /**
     * Cached base URL; null means not fetched yet, or the last fetch produced nothing.
     */
    private String ipServers;

    private String getIpServers(Context context) throws IOException{
        if(ipServers == null) {
            ipServers = getIpServersFromRemoteServer(context);
        }
        return ipServers;
    }


    /**
     * 从远程获取后羿服务器地址
     *
     * @return
     */
    private String getIpServersFromRemoteServer(Context context) throws IOException {
        HttpConnection connection = new HttpConnection(context,false);
        Map<String, String> param = new HashMap<String, String>();
        // The parameter map is empty; the account is named in the query string of ADDRESS. A null
        // body returns null, which getIpServers does not keep.
        byte[] returnStr = connection.getBodyStrByPostEx(ADDRESS, param, new UCDNSLog());
        if (null == returnStr) {
            LogUtil.d("DNS_Manager","getIpServersFromRemoteServer：content=null");
            return null;
        }
        String response = new String(returnStr, "utf-8");
        LogUtil.d("DNS_Manager","getIpServersFromRemoteServer：content=" + response);
        return parseData(response,context);
    }

    private void notifyError(int error,String msg) {
        LogUtil.d(TAG,error+msg);
    }

    /**
     * json 解析
     *
     * @param data
     * @param ctx
     * @return
     */
    private String parseData(String data, Context ctx) {
        try {
            JSONObject object = new JSONObject(data);
            // 判断 accountid 是否错误
            if (object.has("code") && "400".equalsIgnoreCase(object.getString("code"))) {
                notifyError(DnsManager.ERROR.ACCOUNT_ERROR,"错误的account_id");
                return null;
            }

            // Expected shape:
            // {"res":{"network":[{"type":..,"item":[{"protocol":..,"ip":..,"port":..}]}]}}. A
            // missing res, network, type, item, protocol or ip key throws, and the catch below
            // turns that into null for the whole reply.
            JSONObject res = object.getJSONObject("res");

            JSONArray jsonArray = res.getJSONArray("network");
            if (null != jsonArray) {
                JSONObject jsonObject;
                JSONArray jsonArray2;
                JSONObject jsonObject2;
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    String type = jsonObject.getString("type");

                    jsonArray2 = jsonObject.getJSONArray("item");
                    Map<String, String> ipMap = new HashMap<String, String>();
                    for (int j = 0, length2 = jsonArray2.length(); j < length2; j++) {
                        jsonObject2 = jsonArray2.getJSONObject(j);
                        String protocol = jsonObject2.getString("protocol");
                        // Items with an empty protocol or ip are skipped, and the search goes on
                        // through later items and later network entries.
                        if (TextUtils.isEmpty(protocol)) {
                            continue;
                        }
                        String ip = jsonObject2.getString("ip");
                        if (TextUtils.isEmpty(ip)) {
                            continue;
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(protocol);
                        sb.append(":");
                        sb.append("//");
                        sb.append(ip);

                        String port = jsonObject2.optString("port");
                        if (!TextUtils.isEmpty(port)) {
                            sb.append(":");
                            sb.append(port);
                        }
                        // Returns on the first usable item, so later entries are never examined.
                        return sb.toString();
                    }
                }
            }

            return null;
        } catch (Exception e) {
            notifyError(DnsManager.ERROR.JSON_ERROR,"json 解析错误");
        }

        return null;
    }


    /**
     * 获取合适的后羿服务器 ip 地址
     *
     * @param context
     * @return
     */
    public String getSuitableServerIp(Context context) throws IOException{
        String ip = getIpServers(context);
        LogUtil.d("DNS_Manager","getSuitableServerIp："+"获取ip=" + ip);
        return ip;
    }
}
