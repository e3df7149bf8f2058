/*
 * Builds the wizard page where the user picks an existing Synergy library, its include paths and a
 * linker script, each handled by its own control bound to the same model cast to
 * ISynergyAppForLibDataModel. createControl turns model notifications off, creates the three
 * controls, fills them under a progress dialog, lays them out in three groups and validates, then
 * turns notifications back on and wires the listeners. The library control passes selection
 * changes to the include-path and linker-script controls and to this page, and a toolchain change
 * on the model reaches the linker-script control. dispose unregisters the listeners, disposes the
 * include-path and linker-script controls and lets the base class detach the page from the model.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.pages;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.ISynergyBuildConfigurationChangeListener;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.ISynergyLibrarySelectionListener;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.IncludePathsControl;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.LinkerScriptSelectionControl;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.SelectSynergyLibraryControl;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.IWizardPageCallback;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class PageExistingLibraryDetails extends AbstractSynergyWizardPage implements ISynergyBuildConfigurationChangeListener, ISynergyLibrarySelectionListener
{
	protected static final String DEFAULT_WIZARD_DESCRIPTION = "Create a Synergy Application Project";
	private static final String GROUP_EXISTING_LIBRARIES = "Synergy library";
	private static final String GROUP_LIBRARY_LINKER_SCRIPTS = "Linker script";
	private static final String GROUP_LIBRARY_INCLUDES = "Include paths for library access";
	private static final String LABEL_SELECT_LIBRARY = "Select Synergy library project: ";
	private static final String PROGRESS_INIT_TASKNAME = "Configuring Synergy project wizard...";

	private SelectSynergyLibraryControl controlExistingLibraries;
	private IncludePathsControl controlIncludePaths;
	private LinkerScriptSelectionControl controlLinkerScripts;

	public PageExistingLibraryDetails(String pageName, @NonNull ISynergyDataModel pgModel, IWizardPageCallback callback)
	{
		super(pageName, pgModel, callback);
		setDescription(DEFAULT_WIZARD_DESCRIPTION);
	}

	@Override
	public void createControl(Composite parent)
	{
		// Notifications stay off until the page is built and validated, so setup work done through
		// the model should not reach propertyChange and mark the page dirty.
		getModel().setNotificationsEnabled(false);

		// The constructor accepts any ISynergyDataModel, but this page needs an
		// ISynergyAppForLibDataModel; any other model type fails here with a ClassCastException.
		controlExistingLibraries = new SelectSynergyLibraryControl((ISynergyAppForLibDataModel) getModel());
		controlIncludePaths = new IncludePathsControl((ISynergyAppForLibDataModel) getModel());
		controlLinkerScripts = new LinkerScriptSelectionControl((ISynergyAppForLibDataModel) getModel());

		// Must run after the three controls exist and before their createControl calls, because it
		// fills them with data.
		initDefault();

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		createSynergyLibraryGroup(container);
		createLibraryIncludePathsGroup(container);
		createLibraryLinkerScriptsGroup(container);

		// Sets the initial complete state and message from the controls' statuses before any
		// listener is wired.
		validate();

		getModel().setNotificationsEnabled(true);

		// Listeners are only added here, so they exist only once the page's widgets have been
		// built.
		addListeners();

		if (PlatformUI.isWorkbenchRunning())
		{
			// Help is attached only when a workbench is running.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.velrator.cdt.synergy.help.appForSynergyLibContext");
		}
	}

	protected void initDefault()
	{
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setCancelable(false);
		try
		{
			// fork=true runs the work off the UI thread, and cancelable=false matches the dialog
			// setting; run returns only after the work ends, so the groups below are built from
			// initialised controls.
			dialog.run(true, false, monitor -> {
				try
				{
					monitor.beginTask(PROGRESS_INIT_TASKNAME, IProgressMonitor.UNKNOWN);

					// All three controls share one monitor with an unknown total amount of work,
					// in the order library, include paths, linker scripts.
					controlExistingLibraries.initialise(monitor);

					controlIncludePaths.initialise(monitor);

					controlLinkerScripts.initialise(monitor);

					monitor.done();
				}
				catch (Exception e)
				{
					BundleUtils.logException(e);
				}
			});
		}
		catch (Exception e)
		{
			// Catches what dialog.run itself throws, such as an interrupted run or a wrapped error
			// from the runnable.
			BundleUtils.logException(e);
		}
	}

	@Override
	protected IStatus getStatus()
	{
		// Null checks let this run before createControl, when it returns OK. Example: library OK,
		// include paths WARNING, linker scripts ERROR returns the warning, so validate leaves the
		// page complete and shows the warning.
		if (controlExistingLibraries != null)
		{
			IStatus status = controlExistingLibraries.getStatus();
			if (!status.isOK())
			{
				return status;
			}
		}

		if (controlIncludePaths != null)
		{
			IStatus status = controlIncludePaths.getStatus();
			if (status.getSeverity() != IStatus.OK)
			{
				return status;
			}
		}

		if (controlLinkerScripts != null)
		{
			IStatus status = controlLinkerScripts.getStatus();
			if (status.getSeverity() != IStatus.OK)
			{
				return status;
			}
		}

		return Status.OK_STATUS;
	}

	private final void createSynergyLibraryGroup(Composite parent)
	{
		Group compositeLibraryGroup = new Group(parent, SWT.NONE);
		compositeLibraryGroup.setText(GROUP_EXISTING_LIBRARIES);

		// Two columns put the label and the library selector side by side.
		GridLayout glDeviceDebugger = new GridLayout(2, false);
		compositeLibraryGroup.setLayout(glDeviceDebugger);
		compositeLibraryGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblLibrary = new Label(compositeLibraryGroup, SWT.NONE);
		lblLibrary.setText(LABEL_SELECT_LIBRARY);

		controlExistingLibraries.createControl(compositeLibraryGroup, SWT.NONE);
	}

	private final void createLibraryIncludePathsGroup(Composite parent)
	{
		Group compositeIncludePaths = new Group(parent, SWT.NONE);
		compositeIncludePaths.setText(GROUP_LIBRARY_INCLUDES);

		GridLayout glIncludePaths = new GridLayout(1, false);
		compositeIncludePaths.setLayout(glIncludePaths);
		// Only this group fills and grabs vertical space; the other two keep their natural height.
		compositeIncludePaths.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		controlIncludePaths.createControl(compositeIncludePaths, SWT.NONE);
	}

	private final void createLibraryLinkerScriptsGroup(Composite parent)
	{
		Group compositeLinkerScripts = new Group(parent, SWT.NONE);
		compositeLinkerScripts.setText(GROUP_LIBRARY_LINKER_SCRIPTS);

		GridLayout glLinkerScripts = new GridLayout(1, false);
		compositeLinkerScripts.setLayout(glLinkerScripts);
		compositeLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		controlLinkerScripts.createControl(compositeLinkerScripts, SWT.NONE);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Throws NullPointerException if an event has a null property name. Before createControl,
		// controlLinkerScripts is still null and is skipped.
		if (event.getPropertyName().equals("#SELECTED_TOOLCHAIN#") && (controlLinkerScripts != null))
		{
			// somewhat an exception, we want the controlLinkerScripts to know
			// about any toolchain change, so we can populate the list of scripts
			// for just that toolchain
			controlLinkerScripts.toolchainSelectionChanged((String) event.getNewValue());
		}

		// ensure that the setDirty is called
		super.propertyChange(event);
	}

	/**
	 * Tells the wizard to recheck the page but leaves the page's dirty flag as it is.
	 */
	@Override
	public void librarySelectionChanged(String libraryName, ISynergyAppForLibDataModel.ExistingLibraryType type)
	{
		if (wizardCallback != null)
		{
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	/**
	 * Same as a library change: the wizard is notified and the dirty flag is not set.
	 */
	@Override
	public void buildConfigurationChanged(String newConfigName)
	{
		if (wizardCallback != null)
		{
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	/**
	 * Register any listeners that we need.
	 */
	private void addListeners()
	{
		// if the library changes, update the include paths and linker script controls
		controlExistingLibraries.addExistingLibraryChangeListener(controlIncludePaths);
		controlExistingLibraries.addExistingLibraryChangeListener(controlLinkerScripts);
		// The page registers itself after the two controls.
		controlExistingLibraries.addExistingLibraryChangeListener(this);
		controlIncludePaths.addBuildConfigurationChangeListener(this);
	}

	/**
	 * Remove listeners registered on the controls.
	 */
	private void removeListeners()
	{
		// Each check covers a dispose that runs before createControl, when some or all controls
		// are still null.
		if (controlExistingLibraries != null)
		{
			controlExistingLibraries.removeExistingLibraryChangeListener(this);
			if (controlIncludePaths != null)
			{
				controlExistingLibraries.removeExistingLibraryChangeListener(controlIncludePaths);
			}
			if (controlLinkerScripts != null)
			{
				controlExistingLibraries.removeExistingLibraryChangeListener(controlLinkerScripts);
			}
		}
		if (controlIncludePaths != null)
		{
			controlIncludePaths.removeBuildConfigurationChangeListener(this);
		}
	}

	@Override
	public void dispose()
	{
		// Listeners come off before the controls are disposed, and super.dispose runs last to
		// remove the page from the model's listeners.
		removeListeners();

		if (controlIncludePaths != null)
		{
			controlIncludePaths.dispose();
		}
		if (controlLinkerScripts != null)
		{
			controlLinkerScripts.dispose();
		}

		super.dispose();
	}
}
