/*
 * Toggles a timer-start (PerfStart) eventpoint from the disassembly view's vertical ruler. If a
 * matching marker exists, it is deleted and the eventpoint is removed from the manager. Otherwise
 * an edit dialog is opened, and on OK the new eventpoint is registered with the manager. A
 * displayed line number of 0 selects an address-based path, which matches markers by project and
 * address. Any other line number selects a source-line path, which matches markers on the file
 * resource by line.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class TimerStartDisassemblyAction extends AbstractEventpointDisassemblyRulerAction
{

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------

	/**
	 * construct the action
	 * 
	 * @param disassemblyPart
	 *            the associated disassembly part
	 * @param rulerInfo
	 *            the vertical ruler
	 */
	public TimerStartDisassemblyAction( IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo )
	{
		super( disassemblyPart, rulerInfo );
		setText( EventpointsMessages.EventpointsView_editorAction_togglePerfStart );
	}

	// ------------------------------------------------------------------------
	// run
	// ------------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.debug.eventpoints.actions.AbstractEventpointDisassemblyRulerAction#run()
	 */
	@Override
	public void run()
	{
		// Without a manager the action quietly does nothing; the error dialog below covers the
		// case where one exists but editing is disabled.
		IEventpointManager eventpointManager = getEventpointManager();
		if( eventpointManager == null )
		{
			return;
		}

		EventpointsModel model = eventpointManager.getModel();

		if( eventpointManager == null || eventpointManager.isEditEnabled() == false )
		{
			MessageDialog.openError( 
				EventpointsPlugin.getActiveShell(),
				EventpointsMessages.EditorActions_errorDialogTitle,
				EventpointsMessages.EditorActions_notDebuggingError );
			return;
		}

		int lineNum = getActionDisplayedLineNum();
		// A zero displayed line number sends the toggle through the address path; any other value
		// goes to the source-line path.
		if( lineNum == 0 )
		{
			IProject project = eventpointManager.getActiveProject();
			BigInteger address = getAddress();
	
			IMarker[] markers = null;
			try
			{
				// With DEPTH_ZERO on the workspace root, only markers attached to the root itself
				// are returned, not those on files. The false flag excludes marker subtypes.
				markers = project.getWorkspace().getRoot().findMarkers( "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_ZERO );
			}
			catch( CoreException e )
			{
				EventpointsPlugin.logError( e.getMessage(), e );
			}
		    
		    boolean matchFound = false;
		    if( markers != null )
		    {
			    for( IMarker mark : markers )
			    {
			    	String markerAddressString = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1" );
			    	// A marker without an address attribute yields -1, which cannot equal a real
			    	// instruction address.
			    	BigInteger markerAddress = BigInteger.valueOf( Long.valueOf( markerAddressString ) );
			    	String projName = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointProject", null );
			    	// Both the project name and the address must match. For example, a current
			    	// address of 4096 and a stored attribute of "4096" in the active project
			    	// match. The loop does not stop at the first hit, so duplicate markers are all
			    	// deleted.
			    	if( project.getName().equals( projName ) && address.compareTo( markerAddress ) == 0 )
			    	{
			    		matchFound = true;
					    
					    //remove the marker
						try
						{
							// The marker is deleted before the eventpoint is removed. If the
							// delete throws, the eventpoint removal is skipped and only the error
							// is logged.
							mark.delete();

							//remove the corresponding eventpoint
							eventpointManager.removeAddressEp( 
								new AddressLocation( address.longValue() ), 
								EventActionType.PerfStart );
						}
					    catch( CoreException e )
					    {
							EventpointsPlugin.logError( e.getMessage(), e );
					    }
			    	}
			    }
		    }
		    
		    // No marker was removed, so the toggle adds a new PerfStart eventpoint at this
		    // address.
		    if( !matchFound )
		    {
		    	EventpointAddress toAdd = new EventpointAddress( 
		    		new AddressLocation( address.longValue() ),
		    		EventActionType.PerfStart );
		    	// The disassembly line's text becomes the eventpoint's comment.
		    	toAdd.setComment( getLineText() );
		    	
		    	// If the model refuses another PerfStart eventpoint, the user gets the
		    	// no-available-timer-start error instead of the dialog.
		    	if( model.canAddEventpoint( toAdd, toAdd.getEventActionType() ))
		    	{
					EventpointEditDialog diag = new EventpointEditDialog( 
						Display.getCurrent().getActiveShell(), 
						toAdd.getEventActionType(), 
						eventpointManager );
					diag.setEventpoint( toAdd );
					if( diag.open() == Window.OK )
					{
						// The manager registers the eventpoint through the marker held by the
						// eventpoint the dialog returns, not through toAdd directly.
						IMarker marker = ( (EventpointAddress) diag.getEventpoint() ).getMarker();
						eventpointManager.addAddressEp( marker, EventActionType.PerfStart );
					}		    		
		    	}
		    	else
		    	{
					MessageDialog.openError( 
						EventpointsPlugin.getActiveShell(), 
						EventpointsMessages.EditorActions_errorDialogTitle, 
						EventpointsMessages.EditorActions_noAvailTimerStartEventpoints );
		    	}
		    }
		    
		}
		else
		{
			IResource fileResource = getFileResource();
			String fileName = getFileName();
			IProject project = eventpointManager.getActiveProject();
			BigInteger address = getAddress();
	
			IMarker[] markers = null;
			try
			{
				// On this path the file resource is searched, not the workspace root, and markers
				// are matched by line number only.
				markers = getFileResource().findMarkers( 
					"com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_ZERO );
			}
			catch( CoreException e )
			{
				EventpointsPlugin.logError( e.getMessage(), e );
			}
		    
		    boolean matchFound = false;
		    if( markers != null )
		    {
			    for( IMarker mark : markers )
			    {
			    	String projName = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointProject", null );
			    	int tempLineNum = MarkerUtilities.getLineNumber( mark );
			        if( tempLineNum == lineNum )
			        {
			        	matchFound = true;
			            
			            //remove the marker
						try
						{
							// The address and expression are read before delete, so the values
							// come from the live marker.
							String markerAddressString = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1" );
							BigInteger markerAddress = BigInteger.valueOf( Long.valueOf( markerAddressString ) );
							String expression = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointExpression", null );
							mark.delete();
							
							//remove the corresponding eventpoint, which will work even if a previous breakpoint for this line didn't use an expression
							if( project.getName().equals( projName ) && address.compareTo( markerAddress ) == 0 && expression != null && EventpointUtils.isGdbFunctionExpression( expression ) )
							{
								eventpointManager.removeAddressEp(
									new AddressLocation( address.longValue() ), 
									EventActionType.PerfStart );
							}
							else
							{
								eventpointManager.removeSourceLineEp( 
									new SourceLineLocation( fileName , lineNum ), 
									EventActionType.PerfStart );
							}
						}
					    catch( CoreException e )
					    {
							EventpointsPlugin.logError( e.getMessage(), e );
					    }
			        }
			    }
		    }
		    
		    // Nothing was removed at this line, so a source-line eventpoint is offered for
		    // creation instead.
		    if( !matchFound )
		    {
		        try
				{
		        	EventpointSourceLine toAdd = new EventpointSourceLine( fileName, lineNum, EventActionType.PerfStart );
		        	
			    	if( model.canAddEventpoint( toAdd, EventActionType.PerfStart ))
			    	{
						EventpointEditDialog diag = new EventpointEditDialog( 
							Display.getCurrent().getActiveShell(), 
							toAdd.getEventActionType(), 
							eventpointManager );
						diag.setEventpoint( toAdd );
						if( diag.open() == Window.OK )
						{
							// The timer settings copied onto the marker below come from the
							// eventpoint the dialog hands back.
							EventpointAddress newEvent = ( (EventpointAddress) diag.getEventpoint() );
							
							//create an appropriate marker
							//add it to the model
					        IMarker marker = fileResource.createMarker( "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker" );
			                marker.setAttributes( getInitialAttributes() );
			                // The type attribute is set after the initial attributes, so it is not
			                // overwritten by them.
			                marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointType", "TIMER_START_EVENT_POINT" );
			                
			                //set timer ID, count enable, count etc. here
			                marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointTimerID", newEvent.getTimerID() );
			                marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointCountEnable", newEvent.getCountEnable() );
			                marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointCount", newEvent.getCount() );

							// If the line cannot be read, the comment stays an empty string.
							String line = "";
							IDocument doc = getDocument();
							try
							{
								// The document is read at getActionLineNum, which is a different
								// call from the displayed number used for matching and for the
								// eventpoint's location.
								int offset = doc.getLineOffset( getActionLineNum() );
								int length = doc.getLineLength( getActionLineNum() );
								line = doc.get( offset, length ).trim();
							}
							catch( BadLocationException e )
							{
								EventpointsPlugin.logError( "", e );
							}
					        
					        try
							{
								marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointComment", line );
							}
							catch( CoreException e )
							{
								EventpointsPlugin.logError( e.getMessage(), e );
							}
					        
					        // toAdd is filled from the finished marker before the manager
					        // registers that marker as a source-line PerfStart eventpoint.
					        toAdd.updateEventPointFromMarker( marker, EventActionType.PerfStart );
							eventpointManager.addSourceLineEp( marker, EventActionType.PerfStart );
						}
			    	}
			    	else
			    	{
						MessageDialog.openError( 
							EventpointsPlugin.getActiveShell(), 
							EventpointsMessages.EditorActions_errorDialogTitle, 
							EventpointsMessages.EditorActions_noAvailTimerStartEventpoints );
			    	}
				}
				catch( CoreException e )
				{
					// A CoreException from creating or configuring the marker is logged, and the
					// manager registration is skipped.
					EventpointsPlugin.logError( e.getMessage(), e );
				}
		    }
		}

		return;
	}

	// ------------------------------------------------------------------------
	// update
	// ------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.debug.eventpoints.actions.AbstractEventpointDisassemblyRulerAction#update()
	 */
	@Override
	public void update()
	{
		// Enablement is decided by the base class for the PerfStart action type.
		update( EventActionType.PerfStart );
	}

}
