package com.belraren;

/**
 * <code>ArgumentException</code> class extends <code>com.belraren.RuntimeException</code> class.<br/>
 * <code>ArgumentException</code> exception mostly used when parameter is illegal.<br/>
 * <code>ArgumentException</code> exception mostly used as subclass to extend.<br/>
 */
public class ArgumentException extends RuntimeException{
    
    private static final String defaultErrorKey = "ArgumentException";
    private static final long serialVersionUID = -1733202027018626409L;

    /**
     * Constructor ArgumentException. 
     */
    public ArgumentException() {
    }

    /**
     * Constructor ArgumentException. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     */
    public ArgumentException(String message) {
        // The key "ArgumentException" is set only by the constructors that take a message or a
        // cause. The no-argument constructor leaves it null, so getErrorKey falls back to the
        // inherited default, "RuntimeException".
        this(defaultErrorKey, message, null);
    }

    /**
     * Constructor ArgumentException. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public ArgumentException(String message, java.lang.Throwable nestedThrowable) {
        this(defaultErrorKey, message, nestedThrowable);
    }
    
    /**
     * Constructor ArgumentException. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public ArgumentException(java.lang.Throwable nestedThrowable) {
        // The message is "" rather than null, so getMessage returns an empty string and not the
        // text of the cause.
        this(defaultErrorKey, "", nestedThrowable);
    }
    
    /**
     * Constructor ArgumentException. 
     * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public ArgumentException(String errorKey, String message,
            java.lang.Throwable nestedThrowable) {
        // The error key, message and cause are all stored by com.belraren.RuntimeException, which owns
        // the getErrorKey lookup.
        super(errorKey, message, nestedThrowable);
    }
    
}
