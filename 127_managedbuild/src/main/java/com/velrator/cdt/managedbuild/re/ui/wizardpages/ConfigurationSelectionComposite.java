/*
 * Composite for one build configuration mapping, holding a check box for creating a hardware
 * launch and a text label. Only when the mapping has a launch config type id does it also add a
 * combo of launch subtypes. The subtypes come from the launch factory for that type id, are
 * filtered with isApplicable against the device's debugger name, and default to the subtype id the
 * mapping prefers unless an earlier choice is still offered. A warning decoration on the combo is
 * shown when no subtype can be offered. getMapping writes the chosen GDB server id back into the
 * mapping.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ICLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ConfigurationSelectionComposite extends Composite {
	
	/**
	 * The protected constructor accepts any manager; the public one passes the shared instance.
	 */
	protected final @NonNull ICLaunchConfigurationFactoryManager claunchConfigFactoryMgr;
	private Button fCreateHardwareLaunchButton;
	protected ComboViewer fDebugComboViewer;
	private Label fConfigLabel;
	private @NonNull IBuildConfigurationMapping fMapping;
	private Image fWarningDecoration;
	private ControlDecoration fDebugComboControlDecorator;

	/**
	 * @param parent
	 * @param style
	 * @param mapping
	 */
	public ConfigurationSelectionComposite(Composite parent, int style, @NonNull IBuildConfigurationMapping mapping) {
		this(parent, style, mapping, CLaunchConfigurationFactoryManager.getInstance());
	}

	/**
	 * @param parent
	 * @param style
	 * @param mapping
	 * @param claunchConfigFactoryMgr the launch configuration factory manager to use
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ConfigurationSelectionComposite(Composite parent, int style, @NonNull IBuildConfigurationMapping mapping, @NonNull ICLaunchConfigurationFactoryManager claunchConfigFactoryMgr) {
		super(parent, style);
		this.claunchConfigFactoryMgr = claunchConfigFactoryMgr;
		// Two columns: the check box and config label form row one; an empty label fills the first
		// cell of row two so the combo sits under the config label.
		setLayout(new GridLayout(2, false));

		this.fMapping = mapping;
		fWarningDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();

		fCreateHardwareLaunchButton = new Button(this, SWT.CHECK);
		fCreateHardwareLaunchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling the check box fires SWT.Modify for listeners on this composite.
				notifyListeners(SWT.Modify, null);
			}
		});

		
		fConfigLabel = new Label(this, SWT.NONE);
		fConfigLabel.setText(""); //$NON-NLS-1$

		// Without a launch type id the combo and decorator stay null, and the methods below check
		// for that.
		if (mapping.getLaunchConfigTypeId() != null) {
			new Label(this, SWT.NONE);
			   
			
			fDebugComboViewer = new ComboViewer(this, SWT.READ_ONLY);
			Combo combo = fDebugComboViewer.getCombo();
			fDebugComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			fDebugComboViewer.setContentProvider(new ArrayContentProvider());
			fDebugComboViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof ILaunchSubType) {
						ILaunchSubType type = (ILaunchSubType) element;
						return type.getName();
					}
					return null;
				}
			});

			fDebugComboControlDecorator = new ControlDecoration(combo, SWT.TOP | SWT.LEFT);
			fDebugComboControlDecorator.setDescriptionText(Messages.ConfigurationSelectionComposite_Error_NoLaunch);
			fDebugComboControlDecorator.setImage(fWarningDecoration);
			fDebugComboControlDecorator.hide();

			// With no device yet, this clears the input and shows the warning, then loads subtypes
			// matched against an empty DEVICE value.
			refreshDebugSubtypes(null);
		}
	}

	
	private void setTypesPreservingSelection(ILaunchSubType[] types, @Nullable ILaunchSubType selectedType) {
		// Read before setInput replaces the combo content.
		ILaunchSubType current = (ILaunchSubType) fDebugComboViewer.getStructuredSelection().getFirstElement();
		fDebugComboViewer.setInput(types);
		// Reuse previous selection if possible
		if (current != null && Arrays.stream(types).anyMatch(x -> x == current)) {
			fDebugComboViewer.setSelection(new StructuredSelection(current));
		} else {
			if ((types != null) &&(types.length > 0)) {
				// Example: with no earlier choice and the preferred id matching the second entry,
				// that entry is selected; with no match the first entry is.
				selectedType = selectedType != null ? selectedType : types[0];
				fDebugComboViewer.setSelection(new StructuredSelection(selectedType));
			}
		}		
	}
	
	private ILaunchSubType[] filterTypes(ILaunchSubType[] types, String device){
		@NonNull
		Map<@NonNull String, @NonNull String> model = new HashMap<>();
		// A null device becomes an empty string so every value in the model map stays non-null.
		model.put("DEVICE", (device != null) ? device : "");		 //$NON-NLS-1$ //$NON-NLS-2$
		return Arrays.stream(types).filter(t -> t.isApplicable(model)).toArray(ILaunchSubType[]::new);
	}

	private @Nullable ILaunchSubType getDefaultSelected(ILaunchSubType[] types, @Nullable String device) {
		// Subclasses may override isPreferredSubTypeForDevice to change which subtype becomes the
		// default.
		Stream<ILaunchSubType> filter = Arrays.stream(types).filter(t -> isPreferredSubTypeForDevice(t, device));
		return filter.findFirst().orElse(null);
	}
	
	protected boolean isPreferredSubTypeForDevice(ILaunchSubType launchSubType, String device) {
		@Nullable String preferredSubType = fMapping.getLaunchConfigSubType();
		if (preferredSubType != null) {
			if (preferredSubType.equals(launchSubType.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param device Set the current device for this page
	 */
	protected void refreshDebugSubtypes(String device) {
		if (fDebugComboViewer == null) {
			return;
		}
		// A null device clears the combo and shows the warning, but the method continues and the
		// result below decides the final decoration state.
		if (device== null){
			fDebugComboViewer.setInput( null );
			if (fDebugComboControlDecorator != null) {
				fDebugComboControlDecorator.show();
			} 
		}
		
		String typeId = fMapping.getLaunchConfigTypeId();
		ICLaunchConfigurationFactory factory = null;
		if (typeId != null) {
			factory = claunchConfigFactoryMgr.getFactory(typeId);
		}
		boolean ok = false;
		if (factory != null) {
			ILaunchSubType[] types = filterTypes(factory.getSubTypes(), device);
			ILaunchSubType defaultSelection = getDefaultSelected(types, device);
			setTypesPreservingSelection (types, defaultSelection);
			// ok is false when no factory exists for the type id or when the filter left no
			// subtypes, and the warning is then shown.
			ok = types != null && types.length > 0;
		}
		if (fDebugComboControlDecorator != null) {
			if (ok) {
				fDebugComboControlDecorator.hide();
			} else {
				fDebugComboControlDecorator.show();
			}
		}
	}
	
	/**
	 * This method is used to set the device name using in the debug composite.
	 * @param  device IPGDevice.
	 */
	public void setDevice(IPGDevice device) {
		// Subtypes are matched against the device's debugger name, not the device object itself.
		refreshDebugSubtypes(device != null ? device.getDebuggerDeviceName() : null);
	}

	@Override
	protected void checkSubclass() {

	}

	/**
	 * @param label the text to be set.
	 */
	public void setConfigLabel(String label) {
		fConfigLabel.setText(label);
	}
	
	/**
	 * @return the label text
	 */
	public String getConfigLabel() {
		String retVal = null;
		if (fConfigLabel != null) {
			retVal = fConfigLabel.getText();
		}
		return retVal;
	}

	/**
	 * @return the checked state - true if checked, otherwise false.
	 */
	public boolean isChecked() {
		return fCreateHardwareLaunchButton.getSelection();
	}

	/**
	 * @param checked The new state for the check button
	 */
	public void setChecked(boolean checked) {
		fCreateHardwareLaunchButton.setSelection(checked);
	}

	/**
	 * @return the selected debug subtype id, may be null
	 */
	public @Nullable String getDebugLaunchSubtype() {
		ILaunchSubType current = null;
		if (fDebugComboViewer != null) {
			// Null when nothing is selected, giving a null id.
			current = (ILaunchSubType) fDebugComboViewer.getStructuredSelection().getFirstElement();
		}
		return current != null ? current.getId() : null;
	}

	/**
	 * @return the current build configuration mapping
	 */
	public @NonNull IBuildConfigurationMapping getMapping() {
		Object selectedDebugger = null;
		if (fDebugComboViewer != null) {
			selectedDebugger = fDebugComboViewer.getStructuredSelection().getFirstElement();
		}
		// Only a GDBServerContribution selection supplies a server id; any other selection, or no
		// combo, clears the preferred subtype. The setter's return value is returned.
		if( selectedDebugger instanceof GDBServerContribution ){			
			return fMapping.setLaunchConfigSubType(((GDBServerContribution) selectedDebugger).getServerId());
		}
		return fMapping.setLaunchConfigSubType(null);
	}

	/**
	 * @param mapping the mapping to be used.
	 */
	public void setMapping(@NonNull IBuildConfigurationMapping mapping) {
		// The combo is not refreshed here; the new mapping's preferred subtype is used at the next
		// setDevice.
		this.fMapping = mapping;
	}
}
