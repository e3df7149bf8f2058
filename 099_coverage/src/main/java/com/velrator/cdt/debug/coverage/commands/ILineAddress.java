package com.velrator.cdt.debug.coverage.commands;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Interface for Get line address
 *
 */
public interface ILineAddress extends IDsfService{

    /**
     * Get line address of source file
     *
     * @param ctx
     * @param fileName
     * @param drm
     */
    void getLineAddresses(ICommandControlService.ICommandControlDMContext ctx, String fileName, DataRequestMonitor<MITuple[]> drm);
}
