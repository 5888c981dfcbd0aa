/* Stand-in (stubs/) for the UWS framework, which no registry serves: job parameters, names lower-cased;
 * one value is a String, several a String[]. */
package obdavan.uws.jobs.parameters;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UwsJobParameters {

	private final Map<String, Object> parameters = new LinkedHashMap<>();
	private final List<File> uploadedFiles = new ArrayList<>();

	public void setParameter(String name, Object value) {
		parameters.put(name.toLowerCase(), value);
	}

	public boolean containsParameter(String name) {
		return parameters.containsKey(name.toLowerCase());
	}

	/**
	 * Several values are joined with commas.
	 */
	public String getStringParameter(String name) {
		Object value = parameters.get(name.toLowerCase());
		return value instanceof String[] ? String.join(",", (String[])value) : (String)value;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * The files saved from the request's upload parts.
	 */
	public List<File> getUploadedFiles() {
		return uploadedFiles;
	}
}
