/* Stand-in (stubs/) for the UWS framework, which no registry serves: the parts of a UWS service. */
package obdavan.uws.factory;

import obdavan.uws.UwsManager;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.output.UwsOutputResponseHandler;
import obdavan.uws.scheduler.UwsDefaultScheduler;
import obdavan.uws.security.UwsSecurity;
import obdavan.uws.storage.UwsStorage;

public interface UwsFactory {

	UwsConfiguration getConfiguration();

	UwsStorage getStorageManager();

	UwsCreator getCreator();

	UwsManager getUwsManager();

	UwsOutputResponseHandler getOutputHandler();

	UwsSecurity getSecurityManager();

	UwsExecutor getExecutor();

	UwsDefaultScheduler getScheduler();
}
