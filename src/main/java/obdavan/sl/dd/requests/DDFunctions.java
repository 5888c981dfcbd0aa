package obdavan.sl.dd.requests;

/**
 * The archive's Data Distribution: what the service hands in through EsacService.getDataDistribution().
 */
public interface DDFunctions {

	/**
	 * Finds the files of the request.
	 */
	DDRequestResult process(DDRetrievalRequest request) throws Exception;

	/**
	 * Writes the files of the result into outputDir, as one file named by the request's getReqIdComplete().
	 * @param debug whether the service runs in debug mode
	 */
	void processOutput(DDRetrievalRequest request, DDRequestResult result, String outputDir, boolean debug) throws Exception;
}
