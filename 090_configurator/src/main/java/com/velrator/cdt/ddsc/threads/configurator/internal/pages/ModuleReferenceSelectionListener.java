/*
 * Adds a module reference to a thread when a menu item is chosen. The module comes from the
 * widget's data, and the target thread is either the selected thread tree item or its parent.
 * Afterwards it notifies the configuration, then refreshes the thread and module stack viewers and
 * selects the new reference.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class ModuleReferenceSelectionListener extends SelectionAdapter {
	final PageSWPConfigurator page;
	private final SwpPropertySource threadSource;

	ModuleReferenceSelectionListener(PageSWPConfigurator configurator, SwpPropertySource source) {
		this.page = configurator;
		this.threadSource = source;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Read on each selection, so a change to the workspace option applies to the next module
		// created.
		boolean showDeprecatedModules =
				CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		
		SwpModule module;
		Object widgetData = e.widget.getData();
		if (widgetData instanceof SwpModule) {
			module = (SwpModule) widgetData;
		} else {
			// Any widget data that is not an SwpModule is cast to String and handed to the
			// configuration to build a new module, so menu items must carry one or the other.
			module = page.fConfig.createModule(
					(String) e.widget.getData(), showDeprecatedModules);
		}
		
		SwpModuleReference moduleReference =
				new SwpModuleReference(module,null);

		TreeItem[] items = page.fThreadViewer.getTree().getSelection();
		TreeItem selectedThreadTreeItem = items[0];
		SwpThread selectedThread;
		
		TreeItem threadItem;
		AbstractSwpContainer container = threadSource.getContainer();
		// When the property source wraps a module reference rather than a thread, the selected
		// item is that reference and its thread sits one level up in the tree.
		if (container instanceof SwpThread) {
			selectedThread = (SwpThread) container;
			threadItem = selectedThreadTreeItem;
		} else {
			selectedThread = page.getParentThreadFromTree(selectedThreadTreeItem);
			threadItem = selectedThreadTreeItem.getParentItem();
		}
		if (null != selectedThread) {
			selectedThread.addModuleReference(moduleReference);
		}
		page.fConfig.notifyPropertyChange(moduleReference);
		// Moves the selection from the reference up to its thread, so the viewer shows the thread
		// that gained the new reference.
		if (threadSource.getContainer() instanceof SwpModuleReference) {
			page.fThreadViewer
			.setSelection(new StructuredSelection(threadItem.getData()));
		}
		page.fThreadViewer.refresh(threadItem.getData());
		page.fModuleStackViewer.refresh();
		page.fModuleStackViewer.setSelectedModuleReference(moduleReference);
	}
}
