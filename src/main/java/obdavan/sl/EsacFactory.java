/*
 * Extends the TAP factory contract with pooled database connections looked up by a pool id, and a
 * datalink output factory.
 */
package obdavan.sl;

import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.links.output.DataLinkOutputFactory;
import obdavan.tap.TAPFactory;
import obdavan.uws.UwsException;

public interface EsacFactory extends TAPFactory {

    EsacJDBCPooledFunctions createDBConnection(String poolid) throws UwsException;

    DataLinkOutputFactory getDataLinkOutputFactory();
}
