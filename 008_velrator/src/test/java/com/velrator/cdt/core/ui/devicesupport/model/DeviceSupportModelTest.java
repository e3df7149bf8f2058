/*
 * Tests DeviceSupportModel's tree of supported devices, built as series, then family, then
 * devices, with each level sorted by name and "Other" used for a missing series or family. It also
 * tests how one SupportedDevice merges several details. The helpers read the node names and fetch
 * the children of the node with a given name; children throws if no node has that name.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DeviceSupportModelTest {

	private static String[] names(IDeviceSupportModelNode[] nodes) {
		return Arrays.stream(nodes).map(IDeviceSupportModelNode::getName).toArray(String[]::new);
	}

	private static IDeviceSupportModelNode[] children(IDeviceSupportModelNode[] nodes, String name) {
		return Arrays.stream(nodes).filter(n -> n.getName().equals(name)).findFirst().orElseThrow().getChildNodes();
	}

	@Test
	void devicesAreFiledBySeriesAndFamilySortedWithOtherForMissingNames() {
		DeviceSupportModel model = new DeviceSupportModel();
		// Three RX devices in two families, given out of order, one RL78 device with an empty
		// family, and a code generator device that gives no series or family.
		model.addDevices(new SupportedDevice[] {
				new SupportedDevice(new ProjectGenDeviceSupportDetails("R5F52318", "RX", "RX231", "CCRX")),
				new SupportedDevice(new ProjectGenDeviceSupportDetails("R5F51303", "RX", "RX130", "CCRX")),
				new SupportedDevice(new ProjectGenDeviceSupportDetails("R5F52317", "RX", "RX231", "CCRX")),
				new SupportedDevice(new ProjectGenDeviceSupportDetails("R7F100G", "RL78", "", "CCRL")),
				new SupportedDevice(new CodeGenDeviceSupportDetails("CUSTOM1", "Code Generator")) });

		IDeviceSupportModelNode[] series = model.getChildNodes();
		// The top level is sorted as plain names, so Other comes first, before RL78 and RX.
		assertArrayEquals(new String[] { "Other", "RL78", "RX" }, names(series));
		IDeviceSupportModelNode[] rx = children(series, "RX");
		assertArrayEquals(new String[] { "RX130", "RX231" }, names(rx));
		// Devices within a family are sorted, so R5F52317 comes before R5F52318 although it was
		// added after it.
		assertArrayEquals(new String[] { "R5F52317", "R5F52318" }, names(children(rx, "RX231")));
		// The empty family of the RL78 device is filed under Other.
		assertArrayEquals(new String[] { "Other" }, names(children(series, "RL78")));
		// The code generator device has neither series nor family, so it sits under Other and then
		// Other.
		assertArrayEquals(new String[] { "CUSTOM1" }, names(children(children(series, "Other"), "Other")));
	}

	@Test
	void detailsAddSupportKindsAndFillAMissingFamily() {
		// A code generator detail alone gives code generation support only.
		SupportedDevice device = new SupportedDevice(new CodeGenDeviceSupportDetails("R5F52318", "Code Generator"));
		assertTrue(device.isCodeGenerationSupported());
		assertFalse(device.isProjectGenerationSupported());

		// The code generator detail has no family, so the first project detail fills it with
		// RX231, and the later RX23W does not replace it; the child count of 3 matches the three
		// details added.
		device.addDetail(new ProjectGenDeviceSupportDetails("R5F52318", "RX", "RX231", "CCRX"));
		device.addDetail(new ProjectGenDeviceSupportDetails("R5F52318", "RX", "RX23W", "CCRX"));

		assertTrue(device.isProjectGenerationSupported());
		assertFalse(device.isDebugSupported());
		assertEquals("RX231", device.getFamily());
		assertEquals(3, device.getChildNodeCount());
	}
}
