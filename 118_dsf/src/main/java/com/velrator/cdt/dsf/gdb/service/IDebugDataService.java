package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.utils.elf.Elf;

/**
 * Debug Data Service
 * Contains functionality to get information from debugger, related to data in the RAM.
 */
public interface IDebugDataService
{
    /**
     * Asynchronous lookup; the result is delivered through rm.
     */
    public void getSymbolAddress(String symbol, DataRequestMonitor<IAddress> rm);

    /**
     * Synchronous form, callable from any thread.
     */
    @ThreadSafe
    public IAddress getSymbolAddress(String symbol);

    public void getMaxAddressSizeForTarget(DataRequestMonitor<String> rm);

    public Elf.Symbol getAddressSymbol(String value);
}
