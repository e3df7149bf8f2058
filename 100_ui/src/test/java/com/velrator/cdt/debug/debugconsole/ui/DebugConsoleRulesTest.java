package com.velrator.cdt.debug.debugconsole.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.services.ADMDebugConsoleServiceManager;
import com.velrator.cdt.debug.debugconsole.ui.utils.DebugVirtualConsoleSettingUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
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
	void noBytesLeftGiveEmptyText() {
		// a log chunk of a lone "\r" leaves no bytes to write
		assertEquals("", ConvertHelper.getStringFromByteList(List.of(), "UTF-8"));
	}

	@Test
	void failedBufferSizeRequestGivesMinusOne() {
		IAdmSimulatedIOService service = (IAdmSimulatedIOService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdmSimulatedIOService.class }, (proxy, method, args) -> {
					RequestMonitor rm = (RequestMonitor) args[1];
					rm.setStatus(new Status(IStatus.ERROR, "test", "Target not ready")); //$NON-NLS-1$ //$NON-NLS-2$
					rm.done();
					return null;
				});
		assertEquals(-1, new ADMDebugConsoleServiceManager(service, null, null).getSimulatedIOMaximumBuffersize());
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
