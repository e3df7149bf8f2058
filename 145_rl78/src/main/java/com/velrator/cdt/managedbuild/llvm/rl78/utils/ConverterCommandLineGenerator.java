package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedCommandLineGenerator;

/**
 * Builds the converter command line itself, moving quoted .elf arguments out of the flags and into
 * the inputs.
 */
public class ConverterCommandLineGenerator extends ManagedCommandLineGenerator {
    // Generate the command line info for converter tool
    @Override
    public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
            String outputFlag, String outputPrefix, String outputName, String[] inputResources,
            String commandLinePattern) {
        List<String> inputs = new LinkedList<>();
        List<String> newFlags = new LinkedList<>();
        // List and discriminate the flags and separate any resources added as command line input
        for (String flag : flags) {
            // Only flags ending in .elf followed by a closing quote count as inputs; the quotes
            // are stripped, so "\"a.elf\"" becomes a.elf.
            if (flag.endsWith(".elf\"")) {
                inputs.add(flag.replace("\"", ""));
            } else {
                newFlags.add(flag);
            }
        }

        // Replaces the CL generation usual macros with verbatim values
        String command = commandLinePattern;
        // Plain text replacement; ${OUTPUT_FLAG} and ${OUTPUT_PREFIX} must be replaced before
        // ${OUTPUT}, otherwise the shorter token would not match their longer names.
        command = command.replace("${COMMAND}", commandName);
        command = command.replace("${FLAGS}", String.join(" ", newFlags.toArray(new String[newFlags.size()])));
        command = command.replace("${OUTPUT_FLAG}", outputFlag);
        command = command.replace("${OUTPUT_PREFIX}", outputPrefix);
        command = command.replace("${OUTPUT}", outputName);
        // The inputResources argument is not used; only the .elf flags fill ${INPUTS}.
        command = command.replace("${INPUTS}", String.join(" ", inputs.toArray(new String[inputs.size()])));
        // Return the new command line info populated with the manipulated values
        return toManagedCommandLineInfo(tool, command, commandLinePattern, commandName,
                newFlags.toArray(new String[newFlags.size()]), outputFlag, outputPrefix, outputName,
                inputs.toArray(new String[inputs.size()]));
    }

}
