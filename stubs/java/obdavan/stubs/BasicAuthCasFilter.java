/* Stand-in (stubs/) for the sign-in (CAS) service, which cannot be had here: the user of a request's HTTP Basic
 * credentials, with no password check, becomes its CAS AttributePrincipal, with the configured cas.mail.<user>
 * as its "mail" attribute. */
package obdavan.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;

public class BasicAuthCasFilter implements Filter {

	private final Properties configuration;

	public BasicAuthCasFilter(Properties configuration) {
		this.configuration = configuration;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String authorization = ((HttpServletRequest)request).getHeader("Authorization");
		if(authorization != null && authorization.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
			String user = credentials.split(":", 2)[0];
			Map<String, Object> attributes = new HashMap<>();
			String mail = configuration.getProperty("cas.mail." + user);
			if(mail != null) {
				attributes.put("mail", mail);
			}
			Principal principal = new AttributePrincipalImpl(user, attributes);
			request = new HttpServletRequestWrapper((HttpServletRequest)request) {
				@Override
				public Principal getUserPrincipal() {
					return principal;
				}
			};
		}
		chain.doFilter(request, response);
	}
}
