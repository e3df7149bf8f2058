package com.velrator.cdt.core.ui.toolchainversionmigration;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Composite;

/**
 * Mechanisms for showing the UI for selecting a toolchain instance of a single
 * toolchain.
 */
public interface IToolchainVersionSelectionUI {

	/**
	 * Creates the UI part.
	 *
	 * @param parent for UI creation.
	 */
	void createPartControl(Composite parent);

	/**
	 * The project may have an impact on the UI content.
	 *
	 * @param rcProject the RC project.
	 */
	void setProject(final IProject rcProject);

	/**
	 * Access to the selected toolchain instance.
	 *
	 * @return the selected toolchain instance. MAY be <code>null</code>.
	 */
	@Nullable IToolchainInstance getSelectedToolchainInstance();

	/**
	 * Adds a selection change listener.
	 *
	 * @param listener is a listener object that will be notified when this
	 *                 selection changes.
	 */
	void addToolchainVersionSelectionListener(final IToolchainVersionSelectionChangeListener listener);

	/**
	 * Listener interface for getting notified on changes within
	 * {@link IToolchainVersionSelectionUI}.
	 */
	@FunctionalInterface
	public static interface IToolchainVersionSelectionChangeListener {

		/**
		 * Called if the toolchain version selection changed.
		 */
		void toolchainVersionSelectionChanged();
	}

	/**
	 * Used to validate the data of the UI.
	 *
	 * @return the validation status.
	 */
	IStatus validate();
}
