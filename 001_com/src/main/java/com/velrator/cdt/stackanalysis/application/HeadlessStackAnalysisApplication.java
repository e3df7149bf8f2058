package com.velrator.cdt.stackanalysis.application;

import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;
import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.model.sni.UserLib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Command line entry point: reads user library csv files, then writes one analysis csv per input
 * sni file.
 */
public class HeadlessStackAnalysisApplication implements IApplication {

	@Override
	// @formatter:off
	/**
	 * This function is used to analyze the stack input files
	 * 
	 * @param context The application context
	 * @retval Exit code
	 */
	// @formatter:on
	public Object start(IApplicationContext context) throws Exception {
		printToConsole(LocalMessages.Application_Analyzing);
		Map<?, ?> map = context.getArguments();

		// Equinox passes the command line arguments under this key as a String array.
		String[] args = (String[]) map.get("application.args"); //$NON-NLS-1$

		if (args == null || args.length == 0) {
			printToConsole(LocalMessages.Application_NoArgument);
			return IApplication.EXIT_OK;
		}

		// Collects the arguments given for the userLB group; the same array is scanned again for
		// ccInput.
		List<String> csvFiles = StackAnalysisUtilities.getFilesByGroup(args, "userLB"); //$NON-NLS-1$

		boolean isReadULib = false;
		// Empty maps rather than null, so output generation works when no user library is given or
		// reading fails.
		HashMap<String, Long> uLibModule = new HashMap<String, Long>();
		HashMap<String, Long> uLibNonDisplayModule = new HashMap<String, Long>();
		if (!csvFiles.isEmpty()) {
			final String[] uLibs = csvFiles.toArray(new String[csvFiles.size()]);
			// A failed read only prints a message; analysis goes on without user library data.
			isReadULib = UserLib.getInstance().readAllULibDataFile(uLibs);
			if (isReadULib) {
				// get all load user library modules
				uLibModule = UserLib.getInstance().getULibModule();

				// get all non display user library modules
				uLibNonDisplayModule = UserLib.getInstance().getULibNonDisplayModule();
			} else {
				printToConsole(LocalMessages.Application_CannotReadUserLibraryFiles);
			}
		}

		List<String> sniFiles = StackAnalysisUtilities.getFilesByGroup(args, "ccInput"); //$NON-NLS-1$

		final ShowMaxStackSizeInclude stackSizeType = StackAnalysisUtilities.getStackSizeType(args);

		if (!sniFiles.isEmpty()) {
			handleCCInputFiles(sniFiles, stackSizeType, isReadULib, uLibModule, uLibNonDisplayModule);
		} else {
			// Reached when arguments exist but none are ccInput files; the exit code is still
			// EXIT_OK.
			printToConsole(LocalMessages.Application_NoArgument);
		}
		printToConsole(LocalMessages.Application_AnalysisCompleted);
		// Exit code is always OK, even when imports or output fail, so scripts must read the
		// console output.
		return IApplication.EXIT_OK;
	}

	@Override
	// @formatter:off
	/**
	 * This function is used to set stop application
	 * 
	 * @param none
	 * @retval none
	 */
	// @formatter:on
	public void stop() {

	}

	/**
	 * This function is used to handle cc input files
	 * 
	 * @param sniFiles            the list of cc input files
	 * @param stackSizeType       the types indicate if the stack analysis file should include the
	 *                            maximum stack size of callees, callers, or none
	 * @param isReadULib          check if the user library files have been read successfully or not
	 * @param uLibModule          the map of load user library modules
	 * @param uLibNonDisplayModule the map of non display user library modules
	 * @retval none
	 */
	private void handleCCInputFiles(List<String> sniFiles, ShowMaxStackSizeInclude stackSizeType, boolean isReadULib,
			HashMap<String, Long> uLibModule, HashMap<String, Long> uLibNonDisplayModule) {
		for (final String input : sniFiles) {
			// A new reader per input keeps data from one file out of the next.
			final StackFileReader stackFileReader = new StackFileReader();
			stackFileReader.setShowRequiredStack(stackSizeType);

			final boolean importSuccess = stackFileReader.importStackFile(input);
			if (importSuccess) {
				final String output = generateOutputName(input);
				List<String> errors = StackAnalysisUtilities.generateOutputFile(stackFileReader, output, stackSizeType,
						isReadULib, uLibModule, uLibNonDisplayModule);
				for (final String error : errors) {
					printToConsole(error);
				}
			} else {
				// One failed import does not stop the remaining files.
				printToConsole(LocalMessages.Application_CannotImportFile + input);
			}
		}
	}

	/**
	 * This function is used to generate output file name
	 * 
	 * @param inputName the stack sni input file
	 * @retval the stack analysis csv file name
	 */
	private String generateOutputName(String inputName) {
		// Replaces the last extension, so "dir/app.sni" becomes "dir/app" plus the suffix plus
		// ".csv"; a file name with no extension keeps its whole name.
		final int separator = Math.max(inputName.lastIndexOf('/'), inputName.lastIndexOf('\\'));
		final int dot = inputName.lastIndexOf('.');
		final String baseName = dot > separator ? inputName.substring(0, dot) : inputName;
		return baseName + LocalMessages.Application_UnderscoreStackAnalysis
				+ ".csv";
	}

	/**
	 *  This function is used to print text messages to console 
	 * @param text The text will display on console 
	 * @retval none 
	 */
	private static void printToConsole(String text) {
		System.out.println(text);
	}

}
