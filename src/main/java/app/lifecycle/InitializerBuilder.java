/*
 * Collects class-to-initializer pairs in insertion order and freezes them into an array for a
 * ViewModelFactoryImpl, whose lookup returns the last pair that matches a class.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class InitializerBuilder {

    private final List<ViewModelInitializer> initializers = new ArrayList<>();

    public final void addInitializer(kotlin.reflect.KClass clazz, Function1 initializer) {
        this.initializers.add(new ViewModelInitializer(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        return new ViewModelFactoryImpl(this.initializers.toArray(new ViewModelInitializer[0]));
    }
}
