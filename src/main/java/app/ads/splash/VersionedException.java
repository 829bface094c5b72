/*
 * Checked exception whose message always ends with a fixed version suffix, whether or not a cause
 * is given.
 */
package app.ads.splash;

public class VersionedException extends java.lang.Exception {
    public VersionedException(String message){
        super(message + ". Version: 1.0");
    }

    public VersionedException(String message, Throwable throwable){
        super(message + ". Version: 1.0", throwable);
    }
}
