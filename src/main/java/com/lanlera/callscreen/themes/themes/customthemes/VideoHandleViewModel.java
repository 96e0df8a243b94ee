/*
 * Holds a BaseHelper.VideoHandleInfo in the public videoInfo field, with no logic, so it stays
 * with the ViewModel across configuration changes.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.lanlera.callscreen.themes.ideamedia.utils.BaseHelper;

public class VideoHandleViewModel extends AndroidViewModel {

    public BaseHelper.VideoHandleInfo videoInfo;

    public VideoHandleViewModel(@NonNull Application application) {
        super(application);
    }
}
