/*
 * Loads small pin configuration XML documents into PinConfiguratorFacade under a fixed key, then
 * reads them back through DdscSdmPinInfoProvider and DdscSdmPinNumberManager, which look the data
 * up by that key. The facade keeps instances by key, so the instance is removed after each test to
 * keep tests apart.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinConfigurationInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager.DdscSdmPinNumberModelInfo;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class DdscSdmPinInfoProviderTest {

	private static final String KEY = "DdscSdmPinInfoProviderTest"; //$NON-NLS-1$

	@AfterEach
	void removeInstance() {
		PinConfiguratorFacade.removeInstance(KEY);
	}

	/**
	 * Parses the XML and builds a configurator mapped to KEY; the assertion fails the test at a
	 * failed build, before anything is read.
	 */
	private static void load(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertTrue(PinConfiguratorFacade.buildPinConfigurator().mapTo(KEY).loadConfiguration(doc).build());
	}

	@Test
	void scriptsSeeThePinConfigurationsOfTheProject() throws Exception {
		// Two configurations: "main" is active and sets P100 to GPIO, while "low" is inactive and
		// has no settings.
		load("<raPinConfiguration>" //$NON-NLS-1$
				+ "<pincfg name=\"main\" symbol=\"g_bsp_pin_cfg\" active=\"true\"><configSetting id=\"P100\" value=\"GPIO\"/></pincfg>" //$NON-NLS-1$
				+ "<pincfg name=\"low\" symbol=\"g_low_cfg\" active=\"false\"/>" //$NON-NLS-1$
				+ "</raPinConfiguration>"); //$NON-NLS-1$

		List<IDdscSdmPinConfigurationInfo> infos = new DdscSdmPinInfoProvider(PinConfiguratorFacade.getPinInfoProvider(KEY))
				.getPinConfigurationInfo();
		// Configurations are expected in document order, the inactive one included.
		assertEquals(List.of("main", "low"), infos.stream().map(IDdscSdmPinConfigurationInfo::getName).toList()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("g_low_cfg", infos.get(1).getSymbol()); //$NON-NLS-1$
		assertTrue(infos.get(0).isActive());
		assertFalse(infos.get(1).isActive());

		// The manager reads the one configuration named "main"; its single setting becomes the
		// single pin, with the setting id as pin number and the setting value as selected function
		// ids.
		List<DdscSdmPinNumberModelInfo> pins = new DdscSdmPinNumberManager(KEY, "main").getPinNumberModelInfos(); //$NON-NLS-1$
		assertEquals(1, pins.size());
		assertEquals("P100", pins.get(0).pinInfo().pinNum()); //$NON-NLS-1$
		assertEquals("GPIO", pins.get(0).selectedFunIds()); //$NON-NLS-1$
	}

	@Test
	void unknownPinHasNoAltInfo() throws Exception {
		load("<raPinConfiguration><pincfg name=\"main\" symbol=\"g_bsp_pin_cfg\" active=\"true\"/></raPinConfiguration>"); //$NON-NLS-1$
		// A pin id that the configuration does not know gives null.
		assertNull(new DdscSdmPinInfoProvider(PinConfiguratorFacade.getPinInfoProvider(KEY)).getAltInfo("P999")); //$NON-NLS-1$
	}
}
