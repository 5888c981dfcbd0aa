/* Stand-in (stubs/) for the UWS framework, which no registry serves: writes responses. */
package obdavan.uws.output;

import obdavan.uws.UwsException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class UwsOutputResponseHandler {

	/**
	 * 303 See Other to the location, with the message (if any) as the body.
	 */
	public void redirectResponse(HttpServletResponse response, String location, String message) throws UwsException {
		response.setStatus(HttpServletResponse.SC_SEE_OTHER);
		response.setHeader("Location", location);
		if(message != null) {
			try {
				response.getWriter().print(message);
			}catch(IOException e) {
				throw new UwsException(e);
			}
		}
	}
}
