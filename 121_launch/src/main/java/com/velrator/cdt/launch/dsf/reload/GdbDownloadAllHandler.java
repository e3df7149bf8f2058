/*
 * Command handler that passes the triggering event to the inherited downloadAll with the
 * on-connect flag set to false.
 */
package com.velrator.cdt.launch.dsf.reload;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GdbDownloadAllHandler extends GdbCommonDownloadHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean onConnect = false;
		return downloadAll(event, onConnect);
	}
}
