package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 *Listener to handle the all controls events.
 *
 */
class ListenerForControls implements Listener {

	private final DS5ImportWizardPage importMainPage;

	/**
	 * Constructor.
	 *
	 * @param importMainPage
	 */
	public ListenerForControls(DS5ImportWizardPage importMainPage) {
		this.importMainPage = importMainPage;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(Event event) {
		importMainPage.handleValues(event);
	}

}
