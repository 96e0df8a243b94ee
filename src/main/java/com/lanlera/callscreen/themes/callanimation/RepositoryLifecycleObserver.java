/*
 * Lifecycle observer whose create and resume callbacks are empty, so observing an owner with it
 * runs none of its own code.
 */
package com.lanlera.callscreen.themes.callanimation;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class RepositoryLifecycleObserver implements DefaultLifecycleObserver {
    @Override public void onCreate(@NonNull LifecycleOwner owner) {}

    @Override public void onResume(@NonNull LifecycleOwner owner) {}
}
