/*
 * Symbol and address lookups plus per-file line listing, all answered asynchronously through data
 * request monitors.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.gdb.service.command.CLISymbolListLinesInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;

public interface ISymbolLookUp
{
    void getSymbolAddress(String symbol, DataRequestMonitor<String> rDrm);

    /**
     * Deprecated for removal; the overload below also takes an execution context.
     */
    @Deprecated(forRemoval = true)
    void getAddressSymbol(String address, DataRequestMonitor<String> rDrm);

    void listLines(String file, DataRequestMonitor<CLISymbolListLinesInfo> rm);

    /**
     * The default body is empty, so implementations that do not override it never complete drm.
     */
    default void getAddressSymbol(IMIExecutionDMContext iContext, String address, DataRequestMonitor<String> drm) {};
}
