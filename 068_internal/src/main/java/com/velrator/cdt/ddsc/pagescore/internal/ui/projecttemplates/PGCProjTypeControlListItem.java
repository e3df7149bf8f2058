/*
 * Builds one row of the project template list: a radio button, an optional icon, the template name
 * in the title font, a wrapped description and an optional pack name. createContent runs from the
 * constructor and reads the viewer's image and separator flags, so those flags decide the column
 * count and which widgets exist. After the widgets are built, one listener is attached to the
 * whole widget tree, so a mouse-down anywhere on the row selects its template in the viewer.
 * updateColors then shows that selection in the radio button.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.ProjectTemplateModel;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class PGCProjTypeControlListItem extends ControlListItem<PredefinedProjectTemplate> {

  /**
   * An icon wider or taller than this 50 by 40 box is scaled down; smaller icons are shown
   * unchanged.
   */
  private static final int MAX_IMAGE_WIDTH = 50;
  private static final int MAX_IMAGE_HEIGHT = 40;
  private Composite imageContainer;
  private Composite radiobuttonContainer;
  private Label description;
  private Label location;
  private Label iconLabel;
  private Label nameLabel;
  private Button radioSelected;
  private final PredefinedProjectTemplate projectTemplate;
  private final PGCControlListResources resources;
  private final PGCProjTypeControlListViewer viewer;

  public PGCProjTypeControlListItem(Composite parent, int style, PGCProjTypeControlListViewer viewer, PredefinedProjectTemplate item,
                            PGCControlListResources resources)
  {
    super(parent, style, item);
    this.projectTemplate = item;
    this.resources = resources;
    this.viewer = viewer;

    createContent();
  }
  
  private void createContent() {

    // Four columns with the icon column, three without it.
    int gridSize = 4;
    if(!viewer.getShowImages()) {
      gridSize = 3;
    }
    GridLayout layout = new GridLayout(gridSize, false);
    layout.marginLeft = 7;
    layout.marginTop = 2;
    layout.marginBottom = 7;
    setLayout(layout);
    
    radiobuttonContainer  = new Composite(this, SWT.NONE);
    // Spanning two rows keeps the radio button beside both the name and the description.
    GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 2).applyTo(radiobuttonContainer);
    GridLayoutFactory.fillDefaults().applyTo(radiobuttonContainer);
    
    radioSelected = new Button(radiobuttonContainer, SWT.RADIO);
    GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(radioSelected);
    radioSelected.setSelection(false);

    if(viewer.getShowImages() == true) {
      imageContainer = new Composite(this, SWT.NONE);
      GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 3).applyTo(imageContainer);
      GridLayoutFactory.fillDefaults().applyTo(imageContainer);

      iconLabel = new Label(imageContainer, SWT.NONE);
      GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).hint(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT).minSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT).applyTo(iconLabel);

      if (projectTemplate != null && projectTemplate.getTemplateOrigin() != null) {
        // Any SWTException while loading or scaling is swallowed, so the row is still built, only
        // without an icon.
        try {
          Image image = resources.getIconImage(ProjectTemplateModel.getIconUrlFromTemplateOrigin(projectTemplate.getTemplateOrigin()), 
              ProjectTemplateModel.getIconPluginId());
          if(image != null) {
            Rectangle bounds = image.getBounds();
            if (bounds.width > MAX_IMAGE_WIDTH 
                || bounds.height > MAX_IMAGE_HEIGHT) {
              // Example: a 100 by 60 icon is wider than 50, so it is resized to fit 50 by 40. The
              // unscaled image is disposed at once, and the scaled copy is disposed together with
              // the label that shows it.
              final Image scaledImage = CommonUiUtils.resizeImage(image, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, true);
              image.dispose();
              image = scaledImage;
              iconLabel.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                  scaledImage.dispose();
                }
              });
            }
          }
          iconLabel.setImage(image);
        } catch (SWTException e) {
        }
      }
    }

    nameLabel = new Label(this, SWT.NONE);
    GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(nameLabel);
    // The font comes from the shared resources cache and is not disposed by this row.
    nameLabel.setFont(resources.getTitleFont());
    nameLabel.setText(projectTemplate.getName());

    
    description = new Label(this, SWT.WRAP);
    GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(100, SWT.DEFAULT).applyTo(description);
  
    String descriptionText = projectTemplate.getDescription();
    if(descriptionText != null) {
      descriptionText = descriptionText.trim();
    } else {
      descriptionText = "";
    }
    // Collapses the text to one paragraph: CRLF, a lone LF or CR, and any run of two or more
    // whitespace characters each become a single space, so "a\nb" shows as "a b" and "a   b" as "a
    // b".
    description.setText(descriptionText.replaceAll("(\\r\\n)|\\n|\\r|\\s{2,}", " "));
  

    if(projectTemplate.hasPackName()) {
      location = new Label(this, SWT.WRAP);
      GridDataFactory gdf = GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(100, SWT.DEFAULT);
      gdf.applyTo(location);
      location.setText("[" + projectTemplate.getPackShortName() + "]");
    }
    else {
      //add empty label to fill the grid
      Label emptyLabel = new Label(this, SWT.NONE);
      emptyLabel.setText(" ");
    }
    

    if(viewer.getShowSeparatorLines() == true) {
      Label labelEmpty = new Label(this, SWT.NONE);
      labelEmpty.setText(" "); 
      GridData gd = new GridData(GridData.FILL, SWT.BOTTOM, false, false, 1, 1);
      Label labelSeperator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
      labelSeperator.setLayoutData(gd);
    }
    
    // Must run after every child exists, because hookRecursively walks the current child tree;
    // widgets added later would not react to clicks.
    hookEvents(this);
  }

  /**
   * Runs refresh on the UI thread through asyncExec, so it can be called from any thread. Disposal
   * is checked before scheduling and again when the task runs, since the row can be disposed in
   * between.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (!isDisposed()) {
      getDisplay().asyncExec(new Runnable() {

        @Override
        public void run() {
          // recheck disposed
          if (!isDisposed()) {
            refresh();
          }
        }
      });
    }
  }

  @Override
  protected void refresh() {
  }

  protected void hookEvents(Composite parent) {
    Listener listener = new Listener() {

      @Override
      public void handleEvent(Event event) {

        switch (event.type) {
          case SWT.MouseDown:
            // A mouse-down on the row or any child selects the element from getData() as a
            // single-item selection; the other hooked event types fall through and are ignored.
            viewer.setSelection(new StructuredSelection(getData()));
            break;
        }
      }
    };
    hookRecursively(this, listener);
  }

  @Override
  public void updateColors(int index) {
    // Both states use the list background, so only the radio button shows whether the row is
    // selected.
    if (isSelected()) {
      setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      radioSelected.setSelection(true);
    } else {
      setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      radioSelected.setSelection(false);
    }
    setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
  }

  /**
   * Adds the same listener for six event types to this control and, depth first, to every
   * descendant that exists at call time.
   */
  private void hookRecursively(Control control, Listener listener) {
    control.addListener(SWT.Dispose, listener);
    control.addListener(SWT.MouseHover, listener);
    control.addListener(SWT.MouseMove, listener);
    control.addListener(SWT.MouseExit, listener);
    control.addListener(SWT.MouseDown, listener);
    control.addListener(SWT.MouseWheel, listener);
    if (control instanceof Composite) {
      for (Control child : ((Composite)control).getChildren()) {
        hookRecursively(child, listener);
      }
    }
  }
}
