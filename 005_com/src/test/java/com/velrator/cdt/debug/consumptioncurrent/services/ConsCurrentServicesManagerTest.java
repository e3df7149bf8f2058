/*
 * Tests, through reflection, that ConsCurrentServicesManager's private convertDataFrames turns
 * each frame's interval into a running time, so the first frame's time is its own interval and
 * each later frame adds its interval to the previous time.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumption;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsCurrentServicesManagerTest {

	@Test
	void firstFramesStartFromTheirOwnIntervals() throws Exception {
		// Intervals 10 and 5 with no samples, so the expected times are 10 and 10 + 5 = 15.
		ICurrentConsumption[] frames = { new CurrentConsumptionData(BigInteger.valueOf(10), new ArrayList<>()),
				new CurrentConsumptionData(BigInteger.valueOf(5), new ArrayList<>()) };
		// The method is private, so it is found by name and exact parameter types and then made
		// accessible before being invoked.
		Method convert = ConsCurrentServicesManager.class.getDeclaredMethod("convertDataFrames",
				ICurrentConsumption[].class, ArrayList.class);
		convert.setAccessible(true);

		@SuppressWarnings("unchecked")
		List<ICurrentConsumption> times = (List<ICurrentConsumption>) convert.invoke(new ConsCurrentServicesManager(),
				frames, new ArrayList<ICurrentConsumption>());

		assertEquals(BigInteger.valueOf(10), times.get(0).getTime());
		assertEquals(BigInteger.valueOf(15), times.get(1).getTime());
	}
}
