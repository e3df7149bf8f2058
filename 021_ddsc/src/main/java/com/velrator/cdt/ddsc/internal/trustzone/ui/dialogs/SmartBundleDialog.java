/*
 * Shows a smart bundle file in a resizable modal dialog with a title area and only a Close button.
 * The constructor creates the viewer and stores the path. super.create() then builds the dialog
 * area, where the viewer's widgets are made and loaded from that path. Only after that does
 * create() set the title, message and image.
 */
package com.velrator.cdt.ddsc.internal.trustzone.ui.dialogs;

import com.velrator.cdt.ddsc.trustzone.ui.BundleUtils;
import com.velrator.cdt.ddsc.trustzone.ui.internal.editors.SmartBundleViewer;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SmartBundleDialog extends TitleAreaDialog {

	/**
	 * Resolved once when the class loads; if the icon cannot be located the Optional is empty and
	 * create() sets no title image.
	 */
	private static final Optional<ImageDescriptor> TITLE_IMAGE_DESCRIPTOR = ResourceLocator
			.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", //$NON-NLS-1$
					"icons/newpack_wiz.png"); //$NON-NLS-1$

	private final SmartBundleViewer fSmartBundleViewer;
	private final IPath fSbdFile;

	public SmartBundleDialog(Shell parentShell, IPath sbdFile) {
		super(parentShell);
		fSmartBundleViewer = new SmartBundleViewer();
		fSbdFile = sbdFile;
	}


	@Override
	public void create() {
		super.create();
		setTitle(Messages.SmartBundleDialog_title);
		setMessage(Messages.SmartBundleDialog_message);

		// The manager is owned by the dialog's contents, so the title image is disposed along with
		// them; getContents() returns null until super.create() has run.
		LocalResourceManager lrm = new LocalResourceManager(JFaceResources.getResources(), getContents());
		TITLE_IMAGE_DESCRIPTOR.ifPresent(d -> {
			setTitleImage(lrm.createImage(d));
		});
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control control = super.createDialogArea(parent);
		// The viewer is added only when the base area is a Composite; a CoreException from loading
		// the file is logged and the dialog still opens.
		if (control instanceof Composite) {
			Control sbvControl = fSmartBundleViewer.createContents((Composite) control);
			sbvControl.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

			try {
				fSmartBundleViewer.setInput(fSbdFile);
			} catch (CoreException e) {
				BundleUtils.logException(e);
			}
		}
		return control;
	}



	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Uses OK_ID with the Close label, so pressing it takes the normal OK path and closes the
		// dialog; no Cancel button is created.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected boolean isResizable() {
		// allow changing the size of the dialog to view all the data of the
		// smart bundle viewer
		return true;
	}
}
