/*
 * Checks how a monitor-point message encodes the points to set and decodes the status of each
 * point from the reply.
 */
package com.velrator.cdt.debug.adm.messages;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.monitorpoint.MemoryAddress;

class SetMonitorPointsMessageTest {

	@Test
	void requestCountsOnlyPointsWithAnAddress() {
		// LinkedHashMap keeps insertion order, so the ids are expected as 1 then 3.
		Map<Integer, MemoryAddress> points = new LinkedHashMap<>();
		points.put(1, new MemoryAddress(BigInteger.valueOf(0x100)));
		points.put(2, null);
		points.put(3, new MemoryAddress(BigInteger.valueOf(0x200)));
		SetMonitorPointsMessage message = new SetMonitorPointsMessage(null, points);
		// Point 2 has no address and is left out: count 2, then id and decimal address pairs 1,256
		// and 3,512.
		assertEquals("2,1,256,3,512", message.getOutMessage());
	}

	@Test
	void replyGivesTheStatusOfEachPointAndMustMatchItsCount() throws Exception {
		SetMonitorPointsMessage message = new SetMonitorPointsMessage(null, Map.of());
		// Count 2, then id and status pairs: 5 set, 7 not.
		message.decodeParameters("2,5,true,7,false");
		assertEquals(Map.of(5, true, 7, false), message.getResult());

		// A count that disagrees with the pairs, a reply ending mid-pair, a zero count with a pair
		// left, and an empty reply must all throw.
		assertThrows(MessageFormatException.class, () -> message.decodeParameters("3,5,true,7,false"));
		assertThrows(MessageFormatException.class, () -> message.decodeParameters("2,5,true,7"));
		assertThrows(MessageFormatException.class, () -> message.decodeParameters("0,5,true"));
		assertThrows(MessageFormatException.class, () -> message.decodeParameters(""));
	}
}
