package com.velrator.cdt.debug.mmu.model;

import com.velrator.cdt.debug.mmu.ui.MmuViewMessages;

/*
 * Constants for RZA registers
 */
public class RZARegisters
{
	// Translation table base register 0
	public static final String CP15_C2_TTBR0 = "CP15_c2_TTBR0";
	
	// Translation table base register 1
	public static final String CP15_C2_TTBR1 = "CP15_c2_TTBR1";
	
	// Register for TTBR control
	public static final String CP15_C2_TTBCR = "CP15_c2_TTBCR";
	
	// Register for System Control
	public static final String CP15_C1_SCTLR = "CP15_c1_SCTLR";
	
	// Register for Domain Access Control 
	public static final String CP15_C3_DACR = "CP15_c3_DACR";	
	
	// Security Configuration Register
	// Setting for TrustZone 
	public static final String CP15_C1_SCR = "CP15_c1_SCR";	
	
	/**
	 * RZAGeneralRegisterList
	 */
	private static final String[] RZAGeneralRegisterList =  {
		"r0", "r1", "r2", "r3", "r4", "r5", "r6", "r7", "r8", "r9", "r10", "r11", "r12", "sp", "lr", "pc"
	};
	
	/**
	 * No instances; the class only holds constants and static helpers.
	 */
	private RZARegisters() {
	}
	
	/**
	 * Return as a copy of RZAGeneralRegisterList
	 * @return array of String
	 */
	public static String[] getRZAGeneralRegisterList() {
		// A copy is returned so callers cannot alter the shared array.
		return RZAGeneralRegisterList.clone();
	}
		
	/**
	 * Get tooltip string for the specified register name
	 * @param registerName	Register name
	 * @return Tool tip text
	 */
	public static String getTooltip(String registerName) {
		
		// Any register name not listed gets an empty tooltip; a null name throws
		// NullPointerException in the string switch.
		String ret = "";
		
		switch(registerName) {
		case CP15_C2_TTBR0:
			ret = MmuViewMessages.Register_TTBR0_tooltip;
			break;
	
		case CP15_C2_TTBR1:
			ret = MmuViewMessages.Register_TTBR1_tooltip;
			break;
	
		case CP15_C2_TTBCR:
			ret = MmuViewMessages.Register_TTBCR_tooltip;
			break;
	
		case CP15_C1_SCTLR:
			ret = MmuViewMessages.Register_SCTLR_tooltip;
			break;
	
		case CP15_C3_DACR:
			ret = MmuViewMessages.Register_DACR_tooltip;
			break;
	
		case CP15_C1_SCR:
			ret = MmuViewMessages.Register_SCR_tooltip;
			break;
		}
		
		return ret;
	}
}
