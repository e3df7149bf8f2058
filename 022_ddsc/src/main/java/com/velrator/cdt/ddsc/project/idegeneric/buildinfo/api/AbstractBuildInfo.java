package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IPath;

/**
 * Common implementation details for {@link IBuildInfo} implementations
 */
public abstract class AbstractBuildInfo implements IBuildInfo {

	/**
	 * Sorted sets keep paths unique and give a stable alphabetical order in the exported record.
	 */
	protected final SortedSet<String>  	fIncludePaths = new TreeSet<>();
	protected final SortedSet<String>  	fLibraryPaths = new TreeSet<>();
	protected final SortedSet<String> 	fLibraryNames = new TreeSet<>();
	protected final SortedSet<String>  	fSourcePaths = new TreeSet<>();
	
	/**
	 * Holds whatever list the setter was given, wrapped read-only, not a copy.
	 */
	protected List<String>				fCompanionSourcePaths = Collections.emptyList();
	protected final SortedMap<String, String> 	fBuildOptionsMap = new TreeMap<>();
	/**
	 * Hash sets: duplicates collapse, but iteration order is not defined, so exported lists may
	 * differ in order between runs.
	 */
	protected final Set<String> 					fExcludedFilePaths = new HashSet<>();
	protected final Set<String> 					fDefinedMacros = new HashSet<>();
	protected final Set<String> 					fObjectFiles = new HashSet<>();

	/**
	 * The linker script and the options file are both empty until set; setLinkerScriptRelatedFile
	 * can clear both at once.
	 */
	protected Optional<IPath>			fLinkerScript = Optional.empty();
	protected Optional<IPath>			fLinkerOptionsFile = Optional.empty();
	protected Optional<String>			fTargetCoreName = Optional.empty();
	protected Optional<String>			fTargetDeviceName = Optional.empty();
	protected Optional<String>			fTargetDeviceCommand = Optional.empty();
	protected Optional<String>			fEntrySymbol = Optional.empty();
	
	protected List<DdscToolSettings2> 	fToolSettings = Collections.emptyList();
	protected boolean 					fEnablePreBuildContentGen = true;
	protected boolean 					fEnablePostBuildContentGen = true;
	
	
	/**
	 * Off unless a caller sets it.
	 */
	protected boolean						fTargetDeviceSupportsTrustZone = false;

	protected final File 					fSaveLocation;
	protected final CompilerType			fCompilerType;
	protected final ICompilerTypeInfo		fCompilerInfo;
	
	protected final Supplier<IDeviceFamilyContext> 	deviceContextSupplier;

	public AbstractBuildInfo(File saveLocation, CompilerType compilerType, Supplier<IDeviceFamilyContext> deviceContextSupplier) {
		// The save location is required because subclasses write files relative to it.
		if (saveLocation == null) {
			throw new IllegalArgumentException("Save location cannot be null when creating BuildInfo"); //$NON-NLS-1$
		}
		this.fSaveLocation = saveLocation;
		this.fCompilerType = compilerType;
		this.deviceContextSupplier = deviceContextSupplier;
		// Compiler info is resolved once here; setLinkerScriptRelatedFile depends on it for the
		// options-file extension.
		this.fCompilerInfo = new CompilerTypeInfoProvider().getInfo(compilerType);
	}
	
	/**
	 * Adds a source path to a pool of recorded paths
	 * @param sourcePath path between quotation marks, relative from the project
	 * directory, no trailing slash. Example: "../knc_rom3p/src".
	 */
	@Override
	public void addSourcePath(IPath sourcePath) {
		// Trailing separators are stripped so "src/" and "src" are stored as the same entry.
		fSourcePaths.add(sourcePath.removeTrailingSeparator().toString());
	}
	
	/**
	 * Adds a directory path of an included file to a pool of recorded paths
	 * @param includePath path between quotation marks, relative from the project
	 * directory, no trailing slash. Example: "../knc_rom3p/include".
	 */
	@Override
	public void addIncludePath(IPath includePath) {
		fIncludePaths.add(includePath.removeTrailingSeparator().toString());
	}

	/**
	 * Removes a directory path from the list of include paths
	 * 
	 * @param includePath path between quotation marks, relative from the project
	 * directory, no trailing slash. Example: "../knc_rom3p/include".
	 */
	@Override
	public void removeIncludePath(IPath includePath) {
		// Normalised the same way as in addIncludePath, so a path added with a trailing slash can
		// be removed without one.
		fIncludePaths.remove(includePath.removeTrailingSeparator().toString());
	}
	
	/**
	 * Adds a directory path of a library file to a pool of recorded paths
	 * @param libraryPath path between quotation marks, relative from the project
	 * directory, no trailing slash. Example: "knc_rom3p/Exec"
	 */
	@Override
	public void addLibraryPath(IPath libraryPath) {
		fLibraryPaths.add(libraryPath.removeTrailingSeparator().toString());
	}
	
	/**
	 * Toggles the "Exclude from Build" option for individual files
	 * @param filePath path to a file, relative to the project directory
	 * @param value if "true", the file is excluded, if false, 
	 * it is not excluded
	 */
	@Override
	public void setExcludeFile(IPath filePath, boolean value) {
		// Stored exactly as given, without separator normalisation, so removal needs the identical
		// string.
		String pathString = filePath.toString();
		if (value) {
			fExcludedFilePaths.add(pathString);
		} else {
			fExcludedFilePaths.remove(pathString);
		}
	}
	
	/**
	 * Adds a name of a library that can be used for linker.
	 * 
	 * @param librarName name of the library
	 */
	@Override
	public void addLibraryName(String librarName) {
		fLibraryNames.add(librarName);
	}

	/**
	 * Removes a name of a library that can be used for linker.
	 * 
	 * @param librarName name of the library
	 */
	@Override
	public void removeLibraryName(String librarName) {
		fLibraryNames.remove(librarName);
	}

	/**
	 * Sets the linker script name
	 * @param linkerScript file name, relative to the project directory
	 */
	@Override
	public void setLinkerScript(IPath linkerScript) {
		fLinkerScript = Optional.of(linkerScript);
	}
	
	/**
	 * Sets the linker script name for an omitted linker script
	 * @param linkerScript file name, relative to the project directory
	 */
	@Override
	public void setOmittedLinkerScript(IPath linkerScript) {
		// Shares the field with setLinkerScript, so whichever is called last wins.
		fLinkerScript = Optional.of(linkerScript);
	}
	
	/**
	 * Sets the "main" linker options file name. 
	 * @param linkerOptionsFile file name, relative to the project directory
	 */
	@Override
	public void setLinkerOptionsFile(IPath linkerOptionsFile) {
		fLinkerOptionsFile = Optional.of(linkerOptionsFile);
	}
	
	/**
	 * A null argument clears both the linker script and the options file; otherwise only one of
	 * them is replaced.
	 */
	@Override
	public void setLinkerScriptRelatedFile(IPath scriptRelatedFile) {
		if (scriptRelatedFile == null) {
			fLinkerScript = Optional.empty();
			fLinkerOptionsFile = Optional.empty();
		} else {
			String extension = scriptRelatedFile.getFileExtension();
			// The extension match ignores case, so ".XCL" and ".xcl" count alike; a file with no
			// extension is taken as a linker script.
			if (extension != null && extension.equalsIgnoreCase(fCompilerInfo.getLinkerOptionsFileExtension())) {
				fLinkerOptionsFile = Optional.of(scriptRelatedFile);
			} else {
				fLinkerScript = Optional.of(scriptRelatedFile);
			}
		}
	}
	
	/**
	 * The CPU type is not recorded by this implementation
	 * @param cpuType CPU book-name
	 */
	@Override
	public void setCpuType(String cpuType) {
	}
	
	/**
	 * Sets the core to use in a multi-core build
	 * @param targetCoreName the target core name
	 */
	@Override
	public void setTargetCoreName(String targetCoreName) {
		// A null name leaves the value empty, which the export turns into an empty string.
		this.fTargetCoreName = Optional.ofNullable(targetCoreName);
	}
	
	/**
	 * Sets the supported device name
	 * @param targetDeviceName
	 */
	@Override
	public void setTargetDeviceName(String targetDeviceName) {
		this.fTargetDeviceName = Optional.ofNullable(targetDeviceName);
	}
	
	/**
	 * Sets the supported device command that can be used when trying to connect to the device.
	 * 
	 * @param targetDeviceCommand
	 */
	@Override
	public void setTargetDeviceCommand(String targetDeviceCommand) {
		this.fTargetDeviceCommand = Optional.ofNullable(targetDeviceCommand);
	}
	
	/**
	 * Sets the name of the entry point symbol
	 * @param entrySymbol the name of the entry point symbol
	 * 
	 */
	@Override
	public void setEntrySymbol(String entrySymbol) {
		this.fEntrySymbol = Optional.ofNullable(entrySymbol);
	}
	
	@Override
	public void addObjectFile(IPath objectFilePath) {
		this.fObjectFiles.add(objectFilePath.toString());
	}

	/**
	 * Enable/disable pre-build helper-script execution
	 * @param enableFlag if "true", the script execution will be enabled
	 */
	@Override
	public void setEnablePreBuildContentGen(boolean enableFlag) {
		fEnablePreBuildContentGen = enableFlag;
	}
	
	/**
	 * Enable/disable post-build helper-script execution
	 * @param enablePostBuildContentGen if "true", the script execution will be enabled
	 */
	@Override
	public void setEnablePostBuildBundleGen(boolean enablePostBuildContentGen) {
		this.fEnablePostBuildContentGen = enablePostBuildContentGen;
	}
	
	/**
	 * Sets a miscellaneous parameter for compiler switch
	 * @param name option name that this value will be set to
	 * @param value option value string, no enclosing quotation marks
	 */
	@Override
	public void setCompilerFlag(String name, String value) {
		fBuildOptionsMap.put(name, value);
	}

	@Override
	public void applyToolSettings(List<DdscToolSettings2> toolSettings) {
		// Copied, so null elements are rejected and later changes to the caller's list are not
		// seen.
		fToolSettings = List.copyOf(toolSettings);
	}
	
	@Override
	public void setTargetDeviceSupportsTrustZone(boolean targetDeviceSupportsTrustZone) {
		fTargetDeviceSupportsTrustZone = targetDeviceSupportsTrustZone;
	}	
	
	/**
	 * Sets the list of companion source file paths
	 * @param companionSourcPaths companion source file paths
	 */
	@Override
	public void setCompanionSourcePaths(List<String> companionSourcPaths) {
		// Read-only view of the caller's list, so the caller's own changes still show through.
		fCompanionSourcePaths = Collections.unmodifiableList(companionSourcPaths);
	}
	

	/**
	 * Adds a macro definition to the build information. If the macro name has already
	 * been defined the matching macro, it is replaced by the new argument.
	 * @param macro name to be used for the macro, any value assigned to the macro must be inluded with the macro name string itself.
	 * 
	 * E.g: For a macro like: NAME="ProjectName", the input string will be: NAME="ProjectName"
	 */
	@Override
	public void addDefinedMacro(String macro) {
		// The name is the text before the first '='; for NAME="ProjectName" it is NAME, and a bare
		// NAME is its own name.
		String macroName = macro.split("=", 2)[0]; //$NON-NLS-1$
		// Every entry with the same name is dropped first, so at most one definition per name is
		// kept.
		for (Iterator<String> it = fDefinedMacros.iterator(); it.hasNext(); ) {
			String cur = it.next();
			String name = cur.split("=", 2)[0]; //$NON-NLS-1$
			
			if (name.equals(macroName)) {
				it.remove();
			}
		}
		fDefinedMacros.add(macro);
	}
	
	/**
	 * Removes a macro definition from the build information
	 * @param macro name of the macro to be removed, it can include the assigned value as well. E.g NAME="ProjectName"
	 */
	@Override
	public void removeDefinedMacro(String macro) {
		// Matches the whole string only, unlike addDefinedMacro: removing NAME does not remove
		// NAME=1.
		fDefinedMacros.remove(macro);
	}

	@Override
	public IDDSCProjectBuildInformation toDDSCProjectBuildInformation() {
		return toDDSCProjectBuildInformationRecord();
	}
	
	public ProjectBuildInformationRecord toDDSCProjectBuildInformationRecord() {
		// Collections are copied into new lists so the record does not change with this object,
		// except the companion paths and options map, which are passed as they are.
		ProjectBuildInformationRecord projectBuildInformation = new ProjectBuildInformationRecord(fToolSettings);
		projectBuildInformation.setDefinedMacros(new ArrayList<>(fDefinedMacros));
		projectBuildInformation.setEntrySymbol(fEntrySymbol.orElse(null));
		projectBuildInformation.setExcludedFilePaths(new ArrayList<>(fExcludedFilePaths));
		projectBuildInformation.setIncludePaths(new ArrayList<>(fIncludePaths));
		projectBuildInformation.setLibraryPaths(new ArrayList<>(fLibraryPaths));
		projectBuildInformation.setLibraryNames(new ArrayList<>(fLibraryNames));
		projectBuildInformation.setLinkerScript(fLinkerScript.map(IPath::toString).orElse(null));
		projectBuildInformation.setObjectFiles(new ArrayList<>(fObjectFiles));
		projectBuildInformation.setPostBuildContentGenEnabled(fEnablePostBuildContentGen);
		projectBuildInformation.setPreBuildContentGenEnabled(fEnablePreBuildContentGen);
		projectBuildInformation.setSourcePaths(new ArrayList<>(fSourcePaths));
		projectBuildInformation.setCompanionSourcePaths(fCompanionSourcePaths);
		// Missing device, command and core values become empty strings, while a missing entry
		// symbol and linker script become null.
		projectBuildInformation.setTargetDeviceName(fTargetDeviceName.orElse(""));  //$NON-NLS-1$
		projectBuildInformation.setBuildOptionsMap(fBuildOptionsMap);
		projectBuildInformation.setTargetDeviceSupportsTrustZone(fTargetDeviceSupportsTrustZone);
		projectBuildInformation.setTargetDeviceCommand(fTargetDeviceCommand.orElse(""));  //$NON-NLS-1$
		projectBuildInformation.setTargetCoreName(fTargetCoreName.orElse("")); //$NON-NLS-1$
		
		return projectBuildInformation;
	}

}
