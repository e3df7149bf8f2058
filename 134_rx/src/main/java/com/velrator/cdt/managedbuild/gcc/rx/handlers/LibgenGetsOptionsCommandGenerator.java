/*
 * Builds the library generator command by appending three flags to the tool's own: the selected
 * libraries, a --compiler-options= list and an --assembler-options= list, each written as
 * comma-separated items. The combined flags go through the inherited command generation. Its
 * result is then copied field by field into a new ManagedCommandLineInfo.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.utils.RXOptions;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineInfo;

public class LibgenGetsOptionsCommandGenerator extends ManagedCommandLineGeneratorWithFile{

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		// The tool's parent must be a tool chain; any other parent makes this cast throw
		// ClassCastException.
		IToolChain toolchain = (IToolChain) tool.getParent();

		// Copying into an ArrayList is needed because the list from Arrays.asList cannot grow.
		ArrayList<String> allFlags = new ArrayList<>(Arrays.asList(flags));
		// The three extra flags always follow the tool's own flags, in the order libraries,
		// compiler options, assembler options.
		allFlags.add(addLibgenLibraries(tool));
		allFlags.add(addCompilerFlags(toolchain));
		allFlags.add(addAssemblerFlags(toolchain));

		IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandName,
				allFlags.toArray(new String[allFlags.size()]), outputFlag, outputPrefix, outputName, inputResources,
				commandLinePattern);

		return new ManagedCommandLineInfo(lineInfo.getCommandLine(), lineInfo.getCommandLinePattern(),
				lineInfo.getCommandName(), lineInfo.getFlags(), lineInfo.getOutputFlag(), lineInfo.getOutputPrefix(),
				lineInfo.getOutput(), lineInfo.getInputs());
	}

	private String addLibgenLibraries(ITool tool) {
		StringBuilder buffer = new StringBuilder();
		
		// Options
		IOption selectLib = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
		// libgcc and libstdc may be absent and are null-checked; selectLibrary is expected to
		// exist.
		IOption libgcc = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libgcc");
		IOption libstd = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libstdc");
		
		try {
			// Selected libraries
			buffer.append(selectLib.getEnumCommand(selectLib.getSelectedEnum()));
			
			// Additional libraries
			if (libgcc != null && libgcc.getBooleanValue()) { buffer.append(",libgcc"); }
			// E.g. a selected command X with libgcc on and libstdc off yields "X,libgcc".
			if (libstd != null && libstd.getBooleanValue()) { buffer.append(",stdcpp"); }
		} catch (BuildException e) {
			// After a failure the text built so far is still returned.
			RxGccMBPluginUtils.logException("Unable to find option", e);
		}

		return buffer.toString();	
	}

	private String addCompilerFlags(IToolChain toolchain) {
		String buffer = "--compiler-options=";
		IConfiguration currentConfig = toolchain.getParent();

		// Get flags
		String[] options = RXOptions.getLibgenCompilerFlags(currentConfig).split(" ");
		// Both flag strings are split on single spaces, and each part becomes one comma-separated
		// item.
		String[] options2 = Options.getLibgenCompilerOtherFlags(currentConfig).split(" ");

		// Without other flags, only the compiler flags are added
		if (options2 == null || options2.length == 0) {
			buffer += setFlags(options);
		} else {
			// The main compiler flags always come first.
			buffer += setFlags(options);

			if (!setFlags(options2).isEmpty()) {
				// A comma is inserted only when both lists are non-empty. E.g. "-O2 -g" and "-DX"
				// give "--compiler-options=-O2,-g,-DX", while "" and "-DX" give
				// "--compiler-options=-DX".
				buffer = buffer + (setFlags(options).isEmpty() ? "" : ",") + setFlags(options2);
			}
		}
		return buffer;
	}

	// Join all items separated by commas
	private String setFlags(String[] options) {
		// At least one element is required, since the last index is read directly; String.split
		// always returns one. E.g. ["-O2","-g"] gives "-O2,-g" and [""] gives "". Empty items from
		// repeated spaces are kept, so "a  b" gives "a,,b".
		String buffer = "";
		for (int i = 0; i < options.length - 1; i++) {
			buffer = buffer + options[i] + ",";
		}
		buffer += options[options.length - 1];
		return buffer;
	}

	private String addAssemblerFlags(IToolChain toolchain) {
		String buffer = "--assembler-options=";

		// Get flags
		String[] assemblerFlags = RXOptions.getAssemblerFlags(toolchain.getParent()).split(" ");
		// The other assembler flags are read with the tool chain itself, while the main flags
		// above are read with its parent configuration.
		String[] otherAssemblerOptions = Options.getLibgenAssemblerOtherFlags(toolchain).split(" ");

		buffer += setFlags(assemblerFlags);

		// With both lists non-empty they are joined by a comma.
		if (!setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()) {
			buffer = buffer + "," + setFlags(otherAssemblerOptions);
		} else if (setFlags(assemblerFlags).isEmpty() && !setFlags(otherAssemblerOptions).isEmpty()) {
			// With only the other flags present, they follow the prefix with no comma, e.g. "" and
			// "-x" give "--assembler-options=-x"; with both empty only the prefix remains.
			buffer = buffer + setFlags(otherAssemblerOptions);
		}
		
		return buffer;
	}
}
