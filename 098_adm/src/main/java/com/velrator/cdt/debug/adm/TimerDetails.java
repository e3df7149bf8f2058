/*
 * Holds the description of one timer: its number, ID, selected type, event ID and a capability
 * bitmask passed to the constructor. Most support queries test that bitmask against a TimerType
 * mask and return true when any shared bit is set. Link, break-on-overflow, wrap-on-overflow and
 * run-once support are plain flags filled by setters. The chosen values for those four options are
 * kept in their own fields, apart from the support flags.
 */
package com.velrator.cdt.debug.adm;

/**
 * Provide method for retrieving and creating information of Timer
 * 
 */
public class TimerDetails implements ITimerDetails {

	private int timerNo; // to Indicate Timer Number.
	private String timerID; // to Indicate specification of timer class.(TOS,
							// TN1, TN2, External
	private TimerType timerType; // to Indicate supported type of timer type
									// which selected.
	private long supportedTypeInfor; // supported class(Performance measurement
									// (PCE2) and experiment measurement) of
									// timer.

	private String eventID;

	// Bits of all timer modes that count towards multiple mode support
	private final static long MULTI_MODE_BIT_MASK = 0x1FBFFL;

	// variables which return Supported mode and configuration value in Timer
	// configuration dialog box.
	private boolean executionCycleSup;
	private boolean executionCycleSMSup;
	private boolean exceptionInterruptCycSup;
	private boolean exceptionCycleSup;
	private boolean interruptCycleSup;
	private boolean executionCountSup;
	private boolean exceptionInterruptCountSup;
	private boolean exceptionCountSup;
	private boolean interruptCountSup;
	private boolean eventMatchCntSup;
	/**
	 * These four support flags default to false and are returned as stored by the matching support
	 * getters.
	 */
	private boolean linkTimerSup;
	private boolean brkOnOvrFlowSup;
	private boolean wrpOnOvrFlowSup;
	private boolean runOnceOnlySup;
	/**
	 * Chosen option values, separate from the support flags above; all default to false.
	 */
	private boolean linkTimer;
	private boolean brkOnOFlow;
	private boolean wrpOnOFlow;
	private boolean runOnceOnly;

	/**
	 * CTOR to create timer details
	 */
	public TimerDetails(int timerNo, String timerID, long suppTimerInfo) {
		this.timerNo = timerNo;
		this.timerID = timerID;
		// The constructor is the only place that sets supportedTypeInfor. An object made with the
		// no-argument constructor keeps 0, so every mask-based query on it returns false.
		this.supportedTypeInfor = suppTimerInfo;
	}

	/**
	 * CTOR to create timer details
	 */
	public TimerDetails() {
	}

	@Override
	public void setTimerNo(int timerNo) {
		this.timerNo = timerNo;
	}

	@Override
	public void setTimerID(String timerID) {
		this.timerID = timerID;
	}

	@Override
	public void setExecCycSup(boolean execCycSup) {
		this.executionCycleSup = execCycSup;
	}

	@Override
	public void setExecCycSMSup(boolean execCycSMSup) {
		this.executionCycleSMSup = execCycSMSup;
	}

	@Override
	public void setExcepAndIntrptCycSup(boolean excepAndIntrptCycSup) {
		this.exceptionInterruptCycSup = excepAndIntrptCycSup;
	}

	@Override
	public void setExcepCycSup(boolean excepCycSup) {
		this.exceptionCycleSup = excepCycSup;
	}

	@Override
	public void setIntrptCycSup(boolean intrptCycSup) {
		this.interruptCycleSup = intrptCycSup;
	}

	@Override
	public void setExecCntSup(boolean execCntSup) {
		this.executionCountSup = execCntSup;
	}

	@Override
	public void setExcepAndIntrptCntSup(boolean excepAndIntrptCntSup) {
		this.exceptionInterruptCountSup = excepAndIntrptCntSup;
	}

	@Override
	public void setExcepCntSup(boolean excepCntSup) {
		this.exceptionCountSup = excepCntSup;
	}

	@Override
	public void setIntrptCntSup(boolean intrptCntSup) {
		this.interruptCountSup = intrptCntSup;
	}

	@Override
	public void setEvtMatchCountSup(boolean evtMatchCntSup) {
		this.eventMatchCntSup = evtMatchCntSup;
	}

	@Override
	public void setLinkTimerSup(boolean linkTimerSup) {
		this.linkTimerSup = linkTimerSup;
	}

	@Override
	public void setBrkOnOFlowSup(boolean brkOnOvrFlowSup) {
		this.brkOnOvrFlowSup = brkOnOvrFlowSup;
	}

	@Override
	public void setWrpOnOFlowSup(boolean wrpOnOFlowSup) {
		this.wrpOnOvrFlowSup = wrpOnOFlowSup;
	}

	@Override
	public void setRunOnceSup(boolean runOnceSup) {
		this.runOnceOnlySup = runOnceSup;
	}

	@Override
	public String getTimerID() {
		return timerID;
	}

	@Override
	public boolean isExecCycSup() {
		// Every mask-based query follows this pattern. For example, with a mask of 0x6 and an info
		// value of 0x2, the AND is 0x2, which is nonzero, so the answer is true.
		if ((supportedTypeInfor & TimerType.PERF_CYC_ELAPSED.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExecCycSMSup() {
		if ((supportedTypeInfor & TimerType.PERF_CYC_ELAPSED_PRIV.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExcepAndIntrptCycSup() {
		if ((supportedTypeInfor & TimerType.PERF_CYC_EXCEPTION_INT.getBitMask()) != 0) {
			return true;
		}
		return false;

	}

	@Override
	public boolean isExcepCycSup() {
		if ((supportedTypeInfor & TimerType.PERF_CYC_EXCEPTION.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isIntrptCycSup() {
		if ((supportedTypeInfor & TimerType.PERF_CYC_INT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExecCntSup() {
		if ((supportedTypeInfor & TimerType.PERF_CNT_INS.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExcepAndIntrptCntSup() {
		if ((supportedTypeInfor & TimerType.PERF_CNT_EXCEPTION_INT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isExcepCntSup() {
		if ((supportedTypeInfor & TimerType.PERF_CNT_EXCEPTION.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isIntrptCntSup() {
		if ((supportedTypeInfor & TimerType.PERF_CNT_INT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEvtMatchCntSup() {
		if ((supportedTypeInfor & TimerType.PERF_MATCH.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLinkTimerSup() {
		return linkTimerSup;
	}

	@Override
	public boolean isBrkOnOFlowSup() {
		return brkOnOvrFlowSup;
	}

	@Override
	public boolean isWrpOnOFlowSup() {
		return wrpOnOvrFlowSup;
	}

	@Override
	public boolean isRunOnceSup() {
		return runOnceOnlySup;
	}

	@Override
	public void setTimerType(TimerType timerType) {
		// The selected type is stored independently of the support bitmask; nothing here checks
		// that the mask allows it.
		this.timerType = timerType;
	}

	@Override
	public TimerType getTimerType() {
		return timerType;
	}

	@Override
	public int getTimerNo() {
		return timerNo;
	}

	@Override
	public void setLinkTimer(boolean linkTimer) {
		this.linkTimer = linkTimer;
	}

	@Override
	public void setBrkOnOFlow(boolean brkOnOFlow) {
		this.brkOnOFlow = brkOnOFlow;
	}

	@Override
	public void setWrpOnOFlow(boolean wrpOnOFlow) {
		this.wrpOnOFlow = wrpOnOFlow;
	}

	@Override
	public void setRunOnceOnly(boolean runOnceOnly) {
		this.runOnceOnly = runOnceOnly;
	}

	@Override
	public boolean isLinkTimer() {
		return linkTimer;
	}

	@Override
	public boolean isBrkOnOFlow() {
		return brkOnOFlow;
	}

	@Override
	public boolean isWrpOnOFlow() {
		return wrpOnOFlow;
	}

	@Override
	public boolean isRunOnceOnly() {
		return runOnceOnly;
	}

	@Override
	public boolean isTotalCntSup() {
		// The total, max, min, new and pass count queries apply the same test with the EX_PFM_
		// masks.
		if ((supportedTypeInfor & TimerType.EX_PFM_ADD_COUNT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMaxCntSup() {
		if ((supportedTypeInfor & TimerType.EX_PFM_MAX_COUNT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMinCntSup() {
		if ((supportedTypeInfor & TimerType.EX_PFM_MIN_COUNT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNewCntSup() {
		if ((supportedTypeInfor & TimerType.EX_PFM_NEW_COUNT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPassCntSup() {
		if ((supportedTypeInfor & TimerType.EX_PFM_PAS_COUNT.getBitMask()) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMultipleTimerModesSup() {
		// 0x1FBFF sets bits 0 through 16 except bit 10. For example, info 0x400 gives 0 and so
		// false, while 0x401 gives 0x1 and so true; one matching bit is enough.
		if ((supportedTypeInfor & MULTI_MODE_BIT_MASK) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	@Override
	public String getEventID() {
		return eventID;
	}
}
