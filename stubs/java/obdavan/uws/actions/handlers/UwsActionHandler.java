/* Stand-in (stubs/) for the UWS framework, which no registry serves: a handler of one action of the service. */
package obdavan.uws.actions.handlers;

import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.actions.UwsActionRequest;
import obdavan.uws.owner.UwsJobOwner;

import javax.servlet.http.HttpServletResponse;

public interface UwsActionHandler {

	String getActionName();

	boolean isJobAction();

	boolean canHandle(String appid, UwsJobOwner currentUser, UwsActionRequest actionRequest) throws UwsException;

	void handle(UwsManager uwsManager, UwsJobOwner currentUser, UwsActionRequest actionRequest, HttpServletResponse response)
		throws UwsException;
}
