package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.math.BigInteger;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerAction;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.DisassemblySelection;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblySelection;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.texteditor.SimpleMarkerAnnotation;

/**
 * Abstract base class for Disassembly editor ruler actions. Provides some
 * common functionality.
 */
@SuppressWarnings("restriction")
public abstract class AbstractEventpointDisassemblyRulerAction extends AbstractDisassemblyRulerAction {

	/**
	 * Creates the action.
	 *
	 * @param disassemblyPart
	 *            The Disassembly editor part.
	 * @param verticalRulerInfo
	 *            The vertical ruler information of the ruler of interest.
	 */
	protected AbstractEventpointDisassemblyRulerAction(IDisassemblyPart disassemblyPart,
			IVerticalRulerInfo verticalRulerInfo) {
		super(disassemblyPart, verticalRulerInfo);
	}

	/**
	 * Gets the file resource name.
	 *
	 * @return the file resource name associated with the action.
	 */
	protected String getFileName() {
		IResource resource = getFileResource();
		return resource == null ? null : resource.getName();
	}

	/**
	 * Gets the displayed source line number of this action.
	 */
	protected int getActionDisplayedLineNum() {
		try {
			// The 0-based ruler line is mapped through the disassembly selection to its source
			// line, which is also 0-based.
			ITextSelection tsel = getTextSelection(getDocument(), getActionLineNum());
			IDisassemblySelection dsel = new DisassemblySelection(tsel, getDisassemblyPart());

			// Example: source line index 41 gives the displayed line 42. Returns 0 when the ruler
			// line is out of the document.
			return dsel.getSourceLine() + 1; // Convert to 1-based line number
		} catch (BadLocationException e) {
			return 0;
		}
	}

	/**
	 * Gets the line number of this action
	 */
	protected int getActionLineNum() {
		// This is the ruler line that was last clicked, not the caret line, so every helper works
		// on the line the context menu was opened for.
		return getRulerInfo().getLineOfLastMouseButtonActivity();
	}

	/**
	 * Gets the file resource associated with the action.
	 * 
	 * @return Gets the file resource associated with the action.
	 */
	protected IResource getFileResource() {
		try {
			ITextSelection tsel = getTextSelection(getDocument(), getActionLineNum());
			IDisassemblySelection dsel = new DisassemblySelection(tsel, getDisassemblyPart());

			URI fileUri = dsel.getSourceLocationURI();
			// Lines with no source location, such as pure assembly lines, give null here.
			if (fileUri == null) {
				return null;
			}
			String filePath = null;
			return dsel.getSourceFile();
		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Gets the address associated with the action.
	 * 
	 * @return Gets the address associated with the action, or null if there is none.
	 */
	protected BigInteger getAddress() {
		try {
			ITextSelection tsel = getTextSelection(getDocument(), getActionLineNum());
			IDisassemblySelection dsel = new DisassemblySelection(tsel, getDisassemblyPart());

			IAddress address = dsel.getStartAddress();
			if (address == null) {
				return null;
			}
			// Returns null, not zero, for lines with no start address, so callers can tell there
			// is no address.
			return address.getValue();

		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Try to get selection in disassembly viewer if the action line is included.
	 *
	 * @param document
	 *            The IDocument model in the disassembly viewer.
	 * @return Valid text selection all the time.
	 */
	private ITextSelection getTextSelection(IDocument document, int line) throws BadLocationException {
		// Starts from an empty selection at the beginning of the clicked line.
		IRegion region = document.getLineInformation(line);
		ITextSelection textSel = new TextSelection(document, region.getOffset(), 0);
		ISelectionProvider p = getDisassemblyPart().getSite().getSelectionProvider();
		if (p != null) {
			ISelection sel = p.getSelection();
			// The viewer's own selection replaces it only when it spans the clicked line, so a
			// selection elsewhere in the view is ignored.
			if (sel instanceof ITextSelection && ((ITextSelection) sel).getStartLine() <= line
					&& ((ITextSelection) sel).getEndLine() >= line) {
				textSel = (ITextSelection) sel;
			}
		}
		return textSel;
	}

	/**
	 * Get map with initial attributes according to the context information of this
	 * action.
	 *
	 * @return Map&lt;String, Object&gt; with following keys stored,
	 *         <ul>
	 *         <li>IMarker.LINE_NUMBER -- marker line number</li>
	 *         <li>IMarker.CHAR_START -- marker start char position</li>
	 *         <li>IMarker.CHAR_END -- marker end char position</li>
	 *         </ul>
	 */
	protected Map<String, Object> getInitialAttributes() {
		// The line number, start and end keys are always set, even when the line lookup fails.
		Map<String, Object> attributes = new HashMap<String, Object>(11);

		TextFileDocumentProvider provider = new TextFileDocumentProvider();
		Object file = getFileResource();
		IDocument document = null;
		try {
			// connect must be paired with the disconnect below so the shared document buffer is
			// released.
			provider.connect(file);
			document = provider.getDocument(file);
		} catch (CoreException e) {
			e.printStackTrace();
		}

		int line = getActionDisplayedLineNum();

		IRegion lineInformation;
		int start = -1;
		int end = -1;
		int length = 0;
		try {
			// The displayed line is 1-based and the document is 0-based, hence line - 1. Example:
			// displayed line 42 reads document line 41. Without a document, start and end stay -1.
			if (document != null) {
				lineInformation = document.getLineInformation(line - 1);
				start = lineInformation.getOffset();
				length = lineInformation.getLength();
				end = start + length;
			}
		} catch (BadLocationException x) {
			// On failure, start and end stay -1 and that value goes into the marker attributes.
			EventpointsPlugin.logError("Error running action", x);
		}
		provider.disconnect(file);

		MarkerUtilities.setLineNumber(attributes, line);
		MarkerUtilities.setCharStart(attributes, start);
		MarkerUtilities.setCharEnd(attributes, end);

		return attributes;
	}

	/**
	 * Get the line text according to the context information of this action.
	 *
	 * @return non-null but probably empty string.
	 */
	protected String getLineText() {
		IDocument doc = getDocument();
		String lineText;
		try {
			// Reads the disassembly document at the clicked ruler line, not the source file.
			int offset = doc.getLineOffset(getActionLineNum());
			int length = doc.getLineLength(getActionLineNum());
			lineText = doc.get(offset, length).trim();
		} catch (BadLocationException e) {
			EventpointsPlugin.logError("Error running action", e);
			// Falls back to an empty string so callers always get a non-null result.
			lineText = new String();
		}
		return lineText;
	}

	/**
	 * Get the Eventpoint Marker on the action line if any.
	 *
	 * @return null if no Eventpoint Marker since no Eventpoint set, otherwise
	 *         Eventpoint Marker.
	 */
	protected IMarker getEventpointMarker() {
		IAnnotationModel annotationModel = getAnnotationModel();
		IDocument document = getDocument();
		if (annotationModel != null) {
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = annotationModel.getAnnotationIterator(); iterator.hasNext();) {
				Object object = iterator.next();
				if (object instanceof SimpleMarkerAnnotation) {
					SimpleMarkerAnnotation markerAnnotation = (SimpleMarkerAnnotation) object;
					IMarker marker = markerAnnotation.getMarker();
					try {
						// Only eventpoint, timer-start and timer-stop marker types count; other
						// annotations on the line are skipped.
						if (marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.eventpointMarker") //$NON-NLS-1$
								|| marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker") //$NON-NLS-1$
								|| marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")) { //$NON-NLS-1$
							Position position = annotationModel.getPosition(markerAnnotation);
							// Compares the annotation's current position with the clicked line, so
							// markers moved by edits are still matched.
							int line = document.getLineOfOffset(position.getOffset());
							// Returns the first matching marker; if several are on the line, the
							// rest are ignored.
							if (line == getRulerInfo().getLineOfLastMouseButtonActivity()) {
								return marker;
							}
						}
					} catch (BadLocationException e) {
					} catch (CoreException e) {
					}
				}
			}
			return null;
		} else {
			return null;
		}

	}

	/**
	 * Update the enablement of the Eventpoint Action item.
	 *
	 * @param type
	 */
	protected void update(IEventCombination.EventActionType type) {
		IEventpointManager eventpointManager = getEventpointManager();
		// The action is enabled only if the line maps to a source file or an address and a manager
		// is reachable.
		boolean enablement = (getFileName() != null || getAddress() != null) && eventpointManager != null;

		if (enablement) {
			EventpointsModel model = eventpointManager.getModel();
			if (model != null) {
				// When the model is null, the earlier true result is kept unchanged.
				enablement = model.getCombination(type).isSupported();
			}
		}

		setEnabled(enablement);
	}

	/**
	 * Find out the Eventpoint Action is set or not on the line and then return it.
	 *
	 * @param type
	 * @return Eventpoint Action if set, otherwise, null will be given.
	 */
	protected EventpointAddress findEventpointFromMarker(IEventCombination.EventActionType type) {
		IMarker marker = getEventpointMarker();
		EventpointAddress eventToEdit = null;
		if (marker != null) {
			IEventpointManager eventpointManager = getEventpointManager();
			if (eventpointManager == null)
				return eventToEdit;
			IEventCombination.EventActionType eventActionType = eventpointManager.getMarkerEventActionType(marker);
			/* Edit only if the Eventpoint is the same event type */
			if (eventActionType == type) {
				EventpointsModel model = eventpointManager.getModel();
				int lineNum = MarkerUtilities.getLineNumber(marker);
				// The address attribute is stored as a string; "-1" means none. A non-numeric
				// value throws NumberFormatException.
				long address = Long.valueOf(marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1")); //$NON-NLS-1$
				String expression = marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", null); //$NON-NLS-1$
				// A line number with no expression identifies a source-line eventpoint; otherwise
				// the address is used, if present.
				if (lineNum != -1 && expression == null) {
					eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(getFileName(), lineNum),
							eventActionType);
				} else if (address != -1) {
					eventToEdit = model.getAddressEpAt(new AddressLocation(address), eventActionType);
				}
			}
		}
		return eventToEdit;
	}

	/**
	 * Get the currently active debug context.
	 * 
	 * @return The current debug context or null if not active.
	 */
	private IDMContext getDebugContext() {
		IDMContext current = null;
		// Uses the disassembly part's own debug context rather than the global one, so the result
		// follows the view the ruler belongs to.
		Object uiContext = DebugUITools.getPartDebugContext(getDisassemblyPart().getSite());
		if (uiContext instanceof IDMVMContext) {
			current = ((IDMVMContext) uiContext).getDMContext();
		}
		return current;
	}

	/**
	 * Get the Eventpoint Manager for the currently selected debug context.
	 * 
	 * @return The current eventpoint manager service or null if not active.
	 */
	protected IEventpointManager getEventpointManager() {

		IDMContext dmContext = getDebugContext();
		if (dmContext == null) {
			return null;
		}

		DsfSession session = DsfSession.getSession(dmContext.getSessionId());
		if (session == null) {
			return null;
		}

		final DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
		Query<IEventpointManager> getServiceQuery = new Query<IEventpointManager>() {
			@Override
			protected void execute(DataRequestMonitor<IEventpointManager> rm) {
				IEventpointManager service = tracker.getService(IEventpointManager.class);
				rm.setData(service);
				rm.done();
			}
		};

		// The tracker lookup must run on the session executor; the result comes back through the
		// query.
		session.getExecutor().submit(getServiceQuery);

		IEventpointManager manager = null;
		try {
			// The wait is limited to 1000 ms so the UI thread cannot block forever; on timeout or
			// error the result is null.
			manager = getServiceQuery.get(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		// Disposed here on the calling thread after the wait, so a query that runs late can still
		// use the tracker after it is disposed.
		tracker.dispose();
		session = null;

		return manager;
	}
}
