package com.velrator.cdt.dsf.gdb.service;

import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;

/**
 * Event used to signal to the rest of the plugin that the download to devices is done (either just for one device,
 * or for all) and that access to variables can now be performed.
 *
 */
public interface ITargetGroupDownloadDoneDMEvent extends IDMEvent<GDBControlDMContext>
{
    /**
     * Tells whether a file was downloaded as a module, as symbols, or as both.
     */
    public static enum DownloadType {
        Module,
        Symbols,
        Both
    };

    /**
     * Files covered by this event: one device's files or all of them.
     */
    public List<String> getFiles();

    public DownloadType getDownloadType(String name);
}
