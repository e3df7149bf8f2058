/*
 * Checks which parent FilesTreeModel passes to content-changed listeners when addPath has to
 * create folders.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.common;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilesTreeModelTest {

	@Test
	void addReportsLowestExistingFolder() {
		TreeModelNode root = new TreeModelNode(null, "");
		FilesTreeModel model = new FilesTreeModel(root);
		model.addPath("src/main.c", root, null);
		List<Object> parents = new ArrayList<>();
		model.addContentChangedListener((node, parent, flags) -> parents.add(parent));

		// src already exists from the first add, so this add creates drivers under it, and the
		// first event names src as the parent.
		model.addPath("src/drivers/uart.c", root, null);

		assertSame(root.getChild("src"), parents.get(0));
	}
}
