/*
 * A JFace dialog for searching the profile view by function name, holding one text field and three
 * buttons (Find Next, Find Previous, Close) in place of OK and Cancel. The find listeners receive
 * this dialog and the view and call getProfileObjectToFind on each click, so the dialog keeps no
 * search position of its own; the view's selection serves as that. A modify listener on the text
 * enables both find buttons only while the field is non-empty. JFace runs createDialogArea before
 * createButtonsForButtonBar, so the button fields used by that listener are assigned before the
 * user can type.
 */
package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FindProfileObjectDialog extends Dialog {

    private ProfileView profileView;
    private Text text;
    private Button findNextButton;
    private Button findPrevButton;

    /**
     * Create the dialog.
     * @param shell
     */
    public FindProfileObjectDialog(Shell shell, ProfileView view) {
        super(shell);
        profileView = view;
    }

    /**
     * Configure the shell
     */
    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(ProfileMessages.FindProfileDataDialog_Title);
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = (GridLayout) container.getLayout();

        {
            Composite composite = new Composite(container, SWT.NONE);
            // Two-column grid; the two empty labels fill the first row as spacing, so the caption
            // and field share the second row.
            composite.setLayout(new GridLayout(2, false));
            GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true,
                    true, 1, 1);
            composite.setLayoutData(gd_composite);
            {
                new Label(composite, SWT.NONE);
            }
            {
                new Label(composite, SWT.NONE);
            }
            {
                Label lblNewLabel = new Label(composite, SWT.NONE);
                lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
                lblNewLabel.setText(ProfileMessages.FindProfileDataDialog_FunctionName_Label);
            }
            {
                text = new Text(composite, SWT.BORDER);
                // Fixed 200 pixel width and no grab, so the field does not stretch with the
                // dialog.
                GridData gd_text = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                gd_text.widthHint = 200;
                gd_text.minimumHeight = 22;
                text.setLayoutData(gd_text);
                // Keeps both find buttons disabled whenever the field is empty.
                text.addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        if (text.getText().isEmpty()) {
                            findNextButton.setEnabled(false);
                            findPrevButton.setEnabled(false);
                        } else {
                            findNextButton.setEnabled(true);
                            findPrevButton.setEnabled(true);
                        }
                    }
                });
            }

        }
        return container;
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Not calling super leaves out the default OK and Cancel buttons. The ids passed are not
        // OK or CANCEL, so JFace's default button handling does nothing for them and all behaviour
        // comes from the added listeners; false means none is the default button.
        findNextButton = super.createButton(parent,
                IDialogConstants.YES_ID,
                ProfileMessages.FindProfileDataDialog_FindNext_Button, false);
        findNextButton.addSelectionListener(new FindNextSelectionListener(
                profileView, this));
        // Starts disabled because the field starts empty; the modify listener enables it later.
        findNextButton.setEnabled(false);

        findPrevButton = super.createButton(parent,
                IDialogConstants.NO_ID,
                ProfileMessages.FindProfileDataDialog_FindPrevious_Button,
                false);
        findPrevButton.addSelectionListener(new FindPrevSelectionListener(
                profileView, this));
        findPrevButton.setEnabled(false);

        Button closeButton = super.createButton(parent,
                IDialogConstants.YES_TO_ALL_ID,
                ProfileMessages.FindProfileDataDialog_Close_Button,
                false);
        // Close works only through this listener, which calls close on the dialog.
        closeButton.addSelectionListener(new CloseSelectionListener(this));
    }

    /**
     * Sets to action to take when the ok button is pushed on the dialog.
     */
    @Override
    protected void okPressed() {
        super.okPressed();
    }

    /**
     * Returns the profile object to find
     *
     * @return the profile object search string
     */
    public String getProfileObjectToFind() {
        // Returns the live text, untrimmed, so leading or trailing spaces take part in the
        // substring match.
        return text.getText();
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        // -1 is SWT.DEFAULT, so the start size is the shell's preferred size for its contents.
        return getShell().computeSize(-1, -1);
    }
}
