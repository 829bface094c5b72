package ad.sdk.interaction.view;

/**
 * Maps a numeric state code to its display name.
 */
public final class StateNames {
    public static String stateName(int state) {
        switch (state) {
            case 4: return "OVER";
            case 3: return "STARTED_PAUSED";
            case 2: return "STARTED_RESUMED";
            case 1: return "READY";
        }
        // Codes outside 1 to 4 yield the literal text "null", not a null reference.
        return "null";
    }
}
