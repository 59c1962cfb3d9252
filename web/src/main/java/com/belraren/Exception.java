package com.belraren;

/**
 * <code>Exception</code> class extends <code>java.lang.Exception</code> exception.<br/>
 * <code>Exception</code> exception package <code>java.lang.Exception</code> exception cause and so on.<br/>
 * <code>Exception</code> exception is for getting message from <code>getMessage()</code> method.<br/>
 * <code>Exception</code> exception will be convenient for internationalization.<br/>
 */
public class Exception extends java.lang.Exception{
	
	private static final String defaultErrorKey = "Exception";
	private static final long serialVersionUID = -4721498327017530054L;
	
	/**
	 * Stays null after the no-argument constructor or setErrorKey(null), and getErrorKey then
	 * returns the default key.
	 */
	protected String errorKey;
	/**
	 * A copy of the message kept apart from java.lang.Exception's own; changing it does not change
	 * getMessage.
	 */
	protected String message;

	/**
	 * Constructor Exception.<br/>
	 * <code>Throwable</code> Information in enclosed object.<br/>
	 */
	public Exception() {
	}

	/**
	 * Constructor Exception. 
	 * @param message <code>String</code> param.[Detailed exception information.]. 
	 */
	public Exception(String message) {
		this(defaultErrorKey, message, null);
	}

	/**
	 * Constructor Exception. 
	 * @param message <code>String</code> param.[Detailed exception information.]. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Exception(String message, java.lang.Throwable nestedThrowable) {
		this(defaultErrorKey, message, nestedThrowable);
	}
	
	/**
	 * Constructor Exception. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Exception(java.lang.Throwable nestedThrowable) {
        // The message is "" rather than null, so getMessage returns an empty string instead of the
        // text of the cause.
        this(defaultErrorKey, "", nestedThrowable);
    }
	
	/**
	 * Constructor Exception. 
	 * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
	 * @param message <code>String</code> param.[Detailed exception information.]. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Exception(String errorKey, String message,
			java.lang.Throwable nestedThrowable) {
		// The message and cause go to java.lang.Exception, so getMessage, getCause and stack
		// traces behave as normal.
		super(message, nestedThrowable);
		this.errorKey = errorKey;
		this.message = message;
	}

	/**
	 * setErrorKey method.<br/>
	 * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
	 */
	public void setErrorKey(String errorKey) {
	    this.errorKey = errorKey;
	}

	/**
	 * getErrorKey method.<br/>
	 * If you don't set the "errorKey",the "getDefaultErrorKey()" will be used.
	 * @return <code>String</code> same to standard name and international info properties key (e.g. "java.lang.NullPointerException"). 
	 */
	public String getErrorKey() {
	    // A null key is resolved when read, so an unset or cleared key still gives "Exception".
	    if(this.errorKey == null){
            return this.getDefaultErrorKey();
        }
	    return errorKey;
	}

	/**
	 * getDefaultErrorKey method.<br/>
	 * @return <code>String</code> defaultErrorKey. 
	 */
	public String getDefaultErrorKey(){
        // Subclasses must override this method to change the fallback, because the constant is
        // private to this class.
        return defaultErrorKey;
    }
	
}
