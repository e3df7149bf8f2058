package com.velrator.cdt.ddsc.internal.pagecommon.properties;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The <code>SwpPropertyLabelProvider</code> class is the label provider 
 * for the property views in the peripherals tree, threads tree, and 
 * configurator tree.
 */
public class SwpPropertyLabelProvider extends LabelProvider implements IColorProvider {

	/** True, if a check box is to be displayed. */
	private boolean fUseCheckbox;
	private Color fForegroundColor;
	private Image fImage;
	private String fText;

	/**
	 * Instantiates a new <code>SwpPropertyLabelProvider</code>.
	 *
	 * @param useCheckbox the use checkbox
	 * @param isEnabled the is enabled
	 */
	public SwpPropertyLabelProvider(boolean useCheckbox, boolean isEnabled, Image image, String text) {
		fUseCheckbox = useCheckbox;
		fImage = image;
		fText = text;
		// Enabled labels return a null foreground so the viewer keeps its default color; disabled
		// ones use system color 39. This needs a current Display, so the constructor must run on
		// the UI thread.
		fForegroundColor = isEnabled ? null : Display.getCurrent().getSystemColor(39);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		return fImage;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// A fixed text wins over both the checkbox glyph and the default label.
		if (fText != null) {
			return fText;
		}
		if (fUseCheckbox) {
			// use a ballot box or a ballot box with a check mark
			return ( ((Boolean)element).booleanValue() ? "\u2611" : "\u2610"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			return super.getText(element);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element) {
		return fForegroundColor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element) {
		return null;
	}
	
}
