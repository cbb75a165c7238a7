package cn.uc.paysdk.common.dns;

/**
 * The outcome of one request: its host, whether it worked, and why not.
 */
public class UCDNSLog {
	private String hostName;
	private boolean result;
	private String reason;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
