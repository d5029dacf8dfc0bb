// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A database is the folder &lt;directory&gt;/&lt;name&gt;.cblite2 holding one JSON file per document.
 * Every read goes to the files, so what one instance saves, another instance of the same database
 * (or the same one after close and reopen) reads. Change listeners of every open instance of the
 * database hear each save and delete, on the main thread.
 */
public final class Database {
    private static final Map<String, List<Database>> OPEN = new HashMap<>();

    private final String name;
    private final File folder;
    private final List<DatabaseChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean closed;

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        this.name = name;
        this.folder = new File(config.getDirectory(), name + ".cblite2");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new CouchbaseLiteException("Cannot create database folder " + folder);
        }
        synchronized (OPEN) {
            List<Database> open = OPEN.get(folder.getAbsolutePath());
            if (open == null) {
                open = new ArrayList<>();
                OPEN.put(folder.getAbsolutePath(), open);
            }
            open.add(this);
        }
    }

    public String getName() {
        return name;
    }

    /** The stored document, or null if there is none with that id. */
    public synchronized Document getDocument(String id) {
        checkOpen();
        File file = fileOf(id);
        if (!file.isFile()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new Document(id, JsonValues.parseObject(json));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read document " + id, e);
        }
    }

    public synchronized boolean save(MutableDocument document, ConcurrencyControl concurrencyControl) throws CouchbaseLiteException {
        checkOpen();
        File file = fileOf(document.getId());
        File temp = new File(folder, file.getName() + ".tmp");
        try {
            // The concurrency-control argument is never read: every save replaces the file and
            // returns true. In Couchbase Lite, FAIL_ON_CONFLICT makes save return false on a
            // conflict instead.
            Files.write(temp.toPath(), document.toJSON().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot save document " + document.getId(), e);
        }
        notifyChange(document.getId());
        return true;
    }

    public synchronized boolean delete(Document document, ConcurrencyControl concurrencyControl) throws CouchbaseLiteException {
        checkOpen();
        File file = fileOf(document.getId());
        if (!file.delete() && file.exists()) {
            throw new CouchbaseLiteException("Cannot delete document " + document.getId());
        }
        notifyChange(document.getId());
        return true;
    }

    /** Closes this instance and removes the whole database from disk. */
    public synchronized void delete() throws CouchbaseLiteException {
        close();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (!folder.delete() && folder.exists()) {
            throw new CouchbaseLiteException("Cannot delete database " + name);
        }
    }

    public synchronized void close() throws CouchbaseLiteException {
        if (closed) {
            return;
        }
        closed = true;
        listeners.clear();
        synchronized (OPEN) {
            List<Database> open = OPEN.get(folder.getAbsolutePath());
            open.remove(this);
            if (open.isEmpty()) {
                OPEN.remove(folder.getAbsolutePath());
            }
        }
    }

    /**
     * Couchbase Lite returns a ListenerToken here that can later remove the listener; this stub
     * returns nothing, so a listener stays registered until this instance is closed.
     */
    public void addChangeListener(DatabaseChangeListener listener) {
        checkOpen();
        listeners.add(listener);
    }

    /** All stored documents, in id order. */
    synchronized List<Document> getAllDocuments() {
        checkOpen();
        List<String> ids = new ArrayList<>();
        File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                ids.add(decode(file.getName().substring(0, file.getName().length() - ".json".length())));
            }
        }
        Collections.sort(ids);
        List<Document> documents = new ArrayList<>();
        for (String id : ids) {
            documents.add(getDocument(id));
        }
        return documents;
    }

    private void notifyChange(String id) {
        List<Database> open;
        synchronized (OPEN) {
            open = new ArrayList<>(OPEN.get(folder.getAbsolutePath()));
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Database database : open) {
            for (DatabaseChangeListener listener : database.listeners) {
                main.post(() -> {
                    if (!database.closed) {
                        listener.changed(new DatabaseChange(database, Collections.singletonList(id)));
                    }
                });
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Database " + name + " is closed");
        }
    }

    private File fileOf(String id) {
        try {
            return new File(folder, URLEncoder.encode(id, "UTF-8") + ".json");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String fileName) {
        try {
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
