// Stand-in for the Icepick library (runtime part), which is not served: only the members this app calls.
package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class Injector {

    /**
     * Base of every {@code <Class>$$Icepick} injector. The generated classes override both
     * methods and call super, so the base does nothing.
     */
    public static class Object<T> {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Reads and writes bundle values under keys made of the injector's prefix and the field name,
     * so save and restore of one class always meet on the same key.
     */
    public static class Helper {

        private final String baseKey;

        /** The bundlers are not kept: no field in this app needs a custom one (the map is empty). */
        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(baseKey + key, value);
        }
    }
}
