/*
 * SWT composite that shows the system error icon, a bold title and a plain message body, laid out
 * with a FormLayout. The icon sits 10 pixels from the top-left corner. The title is to its right,
 * aligned with its top, and the body is 6 pixels below the title with the same left edge.
 * createMessage builds the composite and fills in both texts in one call.
 */
package com.velrator.cdt.launch.dsf.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class ErrorMesageComposite extends Composite {
	private Label lblMessageBody;
	private Label lblMessageTitle;

	/**
	 * Create the composite.
	 * @param parent
	 */
	public ErrorMesageComposite(Composite parent) {
		super(parent, SWT.NONE);
		setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		setLayout(new FormLayout());
		
		Label lblNewLabel = new Label(this, SWT.NONE);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 10);
		formData.left = new FormAttachment(0, 10);
		lblNewLabel.setLayoutData(formData);
		// The image comes from the display's system images, which belong to the display and are
		// not disposed by this composite.
		lblNewLabel.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
		
		lblMessageTitle = new Label(this, SWT.NONE);
		lblMessageTitle.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		FormData formData_1 = new FormData();
		// The title's top edge is aligned with the icon's top edge, and its left edge is placed 6
		// pixels right of the icon.
		formData_1.top = new FormAttachment(lblNewLabel, 0, SWT.TOP);
		formData_1.left = new FormAttachment(lblNewLabel, 6);
		lblMessageTitle.setLayoutData(formData_1);
		lblMessageTitle.setText("Title");
		
		lblMessageBody = new Label(this, SWT.NONE);
		FormData formData_2 = new FormData();
		formData_2.top = new FormAttachment(lblMessageTitle, 6);
		// Attached to the icon rather than to the title, so the body lines up with the title's
		// left edge.
		formData_2.left = new FormAttachment(lblNewLabel, 6);
		lblMessageBody.setLayoutData(formData_2);
		lblMessageBody.setText("New Label");

	}
	public void setTitle(String title) {
		lblMessageTitle.setText(title);
	}
	public void setMessage(String message) {
		lblMessageBody.setText(message);		
	}
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * No layout data is set on the returned composite, so placing it within the parent is left to
	 * the caller.
	 */
	public static ErrorMesageComposite createMessage(Composite parent,String title,String message) {
		ErrorMesageComposite nreComp = new ErrorMesageComposite(parent);
		nreComp.setTitle(title);
		nreComp.setMessage(message);		
		return nreComp;
	}
}
