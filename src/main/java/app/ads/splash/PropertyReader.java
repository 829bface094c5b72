/*
 * Looks up a string value by property name.
 */
package app.ads.splash;

public interface PropertyReader {
    String read(String propertyName);
}
