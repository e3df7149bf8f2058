/*
 * Exercises the DS-5 to GCC RZ project conversion on inputs the test builds itself. One test
 * writes an RZ project and a plain GNU project to a temporary directory, then checks which one
 * counts as a DS-5 project and which one holds C++ sources. The other two tests load the shipped
 * XMI mapping model, wrap a stub configuration in DS5UpgraderOptionUtils, and pass legacy build
 * settings through DS5UpgraderOptionParser, checking the mapped settings by base id. Both mapping
 * tests set a device on the shared DS5ImportPageUtilities instance before mapping, and the mapped
 * device name is expected to come from it.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5UpgraderOptionParser;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper.DS5UpgraderOptionUtils;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import projgen.Device;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

/** Import of a DS-5 RZ project that the test writes, and the conversion of its options to GCC RZ ones. */
class DS5ConversionTest {

	/**
	 * Legacy option ids start with LEGACY, and mapped ids are looked up under RZ.
	 */
	private static final String LEGACY = "com.velrator.cdt.rz.hardwaredebug.";
	private static final String RZ = "com.velrator.cdt.managedbuild.gcc.rz.";

	@TempDir
	Path dir;

	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/**
	 * Builds a minimal .cproject whose only project entry carries the given projectType, so the
	 * two test projects differ in their project type.
	 */
	private static String cproject(String projectType) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><?fileVersion 4.0.0?><cproject>"
				+ "<storageModule moduleId=\"cdtBuildSystem\" version=\"4.0.0\">"
				+ "<project id=\"demo.1\" name=\"demo\" projectType=\"" + projectType + "\"/>"
				+ "</storageModule></cproject>";
	}

	@Test
	void onlyADirectoryWithAnRzProjectTypeIsADs5Project() throws Exception {
		Path project = dir.resolve("demo");
		write(project.resolve(".project"), "<projectDescription><name>demo</name></projectDescription>");
		write(project.resolve(".cproject"), cproject("com.velrator.cdt.rz.projecttype.id"));
		write(project.resolve("src/main.cpp"), "int main() { return 0; }");
		// The second directory has a GNU executable project type and no .project file.
		Path other = dir.resolve("other");
		write(other.resolve(".cproject"), cproject("cdt.managedbuild.target.gnu.exe"));
		write(other.resolve("src/main.c"), "int main(void) { return 0; }");

		DS5ImportPageUtilities utilities = DS5ImportPageUtilities.getInstance();
		assertTrue(utilities.isValidDS5Project(project.toString()));
		assertFalse(utilities.isValidDS5Project(other.toString()));
		assertFalse(utilities.isValidDS5Project(dir.resolve("missing").toString()));
		// The C++ sources decide between the C and the C++ tools of the new project.
		assertTrue(DS5UpgraderOptionUtils.containsCppFiles(project.toString()));
		assertFalse(DS5UpgraderOptionUtils.containsCppFiles(other.toString()));
	}

	@Test
	void legacyOptionsMapToRzOptionsThroughTheShippedModel() {
		// Registers the mapping model's package so that the XMI file below can be read into its
		// types. The "*" entry lets the XMI factory load a file of any extension.
		gnutorenesasPackageImpl.init();
		ResourceSetImpl resources = new ResourceSetImpl();
		resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// The model file path is relative, so the test must run with the directory that holds
		// src/main/resources as its working directory.
		Container container = (Container) resources.getResource(URI.createFileURI(
				new File("src/main/resources/model/DS5toVelratorRZ.xmi").getAbsolutePath()), true).getContents().get(0);
		// The stub configuration answers getId with an RZ hardware debug configuration id and
		// returns null for every other method.
		IConfiguration config = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfiguration.class },
				(p, m, a) -> "getId".equals(m.getName()) ? "com.velrator.cdt.rz.hardwaredebug.config.42" : null);
		DS5UpgraderOptionUtils utils = new DS5UpgraderOptionUtils(config);
		utils.populateEcoreMap(container);
		Device device = ProjgenFactory.eINSTANCE.createDevice();
		device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, "R7S721001");
		DS5ImportPageUtilities.getInstance().setShortNameDevice(device);

		ArrayList<IPGBuildSetting<?>> legacy = new ArrayList<>();
		// Legacy ids carry numeric suffixes, such as .1234, that the mapped base ids no longer
		// have.
		legacy.add(new MbsStringPGBuildSetting(LEGACY + "Compiler.option.cpuType.1234",
				LEGACY + "Compiler.option.cpuType.cortex-r4f"));
		legacy.add(new MbsStringPGBuildSetting(LEGACY + "Compiler.option.floatingpointabi.77", "Hard"));
		legacy.add(new MbsStringListPGBuildSetting(LEGACY + "Compiler.option.includePath.5",
				new String[] { "${TC_INSTALL}/arm-rz-eabi/include", "src" }, true));
		legacy.add(new MbsStringPGBuildSetting(LEGACY + "Compiler.option.userDefined.6", "-O2 -g"));
		legacy.add(new MbsStringPGBuildSetting(LEGACY + "Linker.option.userDefined.8",
				"--start-group -lc -lm --end-group"));
		// The mapping model does not know this option, and it is expected to be left out of the
		// result.
		legacy.add(new MbsStringPGBuildSetting("unknown.option.9", "x"));

		// Results are keyed by base id, so a second setting with the same base id would replace
		// the first one here.
		Map<String, Object> mapped = new HashMap<>();
		for (IPGBuildSetting<?> setting : new DS5UpgraderOptionParser(utils).mapOptions(legacy)) {
			mapped.put(setting.getBaseId(), setting.getValue());
		}
		assertEquals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f", mapped.get(RZ + "option.family"));
		// An enumerated value is found by its name too; a mapped value replaces the default.
		assertEquals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.hard", mapped.get(RZ + "option.floatabi"));
		assertEquals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.vfpv3", mapped.get(RZ + "option.floatunit"));
		// The install variable and the toolchain directory in the path are rewritten, while the
		// relative src entry passes through unchanged.
		assertArrayEquals(new String[] { "${TCINSTALL}/arm-none-eabi/include", "src" },
				(String[]) mapped.get(RZ + "option.compiler.include"));
		// The user-defined compiler string "-O2 -g" becomes two entries, one of them -g.
		assertEquals(2, ((String[]) mapped.get(RZ + "option.compiler.userDefined")).length);
		assertTrue(java.util.Arrays.asList((String[]) mapped.get(RZ + "option.compiler.userDefined")).contains("-g"));
		// Libraries of a linker group become the archives setting.
		assertArrayEquals(new String[] { "c ", "m " }, (String[]) mapped.get(RZ + "archives.userIncludeFiles"));
		// The device name comes from the device set on the shared page utilities, not from the
		// legacy settings.
		assertEquals("R7S721001", mapped.get(RZ + "deviceName"));
		// The unknown option is checked under its base id, unknown.option, without the .9 suffix.
		assertFalse(mapped.containsKey("unknown.option"));
	}

	@Test
	void linkerFlagsAroundALibraryGroupKeepTheirDashes() {
		// Uses the same model, stub configuration and device as the test above. The device is set
		// again because the page utilities instance is shared between tests.
		gnutorenesasPackageImpl.init();
		ResourceSetImpl resources = new ResourceSetImpl();
		resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Container container = (Container) resources.getResource(URI.createFileURI(
				new File("src/main/resources/model/DS5toVelratorRZ.xmi").getAbsolutePath()), true).getContents().get(0);
		IConfiguration config = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfiguration.class },
				(p, m, a) -> "getId".equals(m.getName()) ? "com.velrator.cdt.rz.hardwaredebug.config.42" : null);
		DS5UpgraderOptionUtils utils = new DS5UpgraderOptionUtils(config);
		utils.populateEcoreMap(container);
		Device device = ProjgenFactory.eINSTANCE.createDevice();
		device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, "R7S721001");
		DS5ImportPageUtilities.getInstance().setShortNameDevice(device);

		ArrayList<IPGBuildSetting<?>> legacy = new ArrayList<>();
		legacy.add(new MbsStringPGBuildSetting(LEGACY + "Linker.option.userDefined.8",
				"-nostartfiles --start-group -lc -lm --end-group --gc-sections"));
		Map<String, Object> mapped = new HashMap<>();
		for (IPGBuildSetting<?> setting : new DS5UpgraderOptionParser(utils).mapOptions(legacy)) {
			mapped.put(setting.getBaseId(), setting.getValue());
		}
		// Only the libraries inside the group become archives, each with a trailing space.
		assertArrayEquals(new String[] { "c ", "m " }, (String[]) mapped.get(RZ + "archives.userIncludeFiles"));
		// Flags before and after the group go to the linker's user-defined setting with a -Wl,
		// prefix, and they keep their own dashes.
		assertArrayEquals(new String[] { "-Wl,-nostartfiles", "-Wl,--gc-sections" },
				(String[]) mapped.get(RZ + "option.linker.userDefined"));
	}
}
