/*
 * Tags data-layer creation failures with the "CreateObjectError" key; every constructor except the
 * no-argument one passes that key, the message (empty when only a cause is given) and the cause up
 * to DaoException.
 */
package com.data.exception;

public class CreateException extends DaoException {
	
	private static final long serialVersionUID = -8375655147834864062L;
	
	private static final String defaultErrorKey = "CreateObjectError";
	
	public CreateException() {
		super();
	}
	
	public CreateException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public CreateException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public CreateException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public CreateException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
