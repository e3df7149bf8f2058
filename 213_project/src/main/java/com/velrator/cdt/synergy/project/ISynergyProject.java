/*
 * Declares the project model that generation code drives, as one interface with no state of its
 * own. Setters add source folders, include and library paths, library names, linker scripts, the
 * CPU, the target device, preprocessor macros and the entry symbol. Getters report the compiler,
 * toolchain and device features as enums or strings. The resource tree is read through getMembers
 * and findMember. Because the interface extends IAdaptable, callers can also ask an implementation
 * for other views of itself through getAdapter.
 */
package com.velrator.cdt.synergy.project;

import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.enums.EndianEnum;
import com.velrator.cdt.synergy.project.enums.FPUEnum;
import com.velrator.cdt.synergy.project.enums.MPUEnum;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;

public interface ISynergyProject extends IAdaptable {


	public abstract File getConfigurationFile();


	public abstract String getName();


	public abstract IPath getLocation();


	/** Inform that generation is started. */
	public abstract void startGeneration();


	/** Inform that generation is done. */
	public abstract void doneGeneration();


	public abstract String formatText(String s);


	/**
	 * Folders and paths are passed as Eclipse IPath values, while library files are passed as
	 * plain name strings; removeLibraryFile takes the same kind of string that addLibraryFile
	 * takes.
	 */
	public abstract void createSourceFolder(IPath folder);


	public abstract void addIncludePath(IPath path);


	public abstract void addLibraryPath(IPath path);


	public abstract void addLibraryFile(String libraryName);


	public abstract void removeLibraryFile(String libraryName);


	public abstract void setLinkerScript(IPath sourcePath);


	public abstract void setOmittedLinkerScript(IPath linkerScript);


	/** Set the CPU type. */
	public abstract void setCpuType(String cpuCode);


	public abstract void setDeviceAttributes(String targetDeviceName, List<StringPair> attributes);


	/** Set the target Device name. */
	public abstract void setTargetDeviceName(String string);


	public abstract void setPreprocessorMacro(String string, boolean b);


	public abstract void setEntrySymbol(String entrySymbol);


	public abstract IScopeContext getPreferenceScope();


	public abstract void makeLocalBackup(File folder);


	public abstract IPath getUserEntrySourcePath();


	/**
	 * The device and compiler queries return enums from the enums package, so callers branch on a
	 * closed set of constants rather than parsing text.
	 */
	public abstract CompilerType getCompilerType();


	public abstract FPUEnum getDeviceFPU();


	public abstract MPUEnum getDeviceMPU();


	public abstract EndianEnum getDeviceEndian();


	public abstract String getToolchainName();


	public abstract String getToolchainVersion();


	public abstract IPath getLinkerScript();


	public abstract void setEnabledHelpBooks(Set<String> helpBooks);


	public abstract void refreshProject();


	public abstract void refreshFolder(IPath folder);


	public abstract void refreshFile(IPath file);


	public abstract boolean isKeepFiles();


	public abstract boolean isCppProject();


	public abstract BuildArtefactType getBuildArtefactType();


	public abstract void upgradeLegacyProject();


	/**
	 * Each returned element reports its kind through getType as one of the SYNERGY_* bit codes, so
	 * callers can test it against a mask.
	 */
	public abstract ISynergyResource[] getMembers();


	public abstract ISynergyResource findMember(String startDir);


}
