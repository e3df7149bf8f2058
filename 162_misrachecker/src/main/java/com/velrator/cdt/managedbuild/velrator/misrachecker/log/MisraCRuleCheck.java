/*
 * Reads a project's CDT build console log, keeps the lines that match a MISRA violation pattern,
 * groups them by source file and appends them as TXT or CSV reports under the active build
 * configuration's folder. The constructor loads the output settings, then logMisraCProblemToFile
 * runs parsing (parseViolationFromBuildLog, parseResultLine, parseResult, groupByFile) before
 * saving (saveToFile). Saving first writes under the project-level options, then writes files
 * whose own options differ from those. State shared across these steps is violationByFile, filled
 * once by parsing, and fileHeaderWritten, which records which output paths already received a
 * header from this instance. The marker methods fill separate fields that the report path does not
 * read.
 */
package com.velrator.cdt.managedbuild.velrator.misrachecker.log;

import com.velrator.cdt.managedbuild.velrator.misrachecker.Messages;
import com.velrator.cdt.managedbuild.velrator.misrachecker.builders.MisraCViolation;
import com.velrator.cdt.managedbuild.velrator.misrachecker.internal.CustomBuildPluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.prefs.Preferences;

public class MisraCRuleCheck {

	/**
	 * Filled by addMarkerToViolationList with info-severity violation markers.
	 */
	private List<IMarker> violations = new ArrayList<>();
	private Map<IResource, List<IMarker>> violationByResource = new HashMap<>();
	/**
	 * Replaced as a whole by groupByFile; its keys are the paths built by getPathRelatedProject,
	 * either project-relative like "/src/a.c" or absolute.
	 */
	private Map<File, List<MisraCViolation>> violationByFile = new HashMap<>();
	private IProject project;
	private File projectFolder;
	private SettingMisraCBuilder setting;
	/**
	 * Length of the leading ".." that getPathRelatedProject strips.
	 */
	private static final int CORRECT_PATH_START_WITH_DOUBLEPOINT = 2;
	/**
	 * Comma-joined output paths; a path found in it by substring match gets no second header.
	 */
	private String fileHeaderWritten = "";

	/**
	 * Whole-line match of "file(line):Mrule text"; for "../src/a.c(42):M17.4 bad cast", group 1 is
	 * "../src/a.c", group 2 is "42" and group 3 is "M17.4 bad cast".
	 */
	private static Pattern pattern = Pattern.compile("([\\.\\w]+.*)\\((\\d+)\\):(M\\w+.*)");

	/**
	 *
	 * MisraCRuleCheck constructor
	 *
	 */
	public MisraCRuleCheck(IProject project) {
		this.project = project;
		// With a null project, setting stays null and logMisraCProblemToFile does nothing.
		if (project != null) {
			this.setting = new SettingMisraCBuilder(this.project);
			// Filesystem location of the project, used as the root for resolving logged paths and
			// placing reports.
			this.projectFolder = this.project.getLocation().toFile();
		}
	}

	/**
	 *
	 * 1. Parse build log to get violations 2. Output the violations as a file
	 */
	public void logMisraCProblemToFile() {
		try {
			// Nothing is parsed or written unless checking and saving are both switched on.
			if (this.setting != null && this.setting.isCheckByMisraC() && this.setting.isSaveFile()) {
				parseViolationFromBuildLog();
				// An empty log or no matching lines leave the map empty, so no report files or
				// folders are created.
				if (violationByFile.size() > 0) {
					saveToFile();
				}
			}
		} catch (CoreException e) {
			CustomBuildPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * save violations into file by violation output settings
	 *
	 */
	private void saveToFile() throws CoreException {
		// The "\\" key holds the project-wide options; every other key is a file path compared
		// against File.getPath().
		Map<String, String> projectMISRAConfig = new HashMap<>(setting.allMISRAoutputFileOptionsMap.get("\\"));
		// project-level
		saveToFileProjectLevel(projectMISRAConfig);
		// individual-level
		saveToFileIndiLevel(projectMISRAConfig);
	}

	/**
	 * save violations into file by project-level settings
	 *
	 */
	private void saveToFileProjectLevel(Map<String, String> projectMISRAConfig) {
		// Project-level writing is skipped when the project has checking set to "no" or saving set
		// to "no".
		if (!setting.checkByMisraCNoEnumId.equals(projectMISRAConfig.get(setting.checkByMisraCOptId))
				&& !setting.saveFileNOEnumId.equals(projectMISRAConfig.get(setting.saveFileOptId))) {

			// EACH gives one report per source file; ONE gathers them into a single report named
			// after the project.
			if (setting.saveFileEACHEnumId.equals(projectMISRAConfig.get(setting.saveFileOptId))) {
				saveToEachFileAccordingToProjectLevel(projectMISRAConfig);
			} else if (setting.saveFileONEEnumId.equals(projectMISRAConfig.get(setting.saveFileOptId))) {
				saveToOneFileAccordingToProjectLevel(projectMISRAConfig);
			}
		}
	}

	/**
	 * save violations into each file according to project-level settings
	 *
	 */
	private void saveToEachFileAccordingToProjectLevel(Map<String, String> projectMISRAConfig) {
		for (Map.Entry<File, List<MisraCViolation>> entry : violationByFile.entrySet()) {
			File file = entry.getKey();
			// Files with their own differing options are left to saveToFileIndiLevel.
			if (compareMISRASettingsIndiSameAsProject(file, projectMISRAConfig)) {
				List<MisraCViolation> violationList = entry.getValue();
				saveByFileType(file, violationList, projectMISRAConfig.get(setting.outputFormatOptId));
			}
		}
	}

	/**
	 * save violations into one file according to project-level settings
	 *
	 */
	private void saveToOneFileAccordingToProjectLevel(Map<String, String> projectMISRAConfig) {
		// Flattens every file's group into one list so that a single report covers all of them.
		List<MisraCViolation> violationList = violationByFile.values().stream()
				.flatMap(Collection::stream).collect(Collectors.toList());
		List<MisraCViolation> violationOutputList = new ArrayList<>();
		for (MisraCViolation violation : violationList) {
			if (compareMISRASettingsIndiSameAsProject(violation.getFile(), projectMISRAConfig)) {
				violationOutputList.add(violation);
			}
		}

		// A null resource makes getPathToSaveFile name the report after the project folder.
		saveByFileType(null, violationOutputList, projectMISRAConfig.get(setting.outputFormatOptId));
	}

	/**
	 * save violations into file according to individual-level settings
	 *
	 */
	private void saveToFileIndiLevel(Map<String, String> projectMISRAConfig) {
		// Copied so that the project key can be removed without changing the settings map.
		Set<String> keySet = new HashSet<>(setting.allMISRAoutputFileOptionsMap.keySet());
		keySet.remove("\\");
		for (String key : keySet) {
			// Per-file options for a file with no parsed violation write nothing.
			File file = getFileFromViolationList(key);
			if (file != null) {
				// Files whose options match the project's were already written by the
				// project-level pass, so no file is written by both passes.
				if (!compareMISRASettingsIndiSameAsProject(file, projectMISRAConfig)) {
					Map<String, String> indiMISRAConfig = new HashMap<String, String>(
							setting.allMISRAoutputFileOptionsMap.get(key));
					List<MisraCViolation> violationList = violationByFile.get(file);
					if (setting.saveFileEACHEnumId.equals(indiMISRAConfig.get(setting.saveFileOptId))) {
						saveByFileType(file, violationList, indiMISRAConfig.get(setting.outputFormatOptId));
					} else if (setting.saveFileONEEnumId.equals(indiMISRAConfig.get(setting.saveFileOptId))) {
						// Appends to the same project-named report that the project-level ONE mode
						// uses.
						saveByFileType(null, violationList, indiMISRAConfig.get(setting.outputFormatOptId));
					}
				}
			}
		}
	}

	/**
	 * get file from violationList
	 *
	 */
	private File getFileFromViolationList(String filePath) {
		Set<File> fileSet = new HashSet<>(violationByFile.keySet());
		for (File file : fileSet) {
			if (filePath.equals(file.getPath())) {
				return file;
			}
		}
		return null;
	}

	/**
	 * save violations into file by outputFormatType
	 *
	 */
	private void saveByFileType(File resource, List<MisraCViolation> violationList, String outputFormatTypeID) {
		// Any format id other than the TXT one produces CSV.
		if (outputFormatTypeID.equals(setting.outputFormatTXTEnumId)) {
			String fileName = getPathToSaveFile(resource, "txt");
			writeToTXTFile(fileName, violationList);
		} else {
			String fileName = getPathToSaveFile(resource, "csv");
			writeToCSVFile(fileName, violationList);
		}
	}

	/**
	 * write violations into csv file
	 *
	 */
	private void writeToCSVFile(String fileName, List<MisraCViolation> violationList) {
		// Append mode, so a report keeps growing across builds; the header is written once per
		// instance.
		try (FileWriter fstream = new FileWriter(fileName, true); PrintWriter out = new PrintWriter(fstream);) {
			if (!this.fileHeaderWritten.contains(fileName)) {
				out.println(getHeader());
				out.println(Messages.MisraCWriter_CSVFileHeader);
				fileHeaderWritten += "," + fileName;
			}
			writeViolationListToCSVFile(out, violationList);
		} catch (IOException e) {
			CustomBuildPluginUtils.logException("", e);
		}
	}

	/**
	 * write list of violation that belong to a file into csv file
	 *
	 */
	private void writeViolationListToCSVFile(PrintWriter out, List<MisraCViolation> violationList) {
		for (MisraCViolation violation : violationList) {
			// Relative paths such as "/src/a.c" become "proj/src" by prefixing the project name to
			// the parent.
			String resourcePath = violation.getFile().isAbsolute() ? violation.getFile().getParent()
					: project.getName() + violation.getFile().getParent();
			// The arguments passed in order are: the message wrapped in the Colon string, the file
			// name, the folder path with a trailing separator, and the line number.
			String output = String.format(Messages.MisraCWriter_CSVFileFormat,
					violation.getMessage() != null ? Messages.MisraCWriter_Colon + violation.getMessage()
							+ Messages.MisraCWriter_Colon : null,
					violation.getFile() != null ? violation.getFile().getName() : null,
					resourcePath + File.separator, violation.getLineNumber());
			out.println(output);
		}
	}

	/**
	 * write header for output file
	 *
	 */
	private String getHeader() {
		// Formats the current time; this is the first line of each newly headed section.
		DateFormat dateFormat = new SimpleDateFormat(Messages.MisraCWriter_DateTimeFormat);
		return dateFormat.format(new Date());
	}

	/**
	 * write violations into .txt file
	 *
	 */
	private void writeToTXTFile(String fileName, List<MisraCViolation> violationList) {
		try (FileWriter fstream = new FileWriter(fileName, true);
				PrintWriter out = new PrintWriter(fstream);) {
			// Same once-per-instance header rule as the CSV writer, but with no column header
			// line.
			if (!this.fileHeaderWritten.contains(fileName)) {
				out.println(getHeader());
				fileHeaderWritten += "," + fileName;
			}
			writeViolationListToTXTFile(out, violationList);
		} catch (Exception e) {
			CustomBuildPluginUtils.logException("", e);
		}
	}

	/**
	 * write list of violation that belong to a file into txt file
	 *
	 */
	private void writeViolationListToTXTFile(PrintWriter out, List<MisraCViolation> violationList) {
		for (MisraCViolation violation : violationList) {
			String resourceName = violation.getFile() != null ? violation.getFile().getName() : "";
			String resourcePath = violation.getFile().isAbsolute() ? violation.getFile().getParent()
					: project.getName() + violation.getFile().getParent();
			out.println(Messages.MisraCWriter_Description + violation.getMessage());
			out.println(Messages.MisraCWriter_Resource + resourceName);
			out.println(Messages.MisraCWriter_Path + resourcePath + File.separator);
			out.println(Messages.MisraCWriter_Location + violation.getLineNumber());
			out.println();
		}
	}

	/**
	 * collects MisraC violation markers from the resources of a container
	 *
	 */
	@Deprecated
	public void fileWalker(IContainer container) throws CoreException {
		if (container.members() == null) {
			return;
		}
		// Recurses only into folders; every other member is checked for markers.
		for (IResource resource : container.members()) {
			if (resource instanceof IFolder) {
				fileWalker((IContainer) resource);
			} else {
				addMarkerToViolationList(resource);
			}
		}
	}

	/**
	 *
	 * find all violations of 1 file from its markers
	 *
	 */
	private void addMarkerToViolationList(IResource resource) {
		try {
			// Only markers of exactly this type, attached to the resource itself and not its
			// children.
			for (IMarker marker : resource.findMarkers("com.velrator.tools.misrac.Violation", false, IResource.DEPTH_ZERO)) {
				// Keeps only markers whose severity is info.
				if (marker != null && Integer.parseInt(marker.getAttribute(IMarker.SEVERITY).toString()) == IMarker.SEVERITY_INFO) {
					violations.add(marker);
					addMarkerForEachResource(resource, marker);
				}
			}
		} catch (CoreException e) {
			CustomBuildPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 *
	 * add each marker belong to IResource into violationByResource dictionary
	 *
	 */
	private void addMarkerForEachResource(IResource resource, IMarker marker) {
		// Creates the resource's list the first time it is seen.
		List<IMarker> resourceViolations = violationByResource.computeIfAbsent(resource, k -> new ArrayList<>());
		resourceViolations.add(marker);
	}

	/**
	 *
	 * combine path for output file
	 *
	 */
	private String getPathToSaveFile(File resource, String fileFormat) {
		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(this.project, true);
		ICConfigurationDescription config = projectDescription.getActiveConfiguration();
		StringBuilder path = new StringBuilder();
		// The report root is the project folder plus the active configuration name, for example
		// "/ws/proj/Debug".
		path.append(projectFolder.getPath()).append(File.separator).append(config.getName());
		// For absolute or null paths, the workspace is searched for the file. A null never matches
		// a location, so the project-named report then goes straight into the configuration
		// folder.
		if (resource == null || resource.isAbsolute()) {
			try {
				IPath pathInProject = getResourcePathInProject(project, resource);
				if (pathInProject != null) {
					// Appends the matched file's parent relative to the project, for example "src"
					// for "/proj/src".
					path.append(File.separator).append(pathInProject.makeRelativeTo(this.project.getFullPath()).toString());
				}
			} catch (CoreException e) {
				CustomBuildPluginUtils.logException("", e); //$NON-NLS-1$
			}
		} else {
			// Project-relative paths already start with a separator, so "/src/a.c" appends "/src".
			path.append(resource.getParent());
		}

		// Folders are created before the caller opens the file; the result of mkdirs is not
		// checked.
		createLocationContainOutput(path.toString());
		path.append(File.separator).append(getOneFileOutputName(resource, fileFormat));

		return path.toString();
	}

	/**
	 *
	 * get Resource Path In Project
	 *
	 */
	private IPath getResourcePathInProject(IResource source, File resourceAbsolutePath) throws CoreException {
		// Searches depth first and returns the parent folder path of the first file whose location
		// equals the given absolute file.
		IResource[] sources = getAllMembersFromResource(source);
		for (IResource src : sources) {
			if (src != null && src.getType() == IResource.FOLDER) {
				IPath path = getResourcePathInProject(src, resourceAbsolutePath);
				if (path != null) {
					return path;
				}
			} else if (src != null && src.getLocation().toFile().equals(resourceAbsolutePath)) {
				return src.getParent().getFullPath();
			}
		}
		return null;
	}

	private IResource[] getAllMembersFromResource(IResource source) {
		if (source instanceof IContainer) {
			try {
				return ((IContainer) source).members();
			} catch (CoreException e) {
				CustomBuildPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		// A non-container, or one whose members could not be read, yields no members.
		return new IResource[] { };
	}

	/**
	 *
	 * get Path of file relating project's path
	 *
	 */
	private String getPathRelatedProject(File file) {
		String resourcePath = "";
		if (!file.isAbsolute()) {
			// Skips a leading ".." of a relative path, or else prepends a separator, to make it
			// relative to the project folder; for example "../src/a.c" becomes "/src/a.c".
			String relativePath = file.toString();
			relativePath = relativePath.startsWith("..") ? relativePath.substring(CORRECT_PATH_START_WITH_DOUBLEPOINT)
					: File.separator + relativePath;
			File fileRelatedPath = new File(relativePath);
			// Kept only if it exists under the project folder; otherwise the empty path makes
			// parseResultLine drop the line.
			if (new File(projectFolder.getPath() + fileRelatedPath.getPath()).exists()) {
				resourcePath = fileRelatedPath.getPath();
			}
		} else if (file.exists() && file.getPath().startsWith(projectFolder.getPath() + File.separator)) {
			// remove project path
			resourcePath = file.getPath().replace(projectFolder.getPath(), "");
		} else if (file.exists()) {
			// Absolute files outside the project keep their full path; missing files yield "".
			resourcePath = file.getPath();
		}
		return resourcePath;
	}

	/**
	 *
	 * create location to contain output
	 *
	 */
	private void createLocationContainOutput(String path) {
		File fileDirectory = new File(path);
		fileDirectory.mkdirs();
	}

	private String getOneFileOutputName(File resource, String fileformat) {
		// The name is the source file name, or the project folder name for a combined report.
		String fileName = resource != null ? resource.getName() : projectFolder.getName();
		// Callers pass "txt" or "csv"; only a match with the TXT label chooses the TXT extension.
		String fileExtension = fileformat.equalsIgnoreCase(Messages.MisraCPropertyPage_TXTFiles)
				? Messages.MisraCWriter_TXT
				: Messages.MisraCWriter_CSV_FILE;
		return new StringBuilder(Messages.MisraCWriter_MISRA_C_FILE)
				.append(fileName)
				.append(fileExtension).toString();
	}

	/**
	 * parse build log to get violations
	 *
	 */
	private void parseViolationFromBuildLog() {
		InputStream input = getBuildLogFile();
		if (input == null) {
			return;
		}
		BufferedReader reader;
		try {
			// The log is decoded as UTF-8.
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			parseResultLine(reader);
			reader.close();
		} catch (IOException e) {
			CustomBuildPluginUtils.logException("", e);
		}
	}

	/**
	 * @return inputStream build log file
	 */
	private InputStream getBuildLogFile() {
		try {
			URI logURI = getLogURI(this.project);
			if (logURI == null) {
				return null;
			}
			URL url = logURI.toURL();
			// The log is read through its URI, whatever its location scheme.
			return url.openStream();
		} catch (IOException e) {
			CustomBuildPluginUtils.logException("", e);
			return null;
		}
	}

	/**
	 * parse each line of build log
	 *
	 */
	private void parseResultLine(BufferedReader reader) throws IOException {
		List<MisraCViolation> misraCViolations = new ArrayList<>();
		String line;
		while ((line = reader.readLine()) != null) {
			MisraCViolation violation = parseResult(line);
			// Lines that do not match the pattern, or whose file did not resolve, are skipped.
			if (violation != null && violation.getFile() != null && !violation.getFile().getPath().isEmpty()) {
				misraCViolations.add(violation);
			}
		}
		groupByFile(misraCViolations);
	}

	/**
	 * split violationList into groups by file
	 *
	 */
	private void groupByFile(List<MisraCViolation> misraCViolations) {
		// Groups by File equality, that is by path, so a file logged many times gets one entry.
		violationByFile = misraCViolations.stream()
				.collect(Collectors.groupingBy(MisraCViolation::getFile));
	}

	/**
	 * @return a MisraCViolation object from a line of build log
	 */
	private MisraCViolation parseResult(String line) {
		Matcher matcher = pattern.matcher(line);
		if (!matcher.matches()) {
			return null;
		}
		// Normalizes the logged path against the project folder before it is used as the grouping
		// key.
		final File checkedFile = new File(getPathRelatedProject(new File(matcher.group(1))));
		int location = parseLineNumber(matcher.group(2));
		String description = matcher.group(3);
		return new MisraCViolation(description, checkedFile, location);
	}

	/**
	 * @param text
	 * @return line number
	 */
	private int parseLineNumber(String text) {
		return Integer.parseInt(text);
	}

	/**
	 * @return build log file location
	 */
	private URI getLogURI(IProject p) {
		URI logURI = null;
		String strLocation = getDefaultConsoleLogLocation(p);
		// An empty location means build logging is off, so no log is read.
		if (strLocation.trim().length() > 0) {
			logURI = URIUtil.toURI(strLocation);
		}
		return logURI;
	}

	private String getDefaultConsoleLogLocation(IProject p) {
		// Cast to CDT's internal console manager to reach the per-project build log preferences.
		BuildConsoleManager consoleManager = (BuildConsoleManager) CUIPlugin.getDefault().getConsoleManager();
		Preferences prefs = consoleManager.getBuildLogPreferences(p);
		// Logging counts as on when the preference is missing.
		boolean logEnable = prefs.getBoolean("keepLog", true); //$NON-NLS-1$
		if (logEnable) {
			// Uses the stored log location, or CDT's default location if none is stored.
			return prefs.get("logLocation", consoleManager.getDefaultConsoleLogLocation(p)); //$NON-NLS-1$
		} else {
			return "";
		}
	}

	/**
	 * True when the file has no entry of its own, or when its check, save and format options all
	 * equal the project's. For example, the same check and save options with CSV instead of TXT
	 * give false.
	 */
	private boolean compareMISRASettingsIndiSameAsProject(File inputFile, Map<String, String> projectMISRAConfig) {
		Map<String, String> indiMISRAsettingMap = setting.allMISRAoutputFileOptionsMap.get(inputFile.getPath());
		boolean result;
		if (indiMISRAsettingMap == null) {
			result = true;
		} else {
			result = indiMISRAsettingMap.get(setting.checkByMisraCOptId)
					.equals(projectMISRAConfig.get(setting.checkByMisraCOptId));
			result &= indiMISRAsettingMap.get(setting.saveFileOptId)
					.equals(projectMISRAConfig.get(setting.saveFileOptId));
			result &= indiMISRAsettingMap.get(setting.outputFormatOptId)
					.equals(projectMISRAConfig.get(setting.outputFormatOptId));
		}
		return result;
	}

}
