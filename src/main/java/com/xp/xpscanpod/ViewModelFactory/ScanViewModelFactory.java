/*
 * Builds the ScanViewModel for a ViewModelProvider, passing in the Context it was given at
 * construction.
 */
package com.xp.xpscanpod.ViewModelFactory;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.xp.xpscanpod.ViewModel.ScanViewModel;

/**
 * Hands the Context to ScanViewModel, which needs it for connectivity checks and toasts.
 */
public class ScanViewModelFactory implements ViewModelProvider.Factory {

    private final Context context;

    public ScanViewModelFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is never checked: each call returns a new ScanViewModel, cast unchecked to
        // the requested type.
        return (T) new ScanViewModel(context);
    }
}
