package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a board by its full display name ("Group|Board"), which the board selection control splits
 * into its menu tree; a board without a display name is shown as not specified.
 */
public class BoardViewerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		BspBoard board = null;
		if (element instanceof BoardPropertySource) {
			board = (BspBoard) ((BoardPropertySource) element).getContainer();
		} else if (element instanceof BspBoard) {
			board = (BspBoard) element;
		}
		if (board != null) {
			String display = board.getDisplay();
			return (display == null || display.isEmpty()) ? Messages.BoardViewerLabelProvider_BoardNotSpecified : display;
		}
		return super.getText(element);
	}
}
