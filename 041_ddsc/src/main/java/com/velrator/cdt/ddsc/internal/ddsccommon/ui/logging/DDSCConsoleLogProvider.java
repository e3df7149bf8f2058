/*
 * Gives out log writers backed by console output: each request takes the FSPMessageConsole
 * instance for the family id, asks it for a console stream and wraps that stream with
 * MessageStreamWriter.adapt, but only while the workbench is running.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.logging;

import com.velrator.cdt.ddsc.internal.ddsccommon.logging.IDDSCLogProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.FSPMessageConsole;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.MessageStreamWriter;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.WorkbenchUtils;

import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Console log provider. 
 *
 */
public class DDSCConsoleLogProvider implements IDDSCLogProvider {

    /** 
     * Constructor. 
     */
    public DDSCConsoleLogProvider() {
        
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.ddsc.internal.ddsccommon.logging.IDDSCLogProvider#getNewLogWriter(java.lang.String)
     */
    @Override
    public IMessageStreamWriter getNewLogWriter(String familyId) {
        // The stream is fetched again on every call; this class keeps no writer or stream between
        // calls.
        return MessageStreamWriter.adapt(getConsoleStream(familyId));
    }
    
    // Returns null when the workbench is not running.
    private static MessageConsoleStream getConsoleStream(String familyId) {
        // Because the workbench check comes first, FSPMessageConsole.getInstance is never called
        // when no workbench is running.
        return WorkbenchUtils.isWorkbenchRunning() ? 
                FSPMessageConsole.getInstance(familyId).getNewConsoleStream() : null;
    }

}
