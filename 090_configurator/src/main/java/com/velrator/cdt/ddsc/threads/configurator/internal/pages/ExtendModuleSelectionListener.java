/*
 * SWT selection listener that keeps a factory map and the module and thread property sources fixed
 * at construction, and on each selection hands them, with the event, to the page's
 * extendModuleMenuSelected.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExtendModuleSelectionListener extends SelectionAdapter {
	final PageSWPConfigurator page;
	private final Map factories;
	private final SwpModulePropertySource moduleSource;
	private final SwpPropertySource threadSource;

	ExtendModuleSelectionListener(PageSWPConfigurator configurator, Map map, SwpModulePropertySource source, SwpPropertySource source1) {
		this.page = configurator;
		this.factories = map;
		this.moduleSource = source;
		this.threadSource = source1;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.extendModuleMenuSelected(e, factories, moduleSource, threadSource);
	}
}
