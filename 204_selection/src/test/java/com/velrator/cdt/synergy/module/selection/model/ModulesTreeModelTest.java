/*
 * Checks that ModulesTreeModel places pack modules in a tree of folders by class and group, and
 * that the search-text filter keeps a folder only when something under it matches. Each test
 * builds a ModulesModel from ModuleDetails made by the module helper, wraps it in a tree and reads
 * the top module's children in order.
 */
package com.velrator.cdt.synergy.module.selection.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterModulesUserSearchText;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModulesModel;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModulesTreeModelTest {

	private static final String PACK = "Velrator.Synergy.1.3.0.pack"; //$NON-NLS-1$

	/**
	 * Every module belongs to the one test pack with the same vendor and versions; only class,
	 * group, subgroup and description differ between calls.
	 */
	private static ModuleDetails module(String cclass, String group, String subgroup, String description) {
		return new ModuleDetails(PACK, "Velrator", cclass, group, subgroup, "", "1.3.0", "1.3.0", "", description);
	}

	@Test
	void modulesArePlacedUnderTheirClassAndGroupFolders() {
		ModulesModel modules = new ModulesModel();
		ModuleDetails uart = module("HAL Drivers", "all", "r_sci_uart", "UART driver");
		ModuleDetails spi = module("HAL Drivers", "all", "r_sci_spi", "SPI driver");
		ModuleDetails bsp = module("BSP", "", "", "Board support");
		ModuleDetails unplaced = module("", "", "", "nowhere");
		modules.addPackModules(List.of(uart, spi, bsp, unplaced));

		ModulesTreeModel tree = new ModulesTreeModel(modules);
		List<ModuleNode> top = tree.getTopModule().getChildren();

		// Two of the four modules share the "HAL Drivers" folder and its "all" subfolder, so the
		// top level holds just two entries: that folder first, then a plain module node rather
		// than a folder.
		assertEquals(2, top.size());
		ModuleNode hal = top.get(0);
		assertEquals(NodeType.TOP_FOLDER, hal.getNodeType());
		assertEquals(1, hal.getChildren().size());
		ModuleNode all = hal.getChildren().get(0);
		assertEquals(NodeType.SUB_FOLDER, all.getNodeType());
		assertEquals(2, all.getChildren().size());
		assertEquals(NodeType.MODULE, top.get(1).getNodeType());

		// Selection is set on the ModuleDetails, not on the node, and the test expects
		// getSelectedNodes to return the first module node under the "all" folder.
		uart.setSelected(true);
		assertEquals(List.of(all.getChildren().get(0)), tree.getSelectedNodes());
	}

	@Test
	void searchTextHidesModulesAndFoldersWithoutAMatch() {
		ModulesModel modules = new ModulesModel();
		modules.addPackModules(List.of(module("HAL Drivers", "all", "r_sci_uart", "UART driver"),
				module("Framework", "all", "sf_audio", "Audio framework")));
		ModulesTreeModel tree = new ModulesTreeModel(modules);
		ModuleNode hal = tree.getTopModule().getChildren().get(0);
		ModuleNode framework = tree.getTopModule().getChildren().get(1);

		// The filter is called with null viewer and parent, so the test expects select to decide
		// from the folder node alone: "uart" occurs under the HAL folder and nowhere under the
		// Framework folder.
		ViewerFilterModulesUserSearchText search = new ViewerFilterModulesUserSearchText();
		search.setSearchText("uart");
		assertTrue(search.select(null, null, hal));
		assertFalse(search.select(null, null, framework));
	}
}
