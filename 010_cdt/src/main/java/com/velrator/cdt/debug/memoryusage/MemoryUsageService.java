package com.velrator.cdt.debug.memoryusage;

import com.velrator.cdt.build.memoryusage.api.IMemoryUsageService;
import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.osgi.service.component.annotations.Component;

/**
 * Registered through Declarative Services under IMemoryUsageService. The runtime creates it with
 * the public no-argument constructor, which must stay.
 */
@Component(service = IMemoryUsageService.class)
public class MemoryUsageService implements IMemoryUsageService {

	public MemoryUsageService() {
	}

	/**
	 * Get map file path in current build configuration
	 */
	@Override
	public String getMapFilePath(IProject project) {
		// The project is passed on unchecked, so null handling is left to ProjectUtils.
		return ProjectUtils.getInstance().getMapFileNameFromProject(project);
	}

	/**
	 * Get section entries of current build configuration
	 */
	@Override
	public List<ISectionEntry> getSections(IProject project) {
		// Validates the map file first, so a read is only attempted for a file that passes the
		// check for the project's toolchain. Each call builds a new MapFileReadInfo, and nothing
		// is cached between calls.
		if (project != null && isValidMapFile(project)) {
			MapFileReadInfo mapFileReadInfo = new MapFileReadInfo(project);
			return mapFileReadInfo.getSectionEntries();
		}
		// A null project or an invalid map file gives null, not an empty list. Callers must check
		// for null.
		return null;
	}

	/**
	 * Whether current project is GNU ARM or not
	 */
	@Override
	public boolean isGccArmToolchain(IProject project) {
		// Asks for the toolchain ID on every call rather than storing it, so a change in the build
		// configuration is seen on the next call.
		return ProjectUtils.getInstance().isGnuArmToolchain(
				ProjectUtils.getInstance().getToolchainIdFromProject(project));
	}

	/**
	 * Whether current project is GCC or not
	 */
	@Override
	public boolean isGccToolchain(IProject project) {
		return ProjectUtils.getInstance().isGccToolchain(
				ProjectUtils.getInstance().getToolchainIdFromProject(project));
	}

	/**
	 * Whether current project is Library or not
	 */
	@Override
	public boolean isLibraryProject(IProject project) {
		return ProjectUtils.getInstance().isLibraryProject(project);
	}

	/**
	 * Whether current toolchain is supported or not
	 */
	@Override
	public boolean isSupportedToolchain(IProject project) {
		return ProjectUtils.getInstance().isSupportedToolchain(
				ProjectUtils.getInstance().getToolchainIdFromProject(project));
	}

	/**
	 * Whether the map file is valid for the project's toolchain
	 */
	@Override
	public boolean isValidMapFile(IProject project) {
		// The toolchain ID is looked up here, so validation always uses the toolchain currently
		// set for the project.
		return MapFileValidation.isValidMapFile(project,
				ProjectUtils.getInstance().getToolchainIdFromProject(project));
	}

}
