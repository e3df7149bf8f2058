/*
 * A resizable modal dialog that shows a memory resource's name, start and size as read-only
 * labels, and collects a new partition's name, start address, size, core and security.
 * createDialogArea builds the widgets and fills both combos from the resource and from the
 * device's cores and TrustZone flag. okPressed runs validate, which parses and checks the fields
 * in order and stops at the first failure. Only when every check passes does validate build the
 * partition and let the dialog close. Callers read the result through getNewMemoryPartition after
 * the dialog closes with OK; until then the field stays null.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewPartitionDialog extends Dialog {

    /**
     * The name must be one or more word characters (letters, digits, underscore), and the
     * lookahead forbids a leading digit; String.matches tests the whole string, so "ram_0" passes
     * while "0ram", "ram-0" and "" fail.
     */
    private static final String PARTITION_NAME_REGEX = "(?!\\d)\\w+"; //$NON-NLS-1$

    /**
     * Addresses get eight zero-padded uppercase hex digits and sizes no padding, so 4096 shows as
     * "0x00001000" and as "0x1000" respectively; both forms are accepted back by Long.decode in
     * validate.
     */
    private static final String FORMAT_ADDRESS = "0x%08X"; // $NON-NLS-1$
    private static final String FORMAT_SIZE = "0x%X"; // $NON-NLS-1$

    /**
     * Gives access to the device, whose core names and TrustZone flag decide what the two combos
     * offer.
     */
    private ICmsisZoneAssignments fAzone;

    private ICmsisZoneMemoryResource fMemoryResource;
    /**
     * Set only by validate after every check has passed, so it is null after cancel or if OK never
     * succeeded.
     */
    private ICmsisZoneMemoryPartition fMemoryPartition;

    private Text fPartitionNameText;
    private Text fPartitionStartText;
    private Text fPartitionSizeText;
    private ComboViewer fPartitionCoreCombo;
    private ComboViewer fPartitionSecurityCombo;

    /**
     * Only stores the arguments; the widgets are created later, when the dialog opens and
     * createDialogArea runs.
     */
    public NewPartitionDialog(Shell parentShell, ICmsisZoneAssignments azone,
            ICmsisZoneMemoryResource memoryResource) {
        super(parentShell);

        fAzone = azone;

        fMemoryResource = memoryResource;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.NewPartitionDialog_Title);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        composite.setLayout(new GridLayout(1, false));

        Group memoryResourceGroup = new Group(composite, SWT.NONE);
        memoryResourceGroup.setText(Messages.NewPartitionDialog_Group_MemoryResource);
        memoryResourceGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        memoryResourceGroup.setLayout(new GridLayout(2, false));

        Label resourceNameLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceNameLabel.setText(Messages.NewPartitionDialog_Label_Name);
        resourceNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label resourceNameValueLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceNameValueLabel.setText(fMemoryResource.getName());
        resourceNameValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label resourceStartLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceStartLabel.setText(Messages.NewPartitionDialog_Label_Start);
        resourceStartLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label resourceStartValueLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceStartValueLabel.setText(FORMAT_ADDRESS.formatted(fMemoryResource.getStart()));
        resourceStartValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label resourceSizeLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceSizeLabel.setText(Messages.NewPartitionDialog_Label_Size);
        resourceSizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label resourceSizeValueLabel = new Label(memoryResourceGroup, SWT.NONE);
        resourceSizeValueLabel.setText(FORMAT_SIZE.formatted(fMemoryResource.getSize()));
        resourceSizeValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Group memoryPartitionGroup = new Group(composite, SWT.NONE);
        memoryPartitionGroup.setText(Messages.NewPartitionDialog_Group_MemoryPartition);
        memoryPartitionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        memoryPartitionGroup.setLayout(new GridLayout(2, false));

        Label partitionNameLabel = new Label(memoryPartitionGroup, SWT.NONE);
        partitionNameLabel.setText(Messages.NewPartitionDialog_Label_Name);
        partitionNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fPartitionNameText = new Text(memoryPartitionGroup, SWT.BORDER);
        // The converter measures the text's font so the 50-character width hint sets the dialog's
        // preferred width regardless of font size.
        PixelConverter pixelConverter = new PixelConverter(fPartitionNameText);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
                .hint(pixelConverter.convertWidthInCharsToPixels(50), SWT.DEFAULT).applyTo(fPartitionNameText);

        Label partitionStartabel = new Label(memoryPartitionGroup, SWT.NONE);
        partitionStartabel.setText(Messages.NewPartitionDialog_Label_Start);
        partitionStartabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fPartitionStartText = new Text(memoryPartitionGroup, SWT.BORDER);
        // The start field defaults to the resource start, which makes the offset 0, while the size
        // field defaults to 0x0, which validate rejects, so a size must always be entered.
        fPartitionStartText.setText(FORMAT_ADDRESS.formatted(fMemoryResource.getStart()));
        fPartitionStartText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label partitionSizeLabel = new Label(memoryPartitionGroup, SWT.NONE);
        partitionSizeLabel.setText(Messages.NewPartitionDialog_Label_Size);
        partitionSizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fPartitionSizeText = new Text(memoryPartitionGroup, SWT.BORDER);
        fPartitionSizeText.setText("0x0"); // $NON-NLS-1$
        fPartitionSizeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label partitionCoreLabel = new Label(memoryPartitionGroup, SWT.NONE);
        partitionCoreLabel.setText(Messages.NewPartitionDialog_Label_Core);
        partitionCoreLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fPartitionCoreCombo = new ComboViewer(memoryPartitionGroup, SWT.READ_ONLY);
        fPartitionCoreCombo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fPartitionCoreCombo.setContentProvider(ArrayContentProvider.getInstance());
        fPartitionCoreCombo.setLabelProvider(new LabelProvider());

        List<String> applicableCores = new ArrayList<>();
        // A resource bound to a core offers only that core; an unbound one offers every device
        // core by name, in the order the device returns them.
        fMemoryResource.getCore().ifPresentOrElse(applicableCores::add,
                () -> applicableCores.addAll(fAzone.getDevice().getCores().stream()
                        .map(ICmsisZoneDeviceCore::getName).toList()));
        fPartitionCoreCombo.setInput(applicableCores);

        // Guards against a device with no cores; the selection then stays empty and validate reads
        // a null core from it.
        if (!applicableCores.isEmpty()) {
            fPartitionCoreCombo.setSelection(new StructuredSelection(applicableCores.get(0)));
        }

        Label partitionSecurityLabel = new Label(memoryPartitionGroup, SWT.NONE);
        partitionSecurityLabel.setText(Messages.NewPartitionDialog_Label_Security);
        partitionSecurityLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fPartitionSecurityCombo = new ComboViewer(memoryPartitionGroup, SWT.READ_ONLY);
        fPartitionSecurityCombo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fPartitionSecurityCombo.setContentProvider(ArrayContentProvider.getInstance());
        fPartitionSecurityCombo.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {

                // Maps each security value to its display text; an element that is not a Security
                // value gets null.
                if (element instanceof ICmsisZoneAssignments.Security security) {
                    if (ICmsisZoneAssignments.Security.SECURE.equals(security)) {
                        return Messages.PageMemory_Security_Secure;
                    } else if (ICmsisZoneAssignments.Security.NON_SECURE.equals(security)) {
                        return Messages.PageMemory_Security_Non_Secure;
                    } else if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(security)) {
                        return Messages.PageMemory_Security_Non_Secure_Callable;
                    } else {
                        return Messages.PageMemory_Security_Undefined;
                    }
                }

                return null;
            }
        });

        List<ICmsisZoneAssignments.Security> applicableSecurities = new ArrayList<>();

        // With TrustZone, a resource of undefined security offers SECURE and NON_SECURE, with
        // SECURE preselected, while any other resource offers only its own security; without
        // TrustZone, the only choice is UNDEFINED.
        if (fAzone.getDevice().getHasTrustZone()) {
            applicableSecurities.addAll(
                    ICmsisZoneAssignments.Security.UNDEFINED.equals(fMemoryResource.getSecurity())
                            ? List.of(ICmsisZoneAssignments.Security.SECURE, ICmsisZoneAssignments.Security.NON_SECURE)
                            : List.of(fMemoryResource.getSecurity()));
        } else {
            applicableSecurities.add(ICmsisZoneAssignments.Security.UNDEFINED);
        }

        fPartitionSecurityCombo.setInput(applicableSecurities);

        if (!applicableSecurities.isEmpty()) {
            fPartitionSecurityCombo.setSelection(new StructuredSelection(applicableSecurities.get(0)));
        }

        return composite;
    }

    @Override
    protected void okPressed() {
        // The dialog closes with OK only when validation succeeds; otherwise an error box shows
        // the status message and the dialog stays open with the entered values intact.
        IStatus status = validate();

        if (status.isOK()) {
            super.okPressed();
        } else {
            MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error, status.getMessage());
        }
    }

    /**
     * Checks name, start and size in that order and returns the first error found; the result
     * field is written only at the end, once all checks have passed.
     */
    private IStatus validate() {

        // validate name
        String partitionName = fPartitionNameText.getText();

        if (!partitionName.matches(PARTITION_NAME_REGEX)) {
            return Status.error(Messages.NewPartitionDialog_Message_InvalidName);
        }

        // validate start address
        long offset = 0, size = 0;

        try {
            // Long.decode accepts decimal, 0x, 0X or # hex, and leading-zero octal, with an
            // optional sign, but not surrounding spaces or values beyond the long range. The
            // offset is taken relative to the resource, so with a resource start of 0x20000000 an
            // entered 0x20000100 gives an offset of 0x100, and an address below the start gives a
            // negative offset.
            offset = Long.decode(fPartitionStartText.getText()) - fMemoryResource.getStart();
        } catch (NumberFormatException nfe) {
            return Status.error(Messages.NewPartitionDialog_Message_InvalidStart, nfe);
        }

        // validate size
        try {
            // Uses the same number forms as the start field, so "0x200", "512" and "01000" (octal)
            // all give 512.
            size = Long.decode(fPartitionSizeText.getText());
        } catch (NumberFormatException nfe) {
            return Status.error(Messages.NewPartitionDialog_Message_InvalidSize, nfe);
        }

        // A zero or negative size is rejected, including the default "0x0".
        if (size <= 0) {
            return Status.error(Messages.NewPartitionDialog_Message_InvalidSize);
        }

        final long partitionOffset = offset;
        final long partitionSize = size;

        // Offset must not be negative, and offset plus size must not exceed the resource size. For
        // example, with a resource of size 0x1000, offset 0xF00 and size 0x200 give 0x1100 and are
        // rejected.
        if (partitionOffset < 0 || partitionOffset + partitionSize > fMemoryResource.getSize()) {
            return Status.error(Messages.PageMemory_Message_OutOfBound);
        }

        // get core and security
        String partitionCore = (String) fPartitionCoreCombo.getStructuredSelection().getFirstElement();
        // Both combos are read-only and were filled with Strings and Security values, so these
        // casts match what can be selected; an empty selection yields null.
        ICmsisZoneAssignments.Security partitionSecurity = (ICmsisZoneAssignments.Security) fPartitionSecurityCombo
                .getStructuredSelection().getFirstElement();

        // The partition stores the offset relative to the resource, not the absolute address typed
        // into the dialog, and refers to its resource by name.
        fMemoryPartition = new CmsisZoneMemoryPartition(fMemoryResource.getName(), partitionCore, partitionName,
                partitionOffset, partitionSize, partitionSecurity, true);

        return Status.OK_STATUS;
    }

    /**
     * Returns the partition built by the last successful validation, or null if the dialog was
     * cancelled or OK never succeeded.
     */
    public ICmsisZoneMemoryPartition getNewMemoryPartition() {
        return fMemoryPartition;
    }
}
