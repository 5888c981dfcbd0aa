/* Stand-in (stubs/) for the ADQL library, which no registry serves: hands on to Debian's adql-java. */
package obdavan.adql.parser;

public class ADQLQueryFactory extends adql.parser.ADQLQueryFactory {
}
