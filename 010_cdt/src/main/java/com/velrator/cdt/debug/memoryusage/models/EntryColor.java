package com.velrator.cdt.debug.memoryusage.models;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Enum for color of output entries
 * (Sectors, Object files and Symbols)
 */
public enum EntryColor {
	ADD("green") {

		@Override
		public Color getColor() {
			// Colors come from SWTResourceManager, which caches them by RGB, so each call does not
			// allocate a new Color.
			return SWTResourceManager.getColor(new RGB(227, 252, 239));
		}

	},
	DELETE("red") {
		@Override
		public Color getColor() {
			return SWTResourceManager.getColor(new RGB(255, 235, 230));
		}
	},
	CHANGE("yellow") {
		@Override
		public Color getColor() {
			return SWTResourceManager.getColor(new RGB(255, 250, 230));
		}
	},
	NO_CHANGE("NoColor") {
		@Override
		public Color getColor() {
			// NO_CHANGE has no background, so callers must handle a null color here.
			return null;
		}
	};

	private String name;

	/**
	 * Constructor
	 * 
	 * @param name
	 */
	private EntryColor(String name) {
		this.name = name;
	}

	/**
	 * Get color name
	 * 
	 * @return color name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get color
	 * 
	 * @return color
	 */
	public abstract Color getColor();
}
