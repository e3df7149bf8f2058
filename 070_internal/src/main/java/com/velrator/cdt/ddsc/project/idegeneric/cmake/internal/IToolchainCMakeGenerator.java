/*
 * Contract each toolchain implements for CMake generation. CMakeRegeneratedFilesFactory calls
 * applyFpuOptions, setBuildConfigFlags, getBuildCommandOptions and getLinkOutputFile in that order
 * while building its model. It calls postProcessModelMap after its configuration entries are in
 * place. Both map arguments are filled in place rather than returned.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.List;
import java.util.Map;

public interface IToolchainCMakeGenerator {

	void setBuildConfigFlags(IIdeProjectGenSettings settings, Map<String, String> modelMap);

	void applyFpuOptions(String targetArchitecture, Map<String, String> modelMap);

	List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings);

	String getObjectCopyOutputFormat();

	String getToolchainFilePath();

	String getIntelliSenseMode();

	String getVSCodeCompilerPath();

	String getClangdQueryDriver();

	/**
	 * The default leaves the model unchanged.
	 */
	default void postProcessModelMap(Map<String, String> modelMap) {

	}

	default String getCMakeToolchainFileName() {
		return ""; //$NON-NLS-1$
	}

	String getToolchainPathVariableName();
	
	/**
	 * The default output format and the default file name agree: elf and ${PROJECT_NAME}.elf.
	 */
	default String getLinkOutputFileFormat() {
		return "elf"; //$NON-NLS-1$
	}
		   
	default String getLinkOutputFile() {
		return "${PROJECT_NAME}.elf"; //$NON-NLS-1$
	}
		   
	/**
	 * This default and the two further ones below return null, so callers must handle a missing
	 * value.
	 */
	default String getVelratorUtilitiesToolsFolder() {
		return null;
	}
		   
	/**
	 * Chooses the WebUSB debug type only when the target is reachable that way.
	 */
	default String getVSCodeDebugType(boolean accessibleByWebUSB) {
		return !accessibleByWebUSB ? "SEGGERJLINKARM" : "WEBUSBJLINKARM"; //$NON-NLS-1$ //$NON-NLS-2$
	}
		   
	default List<String> getVSCodeServerParameters(){
		return null;
	}
		   
	default String getCMakeSystemProcessor() {
		return "arm"; //$NON-NLS-1$
	}
		   
	default String getVSCodeDebugProgram() {
		return null;
	}

}
