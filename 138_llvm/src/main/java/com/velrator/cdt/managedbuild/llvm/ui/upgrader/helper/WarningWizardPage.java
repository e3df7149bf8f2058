/*
 * Wizard page that shows the system warning icon next to the conversion warning, set in bold. The
 * page reports itself complete only while it is visible.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

public class WarningWizardPage extends WizardDataTransferPage {

	private Image warningImage;
	private Label imageLabel;

	public WarningWizardPage() {
		super("wizardWarningPage"); //$NON-NLS-1$
		setTitle(""); //$NON-NLS-1$
		setDescription(""); //$NON-NLS-1$
		// Stays incomplete until setVisible marks it complete.
		setPageComplete(false);
	}

	public WarningWizardPage(String pageName, IStructuredSelection currentSelection) {
		super(pageName);

		this.setPageComplete(false);
		setTitle(ProjectConverterMessages.ProjectConversionWizard_Title);
		setDescription(ProjectConverterMessages.ProjectSelectionWizardPage_Description);
	}

	@Override
	public void handleEvent(Event event) {
		// no use currently
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		Display display = Display.getCurrent();

		setControl(container);

		// Two columns, icon then text. Turning makeColumnsEqualWidth back off lets the icon column
		// shrink to the width of the image.
		GridLayout layout = new GridLayout(2, true);
		layout.makeColumnsEqualWidth = false;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		imageLabel = new Label(container, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		// The system image belongs to the Display and is not disposed here.
		warningImage = display.getSystemImage(SWT.ICON_WARNING);
		imageLabel.setImage(warningImage);

		Label warning = new Label(container, SWT.NONE);
		warning.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		warning.setText(ProjectConverterMessages.LLVM_Conversion_Warning);

		// Builds a bold variant of the label's current first font, with the same name and height.
		FontData fontData = warning.getFont().getFontData()[0];
		// This font is created here and disposed together with the warning label.
		Font font = new Font(display, new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		warning.setFont(font);
		// The font's lifetime is tied to the label, so disposing the page frees the font as well.
		warning.addDisposeListener(e -> font.dispose());
		
	}

	@Override
	protected boolean allowNewContainerName() {
		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Completion follows visibility: showing the page makes it complete, and hiding it makes
		// it incomplete again.
		setPageComplete(visible);
	}
}
