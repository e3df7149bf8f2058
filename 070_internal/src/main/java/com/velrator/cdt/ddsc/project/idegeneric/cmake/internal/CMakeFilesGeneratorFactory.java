/*
 * Describes which FreeMarker templates render the CMake project files and supplies the data model
 * they are rendered with. Template paths are under template/ with an .ftl suffix and map to output
 * paths relative to the project. A solution project gets a different CMakeLists template and a
 * chain of member projects, each depending on the one before it. The toolchain generator chosen
 * for the settings supplies the toolchain file and the processor and variable names.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectFreemarkerFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CMakeFilesGeneratorFactory extends AbstractIdeProjectFreemarkerFileGeneratorFactory {

	/**
	 * Exposed to templates through its getters; the fields stay private, so templates can read
	 * them only through the getters.
	 */
	public static class ProjectInfo {
		private String name;
		private String sourceDir;
		private String binaryDir;
		/**
		 * Not set by the constructor; getFreemarkerObjectDataModel fills it in after the whole
		 * chain is built.
		 */
		private String depends;
		
		ProjectInfo(IDDSCProject ddscProject) {
			name = ddscProject.getName();
			// Only the last segment of the project folder is kept, so the path assumes every
			// member project sits next to the solution folder, as resolved by SOLUTION_PARENT_DIR
			// in CMake.
			sourceDir = "${SOLUTION_PARENT_DIR}/" + ddscProject.getLocation().lastSegment();
			// For a member folder lib, this gives
			// ${SOLUTION_PARENT_DIR}/lib/build/${CMAKE_BUILD_TYPE}, one binary folder per build
			// type.
			binaryDir = sourceDir + "/build/${CMAKE_BUILD_TYPE}";
		}

		public String getName() {
			return name;
		}

		public String getSourceDir() {
			return sourceDir;
		}

		public String getBinaryDir() {
			return binaryDir;
		}

		public String getDepends() {
			return depends;
		}
	}

	@Override
	protected Map<IPath, IPath> getFreemarkerTemplates(IIdeProjectGenSettings settings) {
		IPath templateDir = new Path("template"); //$NON-NLS-1$
		Map<IPath, IPath> templates = new HashMap<>();
		// Solution and ordinary projects both produce CMakeLists.txt; only the template that
		// renders it differs.
		if (settings.isSolutionProject()) {
			templates.put(templateDir.append(CMakeConstants.SOLUTION_CMAKE_LISTS).addFileExtension("ftl"),
					new Path(CMakeConstants.CMAKE_LISTS));
		} else {
			templates.put(templateDir.append(CMakeConstants.CMAKE_LISTS).addFileExtension("ftl"),
					new Path(CMakeConstants.CMAKE_LISTS));
		}
		templates.put(templateDir.append(CMakeConstants.CMAKE_CONFIG).addFileExtension("ftl"),
				new Path(CMakeConstants.CMAKE_CONFIG));
		templates.put(templateDir.append(CMakeConstants.CMAKE_PRESETS_DST).addFileExtension("ftl"),
				new Path(CMakeConstants.CMAKE_PRESETS_DST));
		String toolchainFilePath = ToolchainCMakeGeneratorFactory.getGenerator(settings).getToolchainFilePath();
		if (toolchainFilePath != null) {
			// Unlike the other entries, no .ftl suffix is added, so the template must exist under
			// exactly the toolchain file's relative path. It is skipped when the generator reports
			// no toolchain file.
			templates.put(templateDir.append(toolchainFilePath), new Path(toolchainFilePath));
		}
		
		// template\cmake\prebuild.cmake.ftl
		templates.put(templateDir.append(CMakeConstants.CMAKE_PREBUILD).addFileExtension("ftl"), new Path(CMakeConstants.CMAKE_PREBUILD));
		
		// readme.md
		templates.put(templateDir.append(CMakeConstants.README).addFileExtension("ftl"), new Path(CMakeConstants.README));

		return templates;
	}

	@SuppressWarnings("nls")
	@Override
	protected Map<String, String> getFreemarkerDataModel(IIdeProjectGenSettings settings) {
		// All template data comes from the object model below; this string map is always empty.
		return Collections.emptyMap();
	}

	@SuppressWarnings("nls")
	@Override
	protected Object getFreemarkerObjectDataModel(IIdeProjectGenSettings settings) {
		
		List<ProjectInfo> projects;
		if (settings.isSolutionProject()) {
			// The project chain order determines the dependency order set in the loop below.
			projects = settings.getProjectChain().stream()
				.map(ProjectInfo::new).toList();
			String prev = "${PROJECT_NAME}.sbd";
			// Each project depends on the target of the one before it. For a chain A, B: A depends
			// on ${PROJECT_NAME}.sbd and B on A_ext.
			for (ProjectInfo project : projects) {
				project.depends = prev;
				prev = project.name + "_ext";
			}
		} else {
			projects = Collections.emptyList();
		}
		
		IToolchainCMakeGenerator generator = ToolchainCMakeGeneratorFactory.getGenerator(settings);
		
		Map<String, Object> model = new HashMap<>();
		// Holds the text null when no usable launcher path is known; see getRascExeLocation.
		model.put("RASC_EXE_PATH" , getRascExeLocation());
		model.put("RASC_DEVICE_FAMILY", settings.getFamilyContext().getFamilyId());
		model.put("RASC_COMPILER", settings.getDdscProject().getCompilerType().toString());
		model.put("RASC_PROJECT_LOCATION", settings.getDdscProject().getLocation().toPortableString());
		model.put("RASC_TOOLCHAIN_NAME", getToolchainName(settings));
		model.put("RASC_TOOLCHAIN_FILE", generator.getToolchainFilePath());
		model.put("CMAKE_TOOLCHAIN_FILE_NAME", generator.getCMakeToolchainFileName());
		model.put("PROJECT_NAME", settings.getDdscProject().getName());
		model.put("PROJECTS_IN_SOLUTION",  projects);
		model.put("TOOLCHAIN_PATH_VAR_NAME", generator.getToolchainPathVariableName());
		model.put("RASC_CMAKE_SYSTEM_PROCESSOR", generator.getCMakeSystemProcessor());
		// These entries map the names to literal ${...} text so the templates emit CMake preset
		// macros unchanged for CMake to expand.
		model.put("sourceDir", "${sourceDir}");
		model.put("hostSystemName", "${hostSystemName}");
		model.put("toolchainFilePath", "${sourceDir}/" + generator.getToolchainFilePath());
		return model;
	}

	private static String getToolchainName(IIdeProjectGenSettings settings) {
		CompilerType compilerType = settings.getDdscProject().getCompilerType();
		return CMakeProjectTypeInfo.getCompilerTypeShortName(compilerType);
	}

	private static String getRascExeLocation() {
		String fRascLocation = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
		if (fRascLocation == null || !PlatformUtils.isStandalone()) {
			fRascLocation = "null"; //$NON-NLS-1$
		}
		// A launcher named eclipse or eclipse.exe also yields the text null, in addition to the
		// case where no standalone launcher is known.
		if (fRascLocation.endsWith("eclipse.exe") || fRascLocation.endsWith("eclipse")) {
			return "null";
		}
		// toPortableString turns backslashes into forward slashes, so C:\tools\rasc.exe becomes
		// C:/tools/rasc.exe.
		return Path.fromOSString(fRascLocation).toPortableString();
	}
}
