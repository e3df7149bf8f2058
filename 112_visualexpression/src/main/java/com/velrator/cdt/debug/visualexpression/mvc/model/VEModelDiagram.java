/*
 * Holds the diagram's list of child elements and its background settings (grid lines, background
 * image path, image stretching), and announces every change as a property change event. After an
 * event is fired, it refreshes the contents of the `GraphicalViewer` given to the constructor. The
 * background setters and the bulk add and remove methods check the inherited redraw lock. While
 * the lock is set, they change state silently, with no event and no refresh. `getPropertiesSave`,
 * `getPropertyKeys` and `setPropertiesLoad` write, list and read the three background settings as
 * name/value pairs, keyed by the same property ids the events use.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalViewer;

/**
 * Diagram top level element
 * 
 *
 */
public class VEModelDiagram extends VEModelElement {

	final static public String ELEMENT_ID = "DIAGRAM"; //$NON-NLS-1$

	final static public String VISUALELEMENT_ADDED_PROP = "VEModelDiagram.VisualElementAdded"; //$NON-NLS-1$
	final static public String VISUALELEMENT_REMOVED_PROP = "VEModelDiagram.VisualElementRemoved"; //$NON-NLS-1$
	final static public String VISUALELEMENT_REMOVEDALL_PROP = "VEModelDiagram.VisualElementsRemoved"; //$NON-NLS-1$
	final static public String VISUALELEMENT_MULTI_ADDED_PROP = "VEModelDiagram.VisualElementsAdded"; //$NON-NLS-1$
	final static public String DIAGRAM_BACKGROUND_IMAGE_PROP = "VEModelDiagram.BackgroundImageOption"; //$NON-NLS-1$
	final static public String DIAGRAM_BACKGROUND_IMAGE_STRETCH_PROP = "VEModelDiagram.BackgroundImageStretchOption"; //$NON-NLS-1$

	final static public String DIAGRAM_GRID_LINES_PROP = "VEModelDiagram.BackgroundGridLinesOption"; //$NON-NLS-1$
	/**
	 * Holds the current image path; it is null until an image is set, and then it is saved as a
	 * null value.
	 */
	String backgroundImagePathName = null;
	/**
	 * Holds the path that was in place before the most recent `setBackgroundImage` call; it is
	 * sent as the old value of the image change event.
	 */
	String backgroundImagePathNamePrevious = null;
	boolean showBackgroundGridLines = false;
	boolean stretchBackgroundImageToFit = true;

	private List<VEModelChildElement> childElements = new ArrayList<VEModelChildElement>();
	/**
	 * The child methods call `getContents().refresh()` on this viewer without a null check, so
	 * they need a viewer whose contents are set. The background setters check for null first.
	 */
	private GraphicalViewer graphicalViewer;

	public VEModelDiagram(GraphicalViewer graphicalViewer) {
		this.graphicalViewer = graphicalViewer;
	}

	public String getElementTypeId() {
		return ELEMENT_ID;
	}

	/**
	 * Returns true only when the child is non-null and the list accepted it. Unlike `addChildren`,
	 * this method fires its event and refreshes even while redraw events are locked.
	 */
	public boolean addChild(VEModelChildElement child) {

		if (child != null && childElements.add(child)) {
			// inform listeners
			firePropertyChange(VISUALELEMENT_ADDED_PROP, null, child);
			graphicalViewer.getContents().refresh();
			return true;
		}
		return false;
	}

	/**
	 * Adds every child, even while redraw events are locked; the lock only suppresses the single
	 * multi-add event and the refresh. The event's new value is the whole list passed in.
	 */
	public void addChildren(ArrayList<VEModelChildElement> children) {

		if (children == null || children.size() <= 0) {
			return;
		}

		for (VEModelChildElement child : children) {
			childElements.add(child);
		}

		if (isLockedRedrawEvents()) {
			return;
		}

		// inform listeners
		firePropertyChange(VISUALELEMENT_MULTI_ADDED_PROP, null, children);
		graphicalViewer.getContents().refresh();
	}

	/**
	 * Returns the live backing list, not a copy, so changes made through it fire no events.
	 */
	public List<VEModelChildElement> getChildren() {
		return childElements;
	}

	/**
	 * Returns false for null or for a child that is not in the list. In that case no event is
	 * fired.
	 */
	public boolean removeChild(VEModelChildElement child) {

		if (child != null && childElements.remove(child)) {
			// inform listeners
			firePropertyChange(VISUALELEMENT_REMOVED_PROP, null, child);
			graphicalViewer.getContents().refresh();
			return true;
		}
		return false;
	}

	/**
	 * Always returns true, including when there was nothing to clear. The removed-all event
	 * carries no values, and it is fired only if the list was non-empty and redraw events are not
	 * locked.
	 */
	public boolean removeAllChildren() {

		if (childElements != null && childElements.size() > 0) {
			childElements.clear();
			if (isLockedRedrawEvents() == false) {
				// inform listeners
				firePropertyChange(VISUALELEMENT_REMOVEDALL_PROP, null, null);
				graphicalViewer.getContents().refresh();
			}
		}
		return true;
	}

	public void setBackgroundGridEnabled(boolean enable) {

		// Setting the value it already has does nothing, so no event is fired.
		if (showBackgroundGridLines == enable) {
			return;
		}

		showBackgroundGridLines = enable;
		if (isLockedRedrawEvents()) {
			return;
		}

		// inform listeners
		firePropertyChange(DIAGRAM_GRID_LINES_PROP, !enable, enable);
		if (graphicalViewer != null && graphicalViewer.getContents() != null) {
			graphicalViewer.getContents().refresh();
		}
	}

	public boolean getBackgroundGridEnabled() {
		return showBackgroundGridLines;
	}

	public void setBackgroundImage(String pathName) {

		// There is no equality check, so every call shifts the current path into the previous one.
		// For example, setting "a" and then "b" leaves previous="a" and current="b"; setting "b"
		// again leaves both as "b".
		backgroundImagePathNamePrevious = backgroundImagePathName;
		backgroundImagePathName = pathName;
		if (isLockedRedrawEvents()) {
			return;
		}

		// inform listeners
		firePropertyChange(DIAGRAM_BACKGROUND_IMAGE_PROP, backgroundImagePathNamePrevious, backgroundImagePathName);
		if (graphicalViewer != null && graphicalViewer.getContents() != null) {
			graphicalViewer.getContents().refresh();
		}
	}

	public String getBackgroundImagePathName() {
		return backgroundImagePathName;
	}

	public String getBackgroundImagePathNamePrevious() {
		return backgroundImagePathNamePrevious;
	}

	public void setBackgroundImageStretched(boolean stretch) {

		if (stretchBackgroundImageToFit == stretch) {
			return;
		}

		stretchBackgroundImageToFit = stretch;
		if (isLockedRedrawEvents()) {
			return;
		}

		// inform listeners
		firePropertyChange(DIAGRAM_BACKGROUND_IMAGE_STRETCH_PROP, !stretch, stretch);
		if (graphicalViewer != null && graphicalViewer.getContents() != null) {
			graphicalViewer.getContents().refresh();
		}
	}

	public boolean getBackgroundImageStretched() {
		return stretchBackgroundImageToFit;
	}

	// property persistence
	public void getPropertiesSave(List<PropertyPair> listPropertiesAppend) {
		// Booleans are stored as "true"/"false" so that `setPropertiesLoad` can read them back
		// with `Boolean.parseBoolean`.
		listPropertiesAppend.add(new PropertyPair(DIAGRAM_GRID_LINES_PROP, String.valueOf(getBackgroundGridEnabled())));
		listPropertiesAppend.add(new PropertyPair(DIAGRAM_BACKGROUND_IMAGE_PROP, getBackgroundImagePathName()));
		listPropertiesAppend.add(new PropertyPair(DIAGRAM_BACKGROUND_IMAGE_STRETCH_PROP, String.valueOf(getBackgroundImageStretched())));
	}

	public void getPropertyKeys(List<PropertyPair> listPropertyKeys) {
		listPropertyKeys.add(new PropertyPair(DIAGRAM_GRID_LINES_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(DIAGRAM_BACKGROUND_IMAGE_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(DIAGRAM_BACKGROUND_IMAGE_STRETCH_PROP, "")); //$NON-NLS-1$
	}

	/**
	 * Names that match none of the three ids are ignored. `Boolean.parseBoolean` yields false for
	 * any value other than a case-insensitive "true", including null. Each setter fires its event
	 * unless redraw events are locked.
	 */
	public void setPropertiesLoad(List<PropertyPair> listPropertiesAppend) {
		for (PropertyPair prop : listPropertiesAppend) {
			if (prop.getPropertyName().equals(DIAGRAM_GRID_LINES_PROP)) {
				setBackgroundGridEnabled(Boolean.parseBoolean(prop.getPropertyValue()));
			} else if (prop.getPropertyName().equals(DIAGRAM_BACKGROUND_IMAGE_PROP)) {
				setBackgroundImage(prop.getPropertyValue());
			} else if (prop.getPropertyName().equals(DIAGRAM_BACKGROUND_IMAGE_STRETCH_PROP)) {
				setBackgroundImageStretched(Boolean.parseBoolean(prop.getPropertyValue()));
			}
		}
	}

}
