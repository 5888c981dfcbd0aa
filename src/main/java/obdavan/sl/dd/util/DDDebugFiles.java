/*
 * Keeps one shared, lazily built map from debug ids to file paths. The constructor resolves
 * POSTCARD, PRODUCT and xml through DDUtils, and add drops ids with a null path, so hasDebugFile
 * is true only for ids with a resolved path.
 */
package obdavan.sl.dd.util;

import obdavan.uws.config.UwsConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DDDebugFiles
{
	private static DDDebugFiles _debugFiles = null;
	private Map<String, String> debugFilesMap = new HashMap<String, String>();
	
	/*
	 * POSTCARD, PRODUCT, xml
	 */
	
	private DDDebugFiles(UwsConfiguration configuration)
	{
		add("POSTCARD", DDUtils.getFilePathDebugById(configuration, "POSTCARD"));
		add("PRODUCT", DDUtils.getFilePathDebugById(configuration, "PRODUCT"));
		add("xml", DDUtils.getFilePathDebugById(configuration, "xml"));
	}
	
	public static synchronized DDDebugFiles getInstance(UwsConfiguration configuration)
	{
		// Only the configuration passed on the first call is used; later arguments are ignored.
		if(_debugFiles == null)
			_debugFiles = new DDDebugFiles(configuration);
		return _debugFiles;
	}
	
	public void add(String id, String path)
	{
		if(path == null)
			debugFilesMap.remove(id);
		else
			debugFilesMap.put(id, path);
	}
	
	public	boolean hasDebugFile(String id)
	{
		return debugFilesMap.containsKey(id);
	}
	
	public String getDebugFile(String id)
	{
		return debugFilesMap.get(id);
	}

}
