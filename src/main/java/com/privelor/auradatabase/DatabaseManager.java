/*
 * Keeps a home's setup in a local Couchbase Lite database as a few documents with fixed ids:
 * appliances, scenes, appliance_state and favourites. After most writes it copies the appliances
 * and scenes documents to Amazon S3. Callers open the database with createOrOpenDB first, which
 * also sets the context and the id that appears inside every generated cid and aid; skeleton
 * methods then seed each document. The add, edit and delete methods load a document, change a
 * mutable copy of its dictionaries and pass it to saveDoc, which writes with last-write-wins and
 * can chain uploadAllDocuments so the CompletionHandler hears one result for the local write and
 * the cloud step together. Controller and endpoint ids come from the appliances document's lastId,
 * advanced through the shared last_id field, while scene ids use their own counter through
 * sceneLastId.
 */
package com.privelor.auradatabase;

import android.annotation.SuppressLint;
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
import com.privelor.auradatabase.interfaces.CouchDbChangeListener;
import com.privelor.auradatabase.models.ATPv1ControllerModel;
import com.privelor.auradatabase.models.ATPv1EndpointsModel;
import com.privelor.auradatabase.models.ATPv2ControllerModel;
import com.privelor.auradatabase.models.EndpointsModel;
import com.privelor.auradatabase.models.EndpointsSceneData;
import com.privelor.auradatabase.models.FloorPlan;
import com.privelor.auradatabase.models.TuyaControllerModel;
import com.privelor.auradatabase.models.TuyaEndpointsModel;
import com.privelor.aurasecure.ui.fragments.VDBModel;
import com.couchbase.lite.ConcurrencyControl;
import com.couchbase.lite.CouchbaseLite;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseChange;
import com.couchbase.lite.DatabaseChangeListener;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableArray;
import com.couchbase.lite.MutableDictionary;
import com.couchbase.lite.MutableDocument;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

/**
 * getInstance hands out one shared object, but the constructor is public as well, and all state
 * lives in instance fields. Code that builds its own DatabaseManager therefore gets its own
 * database handle, context and id counters, separate from the shared one.
 */
public class DatabaseManager {
    private static final String TAG = "DatabaseManager";

    /**
     * Handle set by createOrOpenDB. Most public methods test it first and report "Database not
     * found" through their handler when it is null. getDoc and delete return null or false
     * instead, closeDB does nothing, and addListener uses it without a check.
     */
    public Database database;
    /**
     * Set only by createOrOpenDB. saveDoc passes it to uploadAllDocuments, which reads shared
     * preferences and builds the S3 transfer from it, so a save that asks for an upload needs
     * createOrOpenDB to have run on this same object.
     */
    Context mContext;

    /**
     * The lint warning about a static field leak is suppressed because the single instance keeps a
     * Context through mContext for as long as the process lives.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseManager instance;
    CompletionHandler handler;
    /**
     * Reassigned from mContext on every upload and used only to read the locationId and sub
     * entries.
     */
    private SharedPreferences sharedPreferences;
    String location;
    /**
     * Working copy of the appliances document's lastId. Each add method loads it from the
     * document, getCID and getAID each advance it by one per id issued, and the method writes it
     * back as lastId before saving. Controllers and endpoints therefore share one numbering: with
     * lastId 5 and dbName home, a new controller becomes cid-home-6 and its first endpoint
     * aid-home-7.
     */
    int last_id = 0;
    /**
     * The dbName given to createOrOpenDB. It becomes the middle part of every cid and aid and of
     * the skeleton's controller_id, so it must be set before any controller or skeleton method
     * runs.
     */
    String id;
    /**
     * Set by getSID, getSED and getSHD to the scenes document's lastId plus one, and written back
     * as lastId by addScene. It keeps its value between calls.
     */
    int sceneLastId = 0;

    /**
     * Result flags for uploads. The upload callbacks set them just before leaving their group, and
     * the matching notify callbacks read them. Because they are instance fields, uploads running
     * at the same time share them.
     */
    Boolean uploadData = false,UploadAppliances=false, UploadScenes=false,UploadState=false;

    /**
     * Leaves database, mContext and id unset; createOrOpenDB supplies all three.
     */
    public DatabaseManager() {
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Creates the object on the first call and returns that same object afterwards. It only builds
     * the manager, so createOrOpenDB must still run before any document method can do work.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            Log.i(TAG, "getInstance: null");
            instance = new DatabaseManager();
        }
        return instance;
    }


    /**
     * Function to create or open a database
     *
     * @param context
     * @param locationId required to get the database directory path
     * @param dbName     used to create a new db with the name
     */

    public void createOrOpenDB(Context context, String locationId, String dbName) {
        DatabaseConfiguration config;
        // Directory and database name together pick the database: each locationId gets its own
        // folder under the app's private files directory, and dbName selects the database inside
        // it.
        try {
            Log.i(TAG, "createOrOpenDB: ");
            // The context and Couchbase Lite initialisation come first because the library must be
            // initialised before a Database object is built. Both later uploads and the id below
            // rely on this call.
            this.mContext = context;
            CouchbaseLite.init(mContext);
            Log.i(TAG, "startWrite: file present ");
            // For example, locationId L1 gives the path of the files directory followed by a
            // separator and L1, so two locations never share database files.
            String dirPath = context.getFilesDir().getAbsolutePath() + File.separator + locationId;
            config = new DatabaseConfiguration();
            config.setDirectory(dirPath);
            Log.i(TAG, "createLocationDB: " + config);
            id = dbName;
            // Opens the database of that name in dirPath, creating it if absent. If this throws,
            // the field keeps its earlier handle (null on the first call) while id has already
            // changed. The only trace of the error is the printed stack trace; no caller is told.
            database = new Database(dbName, config);
            Log.i(TAG, "createOrOpenDB: database name" + database.getName());

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the whole appliances document with the JSON object text in documentData. Because
     * the id is fixed and saveDoc uses last-write-wins, any earlier appliances content is
     * overwritten. The save runs with the upload flag on, so the handler hears success only after
     * the cloud copy is made.
     */
    public void createApplianceDB(String documentData, CompletionHandler handler) {
        if (database != null) {
            MutableDocument apple = new MutableDocument("appliances");
            // setJSON fills the document from the keys of a JSON object, so documentData has to be
            // an object rather than an array.
            apple.setJSON(documentData);
            saveDoc(apple, handler, true);
        } else {
            handler.onError("Database not found");
        }
    }


    /**
     * Same pattern for the scenes document, also saved with upload, so the handler waits for both
     * cloud uploads.
     */
    public void createScenesDB(String documentData, CompletionHandler handler) {
        if (database != null) {
            MutableDocument apple = new MutableDocument("scenes");
            apple.setJSON(documentData);
            saveDoc(apple, handler,true);

        } else {
            handler.onError("Database not found");

        }
    }

    /**
     * Same pattern for appliance_state, but saved with the upload flag off, so the handler's
     * onSuccess fires as soon as the local write succeeds.
     */
    public void createStateDB(String documentData, CompletionHandler handler) {
        if (database != null) {
            MutableDocument apple = new MutableDocument("appliance_state");
            apple.setJSON(documentData);
            saveDoc(apple, handler, false);

        } else {
            handler.onError("Database not found");

        }
    }

    /**
     * Function to create skeleton appliances DB in local storage
     *
     * @param loc              sets the loc name in DB
     * @param timestamp        used to set timestamp for document
     * @param completionHandle Completion handler
     */
    public void createSkeletonDB(String loc, Long timestamp, CompletionHandler completionHandle) {
        // Writes an empty appliances document in the shape the controller methods expect: empty
        // controllers and endpoints dictionaries, blank device fields, version and schema strings,
        // and a floorplan with one floor and one room. An existing appliances document is
        // replaced.
        if (database != null) {
            Log.i(TAG, "createSkeletonDB: ");
            MutableDocument doc = new MutableDocument("appliances");  //document is generate
            MutableDictionary controllerDic = new MutableDictionary();
            MutableDictionary endpointsDic = new MutableDictionary();
            MutableDictionary floorPlanDic = new MutableDictionary();
            MutableDictionary floorDic = new MutableDictionary();
            MutableDictionary floor1Dic = new MutableDictionary();
            MutableDictionary roomFlorDic = new MutableDictionary();
            MutableDictionary roomFlor1Dic = new MutableDictionary();
            MutableDictionary roomDic = new MutableDictionary();
            MutableDictionary controllerId = new MutableDictionary();
            doc.setString("devicename", "");
            doc.setString("emacid", "");
            doc.setString("wmacid", "");
            doc.setString("macid", "");
            // lastId starts at 0, so the first getCID or getAID call issues number 1.
            doc.setInt("lastId", 0);
            doc.setDictionary("controllers", controllerDic);
            doc.setDictionary("endpoints", endpointsDic);
            doc.setString("location", loc);
            // Built from the id field, so with dbName home this is cid-home-0. The counter never
            // issues 0, because it starts at 0 and adds one before use.
            doc.setString("controller_id", "cid-" + id + "-0");
            doc.setString("version", "0");
            doc.setString("schema", "1.0");
            // The nesting gives the path floorplan, floor, "1", rooms, "1". deleteFloor,
            // deleteRoom and updateFloorPlan follow that path. The keys are strings even though
            // they look like numbers.
            floorPlanDic.setDictionary("floor", floorDic);
            floorDic.setDictionary("1", floor1Dic);
            floor1Dic.setString("name", "Floor 1");
            floor1Dic.setDictionary("rooms", roomFlorDic);
            roomFlorDic.setDictionary("1", roomDic);
            roomDic.setString("name", "Master Bedroom");
            doc.setDictionary("floorplan", floorPlanDic);
            doc.setLong("timestamp", timestamp);
            // Saved with upload, so the new skeleton reaches the cloud before the handler is told
            // of success.
            saveDoc(doc, completionHandle, true);
        } else {
            completionHandle.onError("Database not found");
        }

    }


    /**
     * Seeds the scenes document. The scenes dictionary holds local, global and schedules sections,
     * sense sits at the top level for automations, and lastId 0 starts the counter that getSID,
     * getSED and getSHD advance.
     */
    public void createSceneSkeletonDB(String loc, Long timestamp, CompletionHandler handler) {
        if (database != null) {
            Log.i(TAG, "createSkeletonDB: ");
            MutableDocument doc = new MutableDocument("scenes");  //document is generate
            MutableDictionary scenesDic = new MutableDictionary();
            MutableDictionary senseDic = new MutableDictionary();
            MutableDictionary scenedic = new MutableDictionary();
            MutableDictionary globalDic = new MutableDictionary();
            MutableDictionary schedulesDic = new MutableDictionary();

            // With lastId 0 the first scene of any kind gets number 1, for example sid-home-1 for
            // location home.
            doc.setInt("lastId", 0);
            doc.setDictionary("scenes", scenesDic);
            doc.setDictionary("sense", senseDic);
            scenesDic.setDictionary("local", scenedic);
            scenesDic.setDictionary("global", globalDic);
            scenesDic.setDictionary("schedules", schedulesDic);
            doc.setString("location", loc);
            doc.setLong("timestamp", timestamp);
            saveDoc(doc, handler, true);
        } else {
            handler.onError("Database not found");
        }
    }

    /**
     * Same outline as the appliances skeleton, without floorplan or device fields. It is saved
     * without upload, so appliance_state stays on the device.
     */
    public void createStateSkeletonDB(String loc, Long timestamp, CompletionHandler handler) {
        if (database != null) {
            Log.i(TAG, "createSkeletonDB: ");
            MutableDocument doc = new MutableDocument("appliance_state");  //document is generate
            MutableDictionary endpointsDic = new MutableDictionary();
            MutableDictionary controllerDic = new MutableDictionary();

            doc.setInt("lastId", 0);
            doc.setDictionary("controllers", controllerDic);
            doc.setDictionary("endpoints", endpointsDic);
            doc.setString("location", loc);
            doc.setLong("timestamp", timestamp);
            saveDoc(doc, handler, false);
        } else {
            handler.onError("Database not found");
        }
    }


    /**
     * Favourites are kept as two plain arrays, scenes and appliances, rather than dictionaries.
     * removeFavourite finds entries by value, and addFavourite replaces an array's whole content.
     */
    public void createFavouriteSkeletonDB(String loc, Long timestamp, CompletionHandler handler) {
        if (database != null) {
            Log.i(TAG, "createSkeletonDB: ");
            MutableDocument doc = new MutableDocument("favourites");  //document is generate
            MutableArray endpointsDic = new MutableArray();
            MutableArray scenesArray = new MutableArray();

            doc.setInt("lastId", 0);
            doc.setArray("scenes", scenesArray);
            doc.setArray("appliances", endpointsDic);
            doc.setString("location", loc);
            doc.setLong("timestamp", timestamp);
            saveDoc(doc, handler, false);
        } else {
            handler.onError("Database not found");
        }
    }

    /**
     * Writes a fresh favourites document. dataDic, a JSON array in text form, fills the scenes
     * array when type is "scenes" and the appliances array for any other type; the other array
     * stays empty. The save is local only and replaces any existing favourites document.
     */
    public void createNewFavouriteDB(String loc, Long timestamp, String dataDic, String type, CompletionHandler handler) {
        if (database != null) {
            Log.i(TAG, "createSkeletonDB: ");
            MutableDocument doc = new MutableDocument("favourites");  //document is generate
            MutableArray endpointsDic = new MutableArray();
            MutableArray scenesArray = new MutableArray();
            doc.setInt("lastId", 0);
            // type is compared case-sensitively and must not be null; "Scenes" counts as an
            // appliance list.
            if (type.equals("scenes")) {
                scenesArray.setJSON(dataDic);
            } else {
                endpointsDic.setJSON(dataDic);
            }

            doc.setArray("scenes", scenesArray);
            doc.setArray("appliances", endpointsDic);
            doc.setString("location", loc);
            doc.setLong("timestamp", timestamp);
            saveDoc(doc, handler, false);
        } else {
            handler.onError("Database not found");
        }
    }

    /**
     * Sets the content of one array from data_s, so data_s carries a whole JSON array, not a
     * single item. An exception inside the try is printed and reported to the handler's onError.
     */
    public void addFavourite(String docId, String data_s, String type, CompletionHandler handler) {
        // getDoc after the save only reads the document back and logs it; its result is not used.
        // The save itself has no upload, so onSuccess follows the local write directly.
        Log.i(TAG, "addFavourite: ");
        if (database != null) {
            try {
                Document document = database.getDocument(docId);
                if (document != null) {
                    MutableDocument docMain = document.toMutable();
                    // Both arrays are fetched, but only the one chosen by type is used. If that
                    // array is missing, for example after deleteFavDBEndpoints has emptied the
                    // document, setJSON is called on null and the catch reports the failure
                    // message.
                    MutableArray scenesArray = docMain.getArray("scenes");
                    MutableArray endpointsDic = docMain.getArray("appliances");
                    if (type.equals("scenes")) {
                        scenesArray.setJSON(data_s);
                    } else {
                        endpointsDic.setJSON(data_s);
                    }
                    // Saved without upload; a missing document goes to the else branch and is
                    // reported through onError.
                    saveDoc(docMain, handler, false);
                    getDoc("favourites");
                } else {
                    handler.onError("APPLIANCES document not found");

                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.onError("Failed to add favourite");
            }
        } else {
            handler.onError("Database not found");
        }
    }


    /**
     * Removes the first entry equal to id from scenes (type "scenes") or appliances (any other
     * type). For example, appliances [aid-home-4, aid-home-7] with id aid-home-7 becomes
     * [aid-home-4]. Equality is Java equals on the array's plain values, so id must match the
     * stored string exactly, case included.
     */
    public void removeFavourite(String docId, String id, String type, CompletionHandler handler) {
        Log.i(TAG, "removeFavourite: ");
        if (database != null) {
            try {
                Document document = database.getDocument(docId);
                if (document != null) {
                    MutableDocument docMain = document.toMutable();
                    MutableArray scenesArray = docMain.getArray("scenes");
                    MutableArray endpointsDic = docMain.getArray("appliances");

                    if (type.equals("scenes")) {
                        if (scenesArray != null) {
                            if (scenesArray.count() > 0) {

                                // toList gives plain Java values. contains and indexOf both scan
                                // that list, so position is the index of the first match.
                                if (scenesArray.toList().contains(id)) {
                                    int position = scenesArray.toList().indexOf(id);
                                    Log.i(TAG, "addFavourite: scenes index " + position);
                                    // Removing by index shifts later entries down one place. Only
                                    // a single occurrence goes, even if id appears more than once.
                                    scenesArray.remove(position);
                                    docMain.setArray("scenes", scenesArray);
                                } else {
                                    Log.i(TAG, "addFavourite: scenes-- no aid ");
                                }
                            }
                        }
                    } else {
                        if (endpointsDic != null) {
                            if (endpointsDic.count() > 0) {

                                if (endpointsDic.toList().contains(id)) {
                                    int position = endpointsDic.toList().indexOf(id);
                                    Log.i(TAG, "addFavourite: endpoints - index " + position);
                                    endpointsDic.remove(position);
                                    docMain.setArray("appliances", endpointsDic);

                                } else {
                                    Log.i(TAG, "addFavourite: endpoints - no aid ");
                                }

                            }
                        }
                    }

                    // The document is saved and the handler told of success whether or not
                    // anything was removed, including when the chosen array is missing. A missing
                    // document skips the save and calls no handler method.
                    saveDoc(docMain, handler, false);
                    getDoc("favourites");
                }
            } catch (Exception e) {
                // Unexpected errors reach the handler as a removal failure after the stack trace
                // is printed.
                e.printStackTrace();
                handler.onError("Failed to remove favourite");
            }
        } else {
            handler.onError("Database not found");
        }
    }

    /**
     * Starts a new appliance_state document that holds one endpoint entry: value, a JSON object in
     * text form, becomes endpoints[key]. Any existing appliance_state document is replaced, and
     * nothing is uploaded.
     */
    public void createNewStateDB(String loc, Long timestamp, String key, String value, CompletionHandler handler) {

        if (database != null) {
            Log.i(TAG, "createNewStateDB: ");
            MutableDocument doc = new MutableDocument("appliance_state");  //document is generate
            MutableDictionary endpointsDic = new MutableDictionary();
            MutableDictionary stateDic = new MutableDictionary();
            stateDic.setJSON(value);
            endpointsDic.setDictionary(key, stateDic);
            MutableDictionary controllerDic = new MutableDictionary();

            doc.setInt("lastId", 0);
            doc.setDictionary("controllers", controllerDic);
            doc.setDictionary("endpoints", endpointsDic);
            doc.setString("location", loc);
            doc.setLong("timestamp", timestamp);
            saveDoc(doc, handler, false);
            getDoc("appliance_state");
        } else {
            handler.onError("Database not found");
        }
    }


    /**
     * Replaces the state entry of one endpoint. The old endpoints[key] is removed and a dictionary
     * built from value takes its place, so fields missing from value do not carry over from the
     * previous state.
     */
    public void addState(String docId, String key, String value, CompletionHandler handler) {
        Log.i(TAG, "addState: ");
        if (database != null) {
            try {
                Document document = database.getDocument(docId);
                if (document != null) {
                    MutableDocument docMain = document.toMutable();
                    MutableDictionary endpointsDic = docMain.getDictionary("endpoints");
                    // Without an endpoints dictionary the document is saved unchanged and the
                    // handler still hears success.
                    if (endpointsDic != null) {
                        if (endpointsDic.contains(key)) {
                            endpointsDic.remove(key);
                        }

                        MutableDictionary stateDic = new MutableDictionary();
                        stateDic.setJSON(value);
                        endpointsDic.setDictionary(key, stateDic);
                    }

                    saveDoc(docMain, handler, false);
                    getDoc("appliance_state");

                }
            } catch (Exception e) {
                // Failures are only printed; the handler is not called. A missing document also
                // ends the call without any handler method being called.
                e.printStackTrace();
            }
        } else {
            handler.onError("Database not found");
        }
    }


    public void addScene(String docId, String sceneType, String sceneName, String position, String actionData,
                         String reactionData, CompletionHandler handler) throws JSONException {
        // Builds one scene entry from the JSON lists in actionData and reactionData and stores it
        // in the scenes document under a new id, advancing lastId. sceneType picks the target:
        // globalScenes go into scenes.global, automations into the top-level sense dictionary, and
        // schedules into a top-level schedules dictionary. The save runs with upload.
        if (database != null) {
            Document document = database.getDocument(docId);

            // A missing scenes document ends the call without calling the handler.
            if (document != null) {
                Type actionType = new TypeToken<ArrayList<EndpointsSceneData>>() {
                }.getType();
                // Gson returns null for null text, so the branches that loop over a list need its
                // string to be a JSON array. Global scenes read only reactionData; automations and
                // schedules read both lists.
                ArrayList<EndpointsSceneData> sceneDataModelListAction = new Gson().fromJson(actionData, actionType);

                Type reactionDataType = new TypeToken<ArrayList<EndpointsSceneData>>() {
                }.getType();
                ArrayList<EndpointsSceneData> sceneDataModelListReaction = new Gson().fromJson(reactionData, reactionDataType);

                MutableDocument docMain = document.toMutable();

                Log.i(TAG, "addScene: scene doc " + docMain);
                Log.i(TAG, "addScene: scene type --- " + sceneType);

                // Each section is taken as a mutable copy, or created empty when absent. All three
                // are written back before the save, so a section missing before the call exists
                // afterwards.
                MutableDictionary sense = docMain.contains("sense") ? docMain.getDictionary("sense").toMutable() : new MutableDictionary();
                MutableDictionary scenes = docMain.contains("scenes") ? docMain.getDictionary("scenes").toMutable() : new MutableDictionary();
                MutableDictionary schedules = docMain.contains("schedules") ? docMain.getDictionary("schedules").toMutable() : new MutableDictionary();
                // The document's lastId. The id helpers add one to it: lastId 4 in location home
                // gives sid-home-5, sed-home-5 or shd-home-5, and 5 is stored back as lastId
                // through sceneLastId.
                int id = docMain.getInt("lastId");
                String loc = docMain.getString("location");

                if (sceneType.equalsIgnoreCase("localScenes")) {
                    String sid_id = getSID(loc, id);
                    MutableDictionary local = scenes.getDictionary("local").toMutable();


                } else if (sceneType.equalsIgnoreCase("globalScenes")) {
                    //--------scene type section
                    MutableDictionary global = scenes.getDictionary("global").toMutable();

                    // A global scene stores location, name, id and a control_commands array filled
                    // from the reaction list in list order.
                    String sid_id = getSID(loc, id);
                    MutableDictionary sceneDic = new MutableDictionary();
                    MutableArray control_commands = new MutableArray();

                    sceneDic.setString("location", loc);
                    sceneDic.setString("name", sceneName);
                    sceneDic.setString("id", sid_id);
                    sceneDic.setArray("control_commands", control_commands);

                    // ------reaction data section-----
                    for (int i = 0; i < sceneDataModelListReaction.size(); i++) {
                        MutableDictionary controlCommandDic = new MutableDictionary();
                        MutableDictionary directiveDic = new MutableDictionary();
                        MutableDictionary payloadDic = new MutableDictionary();
                        Log.i(TAG, "addScene: action type " + sceneDataModelListReaction.get(i).getSceneData().getActionType());
                        // Only the type aura.appliance.control, in any letter case, gets an
                        // appliance payload. Every other action type, unknown ones included, is
                        // written as an aura.delay command read from getAuraDelay, which must then
                        // be present.
                        if (sceneDataModelListReaction.get(i).getSceneData().getActionType().equalsIgnoreCase("aura.appliance.control")) {

                            controlCommandDic.setDictionary("directive", directiveDic);
                            controlCommandDic.setDictionary("payload", payloadDic);

                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.appliance.control");

                            MutableDictionary endpointsDic = new MutableDictionary();

                            // The payload is keyed by the endpoint's id, so each command addresses
                            // one endpoint. The result looks like {directive: {payload_version:
                            // "1", type: aura.appliance.control}, payload: {aid-home-7: {function,
                            // value}}}.
                            payloadDic.setDictionary(sceneDataModelListReaction.get(i).getEndpoints().getId(), endpointsDic);

                            endpointsDic.setString("function", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getFunction());
                            endpointsDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getValue());
                            // units is added only when the function is exactly "temperature"; the
                            // comparison is case-sensitive, so "Temperature" is stored without
                            // units.
                            if (sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getFunction().equals("temperature")) {
                                endpointsDic.setString("units", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getUnits());
                            }
                        } else {

                            controlCommandDic.setDictionary("directive", directiveDic);
                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.delay");

                            MutableDictionary endpointsDic = new MutableDictionary();
                            controlCommandDic.setDictionary("payload", payloadDic);

                            // A delay command's payload has the single key delay, holding units
                            // and value from the item's delay data.
                            payloadDic.setDictionary("delay", endpointsDic);

                            endpointsDic.setString("units", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getUnits());
                            endpointsDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getValue());

                        }

                        control_commands.addDictionary(controlCommandDic);

                    }

                    // The scene replaces any global entry with the same sid, and the updated
                    // global section is put back into the scenes copy.
                    global.setDictionary(sid_id, sceneDic);
                    scenes.setDictionary("global", global);
                } else if (sceneType.equalsIgnoreCase("automations")) {
                    // Automations get a sed id, are stored under the top-level sense dictionary
                    // and start with active set to true.
                    String sed_id = getSED(loc, id);


                    MutableDictionary senseDic = new MutableDictionary();
                    MutableArray action = new MutableArray();
                    MutableArray reaction = new MutableArray();
                    MutableDictionary reactionDic = new MutableDictionary();
                    senseDic.setString("location", loc);
                    senseDic.setString("name", sceneName);
                    senseDic.setString("id", sed_id);
                    senseDic.setBoolean("active", true);
                    senseDic.setArray("actions", action);
                    senseDic.setDictionary("reactions", reactionDic);
                    reactionDic.setArray("control_commands", reaction);


                    // One command dictionary is shared by the whole action loop. Every action
                    // therefore lands in the same payload keyed by endpoint id, and a repeated
                    // endpoint id overwrites the earlier one. The command is added to actions
                    // once, after the loop, even when the action list is empty.
                    MutableDictionary actionControlCommandDic = new MutableDictionary();
                    MutableDictionary actionDirectiveDic = new MutableDictionary();
                    MutableDictionary actionEndpointsDic = new MutableDictionary();


                    //--------action data --
                    for (int i = 0; i < sceneDataModelListAction.size(); i++) {
                        Log.i(TAG, "addScene: action type " + sceneDataModelListAction.get(i).getSceneData().getActionType());
                        // Setting directive and payload on every pass stores the same two
                        // dictionaries again, so the repetition adds no entries.
                        actionControlCommandDic.setDictionary("directive", actionDirectiveDic);
                        actionControlCommandDic.setDictionary("payload", actionEndpointsDic);

                        actionDirectiveDic.setString("payload_version", "1");
                        actionDirectiveDic.setString("type", "aura.action");


                        MutableDictionary payLoadDic = new MutableDictionary();

                        actionEndpointsDic.setDictionary(sceneDataModelListAction.get(i).getEndpoints().getId(), payLoadDic);

                        payLoadDic.setString("function", sceneDataModelListAction.get(i).getSceneData().getAuraAction().getFunction());
                        payLoadDic.setString("value", sceneDataModelListAction.get(i).getSceneData().getAuraAction().getValue());


                    }

                    // actions ends up with exactly one command. For two actions on aid-home-4 and
                    // aid-home-7 its payload is {aid-home-4: {function, value}, aid-home-7:
                    // {function, value}} under an aura.action directive.
                    action.addDictionary(actionControlCommandDic);


                    //-----reaction data-----
                    for (int i = 0; i < sceneDataModelListReaction.size(); i++) {
                        MutableDictionary controlCommandDic = new MutableDictionary();
                        MutableDictionary directiveDic = new MutableDictionary();
                        MutableDictionary endpointsDic = new MutableDictionary();
                        Log.i(TAG, "addScene: action type " + sceneDataModelListReaction.get(i).getSceneData().getActionType());
                        if (sceneDataModelListReaction.get(i).getSceneData().getActionType().equalsIgnoreCase("aura.appliance.control")) {
                            controlCommandDic.setDictionary("directive", directiveDic);
                            controlCommandDic.setDictionary("payload", endpointsDic);

                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.appliance.control");


                            MutableDictionary payLoadDic = new MutableDictionary();

                            endpointsDic.setDictionary(sceneDataModelListReaction.get(i).getEndpoints().getId(), payLoadDic);

                            payLoadDic.setString("function", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getFunction());
                            payLoadDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getValue());
                        } else {
                            controlCommandDic.setDictionary("directive", directiveDic);
                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.delay");

                            MutableDictionary delayDic = new MutableDictionary();
                            controlCommandDic.setDictionary("payload", endpointsDic);

                            endpointsDic.setDictionary("delay", delayDic);

                            delayDic.setString("units", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getUnits());
                            delayDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getValue());

                        }

                        reaction.addDictionary(controlCommandDic);

                    }


                    // Stored under the sed id in the sense copy taken at the top; that copy is
                    // written back before the save.
                    sense.setDictionary(sed_id, senseDic);
                } else if (sceneType.equalsIgnoreCase("schedules")) {
                    // Schedules get a shd id and start with active set to true.
                    String shd_id = getSHD(loc, id);

                    MutableDictionary scheduleDic = new MutableDictionary();
                    MutableArray reactionArray = new MutableArray();
                    MutableDictionary timeDic = new MutableDictionary();
                    MutableDictionary repeatDic = new MutableDictionary();
                    MutableDictionary reactionDic = new MutableDictionary();
                    MutableArray days = new MutableArray();
                    MutableArray month = new MutableArray();
                    MutableArray weekday = new MutableArray();

                    scheduleDic.setString("location", loc);
                    scheduleDic.setString("name", sceneName);
                    scheduleDic.setString("id", shd_id);
                    scheduleDic.setBoolean("active", true);


                    //---------time and repeat section-----
                    for (int i = 0; i < sceneDataModelListAction.size(); i++) {

                        repeatDic.setString("class", sceneDataModelListAction.get(i).getSceneData().getSchedule().getClass_2());
                        // Class names are compared ignoring case. Daily stores only hour and
                        // minute; Weekly adds a weekdays array, Monthly a days array, and Yearly
                        // both days and months. A class matching none of these stores only the
                        // class string, with an empty time dictionary.
                        if (sceneDataModelListAction.get(i).getSceneData().getSchedule().getClass_2().equalsIgnoreCase("Daily")) {
                            timeDic.setString("minute", sceneDataModelListAction.get(i).getSceneData().getSchedule().getMinute());
                            timeDic.setString("hour", sceneDataModelListAction.get(i).getSceneData().getSchedule().getHour());

                        } else if (sceneDataModelListAction.get(i).getSceneData().getSchedule().getClass_2().equalsIgnoreCase("Weekly")) {
                            timeDic.setString("minute", sceneDataModelListAction.get(i).getSceneData().getSchedule().getMinute());
                            timeDic.setString("hour", sceneDataModelListAction.get(i).getSceneData().getSchedule().getHour());

                            // The model's list is turned into JSON text with Gson and loaded into
                            // the Couchbase array with setJSON; this is how model lists become
                            // stored arrays throughout the method.
                            String weekDay = new Gson().toJson(sceneDataModelListAction.get(i).getSceneData().getSchedule().getWeekDays());
                            weekday.setJSON(weekDay);
                            repeatDic.setArray("weekdays", weekday);

                        } else if (sceneDataModelListAction.get(i).getSceneData().getSchedule().getClass_2().equalsIgnoreCase("Monthly")) {
                            timeDic.setString("minute", sceneDataModelListAction.get(i).getSceneData().getSchedule().getMinute());
                            timeDic.setString("hour", sceneDataModelListAction.get(i).getSceneData().getSchedule().getHour());

                            String weekDay = new Gson().toJson(sceneDataModelListAction.get(i).getSceneData().getSchedule().getDays());
                            days.setJSON(weekDay);
                            repeatDic.setArray("days", days);

                        } else if (sceneDataModelListAction.get(i).getSceneData().getSchedule().getClass_2().equalsIgnoreCase("Yearly")) {

                            timeDic.setString("minute", sceneDataModelListAction.get(i).getSceneData().getSchedule().getMinute());
                            timeDic.setString("hour", sceneDataModelListAction.get(i).getSceneData().getSchedule().getHour());

                            String weekDay = new Gson().toJson(sceneDataModelListAction.get(i).getSceneData().getSchedule().getDays());
                            days.setJSON(weekDay);
                            repeatDic.setArray("days", days);

                            String months = new Gson().toJson(sceneDataModelListAction.get(i).getSceneData().getSchedule().getWeekDays());
                            month.setJSON(months);
                            repeatDic.setArray("months", month);
                        }

                    }

                    scheduleDic.setDictionary("time", timeDic);
                    scheduleDic.setDictionary("repeat", repeatDic);
                    scheduleDic.setDictionary("reactions", reactionDic);

                    reactionDic.setArray("control_commands", reactionArray);


                    //-------commands section---
                    for (int i = 0; i < sceneDataModelListReaction.size(); i++) {
                        MutableDictionary controlCommandDic = new MutableDictionary();
                        MutableDictionary directiveDic = new MutableDictionary();
                        MutableDictionary endpointsDic = new MutableDictionary();
                        Log.i(TAG, "addScene: action type " + sceneDataModelListReaction.get(i).getSceneData().getActionType());
                        if (sceneDataModelListReaction.get(i).getSceneData().getActionType().equalsIgnoreCase("aura.appliance.control")) {
                            controlCommandDic.setDictionary("directive", directiveDic);
                            controlCommandDic.setDictionary("payload", endpointsDic);

                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.appliance.control");


                            MutableDictionary payLoadDic = new MutableDictionary();

                            endpointsDic.setDictionary(sceneDataModelListReaction.get(i).getEndpoints().getId(), payLoadDic);

                            payLoadDic.setString("function", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getFunction());
                            payLoadDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraAppliancecontrol().getValue());
                        } else {
                            controlCommandDic.setDictionary("directive", directiveDic);
                            directiveDic.setString("payload_version", "1");
                            directiveDic.setString("type", "aura.delay");

                            MutableDictionary delayDic = new MutableDictionary();
                            controlCommandDic.setDictionary("payload", endpointsDic);

                            endpointsDic.setDictionary("delay", delayDic);

                            delayDic.setString("units", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getUnits());
                            delayDic.setString("value", sceneDataModelListReaction.get(i).getSceneData().getAuraDelay().getValue());

                        }

                        reactionArray.addDictionary(controlCommandDic);

                    }


                    // Stored under the shd id in the top-level schedules copy, which is written
                    // back below.
                    schedules.setDictionary(shd_id, scheduleDic);

                }

                // All three sections and the new lastId are written whatever the branch. If
                // sceneType matched no branch, lastId takes whatever sceneLastId holds from an
                // earlier call, or 0 on first use.
                docMain.setDictionary("scenes", scenes);
                docMain.setDictionary("sense", sense);
                docMain.setDictionary("schedules", schedules);
                docMain.setInt("lastId", sceneLastId);
                docMain.setString("location", loc);

                // Uploaded with the appliances document; getDoc afterwards only logs the saved
                // scenes.
                saveDoc(docMain, handler, true);
                getDoc("scenes");

            }
        } else {
            handler.onError("Database not found");
        }
    }

    /**
     * Removes floorplan.floor[floorNums] from the given document. For example, "1" removes the
     * skeleton's Floor 1 together with its rooms. Endpoint entries that name that floor keep their
     * floor field.
     */
    public void deleteFloor(String docId, String floorNums, CompletionHandler completionHandler) {

        if (database != null) {
            Document document = database.getDocument(docId);
            if (document != null) {
                MutableDocument docMain = document.toMutable();
                // floorplan must exist: a missing key gives null here and the next call throws.
                MutableDictionary floorplan = docMain.getDictionary("floorplan");
                MutableDictionary floor = floorplan.getDictionary("floor");
                if (floor != null) {
                    if (floor.contains(floorNums)) {
                        floor.remove(floorNums);
                    }
                }
                // The document is saved and uploaded even when the floor key was absent. A missing
                // document calls no handler method.
                saveDoc(docMain, completionHandler, true);
            }

        } else {
            completionHandler.onError("Database not found");
        }

    }

    /**
     * Removes floorplan.floor[floorNums].rooms[roomNum]. For example, floor "1" and room "1"
     * remove Master Bedroom from the skeleton layout.
     */
    public void deleteRoom(String docId, String floorNums, String roomNum, CompletionHandler completionHandler) {

        if (database != null) {
            Document document = database.getDocument(docId);
            if (document != null) {
                MutableDocument docMain = document.toMutable();
                MutableDictionary floorplan = docMain.getDictionary("floorplan");
                MutableDictionary floor = floorplan.getDictionary("floor");
                if (floor != null) {
                    if (floor.contains(floorNums)) {
                        MutableDictionary floorDic = floor.getDictionary(floorNums);
                        // The floor entry must be a dictionary; a missing rooms dictionary is
                        // tolerated and just skips the removal.
                        MutableDictionary roomDic = floorDic.getDictionary("rooms");
                        if(roomDic !=null) {
                            if (roomDic.contains(roomNum)) {
                                roomDic.remove(roomNum);
                            }
                        }
                    }
                }

                // Saved with upload whether or not a room was removed.
                saveDoc(docMain, completionHandler, true);

            }

        } else {
            completionHandler.onError("Database not found");
        }

    }

    /**
     * Parses the JSON text for one controller family and dispatches on controller_name, compared
     * case-sensitively. Each branch turns data and endpoints into model objects with Gson before
     * calling the matching add method. An unknown name reaches default and returns without calling
     * the handler.
     */
    public void addControllers(String docId, String controller_name, String data, String endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        switch (controller_name) {
            case "tuya":
                // This branch alone requires data as well as endpoints: data is the controller's
                // JSON object and endpoints a JSON array of endpoint objects.
                if (data != null && endpoints != null) {
                    Type getToken = new TypeToken<TuyaControllerModel>() {
                    }.getType();
                    TuyaControllerModel tuyaControllerModel = new Gson().fromJson(data, getToken);

                    Type endpoint = new TypeToken<ArrayList<TuyaEndpointsModel>>() {
                    }.getType();
                    ArrayList<TuyaEndpointsModel> tuyaEndpointsModels = new Gson().fromJson(endpoints, endpoint);
                    addTuyaControllers(docId, tuyaControllerModel, tuyaEndpointsModels, floorPlan, completionHandler);

                } else {
                    Log.i(TAG, "addControllers: error");
                    completionHandler.onError("Controller and Endpoints data is empty");

                }

                break;
            case "ATPv1":
                // Only endpoints is checked here; data is parsed as given, and Gson yields null
                // for null text.
                if (endpoints != null) {
                    Log.i(TAG, "addControllers: KNX addition ");
                    Type getToken = new TypeToken<ATPv1ControllerModel>() {
                    }.getType();
                    ATPv1ControllerModel atPv1ControllerModel = new Gson().fromJson(data, getToken);

                    Type endpoint = new TypeToken<ArrayList<ATPv1EndpointsModel>>() {
                    }.getType();
                    ArrayList<ATPv1EndpointsModel> tuyaEndpointsModels = new Gson().fromJson(endpoints, endpoint);
                    // knx_save keeps the document's floorplan, while new_addition, used in the
                    // ATPv1_Addition case, makes the save replace the floorplan with floorPlan.
                    addAuraControllers(docId, atPv1ControllerModel, tuyaEndpointsModels, floorPlan, "knx_save", completionHandler);

                } else {
                    completionHandler.onError("Controller and Endpoints data is empty");

                }
                break;
            case "ATPv2":
                if (endpoints != null) {
                    Type getToken = new TypeToken<ATPv2ControllerModel>() {
                    }.getType();
                    ATPv2ControllerModel atPv1ControllerModel = new Gson().fromJson(data, getToken);

                    Type endpoint = new TypeToken<ArrayList<ATPv1EndpointsModel>>() {
                    }.getType();
                    ArrayList<ATPv1EndpointsModel> tuyaEndpointsModels = new Gson().fromJson(endpoints, endpoint);
                    // ATPv2 endpoints use the ATPv1 endpoint model; only the controller model
                    // differs. This branch always passes knx_save, so the floorplan is kept.
                    addAuraATPv2Controllers(docId, atPv1ControllerModel, tuyaEndpointsModels, floorPlan, "knx_save", completionHandler);

                } else {
                    completionHandler.onError("Controller and Endpoints data is empty");

                }
                break;
            case "ATPv1_Addition":
                if (endpoints != null) {
                    Log.i(TAG, "addControllers: ATPv1 addition -- Pull data from DB");
                    Type getToken = new TypeToken<ATPv1ControllerModel>() {
                    }.getType();
                    ATPv1ControllerModel atPv1ControllerModel = new Gson().fromJson(data, getToken);

                    Type endpoint = new TypeToken<ArrayList<ATPv1EndpointsModel>>() {
                    }.getType();
                    ArrayList<ATPv1EndpointsModel> tuyaEndpointsModels = new Gson().fromJson(endpoints, endpoint);
                    // Same parsing as the ATPv1 case, but new_addition makes the save also store
                    // floorPlan as the whole floorplan.
                    addAuraControllers(docId, atPv1ControllerModel, tuyaEndpointsModels, floorPlan, "new_addition", completionHandler);

                } else {
                    completionHandler.onError("Controller and Endpoints data is empty");

                }

                break;
            case "CCTV":
                // For CCTV, data is the url stored on the new channel, and endpoints is one
                // endpoint object rather than an array.
                if (data != null && endpoints != null) {
                    Type getToken = new TypeToken<EndpointsModel>() {
                    }.getType();
                    EndpointsModel endpointsModel = new Gson().fromJson(endpoints, getToken);
                    addCCTVControllers(docId, data, endpointsModel, floorPlan, completionHandler);

                } else {
                    Log.i(TAG, "addControllers: error");
                    completionHandler.onError("Controller and Endpoints data is empty");

                }
                break;
            case "VDB":
                // For VDB, data is the extension stored on the new channel, and endpoints is a
                // single VDBModel object.
                if (data != null && endpoints != null) {
                    Type getToken = new TypeToken<VDBModel>() {
                    }.getType();
                    VDBModel vdbModel = new Gson().fromJson(endpoints, getToken);
                    Log.i(TAG, "addControllers: extension "+data);
                    addVDBControllers(docId, data, vdbModel, floorPlan, completionHandler);

                } else {
                    Log.i(TAG, "addControllers: error");
                    completionHandler.onError("Controller and Endpoints data is empty");

                }
                break;
            // Unknown controller names are ignored silently.
            default:
                break;
        }
    }


    /**
     * Merges ATPv2 endpoints into the appliances document. It looks for an existing controller
     * whose protocol is ATPv1, ignoring case, the same test addAuraControllers uses. If one is
     * found, each endpoint is refreshed in place or appended to it; otherwise createAtp2Controller
     * makes a new ATPv2 controller. Exceptions are printed only.
     */
    public void addAuraATPv2Controllers(String docId, ATPv2ControllerModel data, ArrayList<ATPv1EndpointsModel> endpoints, FloorPlan floorPlan, String extra, CompletionHandler completionHandler) throws JSONException {
        //method to add new controllers into the database
        if (database != null) {
            Log.i(TAG, "addAuraControllers: " + new Gson().toJson(floorPlan));
            try {
                Document document = database.getDocument(docId);
                if (document != null) {
                    boolean isPresent = false;
                    MutableDocument documents = document.toMutable();
                    MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
                    // controllers is the copy that collects changed controllers and is written
                    // back; controllersDic is only scanned.
                    MutableDictionary controllers = controllersDic.toMutable();
                    MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
                    // The keys are read once; the loop stops at the first ATPv1 controller it
                    // processes.
                    List<String> keys = controllersDic.getKeys();          //--- getting  the keys of controller section--

                    // Loads the counter that getAID advances for each appended endpoint.
                    last_id = documents.getInt("lastId");                       //--- getting value of id-------------------------

                    for (int j = 0; j < keys.size(); j++) {

                        MutableDictionary controllerIdDic = controllersDic.getDictionary(keys.get(j));     //storing the values of controller dic
                        if (controllerIdDic != null) {

                            String dataValue = controllerIdDic.getString("protocol");
                            if (dataValue != null && dataValue.equalsIgnoreCase("ATPv1")) {
                                Log.i(TAG, "addAuraControllers: its atpv1");
                                // For each incoming endpoint, walks the controller's slave
                                // addresses (aid to channel number) and the channel each one
                                // points to, looking for a channel whose stored aid equals the
                                // endpoint's id, ignoring case.
                                for (int i = 0; i < endpoints.size(); i++) {
                                    Log.i(TAG, "addAuraControllers: " + new Gson().toJson(endpoints.get(i)));
                                    MutableDictionary slaveAddressDic = controllerIdDic.getDictionary("slave-addresses");    //list of slave address
                                    if (slaveAddressDic != null) {
                                        List<String> slaveAddressList = slaveAddressDic.getKeys();              // all aid list

                                        for (int k = 0; k < slaveAddressDic.count(); k++) {
                                            // The slave-address value is the channel number, used
                                            // as a string key into properties.channels. For
                                            // example, aid-home-7 mapped to 1 leads to
                                            // channels["1"].
                                            int position = slaveAddressDic.getInt(slaveAddressList.get(k));      //getting the channel number
                                            Log.i(TAG, "addAuraControllers: " + position);
                                            MutableDictionary propertiesDic = controllerIdDic.getDictionary("properties");
                                            if (propertiesDic != null) {
                                                // channels must exist whenever properties does;
                                                // otherwise the next line throws and the catch below
                                                // only prints it.
                                                MutableDictionary channelsDic = propertiesDic.getDictionary("channels");

                                                MutableDictionary channelNumberDic = channelsDic.getDictionary(String.valueOf(position));

                                                if (channelNumberDic != null) {


                                                    if (channelNumberDic.contains("aid")) {
                                                        String aid = channelNumberDic.getString("aid");
                                                        // A match rewrites the endpoint entry under the
                                                        // existing aid with fresh fields and stops scanning
                                                        // channels. The channel and the slave address stay
                                                        // as they were.
                                                        if (endpoints.get(i).getId().equalsIgnoreCase(aid)) {
                                                            Log.i(TAG, "addAuraControllers: aid matched" + new Gson().toJson(endpoints.get(i)));
                                                            endpointsDic.setDictionary(slaveAddressList.get(k), addAppliances(slaveAddressList.get(k), keys.get(j), endpoints.get(i)));
                                                            isPresent = true;
                                                            break;
                                                        } else {
                                                            Log.i(TAG, "addAuraControllers: aid not matched");
                                                            // A non-matching channel clears the flag. After the
                                                            // scan, the flag records whether the last checked
                                                            // channel that has an aid matched, unless a match
                                                            // ended the scan early.
                                                            isPresent = false;
                                                        }
                                                    } else {
                                                        Log.i(TAG, "addAuraControllers: not aid ");
                                                    }

                                                } else {
                                                    Log.i(TAG, "addAuraControllers: channel dic is null");
                                                }

                                            }
                                        }

                                        if (isPresent) {
                                            Log.i(TAG, "addAuraControllers: overriden part is left");

                                        } else {
                                            Log.i(TAG, "addAuraControllers: is present is false");

                                            MutableDictionary propertiesDic = controllerIdDic.getDictionary("properties");
                                            if (propertiesDic != null) {
                                                MutableDictionary channelsDic = propertiesDic.getDictionary("channels");
                                                // The new channel number equals the count of slave
                                                // addresses read before the new aid is added. For
                                                // example, addresses on channels 0, 1 and 2 put the
                                                // new endpoint on channel 3.
                                                int count = slaveAddressList.size() - 1;
                                                int channelId = count + 1;
                                                // Draws the next aid from the shared counter, using
                                                // the dbName-based id field.
                                                String aid = getAID(id, last_id);

                                                slaveAddressDic.setInt(aid, channelId);

                                                controllerIdDic.setDictionary("slave-addresses", slaveAddressDic);            // list of slave address

                                                MutableDictionary channelNumberDic = new MutableDictionary();

                                                // The channel stores the endpoint's own model, id
                                                // and master from the input, while the slave address
                                                // and the endpoint entry use the newly issued aid.
                                                channelNumberDic.setString("protocol", endpoints.get(i).getModel());
                                                channelNumberDic.setString("aid", endpoints.get(i).getId());          // add the channel aid
                                                channelNumberDic.setString("cid", endpoints.get(i).getMaster());      // add the channel cid

                                                channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

                                                propertiesDic.setDictionary("channels", channelsDic);
                                                controllerIdDic.setDictionary("properties", propertiesDic);

                                                // The ip from the incoming controller model
                                                // overwrites the one on the matched controller's
                                                // properties.
                                                propertiesDic.setString("ip", data.getIp());

                                                endpointsDic.setDictionary(aid, addAppliances(aid, keys.get(j), endpoints.get(i)));
                                            }
                                        }

                                        controllers.setDictionary(keys.get(j), controllerIdDic);

                                    }
                                }
                                // Set after any ATPv1 controller has been processed so that the
                                // save below runs instead of creating a new controller; the break
                                // ends the scan over controllers.
                                isPresent = true;
                                break;
                            } else {
                                Log.i(TAG, "addAuraControllers: its not atpv1");
                            }

                        } else {
                            // A key whose value is not a dictionary makes a new controller right
                            // away, which saves the document. The scan then continues with the
                            // next key.
                            Log.i(TAG, "addAuraControllers: controller_data is null");
                            createAtp2Controller(documents, data, endpoints, floorPlan, extra, completionHandler);
                        }
                    }

                    // No ATPv1 controller was processed, so createAtp2Controller builds a new
                    // ATPv2 controller and saves it.
                    if (!isPresent) {
                        createAtp2Controller(documents, data, endpoints, floorPlan, extra, completionHandler);

                    } else {
                        //----- updating all value in db -----
                        documents.setDictionary("controllers", controllers);
                        documents.setDictionary("endpoints", endpointsDic);

                        // new_addition replaces the whole floorplan with floorPlan serialised by
                        // Gson; any other value keeps the stored floorplan.
                        if (extra.equals("new_addition")) {
                            Log.i(TAG, "createAtpController: new addition");
                            String json = new Gson().toJson(floorPlan);
                            MutableDictionary mutableDictionary1 = new MutableDictionary();
                            mutableDictionary1.setJSON(json);
                            documents.setDictionary("floorplan", mutableDictionary1);

                        } else {
                            Log.i(TAG, "createAtpController: save type");
                        }
                        // Writes back the counter after all appended aids. For example, lastId 7
                        // with two appended endpoints stores 9; refreshed endpoints use no
                        // numbers.
                        documents.setInt("lastId", last_id);
                        saveDoc(documents, completionHandler, true);
                    }

                }
            } catch (Exception e) {
                // Any failure, including a missing dictionary, is printed only; the handler is not
                // called.
                e.printStackTrace();
            }
        } else {
            completionHandler.onError("Database not found");
        }

    }


    /**
     * Creates a new ATPv2 controller in the given document from data and puts each endpoint on its
     * own channel, starting at 0, through addChannels. It then writes controllers, endpoints and
     * lastId back and saves with upload.
     */
    public void createAtp2Controller(MutableDocument docs, ATPv2ControllerModel data, ArrayList<ATPv1EndpointsModel> endpoints, FloorPlan floorPlan, String extra, CompletionHandler completionHandler) throws JSONException {
        MutableDictionary controllersDic = docs.getDictionary("controllers");    //--- getting values for controller section--
        MutableDictionary controllers = controllersDic.toMutable();
        Date dateNow = new Date();
        long timeNow = dateNow.getTime();
        last_id = docs.getInt("lastId");
        // The cid takes the next number and addChannels gives each endpoint the following ones:
        // lastId 3 with two endpoints gives cid-home-4, aid-home-5 and aid-home-6, and 6 is
        // stored.
        String cid = getCID(id, last_id);
        // Besides the common controller fields, the ATPv2 dictionary carries ip and the three MAC
        // fields from data at its top level.
        MutableDictionary cidDic = craeteAuraATPv2Controllers(cid, data);    //controller dictionary

        MutableDictionary endpointsDic = docs.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
        // With no endpoint list the controller is saved without slave-addresses or properties, and
        // lastId advances only for the cid.
        if (endpoints != null) {
            addChannels(cid, cidDic, data.getIp(), endpoints, endpointsDic);
        }

        controllers.setDictionary(cid, cidDic);

        docs.setDictionary("controllers", controllers);
        docs.setDictionary("endpoints", endpointsDic);
        docs.setInt("lastId", last_id);

        String json = new Gson().toJson(floorPlan);
        Log.i(TAG, "createAtpController: json " + json);
        // Only new_addition replaces the floorplan; the JSON is built and logged either way.
        if (extra.equals("new_addition")) {
            Log.i(TAG, "createAtpController: new addition");

            MutableDictionary mutableDictionary = new MutableDictionary();
            mutableDictionary.setJSON(json);
            docs.setDictionary("floorplan", mutableDictionary);

        } else {
            Log.i(TAG, "createAtpController: save type");
        }
        saveDoc(docs, completionHandler, true);

    }

    /**
     * ATPv1 version of the same scan as addAuraATPv2Controllers. Endpoints whose id matches a
     * channel aid of the first ATPv1 controller are refreshed, the rest are appended to that
     * controller, and when no ATPv1 controller exists createAtpController builds one. Failures are
     * printed and the handler is not called.
     */
    public void addAuraControllers(String docId, ATPv1ControllerModel data, ArrayList<ATPv1EndpointsModel> endpoints, FloorPlan floorPlan, String extra, CompletionHandler completionHandler) throws JSONException {
        //method to add new controllers into the database
        if (database != null) {
            Log.i(TAG, "addAuraControllers: " + new Gson().toJson(floorPlan));
            try {
                Document document = database.getDocument(docId);
                if (document != null) {
                    boolean isPresent = false;
                    MutableDocument documents = document.toMutable();
                    MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
                    MutableDictionary controllers = controllersDic.toMutable();
                    MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
                    List<String> keys = controllersDic.getKeys();          //--- getting  the keys of controller section--

                    last_id = documents.getInt("lastId");                       //--- getting value of id-------------------------

                    for (int j = 0; j < keys.size(); j++) {

                        MutableDictionary controllerIdDic = controllersDic.getDictionary(keys.get(j));     //storing the values of controller dic
                        if (controllerIdDic != null) {

                            String dataValue = controllerIdDic.getString("protocol");
                            if (dataValue != null && dataValue.equalsIgnoreCase("ATPv1")) {
                                Log.i(TAG, "addAuraControllers: its atpv1");
                                for (int i = 0; i < endpoints.size(); i++) {
                                    Log.i(TAG, "addAuraControllers: " + new Gson().toJson(endpoints.get(i)));
                                    MutableDictionary slaveAddressDic = controllerIdDic.getDictionary("slave-addresses");    //list of slave address
                                    if (slaveAddressDic != null) {
                                        List<String> slaveAddressList = slaveAddressDic.getKeys();              // all aid list

                                        for (int k = 0; k < slaveAddressDic.count(); k++) {
                                            int position = slaveAddressDic.getInt(slaveAddressList.get(k));      //getting the channel number
                                            Log.i(TAG, "addAuraControllers: " + position);
                                            MutableDictionary propertiesDic = controllerIdDic.getDictionary("properties");
                                            if (propertiesDic != null) {
                                                MutableDictionary channelsDic = propertiesDic.getDictionary("channels");

                                                MutableDictionary channelNumberDic = channelsDic.getDictionary(String.valueOf(position));

                                                if (channelNumberDic != null) {


                                                    if (channelNumberDic.contains("aid")) {
                                                        String aid = channelNumberDic.getString("aid");
                                                        // The comparison ignores case, so an endpoint id
                                                        // that differs from the stored aid only in letter
                                                        // case still counts as a match.
                                                        if (endpoints.get(i).getId().equalsIgnoreCase(aid)) {
                                                            Log.i(TAG, "addAuraControllers: aid matched" + new Gson().toJson(endpoints.get(i)));
                                                            endpointsDic.setDictionary(slaveAddressList.get(k), addAppliances(slaveAddressList.get(k), keys.get(j), endpoints.get(i)));
                                                            isPresent = true;
                                                            break;
                                                        } else {
                                                            Log.i(TAG, "addAuraControllers: aid not matched");
                                                            isPresent = false;
                                                        }
                                                    } else {
                                                        Log.i(TAG, "addAuraControllers: not aid present in channel ");
                                                    }

                                                } else {
                                                    Log.i(TAG, "addAuraControllers: channel id is null");
                                                }

                                            }
                                        }

                                        if (isPresent) {
                                            Log.i(TAG, "addAuraControllers: overriden part is left");

                                        } else {
                                            Log.i(TAG, "addAuraControllers: is present is false");

                                            MutableDictionary propertiesDic = controllerIdDic.getDictionary("properties");
                                            if (propertiesDic != null) {
                                                MutableDictionary channelsDic = propertiesDic.getDictionary("channels");
                                                // With slave addresses on channels 0 and 1, the
                                                // appended endpoint gets channel 2 and the next aid:
                                                // lastId 6 gives aid-home-7.
                                                int count = slaveAddressList.size() - 1;
                                                int channelId = count + 1;
                                                String aid = getAID(id, last_id);

                                                slaveAddressDic.setInt(aid, channelId);

                                                controllerIdDic.setDictionary("slave-addresses", slaveAddressDic);            // list of slave address

                                                MutableDictionary channelNumberDic = new MutableDictionary();

                                                channelNumberDic.setString("protocol", endpoints.get(i).getModel());
                                                channelNumberDic.setString("aid", endpoints.get(i).getId());          // add the channel aid
                                                channelNumberDic.setString("cid", endpoints.get(i).getMaster());      // add the channel cid

                                                channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

                                                propertiesDic.setDictionary("channels", channelsDic);
                                                controllerIdDic.setDictionary("properties", propertiesDic);

                                                // Keeps the controller's stored ip in step with the
                                                // incoming model on every append.
                                                propertiesDic.setString("ip", data.getIp());

                                                endpointsDic.setDictionary(aid, addAppliances(aid, keys.get(j), endpoints.get(i)));
                                            }
                                        }

                                        controllers.setDictionary(keys.get(j), controllerIdDic);

                                    }
                                }
                                isPresent = true;
                                break;
                            } else {
                                Log.i(TAG, "addAuraControllers: its not atpv1");
                            }

                        } else {
                            Log.i(TAG, "addAuraControllers: controller_data is null");
                            // A key whose value is not a dictionary triggers an immediate new
                            // controller and save, and the scan goes on.
                            createAtpController(documents, data, endpoints, floorPlan, extra, completionHandler);
                        }
                    }

                    if (!isPresent) {
                        // No ATPv1 controller was processed, so a fresh one is created and saved.
                        createAtpController(documents, data, endpoints, floorPlan, extra, completionHandler);

                    } else {
                        //----- updating all value in db -----
                        documents.setDictionary("controllers", controllers);
                        documents.setDictionary("endpoints", endpointsDic);

                        if (extra.equals("new_addition")) {
                            Log.i(TAG, "createAtpController: new addition");
                            String json = new Gson().toJson(floorPlan);
                            MutableDictionary mutableDictionary1 = new MutableDictionary();
                            mutableDictionary1.setJSON(json);
                            documents.setDictionary("floorplan", mutableDictionary1);

                        } else {
                            Log.i(TAG, "createAtpController: save type");
                        }
                        documents.setInt("lastId", last_id);
                        saveDoc(documents, completionHandler, true);
                    }

                }
            } catch (Exception e) {
                // Exceptions, for example from a missing endpoints dictionary, are printed only.
                e.printStackTrace();
            }
        } else {
            completionHandler.onError("Database not found");
        }

    }


    /**
     * Gives each endpoint a new aid from the lastId counter and a channel on controller cid, in
     * order from channel 0: the aid goes into the controller's slave addresses, the channel into
     * its properties with the ip, and the appliance into endpointsDic.
     */
    private void addChannels(String cid, MutableDictionary cidDic, String ip, ArrayList<ATPv1EndpointsModel> endpoints, MutableDictionary endpointsDic) throws JSONException {
        //------ controllers -> slave address ---------//
        MutableDictionary slaveAddressDic = new MutableDictionary();
        MutableDictionary propertiesDic = new MutableDictionary();
        MutableDictionary channelsDic = new MutableDictionary();

        // Starts below zero so the first increment gives channel 0; the new controller's channels
        // run 0, 1, 2 and so on in endpoint order.
        int channelId = -1;        // no of devices slave address in  current controller

        for (int j = 0; j < endpoints.size(); j++) {

            Log.i(TAG, "addTuyaControllers: i loop " + j);
            channelId = channelId + 1;
            // Each call advances last_id. With last_id 4 after getCID, three endpoints get
            // aid-home-5, aid-home-6 and aid-home-7.
            String aid = getAID(id, last_id);

            slaveAddressDic.setInt(aid, channelId);        // list of slave address

            // Setting the same dictionaries again on each pass changes nothing. With an empty
            // endpoint list, no slave-addresses, properties or endpoint entries are created.
            cidDic.setDictionary("slave-addresses", slaveAddressDic);

            MutableDictionary channelNumberDic = new MutableDictionary();

            channelNumberDic.setString("protocol", endpoints.get(j).getModel());
            channelNumberDic.setString("aid", endpoints.get(j).getId());     // add the channel aid
            channelNumberDic.setString("cid", endpoints.get(j).getMaster()); // add the channel cid

            channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

            propertiesDic.setDictionary("channels", channelsDic);
            cidDic.setDictionary("properties", propertiesDic);

            propertiesDic.setString("ip", ip);

            // Endpoint entries are keyed by the new aid and name cid as master; deleteController
            // and deleteEndpoints follow master back to the controller.
            endpointsDic.setDictionary(aid, addAppliances(aid, cid, endpoints.get(j)));

        }
    }

    /**
     * Builds a new ATPv1 controller for the given endpoints, adds it to the document's controllers
     * and saves with upload. Unlike createAtp2Controller, it needs a non-null endpoint list,
     * because addChannels is called unconditionally.
     */
    public void createAtpController(MutableDocument documents, ATPv1ControllerModel data, ArrayList<ATPv1EndpointsModel> endpoints, FloorPlan floorPlan, String extra, CompletionHandler completionHandler) throws JSONException {
        MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
        MutableDictionary controllers = controllersDic.toMutable();
        Date dateNow = new Date();
        long timeNow = dateNow.getTime();
        last_id = documents.getInt("lastId");
        String cid = getCID(id, last_id);
        // The ATPv1 dictionary holds only id, class, model, manufacturer and protocol; the ip is
        // stored under properties by addChannels.
        MutableDictionary cidDic = craeteAuraControllers(cid);    //controller dictionary

        MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
        // Reads data's ip, so data must be non-null here.
        addChannels(cid, cidDic, data.getIp(), endpoints, endpointsDic);
        controllers.setDictionary(cid, cidDic);

        documents.setDictionary("controllers", controllers);
        documents.setDictionary("endpoints", endpointsDic);
        documents.setInt("lastId", last_id);

        String json = new Gson().toJson(floorPlan);
        Log.i(TAG, "createAtpController: json " + json);
        if (extra.equals("new_addition")) {
            Log.i(TAG, "createAtpController: new addition");

            MutableDictionary mutableDictionary = new MutableDictionary();
            mutableDictionary.setJSON(json);
            documents.setDictionary("floorplan", mutableDictionary);

        } else {
            Log.i(TAG, "createAtpController: save type");
        }
        saveDoc(documents, completionHandler, true);

    }


    /**
     * Always creates a new controller for the tuya family rather than merging into an existing
     * one. Each endpoint gets its own channel from 0 upward, with ids drawn from lastId as in
     * addChannels. A missing document ends the call without a handler call.
     */
    public void addTuyaControllers(String docId, TuyaControllerModel data, ArrayList<TuyaEndpointsModel> endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        //method to add new controllers into the database
        if (database != null) {
            Log.i(TAG, "addTuyaControllers: ");
            Document document = database.getDocument(docId);
            if (document != null) {
                MutableDocument documents = document.toMutable();
                MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
                MutableDictionary controllers = controllersDic.toMutable();
                // lastId 2 with two endpoints gives cid-home-3, aid-home-4 and aid-home-5, and 5
                // is stored.
                last_id = documents.getInt("lastId");
                String cid = getCID(id, last_id);
                MutableDictionary cidDic = createTuyaControllers(cid);    //controller dictionary

                MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
                //------ controllers -> slave address ---------//
                MutableDictionary slaveAddressDic = new MutableDictionary();
                MutableDictionary propertiesDic = new MutableDictionary();
                MutableDictionary channelsDic = new MutableDictionary();
                int channelId = -1;        // no of devices slave address in  current controller

                for (int j = 0; j < endpoints.size(); j++) {

                    channelId = channelId + 1;
                    String aid = getAID(id, last_id);

                    slaveAddressDic.setInt(aid, channelId);        // list of slave address

                    cidDic.setDictionary("slave-addresses", slaveAddressDic);

                    MutableDictionary channelNumberDic = new MutableDictionary();
                    MutableArray array_automation = new MutableArray();
                    MutableArray array_capabilities = new MutableArray();

                    Gson gson = new Gson();

                    // data's tuya array is read at the endpoint's index, so it must hold at least
                    // as many entries as the endpoint list. A shorter array throws
                    // IndexOutOfBoundsException out of this method.
                    Log.i(TAG, "addTuyaControllers: " + data.getTuyaArray().size());
                    String jsonCaps = gson.toJson(data.getTuyaArray().get(j).getCapabilities());
                    String jsonSchema1 = gson.toJson(data.getTuyaArray().get(j).getTuya_caps());

                    array_capabilities.setJSON(jsonCaps);

                    array_automation.setJSON(jsonSchema1);

                    // Every channel repeats the controller-level id, local key and name from data;
                    // only the capability arrays differ between channels.
                    channelNumberDic.setString("tuya_id", data.getTuyaId());
                    channelNumberDic.setString("tuya_local_key", data.getTuyaLocalKey());
                    channelNumberDic.setString("tuya_name", data.getTuyaName());
                    channelNumberDic.setArray("tuya_cap", array_automation);
                    channelNumberDic.setArray("capabilities", array_capabilities);

                    channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

                    propertiesDic.setDictionary("channels", channelsDic);
                    cidDic.setDictionary("properties", propertiesDic);


                    // Endpoint entries use addTuyaAppliances, so each endpoint model must carry
                    // properties.
                    endpointsDic.setDictionary(aid, addTuyaAppliances(aid, cid, endpoints.get(j)));

                }
                controllers.setDictionary(cid, cidDic);
                documents.setDictionary("controllers", controllers);
                documents.setDictionary("endpoints", endpointsDic);
                documents.setInt("lastId", last_id);
                // Saved with upload; floorPlan is not applied on this path.
                saveDoc(documents, completionHandler, true);

            }
        } else {
            completionHandler.onError("Database not found");
        }

    }


    /**
     * Adds one camera endpoint. With no controllers in the document it creates a CCTV controller;
     * otherwise createCCTVEndpoints looks for an existing CCTV controller to append to. A missing
     * document calls no handler method.
     */
    public void addCCTVControllers(String docId, String data, EndpointsModel endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        //method to add new controllers into the database
        if (database != null) {
            Log.i(TAG, "addCCTVControllers: ");
            Document document = database.getDocument(docId);
            if (document != null) {
                MutableDocument documents = document.toMutable();
                MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
                List<String> keys = controllersDic.getKeys();
                // A controller of any other protocol also makes the list non-empty, so the second
                // path must handle documents holding only other families.
                if (keys.size() == 0) {
                    Log.i(TAG, "addCCTVControllers: new addition ");
                    createNewCCTVController(documents, data, endpoints, floorPlan, completionHandler);

                } else {
                    Log.i(TAG, "addCCTVControllers: key > 0  size is " + keys.size());
                    createCCTVEndpoints(keys, documents, data, endpoints, floorPlan, completionHandler);

                }
            }
        } else {
            completionHandler.onError("Database not found");
        }

    }

    /**
     * Creates a CCTV controller holding the one endpoint on channel 0, with data stored as that
     * channel's url, and saves with upload.
     */
    private void createNewCCTVController(MutableDocument documents, String data, EndpointsModel endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        Log.i(TAG, "addCCTVControllers: new " );
        MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
        MutableDictionary controllers = controllersDic.toMutable();
        last_id = documents.getInt("lastId");
        // cid and aid take two consecutive counter values: lastId 2 gives cid-home-3 and
        // aid-home-4, and 4 is saved.
        String cid = getCID(id, last_id);
        MutableDictionary cidDic = createCCTVControllers(cid);    //controller dictionary

        MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
        //------ controllers -> slave address ---------//
        MutableDictionary slaveAddressDic = new MutableDictionary();
        MutableDictionary propertiesDic = new MutableDictionary();
        MutableDictionary channelsDic = new MutableDictionary();
        int channelId = 0;        // no of devices slave address in  current controller

        String aid = getAID(id, last_id);

        slaveAddressDic.setInt(aid, channelId);        // list of slave address

        cidDic.setDictionary("slave-addresses", slaveAddressDic);

        MutableDictionary channelNumberDic = new MutableDictionary();

        // The channel keeps only the url; the endpoint entry gets its own url from the endpoint
        // model.
        channelNumberDic.setString("url", data);

        channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

        propertiesDic.setDictionary("channels", channelsDic);
        cidDic.setDictionary("properties", propertiesDic);

        endpointsDic.setDictionary(aid, addCCTVAppliances(aid, cid, endpoints));


        controllers.setDictionary(cid, cidDic);
        documents.setDictionary("controllers", controllers);
        documents.setDictionary("endpoints", endpointsDic);
        documents.setInt("lastId", last_id);
        saveDoc(documents, completionHandler, true);
    }


    /**
     * Appends the endpoint to the first controller whose protocol is CCTV, ignoring case. If none
     * is found, createNewCCTVController makes one.
     */
    private void createCCTVEndpoints(List<String> keys, MutableDocument document, String data, EndpointsModel endpoints, FloorPlan floorPlan,
                                     CompletionHandler completionHandler) throws JSONException {
        boolean keyMatch = false;

        Log.i(TAG, "createCCTVEndpoints: document "+ document);
        MutableDictionary controllerDic = document.getDictionary("controllers");
        MutableDictionary controllers = controllerDic.toMutable();
        last_id = document.getInt("lastId");

        MutableDictionary endpointsDict = document.getDictionary("endpoints").toMutable();


        for (int i = 0; i < keys.size(); i++) {
            Log.i(TAG, "createCCTVEndpoints: i is "+ i);
            Log.i(TAG, "createCCTVEndpoints: d is " + controllers.getDictionary(keys.get(i)));
            // The key is taken from the copy's key list at the same index as keys, which came from
            // the original dictionary.
            String cid_key = controllers.getKeys().get(i);
            Log.i(TAG, "createCCTVEndpoints: cid "+ cid_key);
            MutableDictionary doc = controllers.getDictionary(cid_key);

            Log.i(TAG, "createCCTVEndpoints: doc "+ doc);

            if (doc != null) {
                String protocol = doc.getString("protocol");
                Log.i(TAG, "createCCTVEndpoints: protocol "+ protocol);
                if (protocol != null && protocol.equalsIgnoreCase("CCTV")) {
                    Log.i(TAG, "createCCTVEndpoints: is CCTV");
                    keyMatch = true;

                    // The aid is drawn once per matching controller, before the slave-address
                    // loop, so every write in that loop uses this one aid.
                    String aid = getAID(id, last_id);
                    MutableDictionary slave_addresses = doc.getDictionary("slave-addresses");
                    Log.i(TAG, "createCCTVEndpoints: slave "+ slave_addresses);
                    if (slave_addresses != null) {
                        List<String> slaveAddressesKeys = slave_addresses.getKeys();
                        for (int j = 0; j < slaveAddressesKeys.size(); j++) {
                            Log.i(TAG, "addAuraControllers: " + slave_addresses.getInt(slaveAddressesKeys.get(j)));
                            // The new channel number is the count of slave-address keys. For
                            // example, cameras on channels 0 and 1 put the new one on channel 2.
                            int channel = slaveAddressesKeys.size() - 1;
                            int channelId = channel + 1;

                            Log.i(TAG, "createCCTVEndpoints: new id " + channelId);
                            Log.i(TAG, "createCCTVEndpoints: aid " + aid);

                            slave_addresses.setInt(aid, channelId);
                            doc.setDictionary("slave-addresses", slave_addresses);

                            MutableDictionary propertiesDic = doc.getDictionary("properties");
                            Log.i(TAG, "createCCTVEndpoints: prop  "+ propertiesDic);
                            if (propertiesDic != null) {
                                Log.i(TAG, "createCCTVEndpoints: prop "+ propertiesDic);

                                MutableDictionary channelDic = propertiesDic.getDictionary("channels");
                                MutableDictionary channelNumberDic = new MutableDictionary();
                                // The url from data goes on the new channel; properties.channels
                                // must already exist on the controller.
                                channelNumberDic.setString("url", data);
                                channelDic.setDictionary(String.valueOf(channelId), channelNumberDic);

                                propertiesDic.setDictionary("channels", channelDic);
                                doc.setDictionary("properties", propertiesDic);

                                endpointsDict.setDictionary(aid, addCCTVAppliances(aid, cid_key, endpoints));


                                controllers.setDictionary(cid_key, doc);
                            }
                        }
                        // Ends the scan after the first CCTV controller that has slave addresses,
                        // leaving keyMatch true.
                        break;
                    }
                }else{
                    // A controller of another protocol clears the flag, so only a CCTV controller
                    // reached later can set it again.
                    keyMatch = false;
                }
            } else {
                Log.i(TAG, "createCCTVEndpoints: doc is null--- craete new");
                // A key whose value is not a dictionary creates and saves a new controller at
                // once, inside the loop.
                createNewCCTVController(document,data,endpoints,floorPlan,completionHandler);
            }
        }
        if (!keyMatch) {
            Log.i(TAG, "createCCTVEndpoints: add new --- protocol not matched");
            createNewCCTVController(document,data,endpoints,floorPlan,completionHandler);
        }else {
            Log.i(TAG, "createCCTVEndpoints: cctv exists ");

            // Writes the updated controller copy, the endpoints and the advanced counter, then
            // saves with upload.
            document.setDictionary("controllers", controllers);
            document.setDictionary("endpoints", endpointsDict);
            document.setInt("lastId", last_id);
            saveDoc(document, completionHandler, true);


        }
    }

    /**
     * VDB version of addCCTVControllers: a document with no controllers gets a new VDB controller;
     * otherwise createVDBEndpoints looks for an existing one. A missing document calls no handler
     * method.
     */
    public void addVDBControllers(String docId, String data, VDBModel endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        //method to add new controllers into the database
        if (database != null) {
            Log.i(TAG, "addVDBControllers: ");
            Document document = database.getDocument(docId);
            if (document != null) {
                MutableDocument documents = document.toMutable();
                MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
                List<String> keys = controllersDic.getKeys();
                if (keys.size() == 0) {
                    Log.i(TAG, "addVDBControllers: new addition ");
                    createNewVDBController(documents, data, endpoints, floorPlan, completionHandler);

                } else {
                    Log.i(TAG, "addVDBControllers: key > 0  size is " + keys.size());
                    createVDBEndpoints(keys, documents, data, endpoints, floorPlan, completionHandler);

                }
            }
        } else {
            completionHandler.onError("Database not found");
        }

    }

    /**
     * Creates a VDB controller with the single endpoint on channel 0 and data as that channel's
     * extension. As with cameras, lastId 2 gives cid-home-3 and aid-home-4.
     */
    private void createNewVDBController(MutableDocument documents, String data, VDBModel endpoints, FloorPlan floorPlan, CompletionHandler completionHandler) throws JSONException {
        Log.i(TAG, "createNewVDBController: new " );
        MutableDictionary controllersDic = documents.getDictionary("controllers");    //--- getting values for controller section--
        MutableDictionary controllers = controllersDic.toMutable();
        last_id = documents.getInt("lastId");
        String cid = getCID(id, last_id);
        MutableDictionary cidDic = createVDBControllers(cid);    //controller dictionary

        MutableDictionary endpointsDic = documents.getDictionary("endpoints").toMutable();   //--- getting values for endpoints section--
        //------ controllers -> slave address ---------//
        MutableDictionary slaveAddressDic = new MutableDictionary();
        MutableDictionary propertiesDic = new MutableDictionary();
        MutableDictionary channelsDic = new MutableDictionary();
        int channelId = 0;        // no of devices slave address in  current controller

        String aid = getAID(id, last_id);

        slaveAddressDic.setInt(aid, channelId);        // list of slave address

        cidDic.setDictionary("slave-addresses", slaveAddressDic);

        MutableDictionary channelNumberDic = new MutableDictionary();

        // The channel keeps the caller's extension string; the endpoint entry stores the model's
        // own extension under properties.events.
        channelNumberDic.setString("extension", data);

        channelsDic.setDictionary(String.valueOf(channelId), channelNumberDic);

        propertiesDic.setDictionary("channels", channelsDic);
        cidDic.setDictionary("properties", propertiesDic);

        endpointsDic.setDictionary(aid, addVDbAppliances(aid, cid, endpoints));


        controllers.setDictionary(cid, cidDic);
        documents.setDictionary("controllers", controllers);
        documents.setDictionary("endpoints", endpointsDic);
        documents.setInt("lastId", last_id);
        saveDoc(documents, completionHandler, true);
    }


    /**
     * Appends the endpoint to the first controller whose protocol is VDB, ignoring case, on
     * channel number equal to its slave-address count. If none matches, a new VDB controller is
     * created and saved.
     */
    private void createVDBEndpoints(List<String> keys, MutableDocument document, String data, VDBModel endpoints, FloorPlan floorPlan,
                                    CompletionHandler completionHandler) throws JSONException {
        boolean keyMatch = false;

        Log.i(TAG, "createVDBEndpoints: document "+ document);
        MutableDictionary controllerDic = document.getDictionary("controllers");
        MutableDictionary controllers = controllerDic.toMutable();
        last_id = document.getInt("lastId");

        MutableDictionary endpointsDict = document.getDictionary("endpoints").toMutable();


        for (int i = 0; i < keys.size(); i++) {
            Log.i(TAG, "createVDBEndpoints: i is "+ i);
            Log.i(TAG, "createVDBEndpoints: d is " + controllers.getDictionary(keys.get(i)));
            String cid_key = controllers.getKeys().get(i);
            Log.i(TAG, "createVDBEndpoints: cid "+ cid_key);
            MutableDictionary doc = controllers.getDictionary(cid_key);

            Log.i(TAG, "createVDBEndpoints: doc "+ doc);

            if (doc != null) {
                String protocol = doc.getString("protocol");
                Log.i(TAG, "createVDBEndpoints: protocol "+ protocol);
                if (protocol != null && protocol.equalsIgnoreCase("VDB")) {
                    Log.i(TAG, "createVDBEndpoints: is CCTV");
                    keyMatch = true;

                    // One aid is drawn for the matching controller before its slave addresses are
                    // walked.
                    String aid = getAID(id, last_id);
                    MutableDictionary slave_addresses = doc.getDictionary("slave-addresses");
                    Log.i(TAG, "createVDBEndpoints: slave "+ slave_addresses);
                    if (slave_addresses != null) {
                        List<String> slaveAddressesKeys = slave_addresses.getKeys();
                        for (int j = 0; j < slaveAddressesKeys.size(); j++) {
                            Log.i(TAG, "createVDBEndpoints: " + slave_addresses.getInt(slaveAddressesKeys.get(j)));
                            // With slave addresses on channels 0 and 1, the new endpoint lands on
                            // channel 2.
                            int channel = slaveAddressesKeys.size() - 1;
                            int channelId = channel + 1;

                            Log.i(TAG, "createVDBEndpoints: new id " + channelId);
                            Log.i(TAG, "createVDBEndpoints: aid " + aid);

                            slave_addresses.setInt(aid, channelId);
                            doc.setDictionary("slave-addresses", slave_addresses);

                            MutableDictionary propertiesDic = doc.getDictionary("properties");
                            Log.i(TAG, "createVDBEndpoints: prop  "+ propertiesDic);
                            if (propertiesDic != null) {
                                Log.i(TAG, "createVDBEndpoints: prop "+ propertiesDic);

                                MutableDictionary channelDic = propertiesDic.getDictionary("channels");
                                MutableDictionary channelNumberDic = new MutableDictionary();
                                channelNumberDic.setString("extension", data);
                                channelDic.setDictionary(String.valueOf(channelId), channelNumberDic);

                                propertiesDic.setDictionary("channels", channelDic);
                                doc.setDictionary("properties", propertiesDic);

                                endpointsDict.setDictionary(aid, addVDbAppliances(aid, cid_key, endpoints));


                                controllers.setDictionary(cid_key, doc);
                            }
                        }
                        break;
                    }
                }else{
                    keyMatch = false;
                }
            } else {
                Log.i(TAG, "createCCTVEndpoints: doc is null--- craete new");
                // A key whose value is not a dictionary creates and saves a new VDB controller
                // immediately.
                createNewVDBController(document,data,endpoints,floorPlan,completionHandler);
            }
        }
        if (!keyMatch) {
            Log.i(TAG, "createCCTVEndpoints: add new --- protocol not matched");
            createNewVDBController(document,data,endpoints,floorPlan,completionHandler);
        }else {
            Log.i(TAG, "createCCTVEndpoints: cctv exists ");

            document.setDictionary("controllers", controllers);
            document.setDictionary("endpoints", endpointsDict);
            document.setInt("lastId", last_id);
            saveDoc(document, completionHandler, true);


        }
    }

    /**
     * Function to update floor plan data in database
     *
     * @param documents
     * @param floorPlanModel
     * @param completionHandler
     */
    public MutableDictionary updateFloorPlan(MutableDocument documents, FloorPlan floorPlanModel, CompletionHandler completionHandler) {

        // Merges floors and rooms from floorPlanModel into the document's floorplan and saves with
        // upload. It returns the updated floorplan dictionary, or null when the floor already
        // exists and no room was added. floorplan and its floor dictionary must exist.
        MutableDictionary floorplanDic = documents.getDictionary("floorplan");
        MutableDictionary floorplan = floorplanDic.toMutable();
        MutableDictionary floorDic = floorplan.getDictionary("floor");
        MutableDictionary floor = floorDic.toMutable();

        // only the first floor entry (and its first room) is handled
        for (String key : floorPlanModel.getFloor().keySet()) {
            Log.i(TAG, "updateFloorPlan: floor has next ");

            String floorId = key;
            // A floor id not yet stored is copied whole from the model, rooms included, through
            // Gson JSON; the document is then saved and the floorplan returned.
            if (floor.contains(floorId)) {
                Log.i(TAG, "updateFloorPlan: floor matches");

                MutableDictionary floorMutDic = floor.getDictionary(floorId);
                MutableDictionary floorMut = floorMutDic.toMutable();

                for (String s : floorPlanModel.getFloor().get(floorId).getRooms().keySet()) {
                    Log.i(TAG, "updateFloorPlan: room has next");

                    String roomId = s;

                    // The room id is checked against the floor dictionary's own keys, which in the
                    // skeleton are name and rooms. A hit returns null without saving.
                    if (floorMut.contains(roomId)) {
                        Log.i(TAG, "updateFloorPlan: room key matches ");
                        return null;
                    } else {
                        Log.i(TAG, "updateFloorPlan: room key different");

                        // The new room is added under rooms, so an existing floor must already
                        // have a rooms dictionary or this line throws.
                        MutableDictionary rooms = floorMut.getDictionary("rooms");
                        MutableDictionary roomsMuta = rooms.toMutable();
                        MutableDictionary room = new MutableDictionary();
                        Gson gson = new Gson();
                        String jsonCaps = gson.toJson(floorPlanModel.getFloor().get(floorId).getRooms().get(roomId));
                        room.setJSON(jsonCaps);
                        roomsMuta.setDictionary(roomId, room);
                        floorMut.setDictionary("rooms", roomsMuta);
                        floor.setDictionary(floorId, floorMut);

                        floorplan.setDictionary("floor", floor);
                        documents.setDictionary("floorplan", floorplan);
                        saveDoc(documents, completionHandler, true);
                        return floorplan;
                    }
                }
                // A floor present in both places whose model lists no rooms returns null without
                // saving.
                Log.i(TAG, "updateFloorPlan: room iterator is null");
                return null;
            } else {
                Log.i(TAG, "updateFloorPlan: floor iterator key is null");

                // The stored floor is built from the model's JSON form, so its key names follow
                // the model's field names.
                MutableDictionary mutableDictionary5 = new MutableDictionary();

                Gson gson = new Gson();
                String jsonCaps = gson.toJson(floorPlanModel.getFloor().get(floorId));
                mutableDictionary5.setJSON(jsonCaps);

                MutableDictionary floorMut = mutableDictionary5.toMutable();

                floor.setDictionary(floorId, floorMut);
                floorplan.setDictionary("floor", floor);
                documents.setDictionary("floorplan", floorplan);
                saveDoc(documents, completionHandler, true);
                return floorplan;
            }

        }
        // An empty floor map returns the floorplan unchanged; nothing is saved and the handler is
        // not called.
        Log.i(TAG, "updateFloorPlan: floor key is null");
        return floorplan;
    }

    /**
     * Function to add appliance to database
     *
     * @param endpointId
     * @param cid
     * @param appliance
     */
    public MutableDictionary addAppliances(String endpointId, String cid, ATPv1EndpointsModel appliance) throws JSONException {
        // Builds the entry stored under endpoints[endpointId]. It copies descriptive fields from
        // the model, sets master to cid so deletes can find the controller, writes fixed owner and
        // permissions values, stores capabilities as an array, and adds properties when the model
        // has them.
        Log.i(TAG, "addAppliances: 1");
        MutableDictionary appliances = new MutableDictionary();

        appliances.setString("id", endpointId);
        appliances.setString("class", "endpoints");
        appliances.setString("name", appliance.getName());
        appliances.setString("floor", appliance.getFloor());
        appliances.setString("roomname", appliance.getRoomname());
        appliances.setString("manufacturer", appliance.getManufacturer());
        appliances.setString("model", appliance.getModel());
        appliances.setString("type", appliance.getType());
        appliances.setString("owner", "abc");
        appliances.setString("master", cid);
        appliances.setInt("permissions", 0);

        //------------ capabilities section----------//
        MutableArray array_capabilities = new MutableArray();
        Gson gson = new Gson();

        // Capabilities are copied by serialising the model's list with Gson and loading the text
        // with setJSON, so the model's JSON field names become the stored keys.
        String jsonCaps = gson.toJson(appliance.getCapabilities());
        array_capabilities.setJSON(jsonCaps);

        //-------------Properties Section---------//
        MutableDictionary propertiesDict = new MutableDictionary();
        // Without properties in the model, an empty properties dictionary is stored rather than no
        // key.
        if (appliance.getProperties() != null) {
            String jsonProps = gson.toJson(appliance.getProperties());
            propertiesDict.setJSON(jsonProps);
        }

        appliances.setDictionary("properties", propertiesDict);
        appliances.setArray("capabilities", array_capabilities);

        return appliances;

    }

    /**
     * Same endpoint fields as addAppliances. Properties hold an events dictionary with dpID,
     * copied from the model through JSON, and deviceID.
     */
    public MutableDictionary addTuyaAppliances(String endpointId, String cid, TuyaEndpointsModel appliance) throws JSONException {
        Log.i(TAG, "addAppliances: 1");
        MutableDictionary appliances = new MutableDictionary();

        appliances.setString("id", endpointId);
        appliances.setString("class", "endpoints");
        appliances.setString("name", appliance.getName());
        appliances.setString("floor", appliance.getFloor());
        appliances.setString("roomname", appliance.getRoomname());
        appliances.setString("manufacturer", appliance.getManufacturer());
        appliances.setString("model", appliance.getModel());
        appliances.setString("type", appliance.getType());
        appliances.setString("owner", "abc");
        appliances.setString("master", cid);
        appliances.setInt("permissions", 0);

        //------------ capabilities section----------//
        MutableArray array_capabilities = new MutableArray();

        Gson gson = new Gson();
        String jsonCaps = gson.toJson(appliance.getCapabilities());
        array_capabilities.setJSON(jsonCaps);

        //-------------Properties Section---------//
        MutableDictionary propertiesDict = new MutableDictionary();
        MutableDictionary events = new MutableDictionary();
        MutableDictionary dictionary = new MutableDictionary();

        // getProperties must be non-null here; unlike addAppliances there is no empty fallback.
        String jsonProps = gson.toJson(appliance.getProperties().getDpID());
        dictionary.setJSON(jsonProps);
        events.setDictionary("dpID", dictionary);

        events.setString("deviceID", appliance.getProperties().getDeviceID());
        propertiesDict.setDictionary("events", events);
        appliances.setDictionary("properties", propertiesDict);
        appliances.setArray("capabilities", array_capabilities);

        return appliances;

    }

    /**
     * The protocol value tuya tags this controller. The ATPv1, CCTV and VDB scans each match on
     * their own protocol value and pass over it.
     */
    public MutableDictionary createTuyaControllers(String cid) {
        MutableDictionary cidDic = new MutableDictionary();

        cidDic.setString("id", cid);
        cidDic.setString("class", "controller");
        cidDic.setString("model", "System Tuya Controller");
        cidDic.setString("manufacturer", "tuya");
        cidDic.setString("protocol", "tuya");
        return cidDic;
    }


    /**
     * Camera endpoint entry with the usual endpoint fields plus properties.events.url, taken from
     * the endpoint model and kept apart from the channel url set from data.
     */
    public MutableDictionary addCCTVAppliances(String endpointId, String cid, EndpointsModel appliance) throws JSONException {
        Log.i(TAG, "addAppliances: 1");
        MutableDictionary appliances = new MutableDictionary();

        appliances.setString("id", endpointId);
        appliances.setString("class", "endpoints");
        appliances.setString("name", appliance.getName());
        appliances.setString("floor", appliance.getFloor());
        appliances.setString("roomname", appliance.getRoomname());
        appliances.setString("manufacturer", appliance.getManufacturer());
        appliances.setString("model", appliance.getModel());
        appliances.setString("type", appliance.getType());
        appliances.setString("owner", "abc");
        appliances.setString("master", cid);
        appliances.setInt("permissions", 0);

        //------------ capabilities section----------//
        MutableArray array_capabilities = new MutableArray();

        Gson gson = new Gson();
        String jsonCaps = gson.toJson(appliance.getCapabilities());
        array_capabilities.setJSON(jsonCaps);

        //-------------Properties Section---------//
        MutableDictionary propertiesDict = new MutableDictionary();
        MutableDictionary events = new MutableDictionary();

        // The url comes from the endpoint model, not from the data string used for the channel.
        events.setString("url", appliance.getUrl());

        propertiesDict.setDictionary("events", events);

        appliances.setDictionary("properties", propertiesDict);
        appliances.setArray("capabilities", array_capabilities);

        return appliances;

    }

    /**
     * VDB endpoint entry with the usual endpoint fields plus properties.events.extension, taken
     * from the VDBModel rather than from the caller's data string.
     */
    public MutableDictionary addVDbAppliances(String endpointId, String cid, VDBModel appliance) throws JSONException {
        Log.i(TAG, "addAppliances: 1");
        MutableDictionary appliances = new MutableDictionary();

        appliances.setString("id", endpointId);
        appliances.setString("class", "endpoints");
        appliances.setString("name", appliance.getName());
        appliances.setString("floor", appliance.getFloor());
        appliances.setString("roomname", appliance.getRoomname());
        appliances.setString("manufacturer", appliance.getManufacturer());
        appliances.setString("model", appliance.getModel());
        appliances.setString("type", appliance.getType());
        appliances.setString("owner", "abc");
        appliances.setString("master", cid);
        appliances.setInt("permissions", 0);

        //------------ capabilities section----------//
        MutableArray array_capabilities = new MutableArray();

        Gson gson = new Gson();
        String jsonCaps = gson.toJson(appliance.getCapabilities());
        array_capabilities.setJSON(jsonCaps);

        //-------------Properties Section---------//
        MutableDictionary propertiesDict = new MutableDictionary();
        MutableDictionary events = new MutableDictionary();
        // The extension comes from the model; the channel's extension comes from data.
        events.setString("extension", appliance.getExtension());

        propertiesDict.setDictionary("events", events);

        appliances.setDictionary("properties", propertiesDict);
        appliances.setArray("capabilities", array_capabilities);

        return appliances;

    }

    /**
     * protocol CCTV is the value createCCTVEndpoints searches for when appending cameras.
     */
    public MutableDictionary createCCTVControllers(String cid) {
        MutableDictionary cidDic = new MutableDictionary();

        cidDic.setString("id", cid);
        cidDic.setString("class", "controller");
        cidDic.setString("model", "System RTSP Controller");
        cidDic.setString("manufacturer", "Hikvision");
        cidDic.setString("protocol", "CCTV");
        return cidDic;
    }

    /**
     * protocol VDB is the value createVDBEndpoints searches for when appending endpoints.
     */
    public MutableDictionary createVDBControllers(String cid) {
        MutableDictionary cidDic = new MutableDictionary();

        cidDic.setString("id", cid);
        cidDic.setString("class", "controller");
        cidDic.setString("model", "System RTSP Controller");
        cidDic.setString("manufacturer", "One Touch");
        cidDic.setString("protocol", "VDB");
        return cidDic;
    }

    /**
     * Function to create the dictionary of an ATPv1 controller
     *
     * @param cid controller ID
     */
    public MutableDictionary craeteAuraControllers(String cid) {
        // protocol ATPv1 is the value both addAuraControllers and addAuraATPv2Controllers search
        // for.
        MutableDictionary cidDic = new MutableDictionary();

        cidDic.setString("id", cid);
        cidDic.setString("class", "controller");
        cidDic.setString("model", "Aura Controller");
        cidDic.setString("manufacturer", "AuraSmart");
        cidDic.setString("protocol", "ATPv1");
        return cidDic;

    }


    /**
     * protocol ATPv2 is matched by neither ATPv1 scan, so each ATPv2 addition made while no ATPv1
     * controller exists creates another ATPv2 controller.
     */
    public MutableDictionary craeteAuraATPv2Controllers(String cid, ATPv2ControllerModel data) {
        MutableDictionary cidDic = new MutableDictionary();

        cidDic.setString("id", cid);
        cidDic.setString("class", "controller");
        cidDic.setString("model", "System AtpV2 Controller");
        cidDic.setString("manufacturer", "atpv2");
        cidDic.setString("protocol", "ATPv2");
        cidDic.setString("ip", data.getIp());
        cidDic.setString("emacid", data.getEmacid());
        cidDic.setString("wmacid", data.getWmacid());
        cidDic.setString("macid", data.getMacid());
        return cidDic;

    }

    /**
     * Function to get the next aid in aid-id-number format, advancing last_id
     *
     * @param id
     * @param lastId
     * @return
     */
    private String getAID(String id, int lastId) {
        // The field is overwritten with lastId before the increment, so callers pass the current
        // last_id to chain ids: getAID("home", 6) sets last_id to 7 and returns aid-home-7, and
        // the next getAID(id, last_id) returns aid-home-8.
        last_id = lastId;
        last_id = last_id + 1;
        return "aid-" + id + "-" + last_id;
    }

    /**
     * Function to get the next cid in cid-id-number format, advancing last_id
     *
     * @param id
     * @param lastId
     * @return
     */
    private String getCID(String id, int lastId) {
        // Shares last_id with getAID, so a controller and its endpoints are numbered from one
        // sequence: getCID("home", 2) returns cid-home-3 and leaves last_id at 3.
        last_id = lastId;
        last_id = last_id + 1;
        return "cid-" + id + "-" + last_id;
    }

    private String getSID(String id, int lastId) {
        // Scene ids use sceneLastId and leave last_id alone. The first argument here is the
        // document's location, so lastId 4 in location home gives sid-home-5.
        sceneLastId = lastId + 1;
        return "sid-" + id + "-" + sceneLastId;
    }

    private String getSED(String id, int lastId) {
        // Automations draw from the same scene counter as global and local scenes, so their
        // numbers interleave with sid and shd numbers.
        sceneLastId = lastId + 1;
        return "sed-" + id + "-" + sceneLastId;
    }


    private String getSHD(String id, int lastId) {
        // Schedules use the same counter: lastId 5 in location home gives shd-home-6.
        sceneLastId = lastId + 1;
        return "shd-" + id + "-" + sceneLastId;
    }

    /**
     * Returns the document as JSON text, or null when the database is not open or the id is
     * absent. The calls after saves ignore the result and only log it, while uploadAllDocuments
     * uses the text as the upload body.
     */
    public String getDoc(String docId) {
        if (database != null) {
            Document document = database.getDocument(docId);
            if (document == null) {
                Log.i(TAG, "getDoc: doc is null");
                return null;
            } else {
                Log.i(TAG, "getDoc:  " + document.toJSON());
                return document.toJSON();
            }
        } else {
            return null;
        }


    }

    /**
     * Central write path. It saves with LAST_WRITE_WINS, so a document changed elsewhere since it
     * was read is overwritten rather than rejected. result true chains uploadAllDocuments, so the
     * handler hears the outcome only after the cloud step; false reports success right after the
     * local write.
     */
    public void saveDoc(MutableDocument docs, final CompletionHandler completionHandler, Boolean result) {
        if (database != null) {
            try {
                // save returns a boolean here; false is reported as a failed save.
                Boolean saveData = database.save(docs, ConcurrencyControl.LAST_WRITE_WINS);
                Log.i(TAG, "saveDoc: " + saveData);
                if (saveData) {
                    if(result){
                        uploadAllDocuments(mContext, completionHandler);
                    }else{
                        completionHandler.onSuccess();                    }
                } else {
                    completionHandler.onError("Failed to save to database");
                }

            } catch (CouchbaseLiteException | IOException e) {
                // An IOException from uploadAllDocuments also lands here, after the local save has
                // already been committed.
                e.printStackTrace();
                completionHandler.onError("Failed to save to database");
            }
        } else {
            completionHandler.onError("Database not found");
        }
    }

    private void uploadAllDocuments(Context mContext, CompletionHandler completionHandler) throws IOException {

        // The preference file is opened through mContext, so uploads need the context set by
        // createOrOpenDB.
        sharedPreferences = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // locationId and sub come from the app's preference file, not from the fields. A missing
        // entry is joined in as the text null, giving null/appliances.
        String id = sharedPreferences.getString("locationId", null);
        String sub = sharedPreferences.getString("sub", null);
        String idAppliances = id + "/appliances";
        String idScenes = id + "/scenes";

        Log.i(TAG, "uploadAllDocuments: id is "+idAppliances+idScenes);

        try {
            UploadAppliances = false;
            // The group is entered once before the upload and left once in either callback; the
            // notify callback then reads UploadAppliances, which is set just before leave. Scenes
            // are uploaded only after appliances succeed.
            DispatcherGroup dispatcherGroupA = new DispatcherGroup();
            dispatcherGroupA.enter();
            // getDoc runs twice, once as a test and once for the body. A missing appliances
            // document skips every upload and reports success.
            if (getDoc("appliances")!=null)
            {   uploadDataToCloud(mContext, sub, idAppliances, getDoc("appliances"), id, new ResultHandler() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "onSuccess: APPLIANCES");
                        UploadAppliances = true;
                        dispatcherGroupA.leave();
                    }

                    @Override
                    public void onFailure(String response) {
                        Log.i(TAG, "onFailure:" + response);
                        UploadAppliances = false;
                        dispatcherGroupA.leave();
                    }
                });

                dispatcherGroupA.notify(() -> {
                    if (UploadAppliances){
                        Log.i(TAG, "uploadAllDocuments: true");
                        try {
                            DispatcherGroup dispatcherGroupS = new DispatcherGroup();
                            dispatcherGroupS.enter();

                            UploadScenes = false;

                            // A missing scenes document ends the chain with success once
                            // appliances are uploaded.
                            if (getDoc("scenes")!=null) {
                                uploadDataToCloud(mContext, sub, idScenes, getDoc("scenes"), id, new ResultHandler() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i(TAG, "onSuccess: scenes");
                                        UploadScenes = true;
                                        dispatcherGroupS.leave();
                                    }

                                    @Override
                                    public void onFailure(String response) {
                                        Log.i(TAG, "onFailure: ");
                                        UploadScenes = false;
                                        dispatcherGroupS.leave();
                                    }
                                });

                                // The handler gets a single result: success only when both uploads
                                // succeeded, otherwise the retry message.
                                dispatcherGroupS.notify(() -> {
                                    if (UploadScenes
                                    ) {
                                        completionHandler.onSuccess();
                                    } else {
                                        completionHandler.onError("Failed to upload data to cloud, Retry!");
                                    }
                                });
                            }else{
                                Log.i(TAG, "uploadAllDocuments: scenes db is null ");
                                completionHandler.onSuccess();
                            }
                        } catch (IOException e) {
                            // Raised when starting the scenes upload fails; it becomes the same
                            // retry error as a failed transfer.
                            Log.i(TAG, "IOException: $e");
                            completionHandler.onError("Failed to upload data to cloud, Retry!");
                            e.printStackTrace();
                        }
                    }
                    else{
                        Log.i(TAG, "uploadAllDocuments: false");
                        completionHandler.onError("Failed to upload data to cloud, Retry!");
                    }
                });

            }else{
                Log.i(TAG, "uploadAllDocuments: appliance db is empty");
                completionHandler.onSuccess();
            }
        } catch (Exception e) {
            // Failures while starting the appliances upload also become the retry error.
            completionHandler.onError("Failed to upload data to cloud, Retry!");
            e.printStackTrace();
        }


    }

    /**
     * Function to delete document from database
     *
     * @param docId
     */
    public boolean delete(String docId) {
        // Deletes the whole document with last-write-wins. It returns false when the database is
        // not open, the id is absent or Couchbase throws, and otherwise the value delete reports.
        if (database != null) {
            Document document = database.getDocument(docId);
            if (document != null) {
                try {
                    boolean value = database.delete(document, ConcurrencyControl.LAST_WRITE_WINS);
                    Log.i(TAG, "delete: " + value);
                    return value;
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes a controller and all its endpoints, given one endpoint id. masterId names an
     * endpoint entry whose master field gives the controller key. Missing pieces are only logged
     * and call no handler method.
     */
    public void deleteController(String docId, String masterId, String controllerType, CompletionHandler completionHandler) {
        if (database != null) {
            Document document = database.getDocument(docId);
            if (document != null) {
                Log.i(TAG, "deleteController: "+docId+" , "+ masterId);

                MutableDocument documents = document.toMutable();
                MutableDictionary controllerDic = documents.getDictionary("controllers");
                MutableDictionary controllers = controllerDic.toMutable();
                MutableDictionary endpointDic = documents.getDictionary("endpoints");
                MutableDictionary endpoints = endpointDic.toMutable();
                Log.i(TAG, "deleteController: endpoints "+endpoints);

                MutableDictionary endpointsData = endpoints.getDictionary(masterId);
                Log.i(TAG, "deleteController: "+endpointsData);
                if (endpointsData!=null) {
                    if(endpointsData.contains("master")) {

                        String keyMaster = endpointsData.getString("master");
                        Log.i(TAG, "deleteController: master is " + keyMaster);
                        if (keyMaster != null) {

                            Log.i(TAG, "deleteController: " + controllers.getDictionary(keyMaster));
                            MutableDictionary controllerDict = controllers.getDictionary(keyMaster);

                            if (controllerDict != null) {
                                Log.i(TAG, "deleteController: ");

                                // The controller must have slave-addresses; each aid listed there
                                // is removed from endpoints, which also covers masterId itself
                                // when it is listed.
                                MutableDictionary slaveAddresses = controllerDict.getDictionary("slave-addresses");      // list of slave address

                                // slaveAddresses is only read, never changed, so the index walk
                                // sees every aid.
                                for (int i = 0; i < slaveAddresses.count(); i++) {
                                    Log.i(TAG, "deleteController: count " + i);
                                    String aid = slaveAddresses.getKeys().get(i);
                                    Log.i(TAG, "deleteController: endpoint id " + aid);
                                    endpoints.remove(aid);
                                }

                            }

                            // The controller key is removed even when its dictionary was missing,
                            // and the save uploads.
                            controllers.remove(keyMaster);
                            documents.setDictionary("controllers", controllers);
                            documents.setDictionary("endpoints", endpoints);

                            saveDoc(documents, completionHandler, true);
                            getDoc("appliances");
                        } else {
                            // These else branches only log; the handler is not called.
                            Log.i(TAG, "deleteController: con dic null");

                        }
                    }else{
                        Log.i(TAG, "deleteController: master is null");

                    }
                } else {
                    Log.i(TAG, "deleteController: no master");

                }
            }

        } else {
            completionHandler.onError("Database not found");
        }
    }

    /**
     * Removes one endpoint, its channel and its slave address from its controller, and also
     * removes the controller when that endpoint was its only slave address. The save uploads.
     */
    public void deleteEndpoints(String docId, String endPointId, String controllerType, CompletionHandler completionHandler) {
        Log.i(TAG, "deleteEndpoints: ");
        if (database != null) {
            Document document = database.getDocument(docId);

            if (document != null) {
                Log.i(TAG, "deleteEndpoints: " + docId + " , " + endPointId);

                MutableDocument documents = document.toMutable();
                MutableDictionary controllerDic = documents.getDictionary("controllers");
                MutableDictionary controllers = controllerDic.toMutable();
                MutableDictionary endpointDic = documents.getDictionary("endpoints");
                MutableDictionary endpoints = endpointDic.toMutable();
                Log.i(TAG, "deleteEndpoints: endpoints " + endpoints);

                MutableDictionary endpointsData = endpoints.getDictionary(endPointId);
                Log.i(TAG, "deleteEndpoints: " + endpointsData);
                if (endpointsData != null) {
                    if (endpointsData.contains("master")) {
                        String keyMaster = endpointsData.getString("master");
                        Log.i(TAG, "deleteEndpoints: master is " + keyMaster);
                        if (keyMaster != null) {

                            Log.i(TAG, "deleteEndpoints: " + controllers.getDictionary(keyMaster));
                            MutableDictionary controllerDict = controllers.getDictionary(keyMaster);

                            if (controllerDict != null) {
                                Log.i(TAG, "deleteEndpoints: ");


                                MutableDictionary slaveAddresses = controllerDict.getDictionary("slave-addresses");        // list of slave address
                                // properties.channels must exist on the controller, or this line
                                // throws.
                                MutableDictionary channelsDic = controllerDict.getDictionary("properties").getDictionary("channels");      // list of channels

                                if (slaveAddresses != null) {
                                    if (slaveAddresses.count() > 0) {
                                        if (slaveAddresses.count() == 1) {

                                            endpoints.remove(endPointId);
                                            // The slave address is read before it is removed
                                            // because its value names the channel. With
                                            // slave-addresses {aid-home-4: 0, aid-home-5: 1},
                                            // deleting aid-home-5 removes channels["1"] and then
                                            // the address.
                                            channelsDic.remove(String.valueOf(slaveAddresses.getInt(endPointId)));
                                            slaveAddresses.remove(endPointId);
                                            // With one slave address left, the controller goes as
                                            // well.
                                            controllers.remove(keyMaster);
                                        } else {
                                            endpoints.remove(endPointId);
                                            channelsDic.remove(String.valueOf(slaveAddresses.getInt(endPointId)));
                                            slaveAddresses.remove(endPointId);
                                        }
                                    }
                                }

                            }

                            documents.setDictionary("controllers", controllers);
                            documents.setDictionary("endpoints", endpoints);

                            saveDoc(documents, completionHandler, true);
                            getDoc("appliances");
                        } else {
                            Log.i(TAG, "deleteEndpoints: con dic null");

                        }
                    } else {
                        Log.i(TAG, "deleteEndpoints: master is null");

                    }
                } else {
                    Log.i(TAG, "deleteEndpoints: no master");

                }
            }else{
                // A missing document is reported here, unlike in deleteController.
                completionHandler.onError("Document not found");
            }

        } else {
            completionHandler.onError("Database not found");
        }
    }

    /**
     * Drops endpoints[endPointId] from appliance_state and saves locally without upload. An absent
     * key still saves and reports success; a missing document calls no handler method.
     */
    public void deleteStateDBEndpoints(String docId, String endPointId, CompletionHandler completionHandler) {
        Log.i(TAG, "deleteEndpoints: ");
        if (database != null) {
            Document document = database.getDocument(docId);

            if (document != null) {
                Log.i(TAG, "deleteStateDBEndpoints: " + docId + " , " + endPointId);

                MutableDocument documents = document.toMutable();
                MutableDictionary endpointDic = documents.getDictionary("endpoints");
                if (endpointDic != null) {
                    if (endpointDic.contains(endPointId)) {
                        endpointDic.remove(endPointId);
                    }
                }
                saveDoc(documents, completionHandler, false);
                getDoc("appliance_state");

            }

        } else {
            completionHandler.onError("Database not found");
        }
    }

    /**
     * Empties the favourites document of all five fields but keeps it under its id. Until a
     * skeleton or createNewFavouriteDB writes new arrays, addFavourite reports an error and
     * removeFavourite saves without change.
     */
    public void deleteFavDBEndpoints(String docId, CompletionHandler completionHandler) {
        Log.i(TAG, "deleteEndpoints: ");
        if (database != null) {
            Document document = database.getDocument(docId);

            if (document != null) {

                MutableDocument documents = document.toMutable();
                documents.remove("appliances");
                documents.remove("scenes");
                documents.remove("lastId");
                documents.remove("timestamp");
                documents.remove("location");

                saveDoc(documents, completionHandler, false);
                getDoc("favourites");

            }

        } else {
            completionHandler.onError("Database not found");
        }
    }

    /**
     * Function to delete a particular sceneId
     *
     * @param sceneId           sceneId to delete
     * @param sceneType         scene type
     * @param completionHandler completion handler
     */

    public void deleteScene(String sceneId, String sceneType, CompletionHandler completionHandler) {

        if (database != null) {
            // Always reads the fixed scenes document; it must exist, because the result is used
            // without a null check.
            Document document = database.getDocument("scenes");
            MutableDocument mutableDocument = document.toMutable();
            switch (sceneType) {
                case "localScenes":
                    // localScenes and globalScenes remove from sections nested under scenes, while
                    // automations and schedules remove from top-level dictionaries, matching where
                    // addScene stores them.
                    MutableDictionary scene = mutableDocument.getDictionary("scenes");
                    MutableDictionary localDic = scene.getDictionary("local");
                    if (localDic != null) {
                        if (localDic.contains(sceneId)) {
                            localDic.remove(sceneId);
                            scene.setDictionary("local", localDic);
                        }
                    }
                    mutableDocument.setDictionary("scenes", scene);
                    break;
                case "globalScenes":
                    MutableDictionary scene1 = mutableDocument.getDictionary("scenes");
                    MutableDictionary globalDic = scene1.getDictionary("global");
                    if (globalDic != null) {
                        if (globalDic.contains(sceneId)) {
                            globalDic.remove(sceneId);
                            scene1.setDictionary("global", globalDic);
                        }
                    }
                    mutableDocument.setDictionary("scenes", scene1);
                    break;
                case "automations":
                    MutableDictionary senseDic = mutableDocument.getDictionary("sense");
                    // sense must exist here; a null section makes toMutable throw.
                    MutableDictionary senseDic01 = senseDic.toMutable();
                    if (senseDic01.contains(sceneId)) {
                        senseDic01.remove(sceneId);
                    }
                    mutableDocument.setDictionary("sense", senseDic01);
                    break;
                case "schedules":
                    MutableDictionary schedules = mutableDocument.getDictionary("schedules");
                    MutableDictionary schBlock = schedules.toMutable();
                    if (schBlock.contains(sceneId)) {
                        schBlock.remove(sceneId);
                    }
                    mutableDocument.setDictionary("schedules", schBlock);
                    break;
            }

            // Every sceneType, including one that matches no case, ends in a save with upload.
            saveDoc(mutableDocument, completionHandler,true);
            getDoc("schedules");


        } else {
            completionHandler.onError("Database not found");
        }
    }

    /**
     * Overwrites four text fields of one endpoint entry. id, master, capabilities and properties
     * keep their values. An unknown endPointId still saves and uploads the unchanged document.
     */
    public void editEndpoints(String docId, String endPointId, String roomName, String floorName, String endpointName, String endpointType,
                              FloorPlan floorPlan, CompletionHandler completionHandler) {
        if (database != null) {
            Document document = database.getDocument(docId);

            if (document != null) {
                Log.i(TAG, "deleteController: " + docId + " , " + endPointId);

                MutableDocument documents = document.toMutable();

                MutableDictionary endpointDic = documents.getDictionary("endpoints");

                MutableDictionary endpoints = endpointDic.toMutable();

                MutableDictionary endpointsData = endpoints.getDictionary(endPointId);

                // A missing endpoint entry is skipped without notice; the save below still runs.
                if (endpointsData != null) {
                    endpointsData.setString("floor", roomName);
                    endpointsData.setString("roomname", floorName);
                    endpointsData.setString("name", endpointName);
                    endpointsData.setString("type", endpointType);

                    endpoints.setDictionary(endPointId, endpointsData);
                }
                documents.setDictionary("endpoints", endpoints);
                saveDoc(documents, completionHandler, true);
                getDoc("appliances");
            }

        } else {
            completionHandler.onError("Database not found");
        }

    }

    /**
     * Function to close DB
     */
    public void closeDB() {
        // A failure to close is only printed.
        if (database != null) {
            try {
                database.close();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Function to upload database to S3 cloud
     *
     * @param context
     * @param sub               sub value in user attributes
     * @param folder            folder id used to upload in cloud
     * @param data              contains the appliances abd scenes database content
     * @param locationId        location ID of the database
     * @param completionHandler completion handler
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public void uploadDataToCloud(Context context, String sub, String folder, String data, String locationId,
                                  ResultHandler completionHandler) throws IOException {
        // Uploads data as one S3 object and reports through ResultHandler once the transfer
        // completes, fails, or reaches the waiting-for-network state.
        Log.i(TAG, "uploadDataToCloud: ");
        // The client takes its credentials from AWSMobileClient's shared instance and a fixed
        // region, so that client must be initialised before any upload.
        AmazonS3Client amazonS3 = new AmazonS3Client(AWSMobileClient.getInstance(), Region.getRegion("ap-south-1"));
        // folder carries the location and the document name: sub u1 and folder L1/scenes give
        // u1/aurasecure/L1/scenes.json.
        String filePath = sub + "/aurasecure/" + folder + ".json";
        Log.i(TAG, "uploadDataToCloud: key is "+filePath);
        DispatcherGroup dispatchGroup = new DispatcherGroup();
        // uploadData is an instance field, reset here and set by the listener, so uploads running
        // at the same time share it.
        uploadData = false;
        // When data is null nothing is entered or uploaded and neither handler method is called,
        // so callers must pass text.
        if (data!=null) {

            dispatchGroup.enter();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes());
            TransferUtility transferUtility = TransferUtility.builder().context(context)
                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                    .s3Client(amazonS3).build();
            // The transfer reads from the in-memory stream, so no temporary file is written.
            TransferObserver fileUpload = transferUtility.upload(filePath, inputStream);

            fileUpload.setTransferListener(new TransferListener() {
                // The group is left only once, on the first of the states below.
                private boolean left = false;

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.i(TAG, "onStateChanged: state " + state);
                    if (left) {
                        return;
                    }
                    // A transfer paused for network is reported as a failure instead of holding
                    // the caller until the network returns.
                    if (state == TransferState.COMPLETED) {
                        uploadData = true;
                        left = true;
                        dispatchGroup.leave();
                    } else if (state == TransferState.FAILED) {
                        uploadData = false;
                        left = true;
                        dispatchGroup.leave();
                    } else if (state == TransferState.WAITING_FOR_NETWORK) {
                        uploadData = false;
                        left = true;
                        dispatchGroup.leave();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.i(TAG, "onProgressChanged: ");
                }

                // onError only logs; the group is left only from onStateChanged.
                @Override
                public void onError(int id, Exception ex) {
                    Log.i(TAG, "onError: ex " + ex);
                }
            });

            // Runs once the single leave has happened and turns the flag into one handler call.
            dispatchGroup.notify(() -> {
                Log.i(TAG, "subscribe iot: dispatch notify ");
                if (uploadData) {
                    Log.i(TAG, "uploadDataToCloud: success");
                    completionHandler.onSuccess();
                } else {
                    completionHandler.onFailure("Failed to upload data to cloud");
                }

            });

        }
    }


    /**
     * Returns the HMAC of message keyed by secret as upper-case hex, left-padded with zeros to at
     * least 64 digits, followed by a dash and last_id; last_id 7 gives the hex followed by -7.
     * algorithm names the Mac algorithm, and any failure, such as an unknown name, is rethrown as
     * RuntimeException. The parameter hides the field, which stays unchanged.
     */
    public String SHA(String secret, String message, String algorithm, int last_id) {
        String hash;
        try {
            SecretKeySpec keys = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm);
            Mac sha2HMAC = Mac.getInstance(algorithm);
            sha2HMAC.init(keys);
            byte[] sign = sha2HMAC.doFinal(message.getBytes(StandardCharsets.UTF_8));
            // signum 1 makes BigInteger read the bytes as unsigned, and %064x restores leading
            // zeros the number drops. A 32-byte MAC gives exactly 64 digits.
            hash = String.format("%064x", new BigInteger(1, sign));
            return hash.toUpperCase() + "-" + last_id;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same hash as SHA, but it stores last_id plus one in the field and appends that number:
     * last_id 7 gives the hex followed by -8 and leaves the field at 8 for later reads.
     */
    public String updatedSHA(String secret, String message, String algorithm, int last_id) {
        String hash;
        try {
            SecretKeySpec keys = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm);
            Mac sha2HMAC = Mac.getInstance(algorithm);
            sha2HMAC.init(keys);
            byte[] sign = sha2HMAC.doFinal(message.getBytes(StandardCharsets.UTF_8));
            hash = String.format("%064x", new BigInteger(1, sign));
            this.last_id = last_id + 1;
            return hash.toUpperCase() + "-" + this.last_id;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Function to add database listener callback
     *
     * @param listener
     */
    public void addListener(Context context, CouchDbChangeListener listener) {
        // database must already be open, because the field is used here without a null check.
        database.addChangeListener(new DatabaseChangeListener() {
            @Override
            public void changed(DatabaseChange change) {
                if (listener != null) {
                    // Only the first changed id is reported, even when a change lists several. A
                    // document that no longer exists is skipped without a callback.
                    List<String> getDocs = change.getDocumentIDs();
                    Document changedDoc = change.getDatabase().getDocument(getDocs.get(0));
                    if (changedDoc != null) {
                        String doc = changedDoc.toJSON();
                        listener.dbChangeListener(doc, getDocs.get(0));
                    }
                }
            }
        });
    }

    /**
     * Callback pair used by uploadDataToCloud: onSuccess after a completed transfer, onFailure
     * with a message otherwise.
     */
    interface ResultHandler{
        void onSuccess();
        void onFailure(String response);
    }
}
