package com.galbevo.sbasdpm.sbasoneportalcamera.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The Class JSONResponse.
 */
public class JSONResponse implements Parcelable {
	/**
	 * Only status and message are carried, both through JSON and through Parcel.
	 */
	@Expose
    @SerializedName("status")
    private String status;
    @Expose
	@SerializedName("message")
    private String message;
 
    /**
     * Instantiates a new jSON response.
     *
     * @param status the status
     * @param message the message
     */
    public JSONResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Parses the json.
     *
     * @param responseString the response string
     * @return the jSON response
     */
    public static JSONResponse parseJson(String responseString) {
        Type responseList = new TypeToken<JSONResponse>() {
        }.getType();
        // Keys other than status and message are ignored, and a missing key leaves its field null.
        return new Gson().fromJson(responseString, responseList);
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message.
     *
     * @param message the new message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order: status, then message.
        dest.writeString(this.status);
        dest.writeString(this.message);
    }

    /**
     * Instantiates a new jSON response.
     *
     * @param in the in
     */
    protected JSONResponse(Parcel in) {
        this.status = in.readString();
        this.message = in.readString();
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<JSONResponse> CREATOR = new Parcelable.Creator<JSONResponse>() {
        // Android uses CREATOR to rebuild instances from a Parcel through the protected
        // constructor.
        public JSONResponse createFromParcel(Parcel source) {
            return new JSONResponse(source);
        }

        public JSONResponse[] newArray(int size) {
            return new JSONResponse[size];
        }
    };
}
