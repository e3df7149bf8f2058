/*
 * Lets a memory-block tree viewer take a dragged local selection and turn each dragged element
 * into a memory block for the current debug context. dragEnter picks the local-selection data type
 * and chooses a move when every element resolves to an expression, or a copy otherwise.
 * performDrop gets expression text for each element, either the expression's own text or "&"
 * before a watch expression built by an adapter. It asks the retrieval for an extended block for
 * that text and hands all blocks to the memory block manager in one call, logging and skipping
 * elements that fail.
 */
package com.velrator.cdt.debug.startup.memory;

import com.velrator.cdt.debug.startup.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IMemoryBlockManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.internal.core.MemoryBlockManager;
import org.eclipse.debug.internal.ui.viewers.model.provisional.TreeModelViewer;
import org.eclipse.debug.internal.ui.views.memory.MemoryViewUtil;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IWatchExpressionFactoryAdapter2;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IWorkbenchPartSite;

public class MemoryBlockDropAdapter extends ViewerDropAdapter {
	IWorkbenchPartSite fSite;

	public MemoryBlockDropAdapter(IWorkbenchPartSite site, TreeModelViewer viewer) {
		super(viewer);
		fSite = site;
		// performDrop ignores the drop target item, so insertion feedback, selection feedback and
		// scroll or expand on hover are all turned off.
		setFeedbackEnabled(false);
		setSelectionFeedbackEnabled(false);
		setScrollExpandEnabled(false);
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		// Starting from DROP_NONE means the drop is refused when none of the offered types is a
		// local selection.
		event.detail = DND.DROP_NONE;
		for (TransferData dataType : event.dataTypes) {
			if (LocalSelectionTransfer.getTransfer().isSupportedType(dataType)) {
				event.currentDataType = dataType;
				// For example, dragging one expression and one variable that only has a watch
				// expression factory gives a copy, because isExpressionDrop returns false.
				event.detail = isExpressionDrop() ? DND.DROP_MOVE : DND.DROP_COPY;
				break;
			}
		}
		super.dragEnter(event);
	}

	@Override
	public boolean performDrop(Object data) {
		// The selection is read from the local transfer, and the data argument is not used.
		IStructuredSelection selection = (IStructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();
		Object context = DebugUITools.getPartDebugContext(fSite);
		IMemoryBlockRetrieval retrieval = MemoryViewUtil.getMemoryBlockRetrieval(context);
		IMemoryBlockManager manager = DebugPlugin.getDefault().getMemoryBlockManager();
		// Only an extended retrieval can build a block from expression text; otherwise the method
		// returns false and nothing is added.
		if (retrieval instanceof IMemoryBlockRetrievalExtension) {
			Object[] selectionElements = selection.toArray();
			List<IMemoryBlock> blocks = new ArrayList<>();
			for (Object selectionElement : selectionElements) {
				IExpression expression = getTargetExpression(selectionElement);
				String expressionText = null;
				try {
					// Non-expression elements are resolved to the address of their watch expression
					if (expression != null) {
						expressionText = expression.getExpressionText();
					} else {
						IWatchExpressionFactoryAdapter2 factoryAdapter = getWatchExpressionFactoryAdapter2(selectionElement);
						if (factoryAdapter != null) {
							// If the adapter returns "x", the block is requested for "&x", the
							// address of x.
							expressionText = "&"+factoryAdapter.createWatchExpression(selectionElement);
						}
					}
				} catch (CoreException e) {
					Activator.log(e.getStatus());
				}
				// Text stays null, and the element is skipped, when it has neither an expression
				// nor a factory adapter or when the lookup threw.
				if (expressionText != null) {
					try {
						blocks.add(((IMemoryBlockRetrievalExtension)retrieval).getExtendedMemoryBlock(expressionText, context));
					} catch (DebugException e) {
						Activator.log(e.getStatus());
					}
				}
			}
			// When the manager is not this implementation, the collected blocks are dropped, yet
			// the method still returns true.
			if (manager instanceof MemoryBlockManager) {
				((MemoryBlockManager)manager).addMemoryBlocks(blocks.toArray(new IMemoryBlock[blocks.size()]));
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Every target and operation is accepted; the only filtering happens in dragEnter, where
		// detail is set to none when no supported type is offered.
		return true;
	}

	/** Returns true if every dragged element resolves to an expression. */
	private boolean isExpressionDrop() {
		IStructuredSelection selection = (IStructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();
		for (Iterator itor = selection.iterator(); itor.hasNext();) {
			Object element = itor.next();
			if (getTargetExpression(element) == null) {
				return false;
			}
		}
		// An empty selection never enters the loop, so it counts as an expression drop and gives a
		// move.
		return true;
	}

	/**
	 * A direct instance is used first, then an adapter; null sends performDrop down the
	 * watch-expression path.
	 */
	private IExpression getTargetExpression(Object target) {
		if (target instanceof IExpression) {
			return (IExpression)target;
		} else if (target instanceof IAdaptable) {
			return ((IAdaptable)target).getAdapter(IExpression.class);
		}
		return null;
	}

	private IWatchExpressionFactoryAdapter2 getWatchExpressionFactoryAdapter2(Object element) {
		if (element instanceof IAdaptable) {
			return ((IAdaptable)element).getAdapter(IWatchExpressionFactoryAdapter2.class);
		}
		return null;
	}
}
