package com.velrator.cdt.synergy.pagescore.internal.ui.bsp;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Turns an array of boards into one property source per board.
 */
public class BoardViewerContentProvider implements IStructuredContentProvider {

	private final ICHelpInvocationContext fContext;

	public BoardViewerContentProvider(ICHelpInvocationContext context) {
		fContext = context;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof BspBoard[]) {
			BspBoard[] boards = (BspBoard[]) inputElement;
			Object[] elements = new Object[boards.length];
			for (int i = 0; i < boards.length; i++) {
				elements[i] = new BoardPropertySource(boards[i], fContext);
			}
			return elements;
		}
		// any other input gives an empty viewer
		return new Object[0];
	}
}
