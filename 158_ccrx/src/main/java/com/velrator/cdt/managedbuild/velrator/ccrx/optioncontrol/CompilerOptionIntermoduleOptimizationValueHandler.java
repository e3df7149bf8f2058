/*
 * Limits which inter-module optimization levels may be chosen. For resource configurations, and
 * for projects with the C++ nature, only none and level1 are appropriate, which matches the
 * level-1 cap in the command generator. The handler does nothing on value events and never reports
 * a default.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;

public class CompilerOptionIntermoduleOptimizationValueHandler implements IManagedOptionValueHandler {

    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
        int event) {
        return false;
    }

    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
        String extraArgument
    ) {
        return false;
    }

    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
        String extraArgument, String enumValue
    ) {
        try {
            // enumValue is mapped to its enum ID first, so the comparisons below work on IDs.
            String enumID = option.getEnumeratedId(enumValue);
            IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
            IProject prorj = config.getOwner().getProject();
            // Either condition alone restricts the choices. For example, a project without the C++
            // nature keeps all levels at configuration level, while a resource configuration still
            // drops level2 and level3.
            if (configuration instanceof IResourceConfiguration || CCRXUtilities.hasCppNature(prorj)) {
                if (!"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.none".equals(enumID)
                    && !"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level1".equals(enumID)) {
                    return false;
                }
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("Error checking compiler inter-module optimization value", e);
        }
        return true;
    }
}
