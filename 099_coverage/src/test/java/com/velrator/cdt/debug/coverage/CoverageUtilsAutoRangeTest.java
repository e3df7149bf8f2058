/*
 * Checks how address ranges are fitted into the at most four 4MB blocks the coverage hardware
 * measures. calculateAutoAddressRanges fills a session map of claimed block indexes and a map of
 * refused blocks, and sets each range's enabled flag; convertToAutoRangeList turns block indexes
 * into hex start and end addresses. Removing a range is checked to free only blocks no remaining
 * range still uses.
 */
package com.velrator.cdt.debug.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.coverage.model.AutoAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The coverage hardware measures at most four 4MB blocks; ranges are fitted into them. */
class CoverageUtilsAutoRangeTest {

	private static CoverageAddressRange range(String start, String end) {
		// Each range is named by its start and end text joined with a dash.
		return new CoverageAddressRange(start + "-" + end, start, end, 0, 0, 0.0, true);
	}

	/**
	 * Map keys are block indexes, an address divided by 4MB (0x400000): 0x01000000 falls in block
	 * 4.
	 */
	private static BigInteger block(long index) {
		return BigInteger.valueOf(index);
	}

	@Test
	void enabledRangeClaimsTheBlocksItSpans() {
		Map<BigInteger, Boolean> session = new LinkedHashMap<>();
		Map<BigInteger, Boolean> disabled = new LinkedHashMap<>();
		// 0x00300000 lies in block 0 and 0x00400010 in block 1, so two blocks are claimed.
		CoverageAddressRange r = range("0x00300000", "0x00400010");

		CoverageUtils.calculateAutoAddressRanges(Arrays.asList(r).iterator(), session, disabled);

		assertTrue(r.getIsEnabled());
		assertTrue(disabled.isEmpty());
		List<AutoAddressRange> auto = CoverageUtils.convertToAutoRangeList(session, Boolean.TRUE);
		assertEquals(2, auto.size());
		assertEquals("0x00000000", auto.get(0).getStartAddress());
		// Block 0 spans 0x00000000..0x003fffff and block 1 0x00400000..0x007fffff, written with
		// eight hex digits.
		assertEquals("0x003fffff", auto.get(0).getEndAddress());
		assertEquals("0x00400000", auto.get(1).getStartAddress());
		assertEquals("0x007fffff", auto.get(1).getEndAddress());
		assertTrue(auto.get(1).isEnabled());
	}

	@Test
	void rangeNeedingAFifthBlockIsDisabled() {
		Map<BigInteger, Boolean> session = new LinkedHashMap<>();
		Map<BigInteger, Boolean> disabled = new LinkedHashMap<>();
		// 0x00000000..0x00ffffff fills blocks 0 to 3, so a range starting at 0x01000000 would need
		// block 4.
		CoverageAddressRange fourBlocks = range("0x00000000", "0x00ffffff");
		CoverageAddressRange fifth = range("0x01000000", "0x01000100");

		CoverageUtils.calculateAutoAddressRanges(Arrays.asList(fourBlocks, fifth).iterator(), session, disabled);

		assertTrue(fourBlocks.getIsEnabled());
		assertFalse(fifth.getIsEnabled());
		assertEquals(4, session.size());
		// The refused block is recorded as false in the disabled map.
		assertEquals(Boolean.FALSE, disabled.get(block(4)));
	}

	@Test
	void rangeOverlappingEnabledBlocksTakesOnlyTheSlotsItAdds() {
		Map<BigInteger, Boolean> session = new LinkedHashMap<>();
		Map<BigInteger, Boolean> disabled = new LinkedHashMap<>();
		CoverageAddressRange threeBlocks = range("0x00000000", "0x00bfffff");
		// The first range claims blocks 0..2; this one ends in block 3 (0x00c00010 / 0x400000 =
		// 3), so it adds one block and the total reaches exactly four.
		CoverageAddressRange overlapping = range("0x00100000", "0x00c00010");

		CoverageUtils.calculateAutoAddressRanges(Arrays.asList(threeBlocks, overlapping).iterator(), session,
				disabled);

		assertTrue(overlapping.getIsEnabled());
		assertTrue(disabled.isEmpty());
		assertEquals(4, CoverageUtils.countEnableItem(session).intValue());
	}

	@Test
	void removingARangeFreesOnlyBlocksNoOtherRangeUses() {
		Map<BigInteger, Boolean> session = new HashMap<>();
		// a claims blocks 0 and 1, since 0x00400000 starts block 1; b claims blocks 1 and 2.
		CoverageAddressRange a = range("0x00000000", "0x00400000");
		CoverageAddressRange b = range("0x00400000", "0x00800000");
		List<CoverageAddressRange> all = Arrays.asList(a, b);
		CoverageUtils.calculateAutoAddressRanges(all.iterator(), session, new HashMap<>());

		CoverageUtils.removeRangesFromSessionAutoRangeMap(Arrays.asList(a), new ArrayList<>(), all, session);

		assertFalse(session.containsKey(block(0)));
		// Block 1 stays because b still uses it; only block 0 is freed.
		assertTrue(session.containsKey(block(1)));
		assertTrue(session.containsKey(block(2)));
	}
}
