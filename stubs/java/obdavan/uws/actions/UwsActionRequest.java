/* Stand-in (stubs/) for the UWS framework, which no registry serves: a request to the service; its action name is
 * the last segment of its path. */
package obdavan.uws.actions;

import obdavan.uws.UwsException;
import obdavan.uws.jobs.parameters.UwsJobParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class UwsActionRequest {

	private final HttpServletRequest request;

	public UwsActionRequest(HttpServletRequest request) {
		this.request = request;
	}

	public boolean isGet() {
		return "GET".equals(request.getMethod());
	}

	public boolean isPost() {
		return "POST".equals(request.getMethod());
	}

	public boolean hasHandlerAction(String actionName) {
		String path = request.getRequestURI();
		return path.substring(path.lastIndexOf('/') + 1).equals(actionName);
	}

	/**
	 * The request's parameters; each uploaded file is saved to uploadDir, its path the value of its part's
	 * name. A file larger than maxFileSize is refused.
	 */
	public UwsJobParameters createJobParametersAsStrings(File uploadDir, int maxFileSize) throws UwsException {
		UwsJobParameters parameters = new UwsJobParameters();
		for(Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
			String[] values = parameter.getValue();
			parameters.setParameter(parameter.getKey(), values.length == 1 ? values[0] : values);
		}
		String contentType = request.getContentType();
		if(contentType == null || !contentType.startsWith("multipart/")) {
			return parameters;
		}
		try {
			for(Part part : request.getParts()) {
				if(part.getSubmittedFileName() == null) {
					continue;
				}
				if(part.getSize() > maxFileSize) {
					throw new UwsException(413, "Uploaded file '" + part.getName() + "' exceeds " + maxFileSize + " bytes");
				}
				File file = new File(uploadDir, UUID.randomUUID().toString());
				Files.copy(part.getInputStream(), file.toPath());
				parameters.setParameter(part.getName(), file.getAbsolutePath());
				parameters.getUploadedFiles().add(file);
			}
		}catch(IOException | ServletException e) {
			throw new UwsException(e);
		}
		return parameters;
	}

	/**
	 * The request's URL without its path info: the URL of the servlet that serves it.
	 */
	public static String getBaseUrl(HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		String pathInfo = request.getPathInfo();
		return pathInfo == null ? url : url.substring(0, url.length() - pathInfo.length());
	}
}
