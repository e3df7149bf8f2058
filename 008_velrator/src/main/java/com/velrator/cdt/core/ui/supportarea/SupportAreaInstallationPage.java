/*
 * Adds an installation page with two links that point at the local support and download folders as
 * file URIs. Clicking either link opens its target with the platform's default program.
 */
package com.velrator.cdt.core.ui.supportarea;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.about.InstallationPage;

public class SupportAreaInstallationPage extends InstallationPage {
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(1, false));

		// Both links share this listener. e.text is the href of the clicked anchor, so each link
		// opens its own folder URI.
		SelectionAdapter programLaunchSelectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				Program.launch(e.text);
			}
		};

		Link supportAreaLink = new Link(composite, SWT.NONE);
		supportAreaLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		supportAreaLink.addSelectionListener(programLaunchSelectionAdapter);
		// The folder path becomes a file URI string, which is passed twice so the format pattern
		// can use it for both of its first two placeholders.
		String supportAreaUriString = CoreUtilities.getSupportAreaPath().toFile().toURI().toString();

		supportAreaLink.setText(String.format(Messages.SupportAreaLinkText, supportAreaUriString, supportAreaUriString));

		Link downloadAreaLink = new Link(composite, SWT.NONE);
		downloadAreaLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		downloadAreaLink.addSelectionListener(programLaunchSelectionAdapter);
		String downloadAreaUriString = CoreUtilities.getDownloadAreaPath().toFile().toURI().toString();

		downloadAreaLink.setText(String.format(Messages.DownloadAreaLinkText, downloadAreaUriString, downloadAreaUriString));


		// Registers the composite as the page's control, as InstallationPage expects createControl
		// to do.
		setControl(composite);
	}
}
