package com.velrator.cdt.stackanalysis.model.sni;

import JNIWrapper.JNICall;

import com.velrator.cdt.stackanalysis.model.common.CompilerEnum;
import com.velrator.cdt.stackanalysis.model.common.IStackAnalysisGraph;
import com.velrator.cdt.stackanalysis.model.common.LLVMARMGraph;
import com.velrator.cdt.stackanalysis.model.common.LLVMGraph;
import com.velrator.cdt.stackanalysis.model.common.LLVMRISCVGraph;
import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;
import com.velrator.cdt.stackanalysis.model.interfaces.IStackAnalysisCaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

/**
 * Stack file reader
 *
 */
@SuppressWarnings("restriction")
public class StackFileReader {
	private static final String STACK_FILE_EXTENSION = ".su";
	private static final String CALL_GRAPH_FILE_EXTENSION = ".pro_and_epilogue";
	private static final String FUNCTION_NAME_START_KEY = ";; Function ";
	private static final String FUNCTION_NAME_END_KEY = " (";
	private static final String FUNCTION_CALLING_LINE_KEY = "(call (";
	private static final String FUNCTION_CALLEE_START_KEY = "(\"";
	private static final String FUNCTION_CALLEE_END_KEY = "\")";
	private static final String SYMBOL_ENCODE_CHAR = "_"; //$NON-NLS-1$
	private static Pattern llvmStackSizeRegex = Pattern
			.compile("(\\s+)(?<Size>\\d+)(\\s+)(?<Function>\\w+(?:,\\s*\\w+)*)"); //$NON-NLS-1$
	private static final Pattern STACK_INFORMATION_REGEX = Pattern.compile("(?<Source>.+):(?<LineNumber>\\d+):(?<SymbolName>.+)");
	private static final int NO_OF_STACK_DATA_FIELD = 3;
	
	
	/**
	 * Function field index
	 */
	private static final int FUNCTION_FIELD_INDEX = 0;
	/**
	 * Stack size field index
	 */
	private static final int STACK_SIZE_FIELD_INDEX = 1;
	
	/**
	 * SymbolTree information
	 */
	private SymbolTreeData symbolTreeData;
	/**
	 * CPU name
	 */
	private String strSniCpuName;
	/**
	 * JNICall object
	 */
	private JNICall jniCall;
	/**
	 * Caller using SNI
	 */
	private IStackAnalysisCaller caller;
	
	/**
	 * True while stack data is being imported
	 */
	private boolean isImporting;

	/**
	 * View mode (if need - required stack) or not
	 */
	private ShowMaxStackSizeInclude showRequiredStack;

	/**
	 * True when function pointer
	 */
	private boolean isFuncPointer = false;

	/**
	 * Constructor
	 *
	 */
	public StackFileReader() {
		strSniCpuName = ""; //$NON-NLS-1$
		symbolTreeData = new SymbolTreeData();
		caller = StackAnalysisUtilities.getCallerInstance();
		isImporting = false;
		showRequiredStack = ShowMaxStackSizeInclude.NONE;
	}

	/**
	 * View mode (if need- required stack) or not
	 *
	 * @return the showRequiredStack
	 */
	public ShowMaxStackSizeInclude getShowRequiredStack() {
		return showRequiredStack;
	}

	/**
	 * Set view stack mode
	 *
	 * @param type
	 *            view mode for the required stack
	 */
	public void setShowRequiredStack(ShowMaxStackSizeInclude type) {
		this.showRequiredStack = type;
		if (symbolTreeData != null) {
			symbolTreeData.setShowRequiredStack(type);
		}
	}

	/**
	 * Get CPU Name
	 *
	 * @return CPU Name
	 */
	public String getSniCpuName() {
		return this.strSniCpuName;
	}

	/**
	 * Get SymbolTreeData object
	 *
	 * @return symbolTreeData
	 */
	public SymbolTreeData getTree() {
		return this.symbolTreeData;
	}

	/**
	 * Delete previous analysis result information
	 */
	public void deleteContents() {
		strSniCpuName = ""; //$NON-NLS-1$
		if (this.symbolTreeData != null) {
			this.symbolTreeData.removeAll();
			this.symbolTreeData.clearDataInView();
		}

	}

	/**
	 * Import stack file
	 *
	 * @param stackfileName
	 *            Stack file name
	 */
	public boolean importStackFile(String stackfileName) {
		boolean isSuccess = false;
		// This is set before deleteContents and the import so that stopImportingStackFile can
		// interrupt the work. It is cleared afterwards on both paths.
		this.isImporting = true;
		if (this.caller != null && this.symbolTreeData != null) {
			deleteContents();
			isSuccess = onImportStackFile(stackfileName);
		}
		this.isImporting = false;

		return isSuccess;
	}



	/**
	 * Import stack file
	 *
	 * @param stackfileName
	 *            Path of .su file
	 * @return	True if success
	 */
	private boolean onImportStackFile(String stackfileName) {

		/* Starts importing .sni/.su file */
		if (this.caller != null && this.caller.importStackFile(stackfileName)) {
			this.strSniCpuName = this.caller.getCPUName();
			String[] allKeys = this.caller.getAllKeys();
			// The isImporting test rejects results when a stop arrived while the caller was
			// importing.
			if (allKeys != null && this.isImporting && this.symbolTreeData.create(stackfileName, allKeys)) {
				return true;
			}
		} else {
			return false;
		}
		return false;

	}


	/**
	 * Import GCC stack file(.su) & call graph(.pro_and_epilogue)
	 *
	 * @param artifactFilePath
	 *            Artifact file path
	 * @param buildOutputFolder
	 *            Build output folder path of selected configuration
	 * @param moduleSymbolMap
	 *            Symbol map from cdt search
	 * @param symbolHasPrefix
	 *            Indicates whether symbol contains a prefix '_'
	 * @return True if successful
	 * @throws IOException
	 */
	public boolean importGCCStackFiles(String artifactFilePath, String buildOutputFolder,
			Map<String, IBinaryParser.ISymbol> moduleSymbolMap, boolean symbolHasPrefix) throws IOException {
		boolean isSuccess = false;
		this.isImporting = true;
		deleteContents();

		// The import fails unless the build folder tree holds at least one .su file and at least
		// one .pro_and_epilogue file.
		List<File> stackSizeInformationFiles = collectFileByExtension(new File(buildOutputFolder), STACK_FILE_EXTENSION);
		if (stackSizeInformationFiles.isEmpty()) {
			this.isImporting = false;
			return isSuccess;
		}

		Map<String, String> stackSizeInfoMap = new HashMap<>();
		for (File file : stackSizeInformationFiles) {
			List<String> stackSizeInformations;
			try {
				stackSizeInformations = Files.readAllLines(file.toPath());
			} catch (IOException e) {
				this.isImporting = false;
				throw e;
			}
			for (String info : stackSizeInformations) {
				// Each whole .su line is used as a key, mapped to its file path. Identical lines
				// in several files keep only the last file seen.
				stackSizeInfoMap.put(info, file.getAbsolutePath());
			}
		}
		
		List<File> callGraphInformationFiles = collectFileByExtension(new File(buildOutputFolder), CALL_GRAPH_FILE_EXTENSION);
		if (callGraphInformationFiles.isEmpty()) {
			this.isImporting = false;
			return isSuccess;
		}

		Map<String, List<String>> callGraphInformation;
		try {
			callGraphInformation = analyzeCallGraphInformation(callGraphInformationFiles);
		} catch (IOException e) {
			this.isImporting = false;
			throw e;
		}

		// This must be set before create so the tree knows indirect calls were seen during the
		// call graph scan.
		this.symbolTreeData.setFuncPointer(isFuncPointer);
		// The isImporting check means a stop requested during parsing prevents the tree from being
		// built.
		if (this.isImporting
				&& this.symbolTreeData.create(artifactFilePath, stackSizeInfoMap, callGraphInformation, moduleSymbolMap,
						symbolHasPrefix, buildOutputFolder)) {
			isSuccess = true;
		}
		this.isImporting = false;
		return isSuccess;
	}

	/**
	 * Find all files with the given extension in a folder and its subfolders.
	 *
	 * @param currentFolder
	 *            build output folder or subfolder.
	 * @param extension
	 *            file extension to look for.
	 * @return list of matching files.
	 */
	public List<File> collectFileByExtension(File currentFolder, String extension) {
		List<File> files = new ArrayList<>();

		
		// listFiles returns null for a non-directory or an I/O error, and an empty list is
		// returned in that case.
		File[] allFiles = currentFolder.listFiles();
		
		if (allFiles == null) {
			return files;
		}
		
		for (File file : allFiles) {
			if (file.isDirectory()) {
				files.addAll(collectFileByExtension(file,extension));
			} else {
				// Matching ignores case, so ".SU" counts too. Lowercasing uses Locale.ENGLISH so
				// the result does not depend on the default locale.
				if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(extension)) {
					files.add(file);
				}
			}
		}

		return files;
	}

	/**
	 * Analyze information of function from call graph file.
	 *
	 * @param callGraphInformationFiles
	 *            All call graph files in build output folder.
	 * @return callGraphInformation Map information of all functions.
	 * @throws IOException
	 */
	private Map<String, List<String>> analyzeCallGraphInformation(List<File> callGraphInformationFiles)
			throws IOException {

		Map<String, List<String>> callGraphInformation = new HashMap<>();
		isFuncPointer = false;

		for (File file : callGraphInformationFiles) {
			String functionName = ""; //$NON-NLS-1$
			List<String> childFunctions = new ArrayList<>();

			List<String> data = Files.readAllLines(file.toPath());
			for (int i = 0; i < data.size(); ++i) {
				// Clearing isImporting from stopImportingStackFile ends the scan early, leaving a
				// partial map that the caller then refuses to use.
				if (!isImporting) {
					break;
				}

				String line = data.get(i).trim();

				if (line.startsWith(FUNCTION_NAME_START_KEY)) {
					if (!functionName.isEmpty()) {
						// A function's callees are stored only when the next header is met, so the
						// list built so far belongs to the previous name. Names are stored with a
						// leading "_" to match the symbol form used elsewhere; a later header with
						// the same name replaces the earlier entry.
						callGraphInformation.put(SYMBOL_ENCODE_CHAR + functionName, childFunctions);
						childFunctions = new ArrayList<String>();
					}

					// The name runs from after ";; Function " up to the first " (" on the line; a
					// header line without " (" makes indexOf return -1 and substring throw.
					functionName = line.substring(FUNCTION_NAME_START_KEY.length(),
							line.indexOf(FUNCTION_NAME_END_KEY));

				} else if (line.contains(FUNCTION_CALLING_LINE_KEY)) {

					String childName = LocalMessages.Function_Pointer;

					if (line.indexOf(FUNCTION_CALLEE_END_KEY) > -1) {

						// The callee name is the text between "(\"" and "\")", prefixed with "_".
						// For example, (call (mem (symbol_ref ("foo"))) gives "_foo".
						childName = SYMBOL_ENCODE_CHAR + line.substring(line.indexOf(FUNCTION_CALLEE_START_KEY) + 2,
								line.indexOf(FUNCTION_CALLEE_END_KEY));

					} else {
						// A call line with no quoted callee is taken as an indirect call. It is
						// recorded once as the Function_Pointer child and sets a reader-wide flag
						// that is reset at the start of each call graph scan.
						isFuncPointer = true;
					}

					// Each callee is listed at most once per caller, however many times it is
					// called.
					if (!childFunctions.contains(childName)) {
						childFunctions.add(childName);
					}
				}
			}

			// Store the last function of the file
			if (!functionName.isEmpty()) {
				callGraphInformation.put(SYMBOL_ENCODE_CHAR + functionName, childFunctions);
			}
		}

		return callGraphInformation;
	}

	/**
	 * Output result
	 *
	 * @param outputFileName
	 *            Output result file name
	 * @return Work result, true: success false: failure
	 */
	public boolean outputList(String outputFileName) {
		boolean result = false;
		try {
			// Create Output List object
			OutputList output = new OutputList();
			output.setRequiredStack(showRequiredStack);
			result = output.create(outputFileName, strSniCpuName, this.symbolTreeData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Output result
	 *
	 * @param outputFileName
	 *            Output result file name
	 * @param isShowAllSymbols
	 *            Outputting result data
	 * @param listAddressRadix
	 *            Radix type of address
	 * @param listSizeRadix
	 *            Radix type of size
	 * @param listStackSizeRadix
	 *            Radix type of stack size
	 * @return Work result, true: success false: failure
	 */
	public boolean outputList(String outputFileName, boolean isShowAllSymbols, boolean listAddressRadix,
			boolean listSizeRadix, boolean listStackSizeRadix) {
		boolean result = false;
		try {
			// Create OutputList object
			OutputList output = new OutputList(isShowAllSymbols, this.showRequiredStack, listAddressRadix, listSizeRadix,
					listStackSizeRadix);
			result = output.create(outputFileName, this.strSniCpuName, this.symbolTreeData);
		} catch (Exception e) {
			StackAnalysisPlugin.logError("", e);
		}

		return result;
	}

	/**
	 * Open .cal file
	 *
	 * @param fileName
	 *            Full name of .cal file
	 * @return true if success
	 *             false if failure
	 */
	public boolean openCalFile(String fileName) {
		boolean isSuccess = false;
		if (this.caller != null && this.jniCall != null) {
			// This dereferences jniCall, which the constructor never assigns, so both are
			// checked before the call.
			isSuccess = this.jniCall.openCalFile(fileName);
			if (isSuccess) {
				deleteContents();
				this.strSniCpuName = this.caller.getCPUName();
				String[] allKeys = this.caller.getAllKeys();
				if (allKeys != null && this.symbolTreeData.create(fileName, allKeys)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Save .cal
	 *
	 * @param fileName
	 *            Full name of .cal file
	 * @return true if success
	 *             false if failure
	 */
	public boolean saveCalFile(String fileName) {
		boolean isSuccess = false;
		if (this.jniCall != null) {
			isSuccess = this.jniCall.saveCalFile(fileName);
		}
		return isSuccess;
	}

	/**
	 * Refresh view, update, highlight max stack size
	 *
	 */
	public void refreshMaxStackSize() {
		if (this.symbolTreeData != null) {
			// Refresh Tree data
			this.symbolTreeData.refreshTreeStack();
			// Update and select maximum stack path
			this.symbolTreeData.markMaximumStackPath();
		}
	}

	/**
	 * Dispose - Destroy - Release window processing this object
	 *
	 */
	public void dispose() {
		deleteContents();
		// Delete JNI
		if (this.caller != null) {
			this.caller.dispose();
		}
		this.caller = null;
	}

	/**
	 * Stop importing stack file
	 * <li>Prevent conflict between stop and open actions
	 * <li>Prevent conflict between stop and close actions
	 */
	public void stopImportingStackFile() {

		// The stop only acts during an import. Clearing the flag first lets the parsing loops and
		// the final create checks see the stop.
		if (this.isImporting && this.caller != null) {
			this.isImporting = false;
			this.caller.stopImportingStackFile();
			this.symbolTreeData.stopImporting();
			deleteContents();
		}
	}

	/**
	 * Get function stack size.
	 *
	 * @param path
	 *            LLVM binutils directory path.
	 * @param artifactFilePath
	 *            Absolute path of artifact file.
	 * @return Map<String, Long>
	 */
	private Map<String, Long> getLLVMStackSize(IPath path, String artifactFilePath) {
		Process process = null;
		InputStream inputStream = null;
		var symbolStackSize = new HashMap<String, Long>();
		if (path == null) {
			return symbolStackSize;
		}
		IPath stackSizeLibPath = path.append("llvm-readelf"); //$NON-NLS-1$
		try {
			// Both paths are quoted so that spaces in them survive command splitting.
			String strCommand = "\"" + stackSizeLibPath.toOSString() + "\" \"" + artifactFilePath + "\" --stack-sizes"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String[] commandList = StackAnalysisUtilities.getCommandArray(strCommand);
			process = Runtime.getRuntime().exec(commandList);
			inputStream = process.getInputStream();

		} catch (IOException e) {
			StackAnalysisPlugin.logError("", e);
		}
		if (inputStream == null) {
			return symbolStackSize;
		}

		try (var reader = new BufferedReader(new InputStreamReader(inputStream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// A line matches when it is whitespace, a size, whitespace, then one or more
				// comma-separated names. For example, "  16  foo, bar" maps foo and bar to 16
				// each. Other lines, such as headers, are skipped.
				Matcher matcher = llvmStackSizeRegex.matcher(line);
				if (matcher.matches()) {
					Long stackSize = Long.valueOf(matcher.group("Size")); //$NON-NLS-1$
					String strFunction = matcher.group("Function"); //$NON-NLS-1$
					String[] arrFunction = strFunction.split(","); //$NON-NLS-1$
					for (String strName : arrFunction) {
						symbolStackSize.put(strName.trim(), stackSize);
					}
				}
			}
		} catch (IOException e) {
			StackAnalysisPlugin.logError("", e);
		} finally {
			if (process != null) {
				// The process is destroyed once its output has been read, or the read has failed,
				// so it is not left running.
				process.destroy();
			}
		}

		return symbolStackSize;
	}

	/**
	 * Import stack data from .su files or from the llvm-readelf stack size output
	 *
	 * @param compiler
	 *            Selected compiler.
	 * @param artifactFilePath
	 *            Absolute path of artifact file.
	 * @param appPath
	 *            LLVM binutils directory path.
	 * @param buildOutputFolder
	 *            Build output folder of selected configuration.
	 * @param moduleSymbolMap
	 *            cdt required information.
	 * @return true if successful.
	 */
	public boolean importGeneralStackFiles(CompilerEnum compiler, String artifactFilePath, IPath appPath,
			String buildOutputFolder, Map<String, IBinaryParser.ISymbol> moduleSymbolMap) {
		boolean isSuccess = false;
		this.isImporting = true;
		deleteContents();

		IStackAnalysisGraph graph = null;
		Map<String, Long> stackSizeInfoMap = null;
		// LLVM ARM sizes come from .su files, while the other compilers use llvm-readelf
		// --stack-sizes on the artifact.
		if (CompilerEnum.LLVM_ARM.equals(compiler)) {
			stackSizeInfoMap = collectStackSizeFromSuFiles(buildOutputFolder);
		} else {
			stackSizeInfoMap = getLLVMStackSize(appPath, artifactFilePath);
		}

		if (CompilerEnum.LLVM_RL78.equals(compiler)) {
			graph = new LLVMGraph();
		} else if (CompilerEnum.LLVM_RISCV.equals(compiler)) {
			graph = new LLVMRISCVGraph();
		} else if (CompilerEnum.LLVM_ARM.equals(compiler)) {
			graph = new LLVMARMGraph();
		}

		// An unsupported compiler, or no stack sizes at all, fails the import before any graph is
		// built.
		if (graph == null || stackSizeInfoMap.isEmpty()) {
			this.isImporting = false;
			return isSuccess;
		}
		Map<String, List<String>> callGraphInformation = graph.buildGraph(appPath, artifactFilePath);
		this.symbolTreeData.setFuncPointer(graph.hasFunctionPointer());
		if (this.isImporting
				&& this.symbolTreeData.create(artifactFilePath, moduleSymbolMap, stackSizeInfoMap, callGraphInformation, appPath)) {
			isSuccess = true;
		}
		this.isImporting = false;
		return isSuccess;
	}

	/**
	 * Get all stack size for each function (symbol)
	 *
	 * @param buildOutputFolder	Build output folder
	 * @return Map<String, Long> stackSizeMap
	 */
	private Map<String, Long> collectStackSizeFromSuFiles(String buildOutputFolder) {
		Map<String, Long> stackSizeMap = new HashMap<>();

		List<File> stackSizeInformationFiles = collectFileByExtension(new File(buildOutputFolder), STACK_FILE_EXTENSION);
		if (stackSizeInformationFiles.isEmpty()) {
			return stackSizeMap;
		}

		for (File file : stackSizeInformationFiles) {
			try {
				var stackSizeInformations = Files.readAllLines(file.toPath());
				for (String info : stackSizeInformations) {
					AtomicReference<String> functionNameRef = new AtomicReference<String>();
					AtomicReference<Long> stackSizeRef = new AtomicReference<Long>();
					// Malformed lines are logged and skipped, so one bad line does not abort the
					// file. A function listed again overwrites its earlier size.
					if (!analyzeStackInformation(info, functionNameRef, stackSizeRef)) {
						ILog.of(StackFileReader.class)
								.error("Error analyzing stack information in " + info); //$NON-NLS-1$
						continue;
					}
					stackSizeMap.put(functionNameRef.get(), stackSizeRef.get());
				}
			} catch (IOException e) {
				ILog.of(StackFileReader.class)
						.error("Error reading the " + file.toPath() + " file", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return stackSizeMap;
	}

	/**
	 * Analyze Stack Information in each ".su" file
	 * <pre>
	 * < Function Name >	< Stack Size >  < Qualifiers >
	 * 	 main				 1024				dynamic,bounded
	 * 	 main				 144				static				
	 * </pre>
	 * In the ".su" files read here, Function Name is appended with Line number and Source file path
	 * <pre>
	 * < File Path > : < Line Number > : < Function Name >	  < Stack Size >  < Qualifiers >
	 * 		main.c:20:main								  1024				dynamic,bounded
	 * 		main.c:5:main								  144				static
	 * </pre>
	 * 
	 * @param content	Line data of Stack information in each program file
	 * @param functionNameRef	Extracted Function Name from Stack Information
	 * @param stackSizeRef	Extracted Stack Size from Stack Information
	 * @return	True if successful
	 */
	private boolean analyzeStackInformation(String content, AtomicReference<String> functionNameRef,
			AtomicReference<Long> stackSizeRef) {
		
		try {
			// A line must split into exactly 3 tab-separated fields: location:name, size and
			// qualifiers.
			String[] stackData = content.split("\t"); //$NON-NLS-1$
			
			if (stackData.length != NO_OF_STACK_DATA_FIELD)
			{
				return false;
			}
			String stackDataFunction = stackData[FUNCTION_FIELD_INDEX];
			var matcher = STACK_INFORMATION_REGEX.matcher(stackDataFunction);
			if (!matcher.matches()) {
				return false;
			}
			// Source is matched greedily, so the name is whatever follows the last ":<digits>:" in
			// the field. For example, "main.c:20:main" gives "main".
			functionNameRef.set(matcher.group("SymbolName")); //$NON-NLS-1$
			stackSizeRef.set(Long.parseLong(stackData[STACK_SIZE_FIELD_INDEX]));

			
		} catch (NumberFormatException e) {
			ILog.of(StackFileReader.class).error("Error parsing stack size value in " + content, e); //$NON-NLS-1$
			stackSizeRef.set(0L);
		}
		return true;
	}
}
