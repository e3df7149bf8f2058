/*
 * Asks the RealtimeManager singleton to open its interval dialog for ExpressionUpdateTask, or logs
 * a message when getInstance returns null; execute returns null on both paths.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.internal.ExpressionUpdateTask;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SetInterval extends AbstractHandler {


	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		if(RealtimeManager.getInstance()!=null){
			RealtimeManager.getInstance().popupIntervalDialog(ExpressionUpdateTask.class);
		}else{
			RealtimeManagerPlugin.log("no instance found");
		}
		return null;
	}
}
