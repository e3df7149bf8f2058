/*
 * Fills the linker's archive-files option with library names chosen from the libgen tool's
 * settings. The option counts as used only while libgen is checked for the configuration. A
 * prebuilt newlib setup gets m, c and gcc, and a project-built one gets the build artifact's base
 * name plus gcc. Any other setup gets optm, optc and gcc. Holders whose id contains "cpp" also get
 * stdc++. The option is never reported as enabled. Its value is refreshed while libgen is checked
 * and emptied when it is not.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LinkerArchiveFilesApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    /**
     * The macro entry is stored as it is; the build system expands it later.
     */
    private String[] projectBuild = new String[] { "${BuildArtifactFileBaseName}", "gcc" };

    private String[] preBuildNewlib = { "m", "c", "gcc" };
    private String[] preBuildOptimized = { "optm", "optc", "gcc" };

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);

        // Writes the archive list before returning true. When libgen is unchecked, the stored
        // value is left as it is and false is returned.
        if (RZUtils.isLibgenChecked(currentConfig)) {
            setArchiveFiles(configuration, holder, option);
            return true;
        }

        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returns false on both paths, so the option is never editable; the call only refreshes
        // the value or clears it to an empty array.
        IConfiguration currentConfig = getConfiguration(configuration);

        if (RZUtils.isLibgenChecked(currentConfig)) {
            setArchiveFiles(configuration, holder, option);
        } else {
            ManagedBuildManager.setOption(currentConfig, holder, option, new String[0]);
        }
        return false;
    }

    private void setArchiveFiles(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        IToolChain toolChain = currentConfig.getToolChain();

        // Uses the first libgen tool found; both the library type and the library selection are
        // read from it.
        ITool[] libgen = toolChain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
        IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
        IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary");
        setArchiveFiles(holder, option, currentConfig, libType, selectLib);
    }

    private void setArchiveFiles(IHoldsOptions holder, IOption option, IConfiguration currentConfig, IOption libType,
            IOption selectLib) {
        try {
            // Matches by substring of the selected enum ids. The newlib list needs a prebuilt type
            // and a newLib selection together. A prebuilt type with any other selection, or a type
            // with neither id, falls through to the optimized list.
            if (libType.getSelectedEnum().contains("preBuilt") && selectLib.getSelectedEnum().contains("newLib")) {
                ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, preBuildNewlib));
            } else if (libType.getSelectedEnum().contains("projectBuilt")) {
                ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, projectBuild));
            } else {
                ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, preBuildOptimized));
            }
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
    }

    /**
     * LinkedHashSet keeps the given order and drops duplicates. For example, {m,c,gcc} for a
     * holder id containing "cpp" gives [m,c,gcc,stdc++].
     */
    public String[] getRightFiles(IHoldsOptions holder, String[] values) {
        Set<String> newValues = new LinkedHashSet<String>(Arrays.asList(values));

        if (holder.getId().contains("cpp")) {
            newValues.add("stdc++");
        }

        return newValues.toArray(new String[newValues.size()]);
    }
}
