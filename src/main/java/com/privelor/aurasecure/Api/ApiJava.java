/*
 * Declares the HTTP calls the app makes as a Retrofit interface. A Retrofit instance, such as one
 * from ApiJavaClient, creates the implementation, and each method returns a Call that sends one
 * POST when it is executed or enqueued. The argument is written as the request body by that
 * instance's converter, and the reply is mapped to the named response model.
 */
package com.privelor.aurasecure.Api;

import com.privelor.aurasecure.models.AddExtension;
import com.privelor.aurasecure.models.ControllerDetailsResponse;
import com.privelor.aurasecure.models.CreateUserResponse;
import com.privelor.aurasecure.models.EditAppliance;
import com.privelor.aurasecure.models.GetControllerDetails;
import com.privelor.aurasecure.models.UpdateExtension;
import com.privelor.aurasecure.models.UpdateUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiJava {
    /**
     * The path is relative, so it is resolved against the base URL of whichever Retrofit instance
     * created this interface.
     */
    @POST("update")
    Call<UpdateUserResponse> updateSipExtension(@Body UpdateExtension extension);

    @POST("add")
    Call<CreateUserResponse> addSipExtension(@Body AddExtension extension);


    /**
     * Both controller calls post to this same relative path; only the body object, and so the JSON
     * sent, tells them apart.
     */
    @POST("api/0000/auc")
    Call<ControllerDetailsResponse> getControllerDetails(@Body GetControllerDetails details);

    @POST("api/0000/auc")
    Call<ControllerDetailsResponse> editAppliances(@Body EditAppliance appliance);


}
