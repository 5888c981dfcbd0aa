/*
 * Supplies what the library asks the service for: the configuration made from the properties, a
 * data distribution over the files under dd.products.dir, and a factory built with app id
 * "example" and the storage directory. Its TAP, datalink and data contexts equal the servlet
 * mappings of ExampleServer, and its app context is empty. getDataLinkHandler turns the job's ID
 * and SERVICE_ID parameters into a map from each id to the services that are asked about it.
 */
package obdavan.example;

import obdavan.sl.EsacService;
import obdavan.sl.EsacServiceFactory;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.dd.requests.DDFunctions;
import obdavan.sl.links.DataLinkDefaultHandler;
import obdavan.sl.links.DataLinkHandler;
import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.utils.DataLinkUtils;
import obdavan.stubs.FolderDataDistribution;
import obdavan.uws.UwsException;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.jobs.parameters.UwsJobParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The example's service: its contexts, and the Data Distribution stand-in.
 */
public class ExampleService implements EsacService {

	private final UwsConfiguration configuration;
	private final DDFunctions dataDistribution;
	private final EsacServiceFactory factory;

	public ExampleService(Properties properties) throws UwsException {
		configuration = new UwsConfiguration(properties);
		dataDistribution = new FolderDataDistribution(new File(properties.getProperty("dd.products.dir")));
		// Built last, because it receives this service and the configuration made above.
		factory = new EsacServiceFactory(this, "example", new File(properties.getProperty("uws.storage.dir")), configuration);
	}

	@Override
	public EsacServiceFactory getFactory() {
		return factory;
	}

	@Override
	public UwsConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public String getTapContext() {
		return "/tap";
	}

	@Override
	public String getDataLinkContext() {
		return "/datalink";
	}

	@Override
	public String getDataContext() {
		return "/data";
	}

	@Override
	public String getAppContext() {
		return "";
	}

	@Override
	public String getCasServerUrlBase() {
		return configuration.getProperty("cas.server.url");
	}

	@Override
	public String getSlVersion() {
		return "1.0";
	}

	@Override
	public DDFunctions getDataDistribution() {
		return dataDistribution;
	}

	/**
	 * Each id of the id parameter goes to the services of service_id: every service of datalinks.queries
	 * when it is absent or "all".
	 */
	@Override
	public DataLinkHandler getDataLinkHandler(UwsJobParameters jobParameters) throws UwsException {
		// getIds gives an empty list for a missing parameter, so an absent SERVICE_ID takes the
		// same branch as "all".
		List<String> services = DataLinkUtils.getIds(jobParameters.getStringParameter(DataLinkHandler.SERVICE_ID_PARAMETER));
		if(services.isEmpty() || services.contains(DataLinkHandler.SERVICE_ID_ALL)) {
			// Collects each distinct service id once, in the order the queries come back; a null
			// filter returns the queries of every service.
			services = new ArrayList<>();
			try(EsacJDBCPooledFunctions dbConn = factory.createDBConnection("uws_management_pool_storage")) {
				for(DataLinkQuery query : dbConn.getDataLinkQueries(null)) {
					if(!services.contains(query.getServiceid())) {
						services.add(query.getServiceid());
					}
				}
			}catch(Exception e) {
				// Any failure, including one while closing the connection, reaches the caller as a
				// UwsException.
				throw new UwsException(e);
			}
		}
		// Keeps ids in request order and folds duplicate ids into one entry; every id shares the
		// same services list, e.g. ID=a,x y gives {a: services, "x y": services}.
		Map<String, List<String>> idsServicesMap = new LinkedHashMap<>();
		for(String id : DataLinkUtils.getIds(jobParameters.getStringParameter(DataLinkHandler.ID_PARAMETER))) {
			idsServicesMap.put(id, services);
		}
		// With no ID the map is empty, and the handler's constructor refuses it with a UsageFault.
		return new DataLinkDefaultHandler(factory, idsServicesMap);
	}
}
