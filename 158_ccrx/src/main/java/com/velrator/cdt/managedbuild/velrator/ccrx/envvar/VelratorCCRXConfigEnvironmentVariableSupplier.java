/*
 * Supplies build environment variables for a CCRX configuration by taking the parent supplier's
 * variables and adjusting them. PATH is rebuilt so that the bin folder of the newest enabled DSP
 * assembler toolchain comes first and the CC-Convertor location is appended; when an RTOS is
 * chosen, its bin600 folder is added at the end. With an RTOS in use, OSINSTALL and LIB600 are
 * also supplied, both derived from the configured RTOS path. getVariable answers for one name and
 * getVariables returns the full set, and both compute these values the same way. Each call queries
 * the toolchain manager, string variables and configuration options afresh, with no state kept
 * between calls.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.envvar;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.ProjectUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.envvar.VelratorCommonConfigEnvironmentVariableSupplier;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.variables.VariablesPlugin;

public class VelratorCCRXConfigEnvironmentVariableSupplier extends VelratorCommonConfigEnvironmentVariableSupplier {

    /**
     * Compared exactly in getVariable's switch but case-insensitively in getVariables.
     */
    public static final String PATH_NAME = "PATH";
    public static final String RTOS_OSINSTALL = "OSINSTALL"; //$NON-NLS-1$
    public static final String RTOS_LIB600 = "LIB600"; //$NON-NLS-1$
    /**
     * Toolchain type passed to the toolchain manager to find the enabled DSP assembler installs.
     */
    private static final String DSP_ASM = "velrator.dspasm"; //$NON-NLS-1$

    @Override
    public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration, IEnvironmentVariableProvider provider) {
        
        IBuildEnvironmentVariable enviromentVariable;
        // Get the ASM Toolchain path
        IPath tcPath = getAsmToolchainPath(DSP_ASM);
        // Computed once up front, since PATH and both RTOS cases depend on it.
        boolean usedRtos =  checkUsedRtos(configuration);
        switch (variableName) {
        case PATH_NAME:
                IBuildEnvironmentVariable defaultPath =  super.getVariable(variableName, configuration, provider);
                // Without a parent PATH there is nothing to extend, so no PATH is supplied.
                if (defaultPath == null) {
                    return null;
                }
                StringBuilder pathStrBld = new StringBuilder(defaultPath.getValue());
                if (tcPath != null) {
                    // The DSP assembler's bin folder goes first in PATH, so its tools win over
                    // same-named tools further down.
                    pathStrBld.insert(0, tcPath.addTrailingSeparator().append("bin").toOSString() + File.pathSeparator);
                }
                // Add to the PATH variable the path to the CC-Convertor, if available
                String ccConvertorPath = getCcConvertorPath();
                // A substitution error leaves the path null, and PATH is then built without it.
                if (ccConvertorPath != null) {
                    pathStrBld.append(File.pathSeparator).append(ccConvertorPath);
                }
                // Worked example with ';' as separator: parent PATH 'C:\w', assembler at 'D:\asm',
                // convertor at 'E:\cc' and an RTOS path resolving to 'R' give
                // 'D:\asm\bin;C:\w;E:\cc;R/bin600'.
                String pathToStr = (usedRtos)? getBinRtos(pathStrBld.toString(), configuration) : pathStrBld.toString();
                // The rebuilt value is marked ENVVAR_PREPEND as its operation for the build
                // environment.
                enviromentVariable = createBaseEnviromentVariable(configuration, PATH_NAME, 
                        pathToStr, IBuildEnvironmentVariable.ENVVAR_PREPEND);
            
            return enviromentVariable;
        // When no RTOS is used, this case falls through into the LIB600 case, whose check also
        // fails, so both names end at the parent lookup below.
        case RTOS_OSINSTALL: // "OSINSTALL" 
            if (usedRtos) {
                enviromentVariable = createBaseEnviromentVariable(configuration, RTOS_OSINSTALL, 
                        getPathRtos(configuration), IBuildEnvironmentVariable.ENVVAR_REPLACE);
                return enviromentVariable;
            }
        case RTOS_LIB600: // "LIB600"
            if (usedRtos) {
                // LIB600 is the RTOS path with '/lib600' added, e.g. 'R' becomes 'R/lib600'.
                enviromentVariable = createBaseEnviromentVariable(configuration, RTOS_LIB600, 
                        getPathRtos(configuration) + "/lib600", IBuildEnvironmentVariable.ENVVAR_REPLACE);
                return enviromentVariable;
            }
        }
        // Any other name, and the RTOS names when no RTOS is used, get the parent's value
        // unchanged.
        return super.getVariable(variableName, configuration, provider);
    }

    @Override
    public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider) {
        boolean usedRtos =  checkUsedRtos(configuration);
        IBuildEnvironmentVariable[] listDefaultVariables = super.getVariables(configuration, provider);
        List<IBuildEnvironmentVariable> listVariables = new ArrayList<IBuildEnvironmentVariable>();
        // Keeps the parent's order; null entries are dropped and every non-PATH variable is copied
        // as is.
        for (IBuildEnvironmentVariable variable : listDefaultVariables) {
            if (variable != null) {
                if (!PATH_NAME.equalsIgnoreCase(variable.getName())) {
                    listVariables.add(variable);
                    continue;
                }
                // Get the ASM Toolchain path
                IPath tcPath = getAsmToolchainPath(DSP_ASM);
                StringBuilder pathStrBld = new StringBuilder(variable.getValue());
                if (tcPath != null) {
                    pathStrBld.insert(0, tcPath.addTrailingSeparator().append("bin").toOSString() + File.pathSeparator);
                }
                // Add to the PATH variable the path to the CC-Convertor, if available
                String ccConvertorPath = getCcConvertorPath();
                if (ccConvertorPath != null) {
                    pathStrBld.append(File.pathSeparator).append(ccConvertorPath);
                }
                String pathToStr = (usedRtos)? getBinRtos(pathStrBld.toString(), configuration) : pathStrBld.toString();
                listVariables.add(createBaseEnviromentVariable(configuration, PATH_NAME, 
                        pathToStr, IBuildEnvironmentVariable.ENVVAR_PREPEND));
            }
        }
        // The RTOS variables are added at the end, and only when checkUsedRtos holds.
        if (usedRtos){
            listVariables.add(createBaseEnviromentVariable(configuration, RTOS_OSINSTALL, 
                    getPathRtos(configuration), IBuildEnvironmentVariable.ENVVAR_REPLACE));
            listVariables.add(createBaseEnviromentVariable(configuration, RTOS_LIB600, 
                    getPathRtos(configuration) + "/lib600", IBuildEnvironmentVariable.ENVVAR_REPLACE));
        }

        return listVariables.toArray(new IBuildEnvironmentVariable[listVariables.size()]);
    }

    /**
     * Returns the install path of the highest-version enabled toolchain of the given type. It
     * returns null when none is enabled or when the ToolchainManager service is unavailable, since
     * callOnce then does not run the lambda.
     */
    private IPath getAsmToolchainPath(String tcType) {
        // One-element array so the lambda can hand back its result.
        final IPath[] latestEnabledToolchainPath = new IPath[1];
        ServiceCaller.callOnce(VelratorCCRXConfigEnvironmentVariableSupplier.class, ToolchainManager.class, manager -> {
            IToolchainInstance[] instances = manager.getEnabledInstancesByType(tcType);
            if (instances != null && instances.length > 0) {
                // Sort the list from highest to lowest version
                ArrayList<IToolchainInstance> versions = new ArrayList<IToolchainInstance>(Arrays.asList(instances));
                if (!versions.isEmpty()) {
                    // The comparator swaps its operands to sort in descending order, so index 0 is
                    // the newest; e.g. versions 2.1 and 3.0 put 3.0 first.
                    Collections.sort(versions, (o1, o2) -> o2.getVersion().compareTo(o1.getVersion()));
                    latestEnabledToolchainPath[0] = versions.get(0).getPath();
                }
            }
        });
            
        return latestEnabledToolchainPath[0] != null? latestEnabledToolchainPath[0] : null;
    }
    /**
     * Returns false only when the checkRtos option exists with an empty or 'None' value, or when
     * reading it fails; a missing option counts as enabled.
     */
    private static boolean isEnabledRtos(IConfiguration config) {
        IOption checkRtos = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos");
        try {
            if (checkRtos != null 
                && (checkRtos.getStringValue().isEmpty() 
                || "None".equalsIgnoreCase(checkRtos.getStringValue()))) {
                return false;
            }
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
            return false;
        }
        return true;
    }
    /**
     * Reads the rtosName option; an absent config or option gives an empty string, as does a
     * BuildException after it is logged.
     */
    private static String getNameRtos(IConfiguration config) {
        String nameRtos = "";
        if (config != null) {
            IOption rtosNameOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName");
            if (rtosNameOpt != null) {
                try {
                    nameRtos = rtosNameOpt.getStringValue();
                } catch (BuildException e) {
                    CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
                    return "";
                }
            }
        }
        return nameRtos;
    }
    
    /**
     * Appends ';' and then the RTOS path plus '/bin600' to the given PATH value, e.g. 'A' with
     * RTOS path 'R' gives 'A;R/bin600'.
     */
    private static String getBinRtos(String pathDefault, IConfiguration configuration) {
        StringBuilder pathValue = new StringBuilder();
        pathValue.append(pathDefault);
        pathValue.append(";");
        pathValue.append(getPathRtos(configuration) + "/bin600");
        
        return pathValue.toString();
    }
    
    /**
     * Reads the rtosPath option and passes it through ProjectUtilities.getShortPath. When the
     * config or option is missing, the empty string is passed through, while a BuildException
     * returns an empty string directly.
     */
    private static String getPathRtos(IConfiguration config) {
        String pathRtos = "";
        if (config != null) {
            IOption rtosPathOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath");
            if (rtosPathOpt != null) {
                try {
                    pathRtos = rtosPathOpt.getStringValue();
                } catch (BuildException e) {
                    CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
                    return "";
                }
            }
        }
        return ProjectUtilities.getShortPath(pathRtos);
    }
    
    /**
     * An RTOS counts as used only when the configuration is non-null, isEnabledRtos holds and the
     * RTOS name is neither empty nor 'None'.
     */
    private static boolean checkUsedRtos(IConfiguration configuration) {
        if (configuration != null && isEnabledRtos(configuration)) {
            String rtosSelected = getNameRtos(configuration);
            if (!rtosSelected.isEmpty() && !"None".equalsIgnoreCase(rtosSelected)) {
                 return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Gets the path to the CC-Convertor location
     * 
     * Resolves the "velrator.support.targetLoc" variable for "rx-ccrx-build".
     * 
     * @return Path to the CC-Convertor, or null if it cannot be resolved
     */
    private String getCcConvertorPath() {
        // Builds the expression "${velrator.support.targetLoc:rx-ccrx-build}", which is resolved in
        // the next step.
        String locationVar = VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression("velrator.support.targetLoc", "rx-ccrx-build");

        // A CoreException is logged and falls through to the null return.
        try {
            return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(locationVar);
        } catch (CoreException ex) {
            ILog.of(VelratorCCRXConfigEnvironmentVariableSupplier.class).error("Cannot get CcConvertor path", ex);
        }

        return null;
    }
    
}
