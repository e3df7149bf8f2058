/*
 * A lazily created singleton that wraps a JFace FontRegistry holding one entry per Fonts constant,
 * keyed by the constant's name. Each constant captures its FontData from the JFace text or banner
 * font when the enum is first used. Callers ask by enum for the normal, bold or italic Font, which
 * the FontRegistry derives from that data.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class SynDevAssistFontRegistry {

	public enum Fonts {
		/**
		 * FontData is read once, during enum initialization, so the stored data stays fixed after
		 * that point.
		 */
		CODE(JFaceResources.getTextFont().getFontData()), 
		BANNER(JFaceResources.getBannerFont().getFontData());
		
		private final FontData[] fData;
		
		private Fonts(FontData[] data) {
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
		for (Fonts font : Fonts.values()) {
			// The constant's name() is the registry key, so renaming a constant only changes its
			// key and lookups still match.
			fRegistry.put(font.name(), font.getFontData());
		}
	}
	
	/**
	 * The first check runs without a lock; createInstance checks again under the class lock, so
	 * only one registry is constructed.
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
	
	public Font getFont(Fonts font) {
		return fRegistry.get(font.name());
	}
	
	/**
	 * The bold and italic variants come from the same FontData under the same key; no separate
	 * entry is needed.
	 */
	public Font getBoldFont(Fonts font) {
		return fRegistry.getBold(font.name());
	}
	
	public Font getItalicFont(Fonts font) {
		return fRegistry.getItalic(font.name());
	}
}
