/*
 * Wraps a caller's DownloadListener for one theme video download and adds a post-download step.
 * When the file arrives, it creates the folders for the theme's mp3 path. On ARM devices, for a
 * theme with background music, it then passes the video path and the mp3 path to
 * BZMedia.separateAudioStream. Progress and failure are passed straight through, and the wrapped
 * listener may be null.
 */
package com.lanlera.callscreen.themes.themes;

import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.luoye.bzmedia.BZMedia;
import com.dralevo.log.NbbLog;
import com.dralevo.util.DownloadListener;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;

import java.io.File;

class BgmDownloadListener implements DownloadListener {
    final IdeaThemesRepository repository;
    final IdeaThemeItem item;
    final DownloadListener listener;
    final File targetFile;

    @Override
    public void onCompleteFile(File file) {
        NbbFileUtils.mkDirsFromPath(item.summary);
        long curTime = System.currentTimeMillis();

        // Extraction runs only when both conditions hold. Otherwise only a log line is written and
        // no mp3 is produced here.
        if (NbbUtils.isRunningOnArmChip() && item.hasBgm()) {
            int ret = BZMedia.separateAudioStream(item.title, item.summary);
            NbbLog.i(item.title + " time cost=" + (System.currentTimeMillis() - curTime) + " ret=" + ret);
        } else {
            NbbLog.i("In emulator, the mp3 cannot be extract, so leave this bgm to empty");
        }

        if (listener != null) {
            // Reports the targetFile given to the constructor, not the file handed in by the
            // downloader.
            listener.onCompleteFile(targetFile);
        }
    }

    @Override
    public void onCompleteBytes(byte[] bytes) {

    }

    @Override
    public void onProgress(float p, long onePoint, long s) {
        if (listener != null) {
            listener.onProgress(p, onePoint, s);
        }
    }

    @Override
    public void onFailed(String msg) {
        NbbLog.i("Download failed");
        if (listener != null) {
            listener.onFailed(msg);
        }
    }

    BgmDownloadListener(IdeaThemesRepository arrowThemesRepository, IdeaThemeItem arrowThemeItem, DownloadListener downloadListener, File s) {
        repository = arrowThemesRepository;
        item = arrowThemeItem;
        listener = downloadListener;
        targetFile = s;
    }
}
