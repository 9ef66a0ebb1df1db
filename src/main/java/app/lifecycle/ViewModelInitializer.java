/*
 * Pairs a ViewModel class with the function that creates it from the creation extras; the
 * factory built by InitializerBuilder looks initializers up by class.
 */
package app.lifecycle;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {

    private final Class clazz;
    private final Function1 initializer;

    public ViewModelInitializer(Class clazz, Function1 initializer) {
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return this.clazz;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }
}
