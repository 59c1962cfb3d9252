package com.belraren;

/**
 * <code>Throwable</code> class.<br/>
 * <code>Throwable</code> package <code>java.lang.Throwable</code> cause and so on.<br/>
 * <code>Throwable</code> is for getting message from <code>getMessage()</code> method.<br/>
 * <code>Throwable</code> will be convenient for internationalization.<br/>
 */
public class Throwable extends java.lang.Throwable{
	
	private static final String defaultErrorKey = "Throwable";
	private static final long serialVersionUID = 5511105575130830580L;
	
	protected String errorKey;
	protected String message;

	/**
	 * Constructor Throwable.<br/>
	 * <code>Throwable</code> Information in enclosed object.<br/>
	 */
	public Throwable() {
	}

	/**
	 * Constructor Throwable. 
	 * @param message <code>String</code> param.[Detailed throwable information.]. 
	 */
	public Throwable(String message) {
		this(defaultErrorKey, message, null);
	}

	/**
	 * Constructor Throwable. 
	 * @param message <code>String</code> param.[Detailed throwable information.]. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Throwable(String message, Throwable nestedThrowable) {
		this(defaultErrorKey, message, nestedThrowable);
	}

	/**
	 * Constructor Throwable. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Throwable(Throwable nestedThrowable) {
        // The message is "" rather than null, so getMessage returns an empty string instead of the
        // text of the cause.
        this(defaultErrorKey, "", nestedThrowable);
    }
    
	/**
	 * Constructor Throwable. 
	 * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
	 * @param message <code>String</code> param.[Detailed throwable information.]. 
	 * @param nestedThrowable <code>Throwable</code> param. [cause]. 
	 */
	public Throwable(String errorKey, String message,
			Throwable nestedThrowable) {
		// The cause must be a com.belraren.Throwable, because the parameter type here is the local
		// class, not java.lang.Throwable.
		super(message, nestedThrowable);
		this.errorKey = errorKey;
		// A separate copy of the message; changing it later does not affect getMessage.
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
	    // An unset or cleared key resolves to "Throwable" when it is read.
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
        // Subclasses must override this method to change the fallback, since the constant is
        // private.
        return defaultErrorKey;
    }
	
}
