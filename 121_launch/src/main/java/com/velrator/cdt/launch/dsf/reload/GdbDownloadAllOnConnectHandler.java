/*
 * Command handler that runs the inherited downloadAll for the event with the on-connect flag set
 * to true.
 */
package com.velrator.cdt.launch.dsf.reload;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GdbDownloadAllOnConnectHandler extends GdbCommonDownloadHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		return downloadAll(event, true);
	}

}
