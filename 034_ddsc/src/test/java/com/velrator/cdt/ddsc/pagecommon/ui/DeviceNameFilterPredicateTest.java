/*
 * Tests that the device filter keeps a device only when its short name passes the given name
 * predicate, and keeps every device when it is built with a null predicate.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import projgen.Device;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class DeviceNameFilterPredicateTest {

	private static Device device(String shortName) {
		Device device = ProjgenFactory.eINSTANCE.createDevice();
		// Sets the short name through the reflective setter of the identifier feature, which is
		// the name the predicate is applied to.
		device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, shortName);
		return device;
	}

	@Test
	void keepsDevicesWhoseShortNameMatches() {
		DeviceNameFilterPredicate filter = new DeviceNameFilterPredicate(name -> name.startsWith("R7FA6")); //$NON-NLS-1$
		assertTrue(filter.test(device("R7FA6M3AH"))); //$NON-NLS-1$
		assertFalse(filter.test(device("R7FA2L1AB"))); //$NON-NLS-1$
	}

	@Test
	void withoutPredicateKeepsEveryDevice() {
		assertTrue(new DeviceNameFilterPredicate(null).test(device("R7FA2L1AB"))); //$NON-NLS-1$
	}
}
