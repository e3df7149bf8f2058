/*
 * Sends the monitor query for the number of free hardware breakpoints through the CLIMonitorGetInt
 * base.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Return how many hardware breakpoints available
 */
public class CLIMonitorGetNoHwBkptsAvailable extends CLIMonitorGetInt {
	
	public CLIMonitorGetNoHwBkptsAvailable(IDMContext ctx) {
		super(ctx,"monitor get_no_hw_bkpts_available");
	}
}
