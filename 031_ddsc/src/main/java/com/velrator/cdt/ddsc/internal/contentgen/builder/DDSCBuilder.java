/*
 * Regenerates project content for each build configuration listed in the builder arguments, or for
 * the default configuration when none is listed. A full build, or an incremental build with no
 * delta, first adds the interlock bundle builder to legacy projects, then checks timestamps
 * against the build artifact, then always calls DDSCProjectBuilder.generateContent. An incremental
 * build calls it only when the artifact check forces it, the configuration file was added or
 * changed, secure.o is stale on a non-secure project, or a component source folder shows up in the
 * delta. Clean builds do nothing.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.LinkerScriptUtils;
import com.velrator.cdt.ddsc.internal.contentgen.Activator;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.ExtractableFile;
import com.velrator.cdt.ddsc.packs.utils.ProjectPackUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class DDSCBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "com.velrator.cdt.ddsc.contentgen.ddscBuilder"; //$NON-NLS-1$
	/**
	 * This builder name and argument key detect the interlock builder when it is wrapped as an
	 * external-tool launch configuration.
	 */
	private static final String EXTERNAL_BUILDER_ID = "org.eclipse.ui.externaltools.ExternalToolBuilder"; //$NON-NLS-1$

	private static final String LAUNCH_CONFIG_HANDLE_KEY = "LaunchConfigHandle"; //$NON-NLS-1$
	/**
	 * Filled with the upper-cased device family tag; for example, tag "abc" gives the macro
	 * _ABC_BOOT_IMAGE.
	 */
	private static final String BOOT_IMAGE_MACRO_FORMAT = "_%s_BOOT_IMAGE"; //$NON-NLS-1$

	/**
	 * This argument holds a '|'-separated list of build configuration ids.
	 */
	private static final String BUILD_CONFIGURATION_IDS_KEY = "org.eclipse.cdt.make.core.configurationIds"; //$NON-NLS-1$
	private static final String CONFIG_FILE = CommonProjectUtils.getProjectConfigurationFileName();
	/**
	 * One generator is shared by every configuration this builder instance builds.
	 */
	private DDSCProjectBuilder projectBuilder = new DDSCProjectBuilder();

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// Projects that don't adapt to IDDSCProject are skipped; returning null asks for no deltas
		// of other projects.
		if (getDDSCProject() == null) {
			return null;
		}

		String buildConfigIds = args.get(BUILD_CONFIGURATION_IDS_KEY);
		if (buildConfigIds == null || buildConfigIds.isBlank()) {
			// With no ids, only the configuration that getBuildConfigName resolves for a null id
			// is built.
			build(kind, getBuildConfigName(getProject(), null), monitor);
			return null;
		}

		// Blank entries are skipped; for example, "a||b" builds configuration a and then
		// configuration b.
		for (String buildConfigId : buildConfigIds.split("\\|")) { //$NON-NLS-1$
			if (buildConfigId.isBlank()) {
				continue;
			}
			build(kind, getBuildConfigName(getProject(), buildConfigId), monitor);
		}

		return null;
	}

	@Override
	public ISchedulingRule getRule(int kind, Map<String, String> args) {
		// The rule locks the whole project while this builder deletes artifacts or rewrites the
		// build spec.
		return getProject();
	}

	private void build(int kind, String buildConfigName, IProgressMonitor monitor) throws CoreException {
		if (kind == FULL_BUILD) {
			fullBuild(buildConfigName, monitor);
		} else if (kind == CLEAN_BUILD) {
			// Disabled
		} else {
			// With no delta available, nothing is known about what changed, so the builder falls
			// back to a full build.
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				fullBuild(buildConfigName, monitor);
			} else {
				incrementalBuild(buildConfigName, delta, monitor);
			}
		}
	}

	private String getBuildConfigName(IProject project, String buildConfigId) {
		return CommonProjectUtils.getBuildConfigName(project, buildConfigId);
	}

	private IDDSCProject getDDSCProject() {
		return Adapters.adapt(getProject(), IDDSCProject.class);
	}

	private void fullBuild(String buildConfigName, IProgressMonitor monitor) throws CoreException {
		// This runs before generation and may rewrite the project description to add the interlock
		// builder.
		upgradeLegacyProject(monitor);

		// The result is ignored because a full build always generates, but the call still deletes
		// a stale artifact and updates the boot image macro.
		checkBuildArtifact(buildConfigName, monitor);
		projectBuilder.generateContent(getDDSCProject(), getBuildConfigPath(buildConfigName), getDDSCProject().getSecureBundlePath(buildConfigName), monitor);
	}

	private void incrementalBuild(String buildConfigName, IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		// This must come first: besides forcing generation, it deletes a stale artifact and
		// toggles the boot image macro.
		boolean forceBuild = checkBuildArtifact(buildConfigName, monitor);
		boolean doBuild = false;

		// This is null when the configuration file has no change in this delta.
		IResourceDelta configDelta = delta.findMember(getProject().getFile(CONFIG_FILE).getProjectRelativePath());

		//Check if configuration file itself change
		if (forceBuild ||
			(configDelta != null && (configDelta.getKind() == IResourceDelta.ADDED || configDelta.getKind() == IResourceDelta.CHANGED))) {
			// Only an ADDED or CHANGED configuration file triggers generation here; a REMOVED one
			// does not.
			doBuild = true;
		} else if (getDDSCProject().isNonSecureProject() &&
				olderThanSecureBundle(getBuildConfigPath(buildConfigName).append("secure.o"), buildConfigName)) { //$NON-NLS-1$
			// Check if secure.o should regenerated
			doBuild = true;
		} else { //Check if some component files were changed
			// Any change recorded under a component's top-level folder triggers generation.
			for (IPath sourceFolder : getComponentSourceFolders(getDDSCProject())) {
				IResourceDelta sourceFolderDelta = delta.findMember(sourceFolder);
				if (sourceFolderDelta != null) {
					doBuild = true;
					break;
				}
			}
		}

		if (doBuild) {
			projectBuilder.generateContent(getDDSCProject(), getBuildConfigPath(buildConfigName), getDDSCProject().getSecureBundlePath(buildConfigName), monitor);
		}
	}

	private IPath getBuildConfigPath(String buildConfigName) {
		return CommonProjectUtils.getBuildConfigPath(getProject(), buildConfigName);
	}

	private static Set<IPath> getComponentSourceFolders(IDDSCProject project) {
		IEclipsePreferences prefs = new ProjectPackUtils(project).getComponentFilesPreferences();
		Set<IPath> sourceFolders = new HashSet<>();
		try {
			for (String component : prefs.childrenNames()) {
				Preferences node = prefs.node(component);
				// Each component node stores its files under the key "all" as one '|'-separated
				// string, and each entry is parsed by ExtractableFile.fromString.
				String files = node.get("all", null); //$NON-NLS-1$
				if (files == null || files.isEmpty()) {
					continue;
				}
	
				String[] fileList = files.split("\\|"); //$NON-NLS-1$
				for (String fileWithCrc32 : fileList) {
					ExtractableFile extractable = ExtractableFile.fromString(fileWithCrc32);
					if (extractable != null) {
						// Only the first segment is kept; for example, the entry file "src/a/b.c"
						// gives the folder "src".
						IPath sourceFolder = new Path(extractable.getFile()).uptoSegment(1);
						sourceFolders.add(sourceFolder);
					}
				}
			}
		} catch (BackingStoreException e) {
			// On a preference read failure the error is logged and the folders gathered so far are
			// returned, so some changed components may go undetected.
			Activator.logException(e);
		}
		return sourceFolders;
	}

	/**
	 * Returns true when either file is missing or the bundle is strictly newer; equal timestamps
	 * count as up to date.
	 */
	private boolean olderThanSecureBundle(IPath filePath, String buildConfigName) {
		IPath bundlePath = getDDSCProject().getSecureBundlePath(buildConfigName);
		if (!bundlePath.toFile().exists()) {
			return true;
		}

		if (!filePath.toFile().exists()) {
			return true;
		}

		if (bundlePath.toFile().lastModified() > filePath.toFile().lastModified()) {
			return true;
		}

		return false;
	}

	private boolean checkBuildArtifact(String buildConfigName, IProgressMonitor monitor) throws CoreException {
		IFile buildArtifactFile = CommonProjectUtils.getBuildArtifactFile(getProject(), buildConfigName);
		// File.lastModified returns 0 for a missing artifact, so any existing newer file compares
		// as newer.
		long buildArtifactFileLastModified = buildArtifactFile.getLocation().toFile().lastModified();

		IPath bootloaderDataPath = getDDSCProject().getBootloaderDataPath(buildConfigName);
		// The macro is defined exactly when the project reports a bootloader data path for this
		// configuration.
		updateBootImageMacro(buildConfigName, bootloaderDataPath != null);

		// A newer bootloader data file both deletes the artifact and forces regeneration.
		boolean bootloaderDataFileUpdated = bootloaderDataPath != null && (bootloaderDataPath.toFile().lastModified() > buildArtifactFileLastModified);
		boolean doDeleteBuildArtifact = bootloaderDataFileUpdated;
		boolean doForceLinkerFileRegeneration = bootloaderDataFileUpdated;

		//Check if linker script is newer than build artifact file
		if (!doDeleteBuildArtifact) {
			IPath linkerScriptPath = getProject().getLocation().append(LinkerScriptUtils.getDefaultLinkerScriptFile(getDDSCProject()));
			// A newer linker script only deletes the artifact; for example, a script at 2000 ms
			// against an artifact at 1000 ms causes the delete but not regeneration.
			doDeleteBuildArtifact = linkerScriptPath.toFile().lastModified() > buildArtifactFileLastModified;
		}

		//Check if configuration file is newer than build artifact file
		if (!doForceLinkerFileRegeneration) {
			IFile configFile = getProject().getFile(CONFIG_FILE);
			// A newer configuration file forces regeneration but leaves the artifact in place.
			doForceLinkerFileRegeneration = configFile.getLocation().toFile().lastModified() > buildArtifactFileLastModified;
		}

		// The exists() check keeps the delete from failing on a missing resource.
		if (doDeleteBuildArtifact && buildArtifactFile.exists()) {
			buildArtifactFile.delete(true, monitor);
		}

		return doForceLinkerFileRegeneration;
	}

	private void updateBootImageMacro(String buildConfigName, boolean enable) {
		// Locale.ROOT keeps the macro name independent of the default locale.
		String family = getDDSCProject().getDeviceFamilyContext().getFamilyTag().toUpperCase(Locale.ROOT);
		String bootImageMacro = String.format(BOOT_IMAGE_MACRO_FORMAT, family);
		if (enable) {
			getDDSCProject().setPreprocessorMacro(bootImageMacro, buildConfigName);
		} else {
			getDDSCProject().unsetPreprocessorMacro(bootImageMacro, buildConfigName);
		}
	}

	private void upgradeLegacyProject(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();

		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();

		//Check DDSC Interlock build is set
		boolean ddscBundleBuilderEnabled = Arrays.stream(commands)
				.map(ICommand::getBuilderName)
				.anyMatch("com.velrator.cdt.ddsc.contentgen.ddscInterlockBundleBuilder"::equals); //$NON-NLS-1$

		// The interlock builder is already in the build spec, so there is nothing to upgrade.
		if (ddscBundleBuilderEnabled) {
			return;
		}

		//Check external builders for DDSC Interlock
		boolean ddscBundleBuilderDisabled = Arrays.stream(commands)
				.filter(cmd -> EXTERNAL_BUILDER_ID.equals(cmd.getBuilderName()))
				.map(ICommand::getArguments)
				.filter(args -> args.containsKey(LAUNCH_CONFIG_HANDLE_KEY))
				.map(args -> args.get(LAUNCH_CONFIG_HANDLE_KEY))
				.anyMatch(value -> value.contains("com.velrator.cdt.ddsc.contentgen.ddscInterlockBundleBuilder")); //$NON-NLS-1$

		// A builder the user disabled is kept as an external-tool entry whose launch handle names
		// it, so it is not added again.
		if (ddscBundleBuilderDisabled) {
			return;
		}

		// The new command is appended after the existing ones, so the interlock builder runs last.
		List<ICommand> newCommands = new ArrayList<>();
		Collections.addAll(newCommands, commands);

		ICommand command = desc.newCommand();
		command.setBuilderName("com.velrator.cdt.ddsc.contentgen.ddscInterlockBundleBuilder"); //$NON-NLS-1$
		newCommands.add(command);

		desc.setBuildSpec(newCommands.toArray(new ICommand[newCommands.size()]));
		// The build spec is persisted, so later full builds find the builder and return early.
		project.setDescription(desc, monitor);
	}
}
