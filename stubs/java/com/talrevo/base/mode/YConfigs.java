// Stand-in for the YSky ad SDK's configuration holder (not served): the values the app sets.
package com.talrevo.base.mode;

public class YConfigs {
    public String appSource;
    public String appChannel;
    public String appPackage;
    public String appVersion;
    public String clazzName;
    public boolean isDebug;
}
