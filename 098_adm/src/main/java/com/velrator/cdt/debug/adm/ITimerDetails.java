package com.velrator.cdt.debug.adm;

public interface ITimerDetails {

	/**
	 * Each type is one distinct bit, so types can be combined into a mask; for example
	 * PERF_CYC_ELAPSED | PERF_CNT_INS gives 0x21.
	 */
	enum TimerType {
		PERF_OFF(0x0000000000000000L),			 /*OFF*/
		PERF_CYC_ELAPSED(0x0000000000000001L),	 /*Count every 1 cycle [Excluding Stop mode]*/
		PERF_CYC_ELAPSED_PRIV(0x0000000000000002L),	/* Count every 1 cycle[Both before Stop and After Stop mode]*/
		PERF_CYC_EXCEPTION_INT(0x0000000000000004L),/*Count the cycles elapsed during the exception and interrupt handling from the interrupt start until the restart of system operation.*/
		PERF_CYC_EXCEPTION(0x0000000000000008L),	/*Count the number of cycles elapsed during the exception handling from the exception occurrence until the restart of system operation*/
		PERF_CYC_INT(0x0000000000000010L),/*Count the number of cycles elapsed during the interrupt handling from the interrupt occurrence until the restart of system operation*/
		PERF_CNT_INS(0x0000000000000020L),/*Count the number of executed instructions until the execution of event.*/
		PERF_CNT_EXCEPTION_INT(0x0000000000000040L),/*Count the number of exceptions and interrupts*/
		PERF_CNT_EXCEPTION(0x0000000000000080L),/*Count the number of exceptions.*/
		PERF_CNT_INT(0x0000000000000100L),	/*Count the number of interrupts.*/
		/**
		 * PERF_MATCH and the EX_PFM constants carry no description here, only their bit values
		 * 0x200 and 0x800 through 0x8000.
		 */
		PERF_MATCH(0x0000000000000200L),
		PERF_RUN_BREAK(0x0000000000000400L),/*Count the number of times that the system stops while counting the number of cycles elapsed before the occurrence of the event (switching from run mode to break mode)*/
		EX_PFM_ADD_COUNT(0x0000000000000800L),
		EX_PFM_MAX_COUNT(0x0000000000001000L),
		EX_PFM_MIN_COUNT(0x0000000000002000L),
		EX_PFM_NEW_COUNT(0x0000000000004000L),
		EX_PFM_PAS_COUNT(0x0000000000008000L);
		

		/**
		 * Assigned once in the constructor and never changed afterwards.
		 */
		private long bitMaskValue;
		
		private TimerType(long bitMask) {
			this.bitMaskValue = bitMask;
		}
		
		public long getBitMask() {
			return bitMaskValue;
		}
	}

	void setTimerType(TimerType timerType);
	
	void setTimerNo(int tiemrNum);
	
	void setTimerID(String timerId);
	
	/**
	 * The deprecated setters below are marked for removal, while their matching getters are still
	 * declared.
	 */
	@Deprecated(forRemoval=true)
	void setExecCycSup(boolean isExeCycle);
	
	@Deprecated(forRemoval=true)
	void setExecCycSMSup(boolean isExecCyclesMode );
	
	@Deprecated(forRemoval=true)
	void setExcepAndIntrptCycSup(boolean excepAndIntrptCycSup);
	
	@Deprecated(forRemoval=true)
	void setExcepCycSup(boolean isExeCycles);
	
	@Deprecated(forRemoval=true)
	void setIntrptCycSup(boolean isIntrptCycSup);
	
	@Deprecated(forRemoval=true)
	void setExecCntSup(boolean execCntSup);
	
	@Deprecated(forRemoval=true)
	void setExcepAndIntrptCntSup(boolean exceAndInterptCntSup);
	
	@Deprecated(forRemoval=true)
	void setExcepCntSup(boolean exceCntSup) ;
	
	@Deprecated(forRemoval=true)
	void setIntrptCntSup(boolean intrptCntSup);
	
	@Deprecated(forRemoval=true)
	void setEvtMatchCountSup(boolean evtMatchCountSup);
	
	/**
	 * These four flags tell whether a timer supports linking, break on overflow, wrap on overflow
	 * and run once; the actual settings come after them.
	 */
	void setLinkTimerSup(boolean linkTimerSup);
	
	void setBrkOnOFlowSup(boolean brkOnOFlowSup);
	
	void setWrpOnOFlowSup(boolean wrpOnOFlowSup);
	
	void setRunOnceSup(boolean runOnceSup);
	
	TimerType getTimerType();
	
	int getTimerNo();
	
	String getTimerID();
	
	boolean isExecCycSup();
	
	boolean isExecCycSMSup();
	
	boolean isExcepAndIntrptCycSup();
	
	boolean isExcepCycSup();
	
	boolean isIntrptCycSup();
	
	boolean isExecCntSup();
	
	boolean isExcepAndIntrptCntSup();
	
	boolean isExcepCntSup();
	
	boolean isIntrptCntSup();
	
	boolean isEvtMatchCntSup();
	
	boolean isLinkTimerSup();
	
	boolean isBrkOnOFlowSup();
	
	boolean isWrpOnOFlowSup();
	
	boolean isRunOnceSup();
	
	boolean isLinkTimer();
	
	void setLinkTimer(boolean bLinkTimer );
	
	void setBrkOnOFlow(boolean bBrkOnOFlow);
	
	void setWrpOnOFlow(boolean bWrpOnOFlow) ;
	
	void setRunOnceOnly(boolean bRunOnceOnly);
	
	boolean isBrkOnOFlow();
	
	boolean isWrpOnOFlow();
	
	boolean isRunOnceOnly();
	
	/**
	 * The Sup getters report only support; they do not say whether the mode is turned on.
	 */
	boolean isMultipleTimerModesSup();  //exceptionAndInterupt excepationOnly interuptOnly
	
	boolean isTotalCntSup();		//Total Count
	
	boolean isMaxCntSup();			// Maximum Count
	
	boolean isMinCntSup();			// Minimum Count
	
	boolean isNewCntSup();			// New Count
	
	boolean isPassCntSup();			// Pass Count
	
	void setEventID(String evnetID);
	
	String getEventID();
}
