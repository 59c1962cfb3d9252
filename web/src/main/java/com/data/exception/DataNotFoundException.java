/*
 * DaoException subtype whose shortcut constructors tag errors with the "DataNotFound" key; the
 * no-argument constructor sets no key here and relies on DaoException's own no-argument
 * constructor.
 */
package com.data.exception;

public class DataNotFoundException extends DaoException {
	
	private static final long serialVersionUID = -6327010205223709395L;

	private static final String defaultErrorKey = "DataNotFound";
	
	public DataNotFoundException() {
		super();
	}
	
	public DataNotFoundException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public DataNotFoundException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public DataNotFoundException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public DataNotFoundException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
