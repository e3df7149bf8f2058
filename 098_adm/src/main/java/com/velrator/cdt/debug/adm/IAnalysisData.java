package com.velrator.cdt.debug.adm;

/**
 * Analysis enums are sent by name, so renaming a constant changes what the ADM receives.
 */
public interface IAnalysisData
{
	/**
	 * A containter for an access addresses and byte size.
	 */
	public interface ICoverageData {
		
		public long getNumBytes();
		
		public long getFetches();
		
		public long getReads();
		
		public long getWrites();
		
		public long getCount();		
	}
	
	/**
	 * 
	 * Coverage by address range
	 */
	public enum CoverageMode {
		/**
		 * Turn coverage off
		 */
		COV_OFF,
		
		/**
		 * Full coverage acquisition mode
		 */
		COV_FULL_ON,
		
		/**
		 * Data coverage acquisition mode (4-byte transfer synchronous data break)
		 */
		COV_DATA4_SYNC1,

		/**
		 * Data coverage acquisition mode (Compound sequence mode)
		 */
		COV_DATA8_SYNC2,	

		/**
		 * Data coverage acquisition mode (8-byte transfer synchronous break)
		 */
		COV_DATA8_SYNC1,	
		
		/**
		 * Data coverage acquisition mode (CPU access priority)
		 */
		COV_CPU_PRIORITY,
		/**
		 * Data coverage acquisition mode (Trace acquisition priority)
		 */
		COV_TRACE_PRIORITY,		
	}
	
	/**
	 * Coverage feature type
	 */
	public enum CoverageFeature {
		/**
		 * The setting of the fixed range of the addresses
		 */
		COV_FIXED_RANGE,
		
		/**
		 * The setting of the acquisition mode to trace data coverage
		 */
		COV_ACQUISITION_MODE,
		
		/**
		 * Data coverage data acquisition
		 */
		COV_DATA_COVERAGE,	
	}

	/**
	 * CoverageDataType mode
	 */
	enum CoverageDataType{
		/**
		 * Fetch Coverage Data
		 */
		COV_ALL,

		/**
		 * Data Coverage Data
		 */
		COV_DATA,

		/**
		 * Average CPU Coverage Data
		 */
		COV_AVG,
	}

	/**
	 * CoverageClearType mode
	 */
	enum CoverageClearMode{
		/**
		 * All CPU Clear
		 */
		COV_ALL_CLEAR,

		/**
		 * CPU Clear By Address Range
		 */
		COV_PO_CLEAR,
	}

	/**
	 * CoverageByteSize mode
	 */
	enum CoverageByteSize {
		/**
		 * 1 Byte
		 */
		COV_MODE_1,

		/**
		 * 64 Byte
		 */
		COV_MODE_64,

		/**
		 * 1024 Byte
		 */
		COV_MODE_1024,
	}
	
	
}
