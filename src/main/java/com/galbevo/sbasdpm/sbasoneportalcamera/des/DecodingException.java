package com.galbevo.sbasdpm.sbasoneportalcamera.des;

import java.io.IOException;

/**
 * Exception for runtime errors while decoding bytes
 */
public class DecodingException extends IOException {

	private static final long serialVersionUID = -6913647794421459390L;

	/**
	 * Being an IOException, it is caught by any IOException handler.
	 */
	public DecodingException(String msg) {
		super(msg);
	}

}
