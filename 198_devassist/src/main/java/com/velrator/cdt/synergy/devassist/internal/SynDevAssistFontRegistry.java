/*
 * Lazily created singleton that registers the font data of every Fonts constant in one
 * FontRegistry, keyed by the constant's name. Callers then get the normal, bold or italic Font for
 * a constant through that same name.
 */
package com.velrator.cdt.synergy.devassist.internal;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class SynDevAssistFontRegistry {

	public enum Fonts {

		/**
		 * Each constant takes its font data from the JFace text or banner font when the enum is
		 * first initialized.
		 */
		CODE(JFaceResources.getTextFont().getFontData()),
		BANNER(JFaceResources.getBannerFont().getFontData());

		private final FontData[] fData;

		private Fonts(final FontData[] data) {
			fData = data;
		}

		private FontData[] getFontData() {
			return fData;
		}
	}

	private static SynDevAssistFontRegistry instance;

	private final FontRegistry fRegistry;

	private SynDevAssistFontRegistry() {
		fRegistry = new FontRegistry();

		for (final Fonts font : Fonts.values()) {
			fRegistry.put(font.name(), font.getFontData());
		}
	}

	/**
	 * The lock is taken only while the instance is null, and createInstance checks again under it
	 * so only one registry is built.
	 */
	public static SynDevAssistFontRegistry getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new SynDevAssistFontRegistry();
		}
	}

	public Font getFont(final Fonts font) {
		return fRegistry.get(font.name());
	}

	public Font getBoldFont(final Fonts font) {
		return fRegistry.getBold(font.name());
	}

	public Font getItalicFont(final Fonts font) {
		return fRegistry.getItalic(font.name());
	}
}
