/*
 * Collects class-to-initializer pairs in insertion order and freezes them into an array for a
 * ViewModelFactoryImpl, whose lookup returns the last pair that matches a class.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class InitializerBuilder {

    private final List initializers = (List)(new ArrayList<>());

    public final void addInitializer(kotlin.reflect.KClass clazz, Function1 initializer) {
        this.initializers.add(new ViewModelInitializer(kotlin.jvm.JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        List list = this.initializers;
        ViewModelInitializer[] emptyArray = new ViewModelInitializer[0];
        // toArray with a zero-length array allocates a correctly sized ViewModelInitializer array,
        // so the cast below holds.
        Object[] array = ((Collection)list).toArray(emptyArray);
        return new ViewModelFactoryImpl((ViewModelInitializer[])array);
    }
}
