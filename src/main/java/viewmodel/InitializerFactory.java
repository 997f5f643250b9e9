package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.e0_2;

public final class InitializerFactory implements e0_2.b_2{
    private final ViewModelInitializer<?>[] initializers;

    public InitializerFactory(@NonNull ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @NonNull
    @Override
    public <T extends d0_2> T b(@NonNull Class<T> modelClass, @NonNull Extras extras) {
        // Every initializer is checked, so if several match, the last match's result wins. A
        // result that is not a d0_2 becomes null.
        d0_2 viewModel = null;
        for (ViewModelInitializer<?> initializer : initializers) {
            if (initializer.getViewModelClass().equals(modelClass)) {
                Object created = initializer.getInitializer().b(extras);
                viewModel = created instanceof d0_2 ? (d0_2) created : null;
            }
        }
        // Thrown both when no class matches and when the match yields null or a non-d0_2 object.
        if (viewModel == null) {
            throw new IllegalArgumentException(
                    "No initializer set for given class " + modelClass.getName()
            );
        }
        return (T) viewModel;
    }
}
