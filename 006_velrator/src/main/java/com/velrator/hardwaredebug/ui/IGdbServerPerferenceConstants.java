package com.velrator.hardwaredebug.ui;

/**
 * This class is responsible for providing the server and internal folder path.
 */
public interface IGdbServerPerferenceConstants {
	//Filename of the RX server
	public static final String SERVER_NAME = "rx_server.exe"; //$NON-NLS-1$
	/**
    * Prefix of the path, where the server is installed
    */    
	public static final String SERVER_FOLDER = "DebugComp/RX/"; //$NON-NLS-1$
	
	/**
     * Prefix for Server folder when JLink server is used
     */    
	@Deprecated(forRemoval=true)
	public static final String JLINK_SERVER_FOLDER = "DebugComp/JLINK/RX/"; //$NON-NLS-1$
}
