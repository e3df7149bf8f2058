/*
 * Wizard page that lets the user turn on a virtual debug console option and, while it is on,
 * choose a number of I/O streams. createControl builds the widgets with the check box unchecked
 * and the spinner and its label disabled; a selection listener enables those two only while the
 * box is both enabled and checked. updateFromModel enables the box, disables it again when the
 * model uses an RTOS or the com.velrator.smc code-assist tool, and then fires a selection event so
 * the spinner follows. saveSettings stores the spinner text under the key IOStream, or an empty
 * string when the option is off or unavailable. createControl must run before updateFromModel,
 * which uses the check box without a null check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class IOStreamSettingsPage  extends WizardPage implements IVelratorMBWizardPage<CCRXProjectGenerationModel> {

    /**
     * The spinner's enabled state doubles as the on/off flag that saveSettings reads.
     */
    private Spinner ioStreamSpinner;
    private Button btnCheckBoxIOLib;    //Virtual console


    /**
     * Initial stream count shown in the spinner when the page is built.
     */
    private static final int DEFAULT_IO_STREAM_BUFFERSIZE = 3;    //Default IO Stream buffer size

    /**
     * Constructor.
     * @param pageName page name
     */
    protected IOStreamSettingsPage(String pageName) {
        super(pageName);
        
        setDescription("Settings The Contents of Files to be Generated");
        setTitle("e2 studio - Project Generation");
    }
    
    @Override
    public void createControl(Composite parent) {
        parent.setDragDetect(false);
        Composite composite = new Composite(parent, SWT.NONE);
        this.setControl(composite);
        GridLayout gridMaincomposite = new GridLayout(1, false);
        gridMaincomposite.marginRight = 10;
        composite.setLayout(gridMaincomposite);

        Composite detailComposite  = new Composite(composite, SWT.NONE);
        detailComposite.setLayout(new GridLayout(1, false));
        GridData gridDataDetailComposite = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        gridDataDetailComposite.minimumWidth = 100;
        gridDataDetailComposite.minimumHeight = 100;
        detailComposite.setLayoutData(gridDataDetailComposite);

        Label questionLabel = new Label(detailComposite, SWT.WRAP);
        questionLabel.setText(Messages.CCRX_PG_HEW_Initialization_Rountine);

        Group configGroup = new Group(detailComposite, SWT.NONE);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        configGroup.setLayoutData(gridData);
        RowLayout layoutconfigGroup = new RowLayout(SWT.VERTICAL);
        layoutconfigGroup.justify = true;
        layoutconfigGroup.fill = true;
        layoutconfigGroup.wrap = false;
        layoutconfigGroup.marginTop = 10;
        configGroup.setLayout(layoutconfigGroup);
        btnCheckBoxIOLib = new Button(configGroup, SWT.CHECK);
        btnCheckBoxIOLib.setText(Messages.CCRX_PG_Use_Velrator_Debug_Virtual_Console);
 
        final Label lblIOStream = new Label(configGroup, SWT.LEFT | SWT.LEAD);
        lblIOStream.setText(Messages.CCRX_PG_HEW_Number_IO_Streams);
            
             // Starts disabled because the check box starts unchecked; the listener below enables
             // it again.
             lblIOStream.setEnabled(false);
                 
             ioStreamSpinner = new Spinner(configGroup, SWT.BORDER);
             ioStreamSpinner.setMinimum(0);
            // The range is 0 to Integer.MAX_VALUE, so any non-negative count is accepted.
            ioStreamSpinner.setMaximum(Integer.MAX_VALUE);
             ioStreamSpinner.setSelection(DEFAULT_IO_STREAM_BUFFERSIZE);
             ioStreamSpinner.setEnabled(false);
            btnCheckBoxIOLib.addSelectionListener(new SelectionAdapter() {
                 public void widgetSelected(SelectionEvent e) {
                Button button = (Button) e.widget;
                // Testing isEnabled as well means a box that is still checked but was disabled by
                // updateFromModel turns the spinner and label off.
                if ((button.isEnabled()) && (button.getSelection())) {
                         ioStreamSpinner.setEnabled(true);
                         lblIOStream.setEnabled(true);
                } else {
                         ioStreamSpinner.setEnabled(false);
                         lblIOStream.setEnabled(false);
                     }
                 }
             });
     
    }

    @Override
    public void updateFromModel(@NonNull CCRXProjectGenerationModel model) {
        btnCheckBoxIOLib.setEnabled(true);
        // An RTOS or the Smart Configurator code-assist tool (com.velrator.smc) makes the virtual
        // console option unavailable.
        if (CCRXUtilities.isUsedRtos(model) || CCRXUtilities.checkSupportCodeAssistTool(model, "com.velrator.smc")) {
            btnCheckBoxIOLib.setEnabled(false);
        }
        // Firing Selection with null event data runs the listener above, so the spinner and label
        // follow the enablement just set. Without it, a disabled but checked box would leave the
        // spinner enabled.
        btnCheckBoxIOLib.notifyListeners(SWT.Selection, null);
    }

    @Override
    public void saveSettings(@NonNull CCRXProjectGenerationModel model) {
        // Skips saving when createControl has not yet built the spinner.
        if (null != this.ioStreamSpinner) {
            String valueSpinner = "";//default if not enable conf
      		// The RTOS and tool checks are repeated from updateFromModel, so a model that changed
      		// after the last update still stores an empty value.
      		if (ioStreamSpinner.isEnabled() && !CCRXUtilities.isUsedRtos(model) && !CCRXUtilities.checkSupportCodeAssistTool(model, "com.velrator.smc")){
            	// The count is stored as text, for example "3" for the untouched default.
            	valueSpinner = ioStreamSpinner.getText();
            }
    		model.inputStoreValuePage("IOStream", valueSpinner);
    	}
    }
}
