/*
 * Asynchronous source-listing request taking CLI arguments and a line number, answered through a
 * data request monitor.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.gdb.service.command.CLIListInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface IListService
{
    void getListLine(String arguments, int linenum, DataRequestMonitor<CLIListInfo> rm);
}
