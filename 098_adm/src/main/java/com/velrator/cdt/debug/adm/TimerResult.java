/*
 * Holds one timer measurement: timer number, overflow flag, pulse frequency, pass count, total
 * count, minimum and maximum counts, and an accuracy value. Both constructors fill the same fields
 * from their arguments, and every field can be changed afterwards through its setter.
 */
package com.velrator.cdt.debug.adm;

public class TimerResult implements ITimerResult{
		public TimerResult(int lTimerNo, boolean lovrFlow, long lFreq, long lPassCount, long lBasicCount,long lMinCount, long lMaxCount, int lAccuracy) 
			{
				timerNo = lTimerNo;
				overFlow = lovrFlow;  
				freq = lFreq;  
				passCount = lPassCount;  
				// The total count is taken from the lBasicCount argument.
				totalCount = lBasicCount;  
				minCount = lMinCount;  
				maxCount = lMaxCount; 
				accuracy = lAccuracy;
			}
		/**
		 * Leaves accuracy at the 0 from its field initializer, so getAccuracy returns 0 until
		 * setAccuracy is called.
		 */
		public TimerResult(int lTimerNo, boolean lovrFlow, long lFreq, long lPassCount, long lBasicCount,long lMinCount, long lMaxCount) 
		{
			timerNo = lTimerNo;
			overFlow = lovrFlow;  
			freq = lFreq;  
			passCount = lPassCount;  
			totalCount = lBasicCount;  
			minCount = lMinCount;  
			maxCount = lMaxCount; 
		}
	public void setTimerNo(int lTimerNo){ timerNo = lTimerNo; }
	public int getTimerNo(){ return timerNo;}
	public boolean isOverFlow(){ return overFlow;}
	public void setOverFlow(boolean pbOverFlow){ overFlow = pbOverFlow;}
	public long getFreq(){ return freq;}
	public void setFreq(long lFreq){ freq = lFreq;}
	public long getPassCount(){ return passCount;}
	public void setPassCount(long lPassCount){ passCount = lPassCount;}
	public long getTotalCount(){ return totalCount;}
	public void setTotalCount(long lTotalCount){ totalCount = lTotalCount;}					
	public long getMinCount(){ return minCount;}
	public void setMinCount(long lMinCount){ minCount = lMinCount;}
	public long getMaxCount(){ return maxCount;}
	public void setMaxCount(long lMaxCount){ maxCount = lMaxCount;}
	public void setAccuracy(int lAccuracy){accuracy = lAccuracy;}
	public int getAccuracy(){return accuracy;}
	
				
	/**
	 * These fields have package access, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	int   timerNo;						//!< 計測タイマ
	boolean overFlow;  					//!< オーバーフローのあり／なし
	long freq;  					//!< パルス周波数[Hz]		
	long passCount;  					//!< (1カウントの幅 × 計測タイマカウント値)の2^32上位打ち捨て内趣旨
	long totalCount;  					//!< 計測終了時のカウンタ値		
	long minCount;  					//!< 最小計測値カウント	
	long maxCount;  					//!< 最大計測値カウント
	
	private int accuracy = 0;
}
