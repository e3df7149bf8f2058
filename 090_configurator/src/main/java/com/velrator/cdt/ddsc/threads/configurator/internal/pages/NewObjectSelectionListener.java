/*
 * Creates an object in the configuration from the string in the widget's data, wraps it in a
 * property source with the page's help context, adds it to the object table, focuses and selects
 * it, then reports the change to the page.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewObjectSelectionListener extends SelectionAdapter {
	final PageSWPConfigurator page;

	NewObjectSelectionListener(PageSWPConfigurator configurator) {
		this.page = configurator;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SwpObject object = page.fConfig.createObject((String) e.widget.getData());
		SwpPropertySource objectSource = new SwpPropertySource(object, page.fHelpContext);
		page.fObjectViewer.add(objectSource);
		page.fObjectViewer.getTable().setFocus();
		// The true argument makes the viewer scroll the new row into view.
		page.fObjectViewer.setSelection(new StructuredSelection(objectSource), true);
		page.configurationChanged(objectSource);
	}
}
