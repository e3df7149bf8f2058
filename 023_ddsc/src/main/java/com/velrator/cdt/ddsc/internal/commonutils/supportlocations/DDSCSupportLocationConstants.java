package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

/**
 * Contains origins of the support locations - aka support folder types
 * Public only so they can be used in resource providers. Please don't depend
 * on the underlying folder libraries.
 *
 * See {@link IDDSCSupportLocations} and {@link DDSCSupportLocations} for how
 * to use this to retrieve resources.
 */
public class DDSCSupportLocationConstants {

    /**
     * All members are static constants, so the private constructor keeps the class from being
     * instantiated or subclassed from outside.
     */
    private DDSCSupportLocationConstants() {}


    /**
     * To support versioned PinGroups (PinMappings)
     *
     * Although the FSP devices (pinGroups) are unique within the core/device family,
     * every time the FSP packs are upgraded, the Conn subfolders have to be updated.
     */
    public static final String SUPPORTTYPE_PGDEVICE = "PGDevice";


    /**
     * To provide CMSIS Zone VersionedResourceProviders with versioned zone resources
     */
    public static final String SUPPORTTYPE_CMSISZONE_RESOURCE = "CMSISZoneResource";


    /**
     * To support versioned debug devices
     *
     * Although the FSP devices (debug devices) are unique within the core/device family,
     * every time the FSP packs are upgraded, the Conn subfolders have to be updated.
     *
     * Hence the need to be versioned
     *
     * Prefer the JLink provider
     */
    public static final String SUPPORTTYPE_DBGDEVICE = "DBGDevice";


    /**
     * To support debug configuration JLink devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_JLINK = "DBGDeviceJLink";

    /**
     * To support debug configuration E1 devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_E1 = "DBGDeviceE1";


    /**
     * To support debug configuration E2 devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_E2 = "DBGDeviceE2";


    /**
     * To support debug configuration E2Lite devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_E2LITE = "DBGDeviceE2Lite";


    /**
     * To support debug configuration E20 devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_E20 = "DBGDeviceE20";


    /**
     * To support debug configuration EZ devices
     *
     */
    public static final String SUPPORTTYPE_DBGDEVICE_EZ = "DBGDeviceEZ";


    /**
     * Pseudo probe, for simulator debugging
     */
    public static final String SUPPORTTYPE_DBGDEVICE_SIMULATOR = "DBGDeviceSimulator";


    /**
     * To support versioned Gdb devices
     */
    public static final String SUPPORTTYPE_GDBDEVICE = "GDBDevice";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - GCC
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_GCC = "LinkerScriptGCC";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - LLVM
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_LLVM = "LinkerScriptLLVM";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - IAR
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_IAR = "LinkerScriptIAR";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - AC6
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_AC6 = "LinkerScriptAC6";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - GCCRX
     *
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_GCCRX = "LinkerScriptGCCRX";

    /**
     * To support LinkerScripts even for the same device but wrt Linkers - CCRX
     *
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_CCRX = "LinkerScriptCCRX";


    /**
     * To support LinkerScripts even for the same device but wrt Linkers - CCRH850
     *
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_CCRH = "LinkerScriptCCRH";


    /**
     * To support LinkerScripts even for the same device but wrt Linkers - GHS (Green Hills)
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_GHS = "LinkerScriptGHS";


    /**
     * To support versioned PinConfig
     *
     * The pinConfigs are the actual pins for the configurator
     * They should go down to the device level
     * However since all devices of a group would have the same look (even if they
     *   have differences) they have been given out at a group level
     */
    public static final String SUPPORTTYPE_PINCONFIG = "PinConfig";


    /**
     * To provide the versioned pinMapping
     */
    public static final String SUPPORTTYPE_PINMAPPING = "PinMapping";


    /**
     * To provide the versioned pinTemplates
     */
    public static final String SUPPORTTYPE_PINTEMPLATE = "PinTemplate";


    /**
     * To provide non-device specific files (to AF)
     */
    public static final String SUPPORTTYPE_IOFILES = "IoFiles";


    /**
     * To provide ARM Files (to AF)
     */
    public static final String SUPPORTTYPE_ARM = "ARM";


    /**
     * To provide a root module description folder for all the FSP versions(to AF)
     */
    public static final String SUPPORTTYPE_MODULES = "Modules";


    /**
     * To provide a root project template description folder for all the FSP versions(to AF)
     */
    public static final String SUPPORTTYPE_PROJECTTEMPLATES = "ProjectTemplate";


    /**
     * To provide a root solutions folder for all the FSP versions(to AF)
     */
    public static final String SUPPORTTYPE_SOLUTIONS = "Solutions";


    /**
     * To provide a solution template description folder for all the FSP versions(to AF)
     */
    public static final String SUPPORTTYPE_SOLUTIONS_TEMPLATES = "SolutionTemplates";


    /**
     * To provide a solution project template description folder for all the FSP versions(to AF)
     */
    public static final String SUPPORTTYPE_SOLUTIONS_PROJECT_TEMPLATES = "SolutionProjectTemplates";


    /**
     * To provide debug component IDs
     */
    public static final String SUPPORTTYPE_DEBUGCOMP = "DebugComp";


    /**
     * Used to provide files to the plugins, which are not PDSC related - ex ui_contribution
     */
    public static final String SUPPORTTYPE_INTERNAL = "Internal";


    /**
     * To provide Devassist files
     */
    public static final String SUPPORTTYPE_DEVASSIST = "Devassist";

    /**
     * To provide folder of linker scripts directly under the family folder
     */
    public static final String SUPPORTTYPE_LINKERSCRIPT_ROOT = "LinkerScriptRoot";
}
