/*
 * Implements a StructuredViewer whose rows are whole SWT composites. A ScrolledComposite holds one
 * body composite with a single-column grid. Every refresh disposes all item controls and builds
 * new ones through doCreateItem from the input's sorted and filtered children. The selection
 * exists only as the items' selected flags: it is read before a rebuild and reapplied afterwards,
 * matched with the viewer's equals. updateSize keeps the scrolled minimum size in step with the
 * body so the vertical scrollbar fits the items.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A structured viewer that shows each element as its own control (a ControlListItem) in a
 * vertically scrolled column. Filters, sorter and comparator apply as in any structured viewer;
 * the selection is the set of items marked selected.
 */
public abstract class ControlListViewer extends StructuredViewer {

	private final ScrolledComposite scrolled;
	private final Composite body;
	/**
	 * Kept in display order; an item's position in this list is the index passed to updateColors.
	 */
	private final List<ControlListItem<?>> items = new ArrayList<>();

	public ControlListViewer(Composite parent, int style) {
		// V_SCROLL is added to whatever style the caller gives, so vertical scrolling is always
		// available.
		scrolled = new ScrolledComposite(parent, style | SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		Color background = getViewerBackground(parent);
		scrolled.setBackground(background);
		body = new Composite(scrolled, SWT.NONE);
		body.setBackground(background);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		body.setLayout(layout);
		scrolled.setContent(body);
		// A new width can change the items' heights, so the body size is recomputed on every
		// resize.
		scrolled.addListener(SWT.Resize, event -> updateSize());
		// Lets StructuredViewer attach its standard listeners to the scrolled composite.
		hookControl(scrolled);
	}

	/**
	 * Creates the item that shows the given element.
	 */
	protected abstract ControlListItem doCreateItem(Composite parent, Object element);

	/**
	 * The background behind the items.
	 */
	protected Color getViewerBackground(Composite parent) {
		return parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	@Override
	public ScrolledComposite getControl() {
		return scrolled;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		refresh();
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		// The body stands for the input element, so lookups for the input resolve to it.
		return equals(element, getInput()) ? body : null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		for (ControlListItem<?> item : items) {
			// Disposed items are skipped so a lookup never returns a dead widget.
			if (!item.isDisposed() && equals(element, item.getData())) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		// Only the item's own refresh runs here; the full rebuild happens in internalRefresh.
		if (widget instanceof ControlListItem && !widget.isDisposed()) {
			((ControlListItem<?>) widget).refresh();
		}
	}

	@Override
	protected List getSelectionFromWidget() {
		List<Object> selection = new ArrayList<>();
		for (ControlListItem<?> item : items) {
			if (!item.isDisposed() && item.isSelected()) {
				selection.add(item.getData());
			}
		}
		return selection;
	}

	@Override
	protected void internalRefresh(Object element) {
		if (body.isDisposed()) {
			return;
		}
		// Read before the items are disposed, because the selection lives only in those items.
		List selected = getSelectionFromWidget();
		for (ControlListItem<?> item : items) {
			item.dispose();
		}
		items.clear();
		if (getInput() != null) {
			for (Object child : getSortedChildren(getInput())) {
				ControlListItem<?> item = doCreateItem(body, child);
				// Fills the row width and grabs extra width but not extra height, so items stack
				// at their natural heights.
				item.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				items.add(item);
			}
		}
		// reveal is false so that a refresh keeps the current scroll position.
		setSelectionToWidget(selected, false);
		updateSize();
	}

	@Override
	public void reveal(Object element) {
		Widget item = doFindItem(element);
		if (item instanceof Control) {
			scrolled.showControl((Control) item);
		}
	}

	@Override
	protected void setSelectionToWidget(List list, boolean reveal) {
		Control first = null;
		// Every item's flag is reset. Selected elements that have no item are ignored, and the
		// cost is items times list length.
		for (int index = 0; index < items.size(); index++) {
			ControlListItem<?> item = items.get(index);
			boolean isSelected = false;
			if (list != null) {
				for (Object element : list) {
					if (equals(element, item.getData())) {
						isSelected = true;
						break;
					}
				}
			}
			item.setSelected(isSelected);
			// Each item repaints after its flag changes, given its row position.
			item.updateColors(index);
			if (isSelected && first == null) {
				first = item;
			}
		}
		// Scrolls to the first selected item in display order, not to the first element in the
		// list.
		if (reveal && first != null) {
			scrolled.showControl(first);
		}
	}

	private void updateSize() {
		if (scrolled.isDisposed()) {
			return;
		}
		Rectangle area = scrolled.getClientArea();
		// Width is fixed to the client area and height is left free, so the body wraps to the
		// viewport and only scrolls vertically.
		Point size = body.computeSize(area.width, SWT.DEFAULT);
		scrolled.setMinSize(size);
		// Passing true twice flushes cached sizes in all descendants, so the new width reaches
		// nested controls.
		body.layout(true, true);
	}
}
