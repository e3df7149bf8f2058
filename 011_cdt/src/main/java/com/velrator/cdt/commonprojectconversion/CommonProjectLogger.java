/*
 * Collects facts gathered while a common project file is converted and writes them out as one text
 * log that opens in an editor. A single shared instance holds the compiler and IDE version maps
 * and the option sets, and setE2OptionMap files each option under a key built from the project,
 * build configuration, tool and change group. setCommonProject must run before any options are
 * recorded, because that key starts with the project's name. openProjectLog builds the text on the
 * UI thread: a timestamp, the versions, then the removed, changed and moved options grouped by
 * configuration and tool. clearLoggedData starts a fresh collection.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * This class is used for managing creating log file in CPF conversion part
 */
public class CommonProjectLogger {

	private String newLine = System.lineSeparator();
	/**
	 * Created lazily by getInstance. Both getInstance and setCommonProject are synchronized, but
	 * the maps themselves are not.
	 */
	private static CommonProjectLogger instance = null;
	private Map<String, String> ideVersionMap = new HashMap<>();
	private Map<String, String> compilerVersionMap = new HashMap<>();
	private Map<String, Set<String>> e2OptionsMap = new HashMap<>();
	/**
	 * Static, so every instance uses the same project for building keys until setCommonProject or
	 * clearLoggedData replaces it.
	 */
	private static CommonProject commonProject;
	/**
	 * Joins the parts of an option key, and also wraps names in the seen-lists of
	 * logModifiedOptions.
	 */
	private static final String DELIMITER = "{DLM}";
	/**
	 * The option groups that setE2OptionMap receives as its type. Only MOVED_OPT is public.
	 */
	private String unhandledOpt = "unhandledOpt";
	private String changedOpt = "changedOpt";
	public static final String MOVED_OPT = "movedOpt";
	
	
	
	public static synchronized CommonProjectLogger getInstance() {
		if (instance == null) {
			instance = new CommonProjectLogger();
		}
		return instance;
	}

	public void setIdeVersionMap(String ideTag, String value) {
		if (ideVersionMap != null) {
			ideVersionMap.put(ideTag, value);
		}
	}

	public Map<String, String> getIdeVersionMap() {
		return this.ideVersionMap;
	}

	public void setCompilerVersionMap(String tag, String value) {
		if (compilerVersionMap != null) {
			compilerVersionMap.put(tag, value);
		}
	}

	public Map<String, String> getCompilerVersionMap() {
		return this.compilerVersionMap;
	}

	public static synchronized void setCommonProject(CommonProject cmProject) {
		commonProject = cmProject;
	}

	/**
	 * The key has the form project{DLM}config{DLM}tool{DLM}type, for example
	 * "P{DLM}Debug{DLM}Compiler{DLM}changedOpt". Options collect in a set, so a repeated option
	 * under one key is kept only once. logModifiedOptions reads parts 1 and 2, so config and tool
	 * must be non-empty.
	 */
	public void setE2OptionMap(String configName, String toolName, String option, String type) {
		String key = normalizeKey(commonProject.GetProjectName(), configName, toolName, type);
		e2OptionsMap.computeIfAbsent(key, opt -> new HashSet<String>());
		e2OptionsMap.get(key).add(option);
	}

	private String getCurrentDateTime() {
		String result = "";
		LocalDateTime localDate = LocalDateTime.now();
		// Weekday, month name, day, year and 24-hour time, in the default locale.
		result = DateTimeFormatter.ofPattern("EEEE, MMM dd, yyyy, HH:mm:ss").format(localDate);
		return result;
	}

	/**
	 * Empty parts are skipped entirely, so the remaining parts stay joined without gaps. If every
	 * part is empty, the result is "".
	 */
	private static String normalizeKey(String... strings) {
		StringBuilder keys = new StringBuilder("");
		for (String str : strings) {
			if (str.isEmpty() == false) {
				keys.append(str).append(DELIMITER);
			}
		}
		return removeLastDelimiter(keys.toString());
	}

	/**
	 * Cuts at the last delimiter, removing the one appended after the final part. An empty input
	 * returns "".
	 */
	private static String removeLastDelimiter(String str) {
		if (str.length() > 0) {
			// Remove the last delimiter
			return str.substring(0, str.lastIndexOf(DELIMITER));
		} else {
			return "";
		}
	}

	/**
	 * Overwrites the file each time. Write and close failures are logged rather than thrown, so
	 * the caller never learns of them.
	 */
	private void writeLogFile(String fileName, String content) {
		BufferedWriter bw = null;
		FileWriter fw = null;
		try {
			fw = new FileWriter(fileName);
			bw = new BufferedWriter(fw);
			bw.write(content);
		} catch (IOException e) {
			RCommonImporterPlugin.logException(e);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				RCommonImporterPlugin.logException(ex);
			}
		}
	}

	/**
	 * Runs later on the display thread. The order is: write the log, refresh the project so the
	 * workspace sees the new file, then open the file in the default editor registered for its
	 * name.
	 */
	public void openProjectLog(String filePath, String fileName, IProject project) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			IWorkbenchPage workbenchPage = workbench.getActiveWorkbenchWindow().getActivePage();
			File file = new File(filePath + File.separator + fileName);
			writeLogFile(file.getPath(), getLoggedMessage());

			try {
				if (project != null) {
					project.refreshLocal(IResource.DEPTH_INFINITE, null);
				}
			} catch (CoreException e1) {
				RCommonImporterPlugin.logException(e1);
			}

			IWorkbench pluginWorkbench = RCommonImporterPlugin.getDefault().getWorkbench();
			IEditorRegistry editorRegistry = pluginWorkbench.getEditorRegistry();
			try {
				IDE.openEditor(workbenchPage, file.toURI(), editorRegistry.getDefaultEditor(fileName).getId(), true);
			} catch (PartInitException e) {
				RCommonImporterPlugin.logException(e);
			}
		});
	}

	/**
	 * Blank lines follow an option section only when it printed something, so empty groups leave
	 * no gap.
	 */
	private String getLoggedMessage() {
		StringBuilder contentLogging = new StringBuilder("");
		contentLogging.append(getCurrentDateTime());
		contentLogging.append(newLine);
		contentLogging.append(newLine);
		loggedCompilerVersionMessage(contentLogging);
		contentLogging.append(newLine);
		contentLogging.append(newLine);
		loggedIdeVerionMessage(contentLogging);
		contentLogging.append(newLine);
		contentLogging.append(newLine);
		if (logModifiedOptions(contentLogging, "<Removed options(", "", unhandledOpt)) {
			contentLogging.append(newLine);
			contentLogging.append(newLine);
		}

		if (logModifiedOptions(contentLogging, "<Options to change(", "    ", changedOpt)) {
			contentLogging.append(newLine);
			contentLogging.append(newLine);
		}
		logModifiedOptions(contentLogging, "<Moved to the User-defined option(", "    ", MOVED_OPT);

		return contentLogging.toString();
	}

	/**
	 * Prints every option key whose text contains the group name, in sorted key order. Each new
	 * configuration starts with preMessage, and each new tool within it with a "(tool Options)"
	 * line. Returns true if at least one entry was printed.
	 */
	private boolean logModifiedOptions(StringBuilder contentLogging, String preMessage, String prefix, String group) {
		boolean logged =false;
		StringBuilder configStr, toolStr;
		if (e2OptionsMap.isEmpty() == false) {
			configStr = new StringBuilder("");
			toolStr = new StringBuilder("");
			for (Map.Entry<String, Set<String>> entry : new TreeMap<>(e2OptionsMap).entrySet()) {
				String key = entry.getKey();
				if (!key.isEmpty() && key.contains(group)) {
					String[] arrKeys = key.split(Pattern.quote(DELIMITER));
					String configName = arrKeys[1];
					String toolName = arrKeys[2];
					// Config headers are printed once per config and tool headers once per tool
					// within a config, matched by whole name among the names already seen.
					// Entries come in key order, so they are grouped by config and tool.
					if (configStr.toString().indexOf(DELIMITER + configName + DELIMITER) < 0) {
						contentLogging.append(preMessage).append(arrKeys[1]).append(")>");
						configStr.append(DELIMITER).append(configName).append(DELIMITER);
						// A new configuration clears the seen tools, so the same tool gets its own
						// header again under the next configuration.
						toolStr.setLength(0);
					}
					if (toolStr.toString().indexOf(DELIMITER + toolName + DELIMITER) < 0) {
						contentLogging.append(newLine);
						contentLogging.append(" (").append(arrKeys[2]).append(" Options)");
						contentLogging.append(newLine);
						toolStr.append(DELIMITER).append(toolName).append(DELIMITER);
					}
					if (entry.getValue() !=null) {
						// The prefix goes before each option.
						contentLogging.append(entry.getValue().stream().collect(Collectors.joining(newLine + prefix, prefix, "")));
					}
					contentLogging.append(newLine);
					logged = true;
				}
			}
		}
		return logged;
	}

	/**
	 * Writes each tag and its value on separate lines. HashMap iteration gives no fixed order.
	 */
	private void loggedCompilerVersionMessage(StringBuilder result) {
		if (compilerVersionMap != null) {
			for (Map.Entry<String, String> entry : compilerVersionMap.entrySet()) {
				result.append(entry.getKey()).append(newLine);
				result.append(compilerVersionMap.get(entry.getKey())).append(newLine);
			}
		}
	}

	private void loggedIdeVerionMessage(StringBuilder result) {
		if (ideVersionMap != null) {
			for (Map.Entry<String, String> entry : ideVersionMap.entrySet()) {
				result.append(entry.getKey()).append(newLine);
				result.append(entry.getValue()).append(newLine);
			}
		}
	}

	/**
	 * The maps are replaced rather than cleared, so any map obtained earlier from a getter keeps
	 * its old contents.
	 */
	public void clearLoggedData() {
		commonProject = null;
		ideVersionMap = new HashMap<>();
		compilerVersionMap = new HashMap<>();
		e2OptionsMap = new HashMap<>();
	}
}
