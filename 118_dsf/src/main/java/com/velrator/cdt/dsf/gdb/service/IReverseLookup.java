/*
 * Asynchronous lookups from file and line to addresses and from addresses back to source paths,
 * each answered through a data request monitor, mostly as strings.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IReverseLookup
{
    void getLineStartAddress(String file, int line, DataRequestMonitor<String> rDrm);

    void getLineSourcePath(String address, int offset, DataRequestMonitor<String> drm);

    void getLineSourcePath(String address, DataRequestMonitor<String> drm);

    void getSymbolAddress(String symbol, DataRequestMonitor<String> rDrm);

    void getLineAndAddressStartAddress(String file, int line, DataRequestMonitor<String> rDrm);

    /**
     * Unlike the string-returning lookups, answers with an array of address ranges.
     */
    void getLineAddresses(String file, int line, DataRequestMonitor<ReverseSourceLookup.ISourceLineAddressRange[]> rDrm);

    public void getLineStartAddress(String file, int line, String function, DataRequestMonitor<String> rDrm);

    /**
     * Same file-and-line lookup as the overloads above, but also takes a data-model context.
     */
    void getLineStartAddress(IDMContext context, final String file, final int line, DataRequestMonitor<String> rDrm);
}
