/* Stand-in (stubs/) for the ADQL library, which no registry serves: hands on to Debian's adql-java. */
package obdavan.adql.parser;

public class ADQLParser extends adql.parser.ADQLParser {

	public ADQLParser(ADQLQueryFactory queryFactory) {
		super(queryFactory);
	}
}
