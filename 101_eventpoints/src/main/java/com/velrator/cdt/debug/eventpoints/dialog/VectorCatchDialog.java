package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IEventpoint.VectorCatchType;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Exception Vector Catch dialog page.
 */
public class VectorCatchDialog extends Dialog {
	// Constants
	private static final String VECTOR_CATCH_XML = "VectorCatch.xml";

	// Variables
	protected VectorCatchDialog dialog;
	protected Shell shell;

	// Components
	private Label lblError;

	// Others
	private EventpointsModel eventpointsModel;
	private IEventpointManager fEventpointManager;
	/**
	 * Keys are kept in insertion order so the checkboxes appear in a fixed order.
	 */
	private Map<VectorCatchType, String> vectorCatchDescriptions;
	/**
	 * This list keeps one checkbox per vector catch type. Each button text is the enum name and is
	 * used to map the button back to its type.
	 */
	private List<Button> vectorCatchcButtons = new ArrayList<Button>();

	public VectorCatchDialog(Shell parentShell, EventpointsModel model) {
		super(parentShell);
		this.eventpointsModel = model;
		if (model != null) {
			this.fEventpointManager = model.getEventpointManager();
		}
	}

	/**
	 * create Map for Vector Catch type
	 * 
	 */
	private void generateMapVectorCatch() {
		// A LinkedHashMap preserves the put order below, which sets the checkbox order. The map is
		// then wrapped read-only.
		vectorCatchDescriptions = new LinkedHashMap<IEventpoint.VectorCatchType, String>();
		vectorCatchDescriptions.put(VectorCatchType.VC_CORERESET, EventpointsMessages.VectorCatch_CORERESET_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_MMERR, EventpointsMessages.VectorCatch_MMERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_NOCPERR, EventpointsMessages.VectorCatch_NOCPERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_CHKERR, EventpointsMessages.VectorCatch_CHKERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_STATERR, EventpointsMessages.VectorCatch_STATERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_BUSERR, EventpointsMessages.VectorCatch_BUSERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_INTERR, EventpointsMessages.VectorCatch_INTERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_HARDERR, EventpointsMessages.VectorCatch_HARDERR_Description);
		vectorCatchDescriptions.put(VectorCatchType.VC_SFERR, EventpointsMessages.VectorCatch_SFERR_Description);

		vectorCatchDescriptions = Collections.unmodifiableMap(vectorCatchDescriptions);
	}

	/**
	 * initial state
	 */
	private void initializeState() {
		// This assumes eventpointsModel is non-null. A null model passed to the constructor fails
		// here when the dialog area is created.
		EnumMap<VectorCatchType, Boolean> vectorCatchSettings = eventpointsModel.getVectorCatchSettings();

		// if vector catch setting is not empty
		if (!vectorCatchSettings.isEmpty()) {
			// set status for all checkbox
			for (Button vecBtn : vectorCatchcButtons) {
				// The text was set from vcType.name(), so getEnumValue receives exact enum names.
				VectorCatchType enumValue = VectorCatchType.getEnumValue(vecBtn.getText());
				Boolean enable = vectorCatchSettings.get(enumValue);
				// Only types present in the model's settings become enabled. Types the model lacks
				// stay disabled and unchecked.
				if (enable != null) {
					vecBtn.setSelection(enable);
					vecBtn.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void okPressed() {
		// set vector catch settings to eventpoint model
		EnumMap<IEventpoint.VectorCatchType, Boolean> vectorCatchSettings = createVectorCatchSettingsFromDialog();

		// set settings to e2studio
		List<VectorCatchType> vectorCatchTypes = new ArrayList<VectorCatchType>();
		// Only checked types are sent to the manager. An empty list is sent when none are checked.
		for (Entry<VectorCatchType, Boolean> entry : vectorCatchSettings.entrySet()) {
			VectorCatchType vcType = entry.getKey();
			// Unboxing here is safe because createVectorCatchSettingsFromDialog always stores
			// non-null getSelection values.
			boolean enable = entry.getValue();
			if (enable) {
				vectorCatchTypes.add(vcType);
			}
		}
		// A null status, meaning no manager, is treated as failure below.
		IStatus settingStatus = null;
		if (fEventpointManager != null) {
			settingStatus = fEventpointManager.setVectorCatchEvent(vectorCatchTypes, eventpointsModel.getCoreName());
		}
		
		// process error
		if (fEventpointManager != null && settingStatus != null && settingStatus.isOK()) {
			// Success
			eventpointsModel.setVectorCatchSettings(vectorCatchSettings);
			// <SAVE VECTOR CATCH DATA TO FILE>
			// get file path from working location
			IPath filePath = fEventpointManager.getActiveProject().getWorkingLocation("com.velrator.cdt.debug.eventpoints")
					.addTrailingSeparator().append(VECTOR_CATCH_XML);
			// Settings persist to the project's plugin working location only after the manager
			// accepts them.
			eventpointsModel.saveVectorCatchToFile(filePath);
			// go to OK action
			super.okPressed();
		} else {
			// Failed
			displayError(EventpointsMessages.VectorCatch_Dialog_FailedSettingsError);
		}
	}

	/**
	 * Display and show error
	 * 
	 * @param message
	 */
	private void displayError(String message) {
		lblError.setText(message);
		lblError.pack();
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Create Map of Vector Catch type with description
		generateMapVectorCatch();

		// label to show error
		lblError = new Label(container, SWT.NONE);
		lblError.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		lblError.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// input group
		Group inputGroup = new Group(container, SWT.NONE);
		GridData gdInputGroup = new GridData();
		gdInputGroup.horizontalAlignment = GridData.FILL;
		gdInputGroup.grabExcessHorizontalSpace = true;
		inputGroup.setLayoutData(gdInputGroup);
		inputGroup.setText(EventpointsMessages.VectorCatch_Dialog_Group);
		// Three columns per row: checkbox, vertical separator, description.
		inputGroup.setLayout(new GridLayout(3, false));

		// For each Vector Catch type create a checkbox, add it to a checkbox list and set description for this type
		for (Entry<VectorCatchType, String> entry : vectorCatchDescriptions.entrySet()) {
			// Get Vector Catch type
			VectorCatchType vectoType = entry.getKey();
			// Get Vector Catch description
			String vectorDescription = entry.getValue();
			// Create a button for this vector catch type and set description
			vectorCatchcButtons.add(createVCOption(inputGroup, vectoType, vectorDescription));
		}

		// initial state
		initializeState();

		return container;
	}

	/**
	 * Create a button VC option and set to input group.
	 * 
	 * @param inputGroup
	 * @param vcType
	 * @param vcDescription
	 * @return Button Vector Catch option
	 */
	private Button createVCOption(Group inputGroup, VectorCatchType vcType, String vcDescription) {
		// Checkboxes start disabled; initializeState enables only types the model knows about.
		Button bthCheckBox = new Button(inputGroup, SWT.CHECK);
		bthCheckBox.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// The enum name is both the visible label and the key read back by getEnumValue. Changing
		// the label breaks the mapping.
		bthCheckBox.setText(vcType.name());
		// Set to default state
		bthCheckBox.setEnabled(false);

		Label verticalSeparator = new Label(inputGroup, SWT.SEPARATOR | SWT.VERTICAL);
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		/*
		 * Set height so that the separator can start from the center of the bthCheckBox.
		 */
		layoutData.heightHint = bthCheckBox.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		verticalSeparator.setLayoutData(layoutData);

		Label lblInputValueJa = new Label(inputGroup, SWT.NONE);
		lblInputValueJa.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		lblInputValueJa.setText(vcDescription);
		return bthCheckBox;
	}

	/**
	 * Create vector catch settings from dialog
	 * 
	 * @return enable state of each Vector Catch type
	 */
	private EnumMap<VectorCatchType, Boolean> createVectorCatchSettingsFromDialog() {
		// <SAVE VECTOR CATCH SETTINGS>
		EnumMap<VectorCatchType, Boolean> vcSettings = new EnumMap<VectorCatchType, Boolean>(VectorCatchType.class);
		// Disabled buttons are included too. Their unchecked state is stored as false.
		for (Button btn : vectorCatchcButtons) {
			VectorCatchType enumValue = VectorCatchType.getEnumValue(btn.getText());
			vcSettings.put(enumValue, btn.getSelection());
		}

		return vcSettings;
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EventpointsMessages.VectorCatch_Dialog_Title);
	}
}
