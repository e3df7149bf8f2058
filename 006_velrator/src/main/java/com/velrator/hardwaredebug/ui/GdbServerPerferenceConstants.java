package com.velrator.hardwaredebug.ui;

import com.velrator.common.utilities.CoreUtilities;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * This class is responsible for providing the server and internal folder path.
 */
@Deprecated(forRemoval=true)
public final class GdbServerPerferenceConstants {

    public static final String JLINK_SERVER_ID = "JLINK";  //$NON-NLS-1$
	public static final String RX_SERVER_ID = "RX"; //$NON-NLS-1$
	public static final String SH_SERVER_ID = "SH"; //$NON-NLS-1$
	public static final String RXC_SERVER_ID = "RXC"; //$NON-NLS-1$
	public static final String SHC_SERVER_ID = "SHC"; //$NON-NLS-1$
	public static final String V850_SERVER_ID = "V850"; //$NON-NLS-1$
	public static final String RL78_SERVER_ID = "RL78"; //$NON-NLS-1$
	public static final String SHADER_SERVER_ID = "SHADER"; //$NON-NLS-1$
	public static final String RZ_SERVER_ID = "RZ"; //$NON-NLS-1$
	private static final String SH_ELF_GDB = "sh-elf-gdb"; //$NON-NLS-1$
	private static final String RX_ELF_GDB = "rx-elf-gdb"; //$NON-NLS-1$
	private static final String GREEN_DSP_ELF_GDB = "green_dsp-elf-gdb"; //$NON-NLS-1$
	private static final String V850_ELF_GDB = "v850-elf-gdb"; //$NON-NLS-1$
	private static final String RZ_ELF_GDB = "arm-none-eabi-gdb"; //$NON-NLS-1$
	private static final String STR_EXE = ".exe"; //$NON-NLS-1$
	private static final String IO_FOLDER = "IOFiles"; //$NON-NLS-1$
	private static final String SERVER_NAME = "e2-server-gdb"; //$NON-NLS-1$
	private static final String SERVER_FOLDER = "DebugComp"; //$NON-NLS-1$
	@Deprecated
	private static final String JLINK_SERVER_FOLDER = "DebugComp"; //$NON-NLS-1$
	private static final String INTERNAL_FOLDER = "internal"; //$NON-NLS-1$
	private static final String ELFGDB_FOLDER = "DebugComp"; //$NON-NLS-1$
	private static final String BASE_PATH = "${eclipse_home}.." //$NON-NLS-1$
			+ File.separatorChar;

	private static final String RL78_ELF_GDB = "rl78-elf-gdb"; //$NON-NLS-1$

    private GdbServerPerferenceConstants()
    { 
    }
    
	/**
	 * @return the server name
	 */
	public static String getServerName() {
		return SERVER_NAME;
	}
	
	/**
	 * @return the internal folder path
	 */
	public static IPath getInternalFolderPath() {		
		// Trailing separators make the result usable as a folder prefix for later appends.
		return CoreUtilities.getInstallationPath().addTrailingSeparator().append(INTERNAL_FOLDER).addTrailingSeparator();
	}

	/**
	 * @return the internal folder
	 */
	@Deprecated
	public static String getInternalFolder() {		
		return CoreUtilities.getInstallationDirectory() + INTERNAL_FOLDER;
	}
	
	/**
	 * @return the server folder path
	 */
	public static IPath getServerFolderPath() {	
		return getServerFolderPath(""); //$NON-NLS-1$
	}
	
	/**
	 * @return the server folder
	 */
	@Deprecated
	public static String getServerFolder() {		
		return getServerFolderPath().toOSString();
	}
	
	public static String getIOFileFolder(String serverName) {
		// Built on the deprecated string form, so the result ends with a separator, e.g.
		// ".../DebugComp/RX/IOFiles/" for "RX".
		return getServerFolder(serverName) + File.separator + IO_FOLDER + File.separator;
	}
		
	/**
	 * @return the ELF GDB folder path
	 */
	public static IPath getElfGdbFolderPath(String serverName) {	
		// serverName is ignored; every server shares the one DebugComp folder.
		return CoreUtilities.getInstallationPath().addTrailingSeparator().append(ELFGDB_FOLDER).addTrailingSeparator();
	}
	
	/**
	 * @return the path of the ELF GDB for the given server, or the ELF GDB folder if the server is unknown
	 */
	public static IPath getElfGdbPath(String serverName) {	
		// RXC shares the RX debugger and SHC the SH debugger; an unknown or null id returns the
		// bare folder, not an executable path.
		IPath gdbFolderPath = getElfGdbFolderPath(serverName); 
		if (RX_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(RX_ELF_GDB);
		} 
		else if (RL78_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(RL78_ELF_GDB);
		}
		else if (SH_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(SH_ELF_GDB);
		}
		else if(RXC_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(RX_ELF_GDB);
		}
		else if(SHC_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(SH_ELF_GDB);
		}
		else if (V850_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(V850_ELF_GDB);
		}else if (RZ_SERVER_ID.equals(serverName))
		{
			return gdbFolderPath.append(RZ_ELF_GDB);
		}
		return gdbFolderPath;
	}

    /**
     * Provides the full path to the green DSP ELF GDB debugger.
     */
    public static IPath getGreenDSPGdbPath()
    {
    	// The argument is ignored by getElfGdbFolderPath, so any value gives the same DebugComp
    	// folder.
    	IPath gdbFolderPath = getElfGdbFolderPath(RX_ELF_GDB);
        return gdbFolderPath.append(GREEN_DSP_ELF_GDB);
    }
    
    /**
     * Gets the gdb elf path for toolchain on which the debug config is being created. 
     * @param toolchainNameId the toolchain name
     * @return the ELF GDB path, or null if the toolchain is unknown
     */
    @Deprecated
    public static IPath getElfGdbPathByToolchain(String toolchainNameId) {
    	IPath gdbFolder = null;
    	
    	// Order matters: these are substring tests checked before the exact-name tests, so a name
    	// containing both "GNURX" and "GNUSH" resolves to RX. A null id throws
    	// NullPointerException; an unmatched id returns null.
    	if (toolchainNameId.contains("GNURL78")) {
    		gdbFolder = getElfGdbPath(RL78_SERVER_ID);
		} else if (toolchainNameId.contains("GNUV850")) {
			gdbFolder = getElfGdbPath(V850_SERVER_ID);
		} else if (toolchainNameId.contains("GNURX")) {
			gdbFolder = getElfGdbPath(RX_SERVER_ID);			
		} else if (toolchainNameId.contains("GNUSH")) {
			gdbFolder = getElfGdbPath(SH_SERVER_ID);			
		} else if ("KPIT GNUARM-NONE-EABI Toolchain".equals(toolchainNameId)) {
			gdbFolder = getElfGdbPath(RZ_SERVER_ID);			
		} else if ("Velrator RXC Toolchain".equals(toolchainNameId)) {
			gdbFolder = getElfGdbPath(RXC_SERVER_ID);				
		} else if ("Velrator SHC Toolchain".equals(toolchainNameId)) {
			gdbFolder = getElfGdbPath(SHC_SERVER_ID);				
		} else if ("Velrator_CCRL".equals(toolchainNameId) || "Velrator CCRL Toolchain".equals(toolchainNameId)) {
			gdbFolder = getElfGdbPath(RL78_SERVER_ID);				
		} 
    	return gdbFolder;
	}
    


	/**
     * @return the ELF GDB path for the given server as an OS string
     */
    @Deprecated
    public static String getElfGdbFolder(String serverName) {	
        return getElfGdbPath(serverName).toOSString();
    }
    /**
     * @return the server folder for the given server
     */
    @Deprecated
    public static String getServerFolder(String serverName) {		
    	// JLINK uses the installation directory string directly, while the other ids nest under
    	// the shared server folder with a trailing separator; unknown ids get the shared folder
    	// itself.
    	if (JLINK_SERVER_ID.equals(serverName))
    	{
    		return CoreUtilities.getInstallationDirectory() + JLINK_SERVER_FOLDER;
    	}
    	else if (RX_SERVER_ID.equals(serverName))
    	{
    		return getServerFolder() +  RX_SERVER_ID + File.separator;
    	}
    	else if (SH_SERVER_ID.equals(serverName))
    	{
    		return getServerFolder() + SH_SERVER_ID + File.separator;
    	}    	
    	else if (RL78_SERVER_ID.equals(serverName))
    	{
    		return getServerFolder() + RL78_SERVER_ID + File.separator;
    	}
    	else if (V850_SERVER_ID.equals(serverName))
    	{
    		return getServerFolder() + V850_SERVER_ID + File.separator;    		
    	}
    		
        return getServerFolder();
    }
    
    /**
     * @return the server folder path
     */
    public static IPath getServerFolderPath(String serverName) {
    	// serverName is ignored; the result is always the installation path plus "DebugComp/".
    	return CoreUtilities.getInstallationPath().addTrailingSeparator().append(SERVER_FOLDER).addTrailingSeparator();
    }
    
	/**
	 * @return the server executable path
	 */
	public static IPath getServerPath(String serverName) {
		// For example, an installation path "/opt/ide" yields "/opt/ide/DebugComp/e2-server-gdb".
		return getServerFolderPath(serverName).addTrailingSeparator().append(SERVER_NAME);
	}
}
