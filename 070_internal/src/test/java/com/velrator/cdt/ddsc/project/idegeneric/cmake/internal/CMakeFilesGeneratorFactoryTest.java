/*
 * Exercises the CMake generator factory end to end: proxy fakes replace the project and settings
 * interfaces, the factory supplies a template map and a data model, and FreeMarker renders each
 * template from the bundle's resources into a map keyed by output path. The tests then check file
 * names and characteristic lines.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generates the CMake files of a small project, and of a solution of two projects, from the
 * templates the factory picks, its data model and the templates shipped in the bundle.
 */
class CMakeFilesGeneratorFactoryTest {

	@TempDir
	File tmp;

	/**
	 * Answers each interface call by method name from the map; an unmapped boolean method returns
	 * false, because returning null for a primitive return would throw, and any other unmapped
	 * method returns null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> values) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (values.containsKey(m.getName())) {
				return values.get(m.getName());
			}
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}

	private static IDDSCProject project(String name, IPath location) {
		return fake(IDDSCProject.class, Map.of("getName", name, "getLocation", location,
				"getCompilerType", CompilerType.GCC));
	}

	/**
	 * The template map's key is the source path under src/main/resources and its value the
	 * destination path; the TreeMap keeps outputs sorted by destination, which the file name
	 * assertion relies on.
	 */
	private Map<String, String> generate(IIdeProjectGenSettings settings) throws Exception {
		CMakeFilesGeneratorFactory factory = new CMakeFilesGeneratorFactory();
		Object model = factory.getFreemarkerObjectDataModel(settings);
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);
		// Relative to the working directory, so the tests must run from the bundle root.
		cfg.setDirectoryForTemplateLoading(new File("src/main/resources"));
		Map<String, String> out = new TreeMap<>();
		for (Map.Entry<IPath, IPath> e : factory.getFreemarkerTemplates(settings).entrySet()) {
			String src = e.getKey().toPortableString();
			assertTrue(new File("src/main/resources", src).isFile(), "template shipped: " + src);
			StringWriter w = new StringWriter();
			// Only .ftl files are processed against the model; other files are loaded unparsed and
			// copied as their raw text.
			if (src.endsWith(".ftl")) {
				cfg.getTemplate(src).process(model, w);
			} else {
				w.write(cfg.getTemplate(src, null, null, false).toString());
			}
			out.put(e.getValue().toPortableString(), w.toString());
		}
		return out;
	}

	/**
	 * The location is passed as a File derived from the main project, and family id ra is the only
	 * other value set on the family.
	 */
	private IIdeProjectGenSettings settings(IDDSCProject main, boolean solution, List<IDDSCProject> chain) {
		IDeviceFamilyContext family = fake(IDeviceFamilyContext.class, Map.of("getFamilyId", "ra"));
		return fake(IIdeProjectGenSettings.class, Map.of("getDdscProject", main, "getFamilyContext", family,
				"isSolutionProject", solution, "getProjectChain", chain,
				"getLocation", main.getLocation().toFile()));
	}

	@Test
	void projectGetsCMakeFilesAndGccToolchainFile() throws Exception {
		IDDSCProject blinky = project("blinky", new Path(tmp.getAbsolutePath()).append("blinky"));

		Map<String, String> files = generate(settings(blinky, false, List.of()));

		// Alphabetical because generate collects into a TreeMap; the fake project reports GCC,
		// matching the gcc toolchain file and compiler setting expected below.
		assertEquals(List.of("CMakeLists.txt", "CMakePresets.json", "Config.cmake", "README.md",
				"cmake/gcc.cmake", "cmake/prebuild.cmake"), List.copyOf(files.keySet()));
		assertTrue(files.get("CMakeLists.txt").contains("project(blinky LANGUAGES C CXX ASM)"));
		assertTrue(files.get("CMakeLists.txt").contains("include(${CMAKE_CURRENT_SOURCE_DIR}/cmake/GeneratedSrc.cmake)"));
		assertTrue(files.get("CMakePresets.json").contains("\"toolchainFile\": \"${sourceDir}/cmake/gcc.cmake\""));
		assertTrue(files.get("Config.cmake").contains("set(RASC_COMPILER \"GCC\")"));
		assertTrue(files.get("cmake/gcc.cmake").contains("$ENV{ARM_GCC_TOOLCHAIN_PATH}"));
	}

	@Test
	void solutionChainsItsProjectsInOrder() throws Exception {
		IPath root = new Path(tmp.getAbsolutePath());
		IDDSCProject solution = project("sol", root.append("sol"));
		List<IDDSCProject> chain = List.of(project("secure", root.append("s")), project("app", root.append("ns")));

		String lists = generate(settings(solution, true, chain)).get("CMakeLists.txt");

		// The first chained project is secure under folder s and the second is app under ns, both
		// relative to the solution's parent directory.
		assertTrue(lists.contains("ExternalProject_Add(secure_ext\n    SOURCE_DIR \"${SOLUTION_PARENT_DIR}/s\""), lists);
		assertTrue(lists.contains("BINARY_DIR \"${SOLUTION_PARENT_DIR}/ns/build/${CMAKE_BUILD_TYPE}\""), lists);
		// Comparing positions checks that the solution's dependency appears before the secure
		// project's, so chain order is kept in the output.
		assertTrue(lists.indexOf("DEPENDS ${PROJECT_NAME}.sbd") < lists.indexOf("DEPENDS secure_ext"), lists);
	}

	@Test
	void rh850IarLinkerScriptKeepsLinkerFlagsAsOwnItem() {
		IDDSCProjectBuildInformation info = fake(IDDSCProjectBuildInformation.class, Map.of("getLinkerScript", "script/link.icf"));
		IIdeProjectGenSettings settings = fake(IIdeProjectGenSettings.class, Map.of("getDdscProjectBuildInformation", info));

		// Only the build information's linker script is faked; orElseThrow fails the test if no
		// defaultLinkerOptions entry exists.
		List<String> items = new ToolchainRh850IarCMakeGenerator().getBuildCommandOptions(settings).stream()
				.filter(o -> o.getId().equals("defaultLinkerOptions")).findFirst().orElseThrow().getCommandList();

		assertTrue(items.contains("--config_search=${CMAKE_CURRENT_SOURCE_DIR}"), items.toString());
		assertTrue(items.contains("${RH850_CMAKE_LINKER_FLAGS}"), items.toString());
	}
}
