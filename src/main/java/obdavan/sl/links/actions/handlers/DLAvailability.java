/*
 * Answers the DataLink availability action outside any job: a GET carrying that action gets a VOSI
 * availability XML document that reports available as true, with the configured welcome message as
 * the note.
 */
package obdavan.sl.links.actions.handlers;

import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.actions.UwsActionRequest;
import obdavan.uws.actions.handlers.UwsActionHandler;
import obdavan.uws.owner.UwsJobOwner;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class DLAvailability implements UwsActionHandler
{
	public static final String ID = "datalink_availability";
	public static final String ACTION_NAME = "availability";

	public DLAvailability()
	{
		super();
	}

	public String getActionHandlerIdentifer()
	{
		return DLAvailability.ID;
	}

	@Override
	public String getActionName()
	{
		return DLAvailability.ACTION_NAME;
	}
	
	@Override
	public boolean isJobAction()
	{
		return false;
	}
	
	@Override
	public boolean canHandle(String appid, UwsJobOwner currentUser, UwsActionRequest actionRequest) throws UwsException
	{
		// Non-GET requests make this return false instead of throwing.
		if(!actionRequest.isGet())
			return false;
		return actionRequest.hasHandlerAction(DLAvailability.ACTION_NAME);
	}

	@Override
	public void handle(UwsManager uwsManager, UwsJobOwner currentUser,
			UwsActionRequest actionRequest, HttpServletResponse response)
			throws UwsException
	{
		
		// The charset is set before getWriter is called, since the servlet writer takes its
		// encoding from the content type at that moment.
		response.setContentType("text/xml; charset=UTF-8");
		
		// The value is appended to the note as is; when it is null, string concatenation writes
		// the text null.
		String explanation = uwsManager.getFactory().getConfiguration().getProperty("tap.welcome.message");
		
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<availability xmlns=\"http://www.ivoa.net/xml/VOSIAvailability/v1.0\" ");
		xml.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		xml.append("xsi:schemaLocation=\"http://www.ivoa.net/xml/VOSIAvailability/v1.0 ");
		xml.append("http://www.ivoa.net/xml/VOSIAvailability/v1.0\">\n");
		xml.append("\t<available>true</available>\n\t<note>" + explanation + "</note>\n");
		xml.append("</availability>\n");
		
		PrintWriter pw;
		try
		{
			pw = response.getWriter();
		}
		catch(IOException e)
		{
			// A writer failure is reported as UwsException with the cause attached; nothing has
			// been written at that point.
			throw new UwsException("Error writting availability: " + e.getMessage(), e);
		}
		pw.print(xml);
		pw.flush();
	}

}
