/*
 * Update command that downloads again, with no dialog, into the file, start and size that
 * TraceXFileManager recorded for the selected memory context. It is enabled only for contexts the
 * manager already knows.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;

import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractThreadXUpdateCommandHandler 
		extends AbstractThreadXCommandHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IMemoryDMContext dmContext = getCurrentMemoryContext();
		TraceXFileManager.TraceXFileInfo info = RtosDebugPlugin.getTraceXFileManager().getFileInfo(dmContext);
		// When nothing is recorded for the context, the command does nothing.
		if (info != null) {
			try {
				doLoad(info.file, dmContext, info.startAddress, info.size);
			} catch (Exception e) {
					RtosDebugPlugin.logException(
							Messages.ThreadXDebug_ExceptionWhileUpdating, e);
			}
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		return RtosDebugPlugin.getTraceXFileManager().isKnownContext(getCurrentMemoryContext());
	}

}
