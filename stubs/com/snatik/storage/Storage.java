// Stand-in for the snatik android-storage library (not served): the file calls SimpleAmazonLogs
// makes, on java.io under the app's own folders.
package com.snatik.storage;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Storage {
    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    public String getInternalFilesDirectory() {
        return context.getFilesDir().getAbsolutePath();
    }

    public boolean isDirectoryExists(String path) {
        return new File(path).isDirectory();
    }

    public boolean createDirectory(String path) {
        return new File(path).mkdirs();
    }

    public boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public void appendFile(String path, String content) {
        try (FileWriter writer = new FileWriter(path, StandardCharsets.UTF_8, true)) {
            writer.write(content);
            writer.write(System.lineSeparator());
        } catch (IOException e) {
            throw new RuntimeException("Failed to append to " + path, e);
        }
    }

    public String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read " + path, e);
        }
    }
}
