package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.ISupportLocationsLogger;
import com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations.SupportLocationsProvider;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * An implementation layer to map device support locations
 * There are 2 types of folder:
 *
 * 1. Family folders
 *    Known as support type locations
 *    They are stored per family (ex "RA" or "RL78" or "KF")
 *    And can be child folder (ex "FSP\4.0.0")
 *
 * 2. Device-specific folders
 *    Sub folders of the family folder, dedicated to 1 device (ex "device/R7R...")
 *    Are not defined in any map (because that would be needlessly long!)
 *    These must be built 1 by 1 and appended to a base-pathed family folder
 *
 * The support type names are defined in {@link DDSCSupportLocationConstants}
 */
public class DDSCSupportLocations extends SupportLocationsProvider implements IDDSCSupportLocations {

    /**
     * To look for system property of the format "com.velrator.<familyID>PacksFolder"
     */
    private final String packsFolderSystemPropertyValue;

    /**
     * Returned as a bare folder name by getPackFileProjectTemplatesFolder; it is not resolved
     * against any support location here.
     */
    private static final String DDSC_PACK_PROJECT_TEMPLATES_FOLDER = ".templates";


    /**
     * Note that a logger can be supplied, to get system logs.
     * This is only to be noticed if the version (or system property versionIDs) are not correct
     */
    public DDSCSupportLocations(String familyID, ISupportLocationsLogger logger) {
        // The superclass is built first, so the family ID and logger are in place before the packs
        // folder property is read.
        super(familyID, logger);

        // Read only once, when the object is built; for family "RA" the key is
        // "com.velrator.RAPacksFolder", and later changes to the property are not seen by this
        // instance.
        packsFolderSystemPropertyValue = System.getProperty(String.format("com.velrator.%sPacksFolder", familyID));
    }


    /*
     * PACKS FOLDER
     */

    /**
     * @return the IPath of the top folder in which all CMSIS/SDK/PDSC PACKS are stored
     *
     */
    @Override
    public IPath getCMSISPacksSupportLocation() {
        // The system property overrides the default packs folder
        if (packsFolderSystemPropertyValue != null) {
            // The property value is used as given, with no check that the folder exists.
            return new Path(packsFolderSystemPropertyValue);
        }

        // Without the property, the location comes from the superclass.
        return super.getCMSISPacksSupportLocation();
    }


    /*
     * PACK SUPPORT
     *
     * Versioned
     */

    @Override
    public IPath getVersionedPGDeviceLocation(SemVersion version) {
        // Every versioned getter passes its support type constant and the version to the same
        // superclass lookup; only the constant differs.
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_PGDEVICE, version);
    }


    @Override
    public IPath getVersionedCMSISZoneResourceLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_CMSISZONE_RESOURCE, version);
    }


    @Override
    public IPath getVersionedPinTemplateLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_PINTEMPLATE, version);
    }


    @Override
    @Deprecated
    public IPath getVersionedDebugDeviceLocation(SemVersion version) {
        // Kept for existing callers; the constant's own docs prefer the JLink type.
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_DBGDEVICE, version);
    }


    @Override
    public IPath getVersionedDebugDeviceJLinkLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_DBGDEVICE_JLINK, version);
    }


    @Override
    public IPath getVersionedDebugDeviceE2Location(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_DBGDEVICE_E2, version);
    }


    @Override
    public IPath getVersionedDebugDeviceE2LiteLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_DBGDEVICE_E2LITE, version);
    }


    @Override
    public IPath getVersionedGdbDebugDeviceLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_GDBDEVICE, version);
    }


    @Override
    public IPath getVersionedPinConfigLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_PINCONFIG, version);
    }


    @Override
    public IPath getVersionedPinMappingLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_PINMAPPING, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsGCCLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_GCC, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsLLVMLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_LLVM, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsIARLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_IAR, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsAC6Location(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_AC6, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsCCRXLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_CCRX, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsCCRHLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_CCRH, version);
    }



    @Override
    public IPath getVersionedLinkerScriptsGHSLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_GHS, version);
    }



    @Override
    public IPath getVersionedLinkerScriptsRootLocation(SemVersion version) {
        return getVersionedSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_LINKERSCRIPT_ROOT, version);
    }


    @Override
    public IPath getVersionedLinkerScriptsLocation(CompilerType compilerType, SemVersion version) {

        // Switching on a null compilerType throws NullPointerException rather than returning null.
        switch (compilerType) {
            case GCC:
                return getVersionedLinkerScriptsGCCLocation(version);
            case IAR:
            // All IAR variants share one IAR linker script folder.
            case IAR_RX:
            case IAR_RH850:
                return getVersionedLinkerScriptsIARLocation(version);
            case ARMv6:
                return getVersionedLinkerScriptsAC6Location(version);
            case CCRX:
                return getVersionedLinkerScriptsCCRXLocation(version);
            case LLVMARM:
                return getVersionedLinkerScriptsLLVMLocation(version);
            case CCRH:
                return getVersionedLinkerScriptsCCRHLocation(version);
            case GHS_RH850:
            // GHS for RH850 and for ARM share one GHS folder.
            case GHS_ARM:
                return getVersionedLinkerScriptsGHSLocation(version);
            default:
                // Compiler types with no linker script support type, including GCCRX, yield null,
                // so callers must check the result.
                return null;

        }
    }






    /*
     * PACK SUPPORT
     *
     * Non-Versioned
     */

    @Override
    public IPath getIoFilesLocation() {
        // Non-versioned types take no version and resolve straight from the family support
        // location.
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_IOFILES);
    }


    @Override
    public IPath getARMFilesLocation() {
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_ARM);
    }


    @Override
    public IPath getModuleDescriptionsLocation() {
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_MODULES);
    }

    /**
     *
     * @return name of the project templates folder, for example ".templates"
     */
    public static String getPackFileProjectTemplatesFolder() {
        // Static, so it can be read without building an instance for a family.
        return DDSC_PACK_PROJECT_TEMPLATES_FOLDER;
    }


    @Override
    public IPath getSolutionsLocation() {
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_SOLUTIONS);
    }


    @Override
    public IPath getSolutionTemplatesLocation() {
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_SOLUTIONS_TEMPLATES);
    }


    @Override
    public IPath getSolutionProjectTemplatesLocation() {
        return getSupportTypeLocation(DDSCSupportLocationConstants.SUPPORTTYPE_SOLUTIONS_PROJECT_TEMPLATES);
    }
}
