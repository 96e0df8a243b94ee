/*
 * Downloads files over HTTP to disk or into byte arrays, and checks whether URLs exist with HEAD
 * requests, reporting progress and results through listener callbacks. Each single-item method
 * blocks the calling thread and builds its own OkHttp client and Retrofit service, with a
 * DownloadInterceptor attached for progress. The batch methods fan out one task per item on a
 * shared cached thread pool and wait for the results in input order; their asynchronous variants
 * submit that blocking work as one more pool task. Download tasks are recorded in a map keyed by
 * an XOR hash of relative URLs, and cancelDownloads recomputes those keys to interrupt the tasks.
 */
package com.dralevo.util;

import com.dralevo.log.NbbLog;
import com.dralevo.streamdownload.DownloadInterceptor;
import com.dralevo.streamdownload.DownloadService;
import com.dralevo.streamdownload.InputParameter;
import com.dralevo.streamdownload.MainThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class DownloadManager {

    public static final MainThreadExecutor UI_EXECUTOR = new MainThreadExecutor();

    /**
     * Created by getInstance on first use; the batch methods are instance methods because they
     * share the pool and the task map below.
     */
    private static DownloadManager instance;
    private static final Object lock = new Object();
    /**
     * A cached pool adds threads on demand, so a batch task that waits on the per-item tasks it
     * submitted here does not starve them of threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps a URL hash to its running task so cancelDownloads can interrupt it; batch entries and
     * per-item entries share this map, and equal keys overwrite each other.
     */
    private final Map<Integer, Future<?>> futures = new ConcurrentHashMap<>();

    // Private constructor to prevent instantiation
    private DownloadManager() {
    }

    /**
     * Sends a blocking HEAD request and treats any 2xx status as existing; an IOException counts
     * as missing. The listener, if given, receives the same value that is returned, on the calling
     * thread.
     */
    public static boolean checkFileExistOnServerByWorkerThread(String fileUrl, ExistListener listener) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
            .url(fileUrl)
            .head()
            .build();

        // Closing the response in try-with-resources releases its connection.
        try (Response response = client.newCall(request).execute()) {
            if (listener != null) {
                listener.onReturnExist(response.isSuccessful());
            }
            return response.isSuccessful();
        } catch (IOException e) {
            NbbLog.e("Error checking file existence", e.toString());
            if (listener != null) {
                listener.onReturnExist(false);
            }
            return false;
        }
    }

    /**
     * Blocking download of one file to inputData's path. Any exception is sent to onFailed and
     * yields null, including the IllegalStateException that writeFile throws on an I/O error or
     * interruption. On success, writeFile has already fired onCompleteFile before the File is
     * returned.
     */
    public static File downloadFileByWorkerThread(InputParameter inputData, DownloadListener listener) {
        // Each call gets its own client whose interceptor is bound to this listener, so progress
        // from concurrent downloads goes to each download's own listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DownloadInterceptor(listener))
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        // Because the service uses @Url, the relative URL is resolved against this base URL, and
        // an absolute URL replaces it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(inputData.getBaseUrl())
                .client(client)
                .build();

        DownloadService service = retrofit.create(DownloadService.class);

        retrofit2.Response<ResponseBody> response;
        try {
            response = service
                    .downloadWithDynamicUrl(inputData.getRelativeUrl())
                    .execute();
            // Retrofit leaves body() null for non-2xx responses, so an HTTP error status ends here
            // with null and no onFailed call.
            if (response.body() == null) {
                return null;
            }
            writeFile(inputData.getDownloadFilePath(), response.body(), listener);
        }catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            e.getMessage();
            return null;
        }
        return new File(inputData.getDownloadFilePath());
    }

    /**
     * Uses the same request path as downloadFileByWorkerThread but collects the body in memory
     * with readBytes. readBytes reports its own failures to onFailed and returns null, which is
     * passed through.
     */
    public static byte[] downloadFileIntoBytesByWorkerThread(InputParameter inputData, DownloadListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DownloadInterceptor(listener))
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(inputData.getBaseUrl())
                .client(client)
                .build();

        DownloadService service = retrofit.create(DownloadService.class);

        retrofit2.Response<ResponseBody> response;
        try {
            response = service
                    .downloadWithDynamicUrl(inputData.getRelativeUrl())
                    .execute();
            if (response.body() == null) {
                return null;
            }
            return readBytes(response.body(), listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            e.getMessage();
            return null;
        }
    }

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops a
     * thread that waited on the lock from creating another instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a batch key from the inputs' relative URLs only, so two batches with the same
     * relative URLs under different base URLs get the same key.
     */
    private int hashParameterUrls(boolean isDownloadIntoBytes, InputParameter... inputs) {

        String[] strList;
        {
            List<String> strListLst = new LinkedList<>();
            for (InputParameter d : inputs) {
                strListLst.add(
                    d.getRelativeUrl()
                );
            }
            strList = strListLst.toArray(new String[]{});
        }
        return hashUrls(
                isDownloadIntoBytes,
            strList
        );
    }

    /**
     * Combines URL hashes with XOR, so the key does not depend on order and a single URL gets the
     * same key as its per-item entry. A URL listed twice cancels itself out; for example, two
     * copies of one URL give 0. The binary suffix hashes in-memory downloads from a different
     * string than file downloads of the same URL.
     */
    private int hashUrls(boolean isDownloadIntoBytes, String... urls) {
        int hash = 0;
        if (isDownloadIntoBytes) {
            for (String url : urls) {
                hash ^= (url + "-binary").hashCode();
            }
        } else {
            for (String url : urls) {
                hash ^= url.hashCode();
            }
        }
        return hash;
    }

    // ---------- Utility Methods ----------

    private static byte[] readBytes(ResponseBody responseBody, DownloadListener listener) {
        // On failure the listener gets onFailed and null is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inputStream = null;
        byte[] buffer = new byte[8192];
        int bytesRead;

        try {
            inputStream = responseBody.byteStream();
            responseBody.contentLength();

            // Reads in 8 KB chunks, and each read passes through DownloadResponseBody's progress
            // reporting. The interrupt check after every read is how future.cancel(true) stops a
            // download between chunks.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Check if thread is interrupted
                if (Thread.currentThread().isInterrupted()) {
                    inputStream.close();
                    throw new InterruptedException("The download thread was interrupted");
                }
                baos.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            if (listener != null) {
                // toByteArray returns a new copy on each call, so the listener and the caller
                // receive separate arrays with the same content.
                listener.onCompleteBytes(baos.toByteArray());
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
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return baos.toByteArray();
    }

    /**
     * Streams the body to the file at the given path, creating missing parent directories,
     * overwriting any existing file and firing onCompleteFile on success. An I/O error or
     * interruption is rethrown as IllegalStateException for the caller to turn into onFailed. The
     * path must name a parent directory, since getParentFile returns null for a bare file name.
     */
    private static void writeFile(String url, ResponseBody responseBody, DownloadListener listener) {

        File destinationFile = new File(url);
        File parentDir = destinationFile.getParentFile();
        parentDir.mkdirs();

        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buff = new byte[4096];
        int read;

        try {
            File file = new File(url);
            is = responseBody.byteStream();
            fos = new FileOutputStream(file);
            responseBody.contentLength();
            // Uses 4 KB chunks, with the same per-chunk interrupt check as readBytes.
            while (true) {
                if ((read = is.read(buff)) == -1) break;
                // Check if thread is interrupted
                if (Thread.currentThread().isInterrupted()) {
                    is.close();
                    fos.close();
                    throw new InterruptedException("The download thread was interrupted");
                }
                fos.write(buff, 0, read);
            }
            // Flushing and closing before onCompleteFile means the listener sees the complete file
            // on disk.
            fos.flush();
            fos.close();
            is.close();
            if (listener != null) {
                listener.onCompleteFile(file);
            }
        } catch (IOException e) {
            e.getMessage();
            throw new IllegalStateException(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new IllegalStateException("Download was interrupted", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Interrupts the task for each given URL, then, for two or more URLs, the batch task keyed by
     * all of them together. The URLs and the flag must match those used to start the download,
     * because the keys are recomputed from them. Map entries are not removed here; the tasks'
     * listeners remove them when the tasks fail.
     */
    public void cancelDownloads(boolean isDownloadIntoBytes, String... urls) {
        for (String url : urls) {
            int seriousAndDifferent = hashUrls(isDownloadIntoBytes, url);

            Future<?> future = futures.get(seriousAndDifferent);
            if (future != null) {
                future.cancel(true); // Attempt to cancel the task
            }
        }
        // With one URL the batch key equals the per-URL key, so this second lookup matters only
        // for two or more.
        if (urls.length > 1) {
            int seriousAndDifferent = hashUrls(isDownloadIntoBytes, urls);

            Future<?> future = futures.get(seriousAndDifferent);
            if (future != null) {
                future.cancel(true); // Attempt to cancel the task
            }
        }
    }

    // ---------- Public API Methods ----------

    public void checkMultipleFilesExistOnServer(MultipleExistListener callback, String... urls) {
        // Submit the task to the executor for background processing
        List<String> urlList = Arrays.asList(urls);
        // Wrapper that drops calls when callback is null, so the background code can call it
        // without checks.
        MultipleExistListener safeCallback = new MultipleExistListener() {
            @Override
            public void onReturnExist(int i, boolean isSuccessful) {
                if (callback != null) {
                    callback.onReturnExist(i, isSuccessful);
                }
            }

            public void onReturnExistList(List<Boolean> results) {
                if (callback != null) {
                    callback.onReturnExistList(results);
                }
            }
        };

        // Unlike the download batches, this task is not put in the task map, so cancelDownloads
        // cannot reach it.
        executor.submit(() -> {
            checkMultipleExistInBackground(safeCallback, urls);
        });
    }

    /**
     * Checks all URLs in parallel and blocks until every check is done. onReturnExist fires for
     * each URL from pool threads in completion order, while the list holds the results in URL
     * order. If waiting fails, the missing entries are filled with false, the padded list goes to
     * onReturnExistList, and null is returned.
     */
    public List<Boolean> checkMultipleFilesExistOnServerByWorkerThread(MultipleExistListener listener, String... urls) {

        int size = urls.length;
        List<Future<Boolean>> futureList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int finalInt = i;
            Future<Boolean> future = executor.submit(() -> {
                return checkExistAt(urls, finalInt, listener);
            });
            futureList.add(future);
        }
        List<Boolean> existList = new ArrayList<>();
        // Waiting in submission order keeps entry i of the list matched to urls[i].
        for (Future<Boolean> future : futureList) {
            try {
                Boolean isSuccessful = future.get();
                if (isSuccessful == null) {
                    throw new ExecutionException("isSuccessful is null", null);
                }
                existList.add(isSuccessful);
            } catch (InterruptedException | ExecutionException e) {
                // For example, with three URLs where the first check gives true and the second
                // task fails, [true] is padded to [true, false, false] and the third result is not
                // waited for.
                e.getMessage();

                // Handle cancellation or execution failure
                for (int j = existList.size(); j < futureList.size(); j++) {
                    existList.add(false); // Handle missing results as needed
                }
                if (listener != null) {
                    listener.onReturnExistList(existList);
                }
                return null;
            }
        }
        // Ensure all results are collected before invoking the callback
        if (listener != null) {
            listener.onReturnExistList(existList);
        }
        return existList;
    }

    /**
     * Starts a batch file download in the background and returns at once. The batch runs
     * downloadMultipleFilesByWorkerThread as one FutureTask keyed by the hash of all relative
     * URLs. The wrapper removes that key when the batch completes or fails and passes the results
     * on to the caller's callback.
     */
    public void downloadMultipleFiles(MultipleDownloadListener callback, InputParameter... inputs) {
        List<InputParameter> inputList = Arrays.asList(inputs);
        int seriousAndDifferentId = hashParameterUrls(false, inputs);
        MultipleDownloadListener safeCallback = new MultipleDownloadListener() {
            @Override
            public void onCompleteBytesList(List<byte[]> binaryFiles) {

            }

            @Override
            public void onCompleteFileList(List<File> files) {
                // Remove from active tasks
                futures.remove(seriousAndDifferentId);
                // A list shorter than the inputs is reported through onFailed instead of as a
                // completion.
                if (files.size() < inputList.size()) {
                    onFailed("Received fewer results than expected");
                    return;
                }
                    if (callback != null) {
                        callback.onCompleteFileList(files);
                    }
            }

            public void onProgress(int position, float progress, long bytesRead, long totalBytes) {
                if (callback != null) {
                    callback.onProgress(position, progress, bytesRead, totalBytes);
                }
            }

            @Override
            public void onFailed(String message) {
                // Remove from active tasks on failure
                futures.remove(seriousAndDifferentId);
                    if (callback != null) {
                        callback.onFailed(message);
                    }
            }
        };

        // Submit the task to the executor

        FutureTask<Void> future = new FutureTask<>(() -> {
            downloadMultipleInBackground(safeCallback, inputs);
        }, null);
        // Store the Future in the map for task management
        futures.put(seriousAndDifferentId, future);
        // The task is put in the map before it is executed, so cancelDownloads can find it even
        // before it starts.
        executor.execute(future);
    }

    /**
     * Downloads every input in parallel and blocks until all finish, storing each item task under
     * its own URL hash for cancelDownloads. Results are awaited in input order. The first
     * exception or null file cancels all item tasks, reports onFailed with that exception's
     * message, removes the item keys and returns null. On success the files, in input order, go to
     * onCompleteFileList and are returned.
     */
    public List<File> downloadMultipleFilesByWorkerThread(MultipleDownloadListener listener, InputParameter... inputs) {

        int size = inputs.length;
        List<Future<File>> futureList = new ArrayList<>();
        List<Integer> fileIndexList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            int serious = hashUrls(false, inputs[i].getRelativeUrl());
            fileIndexList.add(serious);
            int finalInt = i;
            // downloadFileAt tags progress with index i and forwards its own onFailed, so a
            // failing item reaches the listener's onFailed from there and again from the catch
            // below.
            Future<File> future = executor.submit(() -> downloadFileAt(inputs, finalInt, serious, listener));
            // Inputs with the same relative URL share a key, so only the last such task stays
            // reachable through the map.
            futures.put(serious, future);
            futureList.add(future);
        }
        List<File> fileList = new ArrayList<>();

        for (Future<File> future : futureList) {
            try {
                File file = future.get();
                // downloadFileByWorkerThread signals failure with null instead of throwing, so
                // null is turned into an ExecutionException to take the same failure path.
                if (file == null) {
                    throw new ExecutionException("isSuccessful is null", null);
                }
                fileList.add(file);
            } catch (InterruptedException | ExecutionException e) {
                e.getMessage();
                // Cancelling futures that have already finished has no effect, so this only
                // interrupts items still running.
                for (Future<File> pending : futureList) {
                    pending.cancel(true);
                }

                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
                // The item keys are removed whatever state their tasks are in, so later
                // cancelDownloads calls find nothing for these items.
                for (int j : fileIndexList) {
                    futures.remove(j);
                }
                return null;
            }
        }

        if (listener != null) {
            listener.onCompleteFileList(fileList);
        }

        for (int j : fileIndexList) {
            futures.remove(j);
        }
        return fileList;
    }

    /**
     * In-memory counterpart of downloadMultipleFiles: the batch key is built with the binary flag,
     * and the wrapper forwards onCompleteBytesList, removing the key on completion or failure.
     */
    public void downloadMultipleFilesIntoBytes(MultipleDownloadListener callback, InputParameter... inputs) {

        // Submit the task to the executor for background processing
        List<InputParameter> inputList = Arrays.asList(inputs);
        int seriousAndDifferentId = hashParameterUrls(true, inputs);
        MultipleDownloadListener safeCallback = new MultipleDownloadListener() {
            @Override
            public void onCompleteBytesList(List<byte[]> binaryFiles) {
                // Remove from active tasks
                futures.remove(seriousAndDifferentId);
                if (binaryFiles.size() < inputList.size()) {
                    onFailed("Received fewer results than expected");
                    return;
                }
                if (callback != null) {
                    callback.onCompleteBytesList(binaryFiles);
                }
            }

            @Override
            public void onCompleteFileList(List<File> files) {

            }

            public void onProgress(int position, float progress, long bytesRead, long totalBytes) {
                if (callback != null) {
                    callback.onProgress(position, progress, bytesRead, totalBytes);
                }
            }

            @Override
            public void onFailed(String message) {
                // Remove from active tasks on failure
                futures.remove(seriousAndDifferentId);

                    if (callback != null) {
                        callback.onFailed(message);
                    }
            }
        };

        FutureTask<Void> future = new FutureTask<>(() -> {
            downloadBytesMultipleInBackground(safeCallback, inputs);
        }, null);

        // Store the Future in the map for task management
        futures.put(seriousAndDifferentId, future);
        // As in downloadMultipleFiles, the task is stored before it is executed, so cancellation
        // can reach it before it starts.
        executor.execute(future);
    }

    /**
     * In-memory counterpart of downloadMultipleFilesByWorkerThread, with the same ordering,
     * cancellation and key removal; every array is held in memory until the whole batch finishes.
     */
    public List<byte[]> downloadMultipleFilesIntoBytesByWorkerThread(MultipleDownloadListener listener, InputParameter... inputs) {

        int size = inputs.length;
        List<Future<byte[]>> futureList = new ArrayList<>();

        List<Integer> fileIndexList = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            int serious = hashUrls(true, inputs[i].getRelativeUrl());
            fileIndexList.add(serious);
            int finalInt = i;
            Future<byte[]> future = executor.submit(() -> downloadBytesAt(inputs, finalInt, serious, listener));
            futures.put(serious, future);
            futureList.add(future);
        }
        List<byte[]> bytesList = new ArrayList<>();

        for (Future<byte[]> future : futureList) {
            try {
                byte[] bytes = future.get();
                // downloadFileIntoBytesByWorkerThread signals failure with null, which becomes an
                // ExecutionException here.
                if (bytes == null) {
                    throw new ExecutionException("bytes array is null", null);
                }
                bytesList.add(bytes);
            } catch (InterruptedException | ExecutionException e) {
                e.getMessage();
                for (Future<byte[]> pending : futureList) {
                    pending.cancel(true);
                }

                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
                for (int j : fileIndexList) {
                    futures.remove(j);
                }
                return null;
            }
        }
        if (listener != null) {
            listener.onCompleteBytesList(bytesList);
        }
        for (int j : fileIndexList) {
            futures.remove(j);
        }
        return bytesList;
    }

    /**
     * Runs the blocking batch check on a pool thread; the results reach the caller through
     * onReturnExistList.
     */
    private List checkMultipleExistInBackground(MultipleExistListener callback, String[] urls) {
       return checkMultipleFilesExistOnServerByWorkerThread(callback, urls);
    }

    /**
     * Adapts the single-URL listener to the batch listener by adding the URL's index i. The
     * Boolean is never null, because the check returns a primitive boolean.
     */
    private Boolean checkExistAt(String[] urls, int i, MultipleExistListener callback) {
        return checkFileExistOnServerByWorkerThread(
                urls[i],
                new ExistListener() {
                    @Override
                    public void onReturnExist(boolean isSuccessful) {
                        if (callback != null) {
                            callback.onReturnExist(i, isSuccessful);
                        }
                    }
                }
        );
    }

    /**
     * Runs the blocking batch download on a pool thread; the results reach the caller only through
     * the callback.
     */
    private List downloadMultipleInBackground(MultipleDownloadListener callback, InputParameter[] inputs) {
        return downloadMultipleFilesByWorkerThread(callback, inputs);
    }

    /**
     * Downloads inputs[i] and adapts the single-download listener to the batch: progress is tagged
     * with i, and completion or failure removes this item's key. The bytesRead and totalBytes
     * values are the kilobyte counts computed by DownloadResponseBody.
     */
    private File downloadFileAt(InputParameter[] inputs, int i, int seriousAndDifferentId, MultipleDownloadListener callback) {
        return downloadFileByWorkerThread(
                inputs[i],
                new DownloadListener() {
                    @Override
                    public void onCompleteBytes(byte[] binaryFile) { }

                    // No per-file completion is forwarded; the batch reports all files together
                    // through onCompleteFileList.
                    @Override
                    public void onCompleteFile(File file) {
                        // Remove from active tasks
                        futures.remove(seriousAndDifferentId);
                    }

                    public void onProgress(float progress, long bytesRead, long totalBytes) {
                        if (callback != null) {
                            callback.onProgress(i, progress, bytesRead, totalBytes);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (callback != null) {
                            callback.onFailed(message);
                        }
                        // Remove from active tasks on failure
                        futures.remove(seriousAndDifferentId);
                    }
                }
        );
    }

    private List downloadBytesMultipleInBackground(MultipleDownloadListener callback, InputParameter[] inputs) {
        return downloadMultipleFilesIntoBytesByWorkerThread(callback, inputs);
    }
    /**
     * Same adaptation as downloadFileAt, for in-memory downloads; the per-item onCompleteBytes
     * only removes the key, and the arrays reach the caller through onCompleteBytesList.
     */
    private byte[] downloadBytesAt(InputParameter[] inputs, int i, int seriousAndDifferentId, MultipleDownloadListener callback) {
        return downloadFileIntoBytesByWorkerThread(
                inputs[i],
                new DownloadListener() {
                    @Override
                    public void onCompleteBytes(byte[] binaryFile) {
                        // Remove from active tasks
                        futures.remove(seriousAndDifferentId);
                    }

                    @Override
                    public void onCompleteFile(File file) { }

                    public void onProgress(float progress, long bytesRead, long totalBytes) {
                        if (callback != null) {
                            callback.onProgress(i, progress, bytesRead, totalBytes);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (callback != null) {
                            callback.onFailed(message);
                        }
                        // Remove from active tasks on failure
                        futures.remove(seriousAndDifferentId);
                    }
                }
        );
    }
}
