package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class InitializerFactory implements ViewModelProvider.Factory{
    private final ViewModelInitializer<?>[] initializers;

    public InitializerFactory(@NonNull ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        // Every initializer is checked, so if several match, the last match's result wins. A
        // result that is not a ViewModel becomes null.
        ViewModel viewModel = null;
        for (ViewModelInitializer<?> initializer : initializers) {
            if (initializer.getViewModelClass().equals(modelClass)) {
                Object created = initializer.getInitializer().invoke(extras);
                viewModel = created instanceof ViewModel ? (ViewModel) created : null;
            }
        }
        // Thrown both when no class matches and when the match yields null or a non-ViewModel object.
        if (viewModel == null) {
            throw new IllegalArgumentException(
                    "No initializer set for given class " + modelClass.getName()
            );
        }
        return (T) viewModel;
    }
}
