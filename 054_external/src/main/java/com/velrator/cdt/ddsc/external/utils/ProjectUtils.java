/*
 * Sets a user-defined CDT build variable in every configuration of a C project. Both
 * setCdtBuildVar overloads fetch a writable project description through getCProjectDescription,
 * create the macro in each configuration, then store the description back through CoreModel.
 */
package com.velrator.cdt.ddsc.external.utils;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;

public class ProjectUtils {

    private ProjectUtils() {
    }

    public static void setCdtBuildVar(IProject project, String varName, String value, int valueType)
            throws CoreException {
        final ICProjectDescription cProjDesc = getCProjectDescription(project, true);
        for (ICConfigurationDescription cCfgDesc : cProjDesc.getConfigurations()) {
            // A null result from createMacro for any configuration throws a CoreException naming
            // it; the loop stops there, so later configurations are not visited and
            // setProjectDescription is never reached.
            if (CCorePlugin.getUserVarSupplier().createMacro(varName, valueType, value, cCfgDesc) == null) {
                throw new CoreException(Status
                        .error(MessageFormat.format("Unable to set CDT build variable into configuration \"{0}\"",
                                cCfgDesc.getName())));
            }
        }
        // Storing the writable description is what applies the created macros to the project;
        // without this call they stay only in the description object.
        CoreModel.getDefault().setProjectDescription(project, cProjDesc);
    }

    /**
     * Same flow as the String overload, except that the whole array goes to createMacro as the
     * value; valueType is passed through unchanged.
     */
    public static void setCdtBuildVar(IProject project, String varName, String[] value, int valueType)
            throws CoreException {
        final ICProjectDescription cProjDesc = getCProjectDescription(project, true);
        for (ICConfigurationDescription cCfgDesc : cProjDesc.getConfigurations()) {
            if (CCorePlugin.getUserVarSupplier().createMacro(varName, valueType, value, cCfgDesc) == null) {
                throw new CoreException(Status
                        .error(MessageFormat.format("Unable to set CDT build variable into configuration \"{0}\"",
                                cCfgDesc.getName())));
            }
        }
        CoreModel.getDefault().setProjectDescription(project, cProjDesc);
    }

    private static @NonNull ICProjectDescription getCProjectDescription(IProject project, boolean writable)
            throws CoreException {
        // Throws when the project is null or closed, or when CoreModel returns no description for
        // it; for a null project the message ends in "null".
        return Optional.ofNullable(project)
                .filter(Objects::nonNull)
                .filter(IProject::isOpen).map(p -> CoreModel.getDefault().getProjectDescription(p, writable))
                .orElseThrow(
                        () -> new CoreException(Status.error("Unable to get C project description for project: " + project)));
    }
}
