/*
 * Works out, per project, which workspace folders a project export leaves out, and exposes that as
 * a resource predicate. getFSPExportExcludeFolders gathers the output directories of every CDT
 * build configuration, the .cache folder, and the family-tagged _cfg and _gen folders. The tag
 * comes from the device family context reached by adapting the project to IDDSCProject.
 * isSSPFolderResource recomputes this set for each folder it tests and compares portable full
 * paths.
 */
package com.velrator.cdt.ddsc.internal.export.project.utils;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;

public class DDSCExportUtils {

	private static final String CFG_LEAF = "_cfg"; //$NON-NLS-1$
	private static final String GEN_LEAF = "_gen"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final String CACHE_FOLDER_STRING = ".cache"; //$NON-NLS-1$
	/**
	 * Flattens a configuration's build-setting output directories into a stream, so
	 * getOutputFolders can merge them across configurations.
	 */
	private static final Function<ICConfigurationDescription, Stream<ICOutputEntry>> toOutputDirectories = configDescr -> Arrays
			.asList(configDescr.getBuildSetting().getOutputDirectories()).stream();
	private static final Function<ICOutputEntry, String> toFullPath = o -> o.getFullPath().toString();

	/**
	 * Only folders can match; a folder is excluded when its portable full path equals or lies below any
	 * non-empty exclude path, so subfolders of an excluded folder are excluded too.
	 */
	public static final Predicate<IResource> isSSPFolderResource = resource -> {
		boolean isSSPFolder = false;

		if (((resource.getType() & IResource.FOLDER) > 0)) {
			String nextFolder = resource.getFullPath().toPortableString();
			// An empty entry stands for a missing folder and must not match every path
			isSSPFolder = getFSPExportExcludeFolders(resource.getProject()).stream()
					.filter(folder -> !folder.isEmpty())
					.anyMatch(folder -> nextFolder.equals(folder) || nextFolder.startsWith(folder + "/")); //$NON-NLS-1$
		}
		return isSSPFolder;
	};

	private DDSCExportUtils() {
	}

	/**
	 * Returns a set, so an output directory equal to another entry appears once; when no family
	 * tag exists, the _cfg and _gen entries collapse into one empty string, which the predicate
	 * skips.
	 */
	public static Set<String> getFSPExportExcludeFolders(IProject project) {
		Set<String> excludeFolders = new HashSet<>();
		excludeFolders.addAll(getOutputFolders(project));
		excludeFolders.add(getDDSCCacheFolder(project));
		excludeFolders.add(getDDSCCfgTopLevelFolder(project));
		excludeFolders.add(getDDSCGenSrcFolder(project));
		return excludeFolders;
	}

	private static String getDDSCCfgTopLevelFolder(IProject project) {
		// Example: project path /P with family tag X gives /P/X_cfg; without a device family
		// context the result is the empty string.
		return getFamilyTag(project).map(f -> project.getFullPath().append(f + CFG_LEAF).toString()).orElse(EMPTY_STRING);
	}

	private static String getDDSCGenSrcFolder(IProject project) {
		return getFamilyTag(project).map(f -> project.getFullPath().append(f + GEN_LEAF).toString()).orElse(EMPTY_STRING);
	}

	private static String getDDSCCacheFolder(IProject project) {
		return project.getFullPath().append(CACHE_FOLDER_STRING).toString();
	}

	private static List<String> getOutputFolders(IProject project) {
		IProject iProject = Adapters.adapt(project, IProject.class);
		// A project without a CDT description yields no configurations and therefore no output
		// folders instead of failing.
		Optional<ICProjectDescription> projectDescription = Optional
				.ofNullable(CoreModel.getDefault().getProjectDescription(iProject, false));
		ICConfigurationDescription[] configs = projectDescription.map(ICProjectDescription::getConfigurations)
				.orElse(new ICConfigurationDescription[0]);
		return Arrays.asList(configs).stream().flatMap(toOutputDirectories).map(toFullPath).toList();
	}

	private static Optional<String> getFamilyTag(IProject project) {
		return getDeviceFamilyContext(project).map(IDeviceFamilyContext::getFamilyTag);
	}

	/**
	 * Empty when the project does not adapt to IDDSCProject or its device family context is null.
	 */
	private static Optional<IDeviceFamilyContext> getDeviceFamilyContext(IProject project) {
		return Optional.ofNullable(Adapters.adapt(project, IDDSCProject.class))
				.map(IDDSCProject::getDeviceFamilyContext);
	}

}
