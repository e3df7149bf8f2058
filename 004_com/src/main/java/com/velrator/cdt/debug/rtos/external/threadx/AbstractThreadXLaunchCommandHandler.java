/*
 * Launch command for an external trace tool: it asks for a buffer start and size in a dialog, then
 * downloads that buffer into a new temporary file. It is enabled only while the debug selection
 * has a memory context.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.threadx.ui.ThreadXDownloadDialog;

import java.io.File;
import java.util.Locale;

import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractThreadXLaunchCommandHandler 
		extends AbstractThreadXCommandHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IMemoryDMContext dmContext = getCurrentMemoryContext();
		ThreadXDownloadDialog dialog = new ThreadXDownloadDialog(
				Display.getDefault().getActiveShell(), dmContext, getToolInfo());
				
		int result = dialog.open();
		if (result == Dialog.OK) {
			try {
				// The English locale keeps the lower-cased prefix independent of the user's
				// locale; a tool named "TraceX" gives a file like "tracex….trx".
				File saveTo = File.createTempFile(
						getToolInfo().getToolName().toLowerCase(Locale.ENGLISH), ".trx"); //$NON-NLS-1$
				String startAddress = dialog.getBufferStartAddress();
				String size = dialog.getBufferSize();
				doLoad(saveTo, dmContext, startAddress, size);
			} catch (Exception e) {
					RtosDebugPlugin.logException(
							Messages.ThreadXDebug_ExceptionWhileLaunching 
							+ getToolInfo().getToolName(), e);
			}
		}
		
		return null;
	}

	@Override
	public boolean isEnabled() {
		if (getCurrentMemoryContext() != null) {
			return true;
		} else {
			return false;
		}
	}

}
