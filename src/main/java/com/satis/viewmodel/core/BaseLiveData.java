/*
 * Extends MutableLiveData with a count of setValue calls, so an observer can choose to skip the
 * value already held when it subscribes.
 */
package com.satis.viewmodel.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Live data a view model exposes to its screen.
 */
public class BaseLiveData<T> extends MutableLiveData<T> {

    /** Counts the values set, so an observer can tell values set before it from later ones. */
    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    /**
     * As observe(owner, observer), but when sticky is false the value set before this call is not
     * handed to the observer; only values set afterwards are.
     */
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer, boolean sticky) {
        if (sticky) {
            observe(owner, observer);
            return;
        }
        // The count is read before registering because LiveData hands any held value to a new
        // active observer; that delivery finds version equal to startVersion and is dropped.
        // Example: at version 3 the held value is skipped, and the next setValue makes it 4 and
        // passes through.
        final int startVersion = version;
        observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (version > startVersion) {
                    observer.onChanged(t);
                }
            }
        });
    }
}
