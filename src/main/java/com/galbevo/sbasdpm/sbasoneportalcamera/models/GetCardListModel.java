/*
 * Parsed with a plain Gson, which fills the inherited status and message as well as card_list
 * here.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of get_print_cards_list: status, message and the cards.
 */
public class GetCardListModel extends JSONResponse {

    /**
     * Gson builds the object through the public no-arg constructor, so when the key is missing
     * this stays an empty list rather than null.
     */
    @Expose
    @SerializedName("card_list")
    private List<CardList> card_list = new ArrayList<>();

    public GetCardListModel() {
        super(null, null);
    }

    public static GetCardListModel parseJson(String responseString) {
        return new Gson().fromJson(responseString, GetCardListModel.class);
    }

    public List<CardList> getCard_list() {
        return card_list;
    }
}
