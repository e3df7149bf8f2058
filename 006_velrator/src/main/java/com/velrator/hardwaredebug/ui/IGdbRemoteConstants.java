package com.velrator.hardwaredebug.ui;

/**
 * Defines constants used as keys for Launch Configuration attributes
 */
public interface IGdbRemoteConstants {
    /**
     * Flag for do a reset before downloading a file
     */
    public static final boolean DEFAULT_DO_RESET = false;
    
    /**
     * Flag for do a halt before downloading a file
     */
    public static final boolean DEFAULT_DO_HALT = false;
    
    /**
     * Default for whether to set a temporary breakpoint
     */
    public static final boolean DEFAULT_SET_STOP_AT = true;

    /**
     * Default symbol for the temporary breakpoint
     */
    public static final String DEFAULT_STOP_AT = "main";



    /**
     * I/O Map config string
     */
    public static final String IO_MAP = "com.velrator.cdt.launch.dsf.IO_MAP"; //$NON-NLS-1$

    /**
     * Default I/O map
     */
    public static final String DEFAULT_IO_MAP = ""; //$NON-NLS-1$

    /**
     * Key for whether to use the default I/O map
     */
    public static final String USE_DEFAULT_IO_MAP = "com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP"; //$NON-NLS-1$

    /**
     * Default setting for the use default I/O map setting. The default is true
     */
    public static final boolean USE_DEFAULT_IO_MAP_DEFAULT = true;


}
