/*
 * Checks that getAvailableProjectOptions still collects the board and RTOS entries that follow a
 * bsp element lacking an id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ConfigurationUtilsTest {

	@Test
	void projectOptionsAfterABspWithoutIdAreStillRead() throws Exception {
		// The empty bsp element comes first, so stopping or failing at it would leave both lists
		// empty.
		String xml = "<raModuleDescription><bsp/><board id=\"ek\" display=\"EK\"/>"
				+ "<rtos id=\"rtos.free\" display=\"FreeRTOS\"/></raModuleDescription>";
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		List<BspBoard> boards = new ArrayList<>();
		List<SwpRtos> rtosList = new ArrayList<>();

		// The method fills the caller's lists in place, and the test reads the ids from them
		// afterwards.
		ConfigurationUtils.getAvailableProjectOptions(document, boards, rtosList, SemVersion.getValidatedVersion("5.0.0"));

		assertEquals(List.of("ek"), boards.stream().map(BspBoard::getId).toList());
		assertEquals(List.of("rtos.free"), rtosList.stream().map(SwpRtos::getId).toList());
	}
}
