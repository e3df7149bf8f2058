/*
 * Declares what an importer needs from a common project file. That covers loading the file and
 * listing its projects and their base directories, and checking workspace presence, version,
 * project type and location. It also covers reading each project's toolchain, CPU, device, endian
 * option, linker output, build modes and source files, and recording the user's browsed directory
 * and the chosen debug hardware.
 */
package com.velrator.cdt.commonprojectconversion;

import java.util.List;

public interface ICommonProjectConverter {

	boolean LoadCommonProjectFile(String strPath);
	String getParentProjectName(); 
	List<String> getProjectNames();
	String getProjectBaseDirectory(String strProjName);
	boolean areProjectsInWorkspace();
	boolean isEclipseProjectInBaseDirectory();
	boolean isVersionSupported();
	boolean isProjectTypeSupported();
	String passesLocationValidationTest();
	String getToolChainVersion(String strProjName);
	String getToolChainType(String strProjName);
	boolean isToolChainVersionAvailable(String strToolChain);
	String[] getIntegratedVersions(String strToolChainName);
	void setUserBrowsedProjectDirectory(String strProjFilePath);
	String getUserBrowsedProjectDirectory();
	String getProjectNature();
	
	
	String getCPUSeries(String strProjName);
	String getDeviceName(String strprojName);
	void setDebugValues(String strProjectName, Object selectedDebugHardwarePath);
	String getCPUTypeValue(String strProjName);
	String getEndianOption(String strProjName);
	String getLinkerOutput(String strProjName);
	List<CommonProject.CommonBuildMode> getBuildModes(String strProjName);
	List<String> getSourceFiles(String strProjName);
	String getCreator();
	
}
