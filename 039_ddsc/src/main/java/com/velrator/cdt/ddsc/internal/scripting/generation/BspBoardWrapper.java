package com.velrator.cdt.ddsc.internal.scripting.generation;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.scripting.generation.IBoard;

/***
 * Wrapper of the current implementation of FSP BspBoard classes,
 * exposing a limited set of features for customers
*/
public class BspBoardWrapper implements IBoard {
	private final BspBoard bspBoard;
	
	/**
	 * Rejects null up front, so every getter can delegate to the wrapped board without its own
	 * null check.
	 */
	public BspBoardWrapper(final BspBoard bspBoard) {
		if(bspBoard == null) throw new IllegalArgumentException("Null BspBoard parameter");
		this.bspBoard = bspBoard;
	}
	
	@Override
	public String getId() {
		return bspBoard.getId();
	}

	@Override
	public String getDisplay() {
		return bspBoard.getDisplay();
	}

	/**
	 * Gives internal callers the wrapped board, for example to pass back into getBoardAndDevice,
	 * which matches on the BspBoard type.
	 */
	public BspBoard getBspBoard() {
		return bspBoard;
	}

	@Override
	public String toString() {
		return getDisplay();
	}
}
