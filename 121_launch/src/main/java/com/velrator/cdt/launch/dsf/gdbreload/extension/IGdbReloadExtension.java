/*
 * Contract for extensions loaded by the reload registry: given a DSF session, complete the request
 * monitor with memory-region query info.
 */
package com.velrator.cdt.launch.dsf.gdbreload.extension;

import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryMemRegionsInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;

public interface IGdbReloadExtension
{
    void queryMemRegionsChanged(DsfSession session, DataRequestMonitor<CLIMonitorQueryMemRegionsInfo> rm);
}
