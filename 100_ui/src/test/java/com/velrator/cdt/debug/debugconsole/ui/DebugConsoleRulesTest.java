/*
 * Checks debug console helpers: byte and text conversion in ConvertHelper, how TextBoxWriter
 * decodes the bytes it receives, the result of a failed buffer size request, and finding a core's
 * settings by its name. Each test builds its own input. Only the writer test starts and stops a
 * worker.
 */
package com.velrator.cdt.debug.debugconsole.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.console.TextBoxWriter;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;
import com.velrator.cdt.debug.debugconsole.ui.services.ADMDebugConsoleServiceManager;
import com.velrator.cdt.debug.debugconsole.ui.utils.DebugVirtualConsoleSettingUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class DebugConsoleRulesTest {

	@Test
	void consoleTextRoundTripsThroughBytesInItsEncoding() {
		// Characters of one, two and three UTF-8 bytes, six bytes in all, so the round trip
		// crosses multi-byte boundaries.
		String text = "a\u00e9\u3042";
		List<Byte> bytes = ConvertHelper.convertToByteList(ConvertHelper.getBytesFromString(text, "UTF-8"));
		assertEquals(text, ConvertHelper.getStringFromByteList(bytes, "UTF-8"));
	}

	@Test
	void emptyInputGivesNullAndMissingBytesBecomeZero() {
		assertNull(ConvertHelper.convertToByteArray(List.of()));
		assertNull(ConvertHelper.convertToByteList(new byte[0]));
		// A null element becomes the byte 0 instead of failing, so [7, null] gives {7, 0}.
		assertArrayEquals(new byte[] { 7, 0 }, ConvertHelper.convertToByteArray(Arrays.asList((byte) 7, null)));
	}

	@Test
	void noBytesLeftGiveEmptyText() {
		// a log chunk of a lone "\r" leaves no bytes to write
		assertEquals("", ConvertHelper.getStringFromByteList(List.of(), "UTF-8"));
	}

	@Test
	void invalidByteInReceivedTextLosesNoFollowingText() throws InterruptedException {
		StringBuilder text = new StringBuilder();
		// The anonymous subclass gives the writer a local builder as the selected core's text, so
		// the test can read what the writer appends to it.
		DebugConsoleSessionModel model = new DebugConsoleSessionModel(DsfSession.startSession("test")) { //$NON-NLS-1$
			@Override
			public StringBuilder getTextOfSelectedCore() {
				return text;
			}
		};
		model.setStateEditableArea(true);
		TextBoxWriter writer = new TextBoxWriter(model);
		// After start, the output arrives asynchronously, so the loop below polls for it.
		writer.start();
		// a noise byte, then a character of four bytes
		writer.write(new byte[] { 'a', (byte) 0xFF, 'b', (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80 });
		// Waits at most 200 times 10 ms, two seconds, for five chars: a, the replacement for 0xFF,
		// b, and the two UTF-16 halves of the four-byte character.
		for (int i = 0; i < 200 && text.length() < 5; i++) {
			Thread.sleep(10);
		}
		writer.stop();

		// 0xFF can never begin a UTF-8 sequence, so it becomes U+FFFD, while b and the character
		// after it still come through whole.
		assertEquals("a\ufffdb\ud83d\ude00", text.toString()); //$NON-NLS-1$
	}

	@Test
	void failedBufferSizeRequestGivesMinusOne() {
		// The proxy answers every call of the service the same way: it takes the second argument
		// as the request monitor and completes it with an error status.
		IAdmSimulatedIOService service = (IAdmSimulatedIOService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdmSimulatedIOService.class }, (proxy, method, args) -> {
					RequestMonitor rm = (RequestMonitor) args[1];
					rm.setStatus(new Status(IStatus.ERROR, "test", "Target not ready")); //$NON-NLS-1$ //$NON-NLS-2$
					rm.done();
					return null;
				});
		// The manager turns the error status into -1 instead of a size.
		assertEquals(-1, new ADMDebugConsoleServiceManager(service, null, null).getSimulatedIOMaximumBuffersize());
	}

	@Test
	void settingsOfACoreAreFoundByItsName() throws Exception {
		// There is no whitespace between the elements, so the root has exactly two child nodes and
		// item(1) is the CPU1 element. Indented XML would add text nodes and shift these indexes.
		String xml = "<DebugVirtualConsoleSetting><Config core=\"CPU0\"/><Config core=\"CPU1\"/></DebugVirtualConsoleSetting>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		NodeList configs = doc.getDocumentElement().getChildNodes();
		assertSame(configs.item(1), DebugVirtualConsoleSettingUtils.getCoreConfig(configs, "CPU1"));
		assertNull(DebugVirtualConsoleSettingUtils.getCoreConfig(configs, "CPU2"));
	}
}
