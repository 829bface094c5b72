/*
 * Collects device, hardware and runtime facts and returns them as strings or ints, each behind a
 * per-key switch in SettingsKeys' enabled key set. Every getter except readCpuFreq and
 * getBatteryInfo first checks its key and returns a sentinel when the key is off: the empty string
 * for strings, -1 for ints. Most getters then look in the shared ValueCache under that same key.
 * On a miss they read a Build field, a system property, a sysfs or /proc file, or a system
 * service, and store the result. Battery, screen, lock, foreground, current CPU frequency and free
 * disk space skip the cache and are read fresh on each call. The CPU frequency getters share
 * readCpuFreq, the plugged and level getters share getBatteryInfo, and getMachineType builds on
 * getEmulatorState.
 */
package app.device.info;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.device.sdk.core.cache.ValueCache;
import app.device.sdk.core.provider.ViewProvider;
import app.device.sdk.core.util.ErrorLog;

/**
 * Holds only static methods and no fields; all shared state lives in ValueCache and the settings
 * key set.
 */
public class DeviceInfo {

  public static String getHwVersion() {
    JSONObject config = ConfigStore.config;
    // A key missing from enabledKeys returns before the cache is consulted, so a disabled field is
    // never read or stored.
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("hwv")) {
      return "";
    }
    String value;
    // A cache hit skips the brand lookup and the property read entirely.
    if (ValueCache.Holder.INSTANCE.has("hwv", true)) {
      value = ValueCache.Holder.INSTANCE.getString("hwv");
    } else {
      // 根据品牌选择读取的系统属性
      String key = "ro.boot.hardware.revision";
      // Each branch compares element 0 of a PropertyKeys array with the brand value, and the first
      // match wins. Any other brand keeps the ro.boot.hardware.revision default.
      if (PropertyKeys.MEIZU[0].equals(PropertyKeys.brand().value)) {
        key = "ro.meizu.hardware.version";
      } else if (PropertyKeys.PRODUCT[0].equals(PropertyKeys.brand().value)) {
        key = "ro.product.hardwareversion";
      } else if (PropertyKeys.BUILD[0].equals(PropertyKeys.brand().value)) {
        key = "ro.build.hardware.version";
      } else if (PropertyKeys.ROM[0].equals(PropertyKeys.brand().value)) {
        key = "ro.rom.version";
      } else if (PropertyKeys.OPPO[0].equals(PropertyKeys.brand().value)) {
        key = "ro.build.version.opporom";
      }
      value = PropertyKeys.getProperty(key);
      // Whatever getProperty returns is stored, the empty string included.
      ValueCache.Holder.INSTANCE.put("hwv", value);
    }
    return value;
  }

  public static String getHwMachine() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("hwMachine")) {
      return "";
    }
    // Build.ID is fixed for the running system, so it is read once and later served from the
    // cache.
    if (ValueCache.Holder.INSTANCE.has("hwMachine", true)) {
      return (String) ValueCache.Holder.INSTANCE.get("hwMachine");
    }
    String str = Build.ID;
    ValueCache.Holder.INSTANCE.put("hwMachine", str);
    return str;
  }

  /**
   * Returns 1 when some activity can handle a call intent for a tel: URI and 0 when none can. It
   * returns -1 when the key is off or the context is null. The null-context result is not cached,
   * so a later call with a real context still queries the package manager.
   */
  public static int canMakePhoneCall(Context context) {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("makePhoneAvailable")) {
      return -1;
    }
    if (ValueCache.Holder.INSTANCE.has("makePhoneAvailable", true)) {
      return ValueCache.Holder.INSTANCE.getInt("makePhoneAvailable");
    }
    int state = -1;
    if (context != null) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_CALL);
      intent.setData(Uri.parse("tel:" + "5550100"));
      // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
      // set startActivity would choose from.
      List<ResolveInfo> activities = context.getPackageManager()
          .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (activities.size() > 0) {
        state = 1;
      } else {
        state = 0;
      }
      ValueCache.Holder.INSTANCE.put("makePhoneAvailable", state);
    }
    return state;
  }

  /**
   * Reads the charge state on every call without caching. It returns 1 while charging or when
   * full, and 0 for discharging, not charging or an unknown status.
   */
  public static int getChargeStatus(Context context) {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("rc")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }

    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // Registering a null receiver subscribes to nothing; it only returns the last sticky
    // ACTION_BATTERY_CHANGED broadcast.
    Intent batteryStatus = context.registerReceiver(null, ifilter, null, null);
    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    boolean isCharging =
        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    return isCharging ? 1 : 0;
  }

  public static String getMaxCpuFrequency() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("maxCpuFrequency")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("maxCpuFrequency", true)) {
      String cpuFreq = ValueCache.Holder.INSTANCE.getString("maxCpuFrequency");
      return cpuFreq;
    }
    // The result is stored even when readCpuFreq returns the empty string after a failed read.
    String cpuFreq =
        readCpuFreq("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    ValueCache.Holder.INSTANCE.put("maxCpuFrequency", cpuFreq);
    return cpuFreq;
  }

  /**
   * Builds a JSON object with level, plugged and status from the sticky battery broadcast, using
   * -1 for any extra the intent lacks. It has no settings gate and no cache. If anything throws,
   * the error is logged and the object is returned with only the keys already put, possibly none.
   */
  public static JSONObject getBatteryInfo(Context context) {
    JSONObject b = new JSONObject();

    try {
      Intent ret = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"),
          null, null);
      int rawlevel = ret.getIntExtra("level", -1);
      int plugged = ret.getIntExtra("plugged", -1);
      int status = ret.getIntExtra("status", -1);
      b.put("level", rawlevel);
      b.put("plugged", plugged);
      b.put("status", status);
    } catch (Exception e) {
      ErrorLog.Companion.log(Log.getStackTraceString(e));
    }

    return b;
  }

  public static int getEmulatorState() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("em")) {
      return -1;
    }
    if (ValueCache.Holder.INSTANCE.has("em", true)) {
      return ValueCache.Holder.INSTANCE.getInt("em");
    }

    int state;
    // && binds tighter than ||, so the BRAND and DEVICE generic tests count only together: a brand
    // alone starting with generic does not match through that clause. FINGERPRINT is lowercased
    // for the vbox and test-keys tests but not for its generic prefix test.
    if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.toLowerCase()
        .contains("vbox") || Build.FINGERPRINT.toLowerCase().contains("test-keys") || Build.MODEL
        .contains("sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains(
        "Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || Build.BRAND
        .startsWith("generic") && Build.DEVICE.startsWith("generic") || "sdk".equals(
        Build.PRODUCT)) {
      state = 1;
    } else {
      state = 0;
    }

    ValueCache.Holder.INSTANCE.put("em", state);
    return state;
  }

  /**
   * Reads the first line of a cpufreq sysfs file as kHz and returns it as GHz with one decimal and
   * a GHz suffix. Any failure, such as a missing file or non-numeric text, is logged and gives the
   * empty string. Both readers are closed in finally on every path.
   */
  public static String readCpuFreq(String path) {
    FileReader fileReader = null;
    BufferedReader bufferedReader = null;
    String str = "";

    String line;
    try {
      fileReader = new FileReader(path);
      bufferedReader = new BufferedReader(fileReader);
      // On an empty file readLine returns null, and the exception from trim falls into the generic
      // catch, which returns the empty string.
      line = bufferedReader.readLine().trim();
      if (TextUtils.isEmpty(line)) {
        return str;
      }

      // 文件中的频率单位为 kHz，换算为 GHz
      float f = Float.valueOf(line);
      // Dividing kHz by 1000000 gives GHz; for example, 2457600 becomes 2.4576.
      double freq = f / 1000000.0F;
      DecimalFormat df = new DecimalFormat("0.0");
      // DecimalFormat rounds half-even by default, so 2.4576 formats to 2.5 and the method returns
      // 2.5GHz. A whole value such as 2000000 gives 2.0GHz.
      str = Double.parseDouble(df.format(freq)) + "GHz";
    } catch (FileNotFoundException e) {
      ErrorLog.Companion.log(Log.getStackTraceString(e));
      return str;
    } catch (IOException e) {
      ErrorLog.Companion.log(Log.getStackTraceString(e));
      return str;
    } catch (Exception e) {
      ErrorLog.Companion.log(Log.getStackTraceString(e));
      return str;
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          ErrorLog.Companion.log(Log.getStackTraceString(e));
        }
      }

      if (fileReader != null) {
        try {
          fileReader.close();
        } catch (IOException e) {
          ErrorLog.Companion.log(Log.getStackTraceString(e));
        }
      }

    }

    return str;
  }

  /**
   * Returns total RAM from the first line of /proc/meminfo in GB. The value is cached only after a
   * successful parse. On any failure the stack trace is printed, nothing is stored, and the empty
   * string is returned.
   */
  public static String getSysMemory() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("sysMemory")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("sysMemory", true)) {
      return ValueCache.Holder.INSTANCE.getString("sysMemory");
    }

    String str = "";
    BufferedReader localBufferedReader = null;
    FileReader reader = null;

    try {
      reader = new FileReader("/proc/meminfo");
      localBufferedReader = new BufferedReader(reader, 4096);
      String line = localBufferedReader.readLine();
      // The first line has the form MemTotal: <n> kB, so splitting on runs of whitespace puts the
      // number at index 1.
      String[] arrayOfString = line.split("\\s+");
      String total = arrayOfString[1];

      // meminfo 中的总内存单位为 kB，换算为 GB
      double num = 0.0D;
      if (total != null) {
        // kB to GB divides by 1024*1024 = 1048576. For example, 3882564 kB gives 3.7027, which
        // formats to 3.70 and parses back to 3.7, giving 3.7 GB.
        double gigabytes = Float.valueOf(total) / 1048576.0F;
        DecimalFormat format = new DecimalFormat("0.00");
        num = Double.parseDouble(format.format(gigabytes));
      }

      str = num + " GB";
      ValueCache.Holder.INSTANCE.put("sysMemory", str);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (localBufferedReader != null) {
        try {
          localBufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }

    return str;
  }

  public static int getPhysicalCpuCount() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("physicalCpu")) {
      return -1;
    }
    if (ValueCache.Holder.INSTANCE.has("physicalCpu", true)) {
      return ValueCache.Holder.INSTANCE.getInt("physicalCpu");
    }

    // The count of processors available to the runtime is cached on first call, so later changes
    // to it are not seen while the cache holds the value.
    int count = Runtime.getRuntime().availableProcessors();
    ValueCache.Holder.INSTANCE.put("physicalCpu", count);
    return count;
  }

  public static int isScreenOn(Context context) {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("sof")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }
    // Asked each call, so the 1 or 0 reflects the screen at that moment.
    boolean isScreenOn =
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    return isScreenOn ? 1 : 0;
  }

  public static String getBoard() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("board")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("board", true)) {
      return (String) ValueCache.Holder.INSTANCE.get("board");
    }
    String str = Build.BOARD;
    ValueCache.Holder.INSTANCE.put("board", str);
    return str;
  }

  /**
   * getEmulatorState returning 1 gives the first label; any other value gives phone. If the em key
   * is disabled, getEmulatorState returns -1, so the result is phone even on an emulator, and that
   * label is then cached.
   */
  public static String getMachineType() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("machineType")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("machineType", true)) {
      return ValueCache.Holder.INSTANCE.getString("machineType");
    }
    String str = getEmulatorState() == 1 ? "模拟器" : "phone";
    ValueCache.Holder.INSTANCE.put("machineType", str);
    return str;
  }

  public static int isKeyguardLocked(Context context) {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("sl")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }
    KeyguardManager mKeyguardManager =
        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    // The keyguard state is read fresh each call: 1 when inKeyguardRestrictedInputMode reports
    // true, 0 otherwise.
    boolean isKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
    return isKeyguard ? 1 : 0;
  }

  public static String getBootloader() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("bootloader")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("bootloader", true)) {
      return (String) ValueCache.Holder.INSTANCE.get("bootloader");
    }
    String str = Build.BOOTLOADER;
    ValueCache.Holder.INSTANCE.put("bootloader", str);
    return str;
  }

  /**
   * Finds this app's own process by package name among the running processes and returns 1 only
   * when its importance is IMPORTANCE_FOREGROUND. It returns 0 when ViewProvider supplies no
   * context.
   */
  public static int isAppForeground() {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("af")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }
    Context context = ViewProvider.getContext();
    boolean foreground = false;
    if (context != null) {
      List<RunningAppProcessInfo> processes =
          ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
              .getRunningAppProcesses();

      // The update clause resets foreground after each process that does not match. break skips
      // that clause, so the flag set on a match reaches the return, and no match leaves it false.
      for (Iterator<RunningAppProcessInfo> iterator = processes.iterator(); iterator.hasNext();
          foreground = false) {
        RunningAppProcessInfo info = iterator.next();
        if (info.processName.equals(context.getPackageName())) {
          foreground = info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
          break;
        }
      }
    }

    return foreground ? 1 : 0;
  }

  public static String getHardware() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("hardware")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("hardware", true)) {
      return ValueCache.Holder.INSTANCE.getString("hardware");
    }
    String str = Build.HARDWARE;
    ValueCache.Holder.INSTANCE.put("hardware", str);
    return str;
  }

  public static String getCpuFrequency() {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("cpuFrequency")) {
      JSONObject config = ConfigStore.config;
      return "";
    }
    // The current frequency of cpu0 is read from scaling_cur_freq on every call with no cache,
    // unlike the min and max getters.
    String str = readCpuFreq("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    return str;
  }

  /**
   * 获取数据分区可用容量
   *
   * @param context 上下文
   * @return 数据分区剩余空间
   */
  public static String getFreeDiskSpace(Context context) {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("freeDiskSpace")) {
      return "";
    }
    String freeSpace = "";
    // A null context skips the read and returns the empty string.
    if (context != null) {
      File file = Environment.getDataDirectory();
      StatFs statFs = new StatFs(file.getPath());
      long blockSize = statFs.getBlockSize();
      long availableBlocks = statFs.getAvailableBlocks();
      // Free bytes are block size times available blocks on the data partition; for example,
      // 4096-byte blocks with 1000000 available give 4096000000 bytes, which Formatter turns into
      // a localized size string.
      freeSpace = Formatter.formatFileSize(context, blockSize * availableBlocks);
    }
    return freeSpace;
  }

  public static String getModel() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("model")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("model", true)) {
      return ValueCache.Holder.INSTANCE.getString("model");
    }
    String str = Build.MODEL;
    ValueCache.Holder.INSTANCE.put("model", str);
    return str;
  }

  public static String getMinCpuFrequency() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("minCpuFrequency")) {
      return "";
    }
    String str;
    if (ValueCache.Holder.INSTANCE.has("minCpuFrequency", true)) {
      str = ValueCache.Holder.INSTANCE.getString("minCpuFrequency");
      return str;
    }
    // The minimum frequency is read from cpuinfo_min_freq of cpu0 and stored even when the read
    // fails and yields the empty string.
    str = readCpuFreq("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    ValueCache.Holder.INSTANCE.put("minCpuFrequency", str);
    return str;
  }

  public static String getHwModel() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("hwModel")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("hwModel", true)) {
      return ValueCache.Holder.INSTANCE.getString("hwModel");
    }
    String str = Build.DEVICE;
    ValueCache.Holder.INSTANCE.put("hwModel", str);
    return str;
  }

  public static int getPluggedState(Context context) {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("plugged")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }
    // The plugged value is read fresh through getBatteryInfo. If that object lacks the key, optInt
    // gives 0 rather than -1, while a -1 stored for a missing extra passes through unchanged.
    return getBatteryInfo(context).optInt("plugged");
  }

  public static String getSysDiskSize(Context context) {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("sysDiskSize")) {
      return "";
    }
    String totalSpace = "";
    // A cache hit returns before the context is checked, so a cached size is returned even for a
    // null context.
    if (ValueCache.Holder.INSTANCE.has("sysDiskSize", true)) {
      return ValueCache.Holder.INSTANCE.getString("sysDiskSize");
    }
    if (context != null) {
      File file = Environment.getDataDirectory();
      StatFs statFs = new StatFs(file.getPath());
      long blockSize = statFs.getBlockSize();
      long totalBlocks = statFs.getBlockCount();
      // Total size is block size times total block count on the data partition. It is cached only
      // when a context was given, and a null context returns the empty string uncached.
      totalSpace = Formatter.formatFileSize(context, blockSize * totalBlocks);
      ValueCache.Holder.INSTANCE.put("sysDiskSize", totalSpace);
    }
    return totalSpace;
  }

  public static int getBatteryLevel(Context context) {
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("remainingBatteryLevel")) {
      JSONObject config = ConfigStore.config;
      return -1;
    }
    // Returns the raw level extra, which is not divided by the broadcast's scale extra. It gives 0
    // when the battery object came back empty.
    return getBatteryInfo(context).optInt("level");
  }

  public static String getCpuType() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("cpuType")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("cpuType", true)) {
      return ValueCache.Holder.INSTANCE.getString("cpuType");
    }
    String cpuType = "";
    try {
      // From API 21 the first entry of SUPPORTED_ABIS, the most preferred ABI, is used, with the
      // empty string for a null or empty array; older versions use CPU_ABI.
      if (Build.VERSION.SDK_INT >= 21) {
        String[] supportAbi = Build.SUPPORTED_ABIS;
        if (supportAbi != null && supportAbi.length > 0) {
          cpuType = supportAbi[0];
        } else {
          cpuType = "";
        }
      } else {
        cpuType = Build.CPU_ABI;
      }
      // The value is stored only when no exception occurred above; otherwise the empty string is
      // returned uncached.
      ValueCache.Holder.INSTANCE.put("cpuType", cpuType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cpuType;
  }

  public static String getMake() {
    JSONObject config = ConfigStore.config;
    if (!SettingsKeys.Companion.settings.enabledKeys.contains("make")) {
      return "";
    }
    if (ValueCache.Holder.INSTANCE.has("make", true)) {
      return ValueCache.Holder.INSTANCE.getString("make");
    }
    // Build.MANUFACTURER is cached under the key make.
    String str = Build.MANUFACTURER;
    ValueCache.Holder.INSTANCE.put("make", str);
    return str;
  }
}
