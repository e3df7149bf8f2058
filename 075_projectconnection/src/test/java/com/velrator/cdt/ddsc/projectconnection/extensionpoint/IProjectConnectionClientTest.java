/*
 * Checks that calling the two-argument projectContentUpdated with an IDDSCProject reaches a client
 * that overrides only the one-argument form, passing the IProject that the DDSC project adapts to.
 */
package com.velrator.cdt.ddsc.projectconnection.extensionpoint;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class IProjectConnectionClientTest {

	@Test
	void aClientWithTheOneArgumentFormGetsTheDdscProjectsWorkspaceProject() {
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> null);
		IDDSCProject ddscProject = (IDDSCProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDDSCProject.class }, (p, m, a) -> "getAdapter".equals(m.getName()) && a[0] == IProject.class ? project : null); //$NON-NLS-1$
		// A one-element array lets the anonymous class record the argument, since captured locals
		// must be effectively final.
		IProject[] notified = new IProject[1];
		// Only the one-argument method is overridden here, so the two-argument call runs the
		// inherited code.
		IProjectConnectionClient client = new IProjectConnectionClient() {
			@Override
			public void projectContentUpdated(IProject updated) {
				notified[0] = updated;
			}
		};

		client.projectContentUpdated(ddscProject, true);

		assertSame(project, notified[0]);
	}
}
