package com.velrator.cdt.ddsc.projectwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneZone;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * The zones of the next project in a chain are checked against the zones of the projects before
 * it.
 */
class ZoneChainValidationTest {

	private static DdscPgZoneList zones(final ICmsisZoneZone... zones) {
		return new DdscPgZoneList(List.of(zones));
	}

	private static ICmsisZoneZone zone(final String core, final Security security) {
		return new CmsisZoneZone(core, security);
	}

	@Test
	void nonSecureZoneFollowsTheSecureZoneOfItsCore() {
		DdscPgZoneList secureChain = zones(zone("CM33", Security.SECURE));

		assertTrue(secureChain.validateNext(null, zones(zone("CM33", Security.NON_SECURE))).isOK());
		assertEquals("CM33_S", secureChain.toString());
	}

	@Test
	void invalidNextZonesAreRejected() {
		DdscPgZoneList secureChain = zones(zone("CM33", Security.SECURE));
		DdscPgZoneList nonSecureChain = zones(zone("CM33", Security.SECURE), zone("CM33", Security.NON_SECURE));

		// same zone again
		assertError(secureChain.validateNext(null, zones(zone("CM33", Security.SECURE))));
		// a secure zone after a non-secure one
		assertError(nonSecureChain.validateNext(null, zones(zone("CM4", Security.SECURE))));
		// a core used again by a secure zone under another name
		assertError(secureChain.validateNext(null, zones(new CmsisZoneZone("CM33", Security.SECURE, "other"))));
		// a non-secure zone whose core has no secure zone
		IStatus noSecure = secureChain.validateNext(null, zones(zone("CM4", Security.NON_SECURE)));
		assertError(noSecure);
		assertTrue(noSecure.getMessage().contains("CM4_S"), noSecure.getMessage());
		// the first zone of a chain needs no secure zone
		assertTrue(zones().validateNext(null, zones(zone("CM4", Security.NON_SECURE))).isOK());
	}

	private static void assertError(final IStatus status) {
		assertEquals(IStatus.ERROR, status.getSeverity(), status.getMessage());
	}
}
