/*
 * Guards work that needs a signed-in user: the anonymous owner id raises a 401 UwsException, any
 * other id passes.
 */
package obdavan.sl.services.util;

import obdavan.uws.UwsException;
import obdavan.uws.owner.UwsJobOwner;

public class Utils {

	/**
	 * Refuses the anonymous owner.
	 */
	public static void checkAuthentication(UwsJobOwner owner) throws UwsException {
		if(UwsJobOwner.ANONYMOUS_ID.equals(owner.getId())) {
			throw new UwsException(401, "Authentication required");
		}
	}
}
