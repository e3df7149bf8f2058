/*
 * Tests DdscSdmProcessor against one fake project built from Fakes proxies. Before each test,
 * project() builds a fresh configuration; each test then calls one processor method and checks the
 * model or the change entries it returns. The software tests turn modules and their properties
 * into stack instances, and imported instances into add or remove changes. The device tests turn
 * pin components, pin infos, the function tree and pin numbers into a device model, and imported
 * peripheral instances into enable or disable changes. The pin settings are mutable Setting
 * objects, so rebuilding them per test keeps one test's value changes out of the next.
 */
package com.velrator.cdt.ddsc.r365.sdm;

import static com.velrator.cdt.ddsc.r365.sdm.Fakes.fake;
import static com.velrator.cdt.ddsc.r365.sdm.Fakes.module;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.r365.sdm.Fakes.Setting;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmPeripheral;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmAltInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPeripheralInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinConfigurationInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmNameItem;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmTreeNode;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmValueItem;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmValuesType;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager.DdscSdmPinInformation;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager.DdscSdmPinNumberModelInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPortInfo;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry.ChangeSetType;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheral;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralConfiguration;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralInstance;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralMode;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinConfig;
import com.velrator.tools.sc.common.sdm.core.model.SystemParameter;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareStackInstance;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One project: a UART driver (channel 4) on SCI4, whose TXD pin sits on port P101, an ioport
 * module under it, and SCI3 present but disabled.
 */
class DdscSdmProcessorTest {

	/**
	 * Replaced before each test by project(); every processor under test reads the whole fake
	 * project through it.
	 */
	private IDdscSdmConfig config;

	/**
	 * Makes a fake answer that looks up the first call argument in answers, falling back to
	 * otherwise for absent keys; e.g. byArg(Map.of("SCI4", x), List.of()) gives x for "SCI4" and
	 * an empty list for "SCI3".
	 */
	private static Function<Object[], Object> byArg(Map<String, ?> answers, Object otherwise) {
		return a -> answers.containsKey(a[0]) ? answers.get(a[0]) : otherwise;
	}

	/**
	 * Because pins is varargs, a component built with no pins gets an empty array from getPins,
	 * not null.
	 */
	private static IDdscSdmGenericPinComponent component(String id, Setting[] configs, Setting... pins) {
		return fake(IDdscSdmGenericPinComponent.class, "getId", id, "getConfigs", configs, "getPins", pins);
	}

	@BeforeEach
	void project() {
		// Set before any processor is built so that the mapping is read from the JSON file in the
		// test resources; the relative path is resolved against the working directory at this
		// point.
		System.setProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile", //$NON-NLS-1$
				new File("src/test/resources/peripheral_mapping.json").getAbsolutePath()); //$NON-NLS-1$
		// The display text is a '|'-separated group path; the software test expects only its last
		// part, "Channel", as the parameter name, with value "4".
		IDdscSdmProperty channel = fake(IDdscSdmProperty.class, "getId", "uart.channel", "getDisplay", "General|Channel", "getValue", "4");
		// No properties and no children; it is both a child of the UART module and a module of the
		// thread.
		IDdscSdmModule ioport = module("r_ioport.0", "r_ioport", Map.of(), List.of());
		IDdscSdmPeripheral sci4 = fake(IDdscSdmPeripheral.class, "getComponent", "SCI4");
		// getProperty answers the channel property for any key, which is enough since uart.channel
		// is the only listed key; the child ioport is expected to become the UART's dependency,
		// and the SCI4 peripheral ties the module to that component.
		IDdscSdmModule uart = fake(IDdscSdmModule.class, "getId", "r_sci_uart.0", "getFactoryId", "r_sci_uart", "getDisplay", "g_uart4",
				"getPropertyKeys", Set.of("uart.channel"), "getProperty", (Function<Object[], Object>) a -> channel,
				"getChildren", List.of(ioport), "getPeripherals", List.of(sci4));
		// The thread lists ioport as well, although it is also the UART's child, yet the software
		// test expects it only once among the two instances.
		IDdscSdmThread thread = fake(IDdscSdmThread.class, "getDisplay", "HAL", "getModules", List.of(uart, ioport));

		// Setting arguments are id, current value, then options: SCI3 is disabled but offers UART,
		// SCI4 is already UART, and P101 offers only its disabled mode.
		Setting sci3Mode = new Setting("SCI3.mode", "SCI3.mode.disabled", "SCI3.mode.disabled", "SCI3.mode.uart");
		Setting sci4Mode = new Setting("SCI4.mode", "SCI4.mode.uart", "SCI4.mode.disabled", "SCI4.mode.uart");
		Setting p101Mode = new Setting("P101.gpio_mode", "P101.gpio_mode.disabled", "P101.gpio_mode.disabled");
		Map<String, IDdscSdmGenericPinComponent> components = Map.of(
				"SCI3", component("SCI3", new Setting[] { sci3Mode }, new Setting("SCI3.TXD", "SCI3.TXD.none", "SCI3.TXD.none")),
				"SCI4", component("SCI4", new Setting[] { sci4Mode }, new Setting("SCI4.TXD", "SCI4.TXD.P101", "SCI4.TXD.none", "SCI4.TXD.P101")),
				"P101", component("P101", new Setting[] { p101Mode }));
		// getComponents lists the components in a fixed order through the stream, since Map.of
		// iterates in no defined order; getComponent answers by id and gives null for any other
		// id.
		IDdscSdmGenericPinConfiguration pincfg = fake(IDdscSdmGenericPinConfiguration.class,
				"getComponents", Stream.of("SCI3", "SCI4", "P101").map(components::get).toArray(IDdscSdmGenericPinComponent[]::new),
				"getComponent", byArg(components, null));

		// Only SCI4 has pin info: its TXD pin, named TXD4, whose alternative is P101; other
		// peripherals get an empty pin list and other pins no alt info. The single pin
		// configuration, named after the device, is active.
		IDdscSdmPinInfoProvider pins = fake(IDdscSdmPinInfoProvider.class,
				"getPortInfo", List.of(fake(IDdscSdmPortInfo.class, "getId", "P101", "getName", "P101")),
				"getPeripheralInfo", List.of(fake(IDdscSdmPeripheralInfo.class, "getId", "SCI3", "getName", "SCI3"),
						fake(IDdscSdmPeripheralInfo.class, "getId", "SCI4", "getName", "SCI4")),
				"getPinInfo", byArg(Map.of("SCI4", List.of(fake(IDdscSdmPinInfo.class, "getId", "SCI4.TXD", "getName", "TXD4"))), List.of()),
				"getAltInfo", byArg(Map.of("SCI4.TXD", fake(IDdscSdmAltInfo.class, "getId", "SCI4.TXD.P101", "getName", "P101")), null),
				"getPinConfigurationInfo", List.of(fake(IDdscSdmPinConfigurationInfo.class, "getName", "R7FA6M4", "isActive", true)));
		// Only SCI4 has a component configuration, its mode set to the "Asynchronous UART" value;
		// the function tree places SCI4 under the SCI group of Peripherals, matching the
		// peripheral id "SCI" that the device test expects.
		IDdscSdmPinFunctionManager functions = fake(IDdscSdmPinFunctionManager.class,
				"getComponentConfigurations", byArg(Map.of("SCI4", List.of(new DdscSdmConfiguration(
						new DdscSdmNameItem("SCI4.mode", "Operation mode"),
						new DdscSdmValueItem("SCI4.mode.uart", "Asynchronous UART", DdscSdmValuesType.ENUMERATION), true, ""))), List.of()),
				"getFunctionTree", List.of(new DdscSdmTreeNode("peripherals", "Peripherals",
						List.of(new DdscSdmTreeNode("SCI", "Serial", List.of(new DdscSdmTreeNode("SCI4", "SCI4", null)))))));
		// One pin, number "12" on port P101, with SCI4.TXD.P101 as its selected function.
		IDdscSdmPinNumberManager pinNumbers = fake(IDdscSdmPinNumberManager.class, "getPinNumberModelInfos", List.of(
				new DdscSdmPinNumberModelInfo(new DdscSdmPinInformation("12", "P101", true), "P101", "", "", "", "SCI4.TXD.P101", "")));

		// createModule's fake returns a module whose id is its first argument plus ".0", and
		// isModuleCreationValid is always true, so no creation is refused.
		config = fake(IDdscSdmConfig.class, "getKey", "proj", "getDeviceFamily", "ra", "getFspVersion", "6.0.0",
				"getDeviceName", "R7FA6M4", "getModuleIds", Set.of("r_sci_uart.0", "r_ioport.0"),
				"getPeripheralIds", Map.of("SCI4", "r_sci_uart"), "getThreads", List.of(thread),
				"getPinInfoProvider", pins,
				"getPinScriptingProvider", fake(IDdscSdmPinScriptingProvider.class, "getPinConfigurations",
						new IDdscSdmGenericPinConfiguration[] { pincfg }),
				"getPinFunctionManager", functions, "getPinNumberManager", pinNumbers,
				"createModule", (Function<Object[], Object>) a -> module(a[0] + ".0", (String) a[0], Map.of(), List.of()),
				"isModuleCreationValid", true);
	}

	@Test
	void softwareModelHoldsEachModuleOnceWithItsChannelAndDependencies() throws Exception {
		List<SystemSdmSoftwareStackInstance> instances = new DdscSdmProcessor(config).generateSdmSoftwareStackInstances();

		// Two instances, though ioport is reached both through the thread and as the UART's child.
		assertEquals(2, instances.size());
		// The order of instances is not asserted, so the UART instance is found by id.
		SystemSdmSoftwareStackInstance uartInstance = instances.stream().filter(i -> i.getId().equals("r_sci_uart.0")).findFirst().get();
		assertEquals(List.of("r_ioport.0"), uartInstance.getDependencyIds());
		// The single property becomes the first parameter, named by the last part of its display
		// path.
		SystemParameter channel = uartInstance.getParameters().get(0);
		assertEquals("Channel", channel.getName());
		assertEquals("4", channel.getValue());
	}

	@Test
	void deviceModelHoldsUsedPortsAndClassifiedPeripherals() throws Exception {
		SystemSdmDeviceModel model = new DdscSdmProcessor(config).generateSdmDeviceModel();

		// The single pin number entry gives the single port, reported by its pin number "12"
		// rather than by its port name.
		assertEquals(1, model.getPorts().size());
		assertEquals("12", model.getPorts().get(0).getPin());
		// One peripheral group is expected; SCI3, disabled and without pin info, does not appear.
		assertEquals(1, model.getPeripherals().size());
		DmPeripheral serial = model.getPeripherals().get(0);
		assertEquals("SCI", serial.getId());
		DmPeripheralInstance sci4 = serial.getInstances().get(0);
		// The unit is the number that follows the group name: SCI4 gives "4".
		assertEquals("4", sci4.getUnit());
		// The mode name picks the "uart" look-up, whose pin filter takes TXD4 as a channel.
		assertEquals("UART", sci4.getInterfaceType());
		assertEquals("Channel", sci4.getVirtualization());
		// The mode is named by the display name of the configuration value, not by its id.
		assertEquals("Asynchronous UART", sci4.getModes().get(0).getName());
	}

	/**
	 * A stack instance holding only an id, all that createSdmSoftwareChange needs in this test.
	 */
	private static SystemSdmSoftwareStackInstance instance(String id) {
		SystemSdmSoftwareStackInstance instance = new SystemSdmSoftwareStackInstance();
		instance.setId(id);
		return instance;
	}

	@Test
	void importedSoftwareAddsOnlyMissingModulesAndRemovesOnRequest() throws Exception {
		DdscSdmProcessor processor = new DdscSdmProcessor(config);
		// Mutable, because the processor is expected to add the ids of newly created modules to
		// it.
		Set<String> allocated = new HashSet<>(Set.of("r_sci_uart.0", "r_ioport.0"));

		// An id that is already allocated produces no change, only null.
		assertNull(processor.createSdmSoftwareChange(instance("r_sci_uart.0"), allocated, false));
		// r_spi.3 is not allocated; the fake createModule must receive "r_spi" to yield "r_spi.0",
		// and that created id, not the imported "r_spi.3", is then expected in allocated.
		ISdmChangeSetEntry add = processor.createSdmSoftwareChange(instance("r_spi.3"), allocated, false);
		assertEquals(ChangeSetType.ADD, add.getChangeSetType());
		assertTrue(allocated.contains("r_spi.0"));

		// With the remove flag set, an allocated module gives a REMOVE entry that is displayed by
		// the module id.
		ISdmChangeSetEntry remove = processor.createSdmSoftwareChange(instance("r_ioport.0"), allocated, true);
		assertEquals(ChangeSetType.REMOVE, remove.getChangeSetType());
		assertEquals("r_ioport.0", remove.getDisplay());
	}

	/**
	 * Builds an imported peripheral with one mode holding one configuration whose id is the mode
	 * value; a null pin leaves the configuration without pin configs.
	 */
	private static DmPeripheralInstance peripheral(String id, String mode, String pin, String pinValue) {
		DmPeripheralConfiguration configuration = new DmPeripheralConfiguration();
		configuration.setId(mode);
		if (pin != null) {
			DmPeripheralPinConfig pinConfig = new DmPeripheralPinConfig();
			pinConfig.setPinName(pin);
			pinConfig.setPinValue(pinValue);
			configuration.getPinConfigs().add(pinConfig);
		}
		DmPeripheralMode peripheralMode = new DmPeripheralMode();
		peripheralMode.getConfigurations().add(configuration);
		DmPeripheralInstance instance = new DmPeripheralInstance();
		instance.setId(id);
		instance.setName(id);
		instance.getModes().add(peripheralMode);
		return instance;
	}

	@Test
	void importedPeripheralsEnableNewOnesSkipUnchangedAndDisableMissingOnes() throws Exception {
		DdscSdmProcessor processor = new DdscSdmProcessor(config);

		// SCI3 is imported as UART while the project has it disabled, so an ADD is expected; SCI4
		// matches its current mode and TXD pin, so it gives no entry.
		List<ISdmChangeSetEntry> changes = processor.createSdmPeripheralChanges(List.of(
				peripheral("SCI3", "SCI3.mode.uart", null, null),
				peripheral("SCI4", "SCI4.mode.uart", "SCI4.TXD", "SCI4.TXD.P101")), Map.of());
		assertEquals(1, changes.size());
		assertEquals(ChangeSetType.ADD, changes.get(0).getChangeSetType());
		// The entry is displayed as the instance name followed by ", DeviceModel".
		assertEquals("SCI3, DeviceModel", changes.get(0).getDisplay());

		// SCI4 is active with a mapped pin but no longer imported; disabled SCI3 is left alone.
		List<ISdmChangeSetEntry> removals = processor.createSdmPeripheralChanges(List.of(), Map.of("SCI4", "r_sci_uart"));
		assertEquals(1, removals.size());
		assertEquals(ChangeSetType.REMOVE, removals.get(0).getChangeSetType());
		assertEquals("SCI4, DeviceModel", removals.get(0).getDisplay());
	}
}
