/*
 * Resolves a host name to a list of IP addresses over HTTP and keeps one cached list per host.
 * getIpList is the entry point. It returns a cached non-empty list; otherwise it asks
 * HouyiServerManager for a resolver base URL, then getIpListFromRemoteServer posts a signed query
 * and hands the body to parse, and the result is cached. degradationHostUnuseIp edits the same
 * cached lists, so a list already handed out by getIpList can shrink afterwards. Failures are
 * logged through notifyError and come back as null.
 */
package cn.uc.paysdk.common.dns.houyihttpdns;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.dns.UCDNSLog;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.Md5Util;
import cn.uc.paysdk.common.net.HttpConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsListManager {
    private static final String TAG = "DnsListManager";
    private HouyiServerManager houyiServerManager;

    /**
     * Maps each host to the IP list last fetched for it. A value may be null after a failed fetch,
     * and lists are handed to callers without copying.
     */
    private Map<String, List<String>> domainIps;

    private String secret = "SECRET_PLACEHOLDER";

    public DnsListManager() {
        houyiServerManager = new HouyiServerManager();
        domainIps = new HashMap<String, List<String>>();
    }

    /**
     * 从远程获取 ip list
     * @param url
     * @return
     */
    private List<String> getIpListFromRemoteServer(String url, String domain, Context context) {
        // valid is the MD5 digest of the domain followed by secret. The query becomes url +
        // "/v2/d?dn=<domain>&accountId=paysdk&valid=<digest>".
        String valid = Md5Util.MD5(domain + secret);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("/v2/d?");
        sb.append("dn="+domain+"&"
                +"accountId=paysdk&"
                +"valid="+valid);
        String domainUrl = sb.toString();
        HttpConnection connection = new HttpConnection(context,false);
        Map<String, String> param = new HashMap<String, String>();
        try {
            // Sent as a POST with an empty parameter map, since everything the server gets is in
            // the query string. A null body returns null without reaching parse.
            byte[] returnStr = connection.getBodyStrByPostEx(domainUrl, param, new UCDNSLog());
            if (returnStr == null) {
                LogUtil.d("DNS_Manager","getIpListFromRemoteServer：content=null");
                return null;
            }
            String response = new String(returnStr, "utf-8");
            LogUtil.d("DNS_Manager","getIpListFromRemoteServer：content=" + response);
            return parse(context,response);
        } catch (IOException e) {
            notifyError(DnsManager.ERROR.DNS_SERVER_NET_WORK,e.getMessage());
        }
        return null;
    }

    private void notifyError(int error,String msg) {
        LogUtil.d(TAG,error+msg);
    }

    /**
     * json 解析
     */
    private List<String> parse(Context context, String json) {
        // Expects {"res":[{"dn":..,"ttl":..,"ips":[..]},..]}. Entries whose ips is JSON null or
        // absent are skipped, because isNull is true for missing keys. Only the first remaining
        // entry's ips list is returned, and dn and ttl play no part in the result. A missing dn or
        // ttl throws, and the whole parse then returns null.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("res");
                List<DnsResponse.IpDomain> ipDomainList = new ArrayList<DnsResponse.IpDomain>();
                DnsResponse dnsResponse = new DnsResponse();

                for (int i = 0, l = jsonArray.length(); i < l; i++) {
                    JSONObject ipDomJsonObj = jsonArray.getJSONObject(i);
                    // sub json
                    DnsResponse.IpDomain ipDomain = dnsResponse.new IpDomain();
                    ipDomain.setDn(ipDomJsonObj.getString("dn"));
                    ipDomain.setTtl(ipDomJsonObj.getString("ttl"));

                    if(ipDomJsonObj.isNull("ips")) {
                        continue;
                    }
                    // sub json
                    JSONArray array = ipDomJsonObj.getJSONArray("ips");
                    List<String> ips = new ArrayList<String>(array.length());
                    for (int j = 0, l2 = array.length(); j < l2; j++) {
                        ips.add(array.getString(j));
                    }
                    ipDomain.setIps(ips);
                    ipDomainList.add(ipDomain);
                }

                // Empty or all-null input gives null rather than an empty list, so getIpList
                // caches nothing usable and the next call fetches again.
                if(ipDomainList.isEmpty()) {
                    return null;
                }

                return ipDomainList.get(0).getIps();
            } catch (JSONException e) {
                notifyError(DnsManager.ERROR.JSON_ERROR_IN_DNS,e.getMessage());
            } catch (Exception e) {
                notifyError(DnsManager.ERROR.JSON_ERROR_IN_DNS,e.getMessage());
            }
        }
        return null;
    }

    /**
     * 删除 host 指定的 unuseIp
     *
     * @param host
     * @param unuseIp
     */
    public void degradationHostUnuseIp(String host, String unuseIp) {
        // Edits the host's cached list in place. remove drops only the first matching element, and
        // a host with no cached list is left alone.
        if(this.domainIps == null || this.domainIps.isEmpty()) {
            return;
        }

        List<String> ips = this.domainIps.get(host);
        if(ips != null) {
            ips.remove(unuseIp);
        }

    }

    /**
     * 通过 host 在 domainIps 中获取 ip list
     *
     * @param host
     * @param context
     * @return
     */
    public List<String> getIpList(String host, Context context) {
        // A cached list is reused only when non-empty. An empty list, for example after
        // degradationHostUnuseIp removed every address, or a null stored by a failed fetch, leads
        // to a new remote lookup.
        if(domainIps != null) {
            List<String> ips = domainIps.get(host);

            if(ips != null && !ips.isEmpty()) {
                return ips;
            }
        }

        String domainServer = null;
        try {
            domainServer = houyiServerManager.getSuitableServerIp(context);
            List<String> ipList = getIpListFromRemoteServer(domainServer, host, context);
            if(this.domainIps == null) {
                this.domainIps = new HashMap<String, List<String>>();
            }
            // The result is stored even when null, replacing any earlier entry for the host.
            this.domainIps.put(host, ipList);
            return ipList;
        } catch (IOException e) {
            notifyError(DnsManager.ERROR.HOUYI_SERVER_NET_WORK,e.getMessage());
            LogUtil.d("DnsListManager",domainServer);
            return null;
        }
    }
}
