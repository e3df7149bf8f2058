/*
 * Builds the linker command line by filtering the input list and reordering the flags, then hands
 * both to the inherited generator and repackages its result as a new ManagedCommandLineInfo. The
 * library-output macro is always dropped from the inputs. $(OBJS) is kept only when the
 * custom-linkage option exists and is off. Flags are grouped so that objects, linker script,
 * response file, search paths, map file and libraries come first, in that order.
 */
package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineInfo;

public class LinkerCommandLineGenerator extends ManagedCommandLineGeneratorWithFile {
    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool,
            String commandName,
            String[] flags,
            String outputFlag,
            String outputPrefix,
            String outputName,
            String[] inputResources,
            String commandLinePattern) {

        String[] inputs = null;
        if (inputResources != null) {
            int i = 0;
            // Sized to the input and trimmed to the entries kept once the loop is done.
            inputs = new String[inputResources.length];
            for (String input : inputResources) {
                // The library generator output macro never reaches the command line, whatever the
                // linkage setting.
                if ("$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)".equals(input)) {
                    continue;
                }
                // Keeps $(OBJS) only when the custom-linkage check returns false; otherwise it
                // falls through and is dropped.
                if (!linkageOrderIsChecked(tool) && "$(OBJS)".equals(input)) {
                    inputs[i++] = input;
                    continue;
                }
                if (!"$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)".equals(input) && !"$(OBJS)".equals(input)) {
                    inputs[i++] = input;
                }
            }
            // Shrinks the array to the kept entries; for example, inputs {"$(OBJS)", "a.lib",
            // "$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)"} with the check true leave just {"a.lib"}.
            inputs = Arrays.copyOf(inputs, i);
        }
        String[] newOrderForFlags = changeFlagOrder(flags);
        IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool,
                commandName,
                newOrderForFlags,
                outputFlag,
                outputPrefix,
                outputName,
                inputs,
                commandLinePattern);

        String newCommandLine = lineInfo.getCommandLine();
        String newFlags = lineInfo.getFlags();
        return new ManagedCommandLineInfo(newCommandLine,
                lineInfo.getCommandLinePattern(),
                lineInfo.getCommandName(),
                newFlags,
                lineInfo.getOutputFlag(),
                lineInfo.getOutputPrefix(),
                lineInfo.getOutput(),
                lineInfo.getInputs());
    }

    /**
     * Returns false only when the option is found and its boolean value is false; a missing option
     * or a BuildException both yield true.
     */
    private boolean linkageOrderIsChecked(ITool tool) {
        IOption gnuLinkOrderUsedOpt = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.assp.option.useCustomLinkage");
        try {
            if (gnuLinkOrderUsedOpt != null) {
                if (!gnuLinkOrderUsedOpt.getBooleanValue())
                    return false;
            }            
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e);
        }
        return true;
    }

    /**
     * Each group takes only the first match, except -L and -l, which take every match; a
     * LinkedHashSet keeps insertion order and stores identical strings once.
     */
    private String[] changeFlagOrder(String[] flags) {
        LinkedHashSet<String> options = new LinkedHashSet<>();
        List<String> allOptions = Arrays.asList(flags);
        // object
        for (String flag : flags) {
            // The match is a substring test, so any flag containing ".o" anywhere can be taken as
            // the object entry.
            if (flag.contains(".o")) {
                options.add(flag);
                break;
            }
        }

        // linker script
        for (String flag : flags) {
            if (flag.startsWith("-T")) {
                options.add(flag);
                break;
            }
        }

        // response file
        for (String flag : flags) {
            if (flag.startsWith("@")) {
                options.add(flag);
                break;
            }
        }

        // library search paths
        for (String flag : flags) {
            if (flag.startsWith("-L")) {
                options.add(flag);
            }
        }

        // map file
        for (String flag : flags) {
            if (flag.contains("map")) {
                options.add(flag);
                break;
            }
        }

        // start of library group
        for (String flag : flags) {
            // Skips a start-group flag that already carries its libraries in the same string,
            // since that flag is placed later by the final addAll.
            if (flag.startsWith("-Wl,--start-group") &&
                    !flag.startsWith("-Wl,--start-group -l")) {
                options.add(flag);
                break;
            }
        }

        // libraries
        for (String flag : flags) {
            if (flag.startsWith("-l")) {
                options.add(flag);
            }
        }

        // end of library group
        for (String flag : flags) {
            if (flag.startsWith("-Wl,--end-group")) {
                options.add(flag);
                break;
            }
        }

        // add remaining
        options.addAll(allOptions);

        // The final addAll appends every flag not yet placed, in its original order; for example,
        // {"-lm", "-Tlink.ld", "main.o"} becomes {"main.o", "-Tlink.ld", "-lm"}.
        return options.toArray(new String[options.size()]);
    }
}
