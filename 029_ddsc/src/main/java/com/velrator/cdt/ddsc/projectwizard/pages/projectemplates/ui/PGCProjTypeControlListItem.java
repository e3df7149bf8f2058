/*
 * Builds one row of the project template list: a radio button, an optional icon, the template
 * name, a flattened description and, when present, the pack short name. All widgets are created
 * once in the constructor. They read the viewer's image and separator flags and take fonts and
 * images from the shared resources object. A listener is then hooked on the row and all its
 * descendants, so a mouse press anywhere selects the template in the viewer. setSelected mirrors
 * that selection onto the radio button.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjectTemplateModel;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class PGCProjTypeControlListItem  extends ControlListItem<PredefinedProjectTemplate>
{
    /**
     * Icon box in pixels. Larger icons are scaled down to fit it, and the icon cell keeps this
     * size whether or not an image loads.
     */
    private static final int MAX_IMAGE_HEIGHT = 40;
    private static final int MAX_IMAGE_WIDTH = 50;
    private static final int GRIDSIZE_WITH_IMAGE = 4;
    private static final int GRIDSIZE_NO_IMAGE = 3;
    private static final int ENTRY_MARGINLEFT = 7;
    private static final int ENTRY_MARGINTOP = 2;
    private static final int ENTRY_MARGINBOTTOM = 7;
    /**
     * Width of the description and pack labels in average characters, converted to pixels with the
     * measured character width.
     */
    private static final int ENTRY_DESCRIPTION_MAX_CHARS_LINE = 70;
    
    private Button radioSelected;

    private final PredefinedProjectTemplate projectTemplate;
    private final PGCControlListResources resources;
	private final PGCProjTypeControlListViewer viewer;
    
    public PGCProjTypeControlListItem(Composite parent, int style, PGCProjTypeControlListViewer viewer, 
    		@NonNull PredefinedProjectTemplate projectTemplate, PGCControlListResources resources) {
        super(parent, style, projectTemplate);
        this.projectTemplate = projectTemplate;
        this.resources = resources;
        this.viewer = viewer;
        createContent();
    }

    private void createContent() {
    	// Measures the average character width of this composite's font. The GC is disposed right
    	// away because only the metric is kept.
    	GC gc = new GC(this);
		double charWidth = gc.getFontMetrics().getAverageCharacterWidth();
		gc.dispose();
		
        boolean showImage = viewer.getShowImages();
        
        int gridSize = showImage ? GRIDSIZE_WITH_IMAGE : GRIDSIZE_NO_IMAGE;
        GridLayout layout = new GridLayout(gridSize, false);
         
        layout.marginLeft = ENTRY_MARGINLEFT;
        layout.marginTop = ENTRY_MARGINTOP;
        layout.marginBottom = ENTRY_MARGINBOTTOM;
        setLayout(layout);

        Composite radiobuttonContainer = new Composite(this, SWT.NONE);
        // The radio cell spans two rows and the icon cell, when shown, spans three, so the name,
        // description and pack lines stack in the columns to their right.
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 2).
            applyTo(radiobuttonContainer);
        GridLayoutFactory.fillDefaults().applyTo(radiobuttonContainer);
        radioSelected = new Button(radiobuttonContainer, SWT.RADIO);
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(radioSelected);
        radioSelected.setSelection(false);
        
        if (showImage) {
	        Composite imageContainer = new Composite(this, SWT.NONE);
	        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 3).
	            applyTo(imageContainer);
	        GridLayoutFactory.fillDefaults().applyTo(imageContainer);
    	
            Label iconLabel = new Label(imageContainer, SWT.NONE);
            GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).hint(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT).
                minSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT).
                applyTo(iconLabel);
    		// Without a template origin no icon is looked up, and the label stays blank at its
    		// fixed size.
    		if (projectTemplate != null && projectTemplate.getTemplateOrigin() != null) {
        		try {
					Image image = resources.getIconImage(
							ProjectTemplateModel.getIconUrlFromTemplateOrigin(projectTemplate.getTemplateOrigin()),
							ProjectTemplateModel.getIconPluginId());
					if (image != null) {
				        Rectangle bounds = image.getBounds();
				        // Only oversized icons are scaled. The original is disposed right after
				        // scaling, and the scaled copy is disposed together with the label.
				        if (bounds.width > MAX_IMAGE_WIDTH || bounds.height > MAX_IMAGE_HEIGHT) {
				            final Image scaledImage = CommonUiUtils.resizeImage(image, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, true);
				            image.dispose();
				            image = scaledImage;
				            iconLabel.addDisposeListener(e -> scaledImage.dispose());
				        }
					}
					iconLabel.setImage(image);		
				} catch (SWTException e) {
					// Logs an SWT failure while loading or scaling, leaving the label without an
					// image instead of aborting row creation.
					BundleUtils.logException(e);;
				}
        	}
        }

        Label nameLabel = new Label(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).
            applyTo(nameLabel);
        nameLabel.setFont(resources.getTitleFont());
        nameLabel.setText(projectTemplate != null ? projectTemplate.getName() : "");

        Label description = new Label(this, SWT.WRAP);
        // The width hint is 70 average characters, for example 490 px at 7.0 px per character. A
        // height of -1 lets the wrapped text choose its own height.
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint((int)(ENTRY_DESCRIPTION_MAX_CHARS_LINE * charWidth), -1)
             .applyTo(description);
        String descriptionText = projectTemplate != null ? projectTemplate.getDescription() : "";
        if (descriptionText != null) {
        	descriptionText = descriptionText.trim();
        } else {
        	descriptionText = "";
        }
        // Turns each line break and each run of two or more whitespace characters into one space,
        // so "Blink\r\nLED  demo" shows as "Blink LED demo".
        description.setText(descriptionText.replaceAll("(\\r\\n)|\\n|\\r|\\s{2,}", " "));

        if (projectTemplate != null && projectTemplate.hasPackName()) {
	        Label location = new Label(this, SWT.WRAP);
	        GridDataFactory gdf = GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint((int)(ENTRY_DESCRIPTION_MAX_CHARS_LINE * charWidth), -1);
	        gdf.applyTo(location);
	        String packName = projectTemplate.getPackShortName();
	        location.setText("[" + packName + "]");
        } else {
	        Label location = new Label(this, SWT.NONE);
	        location.setText(" ");
        }

        // Adds a blank label and a horizontal separator only if the viewer asked for separator
        // lines before this item was built.
        if (viewer.getShowSeparatorLines()) {
	        //---empty line ---- //
	        Label l = new Label(this, SWT.NONE);
	        l.setText(" ");
	        //---separator line---- //
	        GridData gd = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1);
	        Label labelSeperator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
	        labelSeperator.setLayoutData(gd);
        }
        
        // Must run last, because the listener is attached only to children that already exist.
        hookEvents(this);
    }

    /**
     * Posts the refresh to the UI thread. The disposed check is repeated inside because the item
     * may be disposed before the runnable runs.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (!isDisposed()) {
            getDisplay().asyncExec(() -> {
                if (!isDisposed()) {
                    refresh();
                }
            });
        }
    }

    protected void refresh() {
    	/* do nothing */
    }
    
	/**
	 * Hook listeners to this item and its children. A mouse down on any of them selects this item in the viewer.
	 *
	 * @param parent
	 */
	protected void hookEvents(Composite parent)
	{
		// Only MouseDown is handled: it replaces the viewer's selection with this item's data. The
		// other hooked events pass through unhandled.
		hookRecursively(this, event -> {
			switch (event.type)
			{
			case SWT.MouseDown:
				viewer.setSelection(new StructuredSelection(getData()));
				break;
			}
		});
	}

    /**
     * Keeps the radio button in step with the selection state held by the base class.
     */
    @Override
	public void setSelected(boolean select) {
    	super.setSelected(select);
    	radioSelected.setSelection(select);
    }
    
	/**
	 * Add a listener to the control and all its child widgets
	 *
	 * @param control
	 * @param listener
	 */
	private void hookRecursively(Control control, Listener listener)
	{
		// improve performance - just named events
		control.addListener(SWT.Dispose, listener);
		control.addListener(SWT.MouseHover, listener);
		control.addListener(SWT.MouseMove, listener);
		control.addListener(SWT.MouseExit, listener);
		control.addListener(SWT.MouseDown, listener);
		control.addListener(SWT.MouseWheel, listener);

		// Recurses into composites, so nested holders such as the radio and icon containers also
		// react.
		if (control instanceof Composite)
		{
			Composite composite = (Composite)control;
			for (Control child: composite.getChildren()) {
				hookRecursively(child, listener);
			}
		}
	}
    
}
