/*
 * Locates a linker script and a linker options file for a project's board, device and device
 * family, copies them into the project's "script" folder, and records them in the project and its
 * settings. installLinkerFiles first asks LinkerFilesInstaller.create for an installer, which
 * picks a support directory from the compiler type and the "#FSPVersion#" setting. It then
 * installs the script, saves the script's path as the default in project preferences, and installs
 * the options file. LinkerFileMatcher tries candidate file names in priority order. The saved
 * default is read back, with a legacy preference node as fallback, when ONLY_IF_DIFFERENT decides
 * whether to set the script.
 */
package com.velrator.cdt.ddsc.internal.commonutils.utility;

import com.velrator.cdt.ddsc.commonutils.BundleUtils;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class LinkerScriptUtils
{
	/**
	 * Controls how an installed script reaches the project: NO passes it to
	 * setOmittedLinkerScript, YES always calls setLinkerScript, and ONLY_IF_DIFFERENT calls
	 * setLinkerScript only when the path differs from the saved default.
	 */
	public enum ProjOptionOverwrite
	{
		NO, YES, ONLY_IF_DIFFERENT
	}

	/**
	 * Matches a linker file in a support directory to the board, device and device family of a project configuration.
	 */
	private static class LinkerFileMatcher
	{
		/**
		 * Directory that is searched; the three names are lowercased and trimmed, and a null name
		 * becomes empty, which drops its candidates from the search.
		 */
		private final IPath directory;
		private final String boardName, deviceName, deviceFamilyName;

		public LinkerFileMatcher(IPath directory, String boardName, String deviceName, String deviceFamilyName)
		{
			this.directory = directory;
			this.boardName = lowerCaseOrEmpty(boardName);
			this.deviceName = lowerCaseOrEmpty(deviceName);
			this.deviceFamilyName = lowerCaseOrEmpty(deviceFamilyName);
		}

		/**
		 * Logic: look for matching linker file following these rules:
		 * - First see if there is a board-specific file (e.g. <BOARD>.<DEVICE_NAME>.ld)
		 * - Then see if there is a device-specific file (e.g. <DEVICE_NAME>.ld)
		 * - Then see if there is a family-specific file (e.g. <DEVICE_FAMILY_NAME>.ld)
		 */
		public File match(final String extension, boolean withWildcard)
		{
			// Get candidate patterns
			List<String> candidateScriptNames = getCandidateFilenamePatterns(extension, withWildcard);

			// Go through candidates, search in the folder for the matching file
			return candidateScriptNames.stream() //
					.map(name -> getFirstMatchingFile(directory, name)) //
					.filter(Objects::nonNull) //
					.findFirst() //
					.orElse(null);
		}

		@Override
		public String toString()
		{
			return MessageFormat.format("family: \"{0}\", device: \"{1}\" and board: \"{2}\"", deviceFamilyName, deviceName, boardName);
		}

		/**
		 * Example with board "b1", device "d1", family "f1" and extension "ld", without wildcard:
		 * "b1.d1.ld", "d1.ld", "f1.ld" in that order. The board is only used when a device is set.
		 * When all three names are empty the list is empty, so match returns null.
		 */
		private List<String> getCandidateFilenamePatterns(final String extension, boolean withWildcard)
		{
			List<String> candidateScriptNames = new ArrayList<>();

			// PRIORITY 1

			if(!deviceName.isEmpty())
			{
				// 1.a board-specific (e.g. <BOARD>.<DEVICE_NAME>.<EXTENSION>)
				if(!boardName.isEmpty())
				{
					candidateScriptNames.add(boardName + "." + deviceName);
				}

				// 1.b "generic" device-specific (e.g. <DEVICE_NAME>.<EXTENSION>)
				candidateScriptNames.add(deviceName);
			}

			// PRIORITY 2

			// 2.a family-specific (e.g. <DEVICE_FAMILY_NAME>.<EXTENSION>)
			if(!deviceFamilyName.isEmpty())
			{
				candidateScriptNames.add(deviceFamilyName);
			}

			// Make it glob-compatible so that names with a suffix also match
			if(withWildcard)
			{
				// The star goes before the extension, so "d1*.ld" matches both "d1.ld" and
				// "d1_x.ld".
				return candidateScriptNames.stream().map(name -> name + "*").map(name -> name + "." + extension).collect(Collectors.toList());
			}
			else
			{
				return candidateScriptNames.stream().map(name -> name + "." + extension).collect(Collectors.toList());
			}
		}

		/**
		 * Applies the glob to the entries of the directory and skips subdirectories.
		 * DirectoryStream gives no defined order, so when a wildcard pattern has several hits,
		 * which one is returned is not fixed. On IOException it logs and returns null, so match
		 * moves on to the next candidate.
		 */
		private static File getFirstMatchingFile(IPath directory, String globPattern)
		{
			// Find first match
			try (DirectoryStream<java.nio.file.Path> paths = Files.newDirectoryStream(directory.toFile().toPath(), globPattern))
			{
				return StreamSupport.stream(paths.spliterator(), false) //
						.map(java.nio.file.Path::toFile) //
						.filter(File::isFile) //
						.findFirst() //
						.orElse(null);
			}
			catch(IOException e)
			{
				BundleUtils.logException(e);
				return null;
			}
		}

		private static String lowerCaseOrEmpty(String input)
		{
			// Locale.ENGLISH keeps lowercasing from depending on the default locale, for example
			// the Turkish dotted i.
			return input == null ? "" : input.toLowerCase(Locale.ENGLISH).trim();
		}
	}

	private static class LinkerFilesInstaller
	{
		private final LinkerFileMatcher matcher;
		private final IDDSCProject project;
		private final ICompilerTypeInfo compilerInfo;
		private final IConfigurationSettingsProvider settings;
		private final ProjOptionOverwrite overwriteProjOption;
		private final boolean updateSetting;

		private LinkerFilesInstaller(IDDSCProject project, IConfigurationSettingsProvider settings, IPath sourceDir, ProjOptionOverwrite overwriteProjOption,
				boolean updateSetting)
		{
			this.project = project;
			this.settings = settings;
			this.overwriteProjOption = overwriteProjOption;
			this.updateSetting = updateSetting;

			// The board, target name and CPU settings become the board, device and family names
			// for matching.
			this.matcher = new LinkerFileMatcher(sourceDir, //
					(String) settings.getSetting("#Board#"), //
					(String) settings.getSetting("#TargetName#"), //
					(String) settings.getSetting("CPU"));
			// Supplies the two file extensions; installFile treats a null extension as nothing to
			// install.
			this.compilerInfo = new CompilerTypeInfoProvider().getInfo(project.getCompilerType());
		}

		/**
		 * Returns null, so nothing is installed, when settings are null, the compiler type is
		 * unknown, or the versioned directory is null (logged) or missing on disk (not logged).
		 */
		public static LinkerFilesInstaller create(IDDSCProject project, IConfigurationSettingsProvider settings, ProjOptionOverwrite overwriteProjOption,
				boolean updateSetting)
		{
			// Case where <settings> is NULL
			if (settings == null)
			{
				return null;
			}

			CompilerType compilerType = project.getCompilerType();

			// Case where compiler is not known
			if (compilerType == null)
			{
				return null;
			}

			SemVersion version = SemVersion.getValidatedVersion(settings.getSettingString("#FSPVersion#"));

			// Get linker folder path
			IPath scriptSourceDir = DDSCSupportLocationsFactory.getInstance() //
					.getSupportLocations(project.getDeviceFamilyContext()) //
					.getVersionedLinkerScriptsLocation(compilerType, version);

			// Verify any results
			if (scriptSourceDir == null)
			{
				BundleUtils.logError(MessageFormat.format("The linker script path is not valid for project: \"{0}\"", project.getName()));
				return null;
			}
			else if (!scriptSourceDir.toFile().exists())
			{
				// Case where the support location does not exist on disk
				// So we don't have to worry about this routine flooding the LOG with errors
				return null;
			}

			return new LinkerFilesInstaller(project, settings, scriptSourceDir, overwriteProjOption, updateSetting);
		}

		public IPath installLinkerScript()
		{
			// The script uses exact names; the options file below uses wildcard names.
			IPath relPath = installFile(compilerInfo.getLinkerScriptExtension(), false);
			if(relPath != null)
			{
				updateLinkerScriptSettings(relPath);
			}
			return relPath;
		}

		public IPath installLinkerOptionsFile()
		{
			IPath relPath = installFile(compilerInfo.getLinkerOptionsFileExtension(), true);
			if(relPath != null)
			{
				updateLinkerOptionsFileSettings(relPath);
			}
			return relPath;
		}

		/**
		 * Returns the project-relative path of the installed file, or null when there is no
		 * extension, no match or the copy fails.
		 */
		private IPath installFile(String extension, boolean withWildcard)
		{
			if(extension == null)
			{
				return null;
			}

			// Create target folder
			IPath targetDir = createTargetDir();

			// Search for any good file
			File sourceFile = matcher.match(extension, withWildcard);
			if(sourceFile == null)
			{
				BundleUtils.logError(MessageFormat.format("Unable to find linker file for project: \"{0}\" with extension \"{1}\", {2}", project.getName(), extension, matcher.toString())); //$NON-NLS-1$
				return null;
			}

			return copyFileToProject(sourceFile, targetDir);
		}

		private IPath createTargetDir()
		{
			// Create target folder
			IPath targetScriptDir = project.getLocation().append(getProjectLinkerScriptsFolder());
			// The mkdirs result is ignored; a folder that already exists is fine.
			targetScriptDir.toFile().mkdirs();
			return targetScriptDir;
		}

		/**
		 * An existing file with the same name is kept, not overwritten, and is still reported as
		 * installed. Example: the source "d1.ld" gives "script/d1.ld".
		 */
		private IPath copyFileToProject(File sourceFile, IPath targetScriptDir)
		{
			// Relative path to folder (e.g. "script")
			IPath targetScript = targetScriptDir.append(sourceFile.getName());
			// targetScriptDir is the location plus "script", so this yields "script".
			IPath projRelTargetDir = targetScriptDir.makeRelativeTo(project.getLocation());

			// Copy file only if it is not already present
			if(!targetScript.toFile().exists() && !CommonProjectUtils.copyFilesToProject(project, Arrays.asList(sourceFile), projRelTargetDir))
			{
				BundleUtils.logError(MessageFormat.format("Error copying linker file: \"{0}\" to project: \"{1}\"", sourceFile, project.getName()));
				return null;
			}

			return projRelTargetDir.append(sourceFile.getName());
		}

		private void updateLinkerScriptSettings(IPath fileRelPath)
		{
			if(fileRelPath != null)
			{
				// Update project property
				IPath dirRelPath = fileRelPath.removeLastSegments(1);
				String newScriptName = fileRelPath.lastSegment();
				switch(overwriteProjOption)
				{
				case NO:
					project.setOmittedLinkerScript(dirRelPath, newScriptName);
					break;
				case YES:
					project.setLinkerScript(dirRelPath, newScriptName);
					break;
				case ONLY_IF_DIFFERENT:
					// This is the default saved before this install, because installLinkerFiles
					// stores the new path only after installLinkerScript returns.
					IPath defaultPath = getDefaultLinkerScriptFile(project);
					if(!fileRelPath.equals(defaultPath))
					{
						project.setLinkerScript(dirRelPath, newScriptName);
					}
					break;
				}
			}
		}

		private void updateLinkerOptionsFileSettings(IPath fileRelPath)
		{
			if(fileRelPath != null)
			{
				// Remember the previously configured options file
				String currentOptionsPath = stringOrNull(settings.getSetting("#DefaultLinkerOptionsFile#"));
				// When updateSetting is false the setting keeps its old value, but the project is
				// still given the new path.
				if(updateSetting)
				{
					// Store the new options file in the settings
					settings.putSetting("#DefaultLinkerOptionsFile#", fileRelPath.toString());
				}

				project.setLinkerOptionsFile(fileRelPath, currentOptionsPath == null ? null : new Path(currentOptionsPath));
			}
		}

		private static String stringOrNull(Object obj)
		{
			if(obj instanceof String)
			{
				return (String) obj;
			}
			else
			{
				return null;
			}
		}
	}

	private static final String DDSC_PROJECT_CONTENT_NODE = "com.velrator.cdt.ddsc.content"; // $NON-NLS-1$
	private static final String DEFAULT_LINKER_SCRIPT_PREF = "com.velrator.cdt.ddsc.content.defaultlinkerscript"; // $NON-NLS-1$

	private static final String DDSC_PROJECT_CONTENT_LEGACY_NODE = "com.velrator.cdt.ra.content"; // $NON-NLS-1$
	private static final String DEFAULT_LINKER_SCRIPT_LEGACY_PREF = "com.velrator.cdt.ra.content.defaultlinkerscript"; // $NON-NLS-1$

	private static final String PROJECT_LINKER_SCRIPTS_FOLDER = "script"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private LinkerScriptUtils()
	{
		// Empty
	}

	public static void installLinkerFiles(IDDSCProject project, IConfigurationSettingsProvider settings, ProjOptionOverwrite overwriteProjOption,
			boolean updateSetting)
	{
		LinkerFilesInstaller installer = LinkerFilesInstaller.create(project, settings, overwriteProjOption, updateSetting);
		if(installer == null)
		{
			return;
		}

		try
		{
			// Null means nothing was installed, so the saved default is left unchanged.
			IPath linkerScriptPath = installer.installLinkerScript();
			if(linkerScriptPath != null)
			{
				saveDefaultLinkerScriptFile(project, linkerScriptPath);
			}

			// Runs even when no script was found. An exception from any step is logged with the
			// script-path message and skips the steps after it.
			installer.installLinkerOptionsFile();
		}
		catch (Exception e)
		{
			BundleUtils.logError(MessageFormat.format("The linker script path is not valid for project: \"{0}\"", project.getName()));
		}
	}

	public static String getLinkerScriptExtension(IDDSCProject project)
	{
		CompilerType compilerType = project.getCompilerType();
		if(compilerType == null)
		{
			return null;
		}

		return new CompilerTypeInfoProvider().getInfo(compilerType).getLinkerScriptExtension();
	}

	/**
	 * The folder is relative to the project location; createTargetDir appends it there.
	 */
	public static String getProjectLinkerScriptsFolder()
	{
		return PROJECT_LINKER_SCRIPTS_FOLDER;
	}

	private static IEclipsePreferences getDDSCBuildPreferences(IDDSCProject project)
	{
		return project.getPreferenceScope().getNode(DDSC_PROJECT_CONTENT_NODE);
	}

	/**
	 * Saves the linker script file in project preferences
	 *
	 * @param project
	 * @param path
	 */
	public static void saveDefaultLinkerScriptFile(IDDSCProject project, IPath path)
	{
		IEclipsePreferences prefs = getDDSCBuildPreferences(project);
		try
		{
			// A null path is stored as an empty string; flush writes the node to its backing
			// store.
			String value = path == null ? EMPTY_STRING : path.toPortableString();
			prefs.put(DEFAULT_LINKER_SCRIPT_PREF, value);
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			BundleUtils.logException(e);
		}
	}

	/**
	 * @param project
	 * @return	the linker script file path that was saved in project preferences
	 */
	public static IPath getDefaultLinkerScriptFile(IDDSCProject project)
	{
		// Try to get DDSC content preference
		IEclipsePreferences prefs = getDDSCBuildPreferences(project);
		// The new node wins whenever the key is present in it, even with an empty value. Only an
		// absent key falls back to the legacy node, and an empty string is used when neither has
		// the key.
		String value = (prefs == null) ? null : prefs.get(DEFAULT_LINKER_SCRIPT_PREF, null /*default*/);
		if (value == null)
		{
			// Or the legacy preference
			IEclipsePreferences legacyPrefs = project.getPreferenceScope().getNode(DDSC_PROJECT_CONTENT_LEGACY_NODE);
			value = (legacyPrefs == null) ? EMPTY_STRING : legacyPrefs.get(DEFAULT_LINKER_SCRIPT_LEGACY_PREF, EMPTY_STRING);
		}

		return Path.fromPortableString(value);
	}
}
