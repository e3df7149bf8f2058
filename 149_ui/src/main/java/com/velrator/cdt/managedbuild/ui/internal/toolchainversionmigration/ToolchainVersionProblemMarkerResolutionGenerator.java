/*
 * Offers two quick fixes for toolchain version problem markers: one opens the toolchain management
 * preference page, and the other runs the toolchain version migration command for the marker's
 * project. Markers are recognized by their sourceId attribute, and any other marker gets an empty
 * array. Both fixes defer their UI work with asyncExec, so it runs on the display thread after run
 * returns.
 */
package com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.SerializationException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;

public class ToolchainVersionProblemMarkerResolutionGenerator implements IMarkerResolutionGenerator {

	private static final String TOOLCHAIN_VERSION_PROBLEM_MARKER_SOURCE_ID = "com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration"; //$NON-NLS-1$
	private static final String TOOLCHAIN_MANAGEMENT_PAGE_ID = "com.velrator.toolchain.management.preferences.TmuPreferencePage"; //$NON-NLS-1$
	/**
	 * Serialized form read by ICommandService.deserialize: the command id, then the project name
	 * and three boolean parameters as name=value pairs.
	 */
	private static final String SERIALIZED_PARAMETERIZED_COMMAND_FORMAT = "%s(targetProject=%s,changeInvalidVersionOnly=%s,allConfigs=%s,showFailure=%s)"; //$NON-NLS-1$
	private static final String CHANGE_TOOLCHAIN_VERSION_COMMAND_ID = "com.velrator.cdt.core.ui.commands.toolchainVersionMigrationCommand"; //$NON-NLS-1$

	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		if(isToolchainVersionProblemMarker(marker)) {
			IMarkerResolution addEnableToolchainsMarkerResolution = new IMarkerResolution() {

				@Override
				public void run(IMarker marker) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
						// The shell may be null when no workbench window is active.
						PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getWorkbenchWindowShell(), TOOLCHAIN_MANAGEMENT_PAGE_ID, null, null);
						dialog.open();
					});
				}

				@Override
				public String getLabel() {
					return ToolchainVersionMigrationMessages.ToolchainVersionProblemMarkerResolutionGenerator_Label_AddEnableToolchains;
				}

				private Shell getWorkbenchWindowShell() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					return window != null ? window.getShell() : null;
				}

			};

			IMarkerResolution changeToolchainVersionMarkerResolution = new IMarkerResolution() {

				@Override
				public void run(IMarker marker) {
					// The project is resolved now, from the marker, before the deferred block
					// runs.
					IProject targetProject = marker.getResource().getProject();
					PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
						ICommandService commandService = getService(ICommandService.class);
						IHandlerService handlerService = getService(IHandlerService.class);
						// Without either service the fix does nothing and logs nothing.
						if(commandService != null && handlerService != null) {
							// Example: a project named a,b gives <command
							// id>(targetProject=a%,b,changeInvalidVersionOnly=true,allConfigs=false,showFailure=true).
							String serializedCommand = String.format(
									SERIALIZED_PARAMETERIZED_COMMAND_FORMAT,
									CHANGE_TOOLCHAIN_VERSION_COMMAND_ID,
									escapeParameterValue(targetProject.getName()),
									true,
									false,
									true
							);
							try {
								ParameterizedCommand command = commandService.deserialize(serializedCommand);
								handlerService.executeCommand(command, null);
							} catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException | SerializationException e) {
								// Failures are only logged; this code shows the user no dialog.
								RCMbUiPluginUtils.logException("Error executing toolchain version migration command", e); //$NON-NLS-1$
							}
						}
					});
				}

				@Override
				public String getLabel() {
					return ToolchainVersionMigrationMessages.ToolchainVersionProblemMarkerResolutionGenerator_Label_ChangeToolchainVersion;
				}

				private <T> T getService(Class<T> serviceClass) {
					IWorkbench workbench = PlatformUI.getWorkbench();
					return workbench.getService(serviceClass);
				}

			};

			return new IMarkerResolution[] {addEnableToolchainsMarkerResolution, changeToolchainVersionMarkerResolution};
		}
		return new IMarkerResolution[0];
	}

	private boolean isToolchainVersionProblemMarker(IMarker marker) {
		// The empty default means a marker without a sourceId never matches, and exists() rules
		// out deleted markers.
		if(marker.exists() && TOOLCHAIN_VERSION_PROBLEM_MARKER_SOURCE_ID.equals(marker.getAttribute("sourceId", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * Puts '%' before each character the serialization syntax reserves (% ( ) , =) so that a
	 * project name containing them stays a single parameter value; for example, x=y becomes x%=y.
	 */
	private static String escapeParameterValue(String value) {
		StringBuilder escaped = new StringBuilder(value.length());
		for(char c : value.toCharArray()) {
			if(c == '%' || c == '(' || c == ')' || c == ',' || c == '=') {
				escaped.append('%');
			}
			escaped.append(c);
		}
		return escaped.toString();
	}

}
