package cn.uc.paysdk.common.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;

import dnsstub.HttpDnsServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host names resolved through the HTTP DNS stand-in, which the test JVM's hosts file puts at
 * dns-config.example (127.0.0.1:443); pay.test.example is 127.0.0.2 and 127.0.0.3 there.
 */
@RunWith(RobolectricTestRunner.class)
public class UCDNSHelperTest {
	private static final String HOST = "pay.test.example";
	private HttpDnsServer server;
	private final List<String> heard = new ArrayList<String>();

	private void startServer(String account) throws Exception {
		server = new HttpDnsServer(new InetSocketAddress("127.0.0.1", 443), System.getProperty("dns.keystore"), "changeit",
				account, "SECRET_PLACEHOLDER");
		server.start();
	}

	@Before
	public void setUp() throws Exception {
		Field instance = DnsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DnsManager.sSwitch = true;
		CommonVars.context = RuntimeEnvironment.getApplication();
		DnsManager.setListener(new DnsManager.StateListener() {
			public void onStart(String host) {
				heard.add("start " + host);
			}

			public void onError(String host, int errCode, String message) {
				heard.add("error " + host);
			}

			public void onSuc(String host, String ip) {
				heard.add("suc " + ip);
			}

			public void onDegradation(String host, String unuseIp) {
				heard.add("degradation " + unuseIp);
			}
		});
	}

	@After
	public void tearDown() {
		DnsManager.setListener(null);
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void hostIsReplacedByTheFirstIpOfTheService() throws Exception {
		startServer("paysdk");
		assertEquals("https://127.0.0.2/api?x=1", UCDNSHelper.replaceHostURLToIpURL("https://pay.test.example/api?x=1"));
		assertEquals(new URL("http://127.0.0.2:8080/a"), UCDNSHelper.replaceHostURLToIpURL(new URL("http://pay.test.example:8080/a")));
	}

	@Test
	public void ipAndMalformedUrls() throws Exception {
		assertEquals("http://10.1.2.3/a", UCDNSHelper.replaceHostURLToIpURL("http://10.1.2.3/a"));
		assertNull(UCDNSHelper.replaceHostURLToIpURL("no url"));
		assertNull(UCDNSHelper.requestUCDNSForIP("10.1.2.3"));
		URL url = new URL("http://10.1.2.3/a");
		assertSame(url, UCDNSHelper.replaceHostURLToIpURL(url));
		assertEquals("no url", UCDNSHelper.replaceHostURLToIpURL("no url", "10.0.0.1"));
		assertEquals("http://10.0.0.1/a", UCDNSHelper.replaceHostURLToIpURL("http://pay.test.example/a", "10.0.0.1"));
		assertSame(url, UCDNSHelper.replaceHostURLToIpURL(url, null));
	}

	@Test
	public void unusableIpsAreDroppedAndAnEmptiedListIsFetchedAgain() throws Exception {
		startServer("paysdk");
		assertEquals("127.0.0.2", UCDNSHelper.requestUCDNSForIP(HOST));
		UCDNSHelper.setUnusedIPFromCacheByHostName(HOST, "127.0.0.2");
		assertEquals("127.0.0.3", UCDNSHelper.requestUCDNSForIP(HOST));
		UCDNSHelper.setUnusedIPFromCacheByHostName(HOST, "127.0.0.3");
		assertEquals("127.0.0.2", UCDNSHelper.requestUCDNSForIP(HOST));
		assertEquals("[start pay.test.example, suc 127.0.0.2, degradation 127.0.0.2, start pay.test.example, suc 127.0.0.3, "
				+ "degradation 127.0.0.3, start pay.test.example, suc 127.0.0.2]", heard.toString());
	}

	@Test
	public void noLookupWhenSwitchedOffOrWithoutContext() throws Exception {
		startServer("paysdk");
		DnsManager.sSwitch = false;
		assertNull(UCDNSHelper.requestUCDNSForIP(HOST));
		DnsManager.sSwitch = true;
		CommonVars.context = null;
		assertNull(UCDNSHelper.requestUCDNSForIP(HOST));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void serviceDownOrWrongAccountGivesNull() throws Exception {
		assertNull(UCDNSHelper.replaceHostURLToIpURL("https://pay.test.example/api"));
		startServer("other");
		assertNull(UCDNSHelper.requestUCDNSForIP(HOST));
		assertEquals("[start pay.test.example, start pay.test.example]", heard.toString());
	}

	@Test
	public void urlHelpers() {
		assertTrue(UCDNSHelper.isIP("192.168.1.10"));
		assertFalse(UCDNSHelper.isIP(""));
		assertFalse(UCDNSHelper.isIP("1.2.3"));
		assertFalse(UCDNSHelper.isIP("100.100.100.1000"));
		assertFalse(UCDNSHelper.isIP("example"));
		assertEquals("h.example", UCDNSHelper.getHostName("https://h.example:8443/p"));
		assertEquals("", UCDNSHelper.getHostName("no url"));
		assertEquals("h.example:8443", UCDNSHelper.getHostNameAndPort("https://h.example:8443/p"));
		assertEquals("h.example", UCDNSHelper.getHostNameAndPort("https://h.example/p"));
		assertEquals("", UCDNSHelper.getHostNameAndPort("no url"));

		UCDNSHelper.setNeedUserIp("paycenter.paysdk.example", true);
		UCDNSHelper.setNeedUserIp("log.paysdk.example", false);
		assertTrue(UCDNSHelper.needUserIp("paycenter.paysdk.example"));
		assertFalse(UCDNSHelper.needUserIp("other.example"));
		UCDNSHelper.setNeedUserIp("paycenter.paysdk.example", false);
		assertFalse(UCDNSHelper.needUserIp("paycenter.paysdk.example"));

		UCDNSLog log = new UCDNSLog();
		UCDNSHelper.addStat(false, "https://h.example/p", log, "timeout");
		assertEquals("h.example", log.getHostName());
		assertFalse(log.getResult());
		assertEquals("timeout", log.getReason());
		UCDNSHelper.addStat(true, "no url", log, "");
		assertEquals("no url", log.getHostName());
		assertTrue(log.getResult());
	}
}
