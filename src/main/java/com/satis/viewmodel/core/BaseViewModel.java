/*
 * Adds nothing to AndroidViewModel; subclasses reach the Application through getApplication()
 * rather than through a screen's context.
 */
package com.satis.viewmodel.core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Base of the screens' view models: an application-scoped view model that the MVVM screens
 * create through their ViewModelStoreOwner.
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
