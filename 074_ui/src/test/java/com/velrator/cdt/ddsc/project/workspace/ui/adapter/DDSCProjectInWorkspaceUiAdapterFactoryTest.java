/*
 * Checks that the adapter factory turns a file editor input into the IDDSCProject its file adapts
 * to, and returns null for anything that is not a file editor input.
 */
package com.velrator.cdt.ddsc.project.workspace.ui.adapter;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;
import org.junit.jupiter.api.Test;

class DDSCProjectInWorkspaceUiAdapterFactoryTest {

	/**
	 * Wraps one interface in a dynamic proxy so every call reaches the handler; the handlers below
	 * answer only the methods the factory needs.
	 */
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	@Test
	void editorInputAdaptsToTheProjectOfItsFile() {
		IDDSCProject project = proxy(IDDSCProject.class, (p, m, a) -> null);
		// The file answers getAdapter only for IDDSCProject, so the factory has to go from input
		// to file to project.
		IFile file = proxy(IFile.class,
				(p, m, a) -> "getAdapter".equals(m.getName()) && a[0] == IDDSCProject.class ? project : null);
		IFileEditorInput input = proxy(IFileEditorInput.class, (p, m, a) -> "getFile".equals(m.getName()) ? file : null);
		DDSCProjectInWorkspaceUiAdapterFactory factory = new DDSCProjectInWorkspaceUiAdapterFactory();

		assertSame(project, factory.getAdapter(input, IDDSCProject.class));
		// only file editor inputs are adapted
		assertNull(factory.getAdapter(file, IDDSCProject.class));
	}
}
