/*
 * Public entry point that puts DnsListManager behind a process-wide singleton, a global switch
 * sSwitch and an optional static StateListener. getSuitableDnsIp reports onStart, asks for the
 * host's IP list and returns its first entry with onSuc. degradationHostUnuseIp reports
 * onDegradation and drops an address from the cache, so the next lookup returns the following one.
 * Any Throwable is caught and logged, so callers see null instead of an exception.
 */
package cn.uc.paysdk.common.dns.houyihttpdns;

import android.content.Context;

import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;

import java.util.List;

/**
 * 负责执行业务逻辑
 */
public class DnsManager {

    private static final String TAG = "DnsManager";
    private DnsListManager dnsListManager;
    private static DnsManager instance;
    private Context context;
    private static StateListener listener;

    /**
     * When false, both public methods return at once without calling the listener or touching the
     * cache.
     */
    public static boolean sSwitch = true;

    // 错误码
    public static class ERROR {
        public static final int ACCOUNT_ERROR = 1;
        public static final int JSON_ERROR = 2;
        public static final int HOUYI_SERVER_NET_WORK = 3;
        public static final int DNS_SERVER_NET_WORK = 4;
        public static final int JSON_ERROR_IN_DNS = 5;
    }

    public interface StateListener {
        void onStart(String host);

        void onError(String host, int errCode, String message);

        void onSuc(String host, String ip);

        void onDegradation(String host, String unuseIp);
    }

    private DnsManager(Context c) {
        dnsListManager = new DnsListManager();
        this.context = c;
    }

    /**
     * 获取实例
     *
     * @param c
     */
    public static DnsManager getInstance(Context c) {
        // The Context from the first call is kept. Later calls return the same instance and ignore
        // their argument.
        if (null == instance) {
            synchronized (DnsManager.class) {
                if (null == instance) {
                    instance = new DnsManager(c);
                }
            }
        }
        return instance;
    }

    /**
     * Static, so one listener is shared by every caller. A later call replaces the earlier one,
     * and null turns notifications off.
     */
    public static void setListener(StateListener listener) {
        DnsManager.listener = listener;
    }

    /**
     * 通知 后羿 service ip 的访问情况
     *
     * @param host
     * @param ip
     */
    public void degradationHostUnuseIp(String host, String ip) {
        if (!sSwitch) {
            return;
        }
        try {
            if (listener != null) {
                listener.onDegradation(host, ip);
            }
            dnsListManager.degradationHostUnuseIp(host, ip);
        } catch (Throwable ee) {
            LogUtil.e(TAG, ee);
        }
    }

    /**
     * 获取 ip 地址
     *
     * @param host
     * @return
     */
    public String getSuitableDnsIp(String host) {
        if (!sSwitch) {
            LogUtil.d("DNS_Manager_HTTPDNS_API","后羿开关关闭");
            return null;
        }
        try {
            if (listener != null) {
                listener.onStart(host);
            }
            List<String> ips = dnsListManager.getIpList(host, context);

            if(ips != null && !ips.isEmpty()) {
                LogUtil.d("DnsManager",ips.get(0));
                // The first address of the cached list is taken. After a degradation removes it,
                // the next call returns the address that was second.
                String suitableIp = ips.get(0);
                if (listener != null) {
                    listener.onSuc(host, suitableIp);
                }
                LogUtil.d("DNS_Manager","getSuitableDnsIp："+"获取ip=" + suitableIp);
                return suitableIp;
            }
        } catch (Throwable ee) {
            LogUtil.e(TAG, ee);
            if (listener != null) {
                // Sent for any thrown error.
                listener.onError(host, ERROR.HOUYI_SERVER_NET_WORK, ee.getMessage());
            }
        }

        // Reached when the switch is on but the list is null or empty, or after a caught
        // Throwable.
        return null;
    }

}
