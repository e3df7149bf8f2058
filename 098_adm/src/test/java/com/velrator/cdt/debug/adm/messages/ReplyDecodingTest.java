/*
 * Checks how several message classes decode the parameter part of a target reply: empty replies,
 * field counts, number format and packed event strings. Most tests build a message with a null
 * first argument and call decodeParameters directly, with no target involved. One test instead
 * starts the plugin with a proxy bundle context and a proxy secure-debug object, and follows a
 * secure setting query until its monitor completes.
 */
package com.velrator.cdt.debug.adm.messages;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.EventAddress;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEvent.EventAccessType;
import com.velrator.cdt.debug.adm.ISecureDebug;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.ShaderEventAddress;
import com.velrator.cdt.debug.adm.ShaderEventOA;
import com.velrator.cdt.debug.adm.internal.services.AdmSecureDebugService;
import com.velrator.cdt.debug.adm.internal.services.AdmService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerAction;

class ReplyDecodingTest {

	@Test
	void addingEventsSucceedsOnAnEmptyReply() throws Exception {
		AddRemoveEventsMessage message = new AddRemoveEventsMessage(null, "addEvents", List.of());
		// The reply is marked OK first; with that, an empty parameter list is expected to decode
		// as success.
		message.setReplyOK(true);
		assertEquals(Message.MessageError.ME_SUCCESS, message.decodeParameters(""));
	}

	@Test
	void restartingTraceAcquisitionSucceedsOnAnEmptyReply() throws Exception {
		RestartTraceAcquisitionMessage message = new RestartTraceAcquisitionMessage(null, "restartTraceAcquisition");
		message.decodeParameters("");
		assertTrue(message.getResult());
	}

	@Test
	void triggerConditionReplyHasTenFields() throws Exception {
		GetTriggerConditionMessage message = new GetTriggerConditionMessage(null, "getTriggerCondition");
		// Ten comma-separated fields, most empty, with the trigger action seventh; the same reply
		// with one field fewer is a format error.
		message.decodeParameters("OVER,100,0,,,,STOP_PROGRAM,,,");
		assertEquals(TriggerAction.STOP_PROGRAM, message.getResult().getTriggerAction());
		assertThrows(MessageFormatException.class, () -> message.decodeParameters("OVER,100,0,,,,STOP_PROGRAM,,"));
	}

	@Test
	void traceRecordWithAnUnreadableNumberIsAFormatError() throws Exception {
		String separator = String.valueOf(Message.getParameterSeparator());
		GetRecordMessage message = new GetRecordMessage(null, "getRecord", 0);
		message.decodeParameters(String.join(separator, "2", "4096", "", "12", "MOV", "true", "TLT_NORMAL", "false", "false"));
		assertEquals(List.of(4096L, 12L), List.of(message.getResult().getData().get(0).getData(), message.getResult().getData().get(1).getData()));
		// The data come from the fields 4096 and 12; the same reply with 0x0C in place of 12 must
		// throw, so these numbers are read as plain decimal.
		assertThrows(MessageFormatException.class,
				() -> message.decodeParameters(String.join(separator, "2", "4096", "", "0x0C", "MOV", "true", "TLT_NORMAL", "false", "false")));
	}

	@Test
	@SuppressWarnings("removal")
	void secureSettingReachesTheMonitorWhenItCompletes() throws Exception {
		DsfSession session = DsfSession.startSession("test");
		// Service lookups get one null reference and then an AdmService on the test session; every
		// other call on the context returns null.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BundleContext.class },
				(p, m, a) -> switch (m.getName()) {
				case "getServiceReferences" -> Collections.singletonList(null);
				case "getService" -> new AdmService(session);
				case "ungetService" -> true;
				default -> null;
				});
		// Every method of this proxy returns "SECURE", the value the monitor is expected to
		// receive.
		ISecureDebug secure = (ISecureDebug) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISecureDebug.class }, (p, m, a) -> "SECURE");
		AdmPlugin plugin = new AdmPlugin();
		plugin.start(context);
		CompletableFuture<String> completed = new CompletableFuture<>();
		// The anonymous manager overrides getSecure so that the service reaches the proxy above.
		new AdmSecureDebugService(new AdvancedDebuggerManager(null, session.getId(), null, null) {
			@Override
			public ISecureDebug getSecure() {
				return secure;
			}
		}, session).querySecureSetting(new DataRequestMonitor<String>(Runnable::run, null) {
			@Override
			protected void handleCompleted() {
				completed.complete(getData());
			}
		});
		assertEquals("SECURE", completed.get(5, TimeUnit.SECONDS));
		// The plugin is stopped and the session ended so that later tests start without them.
		plugin.stop(context);
		DsfSession.endSession(session);
	}

	@Test
	void packedShaderEventsDecodeToTheirFields() throws Exception {
		String separator = String.valueOf(Message.getParameterSeparator());
		List<IEvent> events = new ArrayList<>();
		// Each event is packed into one separator-joined string, split, and decoded from index 1
		// into the shared list, so the packed field order must round-trip through its decoder.
		ShaderEventOA.decodeParameters(new ShaderEventOA(EventAccessType.EV_SHADER_OA, "1", "2", "3", "id", "R0", "5", true, "6", "7")
				.getPackedString().split(separator), 1, events);
		ShaderEventAddress.decodeParameters(new ShaderEventAddress(EventAccessType.EV_SHADER_ADDR_PC, "1", "2", "3", "id", "a0", false, "", "")
				.getPackedString().split(separator), 1, events);
		ShaderEventOA register = (ShaderEventOA) events.get(0);
		// The register event built with "7" as its last argument is expected to report "7" as its
		// y coordinate.
		assertEquals(List.of("1", "2", "3", "id", "7", "R0", "5"), List.of(register.getCluster(), register.getCore(), register.getThread(),
				register.getComment(), register.getYcoord(), register.getRegisterName(), register.getRegisterValue()));
		assertEquals("a0", ((ShaderEventAddress) events.get(1)).getAddress());
	}

	@Test
	void packedEventHoldsItsCommentBeforeTheChannel() {
		String separator = String.valueOf(Message.getParameterSeparator());
		String packed = new EventAddress(new Address(0x100, "", 0, ""), true, true, 10, 0, "start", 2).getPackedString();
		// The comment "start" and the value 2 come before the address, which appears as 100, the
		// hex text of 0x100.
		assertEquals(List.of("EventAddress", "EV_ADDR_PC", "true", "10", "0", "start", "2", "100", "true"), List.of(packed.split(separator)));
	}
}
