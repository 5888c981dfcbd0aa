/*
 * Checked exception that carries an integer code alongside its message and optional cause; getCode
 * returns the code set by either constructor.
 */
package obdavan.sl.links.utils;

public class DataLinkException extends Exception {

	
	private static final long serialVersionUID = 1L;
	
	private int code;
	
	
	
	public DataLinkException(int code, String msg){
		super(msg);
		this.code = code;
	}
	
	
	public DataLinkException(int code, String msg, Exception cause){
		super(msg, cause);
		this.code = code;
	}

	
	
	public int getCode(){
		return code;
	}
	
}
