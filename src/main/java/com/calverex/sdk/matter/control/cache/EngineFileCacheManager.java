/*
 * Keeps one downloaded engine file per product on disk and remembers its file key in
 * KeyValueStore. checkFile asks the cloud, through MatterModelImpl, for the product's file info
 * for the current dp engine version, then downloads the first file on the background executor and
 * records its key. getFileKey reports a key only while its file exists, and getFilePathByFileKey
 * turns a key into a path. A synchronized set of product ids in flight keeps fetches for one
 * product from overlapping.
 */
package com.calverex.sdk.matter.control.cache;

import android.text.TextUtils;

import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matterlib.KeyValueStore;
import com.calverex.sdk.matterlib.MatterModelImpl;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.ProductCloudFileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The data point engine's product files (data point conversion config): fetched from the cloud once
 * per product, kept in the app's files under their file key.
 */
public enum EngineFileCacheManager {
    INSTANCE;

    private static final String TAG = "thing_matter EngineFileCacheManager";
    private static final String KEY_PREFIX = "ENGINE_FILE_";
    private static final String DIRECTORY = "matter_engine";

    /**
     * Product ids with a fetch in flight. Additions and removals come from the caller's thread,
     * the cloud callback and the executor, hence the synchronized set; add returning false is what
     * blocks a second fetch.
     */
    private final Set<String> checking = Collections.synchronizedSet(new HashSet<>());

    /**
     * The file key of a product's downloaded engine file, empty when there is none yet.
     */
    public String getFileKey(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return "";
        }
        // The store maps ENGINE_FILE_ plus the product id to the file key, and the key is written
        // only after a download has succeeded.
        String fileKey = KeyValueStore.get(KEY_PREFIX + productId);
        // A stored key whose file is gone counts as no file, so checkFile will fetch it again.
        if (TextUtils.isEmpty(fileKey) || !getFile(fileKey).isFile()) {
            return "";
        }
        return fileKey;
    }

    public String getFilePathByFileKey(String fileKey) {
        return getFile(fileKey).getAbsolutePath();
    }

    /**
     * Fetches a product's engine file when it has none; one fetch at a time per product.
     */
    public void checkFile(String productId) {
        // Returns at once for an empty id, a file already present, or a fetch in flight;
        // checking.add both tests and claims the product in one atomic step.
        if (TextUtils.isEmpty(productId) || !TextUtils.isEmpty(getFileKey(productId)) || !checking.add(productId)) {
            return;
        }
        String engineVersion;
        try {
            engineVersion = ThingMatterController.INSTANCE.getDpEngineVersion();
        } catch (Throwable t) {
            L.w(TAG, "dp engine unavailable: " + t);
            checking.remove(productId);
            return;
        }
        new MatterModelImpl().getPKFileUrlInfo(productId, engineVersion, null, new IThingDataCallback<ArrayList<ProductCloudFileBean>>() {
            @Override
            public void onSuccess(ArrayList<ProductCloudFileBean> files) {
                // Only the first file of the answer is used; a missing list or an empty file key
                // ends the fetch with nothing stored.
                if (files == null || files.isEmpty() || TextUtils.isEmpty(files.get(0).fileKey)) {
                    L.w(TAG, "no engine file for product " + productId);
                    checking.remove(productId);
                    return;
                }
                ProductCloudFileBean file = files.get(0);
                // The download runs on the executor rather than the callback's thread, and the
                // finally releases the claim whether it succeeds or throws.
                ThingExecutor.getInstance().executorBackupPolicy(() -> {
                    try {
                        download(file.url, getFile(file.fileKey));
                        // The key is stored only once the file is in place, so a failed download
                        // leaves getFileKey returning empty.
                        KeyValueStore.put(KEY_PREFIX + productId, file.fileKey);
                    } catch (Exception e) {
                        L.w(TAG, "engine file download failed: " + e);
                    } finally {
                        checking.remove(productId);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.w(TAG, "engine file info failed: " + errorCode + " " + errorMessage);
                checking.remove(productId);
            }
        });
    }

    private File getFile(String fileKey) {
        // All files sit flat under files/matter_engine, each named by its file key.
        return new File(new File(ThingSmartSdk.getApplication().getFilesDir(), DIRECTORY), fileKey);
    }

    private static void download(String url, File target) throws Exception {
        // Creates the matter_engine directory on first use and fails loudly when it can't.
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IllegalStateException("cannot create " + parent);
        }
        // Writes into a .part file and renames it afterwards, so the target path only ever appears
        // complete.
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The streams close first through try-with-resources, then disconnect runs even when
            // the copy threw.
            connection.disconnect();
        }
        // A failed rename leaves the .part file behind; the next download overwrites it, since
        // FileOutputStream truncates.
        if (!partial.renameTo(target)) {
            throw new IllegalStateException("cannot store " + target);
        }
    }
}
