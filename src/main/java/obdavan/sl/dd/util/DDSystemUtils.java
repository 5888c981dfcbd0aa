/*
 * Builds plain-text mails for deferred download requests and sends them through JavaMail. Both
 * public methods pass subject and body to send, which opens a new mail session from the
 * configuration for every message.
 */
package obdavan.sl.dd.util;

import obdavan.uws.config.UwsConfiguration;

import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Emails to the users of deferred downloads, through the SMTP server dd.smtp.host:dd.smtp.port, from dd.mail.from.
 */
public class DDSystemUtils {

	/**
	 * Tells the user where the result of the request is; listFiles adds the path of each file.
	 */
	public static void emailNotify(URL url, String username, String email, String reqid, List<DDFilePath> filePaths,
		boolean listFiles, long size, UwsConfiguration configuration) throws MessagingException {
		// For user "u", request "r1", two files and size 300 the text starts "Dear u,\n\nyour
		// request r1 is ready: 2 file(s) in 300 bytes."; size comes from the caller, not from
		// filePaths.
		StringBuilder text = new StringBuilder("Dear " + username + ",\n\nyour request " + reqid + " is ready: "
			+ filePaths.size() + " file(s) in " + size + " bytes. Download them from\n" + url + "\n");
		if(listFiles) {
			// Each path goes on its own line after the download URL.
			for(DDFilePath filePath : filePaths) {
				text.append(filePath.getPath()).append('\n');
			}
		}
		send(email, "Request " + reqid + " is ready", text.toString(), configuration);
	}

	public static void emailError(String email, String reqid, UwsConfiguration configuration) throws MessagingException {
		send(email, "Request " + reqid + " failed", "Your request " + reqid + " could not be processed.\n", configuration);
	}

	private static void send(String email, String subject, String text, UwsConfiguration configuration) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", configuration.getProperty("dd.smtp.host"));
		properties.put("mail.smtp.port", configuration.getProperty("dd.smtp.port"));
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(configuration.getProperty("dd.mail.from")));
		// InternetAddress.parse takes a comma-separated list, so email may name several
		// recipients; a malformed address throws AddressException, a MessagingException.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
		message.setSubject(subject);
		message.setText(text);
		// Transport.send connects, sends and closes; any failure reaches the caller as a
		// MessagingException.
		Transport.send(message);
	}
}
