/*
 * Checks the multicore debug device names of the RA settings contributor. CM85 and CM33 map to
 * CPU0 and CPU1 after the family name, and any other core, such as CM4, is appended as given.
 */
package com.velrator.cdt.ra.ddsc.contentgen.idesettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;

import org.junit.jupiter.api.Test;

class RaIdeSettingsContributorTest {

	@Test
	void multicoreDebugDeviceNameMapsKnownCoresAndKeepsOthers() {
		// Null arguments and false are enough to get the settings.
		IDeviceFamilyIdeSettings settings = new RaIdeSettingsContributor().getDeviceFamilyIdeSettings(null, null, false);
		assertEquals("RA8_CPU0", settings.getMultiCoreDebugDeviceName("RA8", "CM85")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("RA8_CPU1", settings.getMultiCoreDebugDeviceName("RA8", "CM33")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("RA8_CM4", settings.getMultiCoreDebugDeviceName("RA8", "CM4")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
