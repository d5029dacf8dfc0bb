/*
 * Keeps one Couchbase Lite database of locations, written as a single document with id
 * "locations", and copies that document to S3 after each successful save. createLocationDB must
 * run first: until it opens the database, the document methods return without saving, and
 * getLocationDoc returns null. The three write paths all end in saveLocationDoc, which saves,
 * re-reads the document as JSON and uploads it. The paths either parse a JSON array, store raw
 * JSON, or patch one location's tuya and wifi entries. A DispatcherGroup holds back the upload
 * result until the transfer listener reports an end state, and then the CompletionHandler gets
 * success or an error.
 */
package com.privelor.auradatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.privelor.auradatabase.interfaces.CompletionHandler;
import com.privelor.auradatabase.models.LocationDetails;
import com.couchbase.lite.ConcurrencyControl;
import com.couchbase.lite.CouchbaseLite;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDictionary;
import com.couchbase.lite.MutableDocument;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

public class LocationDBManager {
    private static final String TAG = "LocationDBManager";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LocationDBManager instance = null;
    /**
     * Null until createLocationDB finds the user's folder; each document method checks it before
     * touching storage.
     */
    public Database locationDatabase;
    private Context mContext;
    /**
     * Result of the latest upload: reset at the start of uploadDataToCloud, set by the transfer
     * listener, and read by the group callback.
     */
    private Boolean uploadData = false;
    private SharedPreferences sharedPreferences;

    public static LocationDBManager getInstance() {
        if (instance == null)
        {
            instance = new LocationDBManager();
            Log.i(TAG, "getInstance: null");
        }
        return instance;
    }

    public void createLocationDB(Context context, String email) {
        try {
            Log.i(TAG, "createOrOpenDB: ");
            // Couchbase Lite has to be initialised with a Context before any Database is
            // constructed.
            CouchbaseLite.init(context);
            mContext = context;
            ReadWrite readWrite = new ReadWrite();
            // The database is opened only when a folder named after the email already exists under
            // the app's files directory; otherwise locationDatabase keeps whatever value it had.
            if(readWrite.isFolderPresent(context, email)) {
                Log.i(TAG, "startWrite: file present ");
                String dbFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + email;
                DatabaseConfiguration config = new DatabaseConfiguration();
                config.setDirectory(dbFolderPath);
                Log.i(TAG, "createLocationDB: " + dbFolderPath);
                // Opens the database "locations" inside that per-user folder; if this throws, the
                // exception is only printed and locationDatabase is not assigned.
                locationDatabase = new Database("locations", config);
            } else {
                Log.i(TAG, "createFolderWithEmail: file not present");
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole locations document. data must be a JSON array of LocationDetails, and
     * each element becomes an entry keyed by its location_id, holding location_name plus tuya and
     * wifi sub-dictionaries. For example, elements with ids L1 and L2 produce locations.L1 and
     * locations.L2; a repeated id keeps only the later element.
     */
    public void createLocationDocument(String data, Long timestamp, Context context, CompletionHandler completionHandler) {
        Log.i(TAG, "createLocationDocument: data is "+data);
        Type type = new TypeToken<ArrayList<LocationDetails>>(){}.getType();
        Gson gson = new Gson();
        // Parsing happens before the database check, so malformed JSON makes Gson throw even when
        // no database is open.
        ArrayList<LocationDetails> list = gson.fromJson(data, type);
        if (locationDatabase != null) {
            Log.i(TAG, "createLocationDocument: size "+list.size());
            MutableDocument mutableDocument = new MutableDocument("locations");
            MutableDictionary locationDict = new MutableDictionary();
            mutableDocument.setString("id", "locations");
            mutableDocument.setLong("timestamp", timestamp);
            for (int i=0; i<list.size(); i++) {
                MutableDictionary dictionary = new MutableDictionary();
                MutableDictionary tuyaDict = new MutableDictionary();
                MutableDictionary wifiDict = new MutableDictionary();
                dictionary.setString("location_id", list.get(i).getLocation_id());
                dictionary.setString("location_name", list.get(i).getLocation_name());
                dictionary.setDictionary("tuya", tuyaDict);
                // home_id is written only when present, so a null id leaves the key absent instead
                // of storing null.
                if (list.get(i).getTuya().getHome_id() != null) {
                    tuyaDict.setString("home_id", list.get(i).getTuya().getHome_id());
                }
                tuyaDict.setString("home_name", list.get(i).getTuya().getHome_name());
                dictionary.setDictionary("wifi", wifiDict);
                wifiDict.setString("ssid", list.get(i).getWifi().getSsid());
                wifiDict.setString("gateway_ip", list.get(i).getWifi().getGateway_ip());
                locationDict.setDictionary(list.get(i).getLocation_id(), dictionary);
            }
            mutableDocument.setDictionary("locations", locationDict);
            saveLocationDoc(mutableDocument, context, completionHandler);
        }
    }

    /**
     * Stores data as the full body of a new document with id "locations". Saving it with
     * last-write-wins makes the stored document exactly data, which is then uploaded like the
     * other write paths.
     */
    public void addLocationDocument(String data, Long timestamp, Context context, CompletionHandler completionHandler) throws JSONException {
        Log.i(TAG, "createLocationDocument: data is "+data);
        if (locationDatabase != null) {
            MutableDocument mutableDocument = new MutableDocument("locations");
            mutableDocument.setJSON(data);
            saveLocationDoc(mutableDocument, context, completionHandler);
        }
    }

    /**
     * Patches one location in the stored document. data is a single LocationDetails object whose
     * location_id must already be a key under locations; its tuya home fields and wifi fields are
     * overwritten and the document timestamp is updated. Nothing is saved if the locations
     * document does not exist yet.
     */
    public void createTuyaDocument(String data, Long timestamp, Context context, CompletionHandler completionHandler) {
        Log.i(TAG, "createLocationDocument: data is "+data);
        Type type = new TypeToken<LocationDetails>(){}.getType();
        Gson gson = new Gson();
        LocationDetails locationDetails = gson.fromJson(data, type);
        if (locationDatabase != null) {
            Document document = locationDatabase.getDocument("locations");
            if (document != null) {
                MutableDocument mutableDocument = document.toMutable();
                // The edited dictionaries are set back level by level, the location into locations
                // and locations into the document, before saving.
                MutableDictionary mutableParentDict = mutableDocument.getDictionary("locations").toMutable();
                MutableDictionary mutableDictionary = mutableParentDict.getDictionary(locationDetails.getLocation_id());
                MutableDictionary mutableTuyaDict = mutableDictionary.getDictionary("tuya");
                mutableTuyaDict.setString("home_id", locationDetails.getTuya().getHome_id());
                mutableTuyaDict.setString("home_name", locationDetails.getTuya().getHome_name());
                MutableDictionary mutableWifiDict = mutableDictionary.getDictionary("wifi");
                mutableWifiDict.setString("ssid", locationDetails.getWifi().getSsid());
                mutableWifiDict.setString("gateway_ip", locationDetails.getWifi().getGateway_ip());
                mutableDictionary.setDictionary("tuya", mutableTuyaDict);
                mutableDictionary.setDictionary("wifi", mutableWifiDict);
                mutableParentDict.setDictionary(locationDetails.getLocation_id(), mutableDictionary);
                mutableDocument.setDictionary("locations", mutableParentDict);
                mutableDocument.setLong("timestamp", timestamp);
                Log.i(TAG, "createTuyaDocument: doc is "+mutableDocument);
                saveLocationDoc(mutableDocument, context, completionHandler);
            }
        }
    }

    /**
     * A true save result starts the upload of the stored document; a false one sends an error to
     * completionHandler without uploading.
     */
    public void saveLocationDoc(MutableDocument mutableDocument, Context context, CompletionHandler completionHandler) {
        if (locationDatabase != null) {
            Log.i(TAG, "saveDoc: "+locationDatabase.getName());
            try {
                boolean result = locationDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                Log.i(TAG, "saveDoc: "+result);
                if (result == true) {
                    uploadLocationDocument(context, completionHandler);
                } else {
                    completionHandler.onError("Failed to upload to cloud");
                }
            } catch (CouchbaseLiteException | IOException e) {
                // A save or upload exception is only printed; completionHandler is not called in
                // that case.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the document as a JSON string, or null when the database is not open or no document
     * has that id.
     */
    public String getLocationDoc(String docID) {
        if (locationDatabase != null) {
            String data = null;
            Document document = locationDatabase.getDocument(docID);
            if (document == null) {
                Log.i(TAG, "getDoc: doc is null");
            }
            if (document != null) {
                data = document.toJSON();
                Log.i(TAG, "getDoc:  "+data);
                return data;
            }
        }
        return null;
    }

    /**
     * Uploads the current locations document under the user id stored as "sub" in the app's
     * preferences file; the document is re-read, so the uploaded copy matches what was just saved.
     */
    private void uploadLocationDocument(Context context, CompletionHandler completionHandler) throws IOException {
        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("sub", null);
        String data = getLocationDoc("locations");
        uploadDataToCloud(context, name, "locations", data, completionHandler);
    }

    /**
     * Uploads data to S3 at key <name>/aurasecure/<sensorName>.json; for example, name u1 and
     * sensor locations give u1/aurasecure/locations.json, and a null name gives
     * null/aurasecure/locations.json. The handler runs once the transfer first reaches COMPLETED,
     * FAILED or WAITING_FOR_NETWORK. When data is null, nothing is uploaded and the handler is not
     * called.
     */
    public void uploadDataToCloud(Context context, String name, String sensorName, String data, CompletionHandler completionHandler) throws IOException {
        Log.i(TAG, "uploadDataToCloud: ");
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance(), Region.getRegion("ap-south-1"));
        String key = name + "/aurasecure/" + sensorName + ".json";
        Log.i(TAG, "uploadDataToCloud: key is "+key);
        DispatcherGroup dispatchGroup = new DispatcherGroup();
        uploadData = false;
        if (data != null) {
            InputStream inputStream = new ByteArrayInputStream(data.getBytes());
            TransferUtility transferUtility =
                    TransferUtility.builder()
                            .context(context)
                            .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                            .s3Client(s3Client)
                            .build();

            TransferObserver uploadObserver = transferUtility.upload(key, inputStream);
            // Entered before the listener and notify are attached, so the count is 1 and the
            // callback cannot run until the listener leaves.
            dispatchGroup.enter();
            // Attach a listener to get state updates
            uploadObserver.setTransferListener(new TransferListener() {
                // The group is left only once, on the first of the states below.
                private boolean left = false;

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.i(TAG, "onStateChanged: state "+state);
                    if (left) {
                        return;
                    }
                    if (state == TransferState.COMPLETED) {
                        // Handle a completed upload.
                        uploadData = true;
                        left = true;
                        dispatchGroup.leave();
                    }
                    if (state == TransferState.FAILED) {
                        uploadData = false;
                        left = true;
                        dispatchGroup.leave();
                    }
                    // Waiting for network counts as a failure here, so the handler receives an
                    // error.
                    if (state == TransferState.WAITING_FOR_NETWORK) {
                        uploadData = false;
                        left = true;
                        dispatchGroup.leave();
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    Log.i(TAG, "onProgressChanged: ");
                }

                @Override
                public void onError(int id, Exception ex) {
                    Log.i(TAG, "onError: ex "+ex);
                }
            });
            // Two orders are possible. If the listener has already left (count 0, no callback
            // stored yet), notify runs the callback at once. Otherwise the callback is stored, and
            // leave runs it on the listener's thread.
            dispatchGroup.notify(() -> {
                Log.i(TAG, "subscribe iot: dispatch notify ");
                if (uploadData) {
                    Log.i(TAG, "uploadDataToCloud: success");
                    completionHandler.onSuccess();
                } else {
                    completionHandler.onError("Failed to upload data to cloud");
                }
            });
        }
    }
}
