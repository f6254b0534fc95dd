/*
 * Gson fills each field from the JSON key named in its SerializedName. All fields are strings read
 * through getters, and image is the only one with a setter, so a row's photo name can change after
 * parsing.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's card in the list: "avatar.jpg" as image means no photo yet.
 */
public class CardList {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("gnumber")
    private String gnumber;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("card")
    private String card;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGnumber() {
        return gnumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCard() {
        return card;
    }
}
