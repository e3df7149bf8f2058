/*
 * Registers the expressions selected in a debug tree view, together with their non-empty
 * descendants, as real-time expressions and marks them with an icon. execute reads the selection
 * on the display thread and hands it to traverse, which builds a path for each item and calls
 * rtEnable. rtEnable stores a RealTimeExpressionObject in the RealtimeExpressionHasMap singleton
 * when the request is non-stop, then markRTEnabled updates the icons. The nodes and visited fields
 * are cleared at each run and shared by the recursive calls.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealTimeExpressionObject;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;

public class MonitorInRealTime extends AbstractRealTimeCommandHandler {
	private String selection = null;
	private RealtimeExpressionRequest request = null;
	private List<Object> nodes = new ArrayList<Object>();
	/**
	 * Stops an item that is both selected and a child of another selected item from being
	 * registered twice.
	 */
	private final Set<TreeItem> visited = new HashSet<TreeItem>();

	public MonitorInRealTime() {
		super();
	}

	public Object execute(final ExecutionEvent event) throws ExecutionException {
		if (realtimeOperationNotAvailable()) {
			return null;
		}
		final IWorkbenchPart workbenchPart = getActiveWorkbenchPart();
		if (workbenchPart instanceof IDebugView) {
			// SWT widgets must be read on the display thread, so traversal runs later and execute
			// returns at once.
			Display.getDefault().asyncExec(() -> {
				Viewer expView = null;
				TreeViewer expTreeView = null;
				Tree expTree = null;
				expView = ((IDebugView) workbenchPart).getViewer();
				if (expView instanceof TreeViewer) {
					expTreeView = (TreeViewer) expView;
					expTreeView.refresh();
					expTree = expTreeView.getTree();
					TreeItem[] items = expTree.getSelection();
					this.nodes.clear();
					this.visited.clear();
					traverse(items);
				}
			});
		}
		return null;
	}

	private void rtEnable(final String expName, final String expressionPath) {
		/* Create Random generator */
		final Random randomGenerator = new Random();
		int ranInt = 0;

		this.selection = expName;
		final String selectionPath = expressionPath;

		try {
			// A NoSessionException from here is logged below and nothing is registered; when
			// getNonStop is false nothing is registered either.
			this.request = new RealtimeExpressionRequest();
			/* Register with singleton */
			if (this.request.getNonStop() && this.request.isRL78()) {
				final RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap
						.getInstance();
				RealTimeExpressionObject expressionObject = new RealTimeExpressionObject(
						this.selection, false);
				expressionObject.setPath(selectionPath);

				final IExpression[] exp = DebugPlugin.getDefault().getExpressionManager().getExpressions();
				// Counts workspace expressions whose text equals the name exactly, e.g. two
				// watches of "a" give 2; the other branch stores 1.
				int count = 0;
				int key = 0;
				for (final IExpression element : exp) {
					final String expressionText = element.getExpressionText();
					if (this.selection.equals(expressionText)) {
						count++;
					}
				}

				/* Key is the hash of the name plus a random offset below 10,000 */
				ranInt = randomGenerator.nextInt(10000);
				// nextInt(10000) gives 0 to 9999, so a name hashing to h is stored under a key
				// from h to h+9999.
				key = this.selection.hashCode() + ranInt;

				expressionObject.setCount(count);
				expressionMap.putExpression(key, expressionObject);
				markRTEnabled();
			} else if (this.request.getNonStop() && !this.request.isRL78()) {
				final RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap
						.getInstance();
				RealTimeExpressionObject expressionObject = new RealTimeExpressionObject(
						this.selection, false);
				expressionObject.setPath(selectionPath);
				int key = 0;

				/* Key is the hash of the name plus a random offset below 10,000 */
				ranInt = randomGenerator.nextInt(10000);
				key = this.selection.hashCode() + ranInt;

				expressionObject.setCount(1);
				expressionMap.putExpression(key, expressionObject);
				markRTEnabled();
			}

		} catch (final NoSessionException e) {
			RealtimeManagerPlugin.logException(e);
		}

	}

	/**
	 * Re-images every item currently selected, not only the one just registered, using the enabled
	 * or disabled real-time image according to the global enablement flag.
	 */
	private void markRTEnabled() {
		final IWorkbenchPart workbenchPart = getActiveWorkbenchPart();
		if (workbenchPart instanceof IDebugView) {
			Display.getDefault().asyncExec(() -> {
				Viewer expView = null;
				TreeViewer expTreeView = null;
				Tree expTree = null;
				Image image = null;
				expView = ((IDebugView) workbenchPart).getViewer();
				if (expView instanceof TreeViewer) {
					expTreeView = (TreeViewer) expView;
					expTree = expTreeView.getTree();
					final TreeItem[] items = expTree.getSelection();
					final ImageRegistry imageRegistry = RealtimeManagerPlugin.getDefault().getImageRegistry();
					/* Check to see whether to use the actual Enabled Image or disabled */
					if (TaskStateManager.getGlobalEnablement()) {
						image = imageRegistry.get("image.rtimage");
					} else {
						image = imageRegistry.get("image.rt_disabled_image");
					}
					for (final TreeItem it : items) {
						it.setImage(image);
					}
				}
				expView.refresh();
			});

		}
	}

	/**
	 * Depth-first walk: for each unvisited item it climbs to the root, leaving stringPath as
	 * "(root)." plus the item text and leaving item pointing at the root. Items with empty text
	 * are neither registered nor descended into.
	 */
	private void traverse(final TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			TreeItem item = items[i];
			if (!this.visited.add(item)) {
				continue;
			}
			final String string = item.getText();
			String stringPath = "";
			while (item.getParentItem() != null) {
				this.nodes.add(item);
				item = item.getParentItem();
				stringPath = "(" + item.getText() + ")." + string;
			}
			/* No Parent found, reassign local path */
			if (stringPath.isEmpty()) {
				stringPath = string;
			}
			if (string.length() > 0) {
				/* Deal with string not been expanded */
				final int firstBracket = stringPath.indexOf("(");
				final int secondBracket = stringPath.indexOf(")");
				if (firstBracket > -1 && secondBracket > -1) {
					/* Only up till candidate from top of tree */
					final String parent = stringPath.substring(firstBracket + 1, secondBracket);
					// Example: child "st.a" under root "st" first gets "(st).st.a"; "st.a"
					// contains "st", so the path becomes just "st.a".
					if (string.contains(parent)) {
						stringPath = string;
					}
				}
				rtEnable(string, stringPath);
				// Uses items[i] because item now refers to the root.
				traverse(items[i].getItems());
				/*
				 * Limit recursion: stop after ten items at this level when the
				 * top-most item is expanded.
				 */
				if (i >= 9 && item.getExpanded()) {
					// From the tenth sibling on, an expanded root ends this loop after the current
					// item by pushing i to the end.
					i = items.length;
				} else if (!item.getExpanded()) {
				}

			}
		}
	}

}
