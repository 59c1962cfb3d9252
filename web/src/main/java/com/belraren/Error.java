package com.belraren;

/**
 * <code>Error</code> class extends <code>java.lang.Error</code> error.<br/>
 * <code>Error</code> error package <code>java.lang.Error</code> error cause and so on.<br/>
 * <code>Error</code> error is for getting message from <code>getMessage()</code> method.<br/>
 * <code>Error</code> error will be convenient for internationalization.<br/>
 */
public class Error extends java.lang.Error{
    
    private static final String defaultErrorKey = "Error";
    private static final long serialVersionUID = 3763049665736323509L;
    
    /**
     * Stays null after the no-argument constructor or setErrorKey(null), and getErrorKey then
     * answers with the default key.
     */
    protected String errorKey;
    /**
     * A copy of the message passed in, separate from the one held by java.lang.Error; setting this
     * field does not change getMessage.
     */
    protected String message;

    /**
     * Constructor Error.<br/>
     * <code>Throwable</code> Information in enclosed object.<br/>
     */
    public Error() {
    }

    /**
     * Constructor Error. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     */
    public Error(String message) {
        this(defaultErrorKey, message, null);
    }

    /**
     * Constructor Error. 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public Error(String message, java.lang.Throwable nestedThrowable) {
        this(defaultErrorKey, message, nestedThrowable);
    }
    
    /**
     * Constructor Error. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public Error(java.lang.Throwable nestedThrowable) {
        // The message is "" rather than null, so getMessage returns an empty string and does not
        // derive its text from the cause.
        this(defaultErrorKey, "", nestedThrowable);
    }
    
    /**
     * Constructor Error. 
     * @param errorKey <code>String</code> param.[same to standard name and international info properties key ](e.g. "java.lang.NullPointerException"). 
     * @param message <code>String</code> param.[Detailed exception information.]. 
     * @param nestedThrowable <code>Throwable</code> param. [cause]. 
     */
    public Error(String errorKey, String message,
            java.lang.Throwable nestedThrowable) {
        // The message and cause go to java.lang.Error, so getMessage, getCause and stack traces
        // behave as usual.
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
        // A null key is replaced by the default at read time, so a key that was cleared or never
        // set still yields "Error".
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
        // This reads this class's private constant. A subclass must override this method to get a
        // different fallback key.
        return defaultErrorKey;
    }
    
}
