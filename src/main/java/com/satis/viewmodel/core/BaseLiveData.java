package com.satis.viewmodel.core;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data a view model exposes to its screen.
 */
public class BaseLiveData<T> extends MutableLiveData<T> {
}
