/*
 * Toggles expression recording through the RealtimeExpressionsRecordManager singleton and keeps
 * the menu or toolbar element in step with its state. execute starts recording with options from a
 * file dialog when recording has not started, and otherwise stops it. updateElement shows a
 * stopping, stop or start label, tooltip and icon. isEnabled turns the command off while there is
 * no debug context or a stop is in progress.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.expressions.ExpressionRecordingDialog;
import com.velrator.cdt.debug.realtimemanager.expressions.FileRecordingOptions;
import com.velrator.cdt.debug.realtimemanager.expressions.RealtimeExpressionsRecordManager;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class StartStopRecordingHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		if(RealtimeExpressionsRecordManager.getInstance()!=null){
			boolean started = RealtimeExpressionsRecordManager.getInstance().isStarted();
			if(!started){
				// start
				FileRecordingOptions fileRecordingOptions = ExpressionRecordingDialog.showFileRecordingDialog();
				// When the dialog returns null, recording is not started and the state stays
				// unchanged.
				if(fileRecordingOptions!=null){
					RealtimeExpressionsRecordManager.getInstance().startRecording(fileRecordingOptions);
				}
			} else{
				RealtimeExpressionsRecordManager.getInstance().stopRecording();
			}
		}else{
			RealtimeManagerPlugin.log("no instance found");
		}
		return null;
	}

	@Override
	public void updateElement(final UIElement element, final Map parameters) {
		// Stopping is checked before started, so a recording that is still finishing shows the
		// stopping text with the stop icon rather than the stop-recording text.
		boolean isStopping = RealtimeExpressionsRecordManager.getInstance().isStopping();
		if(isStopping){
			element.setText(Messages.RealtimeManager_StoppingRecording);
			element.setTooltip(Messages.RealtimeManager_StoppingRecordingTooltip);
			element.setIcon(RealtimeManagerPlugin.getDefault().getImageRegistry().getDescriptor("stop_recording"));
			return;
		}
		boolean started = RealtimeExpressionsRecordManager.getInstance().isStarted();
		if(started){
			element.setText(Messages.RealtimeManager_StopRecording);
			element.setTooltip(Messages.RealtimeManager_StopRecordingTooltip);
			element.setIcon(RealtimeManagerPlugin.getDefault().getImageRegistry().getDescriptor("stop_recording"));
		} else{
			element.setText(Messages.RealtimeManager_StartRecording);
			element.setTooltip(Messages.RealtimeManager_StartRecordingTooltip);
			element.setIcon(RealtimeManagerPlugin.getDefault().getImageRegistry().getDescriptor("start_recording"));
		}

	}

	@Override
	public boolean isEnabled() {
		// Both conditions must hold, so the command cannot be pressed again while a previous stop
		// is still finishing.
		if(DebugUITools.getDebugContext()!=null && !RealtimeExpressionsRecordManager.getInstance().isStopping()){
			return true;
		}
		return false;
	}
}
