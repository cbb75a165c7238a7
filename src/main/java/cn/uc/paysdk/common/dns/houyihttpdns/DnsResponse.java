/*
 * Holds a parsed resolver reply: a code, a success flag and a list of IpDomain entries. Each entry
 * carries a domain name, its IP list and a TTL string. DnsListManager builds IpDomain objects
 * through a DnsResponse instance because IpDomain is an inner, non-static class.
 */
package cn.uc.paysdk.common.dns.houyihttpdns;

import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;

import java.util.List;

/**
 * 服务器返回的 json 数据
 *
 */
public class DnsResponse {

    private String code;

    private List<IpDomain> res;

    private String success;

    public String getCode() {
        return code;
    }

    public List<IpDomain> getRes() {
        return res;
    }

    public String getSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRes(List<IpDomain> res) {
        this.res = res;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Each instance keeps a hidden reference to the DnsResponse that created it, so it cannot be
     * built without one.
     */
    public class IpDomain implements Cloneable {
        private String dn;
        private List<String> ips;
        private String ttl;
        private final String TAG = IpDomain.class.getSimpleName();

        /**
         * Shallow copy: the clone shares the same ips list object with the original, so changing
         * that list through either is seen by both. If the catch runs, o stays null and the cast
         * returns null.
         */
        @Override
        public IpDomain clone() {
            Object o = null;
            try {
                o = super.clone();
            } catch (CloneNotSupportedException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            return (IpDomain) o;
        }

        public String getDn() {
            return dn;
        }

        public List<String> getIps() {
            return ips;
        }

        public String getTtl() {
            return ttl;
        }

        public void setDn(String dn) {
            this.dn = dn;
        }

        public void setIps(List<String> ips) {
            this.ips = ips;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }

        @Override
        public String toString() {
            return "IpDomain{" +
                    "dn='" + dn + '\'' +
                    ", ips=" + ips +
                    ", ttl='" + ttl + '\'' +
                    '}';
        }
    }


}
