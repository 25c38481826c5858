package com.fenlenex.fenlenex;

/**
 * Settings of the DALink library: the Log4z level and the keys of a dialog button map.
 */
public class Constant {
    /** Log4z prints warn and info. */
    public static final int LOG_LEVEL = 16;
    public static final String DALinkDialogButtonIdName = "id";
    public static final String DALinkDialogButtonTextName = "text";
}
