/*
 * Exercises PinMigration204 end to end and LinkedFunctionType directly. migrate writes a small v1
 * pin settings file carrying version 2.03, a device setting and configSetting ids, runs the
 * migration into a temp file and returns the output text. The assertions search that text for ids
 * that are kept, renamed or dropped. A URL stream handler factory installed once for the whole JVM
 * answers every platform: URL with generated XML. The two LinkedFunctionType tests instead set the
 * function definitions statically.
 */
package com.velrator.cdt.synergy.pinmigrate.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.pinmigrate.jaxb.Function;
import com.velrator.cdt.synergy.pinmigrate.jaxb.FunctionType;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ModelType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the migration on files the test writes. The bundle's function and MCU definition files are
 * served to the platform:/plugin/ URLs the migration reads: the few named here, and a plain
 * definition for every other name it asks for.
 */
class PinMigration204Test {

	/**
	 * BUS has a digital output A, SYSTEM a power input VCL, and ANALOG an analog input AN marked
	 * asel.
	 */
	private static final Map<String, String> FUNCTIONS = Map.of(
			"BUS", function("BUS", "<signal name='A' type='digital' direction='out'/>"),
			"SYSTEM", function("SYSTEM", "<signal name='VCL' type='power' direction='in'/>"),
			"ANALOG", function("ANALOG", "<signal name='AN' type='analog' direction='in' asel='true'/>"));

	/**
	 * S7G2 has a BUS function on channel 1 with signal A on port P100. Pad 1 carries port P100,
	 * and pad 2 has only the physical name AVSS0.
	 */
	private static final String S7G2 = mcu("R7FS7G27H3A01CFC",
			"<function functionFref='BUS' channel='1'><signals><signal signalFref='A' portRef='P100'/></signals></function>",
			"<pad name='1'><port name='P100' channel='1' index='0'/></pad><pad name='2'><phy name='AVSS0'/></pad>");

	@TempDir
	static Path fDir;

	/**
	 * An empty signals string leaves out the signals element, so the default functions have an
	 * empty model.
	 */
	private static String function(String name, String signals) {
		return "<function name='" + name + "' value='0'><model>"
				+ (signals.isEmpty() ? "" : "<signals>" + signals + "</signals>") + "</model></function>";
	}

	/**
	 * Builds a one-core MCU skeleton with empty address space and clocks, the given functions and
	 * pads, one 144-pin part number, and a pin map pointing at pad 1.
	 */
	private static String mcu(String partNumber, String functions, String pads) {
		return "<mcu><die><cores><core name='cm'><cpu><name>CM</name><revision>r0p0</revision><endian>little</endian>"
				+ "<nvicPrioBits>4</nvicPrioBits><vendorSystickConfig>false</vendorSystickConfig></cpu></core></cores>"
				+ "<addressSpace/><clocks/>" + functions + "<pads>" + pads + "</pads></die>"
				+ "<partNumbers><partNumber name='" + partNumber + "'><memorySize/><operatingTemperature/>"
				+ "<packageType packageVelrator='LQFP' packageStyle='QFP' pinCount='144'/></partNumber></partNumbers>"
				+ "<pinMap><pin padRef='1'/></pinMap></mcu>";
	}

	private static String served(String path) {
		// Takes the last path segment and cuts the ".xml" suffix, so
		// ".../resources/Functions/BUS.xml" gives "BUS".
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".xml".length());
		if (path.contains("/resources/Functions/")) {
			return FUNCTIONS.getOrDefault(name, function(name, ""));
		}
		// Names other than S7G2 get part number "R7F" + name + "0000" with only SYSTEM and one
		// port pad; "S7G1" gives "R7FS7G10000".
		return "S7G2".equals(name) ? S7G2 : mcu("R7F" + name + "0000", "<function functionFref='SYSTEM'/>",
				"<pad name='1'><port name='P100' channel='1' index='0'/></pad>");
	}

	@BeforeAll
	static void servePluginFiles() {
		// Returning null for other protocols leaves the JVM's own handlers in charge. The factory
		// can be set only once per JVM, and a second call throws an Error, which is why this runs
		// once in a static method.
		URL.setURLStreamHandlerFactory(protocol -> !"platform".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				// connect does nothing, and each getInputStream builds fresh bytes from the URL's
				// path.
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(served(url.getPath()).getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		});
	}

	private static String migrate(String deviceId, String... configurationIds) throws Exception {
		// The v1 prefix is bound to a test namespace, and the input declares mapping version 2.03.
		StringBuilder in = new StringBuilder("<v1:pinSettings xmlns:v1='urn:test:pins'><v1:pinMappingsRef version='2.03'/>");
		in.append("<v1:deviceSetting id='").append(deviceId).append("'/>");
		for (String id : configurationIds) {
			in.append("<v1:configSetting configurationId='").append(id).append("'/>");
		}
		in.append("</v1:pinSettings>");
		// Every call reuses the same two file names in the shared static temp folder and
		// overwrites them.
		Path input = Files.writeString(fDir.resolve("in.pincfg"), in);
		Path output = fDir.resolve("out.pincfg");
		new PinMigration204().migrate(input.toUri(), output.toFile());
		return Files.readString(output);
	}

	@Test
	void migratesSettingsAgainstTheMcuAndFunctionDefinitions() throws Exception {
		// Each configuration id probes one migration rule against the S7G2 definition served
		// above.
		String out = migrate("board.S7G2_144", "p100.bus0.a", "p101.adc0.an005", "p102.gpio_mode_an_peripheral",
				"p103.usbdp", "p104.ssi.custom", "p105.vcl", "system.vcl", "avss0.x", "sci0.pins", "p106.bind.x");

		// The output carries version 2.04 and keeps the device setting id.
		assertTrue(out.contains("version=\"2.04\""), out);
		assertTrue(out.contains("board.S7G2_144"), out);
		// bus0 is not on the MCU, so the first bus function with signals takes its place
		assertTrue(out.contains("\"p100.bus1.a\""), out);
		// an analog signal on a port becomes its analog select
		assertTrue(out.contains("\"p101.asel\""), out);
		// These ids are expected renamed, by the assertion strings: gpio_mode_an_peripheral
		// becomes gpio_mode_an, usbdp becomes dp, and ssi.custom becomes ssi_common0.mode.custom.
		assertTrue(out.contains("\"p102.gpio_mode_an\""), out);
		assertTrue(out.contains("\"p103.dp\""), out);
		assertTrue(out.contains("\"p104.ssi_common0.mode.custom\""), out);
		// a power signal name is kept next to a port, and dropped without one
		assertTrue(out.contains("\"p105.vcl\""), out);
		assertFalse(out.contains("system.vcl"), out);
		// a pad that has a physical name but no port is dropped too
		assertFalse(out.contains("avss0"), out);
		// sci0.pins and the bind setting are expected to be absent from the output.
		assertFalse(out.contains("sci0.pins"), out);
		assertFalse(out.contains("bind"), out);
	}

	@Test
	void unknownMcuIsReported() {
		// "board.RX65_1" should name MCU "RX65", and the failure must arrive as a CoreException
		// carrying exactly this status message.
		CoreException e = assertThrows(CoreException.class, () -> migrate("board.RX65_1", "p100.bus0.a"));
		assertEquals("MCU 'RX65' not found", e.getStatus().getMessage());
	}

	@Test
	void childFunctionInheritsFromItsParent() throws Exception {
		Function sci = new Function();
		sci.setName("SCI");
		// The definitions are static, so this call replaces whatever another test set.
		LinkedFunctionType.setFunctionDefinitions(List.of(sci));
		FunctionType parentType = new FunctionType();
		parentType.setFunctionFref("SCI");
		parentType.setBaseAddress("0x40070000");
		parentType.setChannel(2L);
		FunctionType childType = new FunctionType();
		childType.setAddressOffset("0x20");
		parentType.getFunction().add(childType);

		LinkedFunctionType parent = new LinkedFunctionType(parentType, null);
		LinkedFunctionType child = new LinkedFunctionType(childType, parent);
		LinkedFunctionType flat = child.getFlattenedFunction();
		// The child adds its offset to the parent's base: 0x40070000 + 0x20 = 0x40070020. fref SCI
		// and channel 2 are inherited, giving model id SCI2 and, with true, the lowercase full id
		// sci2.
		assertEquals("0x40070020", flat.getBaseAddress());
		assertEquals("SCI", flat.getFunctionFref());
		assertEquals("SCI2", flat.getModelId());
		assertEquals("sci2", child.getFullId(true));

		// A child naming fref UART under a parent with fref SCI is expected to make the
		// constructor throw.
		childType.setFunctionFref("UART");
		assertThrows(CoreException.class, () -> new LinkedFunctionType(childType, parent));
	}

	/**
	 * Each mode definition has its own name as the minimum mode and all three mode flags false.
	 */
	private static Function modeDefinition(String name) {
		Function definition = new Function();
		definition.setName(name);
		Function.Behavior.Modes modes = new Function.Behavior.Modes();
		modes.setMinimum(name);
		modes.setCustom(false);
		modes.setFreedefault(false);
		modes.setSplitpairings(false);
		definition.setBehavior(new Function.Behavior());
		definition.getBehavior().setModes(modes);
		return definition;
	}

	@Test
	void mergedChildrenTakeTheMergedDefinition() throws Exception {
		Function cmp = new Function();
		cmp.setName("CMP");
		// "A,B" lists the children to merge; the export and model are set so the merged definition
		// has them.
		cmp.setMergeChildren("A,B");
		cmp.setExport(new Function.Export());
		cmp.setModel(new ModelType());
		LinkedFunctionType.setFunctionDefinitions(List.of(cmp, modeDefinition("A"), modeDefinition("B")));
		FunctionType rootType = new FunctionType();
		rootType.setFunctionFref("CMP");
		LinkedFunctionType root = new LinkedFunctionType(rootType, null);
		for (String name : List.of("A", "B")) {
			FunctionType childType = new FunctionType();
			childType.setFunctionFref(name);
			root.getFunction().add(new LinkedFunctionType(childType, root));
		}

		// The last leaf is expected to hold the merged definition: names joined as "A_B" and
		// minimum modes joined as "A||B".
		List<LinkedFunctionType> leaves = root.getLeaves(true);
		Function merged = leaves.get(leaves.size() - 1).getFunctionDefinition();
		assertEquals("A_B", merged.getName());
		assertEquals("A||B", merged.getBehavior().getModes().getMinimum());
	}
}
