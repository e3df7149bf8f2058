/*
 * Shared value types for the trace API in ITrace. The enums cover trace settings, capacities,
 * display, features, directions and column attributes. Small read-only interfaces describe record
 * cells, filter and find conditions, trace-type settings, column info and find results, and there
 * is a NO_INDEX constant. Several enums parallel each other, such as the regular and LPD
 * software-trace enums.
 */
package com.velrator.cdt.debug.adm;

import java.math.BigInteger;

public interface ITraceData {
	
	public enum TraceType {
		TT_BRANCH,
		TT_BRANCH_DATA,
		TT_DATA,
		TT_BRANCH_SRC,
		TT_BRANCH_SRC_TIME,
		TT_DATA_TIME,
		TT_BRANCH_ACCESS_NODATA,
		TT_ACCESS_NODATA,
	}

	public enum TraceTimestampEnable {
		TSE_ON,
		TSE_OFF,
	}
	
	public enum TraceTimestampDivider {
		TTS_TIME_OFF,
		TTS_TIME_ON,
		TTS_TIME_DIV_OFF,
		TTS_TIME_DIV_16,
		TTS_TIME_DIV_256,
		TTS_TIME_DIV_4096,
	}
	
	public enum TraceSrc {
		TSRC_CPU,	// CPU trace
		TSRC_DMA	// DMA trace
	}
	
	public enum TraceOutput {
		TO_OUTPUT_PRIORITY,		// 'Output Priority'
		TO_CPU_EXEC_PRIORITY,	// 'CPU Execution Priority'
		TO_INTERNAL,			// 'Internal'
		TO_NONE,				// 'None'
	}
	
	public enum TraceMode {
		TM_FULL,
		TM_FREE,
		TM_FULL_BRK,
	}
	
	/**
	 * Constants are not in size order: TC_1K and TC_2K follow TC_32M, so ordinal() and values()
	 * order do not rank capacities by size.
	 */
	public enum TraceCapacity {
		TC_NONE,
		TC_4K,
		TC_8K,
		TC_12K,
		TC_16K,
		TC_20K,
		TC_24K,
		TC_28K,
		TC_32K,
		TC_36K,
		TC_40K,
		TC_44K,
		TC_48K,
		TC_52K,
		TC_56K,
		TC_60K,
		TC_64K,
		TC_128K,
		TC_192K,
		TC_256K,
		TC_320K,
		TC_384K,
		TC_448K,
		TC_512K,
		TC_576K,
		TC_640K,
		TC_704K,
		TC_768K,
		TC_832K,
		TC_896K,
		TC_960K,
		TC_1M,
		TC_2M,
		TC_3M,
		TC_4M,
		TC_8M,
		TC_16M,
		TC_32M,
		TC_1K,
		TC_2K,
		TC_64M,
		TC_128M,
		TC_256M,
		TC_512M,
	}
	
	public enum TargetTraceTimestampUnit {
		TTU_COUNT,			// -- count
		TTU_SECOND,			// -- s
		TTU_MILLI,			// -- ms
		TTU_MICRO,			// -- us
		TTU_NANO,			// -- ns
		TTU_PICO,			// -- ps
		TTU_NOTHING,
	}
	
	public enum TargetTraceLineType {
		TLT_NORMAL,
		TLT_DATA_READ,
		TLT_DATA_WRITE,
		TLT_CODE_READ,
		TLT_INTERRUPT,
		TLT_INVALID_LINE,
		TLT_LOST,
		TLT_WITHOUT_ADDR_DATA,
		TLT_BRANCH_SRC,
		TLT_BRANCH_DEST,
		TLT_BRANCH_EXCEPTION,
		TLT_NOTHING,
	}
	
	/**
	 * ITrace.querySupport takes one of these; TF4_NOTHING, like the other *_NOTHING constants, is
	 * the last member.
	 */
	public enum TargetTraceFeature4 {
		TF4_OPERATION,
		TF4_STOP,
		TF4_RESTART,
		TF4_FUNCTION_CALL,
		TF4_TASK_ID,
		TF4_FIND,
		TF4_POINT_SELECT,
		TF4_POINT_FIND,
		TF4_FILTER,
		TF4_TIMESTAMP,
		TF4_FILE_SAVE,
		TF4_FILE_LOAD,
		TF4_ISBACKGROUND,
		TF4_BRANCH_TRACE,
		TF4_BRANCH_PLUS_DATA_TRACE,
		TF4_DATA_TRACE,
		TF4_DMA_TRACE,
		TF4_BRANCH_PLUS_ACCESS_NO_DATA_TRACE,
		TF4_ACCESS_NO_DATA_TRACE,
		TF4_EXT_TIMESTAMP,
		TF4_SOFT_TRACE,
		TF4_SOFT_TRACE_LPD,
		TF4_DENY_ACCESS_INTERNAL_TRACE_DURING_EXECUTION,
		TF4_NOTHING,
	}
	
	public enum TargetTraceDisplayMode {
		TDM_NORMAL,
		TDM_BLOCK,
		TDM_DATA_ACCESS,
		TDM_NOTHING,	

	};
	
	public enum TargetTraceDisplay {
		TD_BUS,
		TD_DISASM,
		TD_SOURCE,
		TD_NOTHING,
    }

	/**
	 * Direction for ITrace.find and for both getNextDisasmAddresses queries.
	 */
	public enum TargetTraceDirection {
		TDI_UP,
		TDI_DOWN,
		TDI_NOTHING,
	}
	
	public enum TargetTraceAttribute {
		TA_TRACE_CYCLE,
		TA_ADDRESS,
		TA_ADDRESS_HEX,
		TA_STRING,
		TA_VALUE,
		TA_TASK_ID,
		TA_SIGNAL,
		TA_PC,
		TA_DATA_BUS,
		TA_TIME,
		TA_FIXED_STRING,
		TA_NOTHING,
	}
	
	public interface ITraceRecordData {
		long getData();
		String getDataString();
	}
	
	/**
	 * Each condition carries its own group ID and column number, a data string, a start/end pair
	 * with a range flag, a mask, an option code and a negation flag; setFilterCondition and
	 * setFindCondition take lists of these.
	 */
	public interface ITraceCondition {
		int getGroupID();
		int getColumnNo();
		String getData();
		long getStartData();
		long getEndData();
		long getMask();
		int getOption();
		boolean getRange();
		boolean getNot();
	}
	
	/**
	 * Addresses are BigInteger, so values beyond the signed long range fit.
	 */
	public interface ITraceTypeSetting {
		TraceType getTraceType();
		BigInteger getStartAddress();
		BigInteger getEndAddress();
	}
	
	public interface ITraceColumnInfo {
		String getColumnName();
		boolean getDefault();
		TargetTraceAttribute getAttribute();
		int getOption();
		boolean getFilter();
		boolean getFind();
		String getCondition();
	}
	
	public interface IFindResult {
		boolean getFound();
		int getLine();
	}
	
	/**
	 * Equals 268435455 (seven hex F digits), a positive int rather than -1.
	 */
	public static final int NO_INDEX = 0xFFFFFFF;
	
	/**
	 * Same five types as SoftTraceType below, in the same order but prefixed OUTPUT_;
	 * setSoftTraceFromLPDTypes takes these, while setSoftTraceType takes the others.
	 */
	public enum SoftTraceTypesFromLPD {
		OUTPUT_SFT_TRCT_DBCP,
		OUTPUT_SFT_TRCT_DBTAG,
		OUTPUT_SFT_TRCT_DBTAG_ADD,
		OUTPUT_SFT_TRCT_DBPUSH,
		OUTPUT_SFT_TRCT_DBPUSH_ADD,
	}
	
	public enum SoftTraceType {
		SFT_TRCT_DBCP,
		SFT_TRCT_DBTAG,
		SFT_TRCT_DBTAG_ADD,
		SFT_TRCT_DBPUSH,
		SFT_TRCT_DBPUSH_ADD,
	}
	
	/**
	 * Order is reversed relative to the matching TraceOutput constants, so ordinals cannot be
	 * mapped across.
	 */
	public enum SoftTraceOutputFromLPD {
		SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY,
		SFT_TRCT_OUTPUT_PRIORITY,
	}
	
	/**
	 * Order is FREE, FULL, FULL_BREAK, while TraceMode is FULL, FREE, FULL_BRK, so ordinals do not
	 * correspond.
	 */
	public enum SoftTraceModeFromLPD {
		SFT_TRCT_MODE_FREE,
		SFT_TRCT_MODE_FULL,
		SFT_TRCT_MODE_FULL_BREAK,
	}

	public enum SoftTraceFromLPDEnable {
		SFT_TRCT_LPD_ON,
		SFT_TRCT_LPD_OFF,
	}
	
}
