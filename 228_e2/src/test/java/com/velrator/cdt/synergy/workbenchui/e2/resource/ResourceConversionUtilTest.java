/*
 * Checks that ResourceConversionUtil wraps each resource according to its getType value, keeps
 * null entries, and skips elements that are not resources. The resources are dynamic proxies, so
 * no workspace is needed.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.junit.jupiter.api.Test;

class ResourceConversionUtilTest {

	/** A workspace-free resource answering only its type. */
	private static <T extends IResource> T resource(Class<T> kind, int type) {
		// The proxy answers getType with the given constant and uses identity for hashCode and
		// equals. Any other call throws, so the test fails if conversion asks for more than the
		// type.
		return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] { kind },
				(proxy, method, args) -> switch (method.getName()) {
				case "getType" -> type;
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> throw new UnsupportedOperationException(method.getName());
				}));
	}

	@Test
	void eachResourceTypeGetsItsWrapper() {
		IFile file = resource(IFile.class, IResource.FILE);
		ISynergyResource[] wrapped = ResourceConversionUtil.convertResourcesToSynergyResources(new IResource[] {
				file, resource(IFolder.class, IResource.FOLDER), resource(IProject.class, IResource.PROJECT),
				resource(IWorkspaceRoot.class, IResource.ROOT), null });

		assertSame(file, ((E2SynergyFile) wrapped[0]).getResource());
		assertInstanceOf(E2SynergyFolder.class, wrapped[1]);
		assertInstanceOf(E2SynergyProject.class, wrapped[2]);
		// The root's wrapper is checked only for reporting the ROOT type.
		assertEquals(IResource.ROOT, wrapped[3].getType());
		assertNull(wrapped[4]);

		// Of a string and a file, only the file is converted, which gives a one-element array.
		assertEquals(1, ResourceConversionUtil
				.convertResourcesToSynergyResources(new Object[] { "not a resource", file }).length);
	}
}
