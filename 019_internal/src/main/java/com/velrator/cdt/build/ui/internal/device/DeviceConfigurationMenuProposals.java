package com.velrator.cdt.build.ui.internal.device;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A completion proposal that selects a device in a DeviceConfigurationMenu.
 *
 *
 */
public class DeviceConfigurationMenuProposals implements ICompletionProposal {

	private IDeviceConfiguration model;

	private String fDisplayString;

	private DeviceConfigurationMenu widget;

	private Image image;

	private IContextInformation contextInformation;

	private String additionalProposalInfo;

	/**
	 * Instantiates a new device configuration menu proposal.
	 *
	 * @param model
	 *            the model
	 * @param widget
	 *            the widget
	 * @param image
	 *            the image
	 * @param displayString
	 *            the display string
	 * @param contextInformation
	 *            the context information
	 * @param additionalProposalInfo
	 *            the additional proposal info
	 */
	public DeviceConfigurationMenuProposals(IDeviceConfiguration model, DeviceConfigurationMenu widget, Image image,
			String displayString, IContextInformation contextInformation, String additionalProposalInfo) {
		this.model = model;
		this.image = image;
		this.contextInformation = contextInformation;
		this.widget = widget;
		fDisplayString = displayString;
		this.additionalProposalInfo = additionalProposalInfo;
	}

	/*
	 * @see ICompletionProposal#apply(IDocument)
	 */
	@Override
	public void apply(IDocument document) {
		// Applying sets the selected device through the widget; setValue writes the full name into
		// the document, so nothing is inserted at the offset here.
		widget.setValue(this.model);
	}

	/*
	 * @see ICompletionProposal#getSelection(IDocument)
	 */
	@Override
	public Point getSelection(IDocument document) {
		// The caret is placed at the start of the field after the proposal is applied.
		return new Point(0, 0);
	}

	/*
	 * @see ICompletionProposal#getAdditionalProposalInfo()
	 */
	@Override
	public String getAdditionalProposalInfo() {
		// The same placeholder text is passed in for every proposal built by the menu.
		return additionalProposalInfo;
	}

	/*
	 * @see ICompletionProposal#getDisplayString()
	 */
	@Override
	public String getDisplayString() {
		return fDisplayString;
	}

	/*
	 * @see ICompletionProposal#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}

	/*
	 * @see ICompletionProposal#getContextInformation()
	 */
	@Override
	public IContextInformation getContextInformation() {
		return contextInformation;
	}
}
