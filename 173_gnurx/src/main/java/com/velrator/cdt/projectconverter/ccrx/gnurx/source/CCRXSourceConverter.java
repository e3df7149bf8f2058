/*
 * Converts a project's source files in place by writing and running a Windows batch script around
 * an external converter tool. convertSource finds the tool's folder, then populateIOFileMap walks
 * the project tree and fills the static sourceCmdMap with an output/input command for each C, C++,
 * assembly or header file. createBatchCmds turns each entry into a per-file sub-command file and
 * one batch line, brackets them with interrupt-table commands, and appends moves that replace each
 * original with its converted copy. invokeBatchJob then runs the script, echoes its output to a
 * console and passes the section symbols and stack sizes it reports to LinkerSectionUtilities.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.source;

import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.CcrxPlugin;
import com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard.CCRXConversionProcess;
import com.velrator.cdt.projectconverter.ccrx.gnurx.linker.LinkerSectionUtilities;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXConversionUtilities;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class CCRXSourceConverter {
	private static final String RELOC_VECTOR_TABLE_C = "reloc_vector_table.c";
	private static final String EXPAND_ASM_MACRO = "-expand_asm_macro";
	private static final String MV = "move";
	private static final String OC = "-oc="; //$NON-NLS-1$
	private static final String TEMP = "temp"; //$NON-NLS-1$
	private static final String WARNINGS = "warnings"; //$NON-NLS-1$
	private static final String UTILITIES = "Utilities"; //$NON-NLS-1$
	/**
	 * A bare executable name, found because the batch script first changes into the utility
	 * folder.
	 */
	private static String tool = "source-converter.exe"; //$NON-NLS-1$
	/**
	 * Static prefix for every absolute path in the generated commands; convertSource sets it to
	 * the project location before any command is built.
	 */
	private static String root = ""; //$NON-NLS-1$
	private static final String CONVERT_CMD_BAT = "ConvertCmd.bat"; //$NON-NLS-1$
	private static final String CD = "cd"; //$NON-NLS-1$
	private static final String EXIT = "exit"; //$NON-NLS-1$
	private static final String O_DASH = "-o="; //$NON-NLS-1$
	private static final List<String> HEADER = Arrays.asList("h", "H", "hpp", "HPP","hxx", "HXX"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final List<String> C_SOURCE = Arrays.asList("C", "c", "CC", "cc","CXX",  "cxx", "CPP", "cpp", "c++", "C++"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final List<String> ASM_SOURCE = Arrays.asList("asm", "s", "S", "src","SRC", "Src"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Static, so it is shared by all instances and cleared at the start of each convertSource run.
	 * Keys are file paths relative to the project location, and values are the "-o=output input"
	 * part of that file's command.
	 */
	private static final Map<String, String> sourceCmdMap = new HashMap<>();
	private static final String SEC = "Found __sec"; //$NON-NLS-1$
	private static final String SEC_TOP = "Found __sectop"; //$NON-NLS-1$
	private static final String SEC_END = "Found __secend"; //$NON-NLS-1$
	private static final String TOPOF = "Found TOPOF"; //$NON-NLS-1$
	private static final String SIZEOF = "Found SIZEOF"; //$NON-NLS-1$
	private static final String SEC_SIZE = "Found __secsize"; //$NON-NLS-1$
	private static final String SU_INFO = "Info: su="; //$NON-NLS-1$
	private static final String SI_INFO = "Info: si="; //$NON-NLS-1$
	private static final String SUB_FILE_CMD = "-command="; //$NON-NLS-1$
	private static final String DEFAULT_CMD = "-pragma_address -builtins -section_address -pragma_bit_order"; //$NON-NLS-1$
	private static final String CLEAR_INTERRUPTS = "-clear_interrupts"; //$NON-NLS-1$
	private static final String WRITE_INTERRUPTS = "-write_interrupts -o="; //$NON-NLS-1$
	private static final String DEFAULTSRCFILE = "CCRXmachine.S"; //$NON-NLS-1$
	private String projectLoc;
	private static final String CCRX_INC = "ccrx_inc";  //$NON-NLS-1$
	private static final String SYS = "sys"; //$NON-NLS-1$
	private static final String PREFIX_I = "-I="; //$NON-NLS-1$
	private String ccrxIncFolder = ""; //$NON-NLS-1$
	private String ccrxIncSysFolder = ""; //$NON-NLS-1$

	/** Main method for CCRX to GNURX source file conversion */
	public void convertSource(IProject project) throws IOException {
		projectLoc = project.getLocation().toOSString();
		root = projectLoc;
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		IManagedProject managedPrj = buildInfo.getManagedProject();
		IConfiguration[] configs = managedPrj.getConfigurations();
		// With no configurations there are no -oc options to build, so the run stops before
		// extracting or writing anything.
		if (configs == null || configs.length == 0) {
			CCRXConversionProcess.setLogInfo(Messages.NOCONFIGURATIONS);
			return;
		}
		String rxGenerateLoc = CCRXConversionUtilities.RX_GENERATE_LOC;
		ccrxIncFolder = rxGenerateLoc + File.separator + "CCRXConversion" + File.separator + CCRX_INC; //$NON-NLS-1$
		ccrxIncSysFolder = rxGenerateLoc + File.separator + "CCRXConversion" + File.separator + CCRX_INC + File.separator + SYS; //$NON-NLS-1$
		sourceCmdMap.clear();
		ISupportFilesService srv = CcrxPlugin.getService(ISupportFilesService.class);
		String utilityPath = "";  //$NON-NLS-1$
		try {
			if (srv != null) {
				// Unpacks the converter support files when the service is available; the variable
				// lookup below then resolves the folder they were placed in. A CoreException from
				// either call logs the error and ends the run with no script written.
				srv.extractTarget("ccrx-gcc-conv", false, new NullProgressMonitor());
			}
			utilityPath = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution("${velrator.support.targetLoc:ccrx-gcc-conv}"); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.log("Error getting converter location", e); //$NON-NLS-1$
			return;
		}
		String subcmd = CCRXConversionUtilities.getTempSubCmdLocation() + File.separator;
		File subDir = new File(subcmd);
		if (!subDir.exists()) {
			subDir.mkdirs();
		}
		String batLoc = CCRXConversionUtilities.getTempLocation() + CONVERT_CMD_BAT;
		File batchFile = new File(batLoc);
		if (!batchFile.exists()) {
			batchFile.createNewFile();
		}
		// Order matters: the map must be filled before createBatchCmds reads it, and
		// invokeBatchJob runs the file that createBatchCmds has just written.
		populateIOFileMap("", configs); //$NON-NLS-1$
		createBatchCmds(configs, utilityPath, batchFile);
		invokeBatchJob();

	}

	private boolean populateIOFileMap(String filePath, IConfiguration[] configs) throws IOException {
		String strFilePath = filePath;
		if (filePath.isEmpty()) {
			strFilePath = projectLoc;

		}
		File dir = new File(strFilePath);
		File[] listfiles = dir.listFiles();
		// Recursion reaches every depth: files in a subfolder are handled here, and any deeper
		// folder is passed to a recursive call. Files with no extension get a null extension,
		// which no list contains, so they are skipped.
		for (File file : listfiles) {
			if (file.isDirectory()) {
				File[] fileList = file.listFiles();
				for (File file2 : fileList) {
					if (!file2.getName().equals(DEFAULTSRCFILE)) {
						String extension = Path.fromOSString(file2.toString()).getFileExtension();
						if (C_SOURCE.contains(extension) || ASM_SOURCE.contains(extension)
								||HEADER.contains(extension)) {
							getGenericCommand(file2);
						}
						if (file2.isDirectory()) {
							populateIOFileMap(file2.getAbsolutePath(), configs);
						}
					}

				}
			} else {
				if (!file.getName().equals(DEFAULTSRCFILE)) {
					String extension = Path.fromOSString(file.toString()).getFileExtension();
					if (C_SOURCE.contains(extension) || ASM_SOURCE.contains(extension)
							||HEADER.contains(extension)) {
						getGenericCommand(file);
					}
				}

			}
		}
		return true;
	}

	private void getGenericCommand(File file) {
		// Strips the project location, e.g. "C:\ws\p\src\main.c" with projectLoc "C:\ws\p" gives
		// "\src\main.c". The command then reads -o="C:\ws\p\src\maintemp.c" "C:\ws\p\src\main.c".
		String relativePath = file.getAbsolutePath().replace(projectLoc, ""); //$NON-NLS-1$
		// Only the extension's dot is used: "\src\a.b.c" becomes "\src\a.btemp.c", and
		// folder names are kept as they are.
		String outputPath = toTempPath(relativePath);
		String genericCommand =  O_DASH + "\"" + root + outputPath + "\"" + " " + "\"" + root + relativePath + "\"" + " ";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		sourceCmdMap.put(relativePath, genericCommand);
	}

	/**
	 * Requires a dot in the path. Every map key has a matching extension, so this holds for all
	 * callers here.
	 */
	private static String toTempPath(String path) {
		int dot = path.lastIndexOf('.');
		return path.substring(0, dot) + TEMP + path.substring(dot);
	}

	private void createBatchCmds(IConfiguration[] configs, String utilPath, File batchFile) {
		// Throws if the utility path is shorter than two characters; a failed lookup returns before
		// this is reached.
		String sysDrive = utilPath.substring(0, 2); // drive part of the utility path, e.g. "C:"
		StringBuilder cmdBuilder = new StringBuilder();
		// cmd's cd does not switch drives on its own, so the drive letter follows on a separate
		// line to make the utility folder current.
		cmdBuilder.append(CD + " " + utilPath + "\n" + sysDrive + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String finalCommand = ""; //$NON-NLS-1$
		List<String> resourcePaths = new ArrayList<String>(sourceCmdMap.keySet());
		// Sorting fixes the order in which files are converted and moved back.
		Collections.sort(resourcePaths);
		// Interrupts are cleared once before any file runs and written once after all of them.
		cmdBuilder.append(tool + " " + CLEAR_INTERRUPTS + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		for (String resourcePath : resourcePaths) {
			String subCmd = "";//$NON-NLS-1$
			for (IConfiguration iConfiguration : configs) {
				String configName = iConfiguration.getName();
				// finalCommand is rebuilt for each configuration, so it holds only the include
				// options of the current one.
				finalCommand = " " + PREFIX_I +"\"" +ccrxIncFolder +"\""+ " " + PREFIX_I +"\""  + ccrxIncSysFolder+"\" " ; //$NON-NLS-1$ //$NON-NLS-2$
				// Accumulates one include pair and -oc option per configuration. With
				// configurations "Debug" and "Release", subCmd holds both include pairs twice,
				// ending with -oc="Debug" and -oc="Release" respectively.
				subCmd = subCmd + finalCommand + " "+OC +"\""+ configName +"\""+"  "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			}
			String extension = Path.fromOSString(resourcePath).getFileExtension();
			String cmd;
			// Only assembly sources get the macro-expansion flag added to the default options.
			if(ASM_SOURCE.contains(extension)) {
				cmd = DEFAULT_CMD+ " " + EXPAND_ASM_MACRO;//$NON-NLS-1$
			} else {
				cmd = DEFAULT_CMD;
			}
				// The full per-file command is the output/input pair, the per-configuration
				// options, the default flags and any extra options taken from the UI.
				String fCommand = sourceCmdMap.get(resourcePath) + subCmd + cmd+ " " + CCRXConversionUtilities.getDefault().getConvertCommandsFromUI().trim() + " \n";//$NON-NLS-1$ //$NON-NLS-2$
				// Removes every dot to name the sub-command file, so "\src\main.c" becomes
				// "\src\mainc" under the sub-command folder.
				String relativePath = resourcePath.replace(".", ""); //$NON-NLS-1$ //$NON-NLS-2$
				createSubCmdFile(fCommand, relativePath);
				// Each batch line points the tool at one sub-command file rather than passing the
				// options inline.
				String batchCmd = tool + " " + SUB_FILE_CMD + "\"" + CCRXConversionUtilities.getTempSubCmdLocation() + relativePath+ "\"";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

				cmdBuilder.append(batchCmd + "\n");//$NON-NLS-1$

		}
		// Writes the collected interrupt data to reloc_vector_table.c in the project root after
		// every file has been converted.
		cmdBuilder.append(tool + " " + WRITE_INTERRUPTS + "\"" + projectLoc + File.separator + RELOC_VECTOR_TABLE_C +"\"" +"\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Runs after all conversions, overwriting each original with its temp output, e.g.
		// "\src\maintemp.c" is moved onto "\src\main.c".
		for (String resorcePath : resourcePaths) {
			String outputPath = toTempPath(resorcePath);
			cmdBuilder.append(MV+" " + "\""+root +outputPath + "\"" +" "+ "\""+root + resorcePath + "\"" +"\n");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		// Ends the cmd session so the process closes its output and the read loop in
		// invokeBatchJob reaches end of stream.
		cmdBuilder.append(EXIT);
		try (FileOutputStream fout = new FileOutputStream(batchFile)) {
			BufferedOutputStream bout = new BufferedOutputStream(fout);
			// Encodes with the platform default charset.
			bout.write(cmdBuilder.toString().getBytes());
			bout.flush();
			bout.close();
			fout.close();
		} catch (IOException e) {
			Activator.log("IOException", e); //$NON-NLS-1$
		}
	}

	/** Writes the given command into a sub command file below the temporary sub command location */
	private void createSubCmdFile(String command, String fileName) {
		try {
			// fileName is appended directly, so it must carry its own leading separator, as the
			// stripped relative paths do.
			String subcmdFile = CCRXConversionUtilities.getTempSubCmdLocation() + fileName;
			File subDir = new File(subcmdFile);
			File parent = subDir.getParentFile();
			// Recreates the project's folder layout under the sub-command folder.
			if (!parent.exists()) {
				parent.mkdirs();
			}
			File file = new File(subcmdFile);
			file.createNewFile();
			// FileWriter truncates any sub-command file left from an earlier run.
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			output.write(command);
			output.close();
		} catch (IOException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}
	}

	private void invokeBatchJob() {
		try {
			// Insertion order is kept; a repeated key replaces the value but keeps its first
			// position.
			Map<String, String> linkerList = new LinkedHashMap<>();
			Map<String, String> stackSizeMap = new HashMap<>();
			MessageConsole cons = showConsole();
			MessageConsoleStream consoleErrorStream = cons.newMessageStream();
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(cons);
			String batLoc = CCRXConversionUtilities.getTempLocation() + CONVERT_CMD_BAT;
			ProcessBuilder builder = new ProcessBuilder(batLoc);
			// Merging stderr into stdout lets the single loop below see all output and keeps the
			// process from blocking on an unread error pipe.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			InputStream is = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			// Reads until the script exits and closes its output.
			while ((line = reader.readLine()) != null) {
				// Must stay first: "Found __sec" is a prefix of the sectop, secend and secsize
				// markers, so any such line containing "warnings" skips every branch below.
				if (line.startsWith(SEC) && line.contains(WARNINGS)) {
					// Not parsed; echoed below like every other line.
				} else if (line.startsWith(SEC_TOP)) {
					// Each prefix contains a space, so lastIndexOf never returns -1. "Found
					// __sectop D$x" yields value "Dx" and key "__SECTOP_Dx".
					String secTop = line.substring(line.lastIndexOf(" ")).trim();//$NON-NLS-1$
					secTop = secTop.replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
					String key = "__SECTOP_" + secTop; //$NON-NLS-1$
					linkerList.put(key, secTop);
				} else if (line.startsWith(SEC_END)) {
					String secEnd = line.substring(line.lastIndexOf(" ")).trim();//$NON-NLS-1$
					secEnd = secEnd.replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
					String key = "__SECEND_" + secEnd; //$NON-NLS-1$
					linkerList.put(key, secEnd);
				} else if (line.startsWith(SEC_SIZE)) {
					String secsize = line.substring(line.lastIndexOf(" ")).trim();//$NON-NLS-1$
					secsize = secsize.replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
					String key = "__SECSIZE_" + secsize; //$NON-NLS-1$
					linkerList.put(key, secsize);
				} else if (line.startsWith(SU_INFO)) {
					// The value is the rest of the line, untrimmed; a later su line replaces an
					// earlier one.
					String suSize = line.replace(SU_INFO, "");//$NON-NLS-1$
					stackSizeMap.put("SU", suSize); //$NON-NLS-1$
				} else if (line.startsWith(SI_INFO)) {
					String siSize = line.replace(SI_INFO, "");//$NON-NLS-1$
					stackSizeMap.put("SI", siSize); //$NON-NLS-1$
				} else if (line.startsWith(TOPOF)) {
					String topof = line.substring(line.lastIndexOf(" ")).trim();//$NON-NLS-1$
					// A line ending in a space trims to an empty token, which is skipped here.
					if (!topof.isEmpty()) {
						topof = topof.replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
						String key = "TOPOF_" + topof; //$NON-NLS-1$
						linkerList.put(key, topof);
					}

				} else if (line.startsWith(SIZEOF)) {
					String sizeOf = line.substring(line.lastIndexOf(" ")).trim();//$NON-NLS-1$
					if (!sizeOf.isEmpty()) {
						sizeOf = sizeOf.replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
						String key = "SIZEOF_" + sizeOf; //$NON-NLS-1$
						linkerList.put(key, sizeOf);
					}
				}
				// Every line is echoed to the console, including the parsed ones.
				consoleErrorStream.println(line);
			}
			// Runs only after the whole output is read. The section list is cleared before it is
			// replaced, and nothing is published if reading throws.
			LinkerSectionUtilities.setStackSizeMap(stackSizeMap);
			LinkerSectionUtilities.clearSourceFileSections();
			LinkerSectionUtilities.setSourceFileSections(linkerList);
			reader.close();
		} catch (IOException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}
	}

	/** Returns the conversion log console, creating it if it does not exist yet */
	private MessageConsole showConsole() {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		// Matching by name lets repeated runs write to the same console instead of adding new
		// ones.
		for (int i = 0; i < existing.length; i++)
			if (Messages.CCRX_TO_GNURX_FILE_CONVERSION_LOG.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		MessageConsole consoleOutput = new MessageConsole(Messages.CCRX_TO_GNURX_FILE_CONVERSION_LOG, null);
		conMan.addConsoles(new IConsole[] { consoleOutput });
		return consoleOutput;
	}

}
