/* Stand-in (stubs/) for the UWS framework, which no registry serves: who makes a request. */
package obdavan.uws.security;

import obdavan.uws.UwsException;
import obdavan.uws.owner.UwsJobOwner;

import javax.servlet.http.HttpServletRequest;

public interface UwsSecurity {

	UwsJobOwner getUser(HttpServletRequest request) throws UwsException;
}
