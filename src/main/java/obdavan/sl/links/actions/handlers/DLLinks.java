package obdavan.sl.links.actions.handlers;

import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.actions.UwsActionRequest;
import obdavan.uws.actions.handlers.UwsActionHandler;
import obdavan.uws.factory.UwsFactory;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.storage.UwsStorage;

import java.io.File;

import javax.servlet.http.HttpServletResponse;

public class DLLinks implements UwsActionHandler
{
	public static final String ID = "datalink_links";
	public static final String ACTION_NAME = "links";
	
	
	public String getActionHandlerIdentifer()
	{
		return DLLinks.ID;
	}

	@Override
	public String getActionName()
	{
		return DLLinks.ACTION_NAME;
	}

	@Override
	public boolean isJobAction()
	{
		return false;
	}
	
	@Override
	public boolean canHandle(String appid, UwsJobOwner currentUser, UwsActionRequest actionRequest) throws UwsException
	{
		if(!actionRequest.hasHandlerAction(DLLinks.ACTION_NAME))
			return false;
		
		/*
		 * valid values are: POST, GET
		 */
		if(!(actionRequest.isPost() || actionRequest.isGet()))
			throw new UwsException("Only 'GET' or 'POST' methods are valid");
		return true;
	}

	@Override
	public void handle(UwsManager uwsManager, UwsJobOwner currentUser,
			UwsActionRequest actionRequest, HttpServletResponse response)
			throws UwsException
	{
		UwsFactory factory = uwsManager.getFactory();
		UwsStorage storage = factory.getStorageManager();
		UwsJob job = factory.getCreator().createJob(currentUser, "async", -1);
		
		String name = "Datalink job for user " + currentUser.getId(); 
		job.setName(name);
		
		job.setEnableUpdates(false);
		
		File uploadDir = storage.getUploadDir(currentUser);
		int maxFileSize = 0; /* data for creating jobs is small: we do not allow this feature */
		
		UwsJobParameters parameters = actionRequest.createJobParametersAsStrings(uploadDir, maxFileSize);
		parameters.setParameter("request", "datalink");
		parameters.setParameter("lang", "ADQL"); /* a valid lang value is measured by the service in another place: now this dummy value is set */
		parameters.setParameter("PHASE", "RUN"); /* simulating an ADQL submission is required... if not executor is not executed... */
		
		job.setParameters(parameters);
		
		/*
		 * we re-enable job updates. As executor cannot be executed until enabling updates, 
		 * it is an acceptable place to overwrite job phase
		 */
		job.setEnableUpdates(true);
		job.getArgs().setResponse(response);
		
		uwsManager.executeSyncJob(job);
		
		/*
		 * we remove the execution files
		 */
		storage.removeJobOutputData(job);
		job.getStatusManager().deleteTmpFilesIfRequired();
	}
	
}
