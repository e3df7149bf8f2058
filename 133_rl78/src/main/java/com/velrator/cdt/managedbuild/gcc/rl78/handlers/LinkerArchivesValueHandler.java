/*
 * When the library-choice option is applied, rewrites the archive search directory option of the
 * first two linker tools in the tool chain so both hold the same list. A selected enum id
 * containing "preBuilt" clears the list, one containing "projectBuilt" sets it to a single quoted
 * ${CWD} entry, and any other id leaves both untouched.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.Rl78GccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * This class is a handler for Linker archive search path for switch between different
 * paths based on selected option 1. No path when pre-built libraries are selected 2.
 * ${CWD} when project-built libraries are selected
 *
 */

public class LinkerArchivesValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    /**
     * This one array instance is handed to both linkers on every project-built apply.
     */
    private String[] projectBuild = new String[] { "\"${CWD}\"" }; //$NON-NLS-1$

    /**
     *
     * @param configuration
     * @param holder
     * @param option
     * @param extraArgument
     * @param event
     * @return this method always returns false.
     */

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {

        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            setStandardArchive(configuration, option);
        }
        // Returns false on every event, including after the options were changed.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }

    private void setStandardArchive(IBuildObject configuration, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        final IToolChain toolchain = currentConfig.getToolChain();
        ITool[] linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
        // Indices 0 and 1 are read without checks, so the tool chain must hold at least two linker
        // tools or an ArrayIndexOutOfBoundsException ends the call.
        IOption archives = linker[0]
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rl78.Linker.option.archiveSearchDirectories"); //$NON-NLS-1$
        IOption archivesCPP = linker[1]
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rl78.Linker.option.archiveSearchDirectories"); //$NON-NLS-1$

        try {
            // "preBuilt" is tested first, so an id containing both substrings clears the list.
            if (option.getSelectedEnum().contains("preBuilt")) //$NON-NLS-1$
            {
                currentConfig.setOption(linker[0], archives, new String[] {});
                currentConfig.setOption(linker[1], archivesCPP, new String[] {});
            } else if (option.getSelectedEnum().contains("projectBuilt")) //$NON-NLS-1$
            {
                currentConfig.setOption(linker[0], archives, projectBuild);
                currentConfig.setOption(linker[1], archivesCPP, projectBuild);
            }
        } catch (BuildException e) {
            // A BuildException from reading the enum or from either set call is logged; if the
            // second set fails, the first linker keeps its new list.
            Rl78GccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
    }
}
