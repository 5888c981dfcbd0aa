/*
 * Extends the TAP service contract with the data distribution functions and a datalink handler
 * built from a job's parameters. It adds a library version string, a CAS server base URL and three
 * context paths.
 */
package obdavan.sl;

import obdavan.sl.dd.requests.DDFunctions;
import obdavan.sl.links.DataLinkHandler;
import obdavan.tap.TAPService;
import obdavan.uws.UwsException;
import obdavan.uws.jobs.parameters.UwsJobParameters;

public interface EsacService extends TAPService {

    String PARAM_SL_LIB_VERSION = "lib_sl_version";

    String getCasServerUrlBase();

    DDFunctions getDataDistribution();

    String getSlVersion();

    DataLinkHandler getDataLinkHandler(UwsJobParameters jobParameters) throws UwsException;

    String getDataLinkContext();

    String getDataContext();

    String getAppContext();

}
