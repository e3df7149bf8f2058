/*
 * Builds a small pack tree, from the root to a CMSIS folder to two vendors with one pack each, and
 * checks which nodes a search-text filter keeps.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode.PackNodeType;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ViewerFilterSearchTextTest {

	/**
	 * The proxy answers getShortName with the given name and every other call with null.
	 */
	private static IPackInfo pack(String shortName) {
		return (IPackInfo) Proxy.newProxyInstance(IPackInfo.class.getClassLoader(), new Class<?>[] { IPackInfo.class },
				(proxy, method, args) -> "getShortName".equals(method.getName()) ? shortName : null);
	}

	@Test
	void searchKeepsMatchingPacksAndTheFoldersHoldingThem() {
		IPackNode root = new PackNode(PackNodeType.ROOT, "root", null);
		IPackNode cmsis = new PackNode(PackNodeType.CMSIS, "cmsis", null);
		IPackNode acme = new PackNode(PackNodeType.CMSIS_VENDOR, "Acme", null);
		IPackNode other = new PackNode(PackNodeType.CMSIS_VENDOR, "Other", null);
		IPackNode canPack = new PackNode(PackNodeType.CMSIS_PACK, "Acme.CAN_Driver", pack("Acme.CAN_Driver"));
		IPackNode usbPack = new PackNode(PackNodeType.CMSIS_PACK, "Other.USB", pack("Other.USB"));
		root.addChild(cmsis);
		cmsis.addChild(acme);
		cmsis.addChild(other);
		acme.addChild(canPack);
		other.addChild(usbPack);

		// The text sits in an array so the test can change it after the filter is built; the
		// change below shows the supplier is read on each select.
		String[] search = { "can" };
		ViewerFilterSearchText filter = new ViewerFilterSearchText(() -> search[0]);
		// Lowercase "can" matches "CAN" in the pack name.
		assertTrue(filter.select(null, acme, canPack));
		assertFalse(filter.select(null, other, usbPack));
		// A folder stays when a pack below it matches, so cmsis and acme are kept, while other,
		// whose only pack does not match, is dropped.
		assertTrue(filter.select(null, root, cmsis));
		assertTrue(filter.select(null, cmsis, acme));
		assertFalse(filter.select(null, cmsis, other));

		// An empty search keeps everything.
		search[0] = "";
		assertTrue(filter.select(null, other, usbPack));
		assertTrue(filter.select(null, cmsis, other));
	}
}
