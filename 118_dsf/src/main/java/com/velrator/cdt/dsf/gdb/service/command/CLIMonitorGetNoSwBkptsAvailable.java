/*
 * Sends the monitor query for the number of free software breakpoints through the CLIMonitorGetInt
 * base.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Return how many software breakpoints available
 */
public class CLIMonitorGetNoSwBkptsAvailable extends CLIMonitorGetInt {

	public CLIMonitorGetNoSwBkptsAvailable(IDMContext ctx) {
		super(ctx, "monitor get_no_sw_bkpts_available");
	}
}
