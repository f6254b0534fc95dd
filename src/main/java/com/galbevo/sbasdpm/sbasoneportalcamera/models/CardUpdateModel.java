package com.galbevo.sbasdpm.sbasoneportalcamera.models;

/**
 * The card being updated on the list screen; it holds nothing yet.
 */
public class CardUpdateModel {
}
