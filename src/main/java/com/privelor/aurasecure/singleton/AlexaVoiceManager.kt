/*
 * Builds the voice device description for one location from the locally stored appliances and
 * scenes documents and uploads it to S3. Constructing the class runs newVoiceFile at once. It
 * parses both documents with Gson and has alexaDevices turn each named Light, Fan or Curtain
 * endpoint and each named global scene into an entry whose capabilities come from the
 * alexa_cap.json asset. The array goes under locations[0].alexa and is uploaded under the user's
 * sub. A parsing failure is logged and stops the upload; a failure inside alexaDevices is logged
 * there, and the entries built so far are still uploaded.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import android.util.Log
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.models.Global
import com.privelor.aurasecure.models.ScenesDB
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream

private const val TAG = "AlexaVoiceManager"

// Builds the Alexa device document of a location from the stored appliances and scenes
open class AlexaVoiceManager(_context: Context, _location: String) {
    /**
     * Read by newVoiceFile and upload after construction.
     */
    var context: Context = _context
    /**
     * Written as locationId in the output. Friendly names instead use the location stored in the
     * appliances document.
     */
    var location: String = _location

    /**
     * The document is built and the upload started during construction, so creating an instance is
     * enough to refresh the cloud copy.
     */
    init {
        newVoiceFile()
    }

    fun newVoiceFile() {
        val jsonObject = JSONObject()
        val locations = JSONArray()
        val locationObject = JSONObject()
        locationObject.put("locationId", location)

        //Read appliances from local
        val appliancesDoc : String? = DatabaseManager.getInstance().getDoc("appliances")
        val scenesDoc : String? = DatabaseManager.getInstance().getDoc("scenes")
        Log.i(TAG, "newVoiceFile: $scenesDoc")
        try {
            // If either document is missing, Gson returns null and the non-null declaration
            // throws. The catch below logs it, and nothing is uploaded.
            val applianceModel:DB = Gson().fromJson(appliancesDoc, DB::class.java)
            val sceneModel:ScenesDB = Gson().fromJson(scenesDoc, ScenesDB::class.java)

            // This local shadows the location field: the field supplies locationId, while this
            // value, or an empty string, goes into friendly names.
            val location = applianceModel.location?:""
            val appliances = ArrayList(applianceModel.endpoints.values)
            // Only global scenes are exported.
            val scene = ArrayList(sceneModel.scenes.global.values)
            val alexaDevices = alexaDevices( context,appliances, scene, location)
            if (alexaDevices != null) {
                locationObject.put("alexa", alexaDevices)
                locations.put(locationObject)
                jsonObject.put("locations", locations)
                Log.i(TAG, "newVoiceFile: $jsonObject")
                val user = AWSMobileClient.getInstance().userSub
                if (user.isNotEmpty()) {
                    Log.i(TAG, "newVoiceFile: updating to cloud")
                    // Example key: a user sub "abc" uploads to abc/aurasecure/alexa.json.
                    upload("$user/aurasecure/alexa.json", jsonObject.toString())
                }
            }
        }catch (e:Exception){
            Log.e(TAG, "newVoiceFile: ", e)
        }

    }

    /** Uploads the voice file to the default bucket of awsconfiguration, as DatabaseManager uploads its documents. */
    private fun upload(key: String, data: String) {
        val client = AWSMobileClient.getInstance()
        // A new TransferUtility and S3 client are built for each upload. The upload runs
        // asynchronously and this method returns at once; the listener only logs state changes and
        // errors, and progress is ignored.
        TransferUtility.builder().context(context).awsConfiguration(client.configuration)
            .s3Client(AmazonS3Client(client, Region.getRegion("ap-south-1"))).build()
            .upload(key, ByteArrayInputStream(data.toByteArray()))
            .setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) { Log.i(TAG, "upload: $key $state") }
                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}
                override fun onError(id: Int, ex: Exception) { Log.e(TAG, "upload: $key", ex) }
            })
    }

    private fun Context.readTextFromAsset(fileName: String): String {
        // Reads the whole asset as text and closes the stream. A missing asset throws IOException.
        // This call sits outside the try in alexaDevices, so the exception reaches the catch in
        // newVoiceFile.
        return assets.open(fileName).bufferedReader().use { it.readText() }
    }

    /**
     * Never returns null. With no endpoints or an empty asset it returns an empty array and skips
     * scenes too. Each device entry takes its capability objects from the asset by name, so a name
     * missing from the asset throws JSONException and ends processing, keeping the entries already
     * added.
     */
    fun alexaDevices(
        context: Context,
        endpoints: ArrayList<EndpointsVal>?,
        scene: ArrayList<Global>?,
        locationName:String
    ): JSONArray {
        val alexaArray = JSONArray()
        // Scenes are handled inside this branch, so a null endpoint list also drops every scene.
        if (endpoints != null) {
            //Read data from asset
            val readTextFromAsset :String= context.readTextFromAsset("alexa_cap.json")
            if (readTextFromAsset.isNotEmpty()) {
                try{
                    val alexaJson = JSONObject(readTextFromAsset)
                    for(i in endpoints){
                        Log.i(TAG, "alexaDevices: ${i.type}")
                        // Endpoints with an empty name are left out of the file.
                        if (i.name.isNotEmpty()) {
                            val alexaObject = JSONObject()
                            val displayCategoriesObj = JSONArray()
                            val capabilities = JSONArray()
                            val additionalAttributes = JSONObject()

                            alexaObject.put("endpointId", i.id)
                            alexaObject.put("manufacturerName", "My Aura")
                            alexaObject.put("description", "My Aura device")
                            alexaObject.put("additionalAttributes", additionalAttributes)
                            alexaObject.put("connections", JSONArray())
                            // relationships and additionalAttributes share the same empty object.
                            alexaObject.put("relationships", additionalAttributes)

                            // Example: floor 1, room "Hall", name "Lamp" and location "Home" give
                            // "floor1 Hall Lamp Home"; with no location the result is "floor1 Hall
                            // Lamp".
                            if(locationName.isNotEmpty()) {
                                alexaObject.put(
                                    "friendlyName",
                                    "floor${i.floor} ${i.roomname} ${i.name} $locationName"
                                )
                            }else{
                                alexaObject.put(
                                    "friendlyName",
                                    "floor${i.floor} ${i.roomname} ${i.name}"
                                )
                            }


                            // A light's brightness capability adds three asset entries, level adds
                            // only brightness, power and white_tuning add their own entries, and
                            // any other capability adds nothing.
                            if (i.type == "Light"){
                                displayCategoriesObj.put(i.type)

                                for (j in i.capabilities) {
                                    when{
                                        j.equals("brightness") -> {
                                            capabilities.put(alexaJson.get("brightness"))
                                            capabilities.put(alexaJson.get("powerlevel"))
                                            capabilities.put(alexaJson.get("percentage"))
                                        }
                                        j.equals("power") -> capabilities.put(alexaJson.get(j))
                                        j.equals("level") -> capabilities.put(alexaJson.get("brightness"))
                                        j.equals("white_tuning") -> capabilities.put(alexaJson.get("white_tuning"))
                                    }
                                }

                            }else if(i.type == "Fan") {
                                displayCategoriesObj.put(i.type)

                                for (j in i.capabilities) {
                                    if (j.equals("power")) {
                                        capabilities.put(alexaJson.get(j))
                                    }else if (j.equals("level")) {
                                        capabilities.put(alexaJson.get("percentage"))
                                        capabilities.put(alexaJson.get("powerlevel"))
                                    }
                                }

                            }else if(i.type == "Curtain") {
                                // A curtain is always exported as a blind with the mode
                                // controller, whatever capabilities it lists.
                                displayCategoriesObj.put("INTERIOR_BLIND")
                                capabilities.put(alexaJson.get("blindsmodecontroller"))
                            }else
                                continue
                            // Only Light, Fan and Curtain entries reach here, because every other
                            // type continues to the next endpoint. The shared alexa capability is
                            // always appended last.
                            capabilities.put(alexaJson.get("alexa"))
                            alexaObject.put("displayCategories", displayCategoriesObj)
                            alexaObject.put("capabilities", capabilities)

                            alexaArray.put(alexaObject)
                        }
                    }
                    //preparing jsonObj for scene
                    if (scene != null && scene.isNotEmpty()){
                        Log.i(TAG, "alexaDevices: ${scene.size}")
                        for (i in scene) {
                            if (i.name != "") {
                            val alexaObject = JSONObject()
                            val displayCategoriesObj = JSONArray()
                            val capabilities = JSONArray()
                            val additionalAttributes = JSONObject()
                            val connections = JSONArray()

                            displayCategoriesObj.put("SCENE_TRIGGER")

                            alexaObject.put("endpointId", i.id)
                            alexaObject.put("manufacturerName", "My Aura")
                            alexaObject.put("description", "My Aura device")
                            alexaObject.put("additionalAttributes", additionalAttributes)
                            alexaObject.put("connections", connections)
                            alexaObject.put("relationships", additionalAttributes)
                            if(locationName.isNotEmpty()) {
                                alexaObject.put(
                                    "friendlyName",
                                    "${i.name} $locationName"
                                )
                            }else{
                                alexaObject.put(
                                    "friendlyName",
                                    "${i.name} $locationName"
                                )
                            }

                            // Each scene entry gets the scene capability followed by the shared
                            // alexa capability.
                            capabilities.put(alexaJson.get("scene"))
                            capabilities.put(alexaJson.get("alexa"))
                            alexaObject.put("displayCategories", displayCategoriesObj)
                            alexaObject.put("capabilities", capabilities)
                            alexaArray.put(alexaObject)
                        }
                    }
                }else{
                    Log.e(TAG, "alexaDevices: scene model is empty")
                }
                }catch (e:Exception){
                    Log.e(TAG, "alexaDevices: ", e)

                }
            }
        }
        return alexaArray
    }

    /**
     * Callback pair: onSuccess receives a Boolean and onFailure an exception that may be null.
     */
    interface ResultHandler<T> {
        fun onSuccess(value :Boolean )
        fun onFailure(e: Exception?)
    }

}
