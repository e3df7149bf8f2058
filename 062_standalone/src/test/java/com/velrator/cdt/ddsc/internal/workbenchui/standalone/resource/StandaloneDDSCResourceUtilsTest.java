/*
 * Builds a small resource tree from display paths paired with files. It then checks folder
 * nesting, lookup by slash-separated path and by type, and which children a content provider shows
 * for a type mask.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class StandaloneDDSCResourceUtilsTest {

	/**
	 * Kept in a field so the test can check that the tree's file resource holds this very File
	 * object.
	 */
	private final File mainC = new File("main.c"); //$NON-NLS-1$

	private IDDSCContainer project() {
		return StandaloneDDSCResourceUtils.createProjectResourcesFromList(List.of(
				new StringFilePair("src/main.c", mainC), //$NON-NLS-1$
				new StringFilePair("src/drv/uart.c", new File("uart.c")), //$NON-NLS-1$ //$NON-NLS-2$
				new StringFilePair("inc/board.h", new File("board.h")))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void listBuildsTheFolderTreeOfTheDisplayPaths() {
		IDDSCContainer root = project();

		// The three paths share only the top folders src and inc, so the root has two members.
		assertEquals(2, root.members().length);
		IDDSCResource uart = root.findMember("src/drv/uart.c"); //$NON-NLS-1$
		assertEquals("drv", uart.getParent().getName()); //$NON-NLS-1$
		assertSame(mainC, ((IDDSCFile) root.findMember("src/main.c")).getFile()); //$NON-NLS-1$
		// a type must match exactly
		assertNull(root.findMember("src/drv", IDDSCResource.DDSC_FILE)); //$NON-NLS-1$
		// A path that names nothing gives null.
		assertNull(root.findMember("src/missing.c")); //$NON-NLS-1$
	}

	@Test
	void contentProviderShowsOnlyTheTypesOfItsMask() {
		IDDSCContainer src = (IDDSCContainer) project().findMember("src"); //$NON-NLS-1$

		DDSCResourceStandaloneContentProvider files = new DDSCResourceStandaloneContentProvider(IDDSCResource.DDSC_FILE);
		// src holds main.c and the drv folder; the file-only mask leaves just main.c.
		assertArrayEquals(new Object[] { src.findMember("main.c") }, files.getChildren(src)); //$NON-NLS-1$
		assertTrue(files.hasChildren(src));
		// Combining both bits shows main.c and drv together.
		assertEquals(2, new DDSCResourceStandaloneContentProvider(IDDSCResource.DDSC_FILE | IDDSCResource.DDSC_FOLDER)
				.getChildren(src).length);
	}
}
