package com.velrator.cdt.debug.coverage.commands;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MIFrame;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 *  Get Frame information
 *
 */
public interface IFrameInfo extends IDsfService {

    /**
     * Get frame information
     *
     * @param drm
     */
    void getMIFrames(DataRequestMonitor<MIFrame[]> drm);

}
