/* Stand-in (stubs/) for the TAP framework, which no registry serves: the parts of a TAP service. */
package obdavan.tap;

import obdavan.adql.parser.ADQLQueryFactory;
import obdavan.adql.translator.ADQLTranslator;
import obdavan.tap.log.TAPLog;
import obdavan.uws.factory.UwsFactory;
import obdavan.uws.owner.UwsJobOwner;

public interface TAPFactory extends UwsFactory {

	ADQLTranslator createADQLTranslator() throws TAPException;

	ADQLQueryFactory createQueryFactory(UwsJobOwner owner) throws TAPException;

	TAPLog getLogger();
}
