/*
 * Tests the standalone resource tree built from relative paths paired with files. Folders are
 * created along each path, a repeated path keeps its first file, a name taken by a file cannot
 * become a folder or the reverse, and the content provider filters children by a type mask.
 */
package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class StandaloneSynergyResourceUtilsTest {

	/**
	 * Kept as a field so the test can check by identity which file src/main.c ends up with.
	 */
	private final File mainC = new File("main.c");

	private ISynergyContainer project() {
		// src/main.c appears twice, so the later pairing with other.c has to be ignored.
		return StandaloneSynergyResourceUtils.createProjectResourcesFromList(List.of(
				new StringFilePair("src/main.c", mainC),
				new StringFilePair("src/drv/uart.c", new File("uart.c")),
				new StringFilePair("inc/board.h", new File("board.h")),
				new StringFilePair("src/main.c", new File("other.c"))));
	}

	@Test
	void listBuildsTheFolderTreeAndKeepsTheFirstFileOfAPath() {
		ISynergyContainer root = project();

		assertEquals(2, root.members().length);
		ISynergyFile uart = (ISynergyFile) root.findMember("src/drv/uart.c");
		// The display name is the whole relative path, while the parent's name is only its last
		// segment.
		assertEquals("src/drv/uart.c", uart.getDisplayName());
		assertEquals("drv", ((ISynergyContainer) uart.getParent()).getName());
		assertEquals(new Path("src/drv"), ((ISynergyContainer) uart.getParent()).getFullPath());
		assertSame(mainC, ((ISynergyFile) root.findMember("src/main.c")).getFile());

		// With a file-only type, a folder path answers null.
		assertNull(root.findMember("src/drv", ISynergyResource.SYNERGY_FILE));
		assertNull(root.findMember("src/missing.c"));
	}

	@Test
	void aNameTakenByAFileIsNoFolderAndTheOtherWayRound() {
		StandaloneSynergyContainer root = StandaloneSynergyResourceUtils.createContainerRoot();
		root.createFileMember("readme", new File("readme"));
		root.createFolderMember("src", null);

		// Both calls return null instead of replacing or sharing the taken name.
		assertNull(root.createFolderMember("readme", null));
		assertNull(root.createFileMember("src", new File("src")));
	}

	@Test
	void contentProviderShowsOnlyTheTypesOfItsMask() {
		ISynergyContainer root = project();
		ISynergyContainer src = (ISynergyContainer) root.findMember("src");

		SynergyResourceStandaloneContentProvider files = new SynergyResourceStandaloneContentProvider(
				ISynergyResource.SYNERGY_FILE);
		// With a files-only mask, src shows only main.c because the drv folder is hidden, and the
		// root, which holds only folders, shows nothing; hasChildren still answers true for src.
		assertArrayEquals(new Object[] { root.findMember("src/main.c") }, files.getChildren(src));
		assertEquals(0, files.getElements(root).length);
		assertTrue(files.hasChildren(src));

		SynergyResourceStandaloneContentProvider all = new SynergyResourceStandaloneContentProvider(
				ISynergyResource.SYNERGY_FILE | ISynergyResource.SYNERGY_FOLDER);
		assertEquals(2, all.getChildren(src).length);
		assertFalse(all.hasChildren(root.findMember("src/main.c")));
	}
}
