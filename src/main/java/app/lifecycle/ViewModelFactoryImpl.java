/*
 * Creates a ViewModel by scanning its initializers for one whose class equals the requested class,
 * then invoking that initializer with the creation extras.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

public final class ViewModelFactoryImpl implements ViewModelProvider.Factory {

    private final ViewModelInitializer[] initializers;

    public ViewModelFactoryImpl(ViewModelInitializer... initializers) {
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) {
        ViewModel viewModel = null;

        // The loop does not stop at a match, so when one class has several entries, the last one's
        // result wins.
        for (ViewModelInitializer viewModelInitializer : this.initializers) {
            if (Objects.equals(viewModelInitializer.getClazz(), modelClass)) {
                Object invokeResult = viewModelInitializer.getInitializer().invoke(extras);
                // A result that is not a ViewModel becomes null and falls through to the exception
                // below, just as a missing initializer does.
                viewModel = (ViewModel)(invokeResult instanceof ViewModel ? invokeResult : null);
            }
        }

        if (viewModel != null) {
            return viewModel;

        } else {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
    }
}
