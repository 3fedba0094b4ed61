/*
 * Holds profile fields that Gson maps by their JSON keys; the constructor sets all five, and only
 * the response text has a getter.
 */
package com.go.cashlo.Model;

import com.google.gson.annotations.SerializedName;

public class UserEditProfile {

    /**
     * Public, unlike the other fields, so id can be read without a getter.
     */
    @SerializedName("id")
     public String id;
    @SerializedName("name")
    private String name;
    @SerializedName("bio")
    private String bio;
    @SerializedName("image")
    private String image;
    @SerializedName("response")
    private String Response;

    public UserEditProfile(String id, String name, String bio, String image, String response) {
        this.id = id;
        this.name = name;
        this.bio = bio;
        this.image = image;
        Response = response;
    }


    public String getResponse() {
        return Response;
    }
}
