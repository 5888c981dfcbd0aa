/* Stand-in (stubs/) for the ADQL library, which no registry serves: translates to PostgreSQL with pgSphere
 * through Debian's adql-java. */
package obdavan.adql.translator;

import adql.translator.PgSphereTranslator;

public class Q3cPgSphereTranslator extends PgSphereTranslator implements ADQLTranslator {
}
