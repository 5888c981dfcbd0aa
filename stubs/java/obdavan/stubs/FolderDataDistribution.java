/* Stand-in (stubs/) for the archive's Data Distribution server, which cannot be had here: the products of a
 * request (the ids of its "id" property) are the files of that name in a folder, and its output is a tar.gz of
 * them named by the request's id. */
package obdavan.stubs;

import obdavan.sl.dd.requests.DDFunctions;
import obdavan.sl.dd.requests.DDRequestResult;
import obdavan.sl.dd.requests.DDRetrievalRequest;
import obdavan.sl.dd.util.DDFilePath;
import obdavan.sl.links.utils.DataLinkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

public class FolderDataDistribution implements DDFunctions {

	private final File productsDir;

	public FolderDataDistribution(File productsDir) {
		this.productsDir = productsDir;
	}

	@Override
	public DDRequestResult process(DDRetrievalRequest request) throws Exception {
		String[] ids = request.getProperties().get("id");
		if(ids == null) {
			throw new FileNotFoundException("The request names no product id");
		}
		List<DDFilePath> filePaths = new ArrayList<>();
		for(String id : DataLinkUtils.getIds(String.join(",", ids))) {
			File file = new File(productsDir, id);
			if(id.contains("/") || !file.isFile()) {
				throw new FileNotFoundException("No product '" + id + "'");
			}
			filePaths.add(new DDFilePath(file.getPath(), file.length()));
		}
		return new DDRequestResult(request.getReqIdComplete(), filePaths);
	}

	@Override
	public void processOutput(DDRetrievalRequest request, DDRequestResult result, String outputDir, boolean debug) throws Exception {
		File archive = new File(outputDir, request.getReqIdComplete());
		archive.getParentFile().mkdirs();
		try(TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(archive)))) {
			for(DDFilePath filePath : result.getFilePaths()) {
				File file = new File(filePath.getPath());
				tar.putArchiveEntry(new TarArchiveEntry(file, file.getName()));
				Files.copy(file.toPath(), tar);
				tar.closeArchiveEntry();
			}
		}
	}
}
