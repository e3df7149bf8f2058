package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that edits one element's colours and font through FontAndColorsComposite and writes
 * the changes on OK or Apply.
 */
public class FontAndColorsDialog extends Dialog {
    
    // Reference to the elements model for any read/write operations. 
    VEModelChildElement elementModel = null;
    
    // Reference to the composite, responsible to the color and font change settings.
    FontAndColorsComposite compositeFC = null;

    // Label of the apply button.
    final String APPLY_LABEL = Messages.FontAndColorsDialog_Button_Apply;
    
    /**
     * These flags and the fallback font must be set before open(), because createDialogArea copies
     * them into the composite.
     */
    boolean showFontArea = true;
    boolean showColorsArea = true;
    
    FontData fallbackFontData = null;
    
	/**
	 * Create the dialog.
	 * @param parentShell
	 * @param model 
	 */
	public FontAndColorsDialog(final Shell parentShell, VEModelChildElement model) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);	
		this.elementModel = model;
	}
		
	public void setFontVisible(boolean showFont) {
	    this.showFontArea = showFont;
	}
	
	public void setColorsVisible(boolean showColors) {
	    this.showColorsArea = showColors;
	}

	public void setFallbackFont(FontData fontData) {
	    this.fallbackFontData = fontData;	    
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// Creates the Font/Color Composite instance, which class contains the UI related code for setting fonts and colors.
		compositeFC = new FontAndColorsComposite(container, SWT.NONE);
        compositeFC.setModel(this.elementModel);
        compositeFC.setColorsAreaVisible(showColorsArea);
        compositeFC.setFontAreaVisible(showFontArea);
        // Every setter has to run before createCompositeArea, which reads the values only once.
        compositeFC.setFallbackFont(this.fallbackFontData);		
        
        // Create and initialise the compositeArea with data from the element model.
        compositeFC.createCompositeArea();
		
		return container;
	}

	/**
     * Overrides the method, to add the OK, Cancel and Apply buttons.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
                false);
        // Apply button uses button id 2
        createButton(parent, 2, APPLY_LABEL, false);
    }
    
	/**
	 * Return the initial size of the dialog		
	 */
	@Override
	protected Point getInitialSize() {
		// The minimum size keeps the dialog usable; the initial size is otherwise the shell's
		// preferred size.
		getShell().setMinimumSize(291, 180);
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);		
	}

	@Override
    public void okPressed()    {
        // Changes are applied before super.okPressed closes the dialog and disposes the
        // composite's widgets.
        compositeFC.applyToModel();
        super.okPressed();
    }
	
	@Override
	protected void buttonPressed(int buttonId) {
	    // For OK, super calls okPressed, which applies and closes, so only Apply (ID 2) applies
	    // here while the dialog stays open.
	    super.buttonPressed(buttonId);
	    if (buttonId==2)   {
	        compositeFC.applyToModel();	        
	    }
	}	
}
