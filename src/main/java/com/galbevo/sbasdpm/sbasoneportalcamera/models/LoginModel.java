/*
 * Gson fills the status and message held by JSONResponse and the three fields declared here from
 * the keys named in their SerializedName.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of login, stored as the login details: status, message, the company and its schools
 * and card types.
 */
public class LoginModel extends JSONResponse {

    @Expose
    @SerializedName("company_id")
    private String company_id;

    @Expose
    @SerializedName("business_unit")
    private List<BusinessUnit> business_unit;

    @Expose
    @SerializedName("card_type")
    private List<CardType> card_type;

    LoginModel() {
        super(null, null);
    }

    /**
     * A malformed answer makes Gson throw, which LoginActivity reports as a parse error; an answer
     * lacking a key leaves that field null.
     */
    public static LoginModel parseJson(String responseString) {
        return new Gson().fromJson(responseString, LoginModel.class);
    }

    public String getCompany_id() {
        return company_id;
    }

    public List<BusinessUnit> getBusiness_unit() {
        return business_unit;
    }

    public List<CardType> getCard_type() {
        return card_type;
    }
}
