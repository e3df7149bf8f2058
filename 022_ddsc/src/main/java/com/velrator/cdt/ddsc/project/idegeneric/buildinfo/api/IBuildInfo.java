/*
 * Describes a mutable set of build settings for a project: source, include and library paths,
 * macros, object files, library names, linker inputs, target device data, entry symbol, companion
 * sources and compiler flags. Callers add or set values on it, can persist them with save, and can
 * turn them into an IDDSCProjectBuildInformation.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IBuildInfo {

	void addSourcePath(IPath relativeSourcePath);
	
	void addIncludePath(IPath includePath);

	void addLibraryPath(IPath relativeLibPath);

	void addDefinedMacro(String macro);

	void removeDefinedMacro(String macro);

	void addObjectFile(IPath objectFile);

	/**
	 * The boolean decides whether the file is marked excluded or not, so this one method both sets
	 * and clears the exclusion.
	 */
	void setExcludeFile(IPath file, boolean value);

	void addLibraryName(String string);

	void removeLibraryName(String string);

	void setLinkerScript(IPath linkerScriptAbsolutePath);

	void setOmittedLinkerScript(IPath linkerScriptAbsolutePath);

	void setLinkerOptionsFile(IPath path);

	void setLinkerScriptRelatedFile(IPath path);

	void setCpuType(String cpuTypeFromDfp);

	void setTargetDeviceName(String targetDeviceNameFromDfp);

	void setTargetCoreName(String targetDeviceCoreNameFromDfp);

	void setTargetDeviceCommand(String entryFunctionSymbol);

	void setEntrySymbol(String entryFunctionSymbol);

	void setEnablePreBuildContentGen(boolean value);

	void setEnablePostBuildBundleGen(boolean value);

	void save();

	void removeIncludePath(IPath makeRelativeTo);

	IDDSCProjectBuildInformation toDDSCProjectBuildInformation();

	void setCompilerFlag(String flagName, String value);

	/**
	 * Applies a whole list of tool settings in one call, next to setCompilerFlag, which sets one
	 * named flag at a time.
	 */
	void applyToolSettings(List<DdscToolSettings2> toolSettings);

	/* Does nothing unless an implementation supports TrustZone settings */
	default void setTargetDeviceSupportsTrustZone(boolean supportsTrustZone) {
	}
	
	/**
	 * Only relative paths which means the paths are not starting with "$PROJ_DIR"
	 * @param companionSourcePaths
	 */
	void setCompanionSourcePaths(List<String> companionSourcePaths);
}
