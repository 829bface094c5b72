/*
 * Supplies no headers: buildHeaders ignores the path and returns a new, empty, mutable map.
 */
package app.ads.splash;

import java.util.HashMap;
import java.util.Map;

/**
 * 空实现
 */
public class EmptyHeaderProvider implements HeaderProvider {

    @Override
    public Map<String, String> buildHeaders(String path) {
        return new HashMap<>();
    }
}
