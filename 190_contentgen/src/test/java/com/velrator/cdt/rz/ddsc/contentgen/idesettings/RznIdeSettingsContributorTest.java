/*
 * Checks the RZ/N IDE settings' multicore debug device name with four inputs. "R9A07G084M04_X"
 * with core "CR52_1" gives "R9A07G084M04_CR52_1". The name is returned unchanged when it already
 * ends in "_CPU0", when the core is "CM33", or when the name has no "_" suffix.
 */
package com.velrator.cdt.rz.ddsc.contentgen.idesettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;

import org.junit.jupiter.api.Test;

class RznIdeSettingsContributorTest {

	@Test
	void multicoreDebugDeviceNameReplacesSuffixOnlyForKnownCoreAndNonCpuName() {
		// The contributor is given null, null and false, and none of these cases needs more.
		IDeviceFamilyIdeSettings settings = new RznIdeSettingsContributor().getDeviceFamilyIdeSettings(null, null, false);
		assertEquals("R9A07G084M04_CR52_1", settings.getMultiCoreDebugDeviceName("R9A07G084M04_X", "CR52_1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("R9A07G084M04_CPU0", settings.getMultiCoreDebugDeviceName("R9A07G084M04_CPU0", "CR52_1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("R9A07G084M04_X", settings.getMultiCoreDebugDeviceName("R9A07G084M04_X", "CM33")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("R9A07G084M04", settings.getMultiCoreDebugDeviceName("R9A07G084M04", "CR52_1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
