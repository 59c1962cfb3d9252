/*
 * DaoException subtype for delete failures: the one- and two-argument constructors fill in the
 * "DeleteError" key, with an empty message when only a cause is passed.
 */
package com.data.exception;

public class DeleteException extends DaoException {
	
	private static final long serialVersionUID = 8109948724901758747L;

	private static final String defaultErrorKey = "DeleteError";
	
	public DeleteException() {
		super();
	}
	
	public DeleteException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public DeleteException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public DeleteException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public DeleteException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
