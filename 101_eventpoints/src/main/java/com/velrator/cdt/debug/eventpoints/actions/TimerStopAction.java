package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Text editor ruler action for toggling timer-stop eventpoints
 */
public class TimerStopAction
	extends AbstractRulerAction
{
	
	/** Marker ID for all timer-stop eventpoints (is actually not an ID but a type) */
	public static final String MARKER_ID = "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker";

	/** The marker attribute ID for the event-point type. */
	public static final String EVENT_POINT_TYPE_ATTRIBUTE_ID = 
		"com.velrator.cdt.debug.eventpoints.eventpointType";
	
	/** The event-point type for timer-stop eventpoints. */
	public static final String EVENT_POINT_TYPE = "TIMER_STOP_EVENT_POINT";
	
	/** NOT an address value */
	private static final String NOT_AN_ADDRESS = "-1";

	
	/**
	 * Construction 
	 *
	 * @param	editor		The eventpoint ruler action's associated text editor
	 * @param	rulerInfo	The associated vertical ruler 
	 */
	public TimerStopAction( ITextEditor editor, IVerticalRulerInfo rulerInfo )
	{
		// Text-editor ruler action that toggles a timer-stop (PerfStop) eventpoint at the clicked
		// line.
		super( editor, rulerInfo );
		setText( EventpointsMessages.EventpointsView_editorAction_togglePerfStop );
	}


	// ------------------------------------------------------------------------
	// update enable -
	// ------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.debug.eventpoints.actions.AbstractRulerAction#update()
	 */
	@Override
	public void update()
	{
		EventpointsModel model = null;

		if( getEventpointManager() != null )
		{
			model = getEventpointManager().getModel();
		}

		if( model != null )
		{
			// When there is no manager or model, the enabled state is left as it was.
			setEnabled( model.getCombination(EventActionType.PerfStop).isSupported() );
		}	
		return;
	}
	
	// ------------------------------------------------------------------------
	// run -
	// ------------------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.debug.eventpoints.actions.AbstractRulerAction#run()
	 * Toggles a timer-stop eventpoint and its marker at the selected editor line.
	 */
	@Override
	public void run() 
	{
		if( ( getEventpointManager() == null ) ||  
			( getEventpointManager().isEditEnabled() == false ) )
		{
			MessageDialog.openError( 
				EventpointsPlugin.getActiveShell(), 
				EventpointsMessages.EditorActions_errorDialogTitle, 
				EventpointsMessages.EditorActions_notDebuggingError );
			return;
		}
		
		// Verify that there are no unsaved changes for the current file
		if( fTextEditor.isDirty() )
		{
			MessageDialog.openError( 
				EventpointsPlugin.getActiveShell(), 
				EventpointsMessages.EditorActions_errorDialogTitle, 
				EventpointsMessages.EditorActions_unsavedFileError  );
			return;
		}
		
		EventpointsModel model = getEventpointManager().getModel();
		
		IResource fileResource = getFileResource();
		
		int lineNum = getActionDisplayedLineNum();
		String fileName = getFileName();
		
		IMarker[] markers = null;
		List<IMarker> markerList = new ArrayList<IMarker>();
		try 
		{
			markers = getFileResource().findMarkers( 
				TimerStopAction.MARKER_ID, false, IResource.DEPTH_ZERO );
			
			// Markers on the file are combined with workspace-root markers that refer to the same
			// file, so both kinds can be toggled off.
			markerList.addAll( Arrays.asList( markers ) );
			
			//Also collect workspace-level timer stop markers whose source handle names this file in the active project
			IProject project = getEventpointManager().getActiveProject();
			IMarker[] projTimerStopMarkers = project.getWorkspace().getRoot().findMarkers( 
				TimerStopAction.MARKER_ID, false, IResource.DEPTH_ZERO );
			for ( IMarker projTimerStopMarker : projTimerStopMarkers )
			{
				String srcHandle = projTimerStopMarker.getAttribute( "org.eclipse.cdt.debug.core.sourceHandle", null );
				if( srcHandle != null )
				{
					String projName = projTimerStopMarker.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointProject", null );
					// The full file path is compared, so a same-named file in another
					// folder of the same project does not match.
					if(( !new Path(srcHandle).isEmpty() ) && ( new Path(srcHandle).equals( getFilePath() )) && project.getName().equals( projName ) )
					{
						markerList.add( projTimerStopMarker );
					}
				}
			}
		}
		catch( CoreException e ) 
		{
			EventpointsPlugin.logError( e.getMessage(), e );
		}

	    boolean matchFound = false;

        for ( IMarker mark : markerList )
        {
        	int tempLineNum = MarkerUtilities.getLineNumber( mark );
            if( tempLineNum == lineNum )
            {
                matchFound = true;

                //remove the marker - do this before trying to remove the EP
    			try
    			{
    				// NOT_AN_ADDRESS is read before delete(), because attributes cannot be read
    				// once the marker is gone.
    				String address = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointAddress", NOT_AN_ADDRESS );
    				String expression = mark.getAttribute( "com.velrator.cdt.debug.eventpoints.eventpointExpression", null );
    				mark.delete();
    				
    				//remove the corresponding eventpoint, which will work even if a previous eventpoint for this line didn't use an expression
    				if(( NOT_AN_ADDRESS.equals( address ) == false ) && 
    					( expression != null ) && 
    					( EventpointUtils.isGdbFunctionExpression( expression )))
    				{
    					getEventpointManager().removeAddressEp(
    						new AddressLocation( Long.valueOf( address ) ), 
    						EventActionType.PerfStop );
    				}
    				else
    				{
    					getEventpointManager().removeSourceLineEp( 
    						new SourceLineLocation( fileName, lineNum ), 
    						EventActionType.PerfStop );
    				}
    			}
    		    catch( CoreException e )
    		    {
    				EventpointsPlugin.logError( e.getMessage(), e );
    		    }
            }
        }
        
        if( !matchFound )
        {
	        try 
	        {
	        	EventpointSourceLine toAdd = new EventpointSourceLine( fileName, lineNum, EventActionType.PerfStop );
	        	
		    	if( model.canAddEventpoint( toAdd, EventActionType.PerfStop ))
		    	{
					EventpointEditDialog diag = new EventpointEditDialog( 
						Display.getCurrent().getActiveShell(), 
						toAdd.getEventActionType(), 
						getEventpointManager() );
					diag.setEventpoint( toAdd );
					if( diag.open() == Window.OK )
					{
			        	//create an appropriate marker
			            IMarker marker = fileResource.createMarker( MARKER_ID );

						// The line is taken from the dialog result, because the user may have
						// changed it. getInitialAttributes is given lineNo - 1, which suggests a
						// zero-based index.
						int lineNo = SourceLineLocation.parse( 
							diag.getEventpoint().getAddressDisplayString() ).getLineNumber();
			            marker.setAttributes( getInitialAttributes( (lineNo - 1) ) );
			            
			            // Record the chosen line and tag the marker type
		                toAdd.getAddress().setLine( lineNo );
			            marker.setAttribute( EVENT_POINT_TYPE_ATTRIBUTE_ID, EVENT_POINT_TYPE );
			            
			            // Save off the selected line in the attributes
						String line = "";
						IEditorInput input = fTextEditor.getEditorInput();
						IDocument doc = fTextEditor.getDocumentProvider().getDocument( input );
						try
						{
							int offset = doc.getLineOffset( getActionLineNum() );
							int length = doc.getLineLength( getActionLineNum() );
							line = doc.get( offset, length ).trim();
						}
						catch(BadLocationException e)
						{
							EventpointsPlugin.logError( e.getMessage(), e );
						}
						
						EventpointSourceLine eventPointSourceLine = (EventpointSourceLine)diag.getEventpoint();
						
						//re-add all eventpoint specific attributes
						marker.setAttributes( getInitialAttributes( (lineNo - 1) ) );
			            marker.setAttribute( EVENT_POINT_TYPE_ATTRIBUTE_ID, EVENT_POINT_TYPE );
						
			            //set timer ID, count enable, count etc. here
			            marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointTimerID", eventPointSourceLine.getTimerID() );
			            marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointCountEnable", eventPointSourceLine.getCountEnable() );
			            marker.setAttribute( "com.velrator.cdt.debug.eventpoints.eventpointCount", eventPointSourceLine.getCount() );
						
						marker.setAttribute( 
								"com.velrator.cdt.debug.eventpoints.eventpointComment", 
								line );
						try {
							// A marker that lands on the workspace root has no file of its own, so
							// the file path is saved as the source handle. The workspace-root
							// search above relies on that handle to find the marker again.
							if( marker.getResource().getType() == IResource.ROOT ) {
								marker.setAttribute( "org.eclipse.cdt.debug.core.sourceHandle", getFilePath().toOSString() );
							}
							
						} catch (CoreException ce) {
							EventpointsPlugin.logError( ce.getMessage(), ce );
						}
						
						// The manager gets the dialog's eventpoint object directly, and the object
						// is then refreshed from the finished marker.
						getEventpointManager().addSourceLineEp( marker, EventActionType.PerfStop,
								eventPointSourceLine );

						eventPointSourceLine.updateEventPointFromMarker( marker, EventActionType.PerfStop );
					}
		    	}
		    	else
		    	{
					MessageDialog.openError( 
						EventpointsPlugin.getActiveShell(), 
						EventpointsMessages.EditorActions_errorDialogTitle, 
						EventpointsMessages.EditorActions_noAvailTimerStopEventpoints );
		    	}
			}
	        catch( CoreException e )
	        {
				EventpointsPlugin.logError( e.getMessage(), e );	        	
	        }
        }
	}

}
