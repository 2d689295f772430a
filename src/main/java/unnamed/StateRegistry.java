/*
 * Maps keys to state savers in registration order; registering a key again replaces its saver.
 */
package unnamed;

import java.util.LinkedHashMap;

public class StateRegistry {

    final LinkedHashMap<String, StateSaver> providers = new LinkedHashMap<>();

    public void registerProvider(String key, StateSaver saver) {
        providers.put(key, saver);
    }
}
