/*
 * Wraps JDBC failures raised by the connection and statement factories, defaulting the error key
 * to "JdbcError"; cause-only construction uses an empty message.
 */
package com.data.exception;

public class JdbcException extends DaoException {

	private static final long serialVersionUID = -5361627020135225568L;

	private static final String defaultErrorKey = "JdbcError";
	
	public JdbcException() {
		super();
	}
	
	public JdbcException(String msg) {
		this(defaultErrorKey, msg, null);
	}
	
	public JdbcException(Throwable cause) {
		this(defaultErrorKey, "", cause);
	}
	
	public JdbcException(String msg, Throwable cause) {
		this(defaultErrorKey, msg, cause);
	}
	
	public JdbcException(String errorKey, String msg, Throwable cause) {
		super(errorKey, msg, cause);
	}
}
