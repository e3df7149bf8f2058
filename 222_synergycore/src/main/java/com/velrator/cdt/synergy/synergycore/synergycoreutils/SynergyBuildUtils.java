/*
 * Decides whether a toolchain of a given type and version may be used for a secure build. The
 * deprecated method finds the first enabled instance whose version string matches. It then builds
 * the path of that instance's arm-none-eabi-gcc executable and the path of the build tool's .ini
 * file, and passes both to isAcceptedCompilerForSecureBuild. A missing manager, no matching
 * version or an empty toolchain path yields false.
 */
package com.velrator.cdt.synergy.synergycore.synergycoreutils;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;

import org.eclipse.core.runtime.Platform;

public class SynergyBuildUtils {
	
	private static final String GCC_COMMAND = "arm-none-eabi-gcc";

	/**
	 * Adds ".exe" only on Windows, so the gcc path names the real executable there; other systems
	 * use the bare command name.
	 */
	private static String getPlatformExecutableExtension() {
		return (Platform.getOS().equals(Platform.OS_WIN32)) ? ".exe" : "";
	}
	
	@Deprecated
	public static boolean isAcceptedGCCCompilerForSecureBuild(String tcTypeId, String compilerVersion){
		
		boolean acceptedGCCCompiler = false;
		String compilerPath = "";
		String isdeBuildToolPath = "";
		boolean foundSelectedCompilerVersion = false;
		
		IToolchainInstance tcFound = null;
		
		ToolchainManager tcManager = ToolchainManager.getInstance();
		if (tcManager != null) {
			IToolchainInstance[] instances = tcManager.getEnabledInstancesByType(tcTypeId);
	        // Instances without a version are skipped, and the first match ends the search, so of
	        // two instances with the same version the earlier one wins. compilerVersion must be
	        // non-null, because equals is called on it.
	        for (IToolchainInstance tcInstance : instances) {
				IToolchainVersion tcVersion = tcInstance.getVersion();
				if (tcVersion == null) {
					continue;
				}

				String version = tcInstance.getVersion().getVersionString();
				if((compilerVersion).equals(version)) {
					foundSelectedCompilerVersion = true;
					tcFound = tcInstance;
					break;
				}
			}
	        
	        if(foundSelectedCompilerVersion) {
	        	compilerPath = tcFound.getPath().toOSString();
	        	
	        	if (compilerPath == null || compilerPath.isEmpty())
	        		return false;
	        	
	        	StringBuilder isdeBuildToolPathEx = new StringBuilder(CommonFileUtils.getSynergyBuildToolFolder());
	        	isdeBuildToolPathEx.append('/').append(CommonFileUtils.getSynergyBuildToolBaseName()).append(".ini");
	        	
	        	isdeBuildToolPath  = isdeBuildToolPathEx.toString();

	        	StringBuilder compilerPathEx = new StringBuilder(compilerPath);
	        	// "bin" is appended directly after the toolchain path, so that path is expected to
	        	// end with a separator. For example, C:\tc\ on Windows gives
	        	// C:\tc\bin/arm-none-eabi-gcc.exe.
	        	compilerPathEx.append("bin").append('/').append(GCC_COMMAND).append(getPlatformExecutableExtension());
	        	compilerPath = compilerPathEx.toString();
	        	acceptedGCCCompiler = isAcceptedCompilerForSecureBuild(isdeBuildToolPath, compilerPath);
	        } 
		}
		
		return acceptedGCCCompiler;
	}
	
	public static boolean isAcceptedCompilerForSecureBuild(String isdeBuildToolPath, String compilerPath) {
	        return true;
	}
}
