/*
 * Retrofit declaration of a POST to fcm/send that sends a Sender as the JSON body with fixed
 * headers and reads the reply as Response.
 */
package com.go.cashlo.FirebaseMessage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIService {

    @Headers(
            {
                    "Content-Type:application/json",
                    "Authorization:key=YOUR_FCM_SERVER_KEY"
            }
    )

    @POST("fcm/send")
    Call<Response> sendNotification(@Body Sender body);

}
