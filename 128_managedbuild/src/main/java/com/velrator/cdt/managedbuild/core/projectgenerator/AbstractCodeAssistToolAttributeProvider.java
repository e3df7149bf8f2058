package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Abstract class for generating code assist properties attributes for managed projects.
 * If this, or a derived, provider should be used, it must be referenced in the project type.
 * 
 * @param <T> The type of project generation model this can process
 * 
 */
public abstract class AbstractCodeAssistToolAttributeProvider<T extends IManagedBuildProjectGenerationModel>
        implements ICodeAssistToolAttributeProvider<T> {

    /*
     * These are public so they can be used when setting up code assist tools. For example:
     * ${evaluate(
     * eval("isCPPProject"),
     * +-LANGUAGE_CPP,
     * -LANGUAGE_C
     * )}
     * This can be used in tool arguments (eg in shared args), or as a parameter (eg to PDOM code assist).
     */
    public static final String ATTRIB_IS_CPP_PROJECT = "isCPPProject"; //$NON-NLS-1$
    /**
     * Keys for entries this provider may put into the code assist attribute map; device,
     * projectType and debuggerTypes are only present when their source data is.
     */
    public static final String ATTRIB_TOOLCHAIN_INSTANCE = "toolchainInstance"; //$NON-NLS-1$
    public static final String ATTRIB_RTOS_INSTANCE = "rtosInstance"; //$NON-NLS-1$
    public static final String ATTRIB_RTOS_VERSION = "rtosVersion"; //$NON-NLS-1$
    public static final String ATTRIB_BOARD = "board"; //$NON-NLS-1$
    public static final String ATTRIB_DEVICE = "device"; //$NON-NLS-1$
    public static final String ATTRIB_PROJECT_TYPE = "projectType"; //$NON-NLS-1$
    public static final String ATTRIB_DEBUGGER_TYPES = "debuggerTypes"; //$NON-NLS-1$

    /**
     * Built-in attributes are written first and provider-specific ones last, so a provider
     * attribute with the same key overrides a built-in one.
     */
    @Override
    public void populateModel(T pgModel, @NonNull Map<String, Object> codeAssistToolAttributes) {

        // Stored boxed as Boolean, which is what an eval("isCPPProject") expression sees.
        codeAssistToolAttributes.put(ATTRIB_IS_CPP_PROJECT, pgModel.isCppProject());
        // Instance values are put even when null, so the key is always present.
        codeAssistToolAttributes.put(ATTRIB_TOOLCHAIN_INSTANCE, (pgModel.getToolchainInstance()));
        codeAssistToolAttributes.put(ATTRIB_RTOS_INSTANCE, (pgModel.getRtosInstance()));
        codeAssistToolAttributes.put(ATTRIB_RTOS_VERSION, (pgModel.getRtosVersion()));
        codeAssistToolAttributes.put(ATTRIB_BOARD, (pgModel.getBoard()));

        // The device is null for converted projects, in which case no device key is added.
        IPGDevice device = pgModel.getDevice();
        if (device != null) {
            codeAssistToolAttributes.put(ATTRIB_DEVICE, (device.getBuilderDeviceName()));
        }

        String mbsProjectTypeId = pgModel.getMbsProjectTypeId();
        if (mbsProjectTypeId != null) {
            codeAssistToolAttributes.put(ATTRIB_PROJECT_TYPE, new MbsCodeAssistProjectType(mbsProjectTypeId));
        }

        IBuildConfigurationMapping[] configMappings = pgModel.getConfigurationMappings();
        if (configMappings != null) {
            /*
             * For each config mapping, look up the corresponding launch config sub-type (so that we can get the
             * debugger), and save the debugger type to a list.
             */
            CLaunchConfigurationFactoryManager claunchConfigFactoryMgr = CLaunchConfigurationFactoryManager
                    .getInstance();

            List<String> debuggerTypes = new ArrayList<>();
            for (IBuildConfigurationMapping configMapping : configMappings) {
                /*
                 * First, find the launch config type that matches this config.
                 */
                String typeId = configMapping.getLaunchConfigTypeId();
                // A null sub-type skips the search below, so that mapping adds no debugger type.
                String subTypeId = configMapping.getLaunchConfigSubType();

                ILaunchSubType[] subtypes = null;
                if (typeId != null) {
                    // An unknown type ID gives no factory, and that mapping is skipped without
                    // error.
                    ICLaunchConfigurationFactory factory = claunchConfigFactoryMgr.getFactory(typeId);
                    if (factory != null) {
                        subtypes = factory.getSubTypes();
                    }
                }

                ILaunchSubType subtype = null;
                if (subtypes != null && subTypeId != null) {
                    // Go through to find the selected debugger sub type
                    subtype = Arrays.stream(subtypes).filter(s -> subTypeId.equals(s.getId())).findFirst().orElse(null);
                }

                // Mappings whose sub-type cannot be resolved add nothing. Duplicates are kept, so
                // two mappings to the same debugger give "a,a".
                if (subtype != null && subtype.getDebuggerType() != null) {
                    debuggerTypes.add(subtype.getDebuggerType());
                }
            }

            // The key is omitted rather than given an empty string when no debugger was found.
            if (!debuggerTypes.isEmpty()) {
                codeAssistToolAttributes.put(ATTRIB_DEBUGGER_TYPES, String.join(",", debuggerTypes)); //$NON-NLS-1$
            }
        }

        // Add any attributes provided as provider-specific data
        codeAssistToolAttributes.putAll(pgModel.getCodeAssistAttributes());
    }
}
