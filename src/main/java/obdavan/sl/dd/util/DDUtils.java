package obdavan.sl.dd.util;

import obdavan.uws.config.UwsConfiguration;

import java.util.Date;

public class DDUtils {

	/**
	 * Now plus dd.destruction.days days; null when that is not configured.
	 */
	public static Date getDestructionTime(UwsConfiguration configuration) {
		String days = configuration.getProperty("dd.destruction.days");
		return days == null ? null : new Date(System.currentTimeMillis() + Long.parseLong(days) * 24 * 3600 * 1000);
	}

	/**
	 * The configured dd.debug.file.&lt;id&gt;, or null.
	 */
	public static String getFilePathDebugById(UwsConfiguration configuration, String id) {
		return configuration.getProperty("dd.debug.file." + id);
	}
}
