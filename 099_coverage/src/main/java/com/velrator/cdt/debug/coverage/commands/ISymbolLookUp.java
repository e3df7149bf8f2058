package com.velrator.cdt.debug.coverage.commands;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

/**
 *  To find Symbol
 */
public interface ISymbolLookUp {

    /**
     *  Get symbol name corresponding to an address
     * @param symbolAddress
     * @param drm
     */
    void getAddressSymbol(String symbolAddress, DataRequestMonitor<String> drm);
}
