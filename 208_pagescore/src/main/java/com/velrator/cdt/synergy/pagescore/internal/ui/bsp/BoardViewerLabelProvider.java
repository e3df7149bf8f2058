package com.velrator.cdt.synergy.pagescore.internal.ui.bsp;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows a board by its display name, or by its id when it has none.
 */
public class BoardViewerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		BspBoard board = null;
		if (element instanceof BoardPropertySource) {
			board = ((BoardPropertySource) element).getContainer();
		} else if (element instanceof BspBoard) {
			board = (BspBoard) element;
		}
		if (board != null) {
			return (board.getDisplay() != null) ? board.getDisplay() : board.getId();
		}
		return super.getText(element);
	}
}
