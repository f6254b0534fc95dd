/*
 * Checked exception carrying a caller-supplied message unchanged.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.des.exceptions;

public class BadPasswordLengthException extends Exception{
    public BadPasswordLengthException(String s){
        super(s);
    }
}
