/*
 * DaoException subtype whose shortcut constructors attach the "UpdateError" key; the
 * three-argument form lets callers override the key.
 */
package com.data.exception;

public class UpdateException extends DaoException {

	private static final long serialVersionUID = -2537600271989183978L;

	private static final String defaultErrorKey = "UpdateError";
	
	public UpdateException() {
		super();
	}
	
	public UpdateException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public UpdateException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public UpdateException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public UpdateException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
