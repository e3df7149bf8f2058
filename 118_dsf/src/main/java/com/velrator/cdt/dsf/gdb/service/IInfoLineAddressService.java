/*
 * Asynchronous lookups between source locations and code addresses, each answering through a DSF
 * data request monitor with a parsed CLI result or MI tuples.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLineInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLineInfo2;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;

public interface IInfoLineAddressService
{
    // Get source line number
    void getInfoLineAddress(String location, DataRequestMonitor<CLIInfoLineAddressInfo> rm);

    /**
     * Keyed by file and line number; the single-string overload below takes an address and yields
     * a different result type.
     */
    void getSourceLine(String currentFile, int line, DataRequestMonitor<CLIInfoSourceLineInfo> rm);

    // alternative
    void getSourceLine(String address, DataRequestMonitor<CLIInfoSourceLineInfo2> rm);

    /**
     * Answers with raw MI tuples rather than a parsed CLI result object.
     */
    void getLineAddresses(String sourceLine, DataRequestMonitor<MITuple[]> rm);
}
