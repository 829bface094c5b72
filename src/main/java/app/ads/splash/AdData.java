/*
 * Empty serializable ad record that can be passed wherever a TraceSource is expected.
 */
package app.ads.splash;

import java.io.Serializable;

public class AdData implements Serializable, TraceSource {

    public static final long serialVersionUID = 1L;


}
