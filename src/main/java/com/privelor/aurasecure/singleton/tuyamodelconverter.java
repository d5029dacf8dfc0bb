/*
 * Turns device status reports into app state messages. converter walks an appliance configuration
 * JSON and builds a two-level map from device ID to data-point ID to DpidType, which holds a type
 * name and an endpoint key. statusconverter takes a device ID and a JSON object of data-point
 * values and looks each one up in the map held by ReadGlobalVariables. It rewrites each known
 * value into a state message keyed by endpoint, broadcasts it inside the app, and stores the
 * endpoint's values through DatabaseManager. removeLeadingZeros and HSVtoRGB serve the colour
 * path, which reads hue, saturation and value from four-character hex fields.
 */
package com.privelor.aurasecure.singleton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.privelor.auradatabase.DatabaseManager;
import com.privelor.auradatabase.interfaces.CompletionHandler;
import com.privelor.aurasecure.R;
import com.google.gson.Gson;
import com.calverex.sdk.blelib.utils.BluetoothUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.gusavila92.apache.commons.codec.binary.Hex;

public class tuyamodelconverter {
    private static final String TAG = "tuyamodelconverter";

    /**
     * Builds the device map from a config that has controllers and endpoints objects. For each
     * controller whose protocol is tuya, every key under slave-addresses names an endpoint. Each
     * entry under that endpoint's properties.events.dpID adds dpID[type].id → DpidType(type,
     * endpoint key), and events.deviceID becomes the outer key. Example: endpoint e1 with dpID
     * {power:{id:1}} and deviceID d9 gives {d9:{1:(power, e1)}}. Any missing required key throws
     * JSONException, which is rethrown as RuntimeException, so the method either returns a filled
     * map or throws and never returns null.
     */
    static HashMap<String, HashMap<String, DpidType>> converter(String str) {
        Log.d("warlock",str);
        HashMap<String, HashMap<String,DpidType>> TuyaHashmap = null;

        try {

            JSONObject jsonObject = new JSONObject(str);
                final JSONObject conarray = jsonObject.getJSONObject("controllers");
                final JSONObject aryyy = jsonObject.getJSONObject("endpoints");
                //create a new hashmap to be returned

                TuyaHashmap = new HashMap<String, HashMap<String,DpidType>>();
                Iterator<String> myarray = conarray.keys();
                while (myarray.hasNext()) {
                    String it1 = myarray.next();
                    Log.d("warlock it1",it1);
                    // Only a controller with no protocol key reaches the else branch and its log
                    // line. A controller whose protocol is something other than tuya is passed
                    // over without any log.
                    if (conarray.getJSONObject(it1).has("protocol")) {
                        if ("tuya".equals(conarray.getJSONObject(it1).getString("protocol"))) {
                            Log.d("warlock conobj",conarray.getJSONObject(it1).toString());
                            Iterator<String> it2props = conarray.getJSONObject(it1).getJSONObject("slave-addresses").keys();
                            // deviceId is overwritten for every dpID entry, so the outer key is
                            // the deviceID of the last slave endpoint that has events. All slave
                            // endpoints of one controller share one inner map. If none of them has
                            // events, the map is stored under a null key, which HashMap permits.
                            String deviceId = null;
                            HashMap<String, DpidType> map = new HashMap<String, DpidType>();
                            while (it2props.hasNext()) {
                                String it2 = it2props.next();
                                Log.d("warlock it2",it2);
                                Log.d("warlock app aid",aryyy.getJSONObject(it2).toString());
                                // getJSONObject(it2) throws when a slave address has no matching
                                // endpoint. Endpoints without properties or events add nothing.
                                if(aryyy.getJSONObject(it2).has("properties")) {
                                    if (aryyy.getJSONObject(it2).getJSONObject("properties").has("events")) {
                                        Iterator<String> dpid_it = aryyy.getJSONObject(it2).getJSONObject("properties").getJSONObject("events").getJSONObject("dpID").keys();
                                        JSONObject devicearray = aryyy.getJSONObject(it2).getJSONObject("properties").getJSONObject("events").getJSONObject("dpID");
                                        while (dpid_it.hasNext()) {
                                            String dpid_type = dpid_it.next();
                                            String dpid = devicearray.getJSONObject(dpid_type).getString("id");
                                            deviceId = aryyy.getJSONObject(it2).getJSONObject("properties").getJSONObject("events").getString("deviceID");
                                            Log.i(TAG, "converter: type is " + dpid_type);
                                            // The key is the dp id text. A later entry with the
                                            // same id replaces an earlier one. The endpoint key
                                            // it2 is kept as aid so status values can be routed to
                                            // that endpoint.
                                            map.put(dpid, new DpidType(dpid_type, it2));

                                            Log.d("warlock dpid app aid", dpid + ":" + it2);
                                        }
                                    }
                                }


                            }
                            // put replaces the map of an earlier controller that resolved to the
                            // same deviceId.
                            TuyaHashmap.put(deviceId, map);
                        }
                    }else {
                        Log.i(TAG, "converter: protocol not tuya");
                    }
                }



        } catch (JSONException e) {
            Log.e(TAG, "converter:  ", e);
            throw new RuntimeException(e);
        }

        return TuyaHashmap;
    }

    /**
     * Only logs bytes parsed from the string and returns nothing. It parses len / 4 bytes, each
     * from consecutive two-character pairs starting at index 0, so a 12-character colour string
     * yields three bytes from its first six characters. A non-hex pair throws
     * NumberFormatException to the caller.
     */
    static void convertHexToByte(String hex){
        int len = hex.length();
        byte[] byteArray = new byte[len / 4];

        // Converting each character
        // of the hex string into byte
        for ( int i = 0; i < len / 4; i++) {
            byteArray[i] = (byte)Integer.parseInt(
                    hex.substring(2 * i, 2 * i + 2), 16);
        }

        // Displaying the byte array
        System.out.print("Byte Array : ");
        for ( int i = 0; i < len / 4; i++) {
            Log.i(TAG, "convertHexToByte: "+byteArray[i]);
            System.out.print(byteArray[i] + " ");
        }
    }

    /**
     * Takes dpStr as a JSON object mapping data-point ID to value, for example {"1":true}. Nothing
     * happens unless deviceID is a key of the shared map, and dp IDs the device's inner map lacks
     * are skipped. For each known ID it builds a state message, broadcasts it, and then stores the
     * values. It always returns null, and its effects are the broadcasts and the database writes.
     * Malformed dpStr, or a value that cannot be read as the type a branch asks for, throws
     * JSONException to the caller.
     */
    public static String statusconverter(String deviceID,String dpStr,Context context) throws JSONException {
        Log.d("warlock dpstr value", dpStr);
        JSONObject dpstr_json = new JSONObject(dpStr);
        // The map comes from ReadGlobalVariables and has the same deviceID → dpID → DpidType shape
        // as converter's result.
        HashMap<String, HashMap<String, DpidType>> TuyaHashmap =  ReadGlobalVariables.INSTANCE.gettuyaHashMap();
        Log.i(TAG, "statusconverter: hash "+new Gson().toJson(TuyaHashmap.values()));
        Log.i(TAG, "statusconverter: "+TuyaHashmap.size());
        if(TuyaHashmap.containsKey(deviceID)){
        Iterator<String> dpID_itr = dpstr_json.keys();
        HashMap<String, DpidType> values =  TuyaHashmap.get(deviceID);
            Log.i(TAG, "statusconverter: values "+new Gson().toJson(values));
                while(dpID_itr.hasNext()){
                    String dpid_itr_str = dpID_itr.next();
                    Log.i(TAG, "statusconverter: dp id  "+dpid_itr_str);
                    Log.i(TAG, "statusconverter: "+values.entrySet());

                    if(values.containsKey(dpid_itr_str)){
                        String dpid_type = values.get(dpid_itr_str).getDpid_type();
                        String aid = values.get(dpid_itr_str).getAid();
                        // These three objects are rebuilt for each data point, so each broadcast
                        // carries one endpoint and one property, for example
                        // {"state":{"e1":{"power":"1"}}}.
                        JSONObject state = new JSONObject();
                        JSONObject aidjson = new JSONObject();
                        JSONObject values1 = new JSONObject();

                        Log.i(TAG, "Tuya hash map has aid,dptype "+aid+"  "+dpid_type);
                        Log.i(TAG, "statusconverter: type --- "+dpid_type);
                        // String.valueOf turns a null type into the text null, so an unset type
                        // matches no branch instead of throwing.
                        if(String.valueOf(dpid_type).equals("power")){
                            // The boolean is sent as the string 1 or 0, not as a JSON boolean.
                            if(dpstr_json.getBoolean(dpid_itr_str)){
                                values1.put("power","1");
                                aidjson.put(aid,values1);
                                state.put("state",aidjson);

                                // Every broadcast uses this NOTIFI action, and setPackage limits
                                // delivery to components of this app's package.
                                Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                                intent.putExtra("message",state.toString());
                                intent.setPackage(context.getPackageName());
                                BluetoothUtils.sendBroadcast(intent);
                            }else{
                                values1.put("power","0");
                                aidjson.put(aid,values1);
                                state.put("state",aidjson);
                                Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                                intent.putExtra("message",state.toString());
                                intent.setPackage(context.getPackageName());
                                BluetoothUtils.sendBroadcast(intent);
                            }
                        } else if (String.valueOf(dpid_type).equals("enum")) {
                            Log.i(TAG, "statusconverter: "+dpstr_json.getString(dpid_itr_str));
                            String jsonString = DatabaseManager.getInstance().getDoc("appliances");
                            JSONObject jsonObject = null;

                                jsonObject = new JSONObject(jsonString);
                            JSONObject endpoints = jsonObject.getJSONObject("endpoints");
                            if(endpoints.has(aid)){

                            String type = endpoints.getJSONObject(aid).getString("type");
                            Log.i(TAG, "statusconverter: type -- "+type);
                            // The match is case-sensitive, so a type of curtain in lower case
                            // falls to the default branch.
                            switch (type){
                                case "Curtain": {
                                    values1.put("curtain",dpstr_json.getString(dpid_itr_str));
                                    aidjson.put(aid,values1);
                                    state.put("state",aidjson);

                                    Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                                    intent.putExtra("message",state.toString());
                                    intent.setPackage(context.getPackageName());
                                    BluetoothUtils.sendBroadcast(intent);
                                    break;
                                }
                                default: {
                                    String value =  dpstr_json.getString(dpid_itr_str);
                                    Log.i(TAG, "statusconverter: value -- "+value);
                                    values1.put("enum",value);
                                    aidjson.put(aid,values1);
                                    state.put("state",aidjson);
                                    Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                                    intent.putExtra("message",state.toString());
                                    intent.setPackage(context.getPackageName());
                                    BluetoothUtils.sendBroadcast(intent);
                                    break;
                                }
                            }}
                        }else if (String.valueOf(dpid_type).equals("level")) {
                            Log.i(TAG, "statusconverter: is level "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("level",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }else if (String.valueOf(dpid_type).equals("curtain")) {
                            Log.i(TAG, "statusconverter: is curtain "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("curtain",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }else if (String.valueOf(dpid_type).equals("brightness")) {
                            Log.i(TAG, "statusconverter: is brightness "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("brightness",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }else if (String.valueOf(dpid_type).equals("temp_value")) {
                            Log.i(TAG, "statusconverter: is level "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("white_tuning",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }
                        else if (String.valueOf(dpid_type).equals("white_tuning")) {
                            Log.i(TAG, "statusconverter: is level "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("white_tuning",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }
                        else if (String.valueOf(dpid_type).equals("brightness_value")) {
                            Log.i(TAG, "statusconverter: is level "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            Log.i(TAG, "statusconverter: value -- "+value);
                            values1.put("level",value);
                            aidjson.put(aid,values1);
                            state.put("state",aidjson);
                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                            intent.putExtra("message",state.toString());
                            intent.setPackage(context.getPackageName());
                            BluetoothUtils.sendBroadcast(intent);

                        }else if (String.valueOf(dpid_type).equals("rgb")) {
                            Log.i(TAG, "statusconverter: is level "+dpstr_json.getString(dpid_itr_str));
                            String value =  dpstr_json.getString(dpid_itr_str);
                            tuyamodelconverter.convertHexToByte(value);
                            byte[] bytes = new byte[0];
                            try {
                                bytes = Hex.decodeHex(value.toCharArray());
                                Log.i(TAG, "statusconverter: "+new String(bytes, StandardCharsets.UTF_8));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "statusconverter: ");

                            // splits the hex string into chunks of 4 characters
                            String choiceregex = "(?<=\\G.{"+4+"})";
                            String[] chunks = value.split(choiceregex);
                            Log.i(TAG, "statusconverter hexa: " + chunks[0]);
                            // A value of four characters or fewer gives one chunk and no
                            // saturation or value fields, so nothing is broadcast and values1
                            // stays empty.
                            if(chunks.length>1) {

                                    String[] chunks2 = Arrays.copyOfRange(chunks, 1, chunks.length);


                                       // Worked example: 0078 gives h = 120. 03e8 is 1000, and
                                       // 1000 / 10 = 100, then 100 * 255 / 100 = 255, so s and v
                                       // land on the 0–255 scale HSVtoRGB uses. Integer division
                                       // truncates: 0064 (100) gives 10 * 255 / 100 = 25.
                                       int h =  Integer.valueOf(removeLeadingZeros(chunks[0]),16);
                                       int s =  ((Integer.valueOf(removeLeadingZeros(chunks2[0]),16))/10)*255/100;
                                       int v =  ((Integer.valueOf(removeLeadingZeros(chunks2[1]),16))/10)*255/100;
                                        Log.i(TAG, "statusconverter: h" + (Integer.valueOf(removeLeadingZeros(chunks[0]),16)));
                                        Log.i(TAG, "statusconverter: s" + (Integer.valueOf(removeLeadingZeros(chunks2[0]),16))/10);
                                        Log.i(TAG, "statusconverter: v" + (Integer.valueOf(removeLeadingZeros(chunks2[1]),16))/10);
                                        try {
                                            JSONArray rgbArr = new JSONArray();
                                            int[] rgb;
                                            rgb = tuyamodelconverter.HSVtoRGB(h,s,v);
                                            rgbArr.put(rgb[0]);
                                            rgbArr.put(rgb[1]);
                                            rgbArr.put(rgb[2]);
                                            // The fourth slot is always 0, so the array always has
                                            // the four elements stored under rgbw.
                                            rgbArr.put(0);
                                            Log.i(TAG, "statusconverter: rgb" + Arrays.toString(rgb));

                                            values1.put("rgbw",rgbArr);
                                            aidjson.put(aid,values1);
                                            state.put("state",aidjson);
                                            Intent intent = new Intent("com.privelor.aurasecure.NOTIFI");
                                            intent.putExtra("message",state.toString());
                                            intent.setPackage(context.getPackageName());
                                            BluetoothUtils.sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }



                            }





                        }
                        // Storage runs for every known dp ID after the type branches. That
                        // includes types with no branch and the cases above that broadcast
                        // nothing, where values1 is the empty object {}. An existing
                        // appliance_state document gets the endpoint's values through addState;
                        // otherwise a new state database is created.
                        if(DatabaseManager.getInstance().getDoc("appliance_state")!=null){
                            Log.i(TAG, "stateMsgConversion: not null");
                            // Both outcomes are only logged, so a failed write neither stops the
                            // loop nor reaches the caller.
                            DatabaseManager.getInstance().addState("appliance_state", aid, values1.toString(), new CompletionHandler() {
                                @Override
                                public void onError(String error) {
                                    Log.i(TAG, "onError: "+error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "onSuccess: ");
                                }
                            });
                        }
                        else{
                            Log.i(TAG, "stateMsgConversion:   create new state DB");
                            // The location ID comes from the app's private preferences file. If
                            // locationId was never saved, it is null and is passed on as null.
                            SharedPreferences preferences =context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                            String locId  = preferences.getString("locationId",null);


                            // Milliseconds since the Unix epoch, taken from the current time.
                            Long epoch = new Date().getTime();
                            DatabaseManager.getInstance().createNewStateDB(locId,epoch,aid,values1.toString(), new CompletionHandler() {
                                @Override
                                public void onError(String error) {
                                    Log.i(TAG, "onError: "+error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "onSuccess: ");
                                }
                            });
                        }
                    }

                }

        }
        return null;
    }

    /**
     * Strips leading '0' characters, for example 0078 → 78. An all-zero or empty string becomes
     * "0", so the hex parse in statusconverter always gets at least one digit.
     */
    static String removeLeadingZeros(String input) {
        int i = 0;
        while (i < input.length() && input.charAt(i) == '0') {
            i++;
        }
        if (i == input.length()) {
            return "0"; // If the string consists of all 0s, return "0"
        } else {
            return input.substring(i);
        }
    }


    /**
     * Converts a hue in degrees, plus saturation and value on a 0–255 scale, into red, green and
     * blue components scaled by value. hue / 60 picks one of six sectors, and fraction is the
     * position inside that sector. p, q and t are the low, falling and rising components. Example:
     * (120, 255, 255) gives hue / 60 = 2.0, so sector 2 and fraction 0. Then p = 0 and t = 0, so
     * rgb = [0, 255, 0].
     */
    static int[] HSVtoRGB(int hue, int saturation, int value) {

        int[] rgb = new int[3];
        float fraction = hue / 60.0F;
        // % 6 wraps 360 degrees back to sector 0. A negative hue gives a negative sector, no case
        // matches, and the array stays all zeros.
        int sector = ((int)Math.floor(fraction)) % 6;
        fraction -= (float)Math.floor(fraction);
        int p = Math.round(value * (1.0F - saturation / 255.0F));
        int q = Math.round(value * (1.0F - saturation / 255.0F * fraction));
        int t = Math.round(value * (1.0F - saturation / 255.0F * (1.0F - fraction)));
        switch (sector) {
            case 0:
                rgb[0] = value;
                rgb[1] = t;
                rgb[2] = p;
                break;
            case 1:
                rgb[0] = q;
                rgb[1] = value;
                rgb[2] = p;
                break;
            case 2:
                rgb[0] = p;
                rgb[1] = value;
                rgb[2] = t;
                break;
            case 3:
                rgb[0] = p;
                rgb[1] = q;
                rgb[2] = value;
                break;
            case 4:
                rgb[0] = t;
                rgb[1] = p;
                rgb[2] = value;
                break;
            case 5:
                rgb[0] = value;
                rgb[1] = p;
                rgb[2] = q;
                break;
        }
        return rgb;
    }

}
