/* Stand-in (stubs/) for the TAP framework, which no registry serves: holds the parts that a subclass sets
 * (security manager, executor, scheduler, manager) and those made here (storage, job creator, output). */
package obdavan.tap;

import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.factory.UwsCreator;
import obdavan.uws.output.UwsOutputResponseHandler;
import obdavan.uws.scheduler.UwsDefaultScheduler;
import obdavan.uws.security.UwsSecurity;
import obdavan.uws.storage.UwsStorage;

import java.io.File;

public abstract class AbstractTAPFactory implements TAPFactory {

	protected final TAPService service;
	protected UwsSecurity securityManager;
	protected UwsExecutor executor;
	protected UwsDefaultScheduler scheduler;
	protected UwsManager uwsManager;
	private final UwsConfiguration configuration;
	private final UwsStorage storage;
	private final UwsCreator creator = new UwsCreator();
	private final UwsOutputResponseHandler outputHandler = new UwsOutputResponseHandler();

	protected AbstractTAPFactory(TAPService service, String appid, File storageDir, UwsConfiguration configuration)
		throws NullPointerException, UwsException {
		if(service == null || storageDir == null || configuration == null) {
			throw new NullPointerException("Missing service, storage dir or configuration for " + appid);
		}
		this.service = service;
		this.configuration = configuration;
		this.storage = new UwsStorage(storageDir);
	}

	@Override
	public UwsConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public UwsStorage getStorageManager() {
		return storage;
	}

	@Override
	public UwsCreator getCreator() {
		return creator;
	}

	@Override
	public UwsManager getUwsManager() {
		return uwsManager;
	}

	@Override
	public UwsOutputResponseHandler getOutputHandler() {
		return outputHandler;
	}

	@Override
	public UwsSecurity getSecurityManager() {
		return securityManager;
	}

	@Override
	public UwsExecutor getExecutor() {
		return executor;
	}

	@Override
	public UwsDefaultScheduler getScheduler() {
		return scheduler;
	}
}
