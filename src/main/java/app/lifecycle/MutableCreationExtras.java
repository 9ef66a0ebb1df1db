/*
 * CreationExtras whose map is filled from another instance at construction and then changed
 * through set; get reads the same map and returns null for unknown keys.
 */
package app.lifecycle;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * CreationExtras whose key-value pairs can be set after construction.
 */
public final class MutableCreationExtras extends CreationExtras {

    @Override
    public Object get(CreationExtras.ExtrasKey key) {
        return this.getMap().get(key);
    }

    public final void set(CreationExtras.ExtrasKey key, Object value) {
        this.getMap().put(key, value);
    }

    /**
     * Creates empty CreationExtras
     */
    public MutableCreationExtras() {
        this(null, 1, null);
    }

    /**
     * Creates extras filled with the entries of {@code initialExtras}.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        // putAll copies the entries, so later set calls here do not reach initialExtras's map; a
        // null argument throws.
        this.getMap().putAll(initialExtras.getMap());
    }

    /**
     * Uses {@link CreationExtras.EmptyExtras#INSTANCE} when bit 0 of {@code mask} is set.
     */
    public MutableCreationExtras(CreationExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        // The no-argument constructor passes mask 1, so it starts from EmptyExtras and its empty
        // map; with bit 0 clear, initialExtras is used, and marker is never read.
        this((mask & 1) != 0 ? CreationExtras.EmptyExtras.INSTANCE : initialExtras);
    }
}
