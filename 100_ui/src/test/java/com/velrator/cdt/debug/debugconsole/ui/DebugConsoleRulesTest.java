package com.velrator.cdt.debug.debugconsole.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.debug.debugconsole.ui.utils.DebugVirtualConsoleSettingUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class DebugConsoleRulesTest {

	@Test
	void consoleTextRoundTripsThroughBytesInItsEncoding() {
		String text = "a\u00e9\u3042";
		List<Byte> bytes = ConvertHelper.convertToByteList(ConvertHelper.getBytesFromString(text, "UTF-8"));
		assertEquals(text, ConvertHelper.getStringFromByteList(bytes, "UTF-8"));
	}

	@Test
	void emptyInputGivesNullAndMissingBytesBecomeZero() {
		assertNull(ConvertHelper.convertToByteArray(List.of()));
		assertNull(ConvertHelper.convertToByteList(new byte[0]));
		assertArrayEquals(new byte[] { 7, 0 }, ConvertHelper.convertToByteArray(Arrays.asList((byte) 7, null)));
	}

	@Test
	void settingsOfACoreAreFoundByItsName() throws Exception {
		String xml = "<DebugVirtualConsoleSetting><Config core=\"CPU0\"/><Config core=\"CPU1\"/></DebugVirtualConsoleSetting>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		NodeList configs = doc.getDocumentElement().getChildNodes();
		assertSame(configs.item(1), DebugVirtualConsoleSettingUtils.getCoreConfig(configs, "CPU1"));
		assertNull(DebugVirtualConsoleSettingUtils.getCoreConfig(configs, "CPU2"));
	}
}
