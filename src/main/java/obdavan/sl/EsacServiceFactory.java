/*
 * Builds the service's concrete collaborators. The constructor wires a log, security manager,
 * executor, scheduler and datalink output factory, then obtains the UWS manager. The overrides
 * hand back an ADQL translator, a query factory for each owner, and pooled database connections.
 * The log and the datalink output factory are created once, and the same instances are returned on
 * every call to their getters.
 */
package obdavan.sl;

import obdavan.adql.parser.ADQLQueryFactory;
import obdavan.adql.translator.ADQLTranslator;
import obdavan.adql.translator.Q3cPgSphereTranslator;
import obdavan.sl.database.EsacJDBCPooledConnection;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.executors.EsacExecutor;
import obdavan.sl.links.output.DataLinkOutputFactory;
import obdavan.sl.links.output.DefaultDataLinkOutputFactory;
import obdavan.sl.security.EsacSecurityManager;
import obdavan.sl.tap.adql.EsacADQLQueryFactory;
import obdavan.tap.AbstractTAPFactory;
import obdavan.tap.TAPException;
import obdavan.tap.log.DefaultTAPLog;
import obdavan.tap.log.TAPLog;
import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.scheduler.UwsDefaultScheduler;
import obdavan.uws.utils.jdbc.UwsDatabaseProperties;
import obdavan.uws.utils.jdbc.UwsJdbcManager;
import obdavan.uws.utils.jdbc.UwsJdbcSingleton;

import java.io.File;

public class EsacServiceFactory extends AbstractTAPFactory implements EsacFactory {

    private DefaultTAPLog tapLog;

    private DefaultDataLinkOutputFactory datalinkOutputFactory;

    public EsacServiceFactory(EsacService service, String appid, File storageDir, UwsConfiguration configuration)
	throws NullPointerException, UwsException {
	super(service, appid, storageDir, configuration);
	tapLog = new DefaultTAPLog();
	securityManager = new EsacSecurityManager(appid);
	executor = new EsacExecutor(service, appid, tapLog);
	scheduler = new UwsDefaultScheduler(appid);
	datalinkOutputFactory = new DefaultDataLinkOutputFactory();
	// Obtained last, passing this factory, so the security manager, executor and scheduler
	// assigned above are already set when the manager receives it.
	uwsManager = UwsManager.getManager(this);
    }

    @Override
    public ADQLTranslator createADQLTranslator() throws TAPException {
	// A new translator is created on each call.
	return new Q3cPgSphereTranslator();
    }

    @Override
    public ADQLQueryFactory createQueryFactory(UwsJobOwner owner) throws TAPException {
	return new EsacADQLQueryFactory(owner);
    }

    @Override
    public EsacJDBCPooledFunctions createDBConnection(String poolid) throws UwsException {
	// Each call takes a fresh connection from the pool named by poolid and passes that pool's
	// configured timeout to the wrapper.
	UwsJdbcSingleton poolManager = UwsJdbcManager.getInstance(poolid);
	UwsDatabaseProperties databaseProperties = poolManager.getDatabaseProperties();
	try {
	    return new EsacJDBCPooledConnection(service, poolManager.getConnection(), databaseProperties.getTimeOutMillis());
	}catch(Exception e) {
	    throw new UwsException(e);
	}
    }

    @Override
    public TAPLog getLogger() {
	return tapLog;
    }

    @Override
    public DataLinkOutputFactory getDataLinkOutputFactory() {
	return datalinkOutputFactory;
    }
}
