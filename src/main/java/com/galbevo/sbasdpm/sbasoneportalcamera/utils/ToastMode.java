package com.galbevo.sbasdpm.sbasoneportalcamera.utils;

/**
 * The kinds of toast MyUtils.showToast shows.
 */
public enum ToastMode {
    ERROR, INFO, SUCCESS, WARNING, NORMAL
}
