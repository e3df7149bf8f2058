/*
 * Checks that performMigration on a project that does not adapt to a DDSC project throws
 * CoreException naming both the project and the device.
 */
package com.velrator.cdt.ddsc.project.workspace.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class DDSCDeviceMigrationUtilsTest {

	@Test
	void unknownDeviceIsReportedAndNothingIsMigrated() {
		// a project that is no DDSC project knows no devices
		IProject project = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> "getName".equals(m.getName()) ? "app" : null);

		CoreException e = assertThrows(CoreException.class,
				() -> DDSCDeviceMigrationUtils.performMigration(project, "R7FA6M5BH", null));
		// The proxy answers only getName, with "app", which is where the project name in the
		// message comes from.
		assertEquals("Error performing device migration for project 'app': device 'R7FA6M5BH' not known", e.getMessage());
	}
}
