/*
 * Lists debug features and models current consumption as timed samples, each holding current
 * readings per module.
 */
package com.velrator.cdt.debug.adm;

import java.math.BigInteger;
import java.util.List;

public interface ITargetData {

	public enum DebugFeature {
		FT_TRACE,
		FT_COVERAGE,
		FT_PERF_ANALYSIS,
		FT_CURRENT_CONSUMPTION,
		FT_PROFILE,
		FT_LIVE_TRACE_CONSOLE,
	}

	public interface IModuleCurrentConsumption {
		String getModuleId();
		float getCurrentConsumption();
	}
	
	public interface ICurrentConsumption {
		BigInteger getTime();
		List<IModuleCurrentConsumption> getData();	
	}

}
