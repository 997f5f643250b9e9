package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer<T extends ViewModel>{
    private final Class<T> viewModelClass;
    private final Function1<CreationExtras, T> initializer;

    @NonNull
    public final Class<T> getViewModelClass() {
        return this.viewModelClass;
    }

    @NonNull
    public final Function1<CreationExtras, T> getInitializer() {
        return this.initializer;
    }

    public ViewModelInitializer(@NonNull Class<T> clazz, @NonNull Function1<? super CreationExtras, ? extends T> initializer) {
        super();
        this.viewModelClass = clazz;
        // The raw cast drops the wildcards. The function accepts any Extras and yields a T, so it
        // can be returned as Function1<CreationExtras, T>.
        this.initializer = (Function1) initializer;
    }
}
