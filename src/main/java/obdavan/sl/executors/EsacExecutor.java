package obdavan.sl.executors;

import obdavan.sl.EsacService;
import obdavan.sl.dd.executors.EsacDeferredDataRetreivalExecutor;
import obdavan.sl.links.executors.EsacDataLinkExecutor;
import obdavan.sl.tap.actions.executors.EsacADQLExecutor;
import obdavan.tap.log.DefaultTAPLog;
import obdavan.tap.log.TAPLog;
import obdavan.tap.upload.TableUploadExecutor;
import obdavan.uws.UwsException;
import obdavan.uws.executor.UwsAbstractExecutor;
import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.parameters.UwsJobParameters;

import java.util.HashMap;
import java.util.Map;

public class EsacExecutor extends UwsAbstractExecutor implements UwsExecutor
{
	
	private EsacService service = null;
	private Map<String, UwsExecutor> executors = null;
	
	public EsacExecutor(EsacService service, String appid)
	{
		this(service, appid, new DefaultTAPLog());
	}
	
	public EsacExecutor(EsacService service, String appid, TAPLog tapLog)
	{
		super(appid);
		this.service = service;
		this.executors = new HashMap<String, UwsExecutor>();
		
		addExecutor("doquery", new EsacADQLExecutor(service, appid, tapLog));
		addExecutor("tableuploader", new TableUploadExecutor(service));
		addExecutor("datalink", new EsacDataLinkExecutor(service, appid, tapLog));
		addExecutor(EsacDeferredDataRetreivalExecutor.ID, new EsacDeferredDataRetreivalExecutor(service, appid, tapLog));
	}
	
	protected EsacService getService()
	{
		return this.service;
	}
	
	/**
	 * Adds an UwsExecutor associated to a specific id.
	 * Warning: some executors are added by default.
	 * @param id	Executor id.
	 * @param executor	Executor to add.
	 * @return	Return the previous executor with the given ID, if any. Null if nothing was replaced.
	 */
	public synchronized UwsExecutor addExecutor(String id, UwsExecutor executor)
	{
		return executors.put(id, executor);
	}
	
	/**
	 * Removes an executor.
	 * @param id	Executor id.
	 * @return	Return the removed executor, if any.
	 */
	public synchronized UwsExecutor removeExecutor(String id)
	{
		return executors.remove(id);
	}
	
	public synchronized void removeAllExecutors()
	{
		executors.clear();
	}
	
	@Override
	public void cancel(UwsJob job) throws UwsException
	{
		UwsExecutor executor = job.getExecutorJobHandler().getExecutor();
		if(executor != null)
		{
			executor.cancel(job);
		}
	}
	
	@Override
	public Object execute(UwsJob job) throws InterruptedException, UwsException
	{
		/*
		 * This parameter is added to the persistence saved data to quick identify lib-sl version.
		 */
		job.getParameters().setParameter(EsacService.PARAM_SL_LIB_VERSION, service.getSlVersion());
		
		UwsExecutor executor = getExecutor(job);
		if(executor != null)
		{
			job.getExecutorJobHandler().setExecutor(executor);
			return executor.execute(job);
		}
		
		return null;
	}
	
	protected UwsExecutor getExecutor(UwsJob job)
	{
		UwsJobParameters parameters = job.getParameters();
		String requestParam = null;
		
		/*
		 * Some other request can be handled
		 */
		if(parameters.containsParameter("request"))
		{
			requestParam = parameters.getStringParameter("request").toLowerCase();
		}
		
		if(executors.containsKey(requestParam))
		{
			return executors.get(requestParam);
		}
		else /* by default execute an adql */
		{
			return executors.get("doquery");
		}
	}
	
	@Override
	public String toString() 
	{
		return "ESDC executor for: " + getAppId();
	}
		
}
