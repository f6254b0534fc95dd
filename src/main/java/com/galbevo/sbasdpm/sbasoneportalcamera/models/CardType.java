package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A card type offered to the signed-in company.
 */
public class CardType {

    @Expose
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
