/*
 * Tests conversion of platform resources to DDSC resource wrappers: files, folders and projects
 * become wrappers of matching classes that return the very object they wrap, and objects that are
 * not resources are left out. Also checks that a converted container returns a member from
 * findMember only when the member's type is the requested one.
 */
package com.velrator.cdt.ddsc.internal.project.ide.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class ResourceConversionUtilTest {

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, int resourceType, Map<String, Object> answers) {
		// The resource type comes from a parameter rather than the map, because getType returns an
		// int and a missing map entry would give null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, m, args) -> switch (m.getName()) {
		case "getType" -> resourceType;
		case "equals" -> self == args[0];
		case "hashCode" -> System.identityHashCode(self);
		default -> answers.get(m.getName());
		});
	}

	@Test
	void resourcesBecomeWrappersOfTheirTypeAndOtherObjectsAreSkipped() {
		IFile file = fake(IFile.class, IResource.FILE, Map.of());
		IFolder folder = fake(IFolder.class, IResource.FOLDER, Map.of());
		IProject project = fake(IProject.class, IResource.PROJECT, Map.of());

		IDDSCResource[] converted = ResourceConversionUtil
				.convertResourcesToDDSCResources(new Object[] { file, "not a resource", folder, project }); //$NON-NLS-1$

		// Four inputs give three wrappers: the string is skipped and the others keep their order.
		assertEquals(3, converted.length);
		assertSame(file, assertInstanceOf(E2DDSCFile.class, converted[0]).getResource());
		assertSame(folder, assertInstanceOf(E2DDSCFolder.class, converted[1]).getResource());
		assertEquals(IResource.FOLDER, converted[1].getType());
		assertSame(project, assertInstanceOf(E2DDSCProject.class, converted[2]).getResource());
		assertEquals(IResource.PROJECT, converted[2].getType());
	}

	@Test
	void findMemberOfAnotherTypeIsNull() {
		IFile file = fake(IFile.class, IResource.FILE, Map.of());
		// This root's findMember answers the file proxy whatever the arguments, so the type check
		// in the wrapper decides the outcome.
		IContainer root = fake(IContainer.class, IResource.ROOT, Map.of("findMember", file)); //$NON-NLS-1$
		E2DDSCContainer container = (E2DDSCContainer) ResourceConversionUtil.convertResourceToDDSCResource(root);

		assertEquals(IResource.ROOT, container.getType());
		assertSame(file, ((E2DDSCFile) container.findMember("a.c", IResource.FILE)).getResource()); //$NON-NLS-1$
		// The found member is a file, which does not match the requested folder type, so the
		// result is null.
		assertNull(container.findMember("a.c", IResource.FOLDER)); //$NON-NLS-1$
	}
}
