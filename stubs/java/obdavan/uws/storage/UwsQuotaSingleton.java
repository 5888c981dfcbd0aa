/* Stand-in (stubs/) for the UWS framework, which no registry serves: one quota per owner. */
package obdavan.uws.storage;

import obdavan.uws.owner.UwsJobOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UwsQuotaSingleton {

	private static final UwsQuotaSingleton INSTANCE = new UwsQuotaSingleton();

	private final Map<String, UwsQuota> quotas = new ConcurrentHashMap<>();

	public static UwsQuotaSingleton getInstance() {
		return INSTANCE;
	}

	public UwsQuota createOrLoadQuota(UwsJobOwner owner) {
		return quotas.computeIfAbsent(owner.getId(), id -> new UwsQuota());
	}
}
