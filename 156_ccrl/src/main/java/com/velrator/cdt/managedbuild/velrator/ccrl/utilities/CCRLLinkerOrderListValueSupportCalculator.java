package com.velrator.cdt.managedbuild.velrator.ccrl.utilities;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.AbstractLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.BaseLinkerLinkOrderListUtilities;
import com.velrator.cdt.managedbuild.velrator.core.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * This class is utilized to create the command line for each item inside linker
 * order list
 */

public class CCRLLinkerOrderListValueSupportCalculator extends AbstractLinkerOrderListValueSupportCalculator {
	protected CCRLLinkerOrderListValueInitializer linkOrderInit;

	/**
	 * The constructor
	 * 
	 * @param config : configuration
	 * @param isShowGui : show or not pop-up window
	 */
	public CCRLLinkerOrderListValueSupportCalculator(IConfiguration config, boolean isShowGui) {
		super(config);
		super.setShowGui(isShowGui);

		linkOrderInit = new CCRLLinkerOrderListValueInitializer(config);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.managedbuild.velrator.core.AbstractLinkerOrderListValueSupportCalculator#linkerLinkOrderListCommand(org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor,
	 * org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public String linkerLinkOrderListCommand(IVariableSubstitutor macroSubstitutor, IOption option) {
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);

		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// Read before the null check below, so the link order is computed and logged even when no
		// sub-command is produced.
		IPath containerFolder = context.getOutputFileLocation();
		String[] linkerOderValue = getLinkOrder(configuration, option);
		linkerOderValue = VelratorToolUtilities.parsePlaceHolder(configuration, linkerOderValue);

		// doesn't generate the sub-command
		if (containerFolder == null) {
			return "";
		}

		StringBuilder bufferCommand = new StringBuilder();
		ArrayList<String> optionList = new ArrayList<>(Arrays.asList(linkerOderValue));
		// In a first build compiler outputs are read from the "1st" folder, so they need a
		// separate mapping pass.
		if (VelratorBuildState.isFirstBuild()) {// 1st build
			generatedLinkerSubCommandFirstBuild(optionList, bufferCommand);
		} else {// modified c/asm source -> build
			generatedLinkerSubCommandBuild(optionList, bufferCommand);
		}

		return bufferCommand.toString();
	}

	/**
	 * @param config : configuration
	 * @param option : linker order list option
	 * @return the value of linker order list option
	 */
	public String[] getLinkOrder(IConfiguration config, IOption option) {
		try {
			// clone data from GUI build file fast-update
			ArrayList<String> optionList = new ArrayList<>(Arrays.asList(option.getStringListValue()));
			// replace library entries by the configured library paths
			optionList = processOptionList(config, optionList);
			// get list from .projects file
			@SuppressWarnings("nls")
			ArrayList<String> actualList = (ArrayList<String>) linkOrderInit.getAllLinkOrderItems(config, isShowGui());
			// An empty list, an empty first entry, or link order switched off means the user never
			// edited the order, so the project's own item list replaces it wholesale.
			if (optionList.isEmpty() || optionList.get(0).isEmpty() || !CCRLUtilities.isUsedLinkOrder(config)) {
				// clone exactly
				optionList.clear();
				optionList.addAll(actualList);
			} else {
				// Only result 3 (user edit plus added or renamed files) reconciles the lists; any
				// other result keeps the user's order as it stands.
				int changeEvent = getChangedList(optionList, actualList);
				switch (changeEvent) {
					case LinkerLinkOrderCommon.EVENT_REFRESH: // both user-edit and add/rename-file event
						processRemoveAndAddValue(optionList);
						break;
					default:
						break;
				}
			}

			// Every entry is quoted here, so later stages receive quoted paths, including the
			// binary pattern which expects a trailing quote.
			String[] value = optionList.toArray(new String[optionList.size()]);

			for (int i = 0; i < value.length; i++) {
				value[i] = VelratorToolUtilities.doubleQuotePath(value[i]);
			}
			return value;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);//$NON-NLS-1$
		}
		return new String[0];
	}

	/**
	 * Replaces each library entry of the list by the matching value of the standard, runtime or malloc library
	 * option.
	 * 
	 * @param config : Configuration
	 * @param optionList : list option
	 * @return the processed list
	 */
	protected static ArrayList<String> processOptionList(IConfiguration config, ArrayList<String> optionList) {
		if (optionList.isEmpty()) {
			return optionList;
		}

		String stdLibrary = CCRLLinkerOrderListValueInitializer.getCommandOption(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary"); //$NON-NLS-1$
		String runtimeLibrary = CCRLLinkerOrderListValueInitializer.getCommandOption(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary"); //$NON-NLS-1$
		String mallocLibrary = CCRLLinkerOrderListValueInitializer.getCommandOption(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary"); //$NON-NLS-1$

		ArrayList<String> newList = new ArrayList<>(optionList);
		for (int i = 0; i < optionList.size(); i++) {
			String data = optionList.get(i);
			// Entries without a separator are plain names and keep their value; only path entries
			// are matched against library options.
			int index = data.lastIndexOf(File.separator);// last '\' or '/'
			if (index != -1) {
				// The index comes from the raw entry but is applied to the unquoted, trimmed text;
				// a leading quote shifts it by one, so the suffix starts just after the separator.
				// For "\"C:\\lib\\a.lib\"" the suffix is "a.lib" rather than "\\a.lib".
				String tempData = LinkerLinkOrderCommon.removeDoubleQuotePath(data.trim()).substring(index);
				// The standard library option may hold several comma-separated paths; each is
				// checked and the last match wins.
				for (String stdLibraryItem : stdLibrary.split(",")) { //$NON-NLS-1$
					if (stdLibraryItem.contains(tempData)) {
						newList.set(i, VelratorToolUtilities.doubleQuotePath(stdLibraryItem));
					}
				}
				// Runtime and malloc checks run after the standard one, so a match there overrides
				// an earlier replacement.
				if (runtimeLibrary.contains(tempData)) {
					newList.set(i, VelratorToolUtilities.doubleQuotePath(runtimeLibrary));
				}
				if (mallocLibrary.contains(tempData)) {
					newList.set(i, VelratorToolUtilities.doubleQuotePath(mallocLibrary));
				}
			}
		}
		return newList;

	}

	/**
	 * The CC-RL use the "1st" directory to force the first-build. So, we need to modified, for example: .\test.c ->
	 * .\1st\test.c
	 * 
	 * @param item : one line item
	 * @param path : the project root path
	 * @return the modified item
	 */
	protected String modifiedCSourceMapBuild(String item, IPath path) {
		String processValue = item;

		// map only for the kind of compiler item
		if (VelratorBuildState.isFirstBuild()) {
			for (String dstItem : linkOrderInit.getObjectCompiler()) {
				if (BaseLinkerLinkOrderListUtilities.isSameLinkOrderItem(item, dstItem)) {
					// Only the first "." + separator prefix is meaningful; replace changes every
					// occurrence, e.g. ".\\a.\\b.obj" gets "1st" inserted twice.
					processValue = item.replace("." + File.separator, "." + File.separator + "1st" + File.separator); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ // $NON-NLS-7$
					break;
				}
			}
		}

		return processValue;
	}

	/**
	 * Creates the linker sub-command content (in 1st-build mode) for each item inside linker order list.
	 * 
	 * @param optionList : ArrayList<String> the linker list value
	 * @param bufferCommand : the content of sub-command file
	 */
	protected void generatedLinkerSubCommandFirstBuild(ArrayList<String> optionList, StringBuilder bufferCommand) {

		for (String item : optionList) {

			// Compiler outputs are written here with the "1st" path and skipped below, so they are
			// not emitted twice.
			if (modifiedCSourceMapBuildForEachFile(item, bufferCommand)) {
				continue;
			}

			String command = calculateCommandFromOutput(item);
			if (!command.isEmpty()) {
				bufferCommand.append(command);
			}
		}
	}

	/**
	 * For each compiler output item, we need to modify to ".\1st\test.obj" and then create a command.
	 * 
	 * @param item : one line item
	 * @param bufferCommand : the content of sub-command file
	 * @return true if the item is a compiler output and the command was appended
	 */
	protected boolean modifiedCSourceMapBuildForEachFile(String item, StringBuilder bufferCommand) {
		for (String dstItem : linkOrderInit.getObjectCompiler()) {
			if (BaseLinkerLinkOrderListUtilities.isSameLinkOrderItem(item, dstItem)) {
				String processCommand = item.replaceFirst(Pattern.quote("." + File.separator), Matcher.quoteReplacement("." + File.separator + "1st" + File.separator)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				// Each entry ends with a newline, giving one sub-command per line.
				bufferCommand.append("-input=" + processCommand + "\n"); //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the linker sub-command content for each item inside linker order list.
	 * 
	 * @param optionList : ArrayList<String> the linker list value
	 * @param bufferCommand : the content of sub-command file
	 */
	protected void generatedLinkerSubCommandBuild(ArrayList<String> optionList, StringBuilder bufferCommand) {
		for (String item : optionList) {
			String command = calculateCommandFromOutput(item);
			if (!command.isEmpty()) {
				bufferCommand.append(command);
			}
		}
	}

	/**
	 * @param item : one line item
	 * @return the linker command
	 */
	private String calculateCommandFromOutput(String item) {
		@SuppressWarnings("nls")
		String command = "";
		String ext = LinkerLinkOrderCommon.getFileExtension(item);

		@SuppressWarnings("nls")
		String binaryFile = ".+\\.(bin|bmp)\\(.+\\)\"$";

		// binary file
		if (ext.equalsIgnoreCase("bin") || item.matches(binaryFile)) {
			command = "-binary=" + item + "\n";
		}
		// compiler file: the extension will be: obj or rel
		else if (ext.equalsIgnoreCase("obj") || ext.equalsIgnoreCase("rel")) {
			command = "-input=" + item + "\n";
		} // library file: the extension will be: lib or libelf
		else if (ext.equalsIgnoreCase("lib") || ext.equalsIgnoreCase("libelf")) {
			command = "-library=" + item + "\n";
		}
		return command;
	}

}
