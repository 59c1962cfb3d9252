package com.belraren;

/**
 * <code>DataException</code> class extends <code>com.belraren.RuntimeException</code> class.<br/>
 * <code>DataException</code> exception mostly used to database data.<br/>
 * <code>DataException</code> exception mostly used as subclass to extend.<br/>
 */
public class DataException extends RuntimeException{
    
    private static final String defaultErrorKey = "DataException";
    private static final long serialVersionUID = -1733202027018626409L;

    /**
     * Constructor DataException. 
     */
    public DataException() {
    }

    /**
     * Constructor DataException. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     */
    public DataException(String message) {
        // The key "DataException" is set only here and in the other constructors that take
        // arguments. The no-argument constructor leaves it null, so getErrorKey returns the
        // inherited "RuntimeException".
        this(defaultErrorKey, message, null);
    }

    /**
     * Constructor DataException. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public DataException(String message, java.lang.Throwable nestedThrowable) {
        this(defaultErrorKey, message, nestedThrowable);
    }
    
    /**
     * Constructor DataException. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public DataException(java.lang.Throwable nestedThrowable) {
        // An empty message, not null, means getMessage gives "" instead of the text of the cause.
        this(defaultErrorKey, "", nestedThrowable);
    }
    
    /**
     * Constructor DataException. 
     * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public DataException(String errorKey, String message,
            java.lang.Throwable nestedThrowable) {
        // Storage of the key, message and cause and the null-key fallback all live in
        // com.belraren.RuntimeException.
        super(errorKey, message, nestedThrowable);
    }
    
}
