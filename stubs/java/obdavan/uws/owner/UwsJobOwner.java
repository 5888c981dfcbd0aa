/* Stand-in (stubs/) for the UWS framework, which no registry serves: the owner of a job. */
package obdavan.uws.owner;

public class UwsJobOwner {

	public static final String ANONYMOUS_ID = "anonymous";

	private final String id;
	private final String mail;

	public UwsJobOwner(String id, String mail) {
		this.id = id;
		this.mail = mail;
	}

	public String getId() {
		return id;
	}

	public String getAuthUsername() {
		return id;
	}

	public String getMail() {
		return mail;
	}
}
