/*
 * Finds the device vendor among four known ones and that vendor's system version string.
 * getRomInfo lower-cases Build.BRAND and Build.MANUFACTURER, picks the first vendor whose name
 * appears in either, and reads that vendor's version property through getPropertyOrDisplay.
 * getProp tries the getprop shell command, then build.prop, then reflective SystemProperties below
 * API 28, with Build.DISPLAY as the last fallback. The result is kept in the static cachedInfo, so
 * detection runs once.
 */
package app.ads.splash;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

public final class RomUtils {
    public static final String[] HUAWEI_BRANDS = {"huawei"};
    public static final String[] VIVO_BRANDS = {"vivo"};
    public static final String[] XIAOMI_BRANDS = {"xiaomi"};
    public static final String[] OPPO_BRANDS = {"oppo"};
    public static RomInfo cachedInfo;

    /**
     * Matches substrings in either value, so a manufacturer merely containing "oppo" counts;
     * arguments must be non-null and lower-case to match the constants.
     */
    public static boolean containsAny(String brand, String manufacturer, String... strings) {
        for (String item : strings) {
            if (brand.contains(item) || manufacturer.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each isX check runs detection on first use and compares the cached name with the vendor's
     * single constant.
     */
    public static boolean isHuawei() {
        return HUAWEI_BRANDS[0].equals(getRomInfo().name);
    }

    public static boolean isVivo() {
        return VIVO_BRANDS[0].equals(getRomInfo().name);
    }

    public static boolean isOppo() {
        return OPPO_BRANDS[0].equals(getRomInfo().name);
    }

    public static boolean isXiaomi() {
        return XIAOMI_BRANDS[0].equals(getRomInfo().name);
    }

    public static RomInfo getRomInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        cachedInfo = new RomInfo();
        String propName = "";

        String mProperty;
        String realVersion;

        String brand = getBrand();
        String manufacturer = getManufacturer();

        // Order settles conflicts: if brand and manufacturer name two vendors, the first one
        // tested wins.
        if (containsAny(brand, manufacturer, HUAWEI_BRANDS)) {
            cachedInfo.name = HUAWEI_BRANDS[0];
            propName = RomProperty.HUAWEI_VERSION;
            mProperty = getPropertyOrDisplay(propName);
            // Use the part after the first underscore when the value has one
            String[] realVersionStr = mProperty.split("_");
            // Only element 1 is kept, so "ab_1.0_x" gives "1.0"; a value with no underscore, such
            // as the "unknown" fallback, is kept whole.
            if (realVersionStr.length > 1) {
                cachedInfo.version = realVersionStr[1];
            } else {
                cachedInfo.version = mProperty;
            }
            return cachedInfo;
        } else if (containsAny(brand, manufacturer, VIVO_BRANDS)) {
            cachedInfo.name = VIVO_BRANDS[0];
            propName = RomProperty.VIVO_VERSION;
        } else if (containsAny(brand, manufacturer, XIAOMI_BRANDS)) {
            cachedInfo.name = XIAOMI_BRANDS[0];
            propName = RomProperty.XIAOMI_VERSION;
        } else if (containsAny(brand, manufacturer, OPPO_BRANDS)) {
            cachedInfo.name = OPPO_BRANDS[0];
            propName = RomProperty.OPPO_VERSION;
        } else {
            // Other vendors are named by their lower-cased manufacturer, and the empty property
            // name makes the lookup go straight to Build.DISPLAY.
            cachedInfo.name = manufacturer;
            propName = "";
        }
        realVersion = getPropertyOrDisplay(propName);
        cachedInfo.version = realVersion;
        return cachedInfo;
    }

    /**
     * An empty or literal "unknown" property value falls back to the lower-cased Build.DISPLAY,
     * and if that is empty too the result is "unknown", so this never returns empty.
     */
    public static String getPropertyOrDisplay(String property) {
        String realVersion = TextUtils.isEmpty(property) ? "" : getProp(property);
        if (TextUtils.isEmpty(realVersion) || realVersion.equals("unknown")) {
            try {
                String build = Build.DISPLAY;
                if (!TextUtils.isEmpty(build)) {
                    realVersion = build.toLowerCase();
                }
            } catch (Throwable ignored) {
            }
        }
        if (TextUtils.isEmpty(realVersion)) {
            return "unknown";
        } else {
            return realVersion;
        }
    }

    /**
     * Returns the first non-empty answer from the shell, then build.prop; the reflective lookup
     * runs only below API 28, and its result is returned even if empty.
     */
    public static String getProp(String property) {
        String ret;
        ret = getPropFromShell(property);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        ret = getBuildProp(property);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        if (Build.VERSION.SDK_INT < 28) {
            ret = getSystemProperty(property);
            return ret;
        }
        return ret;

    }

    public static String getBuildProp(String property) {
        // Any read failure or an absent key yields an empty string.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            Properties prop = new Properties();
            prop.load(in);
            return prop.getProperty(property, "");
        } catch (Exception unused) {
            return "";
        }
    }


    public static String getSystemProperty(String propName) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver given to invoke is ignored; the second argument is
            // the default for an unset property.
            Method get = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) get.invoke(clazz, new Object[]{propName, ""});
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getPropFromShell(String property) {
        Process p = null;
        BufferedReader input = null;
        String ret = "";
        try {
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is used; no output or an IOException leaves the empty
            // result.
            String line = input.readLine();
            if (line != null) {
                ret = line;
                return ret;
            }
        } catch (IOException ex) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                // Also closes the child's other streams.
                p.destroy();
            }
        }
        return "";
    }

    public static String getBrand() {
        // Defaults to "unknown" so containsAny never receives null, and is lower-cased to match
        // the vendor constants.
        String ret = "unknown";
        try {
            if (!TextUtils.isEmpty(Build.BRAND)) {
                ret = Build.BRAND.toLowerCase();
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static String getManufacturer() {
        String ret = "unknown";
        try {
            if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                ret = Build.MANUFACTURER.toLowerCase();
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    private static class RomProperty {
        public static final String HUAWEI_VERSION = "ro.build.version.emui";
        public static final String OPPO_VERSION = "ro.build.version.opporom";
        public static final String VIVO_VERSION = "ro.vivo.os.version";
        public static final String XIAOMI_VERSION = "ro.miui.ui.version.name";
    }

    public static class RomInfo {
        public String name;
        public String version;
    }
}
