/*
 * On apply of the library selection, recomputes include paths for the first two compiler tools
 * from the first compiler's current list. The choice is read from the library generator's
 * selectLibrary option: an optimized selection with a known extensible linking format adds an
 * optlibinc path under ${TCINSTALL}, while any other selection strips entries starting with a
 * quoted ${TCINSTALL}. The result is written to both compilers so they end up identical.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.Rl78GccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * SelectLibrary handler class for handling the includepaths based on selected
 * library
 * Performs the operation when SelectLibrary option value is applied
 */
public class SelectLibraryValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {
        IConfiguration currentConfig = getConfiguration(configuration);

        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            setIncludePathsForCompiler(currentConfig);
        }
        // Returns true for every event, whether or not paths were changed.
        return true;
    }

    private void setIncludePathsForCompiler(IConfiguration config) {
        final IToolChain toolchain = config.getToolChain();
        // Get the compiler & library generator tools using superclass ID
        ITool[] compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler"); //$NON-NLS-1$
        ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$

        // These checks do not cover empty arrays; indices 0 and 1 of the compiler array and 0 of
        // the library generator array are read later.
        if (compilerTool == null || libgen == null)
            return;

        IOption libType = libgen[0].getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$

        try {
            String libGenType = libType.getSelectedEnum();
            // Matching is by substring of the selected enum id, so any id containing "optimized"
            // counts.
            Boolean isOptlib = libGenType.contains("optimized"); //$NON-NLS-1$
            String extensibleLinkingFrmat = PluginUtils.getExtensibleLinkingFormat(toolchain.getName());

            // Get the CC compiler object and Include paths option
            IOption incPathsoption = compilerTool[0].getOptionBySuperClassId(
                    "com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.includeFileDir"); //$NON-NLS-1$
            String[] existingIncludePaths = incPathsoption.getIncludePaths();
            List<String> newIncludePaths = new ArrayList<>(Arrays.asList(existingIncludePaths));

            // Collected before the optimized path is added, so it holds only pre-existing
            // ${TCINSTALL} entries, each in the form returned by getDoubleQuotedString.
            List<String> dynamicPaths = new ArrayList<>();
            for (String path : newIncludePaths) {
                if (path.startsWith("\"${TCINSTALL}")) { //$NON-NLS-1$
                    dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
                }
            }
            // E.g. an optimized selection with format "<fmt>" adds quoted
            // "${TCINSTALL}/<fmt>/optlibinc" and keeps earlier ${TCINSTALL} entries; an empty
            // format takes the removal branch even for an optimized library.
            if (isOptlib && !extensibleLinkingFrmat.isEmpty()) {
                String elfPathCheck = "${TCINSTALL}/" + extensibleLinkingFrmat + "/"; //$NON-NLS-1$ //$NON-NLS-2$
                newIncludePaths.add(PluginUtils.getDoubleQuotedString(elfPathCheck + "optlibinc"));
            } else {
                // removeAll matches by equals, so an entry goes only if it equals the quoted form
                // of some ${TCINSTALL} path.
                newIncludePaths.removeAll(dynamicPaths);
            }

            // Both compilers receive this one array, built only from the first compiler's paths,
            // so paths held only by the second are replaced.
            String[] finalIncludePaths = PluginUtils.getUniqueStringArrayFromCollection(newIncludePaths);

            // Set the new include paths to CC compiler
            ManagedBuildManager.setOption(config, compilerTool[0], incPathsoption, finalIncludePaths);
            // Set the new include paths to CPP compiler
            ManagedBuildManager.setOption(config, compilerTool[1], compilerTool[1].getOptionBySuperClassId(
                    "com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.includeFileDir"), finalIncludePaths); //$NON-NLS-1$

        } catch (BuildException e) {
            // If the failure comes after the first compiler's option was set, the second keeps its
            // old paths.
            Rl78GccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }
}
