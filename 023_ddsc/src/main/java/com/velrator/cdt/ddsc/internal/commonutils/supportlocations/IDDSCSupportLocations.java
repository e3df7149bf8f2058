package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.ISupportLocationsProvider;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import org.eclipse.core.runtime.IPath;

/**
 * This interface is used to get the location of various paths of the D2 content based on the device family
 * context.
 */
public interface IDDSCSupportLocations extends ISupportLocationsProvider {

	/**
	 * Description This method is for getting PG Device location
	 * @return
	 */
	IPath getVersionedPGDeviceLocation(SemVersion compVersion);

	/**
	 * Description This method is for getting the debug device location
	 * @return IPath
	 */
	@Deprecated
	IPath getVersionedDebugDeviceLocation(SemVersion compVersion);

	/**
	 * Description This method is for getting CMSISZoneResource location
	 * @return
	 */
	IPath getVersionedCMSISZoneResourceLocation(SemVersion compVersion);

	/**
	 * Description This method is for getting the debug device location
	 * @return
	 */
	IPath getVersionedDebugDeviceJLinkLocation(SemVersion compVersion);

	/**
	 * Description This method is for getting the debug device location
	 * @return
	 */
	IPath getVersionedDebugDeviceE2Location(SemVersion compVersion);

	/**
	 * Description This method is for getting the debug device location
	 * @return
	 */
	IPath getVersionedDebugDeviceE2LiteLocation(SemVersion compVersion);

	/**
	 * Description This method is to get GDB debug device location.
	 */
	IPath getVersionedGdbDebugDeviceLocation(SemVersion compVersion);

	/**
	 * For pincfgFileTemplates location
	 * @return
	 */
	IPath getVersionedPinConfigLocation(SemVersion compVersion);

	/**
	 * Returns the location of the pin mapping files.
	 * @return IPath
	 */
	IPath getVersionedPinMappingLocation(SemVersion compVersion);

	/**
	 * To get pin template XML required for selecting packages.
	 * @return IPath
	 */
	IPath getVersionedPinTemplateLocation(SemVersion compVersion);

	/**
	 * Returns path for GCC linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsGCCLocation(SemVersion compVersion);

	/**
	 * Returns path for LLVM linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsLLVMLocation(SemVersion compVersion);

	/**
	 * Returns path for IAR linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsIARLocation(SemVersion compVersion);

	/**
	 * Returns path for Arm Compiler linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsAC6Location(SemVersion compVersion);

	/**
	 * Returns path for CCRX linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsCCRXLocation(SemVersion compVersion);

	/**
	 * Returns path for CCRH linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsCCRHLocation(SemVersion compVersion);

	/**
	 * Returns path for GHS linker scripts.
	 */
	IPath getVersionedLinkerScriptsGHSLocation(SemVersion compVersion);

	/**
	 * Returns path for all linker scripts.
	 *
	 */
	IPath getVersionedLinkerScriptsRootLocation(SemVersion compVersion);

	/**
	 * @param compilerType : CompilerType;
	 * @return : Path for each compiler type.
	 */
	IPath getVersionedLinkerScriptsLocation(CompilerType compilerType, SemVersion compVersion);

	/**
	 * Returns path for IO files.
	 *
	 */
	IPath getIoFilesLocation();

	/**
	 * returns path for architecture related files like extended scatter files.
	 * package Location/
	 */
	IPath getARMFilesLocation();

	/**
	 * Description This method is to get the description for the module that has to be added.
	 * to the ProjectSpecific Module Description Folder.
	 * @return path
	 */
	IPath getModuleDescriptionsLocation();

	/**
	* Description This method is to get the Solutions description file that has to be added.
	* to the Solutions folder.
	* @return path
	*/
	default IPath getSolutionsLocation() {
		// The default returns null, so callers must check for null before using the path.
		return null;
	}

	/**
	* Description This method is to get the Solution Templates folder
	* @return path
	*/
	default IPath getSolutionTemplatesLocation() {
		// Defaults to null, so implementers that have no solution templates need not override
		// this.
		return null;
	}

	/**
	* Description This method is to get the SolutionProjectTemplatesLocation folder
	* @return path
	*/
	default IPath getSolutionProjectTemplatesLocation() {
		// Defaults to null, so callers must treat null as "no solution project templates folder".
		return null;
	}

}
