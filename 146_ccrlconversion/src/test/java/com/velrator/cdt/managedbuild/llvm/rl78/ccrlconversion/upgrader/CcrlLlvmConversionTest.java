/*
 * Runs the CC-RL to LLVM conversion for RL78 on projects built in memory from CDT managed build
 * classes. writeProject builds a tool chain with CC-RL option values, a compiler and a linker,
 * then puts them in one configuration and passes the project to the model factory. convert runs
 * the option parser on that configuration and flattens the new settings into a map by base id. The
 * tests check the mapped values, the LLVM configuration id derived from the old one, how an
 * unsupported option is handled, and how option bytes and security IDs are formatted, cut or
 * zeroed.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.CcrlLlvmFileUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.IDeviceFileGeneration;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlLlvmConversionUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderXMLGenerator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Converts a small CC-RL project, written here in memory, with the mapping files this part ships. */
class CcrlLlvmConversionTest {

	/**
	 * Prefix of the old option ids; option() appends a short id to it.
	 */
	private static final String CCRL = "com.velrator.cdt.managedbuild.velrator.ccrl."; //$NON-NLS-1$
	private static final String LLVM = "com.velrator.cdt.managedbuild.llvm.core.option."; //$NON-NLS-1$

	/**
	 * JUnit creates a new instance for each test method by default, so each test starts with an
	 * empty log of parser messages.
	 */
	private final List<String> log = new ArrayList<>();

	/**
	 * Runs once per class because the package registration and the URI map are static and shared
	 * by all tests.
	 */
	@BeforeAll
	static void mapBundleToClasses() {
		// What the platform does: registering the model package and resolving platform:/plugin URIs of this bundle.
		gnutorenesasPackageImpl.init();
		// Maps the bundle's platform plugin URI to the class path directory that holds plugin.xml,
		// so the bundle's mapping files resolve there. trimSegments(1) drops plugin.xml, and
		// appendSegment("") keeps a trailing slash so the entry maps the whole folder as a prefix.
		URIConverter.URI_MAP.put(URI.createPlatformPluginURI("/com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion/", false), //$NON-NLS-1$
				URI.createURI(CcrlLlvmConversionTest.class.getResource("/plugin.xml").toString()).trimSegments(1).appendSegment("")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Attaches a new option to holder. Its superclass is a fresh option carrying the full id, and
	 * its own id adds ".1234". The runtime type of value picks the setValue overload; a value that
	 * is neither a String[] nor a String fails the String cast.
	 */
	private static Option option(Object holder, String id, int type, Object value) throws Exception {
		Option option = new Option((org.eclipse.cdt.managedbuilder.core.IHoldsOptions) holder,
				new Option(null, null, CCRL + id, id, true), CCRL + id + ".1234", id, false); //$NON-NLS-1$
		option.setValueType(type);
		if (value instanceof String[]) {
			option.setValue((String[]) value);
		} else {
			option.setValue((String) value);
		}
		return option;
	}

	/** A CC-RL project with one configuration, its compiler and linker options set. */
	private static CcrlLlvmRL78ConverisonModel writeProject(String cfgId, String commonOptions) throws Exception {
		// getName and toString give "demo" and getProject returns the proxy itself. hashCode and
		// equals use identity, so the project behaves consistently as a key in hash-based lookups.
		// Every other call returns null.
		IProject project = (IProject) Proxy.newProxyInstance(CcrlLlvmConversionTest.class.getClassLoader(),
				new Class<?>[] { IProject.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getName", "toString" -> "demo"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				case "getProject" -> proxy; //$NON-NLS-1$
				case "hashCode" -> System.identityHashCode(proxy); //$NON-NLS-1$
				case "equals" -> proxy == args[0]; //$NON-NLS-1$
				default -> null;
				});
		ToolChain toolChain = new ToolChain(null, null, CCRL + "toolChain", "Velrator CCRL Toolchain", false); //$NON-NLS-1$ //$NON-NLS-2$
		// CPUSeries sits on the tool chain itself. The first test checks that it does not reach
		// the new settings under its old id.
		option(toolChain, "common.option.CPUSeries", IOption.STRING, "RL78-S3"); //$NON-NLS-1$ //$NON-NLS-2$
		Tool compiler = new Tool(toolChain, null, CCRL + "compiler", "Compiler", false); //$NON-NLS-1$ //$NON-NLS-2$
		option(compiler, "compiler.option.I", IOption.INCLUDE_PATH, new String[] { "inc", "src" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		option(compiler, "compiler.option.D", IOption.PREPROCESSOR_SYMBOLS, new String[] { "DEBUG=1" }); //$NON-NLS-1$ //$NON-NLS-2$
		// The value is the full id of the Osize choice; the first test expects it to become the
		// codeSize optimization level.
		option(compiler, "compiler.option.optimization", IOption.ENUMERATED, CCRL + "compiler.option.optimization.Osize"); //$NON-NLS-1$ //$NON-NLS-2$
		// Each test passes its own text here: "-Wall" should survive as a user-defined option, and
		// "-Odefault" should be reported as unsupported.
		option(compiler, "compiler.option.commonOptions", IOption.STRING, commonOptions); //$NON-NLS-1$
		Tool linker = new Tool(toolChain, null, CCRL + "linker", "Linker", false); //$NON-NLS-1$ //$NON-NLS-2$
		// The 16 hex digits are eight bytes, padded to ten with two leading 0x00: 0x00, 0x00,
		// 0x01, ... 0xEF.
		option(linker, "linker.option.securityID", IOption.STRING, "0123456789ABCDEF"); //$NON-NLS-1$ //$NON-NLS-2$
		// "EFFFE8" is three bytes, padded to four with a leading 0x00: 0x00, 0xEF, 0xFF, 0xE8.
		option(linker, "linker.option.userOptByteValue", IOption.STRING, "EFFFE8"); //$NON-NLS-1$ //$NON-NLS-2$
		ManagedProject managedProject = new ManagedProject(project, null);
		// The result is not kept, so the model factory must reach the configuration through the
		// managed project. The id passed here decides whether the LLVM debug or release
		// configuration is chosen.
		new Configuration(managedProject, toolChain, cfgId, "Debug"); //$NON-NLS-1$
		// Registers the managed project as the build info of the proxy project so that the model
		// factory can read it back.
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);

		return new CcrlLlvmRL78ModelFactory().createModel(project);
	}

	/** Maps the configuration's old settings to LLVM ones, as the converter's build settings calculator does. */
	private Map<String, Object> convert(IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel) {
		// The parser reports messages through log::add. The CSV of unsupported CC-RL options is
		// resolved from the class path root, like plugin.xml above.
		new CcrlLlvmRL78UpgraderOptionParser(
				new CcrlLlvmRL78UpgraderOptionUtils(configModel, CcrlLlvmRL78UpgraderXMLGenerator.getContainer()), log::add)
				.initiateMapping(configModel.getOptionsData(), getClass().getResource("/userDefinedOptions/CcrlOptionsNotSupported.csv")); //$NON-NLS-1$
		Map<String, Object> result = new HashMap<>();
		// A later setting with the same base id replaces an earlier one.
		for (IPGBuildSetting<?> setting : configModel.getOptionsData().getNewSettings()) {
			result.put(setting.getBaseId(), setting.getValue());
		}
		return result;
	}

	@Test
	void ccrlProjectSettingsBecomeLlvmSettings() throws Exception {
		CcrlLlvmRL78ConverisonModel model = writeProject("ccrl.config.debug.42", "-Wall"); //$NON-NLS-1$ //$NON-NLS-2$
		// The project has one configuration, so the first configuration model is the only one.
		IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel = model.getConfigurationModels().iterator().next();
		// The old id ccrl.config.debug.42 gives the LLVM debug configuration id.
		assertEquals("com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug", configModel.getNewBaseId()); //$NON-NLS-1$

		Map<String, Object> settings = convert(configModel);

		assertArrayEquals(new String[] { "inc", "src" }, (String[]) settings.get(LLVM + "compiler.common.includeFileDir")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertArrayEquals(new String[] { "DEBUG=1" }, (String[]) settings.get(LLVM + "compiler.common.macroDefines")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(LLVM + "optimization.optimizationLevel.codeSize", settings.get(LLVM + "optimization.optimizationLevel")); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(new String[] { "-Wall" }, (String[]) settings.get(LLVM + "compiler.source.userDefinedCompilerOptions")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(settings.containsKey(CCRL + "common.option.CPUSeries")); //$NON-NLS-1$

		// Option bytes and the security ID come from the options data's additional values, not
		// from the settings map.
		CcrlLlvmFileUtils files = new CcrlLlvmFileUtils(configModel.getOptionsData().getAdditional());
		assertEquals("0x00, 0xEF, 0xFF, 0xE8", files.getOptionBytes()); //$NON-NLS-1$
		assertEquals("0x00, 0x00, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF", files.getSecurityIDs()); //$NON-NLS-1$
	}

	@Test
	void releaseConfigurationAndUnsupportedOption() throws Exception {
		IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel = writeProject("ccrl.config.release.7", "-Odefault") //$NON-NLS-1$ //$NON-NLS-2$
				.getConfigurationModels().iterator().next();
		assertEquals("com.velrator.cdt.managedbuild.llvm.rl78.configuration.release", configModel.getNewBaseId()); //$NON-NLS-1$

		Map<String, Object> settings = convert(configModel);

		// The unsupported option leaves an empty user-defined options array, and its text appears
		// in at least one parser message.
		assertArrayEquals(new String[0], (String[]) settings.get(LLVM + "compiler.source.userDefinedCompilerOptions")); //$NON-NLS-1$
		assertTrue(log.stream().anyMatch(line -> line.contains("-Odefault"))); //$NON-NLS-1$
	}

	@Test
	void optionBytesAndIdsAreCutOrZeroedWhenNotHex() {
		Map<String, String> options = new HashMap<>();
		// Ten hex digits make five bytes. Only the first four are kept, so 05 is cut off.
		options.put("optionBytes", "0102030405"); //$NON-NLS-1$ //$NON-NLS-2$
		// "XYZ" is not hex, so all ten security ID bytes become 0x00.
		options.put("securityID", "XYZ"); //$NON-NLS-1$ //$NON-NLS-2$
		CcrlLlvmFileUtils files = new CcrlLlvmFileUtils(options);
		assertEquals("0x01, 0x02, 0x03, 0x04", files.getOptionBytes()); //$NON-NLS-1$
		assertEquals("0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00", files.getSecurityIDs()); //$NON-NLS-1$
	}

	@Test
	void fileAttributesOfProjectWhoseDeviceIsNotInTheCatalog() throws Exception {
		CcrlLlvmRL78ConverisonModel model = writeProject("ccrl.config.debug.43", "-Wall"); //$NON-NLS-1$ //$NON-NLS-2$
		CcrlLlvmFileUtils files = new CcrlLlvmFileUtils(model.getConfigurationModels().iterator().next().getOptionsData().getAdditional());

		// The attributes combine the project with the file utilities. The device object is null
		// here, but the option bytes still come from the linker value.
		Map<String, Object> attributes = new CcrlLlvmConversionUtilities(model.getProject(), files).getAttributes();

		assertNull(attributes.get(IDeviceFileGeneration.ATTRIB_DEVICE_OBJ));
		assertEquals("0x00, 0xEF, 0xFF, 0xE8", attributes.get(IDeviceFileGeneration.ATTRIB_OPTION_BYTES_VALUES)); //$NON-NLS-1$
	}
}
