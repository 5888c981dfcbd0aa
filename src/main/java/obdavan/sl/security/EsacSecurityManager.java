package obdavan.sl.security;

import obdavan.uws.UwsException;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.security.UwsSecurity;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.authentication.AttributePrincipal;

/**
 * The owner of a request is the user signed in through CAS, with the mail of its "mail" attribute; nobody
 * signed in is the anonymous owner.
 */
public class EsacSecurityManager implements UwsSecurity {

	public EsacSecurityManager(String appid) {
	}

	@Override
	public UwsJobOwner getUser(HttpServletRequest request) throws UwsException {
		Principal principal = request.getUserPrincipal();
		if(principal instanceof AttributePrincipal) {
			Object mail = ((AttributePrincipal)principal).getAttributes().get("mail");
			return new UwsJobOwner(principal.getName(), mail == null ? null : mail.toString());
		}
		return new UwsJobOwner(UwsJobOwner.ANONYMOUS_ID, null);
	}
}
