/*
 * Builds a modules model from three modules and wraps it in a tree model. It checks the vendor,
 * class, group and component levels, the component categorization without vendors, and the
 * selection lists. It also checks that a vendor folder passes the condition filter.
 */
package com.velrator.cdt.ddsc.module.selection.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;

class ModulesTreeModelTest {

	/**
	 * Only the vendor, class, group and subgroup differ between the modules built here.
	 */
	private static ModuleDetails module(String vendor, String cclass, String group, String subgroup) {
		return new ModuleDetails("Pack.1.0.0", vendor, cclass, group, subgroup, "", "1.0.0", "1.0.0", "", "");
	}

	@Test
	void buildsVendorClassGroupHierarchyAndMergesSharedFolders() {
		ModulesModel model = new ModulesModel(null);
		ModuleDetails uart = module("Acme", "Drivers", "Serial", "UART");
		ModuleDetails spi = module("Acme", "Drivers", "Serial", "SPI");
		ModuleDetails rtos = module("Other", "RTOS", "Kernel", "Core");
		model.addPackModules(List.of(uart, spi, rtos));

		ModulesTreeModel tree = new ModulesTreeModel(model);
		List<ModuleNode> vendors = tree.getTopModule().getChildren();
		assertEquals(2, vendors.size());
		// Vendor order is not assumed, so the node is found by name.
		ModuleNode acme = vendors.stream().filter(n -> n.getNodeName().equals("Acme")).findFirst().get();
		assertEquals(ModuleNode.NodeType.VENDOR_FOLDER, acme.getNodeType());
		ModuleNode drivers = acme.getChildren().get(0);
		assertEquals(ModuleNode.NodeType.CLASS_FOLDER, drivers.getNodeType());
		// UART and SPI share Acme, Drivers and Serial, so they meet under one class folder and one
		// group folder.
		assertEquals(1, drivers.getChildren().size());
		ModuleNode serial = drivers.getChildren().get(0);
		assertEquals(2, serial.getChildren().size());
		assertTrue(serial.getChildren().stream().allMatch(ModuleNode::isComponent));

		ModuleNode spiNode = tree.findComponentNode(spi);
		assertSame(spi, spiNode.getData());
		assertEquals("SPI", spiNode.getNodeName());
		// A module that was never added to the model has no node.
		assertNull(tree.findComponentNode(module("Acme", "Drivers", "Serial", "I2C")));
	}

	@Test
	void componentCategorizationDropsVendorLevelAndSelectionIsCollected() {
		ModulesModel model = new ModulesModel(null);
		ModuleDetails uart = module("Acme", "Drivers", "Serial", "UART");
		ModuleDetails rtos = module("Other", "RTOS", "Kernel", "Core");
		model.addPackModules(List.of(uart, rtos));
		ModulesTreeModel tree = new ModulesTreeModel(model);

		tree.setCategorization(ModulesTreeModel.SortCategory.COMPONENT);
		// With component categorization the vendor level is gone: the top holds the class folders
		// Drivers and RTOS.
		List<ModuleNode> top = tree.getTopModule().getChildren();
		assertEquals(2, top.size());
		assertTrue(top.stream().allMatch(n -> n.getNodeType() == ModuleNode.NodeType.CLASS_FOLDER));

		// Selecting the node is enough for both the node list and the module list to report rtos.
		tree.findComponentNode(rtos).setSelected(true);
		List<ModuleNode> selected = tree.getSelectedNodes();
		assertEquals(1, selected.size());
		assertSame(rtos, selected.get(0).getData());
		assertEquals(List.of(rtos), tree.getSelectedModules());
	}

	@Test
	void foldersStayVisibleWhenConditionFilteringIsOff() {
		ModulesModel model = new ModulesModel(null);
		model.addPackModules(List.of(module("Acme", "Drivers", "Serial", "UART")));
		ModulesTreeModel tree = new ModulesTreeModel(model);

		ModuleNode acme = tree.getTopModule().getChildren().get(0);
		// With a null argument, the filter keeps the vendor folder.
		assertTrue(new ViewerModulesConditionFilter(null).select(null, tree.getTopModule(), acme));
	}
}
