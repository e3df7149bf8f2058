package com.velrator.cdt.managedbuild.ui.projectgenerator.pages.codeassist;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface to operate a wizard page as part of the code assist extension 
 * mechanism.
 */
public interface IContributedMBWizardPage {

	/**
	 * Interface to request a page update
	 *
	 */
	public interface IValidationCallback {
		/**
		 * Called by a contributed page when its content changes, so the container re-runs validate
		 * and refreshes its status.
		 */
		public void performValidate();
	}

	/**
	 * @return the description of the page
	 */
	public default @Nullable String getDescription() {
		// Null means the page supplies no description of its own.
		return null;
	}

	/**
	 * @param parent the parent composite
	 * @param callback the interface to enable the page to request update validation has occurred
	 * @return the composite containing the page content
	 */
	public @NonNull Composite createPartControl(Composite parent, IValidationCallback callback);

	/**
	 * Validate and update the status of the page (eg error or warning)
	 */
	public default @Nullable IStatus validate() {
		// By default the page reports no error or warning; override to report a status.
		return Status.OK_STATUS;
	}

	/**
	 * Pre-configure the page from the given model
	 * 
	 * @param model the configuration model to work from
	 */
	public default void updateFromModel(@NonNull Map<@NonNull String, @Nullable Object> model) {
		// Nothing to do by default
	}

	/**
	 * Commit the page content changes to the model.
	 * 
	 * @param model the configuration model to store the page changes in
	 */
	public void saveSettings(@NonNull Map<@NonNull String, @Nullable Object> model);

	/**
	 * The method is called by the containers to check if the page can be returned to
	 * it can be hidden if chosen one of several selections
	 * 
	 * @param model the configuration model to check against
	 * @return whether this control can be displayed by a container w.r.t. to the model
	 */
	public default boolean canDisplay(@NonNull Map<@NonNull String, @Nullable Object> model) {
		// By default the page is always shown; override to hide it for some model selections.
		return true;
	}
	
	/**
	 * The method is called by the containers to check if the page can be hidden when the page is dirty 
	 * (as in edited)
	 * 
	 * @return whether this control is complete
	 */
	public default boolean isPageComplete() {
		// By default the page never blocks being hidden or leaving while dirty.
		return true;
	}

}
