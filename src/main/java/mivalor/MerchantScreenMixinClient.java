/*
 * Holds the client's copy of the server's trade-check flags; any key the server did not send reads
 * as false.
 */
package mivalor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MerchantScreenMixinClient {

    private static Map<String, Boolean> serverChecked = Collections.emptyMap();

    public static void onSync(Map<String, Boolean> data) {
        // The copy keeps the stored map separate from the map that was passed in.
        serverChecked = new HashMap<>(data);
    }

    public static boolean isChecked(String key) {
        return serverChecked.getOrDefault(key, false);
    }
}
