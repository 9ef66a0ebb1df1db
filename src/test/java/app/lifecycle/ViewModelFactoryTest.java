/*
 * Checks the factory built by InitializerBuilder, and this package's extras types, through
 * androidx's ViewModelProvider. The first test registers two initializers for one class, hands
 * extras to the provider, then reads which initializer ran and what extras it received. The second
 * asks for a class that has no initializer. The third checks that a MutableCreationExtras built
 * from another one keeps its entries apart from it. Named records its name and extras so the
 * assertions can see them.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class ViewModelFactoryTest {

    public static class Named extends ViewModel {
        final String name;
        final androidx.lifecycle.viewmodel.CreationExtras extras;

        Named(String name, androidx.lifecycle.viewmodel.CreationExtras extras) {
            this.name = name;
            this.extras = extras;
        }
    }

    public static class Unregistered extends ViewModel {
    }

    /**
     * Keys for this package's own extras and for androidx's extras; each test sets and reads its
     * value through the same constant.
     */
    private static final CreationExtras.ExtrasKey KEY = new CreationExtras.ExtrasKey() { };
    private static final androidx.lifecycle.viewmodel.CreationExtras.Key<String> PROVIDER_KEY =
            new androidx.lifecycle.viewmodel.CreationExtras.Key<String>() { };

    @Test
    public void providerReachesTheLastInitializerWithItsExtras() {
        // Both initializers target Named; the assertion on "second" shows the later registration
        // is the one the factory uses.
        InitializerBuilder builder = new InitializerBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Named.class), extras -> new Named("first", (androidx.lifecycle.viewmodel.CreationExtras) extras));
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Named.class), extras -> new Named("second", (androidx.lifecycle.viewmodel.CreationExtras) extras));
        androidx.lifecycle.viewmodel.MutableCreationExtras extras = new androidx.lifecycle.viewmodel.MutableCreationExtras();
        extras.set(PROVIDER_KEY, "from the provider");
        // The extras are given to the provider, not to the builder, and the second assertion
        // checks that these are what the initializer receives.
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), builder.build(), extras);

        Named model = provider.get(Named.class);

        assertEquals("second", model.name);
        assertEquals("from the provider", model.extras.get(PROVIDER_KEY));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unregisteredClassThrows() {
        // A factory with no initializers has nothing for Unregistered, so get must throw
        // IllegalArgumentException.
        new ViewModelProvider(new ViewModelStore(), new InitializerBuilder().build()).get(Unregistered.class);
    }

    @Test
    public void mutableExtrasCopyTheirInitialEntries() {
        MutableCreationExtras original = new MutableCreationExtras();
        original.set(KEY, "kept");
        // The copy is built from original; setting KEY on the copy afterwards must leave original
        // at "kept".
        MutableCreationExtras copy = new MutableCreationExtras(original);
        copy.set(KEY, "changed");

        assertEquals("kept", original.get(KEY));
        assertEquals("changed", copy.get(KEY));
        // The shared empty extras answer null for a key that was never set.
        assertNull(CreationExtras.EmptyExtras.INSTANCE.get(KEY));
    }
}
