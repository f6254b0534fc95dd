/*
 * Holds four string fields that Gson fills from a JSON object, each bound by @SerializedName to
 * the key of the same name, with plain getters and setters. parseJson turns a response string into
 * one instance. Keys absent from the JSON leave their fields null, and a null or empty string
 * gives a null result, which the @Nullable marks.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The Class BusinessUnit.
 */
public class BusinessUnit {

	@Expose
    @SerializedName("unit_id")
    private String unit_id;

	@Expose
    @SerializedName("unit_name")
    private String unit_name;

	@Expose
    @SerializedName("license_number")
    private String license_number;

	@Expose
	@SerializedName("card_type")
	private String card_type;
	 /**
     * Parses a JSON response and returns a BusinessUnit
     *
     * @param responseString the response string
     * @return the business unit
     */
    @Nullable
	public static BusinessUnit parseJson(String responseString) {
        // Malformed JSON makes Gson throw JsonSyntaxException rather than return null.
        Type businessUnit = new TypeToken<BusinessUnit>() {
        }.getType();
        return new Gson().fromJson(responseString, businessUnit);
    }


	public String getUnit_id() {
		return unit_id;
	}


	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}


	public String getUnit_name() {
		return unit_name;
	}


	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}


	public String getLicense_number() {
		return license_number;
	}


	public void setLicense_number(String license_number) {
		this.license_number = license_number;
	}


	public String getCard_type() {
		return card_type;
	}


	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}



	
}
