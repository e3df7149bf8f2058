package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The Class SelectAllAction.
 */
public class SelectAllAction extends Action {
	
	/** The Constant SELECT_ALL_ACTION. */
	public static final String SELECT_ALL_ACTION = "SelectAllFigures";
	
	/** The Constant REQ_SELECT_ALL_ACTION. */
	public static final String REQ_SELECT_ALL_ACTION = "SelectAllFigures";
	
	/**
	 * Instantiates a new select all action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public SelectAllAction(GraphicalViewer graphicalViewer) {
		super(Messages.SelectAllAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(SELECT_ALL_ACTION);
		request = new Request(REQ_SELECT_ALL_ACTION);
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		// Counts every registry entry, including the root and non-child parts, so the action can
		// be enabled while run() finds nothing to select.
		if (getEditPartCount() > 0) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		//Build selection (use all child edit parts)
		List<EditPart> editParts = new ArrayList<EditPart>();
		
		Iterator<EditPart> iterator = graphicalViewer.getEditPartRegistry().values().iterator();
		while (iterator.hasNext()) {
			EditPart ep = iterator.next();
			// Only VEChildEditPart entries are collected, which keeps the diagram root itself out
			// of the selection.
			if (ep != null && (ep instanceof VEChildEditPart)) {
				editParts.add(ep);
			}			
		}
		
		// With no child parts the current selection is left untouched instead of being cleared.
		if (editParts.size() > 0) {
			// Clears the old selection first so the new selection holds exactly the collected
			// child parts.
			graphicalViewer.deselectAll();
			graphicalViewer.setSelection(new StructuredSelection(editParts));
		}
	}
	
	/**
	 * Gets the edits part count.
	 *
	 * @return the edit parts count
	 */
	public int getEditPartCount() {
		// Size of the whole edit part registry, not only child figures.
		return graphicalViewer.getEditPartRegistry().values().size();
	}

	/** The graphical viewer. */
	private GraphicalViewer graphicalViewer;

	/** The request. */
	Request request;
}
