/*
 * Asynchronous request for CLI function information, answered through the given data request
 * monitor.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.gdb.service.command.CLIInfoFunctionInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface IInfoFunction
{
    void getInfoFunction(DataRequestMonitor<CLIInfoFunctionInfo> rm);
}
