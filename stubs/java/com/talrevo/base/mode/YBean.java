// Stand-in for the YSky ad SDK's ad slot bean (not served).
package com.talrevo.base.mode;

public class YBean {
    public String positionId;
}
