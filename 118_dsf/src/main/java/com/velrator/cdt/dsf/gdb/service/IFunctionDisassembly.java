/*
 * Asynchronous request for the CLI disassembly of the function given by name, answered through a
 * data request monitor.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.gdb.service.command.CLIFunctionDisassemblyInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface IFunctionDisassembly
{
    void getFunctionDisassembly(DataRequestMonitor<CLIFunctionDisassemblyInfo> rm, String name);
}
