/*
 * Checks which folders the export filter isSSPFolderResource excludes. Projects and resources are
 * dynamic proxies: a project given a family tag adapts to a DDSC project whose device family
 * context returns that tag. With tag ra, the ra_gen folder and folders under it, ra_cfg and .cache
 * are excluded, while src and ra_cfg_notes are kept. Files are never excluded, and a project
 * without a family excludes only .cache.
 */
package com.velrator.cdt.ddsc.internal.export.project.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class DDSCExportUtilsTest {

	/** A proxy of the interface answering the named methods; equality is identity. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Each call is answered from the map by method name, so any method missing from the map
		// returns null; equality and hash code are by identity.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, m, args) -> switch (m.getName()) {
		case "equals" -> self == args[0];
		case "hashCode" -> System.identityHashCode(self);
		// getProject falls back to the proxy itself, so a fake project answers itself as its
		// project.
		case "getProject" -> answers.getOrDefault("getProject", self);
		// getAdapter is looked up by the simple name of the requested class, so
		// getAdapter(IDDSCProject.class) returns the entry under IDDSCProject.
		case "getAdapter" -> answers.get(((Class<?>) args[0]).getSimpleName());
		default -> answers.get(m.getName());
		});
	}

	private static IProject project(String familyTag) {
		if (familyTag == null) {
			// With no adapter entry this project adapts to nothing, so it has no device family
			// context.
			return fake(IProject.class, Map.of("getFullPath", new Path("/p"))); //$NON-NLS-1$
		}
		IDeviceFamilyContext context = fake(IDeviceFamilyContext.class, Map.of("getFamilyTag", familyTag));
		IDDSCProject ddsc = fake(IDDSCProject.class, Map.of("getDeviceFamilyContext", context));
		return fake(IProject.class, Map.of("getFullPath", new Path("/p"), "IDDSCProject", ddsc)); //$NON-NLS-1$
	}

	private static IResource resource(IProject project, int type, String path) {
		return fake(IResource.class, Map.of("getType", type, "getFullPath", new Path(path), "getProject", project));
	}

	@Test
	void generatedCacheAndConfigFoldersAreExcluded() {
		IProject project = project("ra"); //$NON-NLS-1$
		// Shows that a folder nested under ra_gen is excluded as well as ra_gen itself.
		assertTrue(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/ra_gen/sub"))); //$NON-NLS-1$
		assertTrue(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/ra_cfg"))); //$NON-NLS-1$
		assertTrue(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/.cache"))); //$NON-NLS-1$
		assertFalse(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/src"))); //$NON-NLS-1$
		// Only folders are filtered out.
		assertFalse(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FILE, "/p/ra_cfg/a.h"))); //$NON-NLS-1$
	}

	@Test
	void projectWithoutFamilyExcludesOnlyTheCache() {
		IProject project = project(null);
		assertFalse(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/src"))); //$NON-NLS-1$
		assertTrue(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/.cache"))); //$NON-NLS-1$
	}

	@Test
	void userFolderWhoseNameOnlyBeginsLikeAnExcludedFolderIsExported() {
		IProject project = project("ra"); //$NON-NLS-1$
		assertFalse(DDSCExportUtils.isSSPFolderResource.test(resource(project, IResource.FOLDER, "/p/ra_cfg_notes"))); //$NON-NLS-1$
	}
}
