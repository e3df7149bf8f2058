/*
 * Shows and stores two project-wide builder settings: whether generated files are kept, and which
 * project-relative folder is the user source folder. createContents reads the current values,
 * builds the widgets and keeps the checkbox and text field in fields. performDefaults resets only
 * those widgets. performOk writes their values to the project preference node and flushes it.
 */
package com.velrator.cdt.ddsc.contentgen.ui.internal.property;

import com.velrator.cdt.ddsc.contentgen.ui.BundleUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.MigratingProjectPreferenceNode;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Property page for DDSC builder.
 *
 */
public class DDSCBuilderPropertyPage extends PropertyPage {
  private static final String KEEP_FILES_TEXT = Messages.DDSCBuilderPropertyPage_KeepFiles;
  
  private static final String KEEP_FILES_TOOLTIP = Messages.DDSCBuilderPropertyPage_KeepFiles_Tooltip;
  
  private static final String USER_SOURCE_TEXT = Messages.DDSCBuilderPropertyPage_UserEntrySourceFolderText;
  
  private static final String USER_SOURCE_DIALOG_TITLE = Messages.DDSCBuilderPropertyPage_UserEntrySourceFolderTitle;
  
  private static final String USER_SOURCE_DIALOG_MESSAGE = Messages.DDSCBuilderPropertyPage_UserEntrySourceFolderMessage;
  
  private static final String USER_SOURCE_DIALOG_ERROR = Messages.DDSCBuilderPropertyPage_ErrorForUserEntrySourceFolder;
  
  private static final String BROWSE_TEXT = Messages.DDSCBuilderPropertyPage_Browse;
  
  /**
   * Whether the generated files should be kept.
   */
  private Button fKeepFilesButton;
  
  /**
   * Text widget to display the source folder as user entry.
   */
  private Text fUserSourceText;
  
  @Override
  protected Control createContents(Composite parent) {
    
    // The resource is used only to find its project, so both settings apply to the whole project,
    // whichever resource the page was opened on.
    IResource resource = getElement().getAdapter(IResource.class);
    IProject project = resource.getProject();

    // Each setting is read with two qualifier and key pairs plus a default. The user source
    // defaults to "src" and the keep flag defaults to "false".
    MigratingProjectPreferenceNode node = new MigratingProjectPreferenceNode(project,
        "com.velrator.cdt.ddsc.contentgen", "com.velrator.cdt.ra.contentgen");
    String userSource = node.getPreference("com.velrator.cdt.ddsc.contentgen.userSource",
        "com.velrator.cdt.ra.contentgen.userSource", "src");
    String keepString = node.getPreference("com.velrator.cdt.ddsc.contentgen.keepFiles",
        "com.velrator.cdt.ra.contentgen.keepFiles", Boolean.toString(false));
    // Any stored text other than "true" (in any letter case) yields false.
    boolean keepFiles = Boolean.parseBoolean(keepString);
    
    PixelConverter pixelConverter = new PixelConverter(parent);
    // The width comes from the standard button width in dialog units, converted to pixels with the
    // parent's font, so it scales with that font.
    int buttonWidth = pixelConverter.convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

    Composite composite = new Composite(parent, SWT.NONE);
    // Three columns. The checkbox spans all three on the first row, and the label, text field and
    // browse button share the second row.
    composite.setLayout(new GridLayout(3, false));
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    fKeepFilesButton = new Button(composite, SWT.CHECK);
    fKeepFilesButton.setText(KEEP_FILES_TEXT);
    fKeepFilesButton.setToolTipText(KEEP_FILES_TOOLTIP);
    fKeepFilesButton.setLayoutData(
        new GridData(GridData.BEGINNING, GridData.CENTER, true, false, 3, 1));
    fKeepFilesButton.setSelection(keepFiles);
    
    Label userSourceLabel = new Label(composite, SWT.NONE);
    userSourceLabel.setText(USER_SOURCE_TEXT);
    userSourceLabel.setLayoutData(
        new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
    
    fUserSourceText = new Text(composite, SWT.BORDER);
    fUserSourceText.setText(userSource);
    // Only the text field grabs extra horizontal space, so it stretches when the page is resized.
    fUserSourceText.setLayoutData(
        new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
    
    Button browseButton = new Button(composite, SWT.NONE);
    GridData browseButtonLayoutData = new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1);
    browseButtonLayoutData.widthHint = buttonWidth;
    browseButton.setLayoutData(browseButtonLayoutData);
    browseButton.setText(BROWSE_TEXT);
    browseButton.addSelectionListener(new SelectionListener() {
      
      @Override
      public void widgetSelected(SelectionEvent e) {
        String previousFolder = fUserSourceText.getText();
        // An empty field starts the dialog at the project itself. Otherwise the text is taken as a
        // folder path relative to the project.
        IContainer initialSelection = previousFolder.isEmpty() ? project : project.getFolder(previousFolder);
        // If the typed folder does not exist, the dialog opens on the project instead.
        ContainerSelectionDialog dlg = new ContainerSelectionDialog(DDSCBuilderPropertyPage.this.getShell(),
            initialSelection.exists() ? initialSelection : project, false, USER_SOURCE_DIALOG_MESSAGE);
        dlg.setTitle(USER_SOURCE_DIALOG_TITLE);
        dlg.setValidator(new ISelectionValidator() {
          
          @Override
          public String isValid(Object selection) {
            // The dialog reports selections as full workspace paths. A path is accepted, by
            // returning null, only if it names an existing member of this same project.
            if (selection instanceof IPath) {
              IResource folder =  ResourcesPlugin.getWorkspace().getRoot().findMember((IPath)selection);
              if (folder != null && project.equals(folder.getProject())) {
                return null;
              }
            }
            // Any other selection shows the error message, with the project name filled into its
            // placeholder.
            return String.format(USER_SOURCE_DIALOG_ERROR, project.getName());
          }
        });
        if (dlg.open() == Window.OK) {
          Object result = dlg.getResult()[0];
          if (result instanceof IPath) {
            // Dropping the first segment removes the project name, so "/MyProj/gen/src" becomes
            // "gen/src". The portable form always uses '/' separators.
            fUserSourceText.setText(((IPath)result).removeFirstSegments(1).toPortableString());
          }
        }
        
      }
      
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    return composite;
  }
  
  @Override
  protected void performDefaults(){
    // These values match the fallbacks used in createContents. Nothing is stored until performOk
    // runs.
    fKeepFilesButton.setSelection(false);
    fUserSourceText.setText("src");
  }
  
  @Override
  public boolean performOk() {
    
    IResource resource = getElement().getAdapter(IResource.class);
    IProject project = resource.getProject();
    
    IScopeContext projectScope = new ProjectScope(project);
    // Values are written only under the first qualifier and keys, not under the second pair that
    // was consulted when reading.
    IEclipsePreferences projectPreferences = projectScope.getNode("com.velrator.cdt.ddsc.contentgen");
    if(projectPreferences != null){
      projectPreferences.putBoolean("com.velrator.cdt.ddsc.contentgen.keepFiles", fKeepFilesButton.getSelection());
      projectPreferences.put("com.velrator.cdt.ddsc.contentgen.userSource", fUserSourceText.getText());
      try {
        // Flushing saves the node to the project's settings store. If it fails, the error is
        // logged and the page still closes.
        projectPreferences.flush();
      } catch (BackingStoreException e) {
        BundleUtils.logException(e);
      }
    }
    return true;
  }
  
}
