/*
 * Checked exception whose message always reports an incorrect password.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.des.exceptions;

public class AccessToTagDeniedException extends Exception{
    public AccessToTagDeniedException() {
        super("Access denied. Incorrect password.");
    }
}
