/*
 * Checks that a BSP configuration initialised from one component's module description links a
 * board to the config its config attribute names, even though the board element comes before that
 * config in the document.
 */
package com.velrator.cdt.synergy.configurator.model.bsp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class BspConfigurationTest {

	@Test
	void boardListedBeforeItsConfigIsLinkedToIt() throws Exception {
		Document doc = DocumentUtils.parseDocument(new ByteArrayInputStream(("<synergyModuleDescription>"
				+ "<board id=\"board.a\" config=\"config.bsp.a\"/>"
				+ "<config id=\"config.bsp.a\" path=\"a.h\"/>"
				+ "</synergyModuleDescription>").getBytes(StandardCharsets.UTF_8)));
		BspConfiguration bsp = new BspConfiguration("bsp");

		// The document is offered as an available component under id board.a, the same id the
		// board element carries.
		bsp.init(List.of(new AvailableSynergyComponent("board.a", doc)));

		assertEquals("config.bsp.a", bsp.getBoards().get(0).getModuleConfig().getId());
	}
}
