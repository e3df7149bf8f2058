/*
 * A content-assist proposal tied to one model object. Applying it does not insert text: it calls
 * setValue on the owning widget, which rewrites the document and notifies listeners. The image is
 * never created here, only the one passed in is returned, and the other getters return what the
 * constructor received.
 */
package com.velrator.cdt.core.common;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class TextMenuProposals implements ICompletionProposal {
	private Object model;
	private String fDisplayString;
	private TextMenu widget;
	private Image image;
	private IContextInformation contextInformation;
	private String additionalProposalInfo;

	public TextMenuProposals(Object model, TextMenu widget, Image image, String displayString, IContextInformation contextInformation,
			String additionalProposalInfo) {
		this.model = model;
		this.image = image;
		this.contextInformation = contextInformation;
		this.widget = widget;
		fDisplayString = displayString;
		this.additionalProposalInfo = additionalProposalInfo;
	}

	@Override
	public void apply(IDocument document) {
		widget.setValue(model);
	}

	@Override
	public Point getSelection(IDocument document) {
		return new Point(0, 0);
	}

	@Override
	public String getAdditionalProposalInfo() {
		return additionalProposalInfo;
	}

	@Override
	public String getDisplayString() {
		return fDisplayString;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public IContextInformation getContextInformation() {
		return contextInformation;
	}
}
