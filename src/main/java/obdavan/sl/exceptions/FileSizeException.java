/*
 * IOException subtype for file-size failures, created from either a message or an underlying
 * cause.
 */
package obdavan.sl.exceptions;

import java.io.IOException;

public class FileSizeException extends IOException
{
	private static final long serialVersionUID = 1L;

	public FileSizeException(String message)
    {
		super(message);
    }

    public FileSizeException(Throwable cause)
    {
    	super(cause);
    }


}
