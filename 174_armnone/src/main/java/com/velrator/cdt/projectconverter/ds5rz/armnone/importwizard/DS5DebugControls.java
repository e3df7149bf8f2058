/*
 * Builds the target-device, toolchain and debug-hardware controls of the import page and pushes
 * each choice into the shared DS5ImportPageUtilities singleton. createUI must run first because it
 * creates every widget and decoration the other methods touch. populateAndValidateDebugData then
 * loads the ARM_RZ CPU tree into the target field, picks a default device, fills the hardware
 * combo from the debug servers the page utilities fetch, and sets decorations and page completion.
 * The device searches walk that tree through the content provider installed by
 * populateAndValidateDebugData, so they only work after it has run, and updateDebugControls puts
 * the hardware combo back into its disabled placeholder state.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.core.common.RZCPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.impl.DeviceImpl;

public class DS5DebugControls
{
	/**
	 * Tree-backed target picker whose value is the selected Device or null.
	 */
	private TextMenu txtSelectTarget;
	private Combo cmbDebugHardware;
	private ComboViewer cmbToolchainVersion;
	/**
	 * Registry images taken once in createUI and reused by both decorations.
	 */
	private FieldDecoration errorFieldDec,warningFieldDec;
	private ControlDecoration decDebugHardware, decSelectTarget;
	/**
	 * Installed by populateAndValidateDebugData; every findFirstDevice search dereferences it, so
	 * none may run before that.
	 */
	private ITreeContentProvider objTreeContentProvider = null;
	/**
	 * Newest enabled toolchain when the combo is built, then the combo's selection; stays null
	 * when no toolchain is enabled.
	 */
	private IToolchainInstance fSelectedToolchain;
	private final DS5ImportWizardPage ds5WizardPage;
	private final DS5ImportPageUtilities pageUtilities;
	/**
	 * Last device chosen in the target field; a selection that is not a DeviceImpl leaves it
	 * unchanged.
	 */
	private Device fSelectedDevice;
	/**
	 * CPU types loaded by setCurrentDevice and iterated by findFirstDevice().
	 */
	private Collection<CpuType> cpuTypes;
	
	public DS5DebugControls(DS5ImportWizardPage ds5WizardPage)
	{
		this.ds5WizardPage = ds5WizardPage;
		pageUtilities = DS5ImportPageUtilities.getInstance();
	}
	
	/**
	 * Decorations are fetched before the controls are built, and each control is added after its
	 * label and spans two grid columns.
	 */
	public void createUI(final Composite composite)
	{
		FieldDecorationRegistry fieldDecorationRegistry = FieldDecorationRegistry.getDefault();	
		errorFieldDec = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		warningFieldDec = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);

		setDevice(composite);
		setToolchainVersion(composite);
		setDebugHardware(composite);
	}
	

	private void setDebugHardware(final Composite composite)
	{	
		Label lblDebugHardware = new Label(composite, SWT.NONE);
		lblDebugHardware.setText(Messages.DS5DebugControls_Debug_Hardware);

		// Starts as a single disabled placeholder until populateAndValidateDebugData adds real
		// servers.
		cmbDebugHardware = new Combo(composite, SWT.READ_ONLY);
		cmbDebugHardware.add("None");
		cmbDebugHardware.select(0);
		cmbDebugHardware.setEnabled(false);
		cmbDebugHardware.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cmbDebugHardware.addListener(SWT.Selection,new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Item data is keyed by the item text, so this returns the GDBServerContribution
				// stored when the combo was filled, or null for the placeholder.
				pageUtilities.setDebugValues("DEBUG_HARDWARE_VALUE", cmbDebugHardware.getData(cmbDebugHardware.getItem(cmbDebugHardware.getSelectionIndex())));
			}
		});
		
		decDebugHardware = new ControlDecoration(cmbDebugHardware, SWT.TOP);		
	}

	private void setToolchainVersion(final Composite composite) 
	{
		final Label lblToolchain = new Label(composite, SWT.NONE);
		lblToolchain.setText(Messages.DS5_Toolchain);
		
		cmbToolchainVersion = new ComboViewer(composite, SWT.READ_ONLY);
		cmbToolchainVersion.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cmbToolchainVersion.setContentProvider(new ArrayContentProvider());
		
		// With no enabled gcc-arm-embedded instance the combo stays empty, gets no listeners and
		// no toolchain is stored.
		IToolchainInstance[] toolchains = ToolchainManager.getInstance().getEnabledInstancesByType("gcc-arm-embedded");

		if(toolchains.length > 0)
		{
			//Sort the versions in the descening order and use the available latest
			Arrays.sort(toolchains, (a, b) -> b.getVersion().compareTo(a.getVersion()));
			// The comparator reverses version order, so index 0 is newest; e.g. versions 1.0, 3.0
			// and 2.0 become 3.0, 2.0, 1.0 and 3.0 is chosen.
			fSelectedToolchain = toolchains[0];
			
			cmbToolchainVersion.setInput(toolchains);
			cmbToolchainVersion.setSelection(new StructuredSelection(toolchains[0]));
			cmbToolchainVersion.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof IToolchainInstance)
						return ((IToolchainInstance)element).getVersion().getVersionString();
					return null;
				}
	
			});
			// Keeps the field and the shared toolchain in step with every selection; the
			// post-selection listener below then checks libgen.
			cmbToolchainVersion.addSelectionChangedListener(e -> {
				fSelectedToolchain = (IToolchainInstance) cmbToolchainVersion
						.getStructuredSelection().getFirstElement();
				DS5ImportPageUtilities.getInstance().setToolchain(fSelectedToolchain);
			});
			
			/*
			 * On Changing the GCC toolchain version,
			 * Check for, If Libgen is Installed or not.
			 * If Libgen is not installed,
			 * show the error message and disable NEXT and FINISH buttons. 
			 */
			
			cmbToolchainVersion.addPostSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event)
				{
					// Checks the toolchain the page reports; on success the page's text fields are
					// revalidated before the page is marked complete.
					if (!RZUtils.isLibgenInstalled(ds5WizardPage.getToolchainInstance()))
					{
						ds5WizardPage.setErrorMessage(Messages.DS5ImportWizardPage_Libgen_Missing);
						ds5WizardPage.setPageComplete(false);
					}
					else
					{
						ds5WizardPage.setErrorMessage(null);
						ds5WizardPage.textFieldHandler();
						DS5ImportPageUtilities.getInstance().setToolchain(fSelectedToolchain);
						ds5WizardPage.setPageComplete(true);
					}
				}
			});
			// Stores the initial newest toolchain even if the user never changes the combo.
			DS5ImportPageUtilities.getInstance().setToolchain(fSelectedToolchain);
		}
	}

	private void setDevice(final Composite composite)
	{
		Label lblSelectTarget = new Label(composite, SWT.NONE);
		lblSelectTarget.setText(Messages.DS5DebugControls_Select_Traget);

		txtSelectTarget = new TextMenu(composite, SWT.NONE);
		// Stays disabled until setCurrentDevice gives it the CPU tree.
		txtSelectTarget.setEnabled(false);
		txtSelectTarget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtSelectTarget.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				updateSelectedDevice();
			}
		});
		txtSelectTarget.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Identifier)
					return ((Identifier)element).getShortName();
				// Elements that are not Identifiers show as empty text.
				return "";
			}
		});
		
		decSelectTarget = new ControlDecoration(txtSelectTarget, SWT.TOP);		

	}
	
	/* Updates the Selected Device details
	 * When User selects device. */
	private void updateSelectedDevice()
	{
		Object selectedTarget = txtSelectTarget.getValue();
		if (selectedTarget == null) {
			fSelectedDevice = null;
		}
		else if (selectedTarget instanceof DeviceImpl) {
			fSelectedDevice = (Device) selectedTarget;
		}
		// The same device, possibly null, is stored both as the short-name device and as the
		// TARGET VALUE debug value.
		DS5ImportPageUtilities.getInstance().setShortNameDevice(fSelectedDevice);
		pageUtilities.setDebugValues("TARGET VALUE", fSelectedDevice);
	}
	

	public void populateAndValidateDebugData()
	{
		// A new tree provider is installed on every call, and the device searches below walk the
		// tree through it.
		objTreeContentProvider = new RZCPUSeriesTreeContentProvider();
		txtSelectTarget.setContentProvider(objTreeContentProvider);
		txtSelectTarget.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Identifier)
					return ((Identifier)element).getShortName();
				return "";
			};
		});

		DS5ImportPageUtilities wizardModel = DS5ImportPageUtilities.getInstance();

		// Sets the default target before the servers are fetched, so the TARGET VALUE stored below
		// is already that device.
		setCurrentDevice(wizardModel);

		List<GDBServerContribution> lstServers = wizardModel.fetchDeviceList();
		
		// If debug server listing completed successfully
		if (!lstServers.isEmpty()) 
		{
			// Drops the placeholder; since each server name is also its data key, two servers with
			// the same name keep only the later object.
			cmbDebugHardware.removeAll();

			// fill listbox with result
			for (GDBServerContribution device : lstServers) {
				cmbDebugHardware.add(device.getServerName());
				cmbDebugHardware.setData(device.getServerName(), device);
			}

			// The first server is selected and both values are stored at once, without waiting for
			// a selection event.
			cmbDebugHardware.select(0);
			cmbDebugHardware.setEnabled(true);

			pageUtilities.setDebugValues("TARGET VALUE", txtSelectTarget.getValue());
			pageUtilities.setDebugValues("DEBUG_HARDWARE_VALUE", cmbDebugHardware.getData(cmbDebugHardware.getItem(cmbDebugHardware.getSelectionIndex())));
		}

		if(lstServers.isEmpty()) {

			// Must come before the warning is shown, because updateDebugControls hides
			// decDebugHardware; this branch sets no page completion itself.
			updateDebugControls();
			
			decDebugHardware.setDescriptionText(Messages.DS5DebugControls_Debug_Hardware_Warning);
			decDebugHardware.setImage(warningFieldDec.getImage());
			decDebugHardware.show();
		}

		/*
		 * Validation: show an error on the Target Device selection if no Target Device is selected
 		 */
		if (!lstServers.isEmpty())
		{
			// The target is only validated when servers were found; a null value marks the page
			// incomplete.
			Object value = txtSelectTarget.getValue();
			if(value == null)
			{
				setTargetError();
			}
			else
			{
				 ds5WizardPage.setPageComplete(true);
				 // updateButtons makes Next and Finish reflect the new completion state
				 // immediately.
				 ds5WizardPage.getWizard().getContainer().updateButtons();
			}
		}
	}

	/* Needs to commit the selection to e2 tool.
	 * If this code is removed, User needs to
	 * explicitly select device from the
	 * dropdown to enable NEXT and FINISH
	 * buttons*/
	private void setCurrentDevice(DS5ImportPageUtilities wizardModel) {
		
		// When this returns null, no default is searched, the shared model is left untouched and
		// the field is cleared.
		cpuTypes = TargetXmiHelper.fetchCPUObject("ARM_RZ");
		txtSelectTarget.setInput(cpuTypes);
		txtSelectTarget.setEnabled(true);
		Device newSelection = null;
		Device currentSelection = (Device) txtSelectTarget.getValue();
	
		if (cpuTypes != null) {
			if (currentSelection != null) {
				String currentName = currentSelection.getShortName();
				if (currentName == null) {
					// Empty text keeps the search in name-matching mode, since a null name there
					// means any device.
					currentName = "";
				}
				//Get the first device with same short name
				newSelection = findFirstDevice(cpuTypes, currentName);
			}
			// Falls back to the first device in tree order and passes that same device to the
			// model; when a name match was found, the model gets the earlier value instead.
			if (newSelection == null) {
				// If we didn't find a device, default to the first device available
				newSelection = findFirstDevice();
				currentSelection = newSelection;
			}
			wizardModel.setShortNameDevice(currentSelection);
		}
		// Setting the value commits the default so the page's buttons can enable without an
		// explicit pick.
		txtSelectTarget.setValue(newSelection);
	}
	
	 /**
	  * Find the first Device that appears in the target, shtname configured for DS5
	  * @return The first device
	  */
	public Device findFirstDevice() {
		// Tree order means cpuTypes order, then the content provider's children, depth first.
		for (CpuType child : cpuTypes) {
			Device found = findFirstDevice(child, null);
			if (found != null)	{
				return found;
			}
		}
		return null;
	}
	
	/**
	 * Find a Device with specified Short Name
	 * 
	 * @param cpuTypes
	 *            The cpuTypes to search
	 * @param deviceName
	 *            The device short name
	 * @return The first device
	 */
	private Device findFirstDevice(Collection<CpuType> cpuTypes, String deviceName) {
		for (CpuType objCpuType : cpuTypes) {
			Device found = findFirstDevice(objCpuType, deviceName);
			if (found != null)
				return found;
		}
		return null;
	}
	
	 /**
	  * Find the Device with specified short name that appears in the target, shtname configured for DS5
	  * 
	  * @param parent
	  *            The tree element to search
	  * @param device
	  *            The device short name, or null for any device
	  * @return The first device
	  */
	private Device findFirstDevice(Object parent, String device) {
		// A Device ends the search: it is returned if no name is given or its short name equals
		// the name; other nodes are expanded through the content provider. E.g. searching for name
		// X under a CPU type whose children are devices W and X returns the second child.
		if (parent instanceof Device) {
			if (device != null) {
				if (!device.equals(((Device)parent).getShortName())) {
					return null;
				}
			}
			return (Device)parent;
		}
		Object[] children = objTreeContentProvider.getChildren(parent);
		if (children != null) {
			for (Object child : children ) {
				Device found = findFirstDevice(child, device);
				if (found != null)	{
						return found;
				}
			}
		}
		return null;
	}

	/**
	 * Safe to call before createUI; each part is skipped while its widget does not exist.
	 */
	public void updateDebugControls()
	{
		if(cmbToolchainVersion != null)
		{	
			IToolchainInstance[] toolchains =  ToolchainManager.getInstance().getEnabledInstancesByType("gcc-arm-embedded");
			Arrays.sort(toolchains, (a, b) -> b.getVersion().compareTo(a.getVersion()));
			// Keeps the current version while it is still enabled, else selects the newest one;
			// selecting it again would tell the page again, which validates the debug data again
			// and comes back here.
			if (toolchains.length > 0 && !Arrays.asList(toolchains).contains(cmbToolchainVersion.getStructuredSelection().getFirstElement()))
			{
				// Programmatic selection notifies the combo's listeners, which store the toolchain
				// and check libgen again.
				cmbToolchainVersion.setSelection(new StructuredSelection(toolchains[0]));
			}
		}
		if(cmbDebugHardware != null)
		{
			// Restores the single disabled placeholder and hides the hardware warning.
			cmbDebugHardware.removeAll();
			cmbDebugHardware.add("None");
			cmbDebugHardware.select(0);
			cmbDebugHardware.setEnabled(false);
			decDebugHardware.hide();
		}
	}
	
	private void setTargetError()
	{
		decSelectTarget.setDescriptionText(Messages.DS5DebugControls_Select_Target_Error);
		decSelectTarget.setImage(errorFieldDec.getImage());
		decSelectTarget.show();
		// An incomplete page disables Next and Finish once updateButtons runs.
		ds5WizardPage.setPageComplete(false);
		ds5WizardPage.getWizard().getContainer().updateButtons();
	}
}
