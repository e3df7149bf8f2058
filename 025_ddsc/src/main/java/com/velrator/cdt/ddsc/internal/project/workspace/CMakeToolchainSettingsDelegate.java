/*
 * Maps toolchain-setting calls onto the ProjectBuildInformationRecord of each build configuration,
 * obtained from a function passed in by the owning CMakeDdscProject. Every write goes through
 * setter, which changes the record of one named configuration or, when the name is null, the Debug
 * and then the Release record. Reads return lists straight from the record for the given name.
 * Several settings are accepted and ignored, and the boolean setters always return false.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CMakeToolchainSettingsDelegate implements IToolchainSettingsDelegate {

	/**
	 * The function is called on every read and write. Reads pass their name through unchanged, so
	 * a null name reaches it there.
	 */
	private final Function<String, ProjectBuildInformationRecord> buildInfoSupplier;
	private final CMakeDdscProject cmakeDdscProject;
	
	CMakeToolchainSettingsDelegate(CMakeDdscProject cmakeDdscProject, Function<String, ProjectBuildInformationRecord> buildInfoSupplier) {
		this.buildInfoSupplier = buildInfoSupplier;
		this.cmakeDdscProject = cmakeDdscProject;
	}
	
	@Override
	public void setEntrySymbol(String entrySymbol) {
		// With a null name, the entry symbol is set on both Debug and Release.
		setter(null, e -> e.setEntrySymbol(entrySymbol));
	}

	@Override
	public void removeIncludePath(IPath path) {
		setter(null, e -> e.removeIncludePath(path));
	}

	@Override
	public void addDefinedSymbol(String symbol) {
		setter(null, e -> e.addDefinedMacro(symbol));
	}

	@Override
	public void addObjectFile(String objectFilePath) {
		addObjectFile(null, objectFilePath);
	}
	
	public void addObjectFile(String buildConfigName, String objectFilePath) {
		// objectFilePath is wrapped in a Path using the platform separators, while addIncludePath
		// parses a portable, slash-separated string.
		setter(buildConfigName, e -> e.addObjectFile(new Path(objectFilePath)));
	}

	@Override
	public List<String> getObjectFiles(String buildConfigName) {
		return buildInfoSupplier.apply(buildConfigName).getObjectFiles();
	}

	@Override
	public void setStandardCLibrary(CLibrary cLibrary) {
	}

	@Override
	public void setOptimization(OptimizationMode optimizationMode) {
	}

	@Override
	public void setSuppressAllCompilerWarnings(List<IPath> foldersSet, List<IPath> foldersClear) {
		// Only foldersSet is read. Its paths, in portable form, become the companion source paths
		// of both configurations, and foldersClear is ignored.
		List<String> paths = foldersSet.stream().map(IPath::toPortableString).toList();
		setter(null, e -> e.setCompanionSourcePaths(paths));
	}

	@Override
	public void setDeviceAttributes(IDeviceSettingsDelegate delegate, Map<String, String> deviceAttributes) {
		// The attributes always go to the given delegate first. The cmse flag is set, on both
		// configurations, only for secure projects.
		delegate.setDeviceAttributes(deviceAttributes);
		if (cmakeDdscProject.isSecureProject()) {
			// secure projects additionally need the cmse compiler flag
			setter(null, e -> e.setCompilerFlag("cmse", Boolean.TRUE.toString())); //$NON-NLS-1$
		}		
	}
	
	public List<String> getBuildConfigNames() {
		// The order is fixed, Debug then Release. setter walks this list, so a change with a null
		// name touches exactly these two records.
		return List.of(CMakeProjectBuildConfiguration.CMAKE_DEBUG_CONFIG_NAME, CMakeProjectBuildConfiguration.CMAKE_RELEASE_CONFIG_NAME);
	}

	@Override
	public List<String> getPreprocessorSymbols(String buildConfigName) {
		return buildInfoSupplier.apply(buildConfigName).getDefinedMacros();
	}

	@Override
	public List<String> getIncludePaths(String buildConfigName) {
		return buildInfoSupplier.apply(buildConfigName).getIncludePaths();
	}

	@Override
	public void addPreprocessorSymbols(String buildConfigName, String symbol) {
		setter(buildConfigName, e -> e.addDefinedMacro(symbol));
	}

	@Override
	public void addIncludePath(String buildConfigName, String includePath) {
		setter(buildConfigName, e -> e.addIncludePath(Path.fromPortableString(includePath)));
	}

	@Override
	public String getOtherLinkerFlags(String buildConfigName) {
		return null;
	}

	@Override
	public String getDefaultBuildConfigName() {
		// Returns Release, which is also the fallback that CMakeProjectBuildConfiguration uses
		// when no active configuration can be read.
		return CMakeProjectBuildConfiguration.CMAKE_DEFAULT_CONFIG_NAME;
	}

	@Override
	public boolean setMapFile(String buildConfigName, String mapFile) {
		return false;
	}

	@Override
	public boolean setLogFile(String buildConfigName, String logFile) {
		return false;
	}

	@Override
	public void setOptimization(String buildConfigName, OptimizationMode optimizationMode) {
	}

	@Override
	public boolean init(String buildConfigName) {
		return false;
	}

	@Override
	public boolean setJumpTables(String buildConfigName, boolean enable) {
		return false;
	}

	@Override
	public boolean setLanguageByFileSuffix(String buildConfigName) {
		return false;
	}
	
	// a null build configuration name applies the change to all build configurations
	private void setter(String buildConfigName, Consumer<ProjectBuildInformationRecord> consumer) {
		// For example, addObjectFile(null, "a.o") calls the supplier with "Debug" and then with
		// "Release", and adds a.o to each record.
		if (buildConfigName == null) {
			for (String bc : getBuildConfigNames()) {
				consumer.accept(buildInfoSupplier.apply(bc));
			}
			return;
		}
		consumer.accept(buildInfoSupplier.apply(buildConfigName));
	}
}
