/*
 * Static access to a DataStore, using the assigned instance or, when none is set, the default
 * store on every call. The append methods keep a JSON array per key: each reads the stored array,
 * copies it into a new one, adds the value and writes the whole array back.
 */
package app.ads.splash;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreFacade {
    public static DataStore instance;


    /**
     * Elements are copied with optString, so non-string entries become their text form; if the
     * stored value is not a JSONArray, the cast fails, is printed, and nothing is saved.
     */
    public static void appendString(String key,String value){
        try {
            JSONArray array = new JSONArray();
            if(contains(key)) {
                JSONArray array0 = read(key);
                if(array0 != null && array0.length()>0) {
                    for (int i = 0; i < array0.length(); i++) {
                        array.put(array0.optString(i));
                    }
                }
            }
            array.put(value);
            saveArray(key,array);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public static void appendJson(String key,JSONObject value){
        try {
            JSONArray array = new JSONArray();
            if(contains(key)) {
                JSONArray array0 = read(key);
                if(array0 != null && array0.length()>0) {
                    for (int i = 0; i < array0.length(); i++) {
                        // opt keeps each element's original type, unlike appendString.
                        array.put(array0.opt(i));
                    }
                }
            }
            array.put(value);
            saveArray(key,array);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void put(String key,Object value,DataStore ds){
        ds.put(key,value);
    }

    public static Object getRaw(String key,DataStore ds){
        return ds.getValue(key);
    }

    public static <T> T get(String key, DataStore ds){
        return ds.get(key);
    }

    public static boolean hasKey(String key,DataStore ds){
        return ds.contains(key);
    }

    // 未設置實例時使用默認存儲，不緩存
    public static DataStore getInstance(){
        DataStore ds = instance;
        return ds == null ? DataStore.getDefault() : ds;
    }

    public static boolean contains(String key){
        return hasKey(key,getInstance());
    }

    public static void saveArray(String key,Object value){
        put(key,value,getInstance());
    }

    /**
     * Unchecked cast: the caller's expected type is not verified until the result is used.
     */
    public static <T> T read(String key){
        return (T)get(key,getInstance());
    }

    public static Object readRaw(String key){
        return getRaw(key,getInstance());
    }
}
