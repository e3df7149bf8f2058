/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): IServer, what
 * the integration server asks of the IDE side on behalf of the machines that command it. The
 * server itself is not here; this declares the requests the IDE side implements.
 */
package com.velrator.common.is.service;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public interface IServer {

	/** Step by source line or by machine instruction. */
	enum SteppingMode {
		SOURCE, INSTRUCTION
	}

	/** The kind of a breakpoint: as the debugger chooses, hardware or software. */
	enum BreakpointType {
		REGULAR, HARDWARE, SOFTWARE
	}

	Boolean isProjectExists(String projectName);
	Boolean isProjectOpen(String projectName);
	Boolean openProject(String projectName);
	Boolean deleteProject(String projectName, boolean deleteContent);
	Boolean refreshProject(String projectName);
	Boolean createProject(String projectName, Map<String, String> settings);
	Boolean importProject(String projectPath);
	String[] getToolChains();
	String getProjectName(String projectPath);
	String[] getProjectNames();
	String getDeviceGroup(String projectName);
	ProjectDetails getProjectDetails(String projectName);
	String[] getBuildConfigurationNames(String projectName);
	BuildConfigurationDetails getBuildConfigurationDetails(String projectName, String configName);
	String getActiveBuildConfigurationName(String projectName);
	Boolean setActiveBuildConfiguration(String projectName, String configName);
	Boolean createNewConfiguration(String projectName, String baseConfigName, String newConfigName);
	Boolean isFileExistInProject(String projectName, String filePath);
	Boolean isLinkedFile(String projectName, String filePath);
	Boolean removeLinkedFile(String projectName, String filePath);
	String[] getAllFiles(String projectName);
	Boolean addIncludePath(String projectName, String configName, String includePath);
	Boolean addIncludePathAll(String projectName, String includePath);
	Boolean removeIncludePath(String projectName, String configName, String includePath);
	Boolean removeIncludePathAll(String projectName, String includePath);
	Boolean addLibraryFile(String projectName, String configName, String libraryFile);
	Boolean addLibraryFileAll(String projectName, String libraryFile);
	Boolean removeLibraryFile(String projectName, String configName, String libraryFile);
	Boolean removeLibraryFileAll(String projectName, String libraryFile);
	Boolean includeSourceFile(String projectName, String configName, String sourceFile);
	Boolean includeSourceFileAll(String projectName, String sourceFile);
	Boolean excludeSourceFile(String projectName, String configName, String sourceFile);
	Boolean excludeSourceFileAll(String projectName, String sourceFile);
	Boolean createVirtualFolder(String projectName, String folderName);
	Boolean createLinkedSourceFile(String projectName, String folderName, String sourcePath);
	Boolean includeSourceFolder(String projectName, String configurationName, String folderName);
	Boolean setToolOption(String projectName, String configName, String toolName, String optionName, String optionValue);
	String getToolOptionId(String projectName, String configurationName, String toolType);
	String getToolOptionValue(String projectName, String configurationName, String toolName, String option);
	Boolean build(String projectName, String configName);
	Boolean clean(String projectName, String configName);
	Boolean buildAll(String projectName);
	Boolean buildProject(String projectName, String configName, boolean rebuild, boolean waitBuild);
	Boolean buildFile(String projectName, String filePath, boolean rebuild, boolean waitBuild);
	String[] getDebugConfigurationNames();
	DebugConfigurationDetails getDebugConfigurationDetails(String configName);
	String getDebugConfigurationOption(String configurationName, String optionId);
	Boolean setDebugConfigurationOption(String configurationName, String optionId, String optionInfo);
	String launchDebugSession(String configName);
	String launchDebugSession(String configName, boolean blockDownload);
	Boolean downloadLoadmodule(String sessionId, DownloadModuleDetails downloadModule, boolean clearSymbolTable);
	Boolean terminateDebugSession(String sessionId);
	Boolean resumeDebugSession(String sessionId);
	Boolean resumeDebugSession(String sessionId, boolean waitBreak);
	Boolean resumeDebugSession(String sessionId, boolean waitBreak, String coreName);
	Boolean resetDebugSession(String sessionId);
	Boolean suspendDebugSession(String sessionId);
	Boolean suspendDebugSession(String sessionId, String coreName);
	String getDebugSessionStatus(String sessionId);
	Boolean isDebugSessionSuspended(String sessionId);
	Boolean isDebugSessionSuspended(String sessionId, String coreName);
	Boolean stepIn(String sessionId, SteppingMode steppingMode);
	Boolean stepOut(String sessionId, SteppingMode steppingMode);
	Boolean stepOver(String sessionId, SteppingMode steppingMode);
	Boolean addAddressBreakpoint(BigInteger address);
	int addAddressBreakpoint(BigInteger address, BreakpointType breakpointType, boolean temporary);
	Boolean addFunctionBreakpoint(String functionName);
	Boolean addLineBreakpoint(String sourceFile, BigInteger sourceLine);
	Boolean removeAddressBreakpoint(BigInteger address);
	Boolean removeFunctionBreakpoint(String functionName);
	Boolean removeLineBreakpoint(String sourceFile, BigInteger sourceLine);
	Boolean removeAllBreakpoints();
	List<IBreakpointDetails> getAllBreakpoints();
	Boolean skipAllBreakpoints(boolean skip);
	byte[] readMemory(String sessionId, BigInteger address, int count);
	Boolean writeMemory(String sessionId, BigInteger address, int count, byte[] buffer);
	Boolean isBigEndianTarget(String sessionId);
	String getGlobalVariables(String sessionId);
	BigInteger getExpressionI(String session, String expression);
	BigInteger getExpressionI(String session, String expression, String coreName);
	BigInteger getExpressionUI(String session, String expression);
	String getExpressionS(String session, String expression);
	Double getExpressionF(String session, String expression);
	ExpressionInfoDetails getExpressionInfo(String sessionId, String expression);
	Boolean setExpressionI(String sessionId, String expression, BigInteger value);
	Boolean setExpressionS(String sessionId, String expression, String value);
	Boolean setExpressionF(String sessionId, String expression, Double value);
	Boolean executeDebugCommand(String sessionId, String command);
	String executeDebugCommandWithResult(String sessionId, String command);
	Boolean executeDebugScript(String sessionId, String scriptFile);
	Boolean addClient(IClient client);
	Boolean removeClient(IClient client);
	Boolean doesProjectNeedUpgrade(String projectName);
	Boolean upgradeProject(String projectName);
	Boolean doesLaunchConfigNeedUpgrade(String configName);
	Boolean upgradeLaunchConfig(String configName);
	String[] getAvailableToolchainVersions(String toolchainId);
	Boolean setToolchainVersion(String projectName, String configurationName, String toolchainId, String toolchainVersion);
	String getToolchain(String projectName, String configurationName);
	String getToolchainId(String projectName, String configurationName);
	String getToolchainVersion(String projectName, String configurationName);
	String getSourceLineAddress(String sessionId, String sourceFile, int lineNumber);
	Integer getVariableSize(String sessionId, String variable);
	String getVariableType(String sessionId, String variable);
	Boolean isMulticoreDevice(String configName);
	Boolean doesDebugSessionExist(String sessionId);
	String getDeviceGroupList(String microType);
	String getDeviceNameList(String microType, String deviceGroupPin);
	String getDeviceGroupPinList(String microType, String deviceGroup);
	IFeatureProviderManager getFeatureProviderManager();
	String addReminder(String sessionId, String reminderName, long interval);
	void removeReminder(String reminderName);
}
