/*
 * Checks how launch-configuration download modules are written as attribute strings, read back,
 * filtered and upgraded. Each test fills an attribute map, wraps it in a proxy configuration, and
 * passes that proxy to the static helper methods, so the helper can get its data only through
 * getAttribute. Most entries are built with convertDownloadModuleToAttributeString, so the write
 * and read formats are tested together. The older entry form, malformed entries and the
 * single-image gdbjtag settings are given as raw strings or attributes.
 */
package com.velrator.cdt.launch.dsf.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.Test;

/** The download modules of a launch configuration, as the startup tab writes and the launch reads them. */
class DownloadModuleHelperTest {

	/** A launch configuration answering from the attribute map (the default for a missing attribute). */
	private static ILaunchConfiguration config(Map<String, Object> attributes) {
		// Only the two-argument getAttribute forms work, since args[1] supplies the default; any
		// other method throws, so a test fails if the helper reads the configuration in some other
		// way.
		return (ILaunchConfiguration) Proxy.newProxyInstance(DownloadModuleHelperTest.class.getClassLoader(),
				new Class<?>[] { ILaunchConfiguration.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute":
						return attributes.getOrDefault(args[0], args[1]);
					case "getName":
						return "cfg";
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/**
	 * Serializes one module the same way the stored list entries are written.
	 */
	private static String entry(DownloadModuleItem item) {
		return DownloadModuleHelper.convertDownloadModuleToAttributeString(item);
	}

	@Test
	void modulesWrittenToTheAttributeReadBackWithAllSettings() {
		// The test expects this empty-path entry to read back as the program binary.
		DownloadModuleItem program = new DownloadModuleItem("", true, true, true, "0", true, "No core");
		// The comma inside the path checks that reading does not cut the path there; the last
		// three arguments fill memory type, destination address and the raw-binary flag.
		DownloadModuleItem module = new DownloadModuleItem("C:/out,1/boot.srec", true, true, false, "100", false,
				"CPU1", "ext", "20000000", true);
		Map<String, Object> attrs = new HashMap<>();
		attrs.put(DownloadModuleHelper.ATTR_DOWNLOAD_IMAGES, List.of(entry(program), entry(module)));

		List<IDownloadModuleItem> read = DownloadModuleHelper.getDownloadModulesList(config(attrs));

		assertEquals(2, read.size());
		assertTrue(read.get(0).getProgramBinary());
		IDownloadModuleItem m = read.get(1);
		assertEquals("C:/out,1/boot.srec", m.getFilePath());
		assertFalse(m.getLoadSymbols());
		assertFalse(m.getDownloadOnConnection());
		assertEquals("100", m.getOffset());
		assertEquals("CPU1", m.getCore());
		assertEquals("ext", m.getMemoryType());
		assertEquals("20000000", m.getDestinationAddress());
		assertTrue(m.getLoadRawBinary());
		// Writing the read module again gives the identical string, so the format round-trips.
		assertEquals(entry(module), m.toString());
	}

	@Test
	void entriesOfTheOlderFormGetDefaultsAndMalformedOnesAreSkipped() {
		Map<String, Object> attrs = new HashMap<>();
		// The first entry lacks the trailing fields of the newer form; the second has no braces
		// and the third has too few fields, and the test expects both of these to be dropped.
		attrs.put(DownloadModuleHelper.ATTR_DOWNLOAD_IMAGES,
				List.of("{a.elf,true,false,true,8,false,true,CPU0}", "a.elf,true", "{x,true}"));

		List<IDownloadModuleItem> read = DownloadModuleHelper.getDownloadModulesList(config(attrs));

		assertEquals(1, read.size());
		assertEquals("a.elf", read.get(0).getFilePath());
		assertEquals("8", read.get(0).getOffset());
		// Fields missing from the older form take defaults: destination "0" and raw binary false.
		assertEquals("0", read.get(0).getDestinationAddress());
		assertFalse(read.get(0).getLoadRawBinary());
	}

	@Test
	void modulesAreChosenByEnabledStateConnectionAndCore() {
		Map<String, Object> attrs = new HashMap<>();
		// d.elf is the only disabled entry, c.elf the only one whose flag after the offset is
		// false, and e.elf the only one whose flag just before the offset is false.
		attrs.put(DownloadModuleHelper.ATTR_DOWNLOAD_IMAGES, List.of(
				entry(new DownloadModuleItem("a.elf", true, true, true, "0", true, "No core")),
				entry(new DownloadModuleItem("b.elf", true, true, true, "0", true, "CPU1")),
				entry(new DownloadModuleItem("c.elf", true, true, true, "0", false, "CPU2")),
				entry(new DownloadModuleItem("d.elf", false, true, true, "0", true, "CPU3")),
				entry(new DownloadModuleItem("e.elf", true, true, false, "0", true, "CPU1"))));
		ILaunchConfiguration cfg = config(attrs);

		// d.elf is dropped as disabled, leaving four.
		assertEquals(4, DownloadModuleHelper.getEnabledDownloadModulesList(cfg).size());
		// Passing true also drops c.elf, whose flag after the offset is false: 4 - 1 = 3.
		assertEquals(3, DownloadModuleHelper.getEnabledDownloadModulesList(cfg, true).size());
		// With that filter only b.elf and e.elf give cores, and the duplicate CPU1 appears once;
		// a.elf's "No core" is not listed.
		assertEquals(List.of("CPU1"), DownloadModuleHelper.getEnabledDownloadModulesCoreList(cfg, true));
		// Without the filter c.elf adds CPU2, in entry order.
		assertEquals(List.of("CPU1", "CPU2"), DownloadModuleHelper.getEnabledDownloadModulesCoreList(cfg, false));
		// An empty core name selects the "No core" module a.elf.
		assertEquals("a.elf", DownloadModuleHelper.getEnabledDownloadModulesList(cfg, "", true).get(0).getFilePath());
		// CPU1 matches b.elf and e.elf.
		assertEquals(2, DownloadModuleHelper.getEnabledDownloadModulesList(cfg, "CPU1", true).size());
		// Of the four enabled modules, only e.elf has the flag before the offset false, so three
		// load symbols.
		assertEquals(3, DownloadModuleHelper.getLoadSymbolsCount(DownloadModuleHelper.getEnabledDownloadModulesList(cfg), true));
	}

	@Test
	void aModuleIsFoundAgainByItsKeyAndTheProgramBinaryByTheConfiguredProgram() {
		Map<String, Object> attrs = new HashMap<>();
		DownloadModuleItem b = new DownloadModuleItem("out/b.elf", true, true, true, "0", true, "No core");
		attrs.put(DownloadModuleHelper.ATTR_DOWNLOAD_IMAGES,
				List.of(entry(new DownloadModuleItem("", true, true, true, "0", true, "No core")), entry(b)));
		// The empty-path entry stands for this program, so looking it up by the file name app.elf
		// finds it.
		attrs.put("org.eclipse.cdt.launch.PROGRAM_NAME", "Debug/app.elf");
		ILaunchConfiguration cfg = config(attrs);
		List<IDownloadModuleItem> modules = DownloadModuleHelper.getDownloadModulesList(cfg);

		// The key contains the module path, so swapping in a path that no module has makes the
		// lookup return null.
		String key = DownloadModuleHelper.getUniqueKey(cfg, b);
		assertEquals("out/b.elf", DownloadModuleHelper.getDownloadModuleByUniqueKey(cfg, key).getFilePath());
		assertNull(DownloadModuleHelper.getDownloadModuleByUniqueKey(cfg, key.replace("out/b.elf", "out/c.elf")));
		assertTrue(DownloadModuleHelper.getDownloadModuleByPathName(cfg, modules, "app.elf").get(0).getProgramBinary());
		// The formatted name of the empty-path entry is the last segment of the program path.
		assertEquals("app.elf", DownloadModuleHelper.getFormattedDownloadModuleName(modules.get(0), false, cfg));
	}

	@Test
	void aConfigurationOfTheSingleImageSettingsIsUpgradedToOneModule() {
		Map<String, Object> attrs = new HashMap<>();
		// With no download list set, the four deprecated single-image attributes are converted
		// into one module.
		attrs.put("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", false);
		attrs.put("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", "img.mot");
		attrs.put("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", false);
		// An empty image offset becomes "0" in the upgraded module.
		attrs.put("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", "");

		List<IDownloadModuleItem> modules = DownloadModuleHelper.upgradeDeprecatedGDBDownloadModule(config(attrs));

		assertEquals(1, modules.size());
		assertEquals("img.mot", modules.get(0).getFilePath());
		assertFalse(modules.get(0).getLoadSymbols());
		assertEquals("0", modules.get(0).getOffset());
	}
}
