package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.internal.ui.util.ExternalEditorInput;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.texteditor.SimpleMarkerAnnotation;

/**
 * This is a root class for all Eventpoints editor actions.
 */
public abstract class AbstractRulerAction extends Action implements IUpdate {

	/** Text editor from which the action was initiated. */
	protected ITextEditor fTextEditor;

	/** Ruler from which the action was initiated. */
	protected IVerticalRulerInfo fRulerInfo;

	/**
	 * Create new eventpoint editor action.
	 * @param editor Text editor from which the action was initiated.
	 * @param rulerInfo Ruler from which the action was initiated.
	 */
	public AbstractRulerAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		super();
		fTextEditor = editor;
		fRulerInfo = rulerInfo;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public abstract void run();

	/**
	 * Get document from text editor.
	 * @return document from text editor.
	 */
	protected IDocument getDocument() {
		// Throws if the editor has no document provider; getAnnotationModel guards that case, this
		// method does not.
		IDocumentProvider provider = fTextEditor.getDocumentProvider();
		return provider.getDocument( fTextEditor.getEditorInput() );
	}

	/**
	 * Returns the resource edited in the given part.
	 * The file of a file editor input is tried first. If this fails
	 * the first accessible workspace file at the input's location is tried.
	 * Otherwise the workspace root is returned.
	 *
	 * @param part the part
	 * @return the resource
	 */
	protected static IResource getResource(IWorkbenchPart part) {

		// Fallback result: callers get the workspace root when the editor input maps to no
		// accessible workspace file.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		if (part instanceof IEditorPart) {

			IEditorPart editor = (IEditorPart) part;
			IEditorInput input = editor.getEditorInput();
			IResource resource = null;

			if (input instanceof IFileEditorInput) {
				resource = ((IFileEditorInput) input).getFile();
			}
			if (resource != null) {
				return resource;
			}

			// Inputs that are not IFileEditorInput, such as external files, may still expose a
			// filesystem path through an ILocationProvider adapter.
			ILocationProvider lp = input.getAdapter(ILocationProvider.class);
			if (lp != null) {
				IPath path = lp.getPath(input);
				if (path != null) {
					// The same location can map to several workspace files through linked
					// resources; only the first is checked, and it must be accessible.
					IFile[] files = root.findFilesForLocationURI(URIUtil.toURI(path));
					if (files.length > 0) {
						if (files[0].isAccessible()) {
							return files[0];
						}
					}
				}
			}
		}

		return root;
	}

	/**
	 * Get file resource from editor.
	 * @return file resource from editor.
	 */
	protected IResource getFileResource() {
		return getResource(fTextEditor);
	}

	/**
	 * Get name of the file from editor.
	 * @return name of the file from editor.
	 */
	protected String getFileName() {

		IResource res = getResource(fTextEditor);
		// A root or project means no file was resolved, so the editor input's own name is the only
		// file name available.
		if ((res instanceof IWorkspaceRoot) || (res instanceof IProject)) {
			return fTextEditor.getEditorInput().getName();
		}

		// Resolves the resource a second time; it is the same lookup as res above.
		return getResource(fTextEditor).getName();
	}

	/**
	 * Get location of the file from editor.
	 * @return location of the file from editor.
	 */
	protected IPath getFilePath() {

		IResource res = getFileResource();
		// Workspace files are resolved first; the editor input types below cover files opened from
		// outside the workspace.
		if (res instanceof IFile) {
			return ((IFile) res).getLocation();
		}

		IEditorInput in = fTextEditor.getEditorInput();
		if (in instanceof ExternalEditorInput) {
			return ((ExternalEditorInput) in).getPath();
		}

		if (in instanceof FileStoreEditorInput) {
			// Only the URI's path part is kept, so a file store URI with a non-file scheme still
			// yields a path string.
			return new Path(((FileStoreEditorInput) in).getURI().getPath());
		}

		return null;	// file path not available
	}

	/**
	 * Get line number where user selected popup action.
	 * @return line number where user selected popup action.
	 */
	protected int getActionLineNum() {
		// Zero-based document line, as used by IDocument.
		return fRulerInfo.getLineOfLastMouseButtonActivity();
	}

	/**
	 * Get line number where user selected popup action (with +1 as line numbers start with zero).
	 * @return line number where user selected popup action.
	 */
	protected int getActionDisplayedLineNum() {
		// Example: a click on the first line of the ruler gives 0 from the ruler and 1 here.
		return fRulerInfo.getLineOfLastMouseButtonActivity() + 1;
	}

	/**
	 * Get initial attributes for new marker to be created.
	 * The line number (1-based) and the char start and char end
	 * of the given line are specified.
	 *
	 * @param LineNo Line number in resource for which marker is added.
	 * @return Attributes for marker creation.
	 */
	protected Map<String, Object> getInitialAttributes(int LineNo) {

		// MarkerUtilities stores values under the standard marker keys lineNumber, charStart and
		// charEnd.
		Map<String, Object> attributes = new HashMap<>(11);

		IDocumentProvider provider = fTextEditor.getDocumentProvider();
		IDocument document = provider.getDocument( fTextEditor.getEditorInput() );

		// LineNo is zero-based here even though the stored marker line is one-based.
		int lineNo = LineNo;
		int offset = -1;
		int end = -1;
		int length = 0;
		try {
			IRegion line = document.getLineInformation(lineNo);
			offset = line.getOffset();
			length = line.getLength();
			// The end is exclusive and excludes the line delimiter; for a line at offset 40 with
			// length 12, charStart is 40 and charEnd is 52.
			end = offset +length;
		} catch (BadLocationException x) {
			// On a bad line, charStart and charEnd stay -1 but the marker line number is still
			// set.
			EventpointsPlugin.logError("Error running action", x);
		}

		// Marker line numbers are one-based, so the zero-based document line gets +1.
		MarkerUtilities.setLineNumber(attributes, lineNo + 1);
		MarkerUtilities.setCharStart(attributes, offset);
		MarkerUtilities.setCharEnd(attributes, end);

		return attributes;
	}

	/**
	 * Get I workbench part which represents target for this action.
	 * @return I workbench part from editor.
	 * @see ITextEditor
	 */
	protected IWorkbenchPart getTargetPart() {
		return fTextEditor;
	}

	/**
	 * Get annotation model from editor.
	 * @return annotation model from editor.
	 * @see IAnnotationModel
	 */
	private IAnnotationModel getAnnotationModel() {

		IWorkbenchPart part = getTargetPart();
		if (part instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) part;
			IDocumentProvider provider = editor.getDocumentProvider();
			if (provider != null) {
				return provider.getAnnotationModel(editor.getEditorInput());
			}
		}

		return null;
	}

	/**
	 * Get eventpoint marker from active display line of editor. Eventpoint marker type is taken into account
	 * together with timer start and timer stop marker type.
	 * @return first existing eventpoint marker from active display line of editor.
	 * @see IMarker
	 */
	protected IMarker getEventpointMarker() {

		// Only SimpleMarkerAnnotation entries carry markers; all other annotations are skipped.
		IAnnotationModel annotationModel = getAnnotationModel();
		IDocument document = getDocument();

		if (annotationModel != null) {
			Iterator<?> iter = annotationModel.getAnnotationIterator();
			while (iter.hasNext()) {
				Object object = iter.next();
				if (object instanceof SimpleMarkerAnnotation) {
					SimpleMarkerAnnotation markerAnnotation = (SimpleMarkerAnnotation) object;
					IMarker marker = markerAnnotation.getMarker();
					try {
						// isSubtypeOf also matches marker types that extend these three.
						if (marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.eventpointMarker") ||
							marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker") ||
							marker.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")
							) {
							Position pos = annotationModel.getPosition(markerAnnotation);
							// Compares by document line of the annotation's current position, so a
							// marker moved by unsaved edits still matches the clicked line.
							int markerLine = document.getLineOfOffset(pos.getOffset());
							if (markerLine == fRulerInfo.getLineOfLastMouseButtonActivity()) {
								// When several eventpoint markers share a line, the first in
								// iteration order is returned.
								return marker;
							}
						}
					} catch (BadLocationException e) {
						// skip bad markers when finding the proper marker.
					} catch (CoreException e) {
						// skip bad markers when finding the proper marker.
					}
				}
			}
		}

		return null;
	}

	/**
	 * Find the eventpoint of the given type belonging to the marker on the active display line.
	 * @param type eventpoint action type to look for.
	 * @return the eventpoint, or null if none is found.
	 */
	protected EventpointAddress findEventpointFromMarker(IEventCombination.EventActionType type) {

		// Returns null when there is no marker on the clicked line, no manager, or a marker of a
		// different action type.
		IMarker epMarker = getEventpointMarker();
		EventpointAddress eventToDelete = null;

		if (epMarker != null) {
			IEventpointManager epManager = getEventpointManager();
			if (epManager == null) {
				return eventToDelete;
			}
			IEventCombination.EventActionType epType = epManager.getMarkerEventActionType(epMarker);
			if (epType == type) {
				EventpointsModel evBreakModel = epManager.getModel();

				// Find eventpoint using line number or address.
				int lineNum = MarkerUtilities.getLineNumber(epMarker);
				// A missing address attribute defaults to -1, meaning none; a non-numeric value
				// would throw NumberFormatException.
				long address = Long.valueOf(epMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1"));
				String expression = epMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", null);

				// Expression eventpoints are looked up by address even if they carry a line
				// number; source-line lookup uses the file name and the one-based marker line.
				if ( (lineNum != -1) && (expression == null) ) {
					// non-expression eventpoint
					eventToDelete = evBreakModel.getSourceLineEpAt(new SourceLineLocation(getFileName(), lineNum), epType);
				}
				else if (address != -1) {
					eventToDelete = evBreakModel.getAddressEpAt(new AddressLocation(address), epType);
				}
			}
		}
		return eventToDelete;
	}

	/**
	 * Get the data model context of the current debug context.
	 * @return the data model context, or null if none.
	 */
	private IDMContext getDebugContext()
	{
		IDMContext iDMContext = null;
		// Only DSF view-model contexts are handled; any other kind of debug context gives null.
		Object context = DebugUITools.getDebugContext();

		if (context instanceof IDMVMContext)
		{
			iDMContext = ((IDMVMContext) context).getDMContext();
		}
		return iDMContext;
	}

	/**
	 * Get eventpoint manager for editor action.
	 * @return eventpoint manager for editor action.
	 * @see IEventpointManager
	 */
	protected IEventpointManager getEventpointManager() {
		IDMContext dmContext = getDebugContext();
		if (dmContext == null)
			return null;

		DsfSession session = DsfSession.getSession(dmContext.getSessionId());
		if (session == null) {
			return null;
		}

		final DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(),
																	  session.getId());

		// DSF services must be accessed on the session executor, so the lookup runs as a Query
		// there while this thread waits on the result.
		Query<IEventpointManager> getServiceQuery = new Query<IEventpointManager>() {

			@Override
			protected void execute(DataRequestMonitor<IEventpointManager> rm) {
				IEventpointManager serviceToBeObtained = tracker.getService(IEventpointManager.class);
				rm.setData(serviceToBeObtained);
				rm.done();
			}
		};
		session.getExecutor().submit(getServiceQuery);
		IEventpointManager epManager = null;
		try {
			// Waits up to one second; on timeout, interruption or failure the manager stays null
			// and callers treat it as unsupported.
			epManager = getServiceQuery.get(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (TimeoutException e1) {
			e1.printStackTrace();
		}
		// The tracker is disposed whether or not the query succeeded; the returned service
		// reference is used afterward without it.
		tracker.dispose();
		session = null;
		return epManager;
	}
}
