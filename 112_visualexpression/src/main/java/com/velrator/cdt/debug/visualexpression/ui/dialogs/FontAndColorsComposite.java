package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;

/**
 * This class contains all the elements necessary to change
 * the Colors (foreground and/or background) of a figure or 
 * the font style.
 */
public class FontAndColorsComposite extends Composite {
	
	// Reference to the elements model for any read/write operations. 
	VEModelChildElement elementModel = null;
	
	// These booleans set the visible areas of the dialog.
	boolean showColorsArea = true;
	/**
	 * The flags and the model must be set before createCompositeArea, since it reads them only
	 * once while building the widgets.
	 */
	boolean showFontArea = true;

	// Color selectors	
	ColorSelector colorButtonFG = null;
	/**
	 * Both selectors stay null when the colours area is hidden, and applyToModel skips them in
	 * that case.
	 */
	ColorSelector colorButtonBG = null;

	// Font data, initialised with null
	FontData fontData = null;
	
    // Font offered in the font dialog when the model has no font set
	FontData fallbackFontData = null;
    
    /**
     * Create the composite.
     * @param parent
     * @param style
     */
	public FontAndColorsComposite(Composite parent, int style) {
		super(parent, style);	
	}


	/**
	 * Creates this composite area, in order to be integrated into the dialog.
	 */
    public void createCompositeArea() {
        
        // Copied into a local so the font button listener reads the model that was set when the
        // area was built.
        VEModelChildElement model = elementModel;

		// Sets the title of the whole enclosing shell, not just of this composite.
		getShell().setText(Messages.FontAndColorsComposite_Dialog_Title);
		setLayout(new GridLayout(1, false));
		
		if (showColorsArea) {
			
			// The foreground color - row.
			Composite compositeColorsFG = new Composite(this, SWT.NONE);
			compositeColorsFG.setLayout(new GridLayout(2, false));
			compositeColorsFG.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			Label lblForegroundColor = new Label(compositeColorsFG, SWT.NONE);
			lblForegroundColor.setText(Messages.FontAndColorsComposite_Label_ForegroundColor);
			lblForegroundColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

			colorButtonFG = new ColorSelector(compositeColorsFG);
			GridData gd_buttonFG = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_buttonFG.widthHint = 50;
			// Requires setModel to have been called with a non-null model before this point.
			colorButtonFG.setColorValue(elementModel.getForegroundColor());  					
			
			// The background color - row.
			Composite compositeColorsBG = new Composite(this, SWT.NONE);
			compositeColorsBG.setLayout(new GridLayout(2, false));
			compositeColorsBG.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			Label lblBackgroundColor = new Label(compositeColorsBG, SWT.NONE);
			lblBackgroundColor.setText(Messages.FontAndColorsComposite_Label_BackgroundColor);
			lblBackgroundColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

			colorButtonBG = new ColorSelector(compositeColorsBG);
			GridData gd_buttonBG = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_buttonBG.widthHint = 50;
			colorButtonBG.setColorValue(elementModel.getBackgroundColor());			
		}
			
		if (showFontArea) {
			// The font settings
			Composite compositeFont = new Composite(this, SWT.NONE);
			compositeFont.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			RowLayout rl_compositeFont = new RowLayout(SWT.VERTICAL);
			compositeFont.setLayout(rl_compositeFont);

			Button btnSetFont = new Button(compositeFont, SWT.NONE);
			btnSetFont.setText(Messages.FontAndColorsComposite_Button_SetFont);

            btnSetFont.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    FontDialog fontdialog = new FontDialog(Display.getDefault().getActiveShell(), SWT.NONE);
                    fontdialog.setText(Messages.FontAndColorsComposite_SetFontDialog_Title);
                    fontdialog.setEffectsVisible(false);
                    // Preselect the model's font, otherwise the fallback font
                    if (model != null && model.getFontName() != null && !model.getFontName().isEmpty()) {
                        fontdialog.setFontData(new FontData(model.getFontName(), 
                                model.getFontHeight(), 
                                model.getFontStyle()));
                    } else if (getFallbackFont()!=null)    {
                        fontdialog.setFontData(getFallbackFont());
                    }
                    FontData fontDataTemp = fontdialog.open();
                    // A null result means the user cancelled, so the font picked earlier is kept.
                    if (fontDataTemp!=null) {
                        fontData = fontDataTemp;
                    }
                }
            });
		}		
	}

    public void setFallbackFont(FontData fontData) {
        fallbackFontData = fontData;
    }

    
    public void setModel(VEModelChildElement elementModel)   {
        this.elementModel = elementModel;
    }


    public void setColorsAreaVisible(boolean showColorsArea) {
        this.showColorsArea = showColorsArea;
    }


    public void setFontAreaVisible(boolean showFontArea) {
        this.showFontArea = showFontArea;        
    }


    /**
     * Overridden as empty so that this Composite subclass is allowed.
     */
    @Override
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }
    
    public FontData getFallbackFont()   {
        return fallbackFontData;
    }
    

    /**
     * Passes fontData and colors to model.
     */
	public void applyToModel() {
		if (showColorsArea) {
			elementModel.setForegroundColor(colorButtonFG.getColorValue());
			elementModel.setBackgroundColor(colorButtonBG.getColorValue());				
		}
		// The font is written only if the user actually picked one; otherwise the model's font
		// stays unchanged.
		if (showFontArea && fontData != null) {
			elementModel.setFontDetails(fontData.getName(),fontData.getHeight(), fontData.getStyle());					
		}
	}	
}
