/*
 * Holds one row of a datalink response under an id fixed at construction. URL, error message,
 * semantics and description have setters, while service definition, content type and content
 * length have only getters, so they stay null in this class. The tests show a row carrying either
 * a URL or the error "No url found".
 */
package obdavan.sl.links.items;

/**
 * One row of a datalink response.
 */
public class DLItem {

	private final String id;
	private String url;
	private String serviceDefinition;
	private String errorMessage;
	private String semantics;
	private String description;
	private String contentType;
	private String contentLength;

	public DLItem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServiceDefinition() {
		return serviceDefinition;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getSemantics() {
		return semantics;
	}

	public void setSemantics(String semantics) {
		this.semantics = semantics;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentLength() {
		return contentLength;
	}
}
