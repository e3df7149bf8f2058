/*
 * Reads a common project XML file through one parser and answers questions about the projects it
 * lists. LoadCommonProjectFile has to succeed first, because every other query reads whatever the
 * parser currently holds. Most per-project queries find the project with getProjectByName and
 * return "", null or an empty list when the name is absent. The toolchain checks compare the
 * file's toolchain name and version with the instances enabled in the IToolchainManager service.
 * When an installed version matches, it is written back into the project. The debug values and the
 * user-browsed directory are only stored here, for callers to read back later.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * This class is used for reading Common Project File
 */
public class CommonProjectConvertor implements ICommonProjectConverter {
	
	/**
	 * File name looked for directly inside each project's base directory by
	 * isEclipseProjectInBaseDirectory.
	 */
	private static final String CPROJECT = ".cproject";
	private CommonProjectXMLParser commonProjectXMLParser = new CommonProjectXMLParser();
	private String userProjectDirectory = "";
	/**
	 * Filled by setDebugValues and handed out as the live map by getCubeSuiteDebugMap, so callers
	 * see later additions.
	 */
	private Map<String, Object> cubeSuiteDebugMap = new HashMap<>();
	/**
	 * Static, yet the constructor rebuilds it, so every new instance replaces the maps that all
	 * instances share.
	 */
	private static HashMap<String, String> placeHolderConverting = null;
	private static HashMap<String, String> placeHolderMapping = null;
	
	public CommonProjectConvertor() {
		placeHolderConverting = new HashMap<String, String>();
		placeHolderConverting.put("${FilePath}", "${selected_resource_loc}");
		placeHolderConverting.put("${FileRelativePath}", "${selected_resource_loc}");
		placeHolderConverting.put("${FileDir}", "${selected_resource_path}");
		placeHolderConverting.put("${FileName}", "${selected_resource_name}");
		placeHolderConverting.put("${FileLeaf}", "$(basename $(<F))");
		placeHolderConverting.put("${FileExt}", "$(suffix $(<F))");
		placeHolderConverting.put("${MainProjectDir}", "${workspace_loc:/${ProjName}}");
		placeHolderConverting.put("${MainProjectName}", "${ProjName}");
		placeHolderConverting.put("${ProjectDir}", "${workspace_loc:/${ProjName}}");
		placeHolderConverting.put("${ProjectName}", "${ProjName}");
		placeHolderConverting.put("${BuildModeName}", "${ConfigName}");
		placeHolderConverting.put("${ConfigDir}", "${workspace_loc:/${ProjName}/${ConfigName}}");
		placeHolderConverting.put("${TempDir}", "${TEMP}");
		placeHolderConverting.put("${WinDir}", "${windir}");
		placeHolderConverting.put("${ActiveProjectDir}", "${workspace_loc:/${ProjName}}");
		placeHolderConverting.put("${ActiveProjectName}", "${ProjName}");
	
		// Maps each placeholder to a bare variable name or path, without the surrounding ${...}
		// used by placeHolderConverting.
		placeHolderMapping = new HashMap<String, String>();
		placeHolderMapping.put("${ActiveProjectDir}", "workspace_loc:/${ProjName}");
		placeHolderMapping.put("${ActiveProjectName}", "ProjName");
		placeHolderMapping.put("${BuildModeName}", "ConfigName");
		placeHolderMapping.put("${ConfigName}", "ConfigName");
		placeHolderMapping.put("${MainProjectDir}", "workspace_loc:/${ProjName}");
		placeHolderMapping.put("${MainProjectName}", "ProjName");
		placeHolderMapping.put("${ProjectDir}", "workspace_loc:/${ProjName}");
		placeHolderMapping.put("${ProjectName}", "ProjName");
		placeHolderMapping.put("${TempDir}", "CCRL_TMP");
		placeHolderMapping.put("${WinDir}", "WINDIR");
		placeHolderMapping.put("${CONFIGDIR}","workspace_loc:/${ProjName}/${ConfigName}");
	}
	/**
	 * Joins the creator name and version from the parsed file as "name: version".
	 */
	@Override
	public String getCreator() {
		StringBuilder creatorBuilder = new StringBuilder("");	
		return creatorBuilder.append(commonProjectXMLParser.GetCreatorName())
				.append(": ").append(commonProjectXMLParser.GetCreatorVersion()).toString();

	}

	@Override
	public String getParentProjectName() {
		CommonProject  commonProject =  commonProjectXMLParser.GetParentProject();
		if (commonProject != null) {
			return commonProject.GetProjectName();
		}
		else {
			return "";
		}
	}

	@Override
	public List<String> getProjectNames() {
		List<String> names = new ArrayList<String>();
		for (CommonProject commonProject : commonProjectXMLParser.GetProjects()) {
			names.add(commonProject.GetProjectName());
		}
		return names;
	}

	/**
	 * A null path fails at once without touching the parser; otherwise the result is whatever
	 * Read_XML reports.
	 */
	@Override
	public boolean LoadCommonProjectFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		return commonProjectXMLParser.Read_XML(filePath);
	}

	@Override
	public String getProjectBaseDirectory(String projectName) {
		CommonProject  commonProjectParent =  getProjectByName(projectName);
		if (commonProjectParent != null) {
			return commonProjectParent.GetBaseDirectory();
		}
		else {
			return "";
		}
	}

	/**
	 * Linear search with a case-sensitive name comparison that returns the first match, or null if
	 * none matches. Callers turn null into their own default.
	 */
	public CommonProject getProjectByName(String projectName) {
		for (CommonProject commonProject: commonProjectXMLParser.GetProjects()) {
			if (commonProject.GetProjectName().equals(projectName)) {
				return commonProject;
			}
		}
		return (CommonProject) null;
	}

	/**
	 * Returns true as soon as any listed project has the same name, case-sensitively, as a project
	 * already in the workspace. It returns false when there is nothing to compare or the workspace
	 * projects cannot be read.
	 */
	@Override
	public boolean areProjectsInWorkspace() {
		for (CommonProject commonProject: commonProjectXMLParser.GetProjects()) {
			IProject[]  workspaceProjects = null;
			try {
				// A failure here is logged and leaves the array null, which ends the check with
				// false.
				workspaceProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
			if (workspaceProjects == null) {
				return false;
			}

			for (IProject workspaceProject :workspaceProjects) {
				if (commonProject.GetProjectName().equals(workspaceProject.getName())) {
					return true;
				}					
			}
		}
		return false;
	}

	/**
	 * True if any listed project's base directory already contains a .cproject file.
	 */
	@Override
	public boolean isEclipseProjectInBaseDirectory() {
		for (CommonProject commonProject: commonProjectXMLParser.GetProjects()) {
			String cPrjFilePath = commonProject.GetBaseDirectory()+ File.separatorChar + CPROJECT;
			File cPrjFile = new File(cPrjFilePath);
			if (cPrjFile.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the name of the first project whose base directory lies directly under the workspace
	 * root but whose folder name differs, ignoring case, from the project name. Returns null when
	 * none does.
	 */
	@Override
	public String passesLocationValidationTest() {
		  IWorkspaceRoot theRoot=ResourcesPlugin.getWorkspace().getRoot();
		  IPath defaultProjectLocation =theRoot.getLocation(); 

	    for (CommonProject commonProject: commonProjectXMLParser.GetProjects()) {
	    	String stringProjectPath =  commonProject.GetBaseDirectory();
	    	IPath projectPath = new Path(stringProjectPath);
			  // With root /ws, base /ws/Foo and project "foo", the names agree and the project
			  // passes. Base /ws/Bar with project "Foo" makes the method return "Foo". Directories
			  // elsewhere are not checked.
			  if(projectPath.removeLastSegments(1).equals(defaultProjectLocation)){
					if (!commonProject.GetProjectName().equalsIgnoreCase(projectPath.lastSegment())) {
						return commonProject.GetProjectName();
					}    
			  }
			}
		return null;
	}

	@Override
	public boolean isVersionSupported() {
	    String version =  commonProjectXMLParser.GetXMLFileVersion();
    	if (version.isEmpty() == false) {
    		// find() only needs a match somewhere in the string, so only the matched
    		// "major.minor" part is parsed; text such as "1.0a" or "1.2.3" is accepted.
    		Pattern pattern = Pattern.compile("\\d+\\.\\d+");
    		Matcher m = pattern.matcher(version);
        	if(m.find()){
        		// "1.0" parses to 1.0 and is supported, while "0.9" parses to 0.9 and is not. An
        		// empty version or one with no digit.digit part also gives false.
        		if (Double.parseDouble(m.group()) >= 1.0) {
        			return true;
        		}
        	} 			
    	}
		return false;
	}

	@Override
	public boolean isProjectTypeSupported() {
		// TODO: we currently do not have any "invalid" project types
		return true;
	}

	@Override
	public String getToolChainVersion(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.GetToolchainVersion(); 
		}
		else {
			return "";
		}
	}

	/**
	 * Does nothing when the project is not found. Called only after a match against an installed
	 * version.
	 */
	private void setToolChainVersion(String projectName, String value) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			 commonProject.SetToolchainVersion(value);
		}
	}

	/**
	 * Translates the file's compiler names into the toolchain type ids used to query the manager.
	 * Other names pass through unchanged, and an unknown project gives "".
	 */
	@Override
	public String getToolChainType(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			String name = commonProject.GetToolchainName(); 
			if("CC-RX".equals(name)) {		
				name = "Velrator_RXC";
			}else if("CC-RL".equals(name)) {
				name ="Velrator_CCRL";
			} else if ("CC-RH".equals(name)) {
				name = "Velrator_CCRH";
			} 
			return name;
		}
		return "";
	}

	/**
	 * Normalises the project's version to its leading letter-digit.two-digits.two-digits part and
	 * looks for an installed version that compares equal to it. The first match replaces the
	 * project's stored version and returns true.
	 */
	@Override
	public boolean isToolChainVersionAvailable(String projectName) {
		// Accepts a prefix such as "V1.02.00": one word character, one digit, then two
		// dot-separated two-digit groups.
		final String toolchainVersionFormat = "^\\w\\d\\.\\d{2}\\.\\d{2}";
		String[] tcList = getIntegratedVersions(projectName);
		String currentVersion = getToolChainVersion(projectName);
		
		Pattern p = Pattern.compile(toolchainVersionFormat);
		Matcher m = p.matcher(currentVersion);
    	if(m.find()){
    		//need to convert
        	if (!currentVersion.matches(toolchainVersionFormat)) {
        		currentVersion = m.group();
        	}
    	} 			
		 		
		if (tcList != null) {
			for (String tcVersion : tcList) {
				if (VelratorToolChainVersion.compareTwoToolchainVersion(tcVersion, currentVersion) == 0) {
					setToolChainVersion(projectName, tcVersion);
					return true;
				}
			}	
		}
		return false;
	}

	/**
	 * Lists the version strings of all enabled toolchain instances for the project's toolchain
	 * type, in ascending version order. Returns an empty array when the project is unknown.
	 */
	@Override
	public String[] getIntegratedVersions(String projectName) {

		String typeId = getToolChainType(projectName);
		if (!typeId.isEmpty()) {
			// Get all enabled instances of the toolchain type
			ArrayList<IToolchainInstance> tcInstances = new ArrayList<>();
			// callOnce runs the lambda only if the service is available, so a missing manager
			// leaves the list empty.
			ServiceCaller.callOnce(this.getClass(), IToolchainManager.class, tm -> {
				tcInstances.addAll(Arrays.asList(tm.getEnabledInstancesByType(typeId)));
			});

			// Sorting uses the instances' version objects, not their strings, so the order follows
			// version comparison rather than text order.
			Collections.sort(tcInstances, (o1, o2)-> o1.getVersion().compareTo(o2.getVersion()));
			List<String> versions = new ArrayList<>();
			for (IToolchainInstance i : tcInstances) {
				versions.add(i.getVersion().getVersionString());
			}

			return versions.stream().toArray(String[]::new);
		}
		else { 
			return new String[0];	
		}
	}


	@Override
	public String getCPUSeries(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.GetDeviceSeries(); 
		}
		return "";
	}

	@Override
	public String getProjectNature() {
		return "com.velrator.cdt.core.kpitcnature";
	}

	@Override
	public void setUserBrowsedProjectDirectory(String projDir) {
		userProjectDirectory = projDir;		
	}

	@Override
	public String getUserBrowsedProjectDirectory() {
		return userProjectDirectory;
	}

	/**
	 * Reduces a tool id to the first known prefix it starts with, after lower-casing. For example,
	 * "com.Velrator.CDT.RXC.tool" gives "com.velrator.cdt.rxc". A null id gives "".
	 */
	public static String getToolBasicId(String id) {
		if (id == null) {
			return "";
		}
		// Checked in order and by prefix, so "com.velrator.cdt.rxc" must come before
		// "com.velrator.cdt.rx", and "com.velrator.cdt.sh" catches every id that
		// "com.velrator.cdt.shc" would. The final "" matches anything, so unknown ids return "".
		String[] matches = { "com.velrator.cdt.rxc", "com.velrator.cdt.ccrl", "com.velrator.cdt.rl78", "com.velrator.cdt.rx",
				"com.velrator.cdt.h8", "com.velrator.cdt.sh", "com.velrator.cdt.shc", "com.velrator.cdt.v850", "" };

		// ENGLISH keeps the lower-casing independent of the default locale, so prefix matching
		// behaves the same on every system.
		id = id.toLowerCase(Locale.ENGLISH);
		for (String s : matches) {
			if (id.startsWith(s)) {
				return s;
			}
		}

		return "";
	}

	@Override
	public String getDeviceName(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.GetDeviceName(); 
		}
		// Unlike the name and directory getters, this and the CPU type, endian, linker output and
		// active debug getters return null for an unknown project.
		return null;	}

	/**
	 * Stores any value under its key, and a repeated key replaces the earlier value.
	 */
	@Override
	public void setDebugValues(String key, Object value) {
		cubeSuiteDebugMap.put(key, value);
	}

	public Map<String, Object> getCubeSuiteDebugMap() {
		return cubeSuiteDebugMap;
	}


	@Override
	public String getCPUTypeValue(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.getCpuType(); 
		}
		return null;
	}

	@Override
	public String getEndianOption(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.getEndian(); 
		}
		return null;
	}

	@Override
	public List<CommonProject.CommonBuildMode> getBuildModes(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.GetBuildModes(); 
		}
		// An unknown project gives a new empty list rather than null.
		return new ArrayList<CommonProject.CommonBuildMode>();
	}

	@Override
	public String getLinkerOutput(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.getLinkerOutputType(); 
		}
		return null;
	}

	/**
	 * Looks the project up through the parser's GetProject instead of getProjectByName and returns
	 * its source list directly.
	 */
	@Override
	public List<String> getSourceFiles(String projectName) {
		  CommonProject commonProject = commonProjectXMLParser.GetProject(projectName);
		  return  commonProject.GetSourceFiles();
	}
	public String  getActiveDebug(String projectName) {
		CommonProject commonProject= getProjectByName(projectName);
		if (commonProject != null) {
			return commonProject.getActiveDebug(); 
		}
		return null;
	}
}
