/*
 * Base data-access exception carrying an error key, message and cause; the shorter constructors
 * supply the "DaoError" key and an empty message where none is given, then delegate to the
 * three-argument constructor.
 */
package com.data.exception;

public class DaoException extends com.belraren.RuntimeException {

	private static final long serialVersionUID = 4197901415536090812L;

	private static final String defaultErrorKey = "DaoError";
	
	public DaoException() {
		super();
	}
	
	public DaoException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public DaoException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public DaoException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public DaoException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
