package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;

/**
 * It is the class used to keep the common functions used in import and export
 * feature.
 * Class is implemented as singleton class
 * 
 */
public class VelratorImportExportUltilities {
	private static final String WORKSPACE_LOC_PROJ_NAME_FORWARDSLASH = "${workspace_loc:${ProjName}/";
	/**
	 * Has no closing bracket because the placeholder pattern stops at the first "}", and this is
	 * the token it produces for the nested project placeholder.
	 */
	private static final String WORKSPACE_LOC_PROJ_NAME_NOCLOSE_BRACKET = "workspace_loc:${ProjName";
	private static final String WORKSPACE_LOC_PROJ_NAME = "${workspace_loc:${ProjName}";
	private static final String DOLLAR_WORKSPACE_LOC = "${workspace_loc:";
	private static final String WORKSPACE_LOC = "workspace_loc:";
	private static final String PROJ_DIR_PATH = "${ProjDirPath}";
	private static final String DOLLAR_OPEN_BRACKET = "${";
	private static final String CLOSE_BRACKET = "}";
	private static final String PLACEHOLDER_PATTERN = "(?<=\\$\\{).*?(?=\\})";
	
	private static final String IODEFINE_H = "iodefine.h";

	/** Instance of Velrator Import and Export utilities class */
	private static VelratorImportExportUltilities instance=null;
	
	private VelratorImportExportUltilities()
	{
		
	}
	
	/**
	 * Returns current instance of Velrator Import and Export utilities class
	 * 
	 * @return return current instance of Velrator Import and Export utilities
	 *         class
	 */
	public static VelratorImportExportUltilities getInstance()
	{
		// Lazy creation with no synchronization, so the first call from two threads at once can
		// build two instances.
		if(instance==null)
		{
			instance= new VelratorImportExportUltilities();
		}
		
		return instance;
	}

	/**
	 * Update the string in command line options.
	 * 
	 * @param listCommand
	 *            The string need to update.
	 * @param placeHolderConverting
	 *            This map contain the key and value of placeholder will be replaced.
	 * @param flagExport
	 * 			Setting to see whether it is import or export cases
	 */
	private void modifyCommand(List <String> listCommand, HashMap<String, String> placeHolderConverting,
			boolean flagExport) {
		// A null or empty list is left as it is. Other lists are edited in place, so the caller's
		// OptionsSet is changed.
		if (listCommand == null || listCommand.isEmpty()) {
			return;
		}
		for (int i = 0; i < listCommand.size(); i++) {
			String command = processCommand(listCommand.get(i), placeHolderConverting, flagExport);
			listCommand.set(i, command);
		}
	}

	/**
	 * Import replaces mapped placeholders across the whole command. Export also rewrites
	 * workspace_loc paths into ${ProjDirPath}-relative ones, one comma-separated part at a time.
	 */
	private String processCommand(String inputCommand, HashMap<String, String> placeHolderConverting, boolean flagExport){
		// Export use other format get different result than Import
		if (flagExport == true) {
			// Separate command if we have any commas
			String[] listCommand = inputCommand.split(",");
			// Process each part of the command
			for (String individualCommand : listCommand) {
				// Each segment is handed over together with the full command because replacements
				// are made in the full string; a segment that also occurs elsewhere in it is
				// replaced there too.
				inputCommand = processEachCommand (inputCommand, individualCommand, placeHolderConverting);
			}
			return inputCommand;
		}
		
		// The lookbehind/lookahead pattern captures the text between "${" and the nearest "}", so
		// a nested "${workspace_loc:${ProjName}" yields "workspace_loc:${ProjName" without its
		// inner close bracket.
		Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
		Matcher matcher = pattern.matcher(inputCommand);
		
		List<String> mytokens = new LinkedList<String>();
		while (matcher.find()) {
			String token = matcher.group(0);
			mytokens.add(token);
		}

		if (mytokens.size() >= 1) {
			for (String str : mytokens) {
				for (Map.Entry<String, String> entry : placeHolderConverting.entrySet()) 
				{
					// Matching is case-insensitive on the whole key: a token "dir" matches only a
					// key "${Dir}" or "${DIR}", never "${ProjectDir}".
					if (entry.getKey().toLowerCase(Locale.ENGLISH).equals((DOLLAR_OPEN_BRACKET + str + CLOSE_BRACKET).toLowerCase(Locale.ENGLISH))) {
						// get the value and replace to match the velrator flow
						String value = entry.getValue();

						// set the updated command
						inputCommand = inputCommand.replace(DOLLAR_OPEN_BRACKET + str + CLOSE_BRACKET, value);
					}
				}
			}

		}
		return inputCommand;
		}

	/**
	 * Modify the list command options replace the common project place holders
	 * with the Velrator equivalent place holders
	 * 
	 * @param optionsSet
	 *            Instance of optionSet object of common project setting.
	 * @param placeHolderConverting
	 *            This map contain the key and value of placeholder will be replaced.
	 * @param flagExport
	 * 			  Setting to see whether it is import or export cases
	 */
	public void modifyListCommandOption(CommonProject.OptionsSet optionsSet, HashMap<String, String> placeHolderConverting, boolean flagExport){
		// Update the list of command line options.
		modifyCommand(optionsSet.GetGeneralOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetCompileOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetAssembleOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.getSmsAssembleOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetLibraryOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetLinkOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetCommonOptions(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetIncludePathsForC(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetMacrosForC(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetIncludePathsForAsm(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.getIncludePathsForSms(), placeHolderConverting, flagExport);
		modifyCommand(optionsSet.GetMacrosForAsm(), placeHolderConverting, flagExport);
	}
	
	private String processEachCommand (String inputCommand, String individualCommand, HashMap<String, String> placeHolderConverting){
		Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
		Matcher matcher = pattern.matcher(individualCommand);

		StringBuilder tempCommand = new StringBuilder();
		// Remove the spaces character in left and right and handle the double quote
		// character in the end of each command
		String noQuotesCommand = individualCommand.trim().replace("\"", "");
		
		List<String> mytokens = new LinkedList<String>();
		while (matcher.find()) {
			String token = matcher.group(0);
			mytokens.add(token);
		}

		if (mytokens.size() >= 1) {
			for (String str : mytokens) 
			{
				// Handle case has the project workspace location ${workspace_loc:${ProjName}
				if (str.toLowerCase(Locale.ENGLISH).contains(WORKSPACE_LOC_PROJ_NAME_NOCLOSE_BRACKET.toLowerCase(Locale.ENGLISH)) && noQuotesCommand.endsWith(CLOSE_BRACKET)) {
					// Need to check case include option has "/" after "ProjName}" or not
					int indexForwardSlash = individualCommand.indexOf(WORKSPACE_LOC_PROJ_NAME_FORWARDSLASH);
					
					if (indexForwardSlash > -1) {
						// Drops everything from the last "}" on and rewrites the project prefix,
						// so "-include=${workspace_loc:${ProjName}/src}" becomes
						// "-include=${ProjDirPath}/src" with the platform separator.
						tempCommand.append(individualCommand.substring(0, individualCommand.lastIndexOf(CLOSE_BRACKET)).replace(WORKSPACE_LOC_PROJ_NAME_FORWARDSLASH, PROJ_DIR_PATH + File.separator));
					} else {
						// Covers the backslash form of the same prefix; if neither prefix occurs,
						// only the trailing "}" is removed and the rest is kept as written.
						tempCommand.append(individualCommand.substring(0, individualCommand.lastIndexOf(CLOSE_BRACKET)).replace("${workspace_loc:${ProjName}\\", PROJ_DIR_PATH + File.separator));
					} 
					// Handle case the include command closed by " character
					if (individualCommand.trim().endsWith("\"")) {
						tempCommand.append("\"");
					}
					// tempCommand is never cleared between tokens, so when one segment holds two
					// matching tokens the second replace appends the rewritten text again.
					inputCommand = inputCommand.replace(individualCommand, tempCommand);
					
				}
				// Handle case has word workspace_loc
				else if (str.toLowerCase(Locale.ENGLISH).contains(WORKSPACE_LOC.toLowerCase(Locale.ENGLISH)) && noQuotesCommand.endsWith(CLOSE_BRACKET)) {
					// Any other workspace_loc reference is taken as relative to the workspace
					// root, so "${workspace_loc:/Other/inc}" becomes
					// "${ProjDirPath}/../Other/inc", climbing one level from this project's
					// directory.
					tempCommand.append(individualCommand.substring(0, individualCommand.lastIndexOf(CLOSE_BRACKET)).replace(DOLLAR_WORKSPACE_LOC, PROJ_DIR_PATH + File.separator + ".." + File.separator));
					if (individualCommand.trim().endsWith("\"")) {
						tempCommand.append("\"");
					}
					
					inputCommand = inputCommand.replace(individualCommand, tempCommand);
				}
				// Others cases
				else {
					for (Map.Entry<String, String> entry : placeHolderConverting.entrySet()) 
					{
						if (entry.getKey().toLowerCase(Locale.ENGLISH).equals((DOLLAR_OPEN_BRACKET + str + CLOSE_BRACKET).toLowerCase(Locale.ENGLISH))) {
							// get the value and replace to match the velrator flow
							String value = entry.getValue();
							// set the updated command
							inputCommand = inputCommand.replace(DOLLAR_OPEN_BRACKET + str + CLOSE_BRACKET, value);
						}
					}				
				}
			}			
		}
		
		
		return inputCommand;

		}
	
	
	/**
	 * Create "generate" folder in common project and copy the files needed to project
	 * 
	 * @param cpuDevice 
	 * 			an instance of Cpu object or Device object
	 * @param projectName
	 *            project name
	 * @param projectPath
	 *            the location to create generate folder, normally it's the path
	 *            of project
	 * @param isCopyStartupFiles
	 *            true if you want to copy startup files to the project
	 * @param isCopyIodefine
	 *            true if you want to copy iodefine files to the project
	 */
	public void generateFileForCA78K0RProject(Object cpuDevice, String projectName, String projectPath, boolean isCopyStartupFiles, boolean isCopyIodefine) 
	{
		EList<projgen.File> filesForTarget = null;
		String cpu = "";
		String cpuSeries = "";
		if (cpuDevice instanceof Cpu) {
			filesForTarget = ((Cpu) cpuDevice).getFile();
			cpu = ((Cpu) cpuDevice).getShortName();
			// The series is taken from the container two levels above the Cpu, which must be a
			// CpuType or the cast throws.
			CpuType cpuType = (CpuType)((Cpu) cpuDevice).eContainer().eContainer();
			cpuSeries = cpuType.getShortName();
		}
		else if(cpuDevice instanceof Device)
		{
			// A Device counts only when its direct container is a Cpu; otherwise no files are
			// chosen and nothing is copied.
			EObject velratorCPU = ((Device) cpuDevice).eContainer();
			if (velratorCPU instanceof Cpu) {
				cpu = ((Cpu) velratorCPU).getShortName();
				CpuType cpuType = (CpuType) velratorCPU.eContainer().eContainer();
				cpuSeries = cpuType.getShortName();
				filesForTarget = ((Cpu) velratorCPU).getFile();
			}
		}
				
		if(filesForTarget != null)
		{
			for (projgen.File file : filesForTarget) {
				// Files are split by name: any name containing "iodefine.h" follows the iodefine
				// flag, and every other file follows the startup flag.
				if ((file.getShortName().contains(IODEFINE_H) && isCopyIodefine)
						|| (!file.getShortName().contains(IODEFINE_H) && isCopyStartupFiles)) {
					copyProjectFiles(file, projectPath, projectName, cpu, cpuSeries);
				}
			}
			
		}		
		
	}
	
	private void copyProjectFiles (projgen.File file,
			String projectPath, String projectName, String cpu, String cpuSeries) {
		try {
			// main.c is never copied into the generate folder.
			if (!"main.c".equals(file.getShortName()))
			{
				// The path is joined with hard-coded backslashes, unlike the File.separator used
				// for command options.
				String generateFolder = projectPath + "\\generate";
				File makeGenerateFolder = new File(generateFolder);
				if (makeGenerateFolder.exists() == false) {
					makeGenerateFolder.mkdirs(); 
				}
				
				String fileDir = makeGenerateFolder + "\\" + file.getShortName();
				java.io.File filePath = new java.io.File(fileDir);
				
				// replace the predefined variables in the file path with real values
				String path = VariablesPlugin.getDefault().getStringVariableManager().
					performStringSubstitution(file.getFilepath(), false);
				// Variables in the stored path are resolved first. An existing copy is
				// overwritten, and any failure is logged and skipped, so other files still get
				// copied.
				Files.copy(Paths.get(path), filePath.toPath(), StandardCopyOption.REPLACE_EXISTING);	
				

				boolean isCpuNullOrEmpty = cpu == null || cpu.isEmpty();
				boolean isCpuSeriesNullOrEmpty = cpuSeries == null || cpuSeries.isEmpty();
				
				// The header needs both cpu and series, so a file copied for a Device without a
				// Cpu container gets no header.
				if (!isCpuNullOrEmpty && !isCpuSeriesNullOrEmpty) {
					// insert header for the files
					FileContentUpdater.addHeaderToFile(filePath, projectName, cpu, cpuSeries, "Velrator_CCRL",
							file.getDesc(), file.getShortName());
				}
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}
		
	
	/**
	 * Return toolchain instance from toolchain id
	 * @param id id of the toolchain
	 * @param version version of the toolchain need to be get
	 * @return an instance of toolchain
	 */
	public IToolchainInstance getToolchainInstance(String id, String version)
	{
		IToolchainInstance[] toolchains = ToolchainManager.getInstance().getEnabledInstancesByType(id);
		String versionResult = version;
		for(IToolchainInstance tool : toolchains)
		{
			// Looks for an enabled instance whose version compares equal to the converted form of
			// the requested version.
			versionResult = ImportUtilities.convertToolchain(version);
			if(VelratorToolChainVersion.compareTwoToolchainVersion(tool.getVersion().getVersionString(), versionResult) == 0){
				return tool;
			}
		}
		// no enabled toolchain matches, create a new instance of the requested type
		IToolchainType[] types = ToolchainManager.getInstance().getToolchainTypes();
		IToolchainInstance currentToochain = null;
		for(IToolchainType type : types)
		{
			if(type.getId().equals(id)){
				// The instance is created from the raw requested version with an empty path. When
				// several types share the id, the last one wins, and the result is null if none
				// match.
				currentToochain = type.createInstance(new Path(""), version, new HashMap<String, String>());
			}
		}
		
		return currentToochain;
		
	}

	/**
	 * This function used to log the necessary information
	 * @param convertor instance of the converter
	 * @param projectName name of the project need to converted
	 */
	public void logConversionData(CommonProjectConvertor convertor, String projectName) 
	{
		// get the instance of common project logger
		CommonProjectLogger logger = CommonProjectLogger.getInstance();
		// initialize the log file
		try
		{
			logger.setIdeVersionMap("<IDE version>", convertor.getCreator());
			String selectedTc = convertor.getToolChainType(projectName);
			String currentTcVersion = convertor.getToolChainVersion(projectName);
			CommonProject commonProject = convertor.getProjectByName(projectName);
			IToolchainInstance toolchainIn =  VelratorImportExportUltilities.getInstance()
					.getToolchainInstance(selectedTc, commonProject.GetToolchainVersion());
			// When no toolchain is found, the target version in the log is left blank.
			logger.setCompilerVersionMap("<Compiler package version>", selectedTc +": "+currentTcVersion
					+ " -> " +selectedTc+": " +(toolchainIn != null ? toolchainIn.getVersion().getVersionString() : ""));
			// get project
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			logger.openProjectLog(convertor.getProjectBaseDirectory(projectName), ".log", project);
	
		}
		catch(Exception e)
		{
			RCommonImporterPlugin.logException(e);
		}
	}
	
	/**
	 * Trigger the indexing process to get changed after import and export
	 * @param projectName name of the specific project will trigger indexing process
	 */
	public void triggerIndexingProcess(String projectName) {
		try {
			IProject proj = CCorePlugin.getWorkspace().getRoot().getProject(projectName);
			ICProject cProject = CoreModel.getDefault().create(proj);
			ICElement[] cproj = { cProject };
			// This value is passed unchanged as the update-style flags of the CDT index manager.
			int updateStatus = 9;
			CCorePlugin.getIndexManager().update(cproj, updateStatus);
		} catch (CoreException ce) {
			RCommonImporterPlugin.logException(ce);
		}
		
	}
	
	/**
	 * Get if the source file is SMS assembler
	 * @param project the project containing the resource
	 * @param resource the source file need to check
	 * @return True is the file is SMS assembly source file
	 */
	public static boolean isSmsResource(IProject project, IResource resource) {
		boolean result = false;
		// An "smsasm" extension alone is not enough; the project configuration must also hold a
		// tool whose base id contains "smsasm".
		if ("smsasm".equalsIgnoreCase(resource.getFileExtension())) {
			for (ITool tool : VelratorExportUtilities.getConfiguration(project).getFilteredTools()) {
				if (tool.getBaseId().contains("smsasm")) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
