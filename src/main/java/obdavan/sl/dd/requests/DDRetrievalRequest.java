package obdavan.sl.dd.requests;

import obdavan.uws.owner.UwsJobOwner;

import java.util.Map;
import java.util.UUID;

/**
 * A deferred retrieval request: its properties (the request's parameters), and where it comes from.
 */
public class DDRetrievalRequest {

	private final Map<String, String[]> properties;
	private final String reqIdComplete = UUID.randomUUID().toString();
	private String dnsName;
	private String ip;
	private String email;

	/**
	 * @param owner who asks; the request's id is unique whoever asks
	 */
	public DDRetrievalRequest(Map<String, String[]> properties, UwsJobOwner owner) {
		this.properties = properties;
	}

	public Map<String, String[]> getProperties() {
		return properties;
	}

	/**
	 * The unique id of the request, also the id and file name of its result.
	 */
	public String getReqIdComplete() {
		return reqIdComplete;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
