package com.velrator.cdt.debug.adm;

public interface IRange {
	
	public enum RANGE_TYPE {
		RANGE_LT,	/**< X <  val*/
		RANGE_LE,	/**< X <= val*/
		RANGE_EQ,	/**< X == val*/
		RANGE_GE,	/**< X >= val*/
		RANGE_GT,	/**< X >  val*/	
		RANGE_NOT,	/**< X != val*/
		/**
		 * RANGE_IN includes both bounds, and RANGE_OUT also includes both bounds as stated here.
		 */
		RANGE_IN,	/**< val1 <= X <= val2*/
		RANGE_OUT	/**< X <= val1 || val2 <= X*/
	}
	
	RANGE_TYPE getRangeType();
}
