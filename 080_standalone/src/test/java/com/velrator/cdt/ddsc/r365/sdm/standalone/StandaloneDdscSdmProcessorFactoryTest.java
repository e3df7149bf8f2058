/*
 * Checks that the OSGi filter from StandaloneDdscSdmProcessorFactory matches config providers
 * whose service properties set standalone to "true" and rejects providers that lack that property.
 */
package com.velrator.cdt.ddsc.r365.sdm.standalone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;

class StandaloneDdscSdmProcessorFactoryTest {

	@Test
	void onlyStandaloneConfigProvidersAreUsed() throws Exception {
		Filter filter = FrameworkUtil.createFilter(new StandaloneDdscSdmProcessorFactory().getDdscSdmConfigProviderFilter());

		assertTrue(filter.matches(Map.of("standalone", "true"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(filter.matches(Map.of()));
	}
}
