package com.velrator.cdt.stackanalysis.model.common;

import com.velrator.cdt.stackanalysis.model.sni.StackAnalysisPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * This class is used to demangle symbol name by using different tools
 *
 */
public abstract class AbstractDemangler implements ISymbolNameDemangler {

	/**
	 * This function is used to get the name of demangler tool
	 * 
	 * @param none
	 * @retval the name of the demangler tool
	 */
	public abstract String getDemangler();

	/**
	 * This function is used to run the command line and write return the actual function name
	 * 
	 * @param appPath  the compiler tool chain path
	 * @param rawName  the raw name of a symbol
	 * @retval the actual function name by using demangler tool
	 */
	@Override
	// @formatter:off
	public String demangleSymbol(IPath appPath, String rawName) {
		// The tool is resolved under the toolchain folder and the name is passed as one argument,
		// so the OS shell never parses it.
		List<String> command = new ArrayList<String>();
		command.add(appPath.append(getDemangler()).toOSString());
		command.add(rawName);
		return runDemangler(command, rawName);
	}// @formatter:on

	/**
	 * This function is used to run the demangler tool and return the first line of its output
	 * 
	 * @param command  the tool and its arguments
	 * @param rawName  the name returned when the tool cannot be run
	 * @retval the actual function name by using demangler tool
	 */
	private String runDemangler(List<String> command, String rawName) {

		Process process = null;
		InputStream errorStream = null;
		try {
			String commandReadInput[] = command.toArray(new String[command.size()]);

			// Execute command
			process = Runtime.getRuntime().exec(commandReadInput);

			// get the output stream of the process
			errorStream = process.getInputStream();
		} catch (IOException e) {
			// On a start failure errorStream stays null and the raw name is returned below.
			StackAnalysisPlugin.logError("", e);
		}

		// the tool could not be started, keep the raw name
		if (errorStream == null) {
			return rawName;
		}

		try (BufferedReader mangledName = new BufferedReader(new InputStreamReader(errorStream))) {
			// Only the first output line is used; readLine returns null when the tool prints
			// nothing, and then the raw name is kept.
			String line = mangledName.readLine();
			if (line != null) {
				rawName = line.trim();
			}
		} catch (IOException e) {
			StackAnalysisPlugin.logError("", e);
		} finally {
			if (process != null) {
				// destroy runs even when reading fails, so no tool process is left running.
				process.destroy();
			}
		}
		return rawName;
	}

	/**
	 * This function is used to run the command line with parameter and return the actual function name
	 * 
	 * @param appPath       the compiler tool chain path
	 * @param rawName       the raw name of a symbol
	 * @param parameterName the parameter input will be passed to the compiler tool
	 *                      chain
	 * @retval the actual function name
	 */
	@Override
	public String demangleSymbol(IPath appPath, String rawName, String parameterName) {
		List<String> command = new ArrayList<String>();
		command.add(appPath.append(getDemangler()).toOSString());
		if (parameterName != null && !parameterName.trim().isEmpty()) {
			// Splits options on whitespace so that each one becomes a separate argument, e.g. "-n
			// -p" gives two entries.
			command.addAll(Arrays.asList(parameterName.trim().split("\\s+"))); //$NON-NLS-1$
		}
		command.add(rawName);
		// The fallback is the raw name alone.
		return runDemangler(command, rawName);
	}
}
