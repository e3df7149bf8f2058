/*
 * Adds MemoryBlockDropAdapter drop support to the memory-block tree panes of memory views, at
 * startup and again whenever the memory view opens. earlyStartup queues a UI-thread scan of the
 * active page and registers this object as a part listener, and partOpened queues the same scan
 * without registering again. The containers set records the panes already handled, so repeated
 * scans never add a second adapter to the same pane.
 */
package com.velrator.cdt.debug.startup.memory;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.debug.internal.ui.viewers.model.provisional.TreeModelViewer;
import org.eclipse.debug.internal.ui.views.memory.MemoryBlocksTreeViewPane;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MemoryBlockDropAdapterManager implements IStartup, IPartListener2 {

	/**
	 * Panes that already have drop support; nothing here removes entries.
	 */
	Set<IMemoryRenderingContainer> containers = new HashSet<>();

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		if (IDebugUIConstants.ID_MEMORY_VIEW.equals(partRef.getId())) {
			asyncMemoryBlockDropAdaptersJob(null);
		}
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	/**
	 * asyncExec defers the work to the UI thread; a null listener means the job only scans and
	 * registers no listener.
	 */
	private void asyncMemoryBlockDropAdaptersJob(IPartListener2 listener) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			// With no active window, nothing is scanned and the listener is not added.
			if (window != null) {
				addMemoryBlockDropAdapter(window);
				if (listener != null) {
					window.getActivePage().addPartListener(listener);
				}
			}
		});
	}

	private void addMemoryBlockDropAdapter(IWorkbenchWindow window) {
		for (IViewReference viewRef : window.getActivePage().getViewReferences()) {
			// With false, views that are not yet created return null and are skipped until a later
			// partOpened triggers another scan.
			IViewPart viewPart = viewRef.getView(false);
			if (viewPart != null && viewPart instanceof IMemoryRenderingSite) {
				for (IMemoryRenderingContainer container : ((IMemoryRenderingSite) viewPart).getMemoryRenderingContainers()) {
					if (container instanceof MemoryBlocksTreeViewPane && !containers.contains(container)) {
						StructuredViewer viewer = ((MemoryBlocksTreeViewPane)container).getViewer();
						// Both transfers are offered, but the adapter's dragEnter accepts only the
						// local-selection type.
						viewer.addDropSupport((DND.DROP_COPY | DND.DROP_MOVE),
								new Transfer[] { LocalSelectionTransfer.getTransfer(), TextTransfer.getInstance() },
								new MemoryBlockDropAdapter(viewPart.getSite(), (TreeModelViewer)viewer));
						containers.add(container);
					}
				}
			}
		}
	}

	@Override
	public void earlyStartup() {
		asyncMemoryBlockDropAdaptersJob(this);
	}
}
