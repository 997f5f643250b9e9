package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.d0_2;

import k3.l_2;

public final class ViewModelInitializer<T extends d0_2>{
    private final Class<T> viewModelClass;
    private final l_2<Extras, T> initializer;

    @NonNull
    public final Class<T> getViewModelClass() {
        return this.viewModelClass;
    }

    @NonNull
    public final l_2<Extras, T> getInitializer() {
        return this.initializer;
    }

    public ViewModelInitializer(@NonNull Class<T> clazz, @NonNull l_2<? super Extras, ? extends T> initializer) {
        super();
        this.viewModelClass = clazz;
        // The raw cast drops the wildcards. The function accepts any Extras and yields a T, so it
        // can be returned as l_2<Extras, T>.
        this.initializer = (l_2) initializer;
    }
}
