/*
 * Downloads a resource named by a base and a relative URL on a shared thread pool, into either a
 * file or memory, and lets callers cancel by URL. The submit methods store each Future in
 * pendingDownloads under the relative URL's hashCode, or the XOR of two hashes for a paired
 * download. cancelDownload looks the key up and calls cancel(true), interrupting the worker
 * thread. Workers run the static blocking methods, which build a fresh client per call and stream
 * the body through readResponseIntoBytes or writeResponseToFile. Those loops check the interrupt
 * flag between chunks, and outcomes reach callers through the Future value and the listener.
 */
package com.dralevo.streamdownload;

import android.util.Pair;

import cb.u_2;
import cb.v_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ra.c0_2;
import ra.i0_2;

/**
 * Singleton: obtain it through getInstance, since the constructor is private and each instance
 * would own its own thread pool.
 */
public class DownloadManager {

    public static final MainThreadExecutor UI_EXECUTOR = new MainThreadExecutor();
    // Singleton instance
    private static DownloadManager instance;

    /**
     * A cached pool starts a new thread whenever none is idle, so the paired download's outer task
     * can block on two inner tasks without keeping them from starting.
     */
    private final ExecutorService executor;
    // ConcurrentHashMap to manage pending downloads (thread-safe)
    private final Map<Integer, Future<?>> pendingDownloads;

    private DownloadManager() {
        this.executor = Executors.newCachedThreadPool();
        this.pendingDownloads = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one pool.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Blocking file download for a worker thread. Returns true after the body is written and
     * onComplete(File) has fired, and false when a() is null or anything throws. Thrown cases,
     * including the RuntimeException wrapping an I/O error or interruption in writeResponseToFile,
     * reach the listener as onFailed.
     */
    public static boolean downloadFileByWorkerThreadInternal(InputParameter input, DownloadListener listener) {
        // Built anew on every call, so each download's DownloadInterceptor is bound to that
        // download's own listener.
        c0_2 client = new c0_2.b_2()
                .a(new DownloadInterceptor(listener))
                .d(true)
                .c(15, TimeUnit.SECONDS)
                .b();
        v_2 retrofit = new v_2.b_2()
                .a(input.getBaseUrl())
                .e(client)
                .c();

        DownloadService downloadService = retrofit.b(DownloadService.class);
        try {
            u_2<i0_2> response = downloadService.downloadWithDynamicUrl(input.getRelativeUrl()).d();
            // A null a() returns false without any listener callback, so callers must check the
            // return value as well.
            if (response.a() == null) {
                return false;
            }

            writeResponseToFile(input.getDownloadFilePath(), response.a(), listener);

            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            e.getMessage();
        }
        return false;
    }

    /**
     * Same request as the file variant, but returns the whole body as bytes; it returns null when
     * a() is null, when anything throws (after onFailed), or when readResponseIntoBytes fails.
     */
    public static byte[] downloadFileIntoBytesByWorkerThreadInternal(InputParameter input, DownloadListener listener) {
        c0_2 client = new c0_2.b_2()
                .a(new DownloadInterceptor(listener))
                .d(true)
                .c(15, TimeUnit.SECONDS)
                .b();
        v_2 retrofit = new v_2.b_2()
                .a(input.getBaseUrl())
                .e(client)
                .c();

        DownloadService downloadService = retrofit.b(DownloadService.class);
        try {
            u_2<i0_2> response = downloadService.downloadWithDynamicUrl(input.getRelativeUrl()).d();
            if (response.a() == null) {
                return null;
            }

            return readResponseIntoBytes(response.a(), listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            e.getMessage();
        }
        return null;
    }

    /**
     * Reads the whole body into memory in 8 KB chunks. Unlike writeResponseToFile, it reports I/O
     * errors and interruption to the listener itself and returns null, so they never reach the
     * caller's catch. On success, toByteArray gives the listener and the caller separate arrays.
     */
    private static byte[] readResponseIntoBytes(i0_2 response, DownloadListener listener) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            inputStream = response.byteStream();
            byte[] buffer = new byte[8192]; // 8 KB buffer
            response.contentLength();

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // cancel(true) on the owning Future sets this flag. The flag is checked once per
                // chunk, so cancellation only takes effect after the current read returns.
                if (Thread.currentThread().isInterrupted()) {
                    inputStream.close();
                    throw new InterruptedException("The download thread was interrupted");
                }
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();

            if (listener != null) {
                listener.onComplete(outputStream.toByteArray());
            }
        } catch (IOException e) {
            e.getMessage();
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            return null;
        } catch (InterruptedException e) {
            if (listener != null) {
                listener.onFailed("Download was interrupted");
            }
            return null;
        } finally {
            // Ensure the input stream is closed if it's still open
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
        }

        return outputStream.toByteArray();
    }

    /**
     * Creates missing parent directories, then streams the body to the file in 4 KB chunks.
     * Failures are rethrown as RuntimeException, which the caller turns into onFailed and false.
     * onComplete(File) fires only after both streams are closed.
     */
    private static void writeResponseToFile(String destinationFilePath, i0_2 response, DownloadListener listener) {
        // Ensure the directory exists
        File destinationFile = new File(destinationFilePath);
        destinationFile.getParentFile().mkdirs();

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File file = new File(destinationFilePath);
            inputStream = response.byteStream();
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[4096];
            response.contentLength();

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Both streams are closed before throwing; the partly written file is left where
                // it is.
                if (Thread.currentThread().isInterrupted()) {
                    inputStream.close();
                    outputStream.close();

                    throw new InterruptedException("The download thread was interrupted");
                }
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();

            inputStream.close();

            if (listener != null) {
                listener.onComplete(file);
            }
        } catch (IOException e) {
            e.getMessage();
            throw new RuntimeException(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new RuntimeException("Download was interrupted", e);
        } finally {
            // Ensure the input and output streams are closed if they're still open
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {}
        }
    }

    // Cancel ongoing download task
    public void cancelDownload(String url) {
        // Look for the future associated with the provided download ID
        Future<?> future = pendingDownloads.get(url.hashCode());
        // If the future is found (i.e., the task is still running), attempt to cancel it
        if (future != null) {
            // This interrupts the worker thread if the task is running. The key is the hashCode of
            // the string passed in, so callers must pass the same relative URL given in
            // InputParameter.
            future.cancel(true);
            // Remove the canceled download task from the map of pending downloads
            pendingDownloads.remove(url.hashCode());
        }
    }

    /**
     * Cancels each part under its own key, then the outer task under the XOR key; for example,
     * hashes 6 and 3 give key 5. Because XOR is symmetric, the order of the arguments does not
     * matter.
     */
    public void cancelDownload(String url1, String url2) {
        this.cancelDownload(url1);
        this.cancelDownload(url2);

        // Look for the future associated with the provided download ID
        Future<?> future = pendingDownloads.get(url1.hashCode()^url2.hashCode());
        // If the future is found (i.e., the task is still running), attempt to cancel it
        if (future != null) {
            future.cancel(true);
            // Remove the canceled download task from the map of pending downloads
            pendingDownloads.remove(url1.hashCode()^url2.hashCode());
        }
    }

    /**
     * The Future yields the boolean from downloadFileByWorkerThreadInternal. It is stored under
     * the relative URL's hash so that cancelDownload can find it.
     */
    public Future<Boolean> downloadFile(InputParameter input, DownloadListener listener) {
        Future<Boolean> future = executor.submit(() -> {
            return runDownloadFile(input, listener);
        });
        // Store the future with the downloadId for potential cancellation
        pendingDownloads.put(input.getRelativeUrl().hashCode(), future);
        return future;
    }

    /**
     * A FutureTask subclass lets done(), which runs after completion, failure or cancellation,
     * drop the map entry. The task is stored before execute, so it can be cancelled from the
     * start.
     */
    public Future<byte[]> downloadFileIntoBytes(InputParameter input, DownloadListener listener) {
        int key = input.getRelativeUrl().hashCode();
        FutureTask<byte[]> future = new FutureTask<byte[]>(() -> {
            return runDownloadFileIntoBytes(input, listener);
        }) {
            @Override
            protected void done() {
                // The two-argument remove deletes the entry only while it still maps to this task,
                // so a newer download of the same URL keeps its entry.
                pendingDownloads.remove(key, this);
            }
        };
        // Store the future with the downloadId for potential cancellation
        pendingDownloads.put(key, future);
        executor.execute(future);
        return future;
    }


    /**
     * The outer task starts two inner downloads. Its Future's key is the XOR of both relative-URL
     * hashes, which matches cancelDownload(String, String).
     */
    public Future<Pair<byte[],byte[]>> downloadBothFilesIntoBytesOnWorkerThread(InputParameter input1, InputParameter input2, DualDownloadListener listener) {
        // Store the future with the downloadId for potential cancellation
        DownloadManager thiz = this;
        Future<Pair<byte[],byte[]>> future = executor.submit(() -> {
            return thiz.downloadBothFilesIntoBytes(input1, listener, input2);
        });
        pendingDownloads.put(input1.getRelativeUrl().hashCode()^input2.getRelativeUrl().hashCode(), future);
        return future;
    }

    /**
     * Starts both downloads, then waits for each in turn. The wrapper listeners forward progress
     * to onProgress1 or onProgress2 and failures to the shared listener. They ignore onComplete,
     * because completion is reported here once both arrays exist. A failed part can trigger
     * onFailed twice: once from its wrapper and once from the null check below.
     */
    private Pair downloadBothFilesIntoBytes(InputParameter input1,
                                                           DualDownloadListener listener,
                                                           InputParameter input2) {
        Future<byte[]> future1 = this.downloadFileIntoBytes(input1, new DownloadListener() {
            @Override
            public void onComplete(File file) {

            }

            @Override
            public void onComplete(byte[] data) {

            }

            @Override
            public void onProgress(float progress, long downloadedBytes, long totalBytes) {
                listener.onProgress1(progress, downloadedBytes, totalBytes);
            }

            @Override
            public void onFailed(String errorMessage) {
                listener.onFailed(errorMessage);
            }
        });
        Future<byte[]> future2 = this.downloadFileIntoBytes(input2, new DownloadListener() {
            @Override
            public void onComplete(File file) {

            }

            @Override
            public void onComplete(byte[] data) {

            }

            @Override
            public void onProgress(float progress, long downloadedBytes, long totalBytes) {
                listener.onProgress2(progress, downloadedBytes, totalBytes);
            }

            @Override
            public void onFailed(String errorMessage) {
                listener.onFailed(errorMessage);
            }
        });

        byte[] bytes1 = null;
        byte[] bytes2 = null;
        try {
            // This will block the worker thread until the download is done
            bytes1 = future1.get();
            // Both downloads already run in parallel, so waiting on the second after the first
            // costs no more than the slower one.
            bytes2 = future2.get();
        } catch (InterruptedException | ExecutionException e) {
            e.getMessage();
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            return null;
        }

        // A null array means that part returned null because of a null body, an I/O error or an
        // interruption.
        if (bytes1 != null&&bytes2!=null) {
            if (listener != null) {
                listener.onComplete(bytes1, bytes2);
            }
            return new Pair<>(bytes1, bytes2);
        } else {
            if (listener != null) {
                listener.onFailed("one or two bytes array is null");
            }
        }

        return null;
    }

    /**
     * Task body for downloadFile, run on a pool thread where blocking is acceptable.
     */
    private static Boolean runDownloadFile(InputParameter input, DownloadListener listener) {
        return downloadFileByWorkerThreadInternal(input, listener);
    }

    /**
     * Task body for the FutureTask in downloadFileIntoBytes.
     */
    private static byte[] runDownloadFileIntoBytes(InputParameter input, DownloadListener listener) {
        return downloadFileIntoBytesByWorkerThreadInternal(input, listener);
    }
}
