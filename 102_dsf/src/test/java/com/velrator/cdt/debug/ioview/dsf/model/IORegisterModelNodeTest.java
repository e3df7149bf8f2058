/*
 * Checks IORegisterModelNode's static hex conversions and two behaviours of ModuleNode: how it
 * indexes selected children, and how its stale-data update finishes when the caller is cancelled.
 * The last test replaces the children's reads with stubs that only keep their request monitors, so
 * the test decides when each child finishes.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.Test;

class IORegisterModelNodeTest {

	private static byte[] values(MemoryByte[] bytes) {
		byte[] values = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			values[i] = bytes[i].getValue();
		}
		return values;
	}

	@Test
	void parsesHexMostSignificantByteFirstPaddingOddLength() {
		// Input is read most significant byte first: "0xabc" loses its prefix, is padded on the
		// left to "0abc" and gives 0x0a, 0xbc; upper-case digits are accepted too.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xbc }, values(IORegisterModelNode.parseToMemoryByte("0xabc")));
		assertArrayEquals(new byte[] { (byte) 0xf3 }, values(IORegisterModelNode.parseToMemoryByte("F3")));
	}

	@Test
	void rejectsInvalidHexDigits() {
		assertThrows(NumberFormatException.class, () -> IORegisterModelNode.parseToMemoryByte("0x1g"));
	}

	@Test
	void formatsBytesBackToHex() {
		MemoryByte[] bytes = IORegisterModelNode.parseToMemoryByte("00ff10");
		// The formatter writes two lower-case digits per byte with no prefix, so leading zero
		// bytes survive the round trip.
		org.junit.jupiter.api.Assertions.assertEquals("00ff10", IORegisterModelNode.formatMemoryByteAsHex(bytes),
				Arrays.toString(bytes));
	}

	@Test
	void selectedChildIndexSkipsUnselectedSubModules() {
		ModuleNode module = new ModuleNode("PORT");
		module.createNewChildModule("SUB").createNewChildRegister("P0", 1, new Addr32(0x10), 1, true);
		RegisterNode selected = module.createNewChildRegister("P1", 1, new Addr32(0x11), 1, true);
		selected.setSelectedState(true);

		// The index counts only selected children: SUB and P0 are not selected, so P1 sits at
		// index 0 even though it is the module's second child.
		assertEquals(0, module.getIndexOfSelectedChildNode(selected));
		assertSame(selected, module.getSelectedChildNodeAt(0));
	}

	@Test
	void cancelledUpdateCompletesTheCallerOnceWithTwoChildrenInFlight() throws Exception {
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		IDMContext context = new IDMContext() {
			public String getSessionId() { return session.getId(); }
			public IDMContext[] getParents() { return new IDMContext[0]; }
			public <T> T getAdapter(Class<T> adapter) { return null; }
		};
		List<RequestMonitor> inFlight = new ArrayList<>();
		ModuleNode module = new ModuleNode("PORT");
		for (String name : new String[] { "A", "B", "C" }) {
			module.children.add(new ModuleNode(name) {
				@Override
				public void updateStaleData(CommandCache comCache, IDMContext memoryContext, RequestMonitor rm) {
					inFlight.add(rm);
				}
			});
		}
		AtomicInteger completions = new AtomicInteger();
		RequestMonitor caller = new RequestMonitor(session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				completions.incrementAndGet();
			}
		};
		module.updateStaleData(null, context, caller);
		caller.cancel();
		// Only two of the three child updates have started when the caller is cancelled.
		assertEquals(2, inFlight.size());
		inFlight.forEach(RequestMonitor::done);
		// Each get waits for an empty task queued behind any pending callbacks, so completions are
		// counted only after the executor has run them.
		for (int i = 0; i < 3; i++) {
			session.getExecutor().submit(() -> { }).get();
		}
		DsfSession.endSession(session);
		// The cancelled caller is completed exactly once, not once per finishing child.
		assertEquals(1, completions.get());
	}
}
