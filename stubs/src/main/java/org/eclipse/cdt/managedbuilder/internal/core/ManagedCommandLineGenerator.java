/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator):
 * fills a tool's command line pattern (${COMMAND} ${FLAGS} ${OUTPUT_FLAG}${OUTPUT_PREFIX}${OUTPUT}
 * ${INPUTS}) with the parts of one invocation; an input that is no $(...) variable is quoted. Only the
 * members that are called. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ManagedCommandLineGenerator implements org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator {

	private static final String DEFAULT_PATTERN = "${COMMAND} ${FLAGS} ${OUTPUT_FLAG}${OUTPUT_PREFIX}${OUTPUT} ${INPUTS}"; //$NON-NLS-1$

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		String pattern = commandLinePattern == null || commandLinePattern.isEmpty() ? DEFAULT_PATTERN
				: commandLinePattern;
		String flagsText = join(flags);
		String inputsText = inputResources == null ? "" : String.join(" ", java.util.Arrays.stream(inputResources) //$NON-NLS-1$ //$NON-NLS-2$
				.map(input -> input.startsWith("$(") ? input : "\"" + input + "\"").toArray(String[]::new)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String outFlag = outputFlag == null ? "" : outputFlag; //$NON-NLS-1$
		String outPrefix = outputPrefix == null ? "" : outputPrefix; //$NON-NLS-1$
		String output = outputName == null ? "" : outputName; //$NON-NLS-1$
		String command = commandName == null ? "" : commandName; //$NON-NLS-1$
		String commandLine = pattern.replace("${COMMAND}", command) //$NON-NLS-1$
				.replace("${FLAGS}", flagsText) //$NON-NLS-1$
				.replace("${OUTPUT_FLAG}", outFlag) //$NON-NLS-1$
				.replace("${OUTPUT_PREFIX}", outPrefix) //$NON-NLS-1$
				.replace("${OUTPUT}", output) //$NON-NLS-1$
				.replace("${INPUTS}", inputsText) //$NON-NLS-1$
				.trim();
		return new IManagedCommandLineInfo() {
			@Override
			public String getCommandLine() {
				return commandLine;
			}

			@Override
			public String getCommandLinePattern() {
				return pattern;
			}

			@Override
			public String getCommandName() {
				return command;
			}

			@Override
			public String getFlags() {
				return flagsText;
			}

			@Override
			public String getInputs() {
				return inputsText;
			}

			@Override
			public String getOutput() {
				return output;
			}

			@Override
			public String getOutputFlag() {
				return outFlag;
			}

			@Override
			public String getOutputPrefix() {
				return outPrefix;
			}
		};
	}

	private static String join(String[] parts) {
		return parts == null ? "" : String.join(" ", parts); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
