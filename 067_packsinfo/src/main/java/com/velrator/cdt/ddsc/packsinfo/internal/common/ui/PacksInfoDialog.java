/*
 * Sets up a resizable, maximisable shell titled from the messages. It fills the dialog area with a
 * packs composite for the family and replaces the default buttons with one Close button.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.common.ui;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.PacksComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Resizable dialog that shows the packs of one device family (the packs composite) with a
 * single Close button.
 */
public class PacksInfoDialog extends Dialog {

	private final IDeviceFamilyContext familyContext;

	public PacksInfoDialog(Shell parentShell, IDeviceFamilyContext familyContext) {
		super(parentShell);
		this.familyContext = familyContext;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.PMD_Title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area uses a GridLayout, so GridData is the layout data its child needs.
		Composite area = (Composite) super.createDialogArea(parent);
		PacksComposite packsComposite = new PacksComposite(area, SWT.NONE, familyContext);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints ask for an initial size of 800 by 500 pixels, and the fill flags let the
		// composite grow with the shell.
		gridData.widthHint = 800;
		gridData.heightHint = 500;
		packsComposite.setLayoutData(gridData);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The base dialog handles only the OK and Cancel ids, so Close is handled here.
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}
}
