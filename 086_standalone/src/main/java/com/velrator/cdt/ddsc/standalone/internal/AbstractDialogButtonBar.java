package com.velrator.cdt.ddsc.standalone.internal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper class to use inherited methods of {@link Dialog} to create
 * {@link Button}s in an SWT {@link Composite}. This class needs to be
 * instantiated when building the UI.
 */

public abstract class AbstractDialogButtonBar {

	/** JFace Dialog helper object that holds the main parent object. */
	@SuppressWarnings("synthetic-access")
	private DialogMethodsAccessor accessDialog = new DialogMethodsAccessor();

	/**
	 * Subclassing Dialog gives access to its protected button helpers; the dialog is never opened
	 * and has no shell.
	 */
	private class DialogMethodsAccessor extends Dialog {
		/**
		 * Wrap main {@link Dialog} parts in a class without properly initialized
		 * shell provider and scaffold to provide access to some of the dialog's
		 * internals, to use the standard button bar helpers.
		 */
		protected DialogMethodsAccessor() {
			// The shell provider returns null because the dialog never owns a window; its controls
			// go straight into the caller's composite.
			super(new IShellProvider() {

				@Override
				public Shell getShell() {
					return null;
				}
			});
		}

		/**
		 * Override abstract method to prevent any initialization that is not
		 * desired as part of this dialog.
		 */
		@SuppressWarnings("static-method")
		@Override
		protected Control createDialogArea(Composite parent) {
			// No dialog area is wanted, only the button bar, so nothing is created here.
			return null;
		}

		/**
		 * Allow a single access point to implementers of button bar creation.
		 */
		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			// Dialog calls this while building the button bar, which routes button creation to the
			// outer subclass.
			AbstractDialogButtonBar.this.createButtons(parent);
		}

		/**
		 * Allow to initialize the button bar in the internal dialog without
		 * inheriting method publicly.
		 */
		@Override
		public Control createContents(Composite parent) {
			// Widened to public so the outer constructor can build the button bar into an
			// arbitrary composite.
			return super.createContents(parent);
		}

		/**
		 * Allow to create buttons in implementer to the button bar in the
		 * internal dialog without inheriting method publicly.
		 */
		@Override
		public Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			return super.createButton(parent, id, label, defaultButton);
		}

		/**
		 * Allow access to class' implementation through this object.
		 */
		@Override
		protected void buttonPressed(int buttonId) {
			// Clicks on buttons made by createButton reach Dialog.buttonPressed, and are passed on
			// to the outer handler here.
			AbstractDialogButtonBar.this.buttonPressed(buttonId);
		}
	}

	/**
	 * Create a helper object on a given composite parent that can create
	 * buttons and wire up {@link Dialog#buttonPressed(int)} to the handler of
	 * this object.
	 * <p>
	 * The concrete class also needs to create the buttons it needs to use in
	 * {@link #createButtons(Composite)}.
	 * 
	 * @param parent
	 *            is the parent UI compsite object where all the buttons are
	 *            supposed to be added.
	 */
	public AbstractDialogButtonBar(Composite parent) {
		// This runs during construction and calls the abstract createButtons, so subclass fields
		// set in the subclass's own constructor are not yet assigned at that point.
		accessDialog.createContents(parent);
	}

	/**
	 * Implementers need to create all buttons on the given composite. This is
	 * called from {@link Dialog#createButtonsForButtonBar(Composite)} of the
	 * internal dialog.
	 * 
	 * @param parent
	 *            is the parent UI compsite object where all the buttons are
	 *            supposed to be added.
	 */
	protected abstract void createButtons(Composite parent);

	/**
	 * Need to be implemented by subclass to handle all button presses.
	 * <p>
	 * This is usually already implemented in
	 * {@link Dialog#buttonPressed(int)} and re-routed to this method.
	 * 
	 * @param buttonId
	 *            is the button to handle.
	 * @see Dialog#buttonPressed(int)
	 */
	protected abstract void buttonPressed(int buttonId);

	/**
	 * Create a new button on the given composite parent.
	 * 
	 * @param parent
	 *            is the composite to contain the button.
	 * @param id
	 *            the identifier of the button to create.
	 * @param label
	 *            the label of the button, may contain mnemonics.
	 * @param defaultButton
	 *            <code>true</code> if the button to create should be marked as
	 *            default, <code>false</code> otherwise.
	 * @return a UI button object with the given parameter.
	 * @see Dialog#createButton(Composite, int, String, boolean)
	 */
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		return accessDialog.createButton(parent, id, label, defaultButton);
	}
}
