/*
 * Adds a description area to the project wizard's code assist page that shows text and an image
 * for whichever of two supported tools is checked. createDescriptionArea builds a vertically
 * scrolling composite holding a wrapping text label and an image label, loads both images and
 * centers the wizard shell. A checkbox change through handleSelection, or a refresh through
 * refreshSupportedTools, swaps the text and image or hides both. resizeScroller then recomputes
 * the scroll minimum size. The page creates both images itself and releases them in dispose.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class VelratorCCRLCodeAssistPage<T extends IManagedBuildProjectGenerationModel>
        extends AbstractGenericCodeAssistPage<T> {

    /**
     * Width hint in pixels applied to the description label once a tool is selected, so the
     * wrapped text lays out at a fixed width.
     */
    private static final int SIZE_LAYOUT = 900;
    private static final @NonNull String IMAGE_PATH_SMC = "icons/smc.png"; //$NON-NLS-1$
    private static final @NonNull String IMAGE_PATH_CG =  "icons/cg.png";//$NON-NLS-1$
    /**
     * Created in createDescriptionArea and owned by this page; dispose releases them.
     */
    private @Nullable Image fSmcImage;
    private @Nullable Image fCgImage;
    private Label lblDescription;
    private Label imageLabel;
    private ScrolledComposite scrolledComposite;
	private Composite contentComposite;

    /**
     * Passes an empty title, no image and the ids of the two tools this page handles, the same ids
     * that handleSelection and refreshSupportedTools switch on.
     */
    public VelratorCCRLCodeAssistPage(String pageName, @NonNull String projectTypeId,
            ICodeAssistToolAttributeProvider<T> attributeProvider) {
        super(pageName, "", null, projectTypeId, attributeProvider,
                new String[] { "com.velrator.smc", "com.velrator.cg.tool" });
        setDescription(Messages.CodeAssistPage_Page_Description);
    }

    @Override
    public void dispose() {
        super.dispose();

        // SWT does not free images together with the widgets that show them, so each image created
        // here is disposed. The null checks cover a page whose area was never built.
        Image img = fSmcImage;
        if (img != null) {
            img.dispose();
        }
        img = fCgImage;
        if (img != null) {
            img.dispose();
        }
    }
    /**
     * Builds the area only for a non-null parent. The description label starts empty and the code
     * generator image is shown first. The label's width hint is set to that image's preferred
     * width so the text wraps to match it, and later selections replace the hint with SIZE_LAYOUT.
     */
    @Override
	protected void createDescriptionArea(@Nullable Composite parent) {
	     if (parent != null) {
			scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
			scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// Expanding both ways makes the content fill the viewport, and the minimum size set in
			// resizeScroller then decides when the vertical bar appears.
			scrolledComposite.setExpandHorizontal(true);
			scrolledComposite.setExpandVertical(true);
			contentComposite = new Composite(scrolledComposite, SWT.NONE);
			contentComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			contentComposite.setLayout(new GridLayout(1, false));
		            
	            lblDescription = new Label(contentComposite, SWT.WRAP | SWT.BORDER);
	            lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	            lblDescription.setText(""); //$NON-NLS-1$
	
	            imageLabel = new Label(contentComposite, SWT.NONE);
	            imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
	            
	            fCgImage = AbstractUIPlugin
                        .imageDescriptorFromPlugin("com.velrator.cdt.managedbuild.velrator.ccrl.ui", IMAGE_PATH_CG) //$NON-NLS-1$
                        .createImage();
	            fSmcImage = AbstractUIPlugin
                        .imageDescriptorFromPlugin("com.velrator.cdt.managedbuild.velrator.ccrl.ui", IMAGE_PATH_SMC) //$NON-NLS-1$
                        .createImage();
		            
	            
	            imageLabel.setImage(fCgImage);
	            ((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	            // The content must be attached before its minimum size means anything. The Resize
	            // listener recomputes that size whenever the viewport changes, since the height of
	            // wrapped text depends on width.
	            scrolledComposite.setContent(contentComposite);
	            scrolledComposite.addListener(SWT.Resize, event ->resizeScroller());
	            //center dialog
	            Shell shell = getContainer().getShell();
	            // Packing resizes the shell to fit its contents, so centering happens only
	            // afterwards, using the new bounds.
	            shell.pack();
	            moveToCenter(shell);
	        }
    }

    /**
     * Lets the base class handle the checkbox first, then updates the description by tool id. A
     * null extension or an unknown id changes nothing here.
     */
    @Override
    protected void handleSelection(ICodeAssistToolExtension toolExtn,
            AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
        super.handleSelection(toolExtn, checkbox);
        
        if (toolExtn != null) {
            switch (toolExtn.getId()) {
            case "com.velrator.smc": //$NON-NLS-1$
                selectSmartConfiguration(checkbox.isChecked());
                break;
            case "com.velrator.cg.tool": //$NON-NLS-1$
                selectCodeGenerator(checkbox.isChecked());
                break;
            default:
                break;
            }

        }
    }

    /**
     * When checked, shows the configuration tool's text and image at the fixed width; when
     * unchecked, hides the description. In both cases the page control is asked to lay out again.
     */
    private void selectSmartConfiguration(boolean isChecked) {
        if (isChecked) {
            if(imageLabel != null && fSmcImage != null) {
            lblDescription.setText(Messages.SmcCodeAssistPage_Description);
            lblDescription.setVisible(true);
            imageLabel.setImage(fSmcImage);
        	imageLabel.setVisible(true);
            ((GridData) lblDescription.getLayoutData()).widthHint = SIZE_LAYOUT;  
            lblDescription.getParent().requestLayout();
            resizeScroller();
            }          
        } else {
            disabledDescription();
        }
        getControl().requestLayout();        
    }

    /**
     * Mirrors selectSmartConfiguration for the code generator text and image, and the null checks
     * skip the update until createDescriptionArea has run.
     */
    private void selectCodeGenerator(boolean isChecked) {
        if (isChecked) {
            if(lblDescription != null && imageLabel != null && fCgImage != null) {
            lblDescription.setText(Messages.CGCodeAssistPage_Description);
            lblDescription.setVisible(true);
            imageLabel.setImage(fCgImage);
	     	imageLabel.setVisible(true);
	         ((GridData) lblDescription.getLayoutData()).widthHint = SIZE_LAYOUT;    
            lblDescription.getParent().requestLayout(); 
            resizeScroller();
            }
            
        } else {
            disabledDescription();
        }
        getControl().requestLayout();        
    }
    
	/**
	 * After the base refresh, reapplies the description for each selected tool in array order, so
	 * when both tools are selected the later one's text and image win. With none selected, the
	 * description is hidden.
	 */
	@Override
    protected void refreshSupportedTools(@Nullable final ICodeAssistToolExtension exclude) {
		super.refreshSupportedTools(exclude);
		if(getSelectedTools().length != 0) {
			for(ICodeAssistToolExtension selectedTool : getSelectedTools()) {
				switch (selectedTool.getId()) {
	            case "com.velrator.smc": //$NON-NLS-1$
	                selectSmartConfiguration(true);
	                break;
	            case "com.velrator.cg.tool": //$NON-NLS-1$
	                selectCodeGenerator(true);
	                break;
	            default:
	                break;
	            }
			}
		} else {
			disabledDescription();
	        getControl().requestLayout();   
		}
		
	}
    
    /**
     * Hides both labels and clears the image, and does nothing until the labels exist.
     */
    private void disabledDescription() {
    	if(lblDescription != null && imageLabel != null) {
            imageLabel.setImage(null);
        	imageLabel.setVisible(false);
            lblDescription.setVisible(false);
            lblDescription.getParent().requestLayout();  
            resizeScroller();
    	}
    }
    /**
     * Centers the shell on the active shell's monitor, or on the primary monitor when no shell is
     * active. Example: monitor x=0 and width 1920 with a shell width of 900 give x = 0 + (1920 -
     * 900) / 2 = 510, and y is found the same way from the heights.
     */
    private void moveToCenter(Shell shell) {
    	if((shell != null) && !(shell.isDisposed())) {
	    	Display display = shell.getDisplay();
	        Shell activeShell = display.getActiveShell();
	
	        Monitor monitor = display.getPrimaryMonitor();
	        if (activeShell != null) {
	        	monitor = activeShell.getMonitor();
	        }
	
	        Rectangle bounds = monitor.getBounds();
	        Rectangle rect = shell.getBounds();
	
	        int x = bounds.x + (bounds.width - rect.width) / 2;
	        int y = bounds.y + (bounds.height - rect.height) / 2;
	
	        shell.setLocation(x, y);
    	}
    }
    /**
     * With both labels visible, the minimum size becomes the content's preferred size at the
     * current viewport width, so taller wrapped text brings up the vertical bar. Otherwise a zero
     * minimum removes scrolling.
     */
    private void resizeScroller() {
    	if(lblDescription.getVisible() && imageLabel.getVisible()) {
    		int width = scrolledComposite.getClientArea().width;
             scrolledComposite.setMinSize(contentComposite.computeSize(width,  SWT.DEFAULT));
    	} else {
    		scrolledComposite.setMinSize(0, 0);
    	}
    }
}
