package obdavan.sl.tap.adql;

import obdavan.adql.parser.ADQLQueryFactory;
import obdavan.uws.owner.UwsJobOwner;

/**
 * The query factory that the queries of an owner are parsed with.
 */
public class EsacADQLQueryFactory extends ADQLQueryFactory {

	protected final UwsJobOwner owner;

	public EsacADQLQueryFactory(UwsJobOwner owner) {
		this.owner = owner;
	}
}
