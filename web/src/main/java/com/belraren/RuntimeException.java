/*
 * An unchecked exception that carries an error key alongside its message and cause. Each
 * constructor except the no-argument one passes through the three-argument form, and the shorter
 * forms use the key "RuntimeException". When no key has been stored, getErrorKey falls back to
 * getDefaultErrorKey.
 */
package com.belraren;

/**
 * @see com.belraren.Exception
 * @see java.lang.RuntimeException for details.
 */
public class RuntimeException extends java.lang.RuntimeException{
    
    private static final String defaultErrorKey = "RuntimeException";
    private static final long serialVersionUID = -1918094675217828705L;
    
    protected String errorKey;
    /**
     * The message is kept here as well as being handed to the superclass.
     */
    protected String message;

    public RuntimeException() {
    }
    
    public RuntimeException(String message) {
        this(defaultErrorKey, message, null);
    }

    public RuntimeException(String message, java.lang.Throwable nestedThrowable) {
        this(defaultErrorKey, message, nestedThrowable);
    }
    
    public RuntimeException(java.lang.Throwable nestedThrowable) {
        // A cause-only exception gets an empty message, not the cause's text.
        this(defaultErrorKey, "", nestedThrowable);
    }
    public RuntimeException(String errorKey, String message,
            java.lang.Throwable nestedThrowable) {
        super(message, nestedThrowable);
        this.errorKey = errorKey;
        this.message = message;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    public String getErrorKey() {
        if(this.errorKey == null){
            // The no-argument constructor leaves errorKey null, so such an instance reports
            // "RuntimeException" here.
            return this.getDefaultErrorKey();
        }
        return errorKey;
    }

    public String getDefaultErrorKey(){
        return defaultErrorKey;
    }
    
}
