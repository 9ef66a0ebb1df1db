/*
 * Abstract holder of extra values keyed by ExtrasKey, backed by an insertion-ordered map that
 * subclasses reach through getMap; EmptyExtras is a shared singleton that answers null for every
 * key.
 */
package app.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of extra values keyed by {@link ExtrasKey}.
 */
public abstract class CreationExtras {

    private final Map map;

    public CreationExtras() {
        this.map = new LinkedHashMap();
    }

    public abstract Object get(ExtrasKey key);

    public final Map getMap() {
        return this.map;
    }

    /**
     * Empty CreationExtras
     */
    public static final class EmptyExtras extends CreationExtras {

        public static final EmptyExtras INSTANCE = new EmptyExtras();

        private EmptyExtras() {
        }

        @Override
        public Object get(ExtrasKey key) {
            // Ignores the map, so even entries put into it through getMap are never returned.
            return null;
        }
    }

    /** Key for Extras */
    public interface ExtrasKey {
    }
}
