/* Stand-in (stubs/) for the ADQL library, which no registry serves: hands on to Debian's adql-java. */
package obdavan.adql.translator;

public interface ADQLTranslator extends adql.translator.ADQLTranslator {
}
