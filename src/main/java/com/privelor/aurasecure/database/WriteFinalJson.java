/*
 * Keeps per-controller JSON documents in app storage and folds them into one merged final.json
 * grouped by location, floor, room and endpoint. Server bodies arrive through startWrite,
 * checkVersion, readAllJson or wrtieStuff. mCreate_new_json reshapes an appliance body into the
 * stored {"username":[{location, version, _rev, data:{floors, controllers}}]} layout, writes it
 * under the mac id, and then calls the no-argument writeFinalJson, which deletes final.json and
 * rebuilds it by merging every stored file in turn. The private two-argument writeFinalJson merges
 * a single file into the existing final.json, and deleteJson swaps an old per-mac file for its
 * "new"-prefixed replacement. All file access goes through the shared readWrite helper, and
 * final.json is rewritten whole from the in-memory tree after each change.
 */
package com.privelor.aurasecure.database;

import android.content.Context;
import android.util.Log;

import com.privelor.aurasecure.models.JsonModel;
import com.privelor.aurasecure.singleton.DispatchGroup;
import com.privelor.aurasecure.singleton.ReadWrite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteFinalJson  {
    /**
     * Raw request body read only by wrtieStuff, which expects a JSON array of per-controller
     * objects, each carrying macid, version, location, devicename, controllers and floors.
     */
    private String json;
    private Context context;
    /**
     * Name of the merged document. The private writeFinalJson overloads read it through this
     * field, while other methods repeat the literal, so both must change together.
     */
    private String File_name="final.json";
    /**
     * Result of the most recent writeJsonFile or create call made by mCreate_new_json or the
     * no-argument writeFinalJson. Each write overwrites it and nothing resets it, so it reflects
     * only the latest write.
     */
    private boolean status;
    /**
     * Shared file helper behind every read, write, existence check and listing here. Only the
     * two-argument constructor assigns it, so methods that touch files need an instance built with
     * that constructor.
     */
    private ReadWrite readWrite;
    private static String EXT=".json";
    private static String TAG="com.privelor.aurasecure.database.WriteFinalJson";
    public WriteFinalJson(Context context) {
        this.context = context;
    }

    /**
     * Creates the readWrite helper and keeps the body for wrtieStuff. json may be null when only
     * startWrite, checkVersion or the other body-taking methods are used, because they receive
     * their input as arguments.
     */
    public WriteFinalJson(Context context, String json) {
        this.context = context;
        this.json = json;
        readWrite=new ReadWrite();
    }

    /**
     * Walks the array in json, one element per controller. For each element it either writes a
     * first per-mac file and merges it into final.json, or, when the stored file has the same
     * location but another version, writes a replacement under "new"+macid and hands both names to
     * deleteJson. An element whose location differs from the stored one, or whose version matches,
     * changes nothing. A JSONException on any element ends the whole loop, so later elements are
     * skipped.
     */
    public void wrtieStuff(){
        try {
            DispatchGroup dispatchGroup =new DispatchGroup();
            //here body is received
            JSONArray inputJson = new JSONArray(json);
            Log.d(TAG, "wrtieStuff: "+inputJson);
            for (int i = 0;i<inputJson.length();i++){
                JSONObject inputdata = inputJson.getJSONObject(i);
                // getString throws when macid, version or location is absent. That aborts every
                // remaining element, not just this one.
                String mac_address = inputdata.getString("macid");
                String version = inputdata.getString("version");
                String location = inputdata.getString("location");
                // The mac id becomes a file name, so names with separators or dot segments are
                // rejected and the element is skipped with continue. For example, "aa:bb" passes,
                // while "a/b" or ".." does not.
                if (!isPlainName(mac_address)) {
                    Log.e(TAG, "wrtieStuff: invalid macid " + mac_address);
                    continue;
                }
                /**
                 * If Json folder is present
                 * */
                if (readWrite.isFolderPresent(context,"Json")){
                    Log.d(TAG, "wrtieStuff: folder exists");
                    /**
                     * check whether file exists inside the Json folder
                     * */
                    if (readWrite.isFileExists(context,mac_address)){
                        Log.d(TAG, "wrtieStuff: file exists");
                        String data = readWrite.readAll(context,mac_address+EXT);
                        JSONObject jsonObject = new JSONObject(data);
                        // Only the first username entry is consulted. A stored file holds a single
                        // location block, because every writer in this class puts exactly one
                        // entry into username.
                        JSONArray array = jsonObject.getJSONArray("username");
                        /**
                         * only handled when the location matches
                         * */
                        if (location.equals(array.getJSONObject(0).getString("location"))){
                            if (!version.equals(array.getJSONObject(0).getString("version"))) {
                                Log.d(TAG, "wrtieStuff: version not matched");
                                /*
                                 * build the new json and write it into a "new" file
                                 * */
                                JSONObject json = new JSONObject();
                                JSONObject locationObj = new JSONObject();
                                JSONObject dataObj = new JSONObject();
                                JSONObject deviceobj = new JSONObject();
                                JSONArray userArray = new JSONArray();
                                JSONArray controllerArray = new JSONArray();
                                json.put("username",userArray);
                                locationObj.put("location",location);
                                locationObj.put("version",version);
                                locationObj.put("data",dataObj);
                                userArray.put(locationObj);

                                dataObj.put("controllers",controllerArray);

                                deviceobj.put("devicename",inputdata.getString("devicename"));
                                // The body's controllers array is stored as enddevice inside the
                                // single controller entry. The body's floors array is copied
                                // unchanged as data.floors.
                                deviceobj.put("enddevice",inputdata.getJSONArray("controllers"));

                                controllerArray.put(deviceobj);
                                dataObj.put("floors",inputdata.getJSONArray("floors"));
                                Log.d(TAG, "wrtieStuff: "+inputdata.getJSONArray("floors"));
                                // The replacement goes to a separate "new"-prefixed file so
                                // deleteJson can still read the old file's contents before the
                                // swap.
                                File file = readWrite.getFile(context,"new"+mac_address);
                                /**
                                 * write into json file
                                 * */
                                if (readWrite.writeJsonFile(file,json.toString())){
                                    Log.d(TAG, "wrtieStuff: file written json");
                                    // deleteJson merges the new file into final.json, deletes the
                                    // old mac file and renames the new one onto its name. If the
                                    // write failed, the old file stays in place and no merge
                                    // happens.
                                    deleteJson(mac_address,"new"+mac_address);
                                }else
                                    Log.e(TAG, "wrtieStuff: file not written particular");
                            }else {
                                Log.d(TAG, "wrtieStuff: version matched");
                            }
                        }
                    }
                    /**
                    * file not exists
                    * */
                    else {
                        Log.d(TAG, "wrtieStuff: file  not exists");
                        /*
                        * build the json and write it into a new file
                        * */
                        JSONObject json = new JSONObject();
                        JSONObject locationObj = new JSONObject();
                        JSONObject dataObj = new JSONObject();
                        JSONObject deviceobj = new JSONObject();
                        JSONArray userArray = new JSONArray();
                        JSONArray controllerArray = new JSONArray();
                        json.put("username",userArray);
                        locationObj.put("location",location);
                        locationObj.put("version",version);
                        locationObj.put("data",dataObj);
                        userArray.put(locationObj);

                        dataObj.put("controllers",controllerArray);

                        deviceobj.put("devicename",inputdata.getString("devicename"));
                        deviceobj.put("enddevice",inputdata.getJSONArray("controllers"));

                        controllerArray.put(deviceobj);
                        dataObj.put("floors",inputdata.getJSONArray("floors"));
                        File file = readWrite.getFile(context,mac_address);
                        /**
                         * write into json file
                         * */
                        if (readWrite.writeJsonFile(file,json.toString())){
                            Log.d(TAG, "wrtieStuff: file written json");
                            // Merges just this file into the existing final.json, or copies it
                            // whole when final.json does not exist yet.
                            writeFinalJson(context,mac_address);
                        }else
                            Log.e(TAG, "wrtieStuff: file not written particular");
                    }
                }else {
                    Log.d(TAG, "wrtieStuff: folder  not exists");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs whether final.json exists; it reads and writes nothing else.
     */
    private void writeFinalJson(Context context) {
        String Filename=File_name;
        if (readWrite.isFilePresent(context,Filename)) {
            Log.d(TAG, "wrtieFinalJson: final json exists");

        }else {

            Log.e(TAG, "wrtieFinalJson: final json not exists");

        }
    }

    /**
     * Merges one stored per-mac file, FileName plus ".json", into final.json. The file's single
     * location block is matched by location name against final.json's blocks. On a match, its
     * first controller replaces the same-named controller or is appended, and its floors, rooms
     * and endpoints are merged by floorname, roomname and id. A file with a new location is
     * appended as a whole block. Each change rewrites final.json from b, the live username array
     * of the parsed document.
     */
    private void writeFinalJson(Context context,String FileName) {
        String Filename=File_name;
        // The per-mac file is read before anything else. If its text is not a JSON object, the
        // JSONException lands in the catch and final.json is untouched.
        String readFileData = readWrite.readAll(context,FileName+".json");

        /*
         * below code is to compare final and sync jsons
         * */
        try {
            JSONObject input = new JSONObject(readFileData);

            /**
             * if final.json exists
             * */
            if (readWrite.isFilePresent(context,Filename)) {

                Log.d(TAG, "wrtieFinalJson: final json exists");
                // A null read leaves everything unchanged. The method does not fall back to
                // rewriting final.json from this file.
                String readAll = ReadWrite.Companion.read(context,Filename);
                if (readAll!=null){
                    JSONObject fulldata = new JSONObject(readAll);

                    Log.d(TAG, "onResponse: opening final.json");
                    System.out.println(fulldata.length());
                    // obj is this file's only location block. b is the live username array inside
                    // fulldata, so edits made through obj1 and the nested arrays below are already
                    // part of b when it is serialized.
                    JSONArray a = input.getJSONArray("username");
                    JSONArray b = fulldata.getJSONArray("username");

                    JSONObject obj = a.getJSONObject(0);
                    System.out.println(b.length());
                    // Each final.json location block is compared with obj. The first match is
                    // merged and the loop breaks; when the last block fails to match, obj is
                    // appended instead. Example: b holds "Home" and "Office" and obj is "Lab". At
                    // j=1 there is no match and j equals length-1, so "Lab" is appended and
                    // written.
                    for (int j = 0;j<b.length();j++){
                        System.out.println(b.getJSONObject(j));
                        JSONObject obj1 = b.getJSONObject(j);
                        System.out.println(obj1);
                        System.out.println(obj1.getString("location"));
                        if (obj1.getString("location").equals(obj.getString("location"))){
                            System.out.println("location matched");

                            // ------------ to check controller  matched---------------------
                            JSONArray sync   = obj.getJSONObject("data").getJSONArray("controllers");

                            JSONArray finalj = obj1.getJSONObject("data").getJSONArray("controllers");

                            // Only the first controller of the per-mac file is merged. Any further
                            // entries in its controllers array are ignored.
                            JSONObject syncj = sync.getJSONObject(0);

                            // When controllers already exist, a devicename match overwrites that
                            // slot in memory, and the change reaches disk only through a later
                            // create call in this method. If no slot matches by the last one, the
                            // controller is appended and written at once.
                            if (finalj.length()!=0){

                                for (int k = 0; k<finalj.length(); k++){
                                    JSONObject finaljson = finalj.getJSONObject(k);
                                    if (finaljson.getString("devicename").equals(syncj.getString("devicename"))){
                                        System.out.println(finaljson.getString("devicename"));
                                        finalj.put(k,syncj);
                                        break;

                                    }

                                    else {

                                        if (k==finalj.length()-1){
                                            System.out.println("device not matched");
                                            finalj.put(syncj);

                                            JSONObject po = new JSONObject();
                                            po.put("username",b);
                                            System.out.println(po.toString());
                                            readWrite.create(context,po.toString(),Filename);
                                        }

                                    }
                                }
                            }
                            else {
                                // An empty controllers array gets the controller at index 0, which
                                // for an empty JSONArray is the same as appending, and final.json
                                // is written.
                                finalj.put(0,syncj);

                                JSONObject po = new JSONObject();
                                po.put("username",b);
                                System.out.println(po.toString());
                                readWrite.create(context,po.toString(),Filename);
                            }

                            if(obj1.length()==0){
                                finalj.put(syncj);
                                JSONObject po = new JSONObject();
                                po.put("username",b);
                                System.out.println(po.toString());
                                readWrite.create(context,po.toString(),Filename);


                            }

                            //---------location  matched-----------------------------------

                            // get sync and final floors for inserting
                            JSONArray syncflo=obj.getJSONObject("data").getJSONArray("floors");
                            JSONArray finalflo=obj1.getJSONObject("data").getJSONArray("floors");


                            // If final.json's floors array is empty, the inner loop has nothing to
                            // visit, so no floor from this file is added. The no-argument
                            // writeFinalJson handles empty floors separately.
                            for (int l = 0; l<syncflo.length(); l++){

                                JSONObject firs = syncflo.getJSONObject(l);
                                String key = firs.getString("floorname");  // getting sync json floor name
                                // start is read and used at once, so the logged search time is
                                // close to 0 ms. start2 measures the time until a floor match is
                                // found.
                                long start = System.nanoTime();
                                Log.e(TAG, "onResponse: for search "+(System.nanoTime()-start)/ 1000000 +"mS\n");
                                long start2 = System.nanoTime();

                                // The floor loop stops at the first name match. If the last floor
                                // is reached without a match, the whole sync floor is appended,
                                // rooms and endpoints included. The break then stops the loop from
                                // visiting the floor it just appended.
                                for (int f = 0; f<finalflo.length(); f++){

                                    JSONObject loop = finalflo.getJSONObject(f);
                                    String oldfloor = loop.getString("floorname");
                                    System.out.println("new" + key  + "old floor"+oldfloor);
                                    JSONArray synchroom=firs.getJSONArray("rooms");             // getting sync json rooms
                                    JSONArray finalroom=loop.getJSONArray("rooms");

                                    if(key.equals(oldfloor)){
                                        System.out.println("matched");
                                        Log.e(TAG, "onResponse: for loop "+(System.nanoTime()-start2)/ 1000000 +"mS\n");
                                        // Each sync room is looked up by roomname among this
                                        // floor's rooms. A match merges endpoints and breaks; no
                                        // match by the last room appends the sync room. If the
                                        // final floor has no rooms at all, the inner loop never
                                        // runs and the sync rooms are not added.
                                        for (int s = 0;s<synchroom.length(); s++){
                                            JSONObject syncroom = synchroom.getJSONObject(s);
                                            String syncroomname = syncroom.getString("roomname");
                                            for (int m = 0;m<finalroom.length(); m++){

                                                JSONObject finalroomjson = finalroom.getJSONObject(m);
                                                String fnalroomname = finalroomjson.getString("roomname"); // oldest room name
                                                  System.out.println("old"+ m+ ".."  + "new .." + fnalroomname);
                                                System.out.println("new" + syncroomname +"-->" + synchroom.length()+ "old room" +fnalroomname);
                                                if (syncroomname.equals(fnalroomname)){
                                                    // if rooms matched and entering into the room put sync to final.json

                                                    System.out.println("room matched" +fnalroomname);
                                                    JSONArray syncend  =   syncroom.getJSONArray("endpoints");
                                                    JSONArray finalend = finalroomjson.getJSONArray("endpoints");

                                                    System.out.println(syncend.length());

                                                         // to put devices into room
                                                    for (int q = 0; q<syncend.length(); q++){

                                                        JSONObject   syncend1 = syncend.getJSONObject(q);

                                                        for (int mn=0; mn<finalend.length(); ++mn){
                                                              JSONObject   finalend1 = finalend.getJSONObject(mn);

                                                            if ( syncend1.getString("id").equals( finalend1.getString("id") )){
                                                                finalend.put(mn,syncend1);

                                                                JSONObject po = new JSONObject();
                                                                po.put("username",b);
                                                                // Every single endpoint change rewrites the whole
                                                                // final.json from b, so a room with many endpoints
                                                                // causes as many full-file writes. The return value
                                                                // is only printed.
                                                                boolean cre = readWrite.create(context,po.toString(),Filename);
                                                                System.out.println(cre +""+q +" matched id"  );

                                                                break;
                                                            }
                                                           else if (mn==finalend.length()-1){
                                                                // not matched
                                                                System.out.println(syncend1.getString("id"));
                                                                finalend.put(syncend1);

                                                                JSONObject po = new JSONObject();
                                                                po.put("username",b);
                                                                boolean cre = readWrite.create(context,po.toString(),Filename);
                                                                System.out.println("not matched" + cre + q  );
                                                                break;

                                                            }
                                                            }

                                                    }
                                                    // Leaves the room loop once the matching room has
                                                    // been merged, so a duplicate roomname later in the
                                                    // same floor is never touched.
                                                    break;


                                                } else {
                                                    // new room is added at the end

                                                    if (m==finalroom.length()-1){
                                                        System.out.println( "room not matched"+ syncroom);
                                                        // The sync room is appended only after the last
                                                        // final room has been compared. The break keeps the
                                                        // loop from matching it against itself on the next
                                                        // pass.
                                                        finalroom.put(syncroom);
                                                        JSONObject po = new JSONObject();
                                                        po.put("username",b);
                                                        boolean cre = readWrite.create(context,po.toString(),Filename);
                                                        break;
                                                    }

                                                }

                                            }


                                        }

                                        // end for room

                                        break;
                                    }
                                    else {

                                        if(f==finalflo.length()-1){

                                            finalflo.put(firs);

                                            JSONObject po = new JSONObject();
                                            po.put("username",b);
                                            System.out.println("floor not matched"+po);
                                            readWrite.create(context,po.toString(),Filename);
                                            break;
                                        }

                                    }
                                }

                                }
                                // Ends the location loop after the matched block is merged, so
                                // only the first block with this location name is updated.
                                break;
                            }
                            else {
                                if(j==b.length()-1){

                                    // Appending obj grows b, so without the break the loop would
                                    // reach obj on the next pass and merge it with itself.
                                    b.put(obj);

                                    JSONObject po = new JSONObject();
                                    po.put("username",b);

                                    readWrite.create(context,po.toString(),Filename);
                                    break;
                                }
                            }
                    }

                }

            } else {

                Log.e(TAG, "wrtieFinalJson: final json not exists");
                // The per-mac document becomes final.json as it is, which keeps the
                // username/location layout that later merges expect.
                readWrite.create(context,input.toString(),Filename);
            }

        }

        catch (JSONException ex) {

            ex.printStackTrace();

        }


    }

    /**
     * Replaces the per-mac file filename with its freshly written counterpart newname, but only
     * once final.json exists. It first reads the old file and removes, from final.json's block
     * with the same location, controllers whose devicename equals the old file's first controller.
     * It then merges newname into final.json through the two-argument writeFinalJson, deletes
     * filename.json from the Json folder and renames newname.json onto that name. If final.json is
     * missing or unreadable, none of these steps run and both files stay as they are.
     */
    private void deleteJson(String filename,String newname){

        String  Filename="final.json";
        HashMap<String, HashMap> hashMap1=new HashMap<>();
        HashMap<String, HashMap>innerMap=new HashMap<>();
        HashMap<String, String>innerMap2=new HashMap<>();
        // The old file must still exist here, because it supplies the controller, floor and room
        // names compared below.
        String readFileData = readWrite.readAll(context,filename+".json");

        /*
         * below code is to compare final and sync jsons
         * */
        try {
            JSONObject input = new JSONObject(readFileData);


            /**
             * if final.json exists
             */
            if (readWrite.isFilePresent(context, Filename)) {

                Log.d(TAG, "wrtieFinalJson: final json exists");
                String readAll = ReadWrite.Companion.read(context, Filename);
                if (readAll != null) {
                //here final json is read
                JSONObject fulldata = new JSONObject(readAll);

                    Log.d(TAG, "onResponse: opening final.json");
                    System.out.println(fulldata.length());
                    JSONArray a = input.getJSONArray("username");
                    JSONArray b = fulldata.getJSONArray("username");

                    JSONObject obj = a.getJSONObject(0);
                    System.out.println(b.length());
                    for (int j = 0;j<b.length();j++){
                        System.out.println(b.getJSONObject(j));
                        JSONObject obj1 = b.getJSONObject(j);
                        System.out.println(obj1);
                        System.out.println(obj1.getString("location"));
                        if (obj1.getString("location").equals(obj.getString("location"))){
                            System.out.println("location matched");

                            // remove the matching controller from final.json
                            JSONArray sync=obj.getJSONObject("data").getJSONArray("controllers");
                            JSONArray finalj=obj1.getJSONObject("data").getJSONArray("controllers");
                            JSONObject syncj = sync.getJSONObject(0);

                            // Each matching controller is removed and final.json is rewritten
                            // right away. The merge below re-reads final.json from disk, so the
                            // removal only counts because it is written here first.
                            for (int k = 0; k<finalj.length(); k++){

                                JSONObject finaljson = finalj.getJSONObject(k);

                                if (finaljson.getString("devicename").equals(syncj.getString("devicename"))){
                                    System.out.println(finaljson.getString("devicename"));
                                    finalj.remove(k);
                                    JSONObject po = new JSONObject();
                                    po.put("username",b);
                                    System.out.println(po.toString());
                                    readWrite.create(context,po.toString(),Filename);
                                }
                                else {
                                    System.out.println("device not matched");
                                }
                            }

                            JSONArray syncfloo=obj.getJSONObject("data").getJSONArray("floors");
                            JSONArray finalfloo=obj1.getJSONObject("data").getJSONArray("floors");

                            // collect floor -> room -> endpoint ids of final.json
                            for (int f1 = 0; f1<finalfloo.length(); f1++){
                                JSONObject loop = finalfloo.getJSONObject(f1);
                                for (int m = 0; m<loop.getJSONArray("rooms").length(); m++){
                                    JSONObject finalroomjson = loop.getJSONArray("rooms").getJSONObject(m);
                                    for (int qq = 0; qq<finalroomjson.getJSONArray("endpoints").length(); qq++){
                                        innerMap2.put(finalroomjson.getJSONArray("endpoints").getJSONObject(qq).getString("id"),"a");
                                    }
                                    innerMap.put(finalroomjson.getString("roomname"),innerMap2);
                                }
                                String oldfloor = loop.getString("floorname");
                                Log.d(TAG, "deleteJson: "+oldfloor);
                                hashMap1.put(oldfloor,innerMap);
                            }

                            // The loop stops after the first old-file floor found in hashMap1 and,
                            // within that floor, after the first room found by name.
                            for (int l1 = 0; l1<syncfloo.length(); l1++){

                                JSONObject firs = syncfloo.getJSONObject(l1);
                                String key = firs.getString("floorname");  // getting sync json floor name
                                JSONArray synchroom=firs.getJSONArray("rooms");             // getting sync json rooms

                                if (hashMap1.containsKey(key)){
                                    System.out.println("matched");
                                    HashMap rooms = hashMap1.get(key);
                                    for (int s = 0;s<synchroom.length(); s++){
                                        JSONObject syncroom = synchroom.getJSONObject(s);
                                        String syncroomname = syncroom.getString("roomname");
                                        System.out.println("old"+ s+ ".."  + "new .." + syncroomname);
                                        if (rooms != null && rooms.containsKey(syncroomname)){
                                            System.out.println("room matched" +syncroomname);
                                            JSONArray syncend  =   syncroom.getJSONArray("endpoints");
                                            HashMap ids = (HashMap) rooms.get(syncroomname);
                                            for (int qq = 0;qq<syncend.length();qq++){
                                                JSONObject syncid =  syncend.getJSONObject(qq);
                                                if (ids != null && ids.containsKey(syncid.getString("id"))){
                                                    syncend.remove(qq);
                                                }else {
                                                    System.out.println("do nothing");
                                                }
                                            }
                                            break;
                                        }
                                        System.out.println("room not matched");
                                    }
                                    break;
                                }
                                System.out.println("floor not matched");
                            }

                        }
                    }

                    // The merge must run before the rename, because it reads the new data from
                    // newname.json, which no longer exists under that name afterwards.
                    writeFinalJson(context,newname);
                    // The Json folder path is built from the files directory because File.delete
                    // and renameTo need full paths, while the readWrite calls take bare names.
                    String filepath = context.getFilesDir().getAbsolutePath() + File.separator + "Json";
                    Log.d(TAG, "deleteJson: " + filename + "---" + filepath);
                    if (readWrite.isFileExists(context,filename)){
                        // The old file is removed first so that filename.json is free when
                        // newname.json is renamed onto it. The delete result is only logged, and
                        // the rename runs regardless.
                        Log.w("Delete Check", "File deleted: " + filepath + "/myFile " + new File(filepath, filename + EXT).delete());
                    }else {
                        Log.d(TAG, "deleteJson: file not present" + filename);
                    }
                    // the new file takes the name of the old one
                    if (new File(filepath, newname + EXT).renameTo(new File(filepath, filename + EXT))){
                        System.out.println("File renamed successfully" + newname + "---" + filename);
                    }else {
                        System.out.println("Failed to rename file");
                    }

                }

            } else {

                Log.e(TAG, "wrtieFinalJson: final json not exists");

            }

        }

        catch (JSONException ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Parses body only to check that it is a JSON object, and writes nothing. A parse failure is
     * printed, and the method returns "success" in both cases.
     */
    public   String cloud_Start_Write(Context context, String body){

        try {
            new JSONObject(body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "success";
    }

    /**
     * Accepts a name only if it can stand as a single file-name component: non-empty, not "." or
     * "..", free of both slash kinds, and unchanged by File.getName, which would strip any leading
     * path. Examples: "AA11BB" passes, while "a/b", "a\b" and "" fail.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Wraps jsonObject as the single element of a username array and writes
     * {"username":[jsonObject]} to the file readWrite.getDynamicFile picks for filename. The write
     * result is ignored, and only a JSONException from the puts is caught.
     */
    private void write_new_json( JSONObject jsonObject, String filename){
        File file = readWrite.getDynamicFile(context,filename);
        JSONArray username = new JSONArray();
        JSONObject json = new JSONObject();

        try {
            json.put("username", username);
            username.put(jsonObject);
             readWrite.writeJsonFile(file,json.toString());
            Log.i(TAG, "write_new_json: "+json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores one controller body under its mac id, writing a fresh per-mac file when none exists
     * or when the body's version differs from the stored one, and then rebuilds final.json from
     * every stored file. Unlike wrtieStuff, a version change overwrites the per-mac file in place
     * and ignores location. Returns "error" for a bad macid, a JSON error or an interrupted sleep.
     * Otherwise it returns "success", even when the Json folder is absent and nothing is written.
     */
    public String readAllJson(Context context, String macJson){
        try {
            JSONObject jsonObject = new JSONObject(macJson);
            /**
             * filename to add json
             * */
            String filename2 = jsonObject.getString("macid");
            if (!isPlainName(filename2)) {
                Log.e(TAG, "readAllJson: invalid macid " + filename2);
                return "error";
            }
            System.out.println("file name server" + filename2);
            if (readWrite.isFolderPresent(context,"Json")) {
                System.out.println("folder exists");
                /**
                 * if Json file exists inside folder
                 * get the json file
                 * */
                if (readWrite.isFileExists(context, filename2)) {
                    Log.d(TAG, "onResponse: file exists");
                    /* if the version in the body and in the file content match
                     * do nothing, otherwise overwrite the file content with the body content
                     * */
                    String data = readWrite.readAll(context,filename2+".json");
                    JSONObject ab = new JSONObject(data);
                    JSONArray array= ab.getJSONArray("username");

                    /**
                     * check if appliance file version is not matched
                     */
                    if (!jsonObject.getString("version").equals(array.getJSONObject(0).getString("version"))) {
                        Log.d(TAG, "onResponse: version not matched");
                        // Same layout that wrtieStuff writes: location and version from the body,
                        // its controllers array wrapped as enddevice under devicename, and its
                        // floors copied as they are.
                        JSONObject json = new JSONObject();
                        JSONObject jsonObject1 = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        JSONObject jsonObject3 = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONArray array4 = new JSONArray();
                        json.put("username", jsonArray);
                        jsonObject1.put("location", jsonObject.get("location"));
                        jsonObject1.put("version", jsonObject.get("version"));
                        jsonObject1.put("data", jsonObject2);

                        jsonArray.put(jsonObject1);

                        jsonObject2.put("controllers", array4);

                        jsonObject3.put("devicename", jsonObject.getString("devicename"));
                        jsonObject3.put("enddevice", jsonObject.getJSONArray("controllers"));

                        array4.put(jsonObject3);
                        jsonObject2.put("floors", jsonObject.getJSONArray("floors"));
                        File file = readWrite.getFile(context,filename2);
                        readWrite.writeJsonFile(file,json.toString());
                    }else {
                        System.out.println("version matched");
                    }
                } else {
                    Log.d(TAG, "onResponse: file not found");

                    JSONObject json = new JSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    JSONObject jsonObject2 = new JSONObject();
                    JSONObject jsonObject3 = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONArray array4 = new JSONArray();

                    json.put("username", jsonArray);
                    jsonObject1.put("location", jsonObject.get("location"));
                    jsonObject1.put("version", jsonObject.get("version"));
                    jsonObject1.put("data", jsonObject2);
                    jsonArray.put(jsonObject1);

                    jsonObject2.put("controllers", array4);

                    jsonObject3.put("devicename", jsonObject.getString("devicename"));
                    jsonObject3.put("enddevice", jsonObject.getJSONArray("controllers"));
                    array4.put(jsonObject3);

                    jsonObject2.put("floors", jsonObject.getJSONArray("floors"));
                    File file = readWrite.getFile(context,filename2);
                    readWrite.writeJsonFile(file,json.toString());

                }
                // final.json is deleted before the rebuild so the first listed file seeds it
                // afresh. The merge only adds or replaces, so without this step stale entries from
                // earlier content would survive.
                String  Filename="final.json";
                if (readWrite.isFilePresent(context,Filename)){
                    String  Filenamepath = context.getFilesDir().getAbsolutePath();

                    File file = new File(Filenamepath, "final.json");
                    boolean d = file.delete();
                    Log.w("Delete Check", "File deleted: " + Filenamepath + "/myFile " + d);
                }
                // An interruption during this pause is caught together with the JSON errors and
                // makes the method return "error".
                Thread.sleep(10);
                // Every file the helper lists is merged in listing order. Each one must parse as a
                // per-mac document whose username[0] holds location, data.controllers and
                // data.floors. Otherwise the JSONException ends the rebuild with "error", and
                // final.json holds only the files merged so far.
                File [] files =readWrite.allfiles(context);

                for (int i=0;i<files.length;i++){

                    File   file = files[i];

                    System.out.println(file.getName());
                    String st = readWrite.readAll(context,file.getName());
                    System.out.println(st);
                    /**
                     * below input is sync data
                     * */
                    JSONObject input = new JSONObject(st);
                    /*
                     * if final.json is not there yet the sync data is written into it
                     * */
                    if (readWrite.isFilePresent(context,Filename)) {
                        System.out.println("file count" + i);

                        String readAll = ReadWrite.Companion.read(context, Filename);
                        if (readAll != null) {
                            JSONObject fulldata = new JSONObject(readAll);

                            Log.d(TAG, "onResponse: opening final.json");
                            System.out.println(fulldata.length());
                            JSONArray a = input.getJSONArray("username");
                            JSONArray b = fulldata.getJSONArray("username");

                            JSONObject obj = a.getJSONObject(0);
                            System.out.println(b.length());
                            for (int j = 0; j < b.length(); j++) {
                                System.out.println(b.getJSONObject(j));
                                JSONObject b1 = b.getJSONObject(j);
                                System.out.println(b1);
                                System.out.println(b1.getString("location"));
                                if (b1.getString("location").equals(obj.getString("location"))) {
                                    System.out.println("location matched");

// ------------ to check controller  matched---------------------
                                    JSONArray sync = obj.getJSONObject("data").getJSONArray("controllers");

                                    JSONArray finalj = b1.getJSONObject("data").getJSONArray("controllers");

                                    JSONObject syncj = sync.getJSONObject(0);

                                    // Here a same-named controller is kept as it is and only an
                                    // unknown devicename is appended, unlike the two-argument
                                    // writeFinalJson, which overwrites the match. An empty
                                    // controllers array in final.json skips the loop, so nothing
                                    // is added to it.
                                    for (int k = 0; k < finalj.length(); k++) {
                                        JSONObject finaljson = finalj.getJSONObject(k);
                                        if (finaljson.getString("devicename").equals(syncj.getString("devicename"))) {
                                            System.out.println(finaljson.getString("devicename"));
                                            break;

                                        } else {

                                            if (k == finalj.length() - 1) {
                                                System.out.println("device not matched");
                                                finalj.put(syncj);

                                                JSONObject po = new JSONObject();
                                                po.put("username", b);
                                                System.out.println(po.toString());
                                                readWrite.create(context, po.toString(), Filename);
                                            }

                                        }
                                    }

//---------location  matched-----------------------------------

                                    // get sync and final floors for inserting
                                    JSONArray syncflo = obj.getJSONObject("data").getJSONArray("floors");
                                    JSONArray finalflo = b1.getJSONObject("data").getJSONArray("floors");


                                    // Floors, rooms and endpoints are merged as in the
                                    // two-argument writeFinalJson: the first name match is merged,
                                    // unmatched names are appended after the last comparison, and
                                    // an empty target array receives nothing.
                                    for (int l = 0; l < syncflo.length(); l++) {

                                        JSONObject firs = syncflo.getJSONObject(l);
                                        String key = firs.getString("floorname");  // getting sync json floor name
                                        long start = System.nanoTime();
                                        Log.e(TAG, "onResponse: for search " + (System.nanoTime() - start) / 1000000 + "mS\n");
                                        long start2 = System.nanoTime();

                                        for (int f = 0; f < finalflo.length(); f++) {

                                            JSONObject loop = finalflo.getJSONObject(f);
                                            String oldfloor = loop.getString("floorname");
                                            System.out.println("new" + key + "old floor" + oldfloor);
                                            JSONArray synchroom = firs.getJSONArray("rooms");             // getting sync json rooms
                                            JSONArray finalroom = loop.getJSONArray("rooms");

                                            if (key.equals(oldfloor)) {
                                                System.out.println("matched");
                                                Log.e(TAG, "onResponse: for loop " + (System.nanoTime() - start2) / 1000000 + "mS\n");
                                                for (int s = 0; s < synchroom.length(); s++) {
                                                    JSONObject syncroom = synchroom.getJSONObject(s);
                                                    String syncroomname = syncroom.getString("roomname");
                                                    for (int m = 0; m < finalroom.length(); m++) {

                                                        JSONObject finalroomjson = finalroom.getJSONObject(m);
                                                        String fnalroomname = finalroomjson.getString("roomname"); // oldest room name
                                                        System.out.println("old" + m + ".." + "new .." + fnalroomname);
                                                        System.out.println("new" + syncroomname + "-->" + synchroom.length() + "old room" + fnalroomname);
                                                        if (syncroomname.equals(fnalroomname)) {
                                                            // if rooms matched and entering into the room put sync to final.json

                                                            System.out.println("room matched" + fnalroomname);
                                                            JSONArray syncend = syncroom.getJSONArray("endpoints");
                                                            JSONArray finalend = finalroomjson.getJSONArray("endpoints");

                                                            System.out.println(syncend.length());

                                                            // to put devices into room
                                                            for (int q = 0; q < syncend.length(); q++) {

                                                                JSONObject syncend1 = syncend.getJSONObject(q);

                                                                for (int mn = 0; mn < finalend.length(); ++mn) {
                                                                    JSONObject finalend1 = finalend.getJSONObject(mn);

                                                                    if (syncend1.getString("id").equals(finalend1.getString("id"))) {
                                                                        finalend.put(mn, syncend1);

                                                                        JSONObject po = new JSONObject();
                                                                        po.put("username", b);
                                                                        boolean cre = readWrite.create(context, po.toString(), Filename);
                                                                        System.out.println(cre + "" + q + " matched id");

                                                                        break;
                                                                    } else if (mn == finalend.length() - 1) {
                                                                        // not matched
                                                                        System.out.println(syncend1.getString("id"));
                                                                        finalend.put(syncend1);

                                                                        JSONObject po = new JSONObject();
                                                                        po.put("username", b);
                                                                        boolean cre = readWrite.create(context, po.toString(), Filename);
                                                                        System.out.println("not matched" + cre + q);
                                                                        break;

                                                                    }
                                                                }

                                                            }
                                                            break;


                                                        } else {
                                                            // new room is added at the end
                                                            if (m == finalroom.length() - 1) {
                                                                System.out.println("room not matched" + syncroom);
                                                                finalroom.put(syncroom);
                                                                JSONObject po = new JSONObject();
                                                                po.put("username", b);
                                                                boolean cre = readWrite.create(context, po.toString(), Filename);
                                                                break;
                                                            }

                                                        }

                                                    }


                                                }


                                                // end for room

                                                break;
                                            } else {

                                                if (f == finalflo.length() - 1) {

                                                    finalflo.put(firs);

                                                    JSONObject po = new JSONObject();
                                                    po.put("username", b);
                                                    System.out.println("floor not matched" + po);
                                                    readWrite.create(context, po.toString(), Filename);
                                                    break;
                                                }

                                            }
                                        }

                                    }
                                    break;
                                } else {
                                    if (j == b.length() - 1) {


                                        // New locations end up in final.json in the order in which
                                        // their first file is listed.
                                        b.put(obj);

                                        JSONObject po = new JSONObject();
                                        po.put("username", b);

                                        readWrite.create(context, po.toString(), Filename);
                                        break;
                                    }
                                }
                            }


                        } else {
                            // If final.json exists but its read returns null, this file overwrites
                            // it and drops whatever earlier files were merged.
                            readWrite.create(context, input.toString(), Filename);
                        }


                    } else {

                        Log.d(TAG, "onResponse: writing to final.json");
                        readWrite.create(context, input.toString(), Filename);
                    }
                }
            }else {
                System.out.println("not exsits");
            }
        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
            return "error";
        }

        return "success";
    }

    /**
     * Reports whether the appliance object under "appliances" is newer than the stored per-mac
     * file, by comparing its _rev with username[0]._rev. It returns "new data" on a mismatch. When
     * no per-mac file exists, it creates one through mCreate_new_json and returns that result.
     * Otherwise it returns "succes", spelled that way, which callers must compare against
     * literally. "error" covers a bad macid or any JSON error.
     */
    public String checkVersion(Context context, String macJson){
        Log.i(TAG, "checkVersion: ");
        try {
            JSONObject jsonObject1 = new JSONObject(macJson);
            /**
             * here new json received from server (appliances)
             * */
            JSONObject jsonObject = jsonObject1.getJSONObject("appliances");
            /**
             * filename to add json
             * */
            String filename = jsonObject.getString("macid");
            if (!isPlainName(filename)) {
                Log.e(TAG, "checkVersion: invalid macid " + filename);
                return "error";
            }
            // Reading devicename makes it a required field: a body without it returns "error".
            String devicename = jsonObject.getString("devicename");
            System.out.println("file name server" + filename);
            if (readWrite.isFolderPresent(context,"Json")) {
                /**
                 * if Json file exists inside folder
                 * get the json file
                 * */
                if (readWrite.isFileExists(context, filename)){
                    System.out.println("file  exists");
                    String data = readWrite.readAll(context,filename+".json");
                    if (data!=null && data.length()>0){
                        JSONObject ab = new JSONObject(data);
                        JSONArray array= ab.getJSONArray("username");
                        // A stored file written by wrtieStuff or readAllJson has no _rev, so
                        // getString throws here and the method returns "error". Files from
                        // mCreate_new_json carry it.
                        if (!jsonObject.getString("_rev").equals(array.getJSONObject(0).getString("_rev"))){
                            return "new data";
                        }

                    }

                }else {
                    return mCreate_new_json(jsonObject,filename);
                }
            }else {
                System.out.println("folder not exists");

                Log.e(TAG, "startWrite: folder not exists");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }
        return "succes";
    }

    /**
     * Routes a server body by its top-level key. An "appliances" object, or a bare document with
     * macid at the top, is saved raw to the sampleJson copy and then turned into a per-mac file by
     * mCreate_new_json when _rev has changed or no file exists. An "appliances_state" object is
     * saved raw under the appliance_state folder. Returns mCreate_new_json's result, "already
     * update" when _rev is unchanged, "error" for a bad name or JSON error, and "success" in the
     * remaining cases.
     */
    public String startWrite(Context context, String macJson){
        try {
            Log.i(TAG, "startWrite: ");
            JSONObject jsonObject1 = new JSONObject(macJson);

            /*
            object for global doc with key as appliances
            * */
            if (jsonObject1.has("appliances")){
                Log.i(TAG, "startWrite:  appliances");
                JSONObject jsonObject = jsonObject1.getJSONObject("appliances");
                /**
                 * filename to add json
                 * */
                String filename = jsonObject.getString("macid");
                if (!isPlainName(filename)) {
                    Log.e(TAG, "startWrite: invalid macid " + filename);
                    return "error";
                }
                System.out.println("file name server" + filename);
                // The raw copy in sampleJson keeps the body exactly as received, top-level _rev
                // included. That is why its comparison reads _rev from the root rather than from
                // username[0].
                File file = readWrite.getDynamicFile(context,filename);
                if (readWrite.isFolderPresent(context,"sampleJson")){
                    Log.i(TAG, "startWrite: file"+file);
                    if (readWrite.isDynamicFileExists(context,filename)){
                        System.out.println("file  exists inside samplejson");
                        String readData = readWrite.readAllJson(context,filename+".json");
                        if (readData!=null && readData.length()>0){
                            JSONObject ab = new JSONObject(readData);
                            if (!jsonObject.getString("_rev").equals(ab.getString("_rev"))){
                                readWrite.writeJsonFile(file,jsonObject.toString());
                            }else {
                                Log.i(TAG, "startWrite: version matched");
                            }

                        }
                    }else {
//                writing to json file
                        readWrite.writeJsonFile(file,jsonObject.toString());
                    }
                }else{
                    System.out.println("samplejson folder not exists");

                    Log.e(TAG, "startWrite: sample folder not exists");
                }

                // The per-mac file in the Json folder is handled separately from the sampleJson
                // step, so a missing sampleJson folder still lets the structured file and
                // final.json be updated.
                if (readWrite.isFolderPresent(context,"Json")) {
                    /**
                     * if Json file exists inside folder
                     * get the json file
                     * */
                    if (readWrite.isFileExists(context, filename)){
                        System.out.println("file  exists in json folder");

                        String data = readWrite.readAll(context,filename+".json");
                        // An empty per-mac file falls through to "success" without being rebuilt.
                        if (data!=null && data.length()>0){
                            JSONObject ab = new JSONObject(data);
                            JSONArray array= ab.getJSONArray("username");
                            // _rev is read from username[0], where mCreate_new_json stores it. A
                            // file without _rev throws here, and the method returns "error".
                            if (!jsonObject.getString("_rev").equals(array.getJSONObject(0).getString("_rev"))){
                                // A changed _rev rebuilds the per-mac file from the appliance
                                // object and then rebuilds final.json, whose result is returned.
                                return mCreate_new_json(jsonObject,filename);
                            }else {
                                Log.i(TAG, "startWrite: version matched");
                                return "already update";
                            }

                        }
                    }else {
                        return mCreate_new_json(jsonObject,filename);
                    }
                }else {

                    System.out.println("folder not exists");

                    Log.e(TAG, "startWrite: folder not exists");
                }
            }
            else if (jsonObject1.has("appliances_state")){
                Log.i(TAG, "startWrite: appliance_state");
                JSONObject jsonObject = jsonObject1.getJSONObject("appliances_state");
                Log.i(TAG, "startWrite: appliance_state  "+jsonObject);
                /*appliance_state key*/
                JSONObject endpoints = jsonObject.getJSONObject("endpoints");
                // An empty endpoints object skips all storage, and the method returns "success".
                if (endpoints.length()>0){
                    Iterator iterator = endpoints.keys();
                    String macEndpointName = (String) iterator.next();
                    /**
                     * filename to add json
                     * */
                    Log.i(TAG, "startWrite: "+macEndpointName);
                    // split with limit 3 yields at most three parts, and the mac id is the second.
                    // Example: "x-AB12-y-z" gives ["x", "AB12", "y-z"], so the mac id is AB12. A
                    // key without any hyphen has no second part, and the resulting
                    // ArrayIndexOutOfBoundsException is not caught by the JSONException handler.
                    String mac_id = macEndpointName.split("-",3)[1];
                    if (!isPlainName(mac_id)) {
                        Log.e(TAG, "startWrite: invalid mac_id " + mac_id);
                        return "error";
                    }
                    Log.i(TAG, "mac_id: "+mac_id);
                    String filename = mac_id;
                    // A state update returns "success" without calling mCreate_new_json or any
                    // writeFinalJson, so final.json is not rebuilt on this path.
                    File file =  readWrite.getMacFile(context,mac_id,"appliance_state");
                    if (readWrite.isFolderPresent(context,"appliance_state")){
                        Log.i(TAG, "startWrite: file"+file);
                        if (readWrite.isMacFileExists(context,mac_id,"appliance_state")){
                            System.out.println("file  exists inside appliance_state");
                            String readData = readWrite.readMacJson(context,filename+".json","appliance_state");
                            if (readData!=null && readData.length()>0){
                                JSONObject ab = new JSONObject(readData);
                                // _rev is compared at the root of the stored state object, because
                                // the object is saved unwrapped.
                                if (!jsonObject.getString("_rev").equals(ab.getString("_rev"))){
                                    readWrite.writeJsonFile(file,jsonObject.toString());
                                }else {
                                    Log.i(TAG, "startWrite: version matched");
                                }

                            }
                        }else {
//                writing to json file
                            readWrite.writeJsonFile(file,jsonObject.toString());
                        }
                    }else{
                        System.out.println("appliance folder not exists");

                        Log.e(TAG, "startWrite: appliance folder not exists");
                    }

                }
            } else {
                /*for sync global doc*/
                Log.i(TAG, "startWrite: sync global doc ");
                /**
                 * filename to add json
                 * */
                Log.i(TAG, "startWrite: sync global doc "+jsonObject1);
                // Without appliances or appliances_state, the whole body is the document. It must
                // carry macid at its top level, plus _rev once a stored copy exists; a missing key
                // throws and returns "error".
                String filename = jsonObject1.getString("macid");
                if (!isPlainName(filename)) {
                    Log.e(TAG, "startWrite: invalid macid " + filename);
                    return "error";
                }
                System.out.println("file name server " + filename);
                File file = readWrite.getDynamicFile(context,filename);
                if (readWrite.isFolderPresent(context,"sampleJson")){
                    Log.i(TAG, "startWrite: file"+file);
                    if (readWrite.isDynamicFileExists(context,filename)){
                        System.out.println("file  exists inside samplejson");
                        String readData = readWrite.readAllJson(context,filename+".json");
                        if (readData!=null && readData.length()>0){
                            JSONObject ab = new JSONObject(readData);
                            if (!jsonObject1.getString("_rev").equals(ab.getString("_rev"))){
                                readWrite.writeJsonFile(file,jsonObject1.toString());
                            }else {
                                Log.i(TAG, "startWrite: version matched");
                            }

                        }
                    }else {
//                writing to json file
                        readWrite.writeJsonFile(file,jsonObject1.toString());
                    }
                }else{
                    System.out.println("samplejson folder not exists");

                    Log.e(TAG, "startWrite: sample folder not exists");
                }

                if (readWrite.isFolderPresent(context,"Json")) {
                    /**
                     * if Json file exists inside folder
                     * get the json file
                     * */
                    if (readWrite.isFileExists(context, filename)){
                        System.out.println("file  exists in json folder");

                        String data = readWrite.readAll(context,filename+".json");
                        if (data!=null && data.length()>0){
                            JSONObject ab = new JSONObject(data);
                            JSONArray array= ab.getJSONArray("username");
                            if (!jsonObject1.getString("_rev").equals(array.getJSONObject(0).getString("_rev"))){
                                return mCreate_new_json(jsonObject1,filename);
                            }else {
                                Log.i(TAG, "startWrite: version matched");
                                return "already update";
                            }

                        }
                    }else {
                        return mCreate_new_json(jsonObject1,filename);
                    }
                }else {

                    System.out.println("folder not exists");

                    Log.e(TAG, "startWrite: folder not exists");
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }
        return "success";
    }

    /**
     * below code is for writing all the jsons into final json file
     * this method overwrites existing endpoints with new endpoints
     * */
    public String writeFinalJson(){
        String  Filename="final.json";

        // Deleting first makes the first listed file the seed, so content from an earlier rebuild
        // is not carried over.
        if (readWrite.isFilePresent(context,Filename)) {
            String  Filenamepath = context.getFilesDir().getAbsolutePath();
            File file = new File(Filenamepath, "final.json");
            boolean d = file.delete();
            Log.w(TAG, "File deleted: " + Filenamepath + "/myFile " + d);

        }

        try {
            // An interruption here returns "error" before any file is merged, with final.json
            // already deleted.
            Thread.sleep(10);
            File [] files =readWrite.allfiles(context);

            for (int i=0;i<files.length;i++){

                File   file = files[i];

                System.out.println(file.getName());
                String st = readWrite.readAll(context,file.getName());
                System.out.println(st);
                /**
                 * below input is sync data
                 * */
                JSONObject input = new JSONObject(st);
                /*
                 * if final.json is not there yet the sync data is written into it
                 * */
                if (readWrite.isFilePresent(context,Filename)) {
                    System.out.println("file count" + i);

                    String readAll = ReadWrite.Companion.read(context, Filename);
                    JSONObject fulldata = new JSONObject(readAll);

                    Log.d("TAG", "onResponse: opening final.json");
                    System.out.println(fulldata.length());
                    JSONArray a = input.getJSONArray("username");
                    JSONArray b = fulldata.getJSONArray("username");

                    JSONObject obj = a.getJSONObject(0);
                    System.out.println(b.length());
                    for (int j = 0; j < b.length(); j++) {
                        System.out.println(b.getJSONObject(j));
                        JSONObject b1 = b.getJSONObject(j);
                        Log.i(TAG, "writeFinalJson: location"+b1.getString("location"));
                        if (b1.getString("location").equals(obj.getString("location"))) {
                            Log.i(TAG, "writeFinalJson: location matched");

// ------------ to check controller  matched---------------------
                            JSONArray sync = obj.getJSONObject("data").getJSONArray("controllers");

                            JSONArray finalj = b1.getJSONObject("data").getJSONArray("controllers");

                            JSONObject syncj = sync.getJSONObject(0);

                            // As in readAllJson, a matching devicename keeps the stored
                            // controller, so a controller's details in final.json come from the
                            // first listed file with that name.
                            for (int k = 0; k < finalj.length(); k++) {
                                JSONObject finaljson = finalj.getJSONObject(k);
                                if (finaljson.getString("devicename").equals(syncj.getString("devicename"))) {
                                    System.out.println(finaljson.getString("devicename"));
                                    break;

                                } else {

                                    if (k == finalj.length() - 1) {
                                        System.out.println("device not matched");
                                        finalj.put(syncj);

                                        JSONObject po = new JSONObject();
                                        po.put("username", b);
                                        Log.i(TAG, "writeFinalJson: "+b.length());
                                        System.out.println(po.toString());
                                        readWrite.create(context, po.toString(), Filename);
                                    }

                                }
                            }

//---------location  matched-----------------------------------

                            // get sync and final floors for inserting
                            JSONArray syncflo = obj.getJSONObject("data").getJSONArray("floors");
                            JSONArray finalflo = b1.getJSONObject("data").getJSONArray("floors");
                            // An empty floors list in the matched location gets only the first
                            // floor of the incoming file, and the break then leaves the location
                            // loop. Example: final floors [] and incoming floors [1, 2] leave
                            // floor 1 only from this file. An incoming file with no floors throws
                            // here, which ends the rebuild with "error".
                            if (finalflo.length()==0){
                                finalflo.put(syncflo.getJSONObject(0));

                                JSONObject po = new JSONObject();
                                po.put("username", b);
                                System.out.println("floor is empty" +po);

                                readWrite.create(context, po.toString(), Filename);
                                break;
                            }


                            for (int l = 0; l < syncflo.length(); l++) {

                                JSONObject firs = syncflo.getJSONObject(l);
                                String key = firs.getString("floorname");  // getting sync json floor name
                                Log.i(TAG, "writeFinalJson: floor outside condition"+key+"old array length"+finalflo.length());
                                long start = System.nanoTime();
                                Log.e(TAG, "onResponse: for search " + (System.nanoTime() - start) / 1000000 + "mS\n");
                                long start2 = System.nanoTime();

                                for (int f = 0; f < finalflo.length(); f++) {

                                    JSONObject loop = finalflo.getJSONObject(f);
                                    String oldfloor = loop.getString("floorname");
                                    Log.i(TAG, "writeFinalJson: old floor "+oldfloor);
                                    Log.i(TAG, "writeFinalJson: new "+key+"old floor "+oldfloor);
                                    System.out.println("new" + key + "old floor" + oldfloor);
                                    JSONArray synchroom = firs.getJSONArray("rooms");             // getting sync json rooms
                                    JSONArray finalroom = loop.getJSONArray("rooms");

                                    if (key.equals(oldfloor)) {
                                        Log.e(TAG, "onResponse: for loop " + (System.nanoTime() - start2) / 1000000 + "mS\n");
                                        for (int s = 0; s < synchroom.length(); s++) {
                                            JSONObject syncroom = synchroom.getJSONObject(s);
                                            String syncroomname = syncroom.getString("roomname");
                                            for (int m = 0; m < finalroom.length(); m++) {

                                                JSONObject finalroomjson = finalroom.getJSONObject(m);
                                                String fnalroomname = finalroomjson.getString("roomname"); // oldest room name
                                                if (syncroomname.equals(fnalroomname)) {
                                                    // if rooms matched and entering into the room put sync to final.json

                                                    System.out.println("room matched" + fnalroomname);
                                                    JSONArray syncend = syncroom.getJSONArray("endpoints");
                                                    JSONArray finalend = finalroomjson.getJSONArray("endpoints");

                                                    // to put devices into room
                                                    for (int q = 0; q < syncend.length(); q++) {

                                                        JSONObject syncend1 = syncend.getJSONObject(q);

                                                        for (int mn = 0; mn < finalend.length(); ++mn) {
                                                            JSONObject finalend1 = finalend.getJSONObject(mn);

                                                            if (syncend1.getString("id").equals(finalend1.getString("id"))) {
                                                                // Because matching ids are replaced, the last listed
                                                                // file wins for an endpoint id shared by several
                                                                // files.
                                                                finalend.put(mn, syncend1);

                                                                JSONObject po = new JSONObject();
                                                                po.put("username", b);
                                                                status = readWrite.create(context, po.toString(), Filename);
                                                                Log.i(TAG, "writeFinalJson: "+status);

                                                                break;
                                                            } else if (mn == finalend.length() - 1) {
                                                                // not matched
                                                                System.out.println(syncend1.getString("id"));
                                                                finalend.put(syncend1);

                                                                JSONObject po = new JSONObject();
                                                                po.put("username", b);
                                                                status = readWrite.create(context, po.toString(), Filename);
                                                                Log.i(TAG, "writeFinalJson: "+status);
                                                                break;

                                                            }
                                                        }

                                                    }
                                                    break;


                                                } else {
                                                    // new room is added at the end
                                                    if (m == finalroom.length() - 1) {
                                                        System.out.println("room not matched" + syncroom);
                                                        finalroom.put(syncroom);
                                                        JSONObject po = new JSONObject();
                                                        po.put("username", b);
                                                        status = readWrite.create(context, po.toString(), Filename);
                                                        Log.i(TAG, "writeFinalJson: "+status);
                                                        break;
                                                    }

                                                }

                                            }


                                        }


                                        // end for room

                                        break;
                                    } else {

                                        if (f == finalflo.length() - 1) {

                                            // A floor found in no earlier file is copied whole,
                                            // rooms and endpoints included, to the end of this
                                            // location's floors.
                                            finalflo.put(firs);

                                            JSONObject po = new JSONObject();
                                            po.put("username", b);
                                            Log.i(TAG, "writeFinalJson: floor not matched "+po);
                                            status = readWrite.create(context, po.toString(), Filename);
                                            Log.i(TAG, "writeFinalJson: "+status);
                                            break;
                                        }

                                    }
                                }

                            }
                            break;
                        }
                        else {
                            Log.i(TAG, "writeFinalJson: location not matched");
                            // A new location is added with its whole data block, including every
                            // floor, room and endpoint of this file.
                            if (j == b.length() - 1) {


                                b.put(obj);

                                JSONObject po = new JSONObject();
                                po.put("username", b);
                                status = readWrite.create(context, po.toString(), Filename);
                                Log.i(TAG, "writeFinalJson: "+status);
                                break;
                            }
                        }
                    }


                } else {

                    Log.d("TAG", "onResponse: writing to final.json");
                    // The first listed file is copied whole, so final.json starts with exactly one
                    // location block.
                    status = readWrite.create(context, input.toString(), Filename);
                    Log.i(TAG, "writeFinalJson: "+status);
                }
            }
        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "writeFinalJson: while writting into final"+e );
            return "error";
        }

        return "success";
    }


    /**
     * Converts an appliance body into the per-mac layout and saves it as filename in the Json
     * folder. Its location, version and _rev go into username[0], its controllers object becomes
     * data.controllers[0], and its endpoints are grouped into data.floors by floor number and room
     * name. The file is rewritten after each floor, room and endpoint is added. The method ends by
     * rebuilding final.json from all files and returning that result, or returns "error" on a bad
     * name or JSON error.
     */
    public  String mCreate_new_json(JSONObject macJson, String filename){
        Log.i(TAG, "mCreate_new_json: ---recived json---");
        if (!isPlainName(filename)) {
            Log.e(TAG, "mCreate_new_json: invalid file name " + filename);
            return "error";
        }
        JSONObject json = new JSONObject();
        JSONObject objs = new JSONObject();
        JSONArray username = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        // The file handle is taken once, so every incremental write below targets the same file.
        File file = readWrite.getFile(context,filename);

        JSONArray afloors = new JSONArray();
        JSONArray controllerAr = new JSONArray();

        try {
            Log.d("TAG", "onResponse: writing to final.json");

            json.put("username",username);
            // location, version and _rev are required: get throws when any of them is absent, and
            // the method returns "error" before anything is written.
            jsonObject2.put("location",macJson.get("location"));
            jsonObject2.put("version",macJson.get("version"));
            jsonObject2.put("_rev",macJson.get("_rev"));
            jsonObject2.put("data",objs);
            objs.put("floors",afloors);

            username.put(jsonObject2);


            /* FOR CONTROLLER */


            if (macJson.has("controllers")){
                JSONObject controllers1 =  macJson.getJSONObject("controllers");
                controllers1.keys();
                controllers1.put("devicename",macJson.getString("devicename"));
                controllers1.put("macid",macJson.get("macid"));

                controllerAr.put(controllers1);
                objs.put("controllers",controllerAr);
                json.put("username",username);

                status = readWrite.writeJsonFile(file,json.toString());
            }

            // FOR CONTROLLER DATA ENDS HERE
            HashMap<String,JsonModel> hashMap = new HashMap<>();
            HashMap<String,JSONObject> endpoints = new HashMap<>();
            // Without an endpoints object, the file keeps an empty floors array, and the method
            // goes straight to the final.json rebuild.
            if (macJson.has("endpoints")) {
                JSONObject filecontents = macJson.getJSONObject("endpoints");
                Iterator<String> iterator = filecontents.keys();
                while (iterator.hasNext()) {
                    String node = iterator.next();
                    System.out.println("-----" + node + "-----");
                    // Only object-valued entries become endpoints; values of other kinds under
                    // endpoints are skipped silently.
                    if (filecontents.get(node) instanceof JSONObject) {
                        JSONObject jsonObject1 = filecontents.getJSONObject(node);

                        // For floor -1, a blank name, roomname or type is replaced by the text
                        // "null". Endpoints on other floors keep blank values as the trimmed empty
                        // string.
                        if (jsonObject1.getInt("floor")==-1){
                            Log.i(TAG, "mCreate_new_json: floor no is -1");
                            String name = jsonObject1.getString("name").trim();
                            int floor = jsonObject1.getInt("floor");
                            String roomname = jsonObject1.getString("roomname").trim();
                            String manufacturer = jsonObject1.getString("manufacturer").trim();
                            String model = jsonObject1.getString("model").trim();
                            String type = jsonObject1.getString("type").trim();
                            String owner = jsonObject1.getString("owner").trim();
                            // Every field read here, including the integer permissions and the
                            // capabilities array, is required. One missing key throws and aborts
                            // the conversion with "error", after the controllers write has already
                            // happened.
                            int permission = jsonObject1.getInt("permissions");
                            if (name.trim().equals("")){
                                name = "null";
                            }
                            if (roomname.trim().equals("")){
                                roomname = "null";
                            }
                            if (type.trim().equals("")){
                                type = "null";
                            }
                            String master = jsonObject1.getString("master").trim();
                            JSONArray capabilities = jsonObject1.getJSONArray("capabilities");
                            String devicename = macJson.getString("devicename").trim();
                            String mac_id = macJson.getString("macid").trim();
                            String controller_id = macJson.getString("controller_id").trim();
                            JsonModel jsonModel ;
                            // Only one optional part is passed on: functions wins over url, and
                            // url over properties. An endpoint carrying two of them keeps only the
                            // first in that order.
                            if (jsonObject1.has("functions")){
                                JSONArray functions = jsonObject1.getJSONArray("functions");
                                jsonModel = new JsonModel(node.trim(),name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,functions,controller_id);
                            }
                            else if (jsonObject1.has("url")){
                                String url = jsonObject1.getString("url").trim();
                                Log.i(TAG, "mCreate_new_json: "+url);
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id,url);
                            }
                            else if (jsonObject1.has("properties")){
                                JSONObject properties = jsonObject1.getJSONObject("properties");
                                Log.i(TAG, "mCreate_new_json: properties"+properties.toString());
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id,properties);
                            }
                            else {
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id);
                            }
                            hashMap.put(node,jsonModel);
                           endpoints.put(node,jsonObject1);


                        }else {

                            System.out.println("-----" + jsonObject1.getString("roomname") + "-----" + jsonObject1.getString("floor"));
                            String name = jsonObject1.getString("name").trim();
                            int floor = jsonObject1.getInt("floor");
                            String roomname = jsonObject1.getString("roomname").trim();
                            String manufacturer = jsonObject1.getString("manufacturer").trim();
                            String model = jsonObject1.getString("model").trim();
                            String type = jsonObject1.getString("type").trim();
                            String owner = jsonObject1.getString("owner").trim();
                            int permission = jsonObject1.getInt("permissions");
                            String master = jsonObject1.getString("master").trim();
                            JSONArray capabilities = jsonObject1.getJSONArray("capabilities");
                            String  devicename = macJson.getString("devicename").trim();
                            String mac_id = macJson.getString("macid").trim();
                            String controller_id = macJson.getString("controller_id").trim();
                            JsonModel jsonModel ;
                            if (jsonObject1.has("functions")){
                                JSONArray functions = jsonObject1.getJSONArray("functions");
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,functions,controller_id);
                            }
                            else if (jsonObject1.has("url")){
                                String url = jsonObject1.getString("url").trim();
                                Log.i(TAG, "mCreate_new_json: "+url);
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id,url);
                            }
                            else if (jsonObject1.has("properties")){
                                JSONObject properties = jsonObject1.getJSONObject("properties");
                                Log.i(TAG, "mCreate_new_json: properties"+properties.toString());
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id,properties);
                            }
                            else {
                                jsonModel = new JsonModel(node,name,floor,roomname,manufacturer,model,type,owner,master,capabilities,devicename,mac_id,permission,controller_id);
                            }
                            hashMap.put(node,jsonModel);
                            endpoints.put(node,jsonObject1);
                        }

                    }
                }
            // Floors are built in the order HashMap iterates the endpoint ids, not the order of
            // the body. Example: e1 (floor 1, Hall), e2 (floor 2, Bed) and e3 (floor 1, Hall) give
            // floor 1 with Hall holding e1 and e3, and floor 2 with Bed holding e2, in whatever
            // order the iteration meets them.
            ArrayList<Integer> floorList = new ArrayList();
                ArrayList<String> roomList = new ArrayList();
                Set hash_Map = hashMap.keySet();
                Iterator iterator3 = hash_Map.iterator();
                while (iterator3.hasNext()){
                    String key =(String) iterator3.next();
                    System.out.println(key + "hash romm key" +hashMap.get(key));
                    JsonModel jsonModel = hashMap.get(key);
                    if (jsonModel != null) {
                        System.out.println(jsonModel.getFloor());
                        JSONObject roomsjson = new JSONObject();
                        // floorList makes each floor number produce a single floor object. The
                        // first endpoint seen on a floor builds that whole floor at once, and
                        // later endpoints on the same floor take the else branch.
                        if (floorList.size()==0 || !floorList.contains( (Integer) jsonModel.getFloor() )){
                            int id = jsonModel.getFloor();
                            JSONObject json1 = new JSONObject();
                            JSONArray rooms = new JSONArray();

                            System.out.println("floor size not zero" + jsonModel.getFloor());
                            floorList.add((Integer) jsonModel.getFloor());

                            // floorname is stored as an integer. The merges read it back with
                            // getString, which yields its decimal text.
                            roomsjson.put("floorname", (Integer) jsonModel.getFloor());
                            roomsjson.put("rooms", rooms );
                            afloors.put(roomsjson);
                            json.put("username",username);
                            System.out.println("new Json" + json1.toString());

                            status = readWrite.writeJsonFile(file,json.toString());
                            Log.i(TAG, "mCreate_new_json: writing floor into file"+status);
                            roomList.clear(); // very important for each floor the array must be refreshed

                            for (String key1 : hashMap.keySet()){
                                JsonModel jsonModel1 = hashMap.get(key1);
                                if ( jsonModel1 != null && id==jsonModel1.getFloor())
                                {
                                    JSONObject roomJson = new JSONObject();

                                    // roomList is cleared per floor, so the same room name on two
                                    // floors, such as Hall on floors 1 and 2, becomes two separate
                                    // room objects.
                                    if (!roomList.contains(jsonModel1.getRoomname())){

                                        String room = jsonModel1.getRoomname();

                                        JSONArray endPoint = new JSONArray();
                                        roomList.add(jsonModel1.getRoomname());
                                        roomJson.put("roomname", jsonModel1.getRoomname());
                                        roomJson.put("endpoints", endPoint);
                                        rooms.put(roomJson);
                                        json.put("username",username);
                                        System.out.println("new Json" + json1.toString());
                                        status = readWrite.writeJsonFile(file,json.toString());
                                        Log.i(TAG, "mCreate_new_json: writing room into file"+status);

                                        // Every endpoint with this floor and room is added in one
                                        // pass, so the room is complete when it is first created.
                                        // The full file is rewritten after each endpoint.
                                        for (String key2 : hashMap.keySet()) {
                                            JsonModel jsonModel2 = hashMap.get(key2);
                                            if (jsonModel2 != null && (room.equals(jsonModel2.getRoomname())) && id == jsonModel2.getFloor()) {
                                                JSONObject enjs = new JSONObject();

                                                // In org.json, put with a null value removes the
                                                // key, so any getter returning null leaves that key
                                                // out of the endpoint rather than storing null.
                                                enjs.put("id", jsonModel2.getId());
                                                enjs.put("roomname", jsonModel2.getRoomname());
                                                enjs.put("floor", jsonModel2.getFloor());
                                                enjs.put("manufacturer", jsonModel2.getManufacturer());
                                                enjs.put("master", jsonModel2.getMaster());
                                                enjs.put("owner", jsonModel2.getOwner());
                                                enjs.put("name", jsonModel2.getName());
                                                enjs.put("model", jsonModel2.getModel());
                                                enjs.put("permissions", jsonModel2.getPermissions());
                                                enjs.put("type", jsonModel2.getType());
                                                enjs.put("capabilities", jsonModel2.getCapabilities());
                                                enjs.put("macid", jsonModel2.getMac_id());
                                                enjs.put("devicename", jsonModel2.getDevice_name());
                                                enjs.put("functions", jsonModel2.getFunctions());
                                                enjs.put("url",jsonModel2.getUrl());
                                                enjs.put("properties",jsonModel2.getPropertiesModel());
                                                enjs.put("controller_id",jsonModel2.getController_id());

                                                endPoint.put(enjs);
                                                json.put("username",username);
                                                System.out.println("new Json" + json1.toString());
                                                status = readWrite.writeJsonFile(file,json.toString());
                                                Log.i(TAG, "mCreate_new_json: writing endpoints into file"+status);
                                            }

                                        }

                                    } else System.out.println("do nothing");

                                }

                            }

                        }
                        else {
                            System.out.println("don nothing");
                    }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "mCreate_new_json: while json parsing"+e);
          return "error";
        }
        // The per-mac file is complete at this point, so the rebuild merges it with every other
        // stored file. Its result, "success" or "error", is what startWrite and checkVersion pass
        // back.
        return writeFinalJson();
    }
}
