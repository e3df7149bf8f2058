/*
 * Shows the memory resources of the selected device as a tree with their partitions beneath them.
 * It lets the user add, remove, clear, sort and edit user-defined partitions, and marks every
 * partition with error or warning statuses. loadMemory finds a device file from the target name
 * and version settings, wraps it in CmsisZoneAssignments and a DdscPartitionProcessor, and hands
 * it to the single fMemoryAssignments model. The tree, the cell editors and the validators all
 * read and change that model. Each edit reruns updatePartitionsStatus, refreshes the viewer and
 * marks the page dirty through the parent callback. initialize and
 * setConfigurationSettingsProvider must run before openContent, and createContents must run before
 * openPagesCompletedDeferred.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscPartitionProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryAssignments;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryPartition;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryResource;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;

/**
 * The page keeps one MemoryAssignments object for its whole life, and loadMemory passes new data
 * to it through setAzone instead of replacing it. Because of this, the viewer input bound once in
 * openPagesCompletedDeferred keeps pointing at the model that edits and reloads change.
 */
public class PageMemory implements IConfigurationPageSession {

    /**
     * The workbench's shared error and warning icons are fetched in static initializers, so the
     * workbench must be running when this class loads. They belong to the workbench, and dispose
     * deliberately leaves them alone.
     */
    private static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
    private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
    /**
     * A valid partition name is one or more word characters (letters, digits, underscore) whose
     * first character is not a digit. String.matches must match the whole text, so "ram_1" passes
     * while "1ram" and "my-ram" are rejected.
     */
    private static final String PARTITION_NAME_REGEX = "(?!\\d)\\w+"; //$NON-NLS-1$
    /**
     * Absolute addresses are zero-padded to eight hex digits, so 0x400 is shown as "0x00000400".
     * Values wider than eight digits are printed in full.
     */
    private static final String FORMAT_ADDRESS = "0x%08X"; //$NON-NLS-1$
    /**
     * Sizes and alignments are shown as unpadded hex, so 1024 becomes "0x400".
     */
    private static final String FORMAT_HEX = "0x%X"; //$NON-NLS-1$
    /**
     * getRzoneFile reads exactly these two settings to locate the device file. A change to either
     * one can point to a different file, so propertyChangeNotication reloads the memory data for
     * these keys only.
     */
    private static final Set<String> RZONE_CHANGE_PROPERTY_KEYS = Set.of(
        "#FSPVersion#", //$NON-NLS-1$
        "#TargetName#"); //$NON-NLS-1$

    /**
     * Maps a status severity to a tree or tab icon. OK returns the caller's normal image, which
     * may be null, and WARNING returns the warning icon. Any other severity returns the error
     * icon.
     */
    private static Image getImage(Image okImage, int severity) {
        if (severity == IStatus.OK) {
            return okImage;
        }
        return (severity == IStatus.WARNING) ? WARNING_IMAGE : ERROR_IMAGE;
    }

    /**
     * These per-page icons are built from bundle resources when the page object is constructed.
     * Optional.get throws if an icon is absent. They are disposed in dispose, unlike the shared
     * images above.
     */
    private Image fMemoryResourceImage =
        ResourceLocator.imageDescriptorFromBundle(PageMemory.class, "icons/memory_view.png").get().createImage(); //$NON-NLS-1$
    private Image fMemoryPartitionImage =
        ResourceLocator.imageDescriptorFromBundle(PageMemory.class, "icons/stckframe_obj.png").get().createImage(); //$NON-NLS-1$
    private Image fUserMemoryPartitionImage =
        ResourceLocator.imageDescriptorFromBundle(PageMemory.class, "icons/stckframe_user.png").get().createImage(); //$NON-NLS-1$

    /**
     * Set from the parent callback in initialize and used there to obtain the device family
     * context.
     */
    protected IDDSCProject fDdscProject;

    private FormEditor fParentEditor;
    private IEditorPageSupport fParentCallback;
    private IConfigurationSettingsProvider fSettingsProvider;

    private TreeViewer fMemoriesViewer;
    private Button fAddPartitionButton;
    private Button fRemovePartitionButton;
    private Button fClearPartitionsButton;
    private Button fSortPartitionsButton;
    /**
     * Becomes true in openPagesCompletedDeferred. handleRzoneChange uses it to choose between
     * reloading with the saved document and reloading with no document followed by a sort and
     * refresh of the visible tree.
     */
    private boolean fPageOpened;

    /**
     * The document given to openContent. It is reused only when a setting changes before the page
     * has opened, so that saved partitions are applied to the reloaded data.
     */
    private Document fSolutionDocument;

    /**
     * The one model shared by the content provider, the label providers, every editing support,
     * the buttons and all status checks.
     */
    private MemoryAssignments fMemoryAssignments = new MemoryAssignments();
    /**
     * Null when the device file is missing or could not be read. saveContent then writes nothing.
     */
    private DdscPartitionProcessor fPartitionProcessor;
    private IDeviceFamilyContext fFamilyContext;
    /**
     * Changed only through setDirty, which also notifies the parent editor.
     */
    private boolean fIsDirty;

    @Override
    public String getPageId() {
        return "MemoryPartitions"; //$NON-NLS-1$
    }

    @Override
    public String getPageName() {
        return Messages.PageMemory_PageName;
    }

    @Override
    public String getPageShortName() {
        return Messages.PageMemory_PageName;
    }

    public String getPageDescription() {
        return null;
    }

    @Override
    public String getPageIdPreceding() {
        return "DeviceAndToolSelection";
    }

    public ImageDescriptor getIcon() {
        return null;
    }

    /**
     * The tab icon reflects the worst status over all partitions of all resources. For example,
     * one warning (2) and one error (4) give a maximum of 4 and the error icon. With no
     * partitions, or all OK, null is passed as the normal image, so the tab shows no icon.
     */
    @Override
    public Image getPageImage() {
        // Get highest severity of all existing partitions.
        int severity = fMemoryAssignments.getMemoryPartitions().stream()
            .map(MemoryPartition::getStatus)
            .map(IStatus::getSeverity)
            .max(Comparator.naturalOrder())
            .orElse(IStatus.OK);
        return getImage(null, severity);
    }

    @Override
    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        this.fSettingsProvider = settingsProvider;
    }

    /**
     * A two-column grid holds the tree on the left and the vertical button column on the right.
     */
    @Override
    public Control createContents(Composite parent) {
        parent.setLayout(new FillLayout());
        Composite contentComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        contentComposite.setLayout(new GridLayout(2, false));

        createMemoriesComposite(contentComposite);
        createButtonsComposite(contentComposite);

        return contentComposite;
    }

    private void createMemoriesComposite(Composite parent) {
        Composite memoriesComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        // The zero hint and minimum size let the tree composite shrink and scroll inside the space
        // it grabs, instead of growing the editor to the tree's preferred size.
        memoriesComposite.setLayoutData(
            GridDataFactory.fillDefaults().grab(true, true).minSize(0, 0).hint(0, 0).create());

        // TreeColumnLayout divides the width by the ColumnWeightData given in
        // createMemoriesColumns. It requires the tree to be the only child of this composite.
        TreeColumnLayout memoriesLayout = new TreeColumnLayout();
        memoriesComposite.setLayout(memoriesLayout);

        fMemoriesViewer = new TreeViewer(memoriesComposite,
            SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        Tree memoriesTree = fMemoriesViewer.getTree();
        memoriesTree.setHeaderVisible(true);
        memoriesTree.setLinesVisible(true);
        // Needed so the tooltips from MemoryNameLabelProvider.getToolTipText are shown.
        ColumnViewerToolTipSupport.enableFor(fMemoriesViewer);
        createMemoriesColumns(fMemoriesViewer, memoriesLayout);
        fMemoriesViewer.setContentProvider(new MemoryContentProvider());
        // Add, Remove, Clear and Sort depend on the selection and the model, so their state is
        // recomputed on every selection change.
        fMemoriesViewer.addSelectionChangedListener(event -> updateButtonsState());
    }

    private FormToolkit getToolkit() {
        // Returns null until initialize has stored the editor.
        return (fParentEditor != null) ? fParentEditor.getToolkit() : null;
    }

    /**
     * Builds five columns with weights 2, 1, 1, 1 and 1, so Name gets 2/6 of the width and each
     * other column gets 1/6. Every column has editing support, but only partitions can be edited,
     * and each support's canEdit narrows that further.
     */
    private void createMemoriesColumns(TreeViewer viewer, TreeColumnLayout layout) {
        TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));
        nameColumn.getColumn().setText(Messages.PageMemory_Column_Name);
        nameColumn.setLabelProvider(new MemoryNameLabelProvider());
        nameColumn.setEditingSupport(getPartitionNameEditingSupport(viewer));

        TreeViewerColumn startColumn = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(startColumn.getColumn(), new ColumnWeightData(1));
        startColumn.getColumn().setText(Messages.PageMemory_Column_Start);
        startColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MemoryResource resource) {
                    return String.format(FORMAT_ADDRESS, resource.getStart());
                } else if (element instanceof MemoryPartition partition) {
                    // Partitions store an offset inside their resource, so the shown start is
                    // resource start plus offset. For example, 0x20000000 + 0x1000 is shown as
                    // "0x20001000".
                    MemoryResource partitionResource = fMemoryAssignments.getMemoryResource(partition.getParent());
                    return String.format(FORMAT_ADDRESS, partitionResource.getStart() + partition.getOffset());
                }
                return null;
            }
        });
        startColumn.setEditingSupport(getPartitionStartEditingSupport(viewer));

        TreeViewerColumn sizeColumn = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(sizeColumn.getColumn(), new ColumnWeightData(1));
        sizeColumn.getColumn().setText(Messages.PageMemory_Column_Size);
        sizeColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MemoryResource resource) {
                    return String.format(FORMAT_HEX, resource.getSize());
                } else if (element instanceof MemoryPartition partition) {
                    return String.format(FORMAT_HEX, partition.getSize());
                }
                return null;
            }
        });
        sizeColumn.setEditingSupport(getPartitionSizeEditingSupport(viewer));

        TreeViewerColumn coreColumn = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(coreColumn.getColumn(), new ColumnWeightData(1));
        coreColumn.getColumn().setText(Messages.PageMemory_Column_Core);
        coreColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MemoryResource resource) {
                    // A resource core is optional; when it is empty the cell stays blank.
                    return resource.getCore().orElse(null);
                } else if (element instanceof MemoryPartition partition) {
                    return partition.getCore();
                }
                return null;
            }
        });
        coreColumn.setEditingSupport(getPartitionCoreEditingSupport(viewer));

        TreeViewerColumn securityColumn = new TreeViewerColumn(viewer, SWT.NONE);
        layout.setColumnData(securityColumn.getColumn(), new ColumnWeightData(1));
        securityColumn.getColumn().setText(Messages.PageMemory_Column_Security);
        securityColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MemoryResource resource) {
                    // Passing false leaves the cell blank for undefined security instead of
                    // printing a label.
                    return getSecurityLabel(resource.getSecurity(), false);
                } else if (element instanceof MemoryPartition partition) {
                    return getSecurityLabel(partition.getSecurity(), false);
                }
                return null;
            }
        });
        securityColumn.setEditingSupport(getPartitionSecurityEditingSupport(viewer));
    }

    /**
     * Only user-defined partitions can be renamed. An invalid name shows an error dialog and keeps
     * the old name. Duplicate names are accepted here and flagged afterwards by
     * updatePartitionNameStatus.
     */
    protected EditingSupport getPartitionNameEditingSupport(TreeViewer viewer) {
        return new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new TextCellEditor(viewer.getTree());
            }

            @Override
            protected boolean canEdit(Object element) {
                if (element instanceof MemoryPartition partition && partition.isUserDefined()) {
                    // User defined partitions can be edited.
                    return true;
                }
                return false;
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return partition.getName();
                }
                return ""; //$NON-NLS-1$
            }

            @Override
            protected void setValue(Object element, Object value) {
                // The status update, refresh and dirty marking happen only when the element is a
                // partition, the value is text and the name passed the pattern check.
                if (element instanceof MemoryPartition partition && value instanceof String valueString
                    && updatePartitionName(partition, valueString)) {
                    updatePartitionsStatus();
                    viewer.refresh();
                    setDirty(true);
                }
            }

            private boolean updatePartitionName(MemoryPartition partition, String newName) {
                if (newName.matches(PARTITION_NAME_REGEX)) {
                    partition.setName(newName);
                    return true;
                } else {
                    MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error,
                        MessageFormat.format(Messages.PageMemory_Message_InvalidName, newName));
                    return false;
                }
            }
        };
    }

    /**
     * The user types an absolute address, but the partition stores an offset from its parent
     * resource's start. The editor converts in both directions.
     */
    protected EditingSupport getPartitionStartEditingSupport(TreeViewer viewer) {
        return new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new TextCellEditor(viewer.getTree());
            }

            @Override
            protected boolean canEdit(Object element) {
                return (element instanceof MemoryPartition);
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return String.format(FORMAT_ADDRESS,
                        fMemoryAssignments.getMemoryResource(partition.getParent()).getStart() + partition.getOffset());
                }
                return null;
            }

            @Override
            protected void setValue(Object element, Object value) {
                if (element instanceof MemoryPartition partition && value instanceof String valueString
                    && updatePartitionOffset(partition, valueString)) {
                    updatePartitionsStatus();
                    viewer.refresh();
                    // A new start can change the offset order within a resource, and the Sort
                    // button depends on that order, so button state is recomputed here.
                    updateButtonsState();
                    setDirty(true);
                }
            }

            private boolean updatePartitionOffset(MemoryPartition partition, String newStart) {
                try {
                    // Long.decode accepts decimal, "0x" or "#" hex, and octal with a leading zero.
                    // For example, "0x20001000" and "536875008" are the same address, while "010"
                    // decodes as 8.
                    long newStartLong = Long.decode(newStart);
                    // Checks the new start against the current size. For a resource at 0x20000000
                    // of size 0x10000 and a partition of size 0x1000, 0x2000F000 passes because
                    // the end equals the limit, while 0x2000F001 fails.
                    IStatus status = validatePartitionRange(partition, newStartLong, partition.getSize());
                    if (status.isOK()) {
                        // Converts back to an offset; for example, 0x20001000 - 0x20000000 =
                        // 0x1000. adjustSucceedingPartitions runs only after the new offset is
                        // stored.
                        partition.setOffset(newStartLong - fMemoryAssignments.getMemoryResource(partition.getParent()).getStart());
                        fMemoryAssignments.adjustSucceedingPartitions(partition);
                        return true;
                    }
                    // On a range failure the status message is shown and the partition keeps its
                    // old offset.
                    MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error, status.getMessage());
                } catch (NumberFormatException e) {
                    MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error,
                        MessageFormat.format(Messages.PageMemory_Message_InvalidNumberFormat, newStart));
                }
                return false;
            }
        };
    }

    /**
     * Sizes must decode to a positive value that keeps the partition inside its resource from its
     * current absolute start.
     */
    protected EditingSupport getPartitionSizeEditingSupport(TreeViewer viewer) {
        return new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new TextCellEditor(viewer.getTree());
            }

            @Override
            protected boolean canEdit(Object element) {
                return (element instanceof MemoryPartition);
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return String.format(FORMAT_HEX, partition.getSize());
                }
                return null;
            }

            @Override
            protected void setValue(Object element, Object value) {
                if (element instanceof MemoryPartition partition && value instanceof String valueString
                    && updatePartitionSize(partition, valueString)) {
                    updatePartitionsStatus();
                    viewer.refresh();
                    setDirty(true);
                }
            }

            private boolean updatePartitionSize(MemoryPartition partition, String newSize) {
                try {
                    long newSizeLong = Long.decode(newSize);
                    // Zero or negative sizes such as "0" or "-0x10" are rethrown as
                    // NumberFormatException, so they get the same invalid-number dialog as text
                    // that cannot be parsed.
                    if (newSizeLong <= 0) {
                        throw new NumberFormatException(newSize);
                    }
                    // Uses the current absolute start, so only the end moves. For example, start
                    // 0x2000F000 with new size 0x2000 fails when the resource ends at 0x20010000.
                    IStatus status = validatePartitionRange(partition,
                        fMemoryAssignments.getMemoryResource(partition.getParent()).getStart() + partition.getOffset(), newSizeLong);
                    if (status.isOK()) {
                        partition.setSize(newSizeLong);
                        fMemoryAssignments.adjustSucceedingPartitions(partition);
                        return true;
                    }
                    MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error, status.getMessage());
                } catch (NumberFormatException e) {
                    MessageDialog.openError(getShell(), Messages.PageMemory_Dialog_Error,
                        MessageFormat.format(Messages.PageMemory_Message_InvalidNumberFormat, newSize));
                }
                return false;
            }
        };
    }

    /**
     * The resource spans [start, start+size), and the partition end may equal the resource end but
     * not pass it. Resource 0x1000/0x100 accepts start 0x1080 with size 0x80, and rejects 0x1080
     * with size 0x81.
     */
    private IStatus validatePartitionRange(MemoryPartition partition, long newStart, long newSize) {
        MemoryResource resource = fMemoryAssignments.getMemoryResource(partition.getParent());
        if ((newStart >= resource.getStart()) && (newStart + newSize <= resource.getStart() + resource.getSize())) {
            return Status.OK_STATUS;
        }
        return Status.error(Messages.PageMemory_Message_OutOfBound);
    }

    /**
     * The core can be chosen only for a user-defined partition whose resource has no fixed core,
     * and only when the model lists more than one core. The read-only combo offers only those
     * listed cores.
     */
    protected EditingSupport getPartitionCoreEditingSupport(TreeViewer viewer) {
        return new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor(viewer.getTree(), SWT.READ_ONLY);
                cellEditor.setContentProvider(ArrayContentProvider.getInstance());
                cellEditor.setLabelProvider(new LabelProvider());
                // The core list is read again each time an edit starts, so it follows the current
                // model.
                cellEditor.setInput(fMemoryAssignments.getCores());
                return cellEditor;
            }

            @Override
            protected boolean canEdit(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return (partition.isUserDefined()
                        && fMemoryAssignments.getCores().size() > 1
                        && fMemoryAssignments.getMemoryResource(partition.getParent()).getCore().isEmpty()); // Resource with no cores.
                }
                return false;
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return partition.getCore();
                }
                return ""; //$NON-NLS-1$
            }

            @Override
            protected void setValue(Object element, Object value) {
                if (element instanceof MemoryPartition partition && value instanceof String core) {
                    partition.setCore(core);
                    updatePartitionsStatus();
                    viewer.refresh();
                    setDirty(true);
                }
            }
        };
    }

    /**
     * The combo offers only SECURE and NON_SECURE, so NON_SECURE_CALLABLE can be displayed but not
     * picked here. Editing requires a user-defined partition, TrustZone in the model, and a parent
     * resource with undefined security.
     */
    protected EditingSupport getPartitionSecurityEditingSupport(TreeViewer viewer) {
        return new EditingSupport(viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor(viewer.getTree(), SWT.READ_ONLY);
                cellEditor.setContentProvider(ArrayContentProvider.getInstance());
                cellEditor.setLabelProvider(new LabelProvider() {
                    @Override
                    public String getText(Object element) {
                        if (element instanceof ICmsisZoneAssignments.Security security) {
                            // Passing true gives undefined security a readable label in the combo
                            // instead of null.
                            return getSecurityLabel(security, true);
                        }
                        return null;
                    }
                });
                cellEditor.setInput(List.of(ICmsisZoneAssignments.Security.SECURE, ICmsisZoneAssignments.Security.NON_SECURE));
                return cellEditor;
            }

            @Override
            protected boolean canEdit(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return (partition.isUserDefined()
                        && fMemoryAssignments.hasTrustZone()
                        && ICmsisZoneAssignments.Security.UNDEFINED.equals(
                            fMemoryAssignments.getMemoryResource(partition.getParent()).getSecurity()));
                }
                return false;
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof MemoryPartition partition) {
                    return partition.getSecurity();
                }
                return ICmsisZoneAssignments.Security.UNDEFINED;
            }

            @Override
            protected void setValue(Object element, Object value) {
                if (element instanceof MemoryPartition partition && value instanceof ICmsisZoneAssignments.Security security) {
                    partition.setSecurity(security);
                    updatePartitionsStatus();
                    viewer.refresh();
                    setDirty(true);
                }
            }
        };
    }

    /**
     * Needs fParentEditor from initialize; it is used as the parent of every dialog on this page.
     */
    private Shell getShell() {
        return fParentEditor.getSite().getWorkbenchWindow().getShell();
    }

    /**
     * Known securities map to their message labels. For any other value, showUndefined decides
     * between an "undefined" label (combo) and null (blank table cell).
     */
    private String getSecurityLabel(ICmsisZoneAssignments.Security security, boolean showUndefined) {
        if (ICmsisZoneAssignments.Security.SECURE.equals(security)) {
            return Messages.PageMemory_Security_Secure;
        } else if (ICmsisZoneAssignments.Security.NON_SECURE.equals(security)) {
            return Messages.PageMemory_Security_Non_Secure;
        } else if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(security)) {
            return Messages.PageMemory_Security_Non_Secure_Callable;
        }
        return showUndefined ? Messages.PageMemory_Security_Undefined : null;
    }

    /**
     * Builds a single column of buttons: Add, Remove, Clear, an empty label that acts as a spacer,
     * and Sort.
     */
    private void createButtonsComposite(Composite parent) {
        Composite buttonsComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        buttonsComposite.setLayoutData(
            GridDataFactory.fillDefaults().align(SWT.END, SWT.TOP).grab(false, false).create());
        buttonsComposite.setLayout(new GridLayout(1, false));

        fAddPartitionButton = CommonUiUtils.createAdaptedButton(getToolkit(), buttonsComposite, Messages.PageMemory_Button_AddPartition,
            SWT.PUSH);
        fAddPartitionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Every button starts disabled; updateButtonsState enables them once a selection or
        // refresh occurs.
        fAddPartitionButton.setEnabled(false);
        fAddPartitionButton.addListener(SWT.Selection, event -> {
            // The cast relies on Add being enabled only while a MemoryResource is selected.
            MemoryResource selectedResource = (MemoryResource) fMemoriesViewer.getStructuredSelection().getFirstElement();
            NewPartitionDialog dialog = new NewPartitionDialog(getShell(),
                fMemoryAssignments.getAzone(), selectedResource.getResource());
            if (dialog.open() == Window.OK) {
                // The dialog's result is wrapped in a new MemoryPartition and added to the model.
                // Statuses are then recomputed before the refresh, so the new row shows its icon
                // at once.
                fMemoryAssignments.addMemoryPartition(new MemoryPartition(dialog.getNewMemoryPartition()));
                updatePartitionsStatus();
                fMemoriesViewer.refresh();
                // Reselects the resource, so Add stays enabled and the selection listener updates
                // the other buttons.
                fMemoriesViewer.setSelection(new StructuredSelection(selectedResource));
                setDirty(true);
            }
        });

        fRemovePartitionButton = CommonUiUtils.createAdaptedButton(getToolkit(), buttonsComposite, Messages.PageMemory_Button_RemovePartition,
            SWT.PUSH);
        fRemovePartitionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fRemovePartitionButton.setEnabled(false);
        fRemovePartitionButton.addListener(SWT.Selection, event -> {
            // The cast relies on Remove being enabled only while a user-defined partition is
            // selected.
            MemoryPartition partition = (MemoryPartition) fMemoriesViewer.getStructuredSelection().getFirstElement();
            if (MessageDialog.openConfirm(getShell(), Messages.PageMemory_Dialog_Confirmation,
                MessageFormat.format(Messages.PageMemory_Message_RemovePartition, partition.getName()))) {
                fMemoryAssignments.removeMemoryPartition(partition);
                // refreshPage is used instead of a bare viewer refresh, so statuses of the
                // remaining partitions and the button states are recomputed.
                refreshPage();
                setDirty(true);
            }
        });

        fClearPartitionsButton = CommonUiUtils.createAdaptedButton(getToolkit(), buttonsComposite,
            Messages.PageMemory_Button_ClearPartitions, SWT.PUSH);
        fClearPartitionsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fClearPartitionsButton.setEnabled(false);
        fClearPartitionsButton.addListener(SWT.Selection, event -> {
            if (MessageDialog.openConfirm(getShell(), Messages.PageMemory_Dialog_Confirmation, Messages.PageMemory_Message_ClearPartitions)) {
                // Traverse user defined partition list and remove each element.
                fMemoryAssignments.getMemoryPartitions().stream().filter(MemoryPartition::isUserDefined)
                    .forEach(fMemoryAssignments::removeMemoryPartition);
                refreshPage();
                setDirty(true);
            }
        });

        Label separator = CommonUiUtils.createAdaptedLabel(getToolkit(), buttonsComposite, "", SWT.NONE); //$NON-NLS-1$
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        fSortPartitionsButton = CommonUiUtils.createAdaptedButton(getToolkit(), buttonsComposite, Messages.PageMemory_Button_SortPartitions,
            SWT.PUSH);
        fSortPartitionsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        fSortPartitionsButton.setEnabled(false);
        // Sort is enabled only while some resource has partitions out of offset order, so a press
        // reorders at least one resource before the page refreshes and is marked dirty.
        fSortPartitionsButton.addListener(SWT.Selection, event -> {
            sortPartitions();
            refreshPage();
            setDirty(true);
        });
    }

    /**
     * For each resource whose partitions are not in offset order, a sorted copy is made. Its first
     * element becomes the anchor. Each following partition is then passed to moveMemoryPartition
     * with the partition before it in sorted order. For example, offsets [0x200, 0x0, 0x100] sort
     * to [0x0, 0x100, 0x200]; 0x0 is the anchor, 0x100 is moved against 0x0, then 0x200 against
     * 0x100.
     */
    private void sortPartitions() {
        for (MemoryResource resource : fMemoryAssignments.getMemoryResources()) {
            if (!isPartitionsSorted(resource)) {
                // Copy list to a mutable so that there is no concurrent modification when changing order.
                List<MemoryPartition> resourcePartitions = new ArrayList<>(fMemoryAssignments.getMemoryPartitions(resource.getName()));
                // List.sort is stable, so partitions with equal offsets keep their current
                // relative order.
                resourcePartitions.sort(Comparator.comparing(MemoryPartition::getOffset));
                // The list is never empty here, because isPartitionsSorted returns true for zero
                // or one partition.
                MemoryPartition precedingPartition = resourcePartitions.remove(0);
                for (MemoryPartition partition : resourcePartitions) {
                    fMemoryAssignments.moveMemoryPartition(partition, precedingPartition);
                    precedingPartition = partition;
                }
            }
        }
    }

    /**
     * Offsets must be non-decreasing in list order, and equal neighbours count as sorted. For
     * example, [0x0, 0x100, 0x80] fails at 0x80.
     */
    private boolean isPartitionsSorted(MemoryResource resource) {
        long previousOffset = 0;
        for (MemoryPartition partition : fMemoryAssignments.getMemoryPartitions(resource.getName())) {
            if (partition.getOffset() < previousOffset) {
                return false;
            }
            previousOffset = partition.getOffset();
        }
        return true;
    }

    /**
     * Add needs a resource selected, and Remove needs a user-defined partition selected. Clear
     * depends on whether any user-defined partition exists in any resource, whatever is selected.
     * Sort depends on whether any resource is unsorted.
     */
    private void updateButtonsState() {
        Object selection = fMemoriesViewer.getStructuredSelection().getFirstElement();

        fAddPartitionButton.setEnabled(selection instanceof MemoryResource);
        fRemovePartitionButton.setEnabled(selection instanceof MemoryPartition partition && partition.isUserDefined());
        fClearPartitionsButton
            .setEnabled(fMemoryAssignments.getMemoryPartitions().stream().anyMatch(MemoryPartition::isUserDefined));

        fSortPartitionsButton.setEnabled(!fMemoryAssignments.getMemoryResources().stream().allMatch(this::isPartitionsSorted));
    }

    /**
     * Statuses are cleared first because every check only adds to them; without the clear, errors
     * from earlier edits would remain. The security checks run only when the model reports
     * TrustZone, while the alias checks always run. The parent callback then redraws page images
     * such as the one from getPageImage.
     */
    private void updatePartitionsStatus() {
        List<MemoryPartition> partitions = fMemoryAssignments.getMemoryPartitions();
        partitions.forEach(MemoryPartition::clearStatus);

        updatePartitionNameStatus();
        updatePartitionRangeStatus();
        updatePartitionAlignmentStatus();
        updatePartitionAddressOrderStatus();
        updatePartitionCoreStatus();
        if (fMemoryAssignments.hasTrustZone()) { // TrustZone is present.
            updatePartitionSecurityStatus();
            updatePartitionSecurityOrderStatus();
        }
        updateAliasResourcePartitionStatus();

        fParentCallback.updatePageImages();
    }

    /**
     * Groups all partitions of all resources by exact name. Every member of a group larger than
     * one gets the same shared error instance, so two partitions named "data" are both flagged.
     */
    private void updatePartitionNameStatus() {
        IStatus nameDuplicateStatus = Status.error(Messages.PageMemory_Message_DuplicateName);
        Map<String, List<MemoryPartition>> partitionNameGroup = fMemoryAssignments.getMemoryPartitions().stream()
            .collect(Collectors.groupingBy(MemoryPartition::getName));
        partitionNameGroup.values().stream()
            .filter(nameGroup -> nameGroup.size() > 1)
            .flatMap(List::stream)
            .forEach(partition -> partition.addStatus(nameDuplicateStatus));
    }

    /**
     * Ranges are half-open [offset, offset+size) inside one resource. For example, A at 0x0 size
     * 0x100 and B at 0x100 are adjacent and do not overlap, while B at 0xF0 would. The
     * out-of-bound test compares the end with the resource size because offsets are relative.
     */
    private void updatePartitionRangeStatus() {
        IStatus outOfBoundStatus = Status.error(Messages.PageMemory_Message_OutOfBound);
        IStatus overlapConflictStatus = Status.error(Messages.PageMemory_Message_OverlapConflict);
        IStatus overlapStatus = Status.warning(Messages.PageMemory_Message_Overlap);
        // Check for out of bound and overlap status.
        for (MemoryResource resource : fMemoryAssignments.getMemoryResources()) {
            List<MemoryPartition> resourcePartitions = fMemoryAssignments.getMemoryPartitions(resource.getName());
            partitionLoop:
            for (MemoryPartition partition : resourcePartitions) {
                if (partition.getOffset() + partition.getSize() > resource.getSize()) {
                    partition.addStatus(outOfBoundStatus);
                }
                // Check for overlap.
                for (MemoryPartition other : resourcePartitions) {
                    if ((partition != other)
                        && (partition.getOffset() < other.getOffset() + other.getSize())
                        && (partition.getOffset() + partition.getSize() > other.getOffset())) {
                        // An overlap between partitions of equal security is only a warning;
                        // different security makes it an error.
                        boolean securityMatch = partition.getSecurity().equals(other.getSecurity());
                        partition.addStatus(securityMatch ? overlapStatus : overlapConflictStatus);
                        // Jumps to the next outer partition, so each partition receives at most
                        // one overlap status, taken from the first overlapping partner in list
                        // order.
                        continue partitionLoop;
                    }
                }
            }
        }
    }

    /**
     * Alignment is checked on absolute addresses. A value of zero or less disables a check, which
     * also keeps the modulo from dividing by zero. For example, with NSC alignment 0x20 and start
     * 0x10000000, offset 0x7E0 passes and 0x7F0 is flagged.
     */
    private void updatePartitionAlignmentStatus() {
        for (MemoryResource resource : fMemoryAssignments.getMemoryResources()) {
            List<MemoryPartition> resourcePartitions = fMemoryAssignments.getMemoryPartitions(resource.getName());
            // Check for NSC alignment.
            long nscAlignment = resource.getAlignment(ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE);
            if (nscAlignment > 0) {
                IStatus alignmentStatus = Status
                        .error(MessageFormat.format(Messages.PageMemory_Message_InvalidAlignment, FORMAT_HEX.formatted(nscAlignment)));
                // Every NSC partition of the resource is checked against the NSC alignment.
                resourcePartitions.stream()
                    .filter(partition -> (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(partition.getSecurity())
                        && (resource.getStart() + partition.getOffset()) % nscAlignment != 0))
                    .forEach(partition -> partition.addStatus(alignmentStatus));
            }
            // Check for NS alignment.
            long nsAlignment = resource.getAlignment(ICmsisZoneAssignments.Security.NON_SECURE);
            if (nsAlignment > 0) {
                // Only the first NS partition in list order is checked against the NS alignment.
                resourcePartitions.stream()
                    .filter(partition -> ICmsisZoneAssignments.Security.NON_SECURE.equals(partition.getSecurity()))
                    .findFirst()
                    .ifPresent(partition -> {
                        if ((resource.getStart() + partition.getOffset()) % nsAlignment != 0) {
                            partition
                                .addStatus(Status
                                    .error(MessageFormat.format(Messages.PageMemory_Message_InvalidAlignment, FORMAT_HEX.formatted(nsAlignment))));
                        }
                    });
            }
        }
    }

    /**
     * Compares every pair in list order and flags both members when the earlier one has the larger
     * offset. For example, [0x200, 0x100, 0x300] flags the first two. Sort clears these errors
     * because it uses the same order.
     */
    private void updatePartitionAddressOrderStatus() {
        IStatus invalidAddressOrderStatus = Status.error(Messages.PageMemory_Message_InvalidAddressOrder);
        fMemoryAssignments.getMemoryResources().forEach(resource -> {
            List<MemoryPartition> resourcePartitions = fMemoryAssignments.getMemoryPartitions(resource.getName());
            if (resourcePartitions.size() <= 1) {
                return;
            }
            // The copy shrinks as the loop advances, so at each step it holds only the partitions
            // after the current one.
            List<MemoryPartition> subsequentPartitions = new ArrayList<>(resourcePartitions);
            for (MemoryPartition currentPartition : resourcePartitions) {
                subsequentPartitions.remove(currentPartition);
                for (MemoryPartition subsequentPartition : subsequentPartitions) {
                    if (currentPartition.getOffset() > subsequentPartition.getOffset()) {
                        currentPartition.addStatus(invalidAddressOrderStatus);
                        subsequentPartition.addStatus(invalidAddressOrderStatus);
                    }
                }
            }
        });
    }

    /**
     * A partition whose core is not in the model's core list gets an error; this check runs
     * whether or not TrustZone is present.
     */
    private void updatePartitionCoreStatus() {
        IStatus invalidCoreStatus = Status.error(Messages.PageMemory_Message_InvalidCore);
        List<String> cores = fMemoryAssignments.getCores();
        for (MemoryPartition partition : fMemoryAssignments.getMemoryPartitions()) {
            if (!cores.contains(partition.getCore())) { // Partition core is invalid.
                partition.addStatus(invalidCoreStatus);
            }
        }
    }

    /**
     * Under TrustZone every partition needs a defined security, so UNDEFINED is an error here.
     */
    private void updatePartitionSecurityStatus() {
        IStatus invalidSecurityStatus = Status.error(Messages.PageMemory_Message_InvalidSecurity);
        for (MemoryPartition partition : fMemoryAssignments.getMemoryPartitions()) {
            if (ICmsisZoneAssignments.Security.UNDEFINED.equals(partition.getSecurity())) { // Partition security is undefined.
                partition.addStatus(invalidSecurityStatus);
            }
        }
    }

    /**
     * Only resources whose own security is UNDEFINED can mix security types, so only their
     * partitions are checked for order. hasReverseSecurityOrder decides which set of ordering
     * rules applies to each resource.
     */
    private void updatePartitionSecurityOrderStatus() {
        List<MemoryResource> applicableResources = fMemoryAssignments.getMemoryResources().stream()
            .filter(resource -> ICmsisZoneAssignments.Security.UNDEFINED.equals(resource.getSecurity()))
            .toList();
        for (MemoryResource resource : applicableResources) {
            List<MemoryPartition> partitions = fMemoryAssignments.getMemoryPartitions(resource.getName());
            if (hasReverseSecurityOrder(resource)) {
                updateReversePartitionSecurityOrderStatus(partitions, false);
            } else {
                updatePartitionSecurityOrderStatus(partitions, false);
            }
        }
    }

    /**
     * Runs the normal ordering rules. Each partition is checked against those after it: an S
     * partition may be followed by an S partition of its core or by that core's NSC, an NSC must
     * not be followed by an NSC or by an S of its own core, and NS partitions must come last.
     * Partitions that are neither S nor NSC, undefined ones included, follow the NS rule.
     */
    private void updatePartitionSecurityOrderStatus(List<MemoryPartition> partitions, boolean checkAlias) {
        if (partitions.size() <= 1) {
            return;
        }
        List<MemoryPartition> subsequentPartitions = new ArrayList<>(partitions);
        for (MemoryPartition currentPartition : partitions) {
            subsequentPartitions.remove(currentPartition);
            if (ICmsisZoneAssignments.Security.SECURE.equals(currentPartition.getSecurity())) {
                updateSecurePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            } else if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(currentPartition.getSecurity())) {
                updateNonSecureCallablePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            } else {
                updateNonsecurePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            }
        }
    }

    /**
     * Runs the reverse rules: NS may be followed by anything except S directly, NSC must be
     * directly followed by an S of its own core, and S partitions must come last. Partitions with
     * undefined security are never checked as the current partition, though they can be flagged as
     * a later one.
     */
    private void updateReversePartitionSecurityOrderStatus(List<MemoryPartition> partitions, boolean checkAlias) {
        if (partitions.size() <= 1) {
            return;
        }
        List<MemoryPartition> subsequentPartitions = new ArrayList<>(partitions);
        for (MemoryPartition currentPartition : partitions) {
            subsequentPartitions.remove(currentPartition);
            if (ICmsisZoneAssignments.Security.NON_SECURE.equals(currentPartition.getSecurity())) {
                updateReverseNonsecurePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            } else if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(currentPartition.getSecurity())) {
                updateReverseNonSecureCallablePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            } else if (ICmsisZoneAssignments.Security.SECURE.equals(currentPartition.getSecurity())) {
                updateReverseSecurePartitionOrderStatus(currentPartition, subsequentPartitions, checkAlias);
            }
        }
    }

    /**
     * When the next partition is not an S of the same core, the first later NSC of that core must
     * be that next partition; otherwise only the NSC is flagged. For example, S(core0), NS,
     * NSC(core0) flags the NSC. In alias mode only an S/NSC pair from different resources is
     * flagged, with a message naming the S partition and its resource.
     */
    private void updateSecurePartitionOrderStatus(MemoryPartition sPartition, List<MemoryPartition> subsequentPartitions, boolean checkAlias) {
        if (subsequentPartitions.isEmpty()) {
            return;
        }
        MemoryPartition nextPartition = subsequentPartitions.get(0);
        // The NSC partition of the same core must directly follow the secure partitions.
        if (!(ICmsisZoneAssignments.Security.SECURE.equals(nextPartition.getSecurity())
            && nextPartition.getCore().equals(sPartition.getCore()))) {
            MemoryPartition nscPartition = subsequentPartitions.stream()
                .filter(partition -> ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(partition.getSecurity())
                    && partition.getCore().equals(sPartition.getCore()))
                .findFirst().orElse(null);
            boolean isNotAnAlias = (nscPartition != null) && (nscPartition != nextPartition);
            if (isNotAnAlias) {
                if (!checkAlias) {
                    nscPartition.addStatus(Status.error(Messages.PageMemory_Message_InvalidSecurityOrder));
                } else if (!sPartition.getParent().equals(nscPartition.getParent())) {
                    nscPartition.addStatus(Status
                        .error(MessageFormat.format(Messages.PageMemory_Message_InvalidSecurityOrderAlias, sPartition.getName(), sPartition.getParent())));
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, the condition reads "next is any NSC, or next is an S of
     * the same core". For example, NSC(core0) followed by S(core1) is allowed, while NSC then NSC
     * is flagged on both.
     */
    private void updateNonSecureCallablePartitionOrderStatus(MemoryPartition nscPartition, List<MemoryPartition> subsequentPartitions,
            boolean checkAlias) {
        if (subsequentPartitions.isEmpty()) {
            return;
        }
        MemoryPartition nextPartition = subsequentPartitions.get(0);
        // NSC partitions cannot be followed by NSC partitions or by S partitions of the same core.
        if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(nextPartition.getSecurity())
            || ICmsisZoneAssignments.Security.SECURE.equals(nextPartition.getSecurity()) && nextPartition.getCore().equals(nscPartition.getCore())) {
            if (!checkAlias) {
                IStatus status = Status.error(Messages.PageMemory_Message_InvalidSecurityOrder);
                nscPartition.addStatus(status);
                nextPartition.addStatus(status);
            } else if (!nscPartition.getParent().equals(nextPartition.getParent())) {
                String statusMessage = Messages.PageMemory_Message_InvalidSecurityOrderAlias;
                nscPartition.addStatus(Status.error(MessageFormat
                    .format(statusMessage, nextPartition.getName(), nextPartition.getParent())));
                nextPartition.addStatus(Status
                    .error(MessageFormat.format(statusMessage, nscPartition.getName(), nscPartition.getParent())));
            }
        }
    }

    /**
     * Checks every later partition, not only the next one. NS, S, S flags the NS twice and both S
     * partitions. The repeated identical messages collapse in the tooltips because those use
     * distinct messages.
     */
    private void updateNonsecurePartitionOrderStatus(MemoryPartition nsPartition, List<MemoryPartition> subsequentPartitions, boolean checkAlias) {
        for (MemoryPartition subsequentPartition : subsequentPartitions) {
            // NS partitions cannot be followed by any other partition type.
            if (!ICmsisZoneAssignments.Security.NON_SECURE.equals(subsequentPartition.getSecurity())) {
                // In normal mode the plain order error goes on both partitions. In alias mode,
                // partitions of the same resource are skipped, and partitions from different
                // resources get the alias message naming each other and their resources.
                if (!checkAlias) {
                    IStatus status = Status.error(Messages.PageMemory_Message_InvalidSecurityOrder);
                    nsPartition.addStatus(status);
                    subsequentPartition.addStatus(status);
                } else if (!nsPartition.getParent().equals(subsequentPartition.getParent())) {
                    String statusMessage = Messages.PageMemory_Message_InvalidSecurityOrderAlias;
                    nsPartition.addStatus(Status
                        .error(MessageFormat.format(statusMessage, subsequentPartition.getName(), subsequentPartition.getParent())));
                    subsequentPartition.addStatus(Status
                        .error(MessageFormat.format(statusMessage, nsPartition.getName(), nsPartition.getParent())));
                }
            }
        }
    }

    /**
     * Only the directly following partition matters here, and only an S partition there is an
     * error. For example, NS then NSC is accepted.
     */
    private void updateReverseNonsecurePartitionOrderStatus(MemoryPartition nsPartition, List<MemoryPartition> subsequentPartitions,
            boolean checkAlias) {
        if (subsequentPartitions.isEmpty()) {
            return;
        }
        MemoryPartition nextPartition = subsequentPartitions.get(0);
        // NS partitions cannot be followed directly by S partitions.
        if (ICmsisZoneAssignments.Security.SECURE.equals(nextPartition.getSecurity())) {
            if (!checkAlias) {
                IStatus status = Status.error(Messages.PageMemory_Message_InvalidSecurityOrder);
                nsPartition.addStatus(status);
                nextPartition.addStatus(status);
            } else if (!nsPartition.getParent().equals(nextPartition.getParent())) {
                String statusMessage = Messages.PageMemory_Message_InvalidSecurityOrderAlias;
                nsPartition.addStatus(Status
                    .error(MessageFormat.format(statusMessage, nextPartition.getName(), nextPartition.getParent())));
                nextPartition.addStatus(Status
                    .error(MessageFormat.format(statusMessage, nsPartition.getName(), nsPartition.getParent())));
            }
        }
    }

    /**
     * Anything other than an S of the same core right after an NSC flags both, so NSC(core0) then
     * S(core1) is an error here but accepted by the normal rules.
     */
    private void updateReverseNonSecureCallablePartitionOrderStatus(MemoryPartition nscPartition, List<MemoryPartition> subsequentPartitions,
            boolean checkAlias) {
        if (subsequentPartitions.isEmpty()) {
            return;
        }
        MemoryPartition nextPartition = subsequentPartitions.get(0);
        // NSC partitions can only be followed by S partitions of the same core.
        if (!(ICmsisZoneAssignments.Security.SECURE.equals(nextPartition.getSecurity())
            && nextPartition.getCore().equals(nscPartition.getCore()))) {
            if (!checkAlias) {
                IStatus status = Status.error(Messages.PageMemory_Message_InvalidSecurityOrder);
                nscPartition.addStatus(status);
                nextPartition.addStatus(status);
            } else if (!nscPartition.getParent().equals(nextPartition.getParent())) {
                String statusMessage = Messages.PageMemory_Message_InvalidSecurityOrderAlias;
                nscPartition.addStatus(Status
                    .error(MessageFormat.format(statusMessage, nextPartition.getName(), nextPartition.getParent())));
                nextPartition.addStatus(Status
                    .error(MessageFormat.format(statusMessage, nscPartition.getName(), nscPartition.getParent())));
            }
        }
    }

    /**
     * Like the normal NS rule mirrored: every later partition that is not S flags both, so S
     * partitions must end the list.
     */
    private void updateReverseSecurePartitionOrderStatus(MemoryPartition sPartition, List<MemoryPartition> subsequentPartitions,
            boolean checkAlias) {
        for (MemoryPartition subsequentPartition : subsequentPartitions) {
            // S partitions cannot be followed by any other partition type.
            if (!ICmsisZoneAssignments.Security.SECURE.equals(subsequentPartition.getSecurity())) {
                if (!checkAlias) {
                    IStatus status = Status.error(Messages.PageMemory_Message_InvalidSecurityOrder);
                    sPartition.addStatus(status);
                    subsequentPartition.addStatus(status);
                } else if (!sPartition.getParent().equals(subsequentPartition.getParent())) {
                    String statusMessage = Messages.PageMemory_Message_InvalidSecurityOrderAlias;
                    sPartition.addStatus(Status
                        .error(MessageFormat.format(statusMessage, subsequentPartition.getName(), subsequentPartition.getParent())));
                    subsequentPartition.addStatus(Status
                        .error(MessageFormat.format(statusMessage, sPartition.getName(), sPartition.getParent())));
                }
            }
        }
    }

    /**
     * For each resource that has alias resources, its partitions and the aliases' partitions are
     * merged into one list. Cross-resource overlaps are checked, then the matching security order
     * rules run in alias mode. Offsets are compared directly, as if base and alias shared one
     * layout. Unlike the resource-level order check, this runs with or without TrustZone.
     */
    private void updateAliasResourcePartitionStatus() {
        for (MemoryResource baseResource : fMemoryAssignments.getMemoryResources()) {
            List<MemoryResource> aliasResources = fMemoryAssignments.getAliasMemoryResources(baseResource.getName());
            if (aliasResources.isEmpty()) {
                continue;
            }
            List<MemoryPartition> aliasResourcesPartitions;
            if (hasReverseSecurityOrder(baseResource)) {
                // In reverse order the alias partitions come first and the list is not sorted. In
                // normal order the base partitions come first, and the stable sort keeps them
                // ahead of alias partitions with equal offsets.
                aliasResourcesPartitions = getReversedPhysicalAndAliasPartitions(baseResource);
            } else {
                aliasResourcesPartitions = getPhysicalAndAliasPartitions(baseResource);
                aliasResourcesPartitions.sort(Comparator.comparing(MemoryPartition::getOffset));
            }
            updateAliasResourcePartitionRangeStatus(aliasResourcesPartitions);
            if (hasReverseSecurityOrder(baseResource)) {
                updateReversePartitionSecurityOrderStatus(aliasResourcesPartitions, true);
            } else {
                updatePartitionSecurityOrderStatus(aliasResourcesPartitions, true);
            }
        }
    }

    /**
     * Builds a new list, so the sort in updateAliasResourcePartitionStatus does not reorder the
     * model's own partition lists.
     */
    private List<MemoryPartition> getPhysicalAndAliasPartitions(MemoryResource resource) {
        List<MemoryPartition> partitions = new ArrayList<>();
        partitions.addAll(fMemoryAssignments.getMemoryPartitions(resource.getName()));
        for (MemoryResource aliasResource : fMemoryAssignments.getAliasMemoryResources(resource.getName())) {
            partitions.addAll(fMemoryAssignments.getMemoryPartitions(aliasResource.getName()));
        }
        return partitions;
    }

    private List<MemoryPartition> getReversedPhysicalAndAliasPartitions(MemoryResource resource) {
        List<MemoryPartition> partitions = new ArrayList<>();
        for (MemoryResource aliasResource : fMemoryAssignments.getAliasMemoryResources(resource.getName())) {
            partitions.addAll(fMemoryAssignments.getMemoryPartitions(aliasResource.getName()));
        }
        partitions.addAll(fMemoryAssignments.getMemoryPartitions(resource.getName()));
        return partitions;
    }

    /**
     * Each pair is visited in both directions, so both overlapping partitions are flagged, each
     * naming the other. For example, base offset 0x0 size 0x800 and alias offset 0x400 size 0x400
     * overlap. Partitions of the same resource are skipped, because updatePartitionRangeStatus
     * already covers them.
     */
    private void updateAliasResourcePartitionRangeStatus(List<MemoryPartition> aliasResourcesPartitions) {
        for (MemoryPartition partition1 : aliasResourcesPartitions) {
            for (MemoryPartition partition2 : aliasResourcesPartitions) {
                boolean isNotSamePartition = (partition1 != partition2);
                boolean isNotSameParent = !partition1.getParent().equals(partition2.getParent());
                boolean isOverlap = partition1.getOffset() < partition2.getOffset() + partition2.getSize()
                    && partition1.getOffset() + partition1.getSize() > partition2.getOffset();
                if (isNotSamePartition && isNotSameParent && isOverlap) {
                    partition1.addStatus(Status
                        .error(MessageFormat.format(Messages.PageMemory_Message_OverlapAlias, partition2.getName(), partition2.getParent())));
                }
            }
        }
    }

    @Override
    public void validate() {
        // Not applicable.
    }

    public boolean canFlipToNextPage() {
        return false;
    }

    /**
     * Only the target name and version keys trigger a reload; other property changes are ignored.
     */
    @Override
    public void propertyChangeNotication(PropertyChangeEvent evt) {
        if (RZONE_CHANGE_PROPERTY_KEYS.contains(evt.getPropertyName())) {
            handleRzoneChange();
        }
    }

    private void handleRzoneChange() {
        // Before the page has opened, the saved document is reapplied so stored partitions survive
        // the reload. Afterwards null is passed, the partition processor loads no document, and
        // setAzone gets false as its second argument. The new data is then sorted and redisplayed.
        // Either way the page becomes dirty.
        loadMemory(!fPageOpened ? fSolutionDocument : null);
        if (fPageOpened) {
            sortPartitions();
            refreshPage();
        }
        setDirty(true);
    }

    /**
     * Statuses are recomputed before the viewer refresh so icons and tooltips read fresh values.
     * Buttons are updated last because Clear and Sort depend on the updated model.
     */
    private void refreshPage() {
        updatePartitionsStatus();
        fMemoriesViewer.refresh();
        updateButtonsState();
    }

    @Override
    public void generateProjectContent(IDDSCProject ddscProject, Document configDoc) {
        // Not applicable.
    }

    @Override
    public String getMessage() {
        return null; // No messages.
    }

    @Override
    public int getMessageType() {
        return IMessageProvider.NONE; // No messages.
    }

    /**
     * Must run before openContent: getRzoneFile needs the family context taken here, and getShell
     * and setDirty need the editor and callback.
     */
    @Override
    public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor editor) {
        fParentEditor = editor;
        fParentCallback = parentCallback;
        fDdscProject = fParentCallback.getDDSCProject();
        fFamilyContext = fDdscProject.getDeviceFamilyContext();
    }

    /**
     * The document is kept so that a setting change before the page opens can reload with it.
     */
    @Override
    public void openContent(Document document) {
        fSolutionDocument = document;
        loadMemory(fSolutionDocument);
    }

    /**
     * A missing file gives no processor and a null azone. A read failure is logged and the
     * processor is dropped. In both cases setAzone is still called, so the model follows the
     * current file state. The input stream is closed by try-with-resources before setAzone runs.
     */
    private void loadMemory(Document partitionDocument) {
        ICmsisZoneAssignments azone = null;
        File rzoneFile = getRzoneFile();
        if (rzoneFile.isFile()) {
            try (InputStream rzoneInputStream = new FileInputStream(rzoneFile)) {
                azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneInputStream);
                fPartitionProcessor = new DdscPartitionProcessor(azone);
                if (partitionDocument != null) {
                    fPartitionProcessor.load(partitionDocument);
                }
            } catch (CmsisZoneException | IOException e) {
                fPartitionProcessor = null;
                ILog.get().error("Error reading CMSIS-Zone data", e); //$NON-NLS-1$
            }
        } else {
            fPartitionProcessor = null;
        }
        // The flag tells the model whether a saved partition document was supplied for this load.
        fMemoryAssignments.setAzone(azone, partitionDocument != null);
    }

    /**
     * Builds the path from the versioned resource location for the validated version, then the
     * target name with the "rzone" extension appended. For example, target "DEV1" gives
     * ".../DEV1.rzone" under that location.
     */
    private File getRzoneFile() {
        String deviceName = fSettingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$
        SemVersion fspVersion = SemVersion.getValidatedVersion(
            fSettingsProvider.getSettingString("#FSPVersion#")); //$NON-NLS-1$
        IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(fFamilyContext);
        return supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion)
            .append(deviceName)
            .addFileExtension("rzone")
            .toFile();
    }

    @Override
    public void openContentDeferred() {
        // Do nothing.
    }

    @Override
    public void openPagesCompleted() {
        // Do nothing.
    }

    /**
     * The flag is set at once, while the viewer input is bound later on the display thread.
     * refreshPage then computes the statuses and button states shown when the tree first appears.
     */
    @Override
    public void openPagesCompletedDeferred() {
        fPageOpened = true;
        getShell().getDisplay().asyncExec(() -> {
            fMemoriesViewer.setInput(fMemoryAssignments);
            refreshPage();
        });
    }

    @Override
    public boolean canBeHidden() {
        return false;
    }

    /**
     * Only the main document is written, through the partition processor; the two fragment
     * documents and the report are not used. The dirty flag is cleared even when there is no
     * processor.
     */
    @Override
    public void saveContent(Document document, Document secureFragment, Document coreFragment, DDSCReportRecord report) {
        if (fPartitionProcessor != null) {
            fPartitionProcessor.save(document);
        }
        setDirty(false);
    }

    /**
     * Pushes model changes only while dirty. A CmsisZoneException is logged, not rethrown, and the
     * dirty flag is left as it was.
     */
    @Override
    public void applyChanges() {
        if (isDirty()) {
            try {
                fMemoryAssignments.applyChanges();
            } catch (CmsisZoneException e) {
                ILog.get().error("Error applying changes in memory assignments", e); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void notifyPageActivated(boolean active) {
        // Do nothing.
    }

    @Override
    public void notifyParentEditorClosed() {
        // Do nothing.
    }

    @Override
    public IEditorPart getPageEditor() {
        return null;
    }

    @Override
    public boolean isDirty() {
        return fIsDirty;
    }

    /**
     * Notifies the parent on every call, even when the value does not change.
     */
    private void setDirty(boolean dirty) {
        fIsDirty = dirty;
        fParentCallback.notifyDirtyChanged(this);
    }

    public String getPageSummaryDescription() {
        return null;
    }

    @Override
    public String getPageSummaryStatus(boolean allowsHTML) {
        return null;
    }

    @Override
    public int getPageSummaryPriority() {
        return 0;
    }

    @Override
    public void setFocus() {
        fMemoriesViewer.getTree().setFocus();
    }

    /**
     * Releases only the per-page icons; the isDisposed checks let dispose run more than once.
     */
    @Override
    public void dispose() {
        if ((fMemoryResourceImage != null) && !fMemoryResourceImage.isDisposed()) {
            fMemoryResourceImage.dispose();
        }
        if ((fMemoryPartitionImage != null) && !fMemoryPartitionImage.isDisposed()) {
            fMemoryPartitionImage.dispose();
        }
        if ((fUserMemoryPartitionImage != null) && !fUserMemoryPartitionImage.isDisposed()) {
            fUserMemoryPartitionImage.dispose();
        }
    }

    /**
     * Only the presence of the key matters, not its value. The result picks the rule set in both
     * the resource-level and alias-level security order checks.
     */
    private boolean hasReverseSecurityOrder(MemoryResource resource) {
        // Resources with an "sAlign" info attribute use the reverse security order.
        return resource.getResource().getInfoAttributes().containsKey("sAlign");
    }

    /**
     * Roots are the resources of a MemoryAssignments input, and children are looked up by resource
     * name. Partitions return no children, so they are always leaves.
     */
    private class MemoryContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof MemoryAssignments assignments) {
                return assignments.getMemoryResources().toArray();
            }
            return new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof MemoryResource resource) {
                return fMemoryAssignments.getMemoryPartitions(resource.getName()).toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            if (element instanceof MemoryPartition partition) {
                // A partition's parent is resolved by name, so the viewer can find and expand the
                // owning resource.
                return fMemoryAssignments.getMemoryResource(partition.getParent());
            }
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // Builds the child array on each call; a resource with no partitions shows no
            // expander.
            if (getChildren(element).length > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Supplies the Name column's text, its status tooltip and its icon, which shows the worst
     * severity.
     */
    private class MemoryNameLabelProvider extends ColumnLabelProvider {
        @Override
        public String getText(Object element) {
            if (element instanceof MemoryResource resource) {
                return resource.getName();
            } else if (element instanceof MemoryPartition partition) {
                return partition.getName();
            }
            return null;
        }

        @Override
        public String getToolTipText(Object element) {
            if (element instanceof MemoryResource resource) {
                // A resource tooltip collects the child status messages of all its non-OK
                // partitions and removes duplicates. The result has one message per line.
                List<String> errors = fMemoryAssignments.getMemoryPartitions(resource.getName()).stream()
                    .filter(partition -> !partition.getStatus().isOK())
                    .map(partition -> List.of(partition.getStatus().getChildren()))
                    .flatMap(List::stream)
                    .map(IStatus::getMessage)
                    .distinct()
                    .toList();
                // Null means no tooltip when every partition is OK.
                return !errors.isEmpty() ? String.join(System.lineSeparator(), errors) : null;
            } else if (element instanceof MemoryPartition partition && !partition.getStatus().isOK()) {
                return String.join(System.lineSeparator(), List.of(partition.getStatus().getChildren()).stream()
                    .map(IStatus::getMessage)
                    .distinct()
                    .toList());
            }
            return null;
        }

        @Override
        public Image getImage(Object element) {
            if (element instanceof MemoryResource resource) {
                // A resource icon shows the worst severity among its partitions, and the normal
                // memory icon when all are OK or there are none.
                int severity = fMemoryAssignments.getMemoryPartitions(resource.getName()).stream()
                    .map(MemoryPartition::getStatus)
                    .map(IStatus::getSeverity)
                    .max(Comparator.naturalOrder())
                    .orElse(IStatus.OK);
                return PageMemory.getImage(fMemoryResourceImage, severity);
            } else if (element instanceof MemoryPartition partition) {
                // User-defined partitions get their own icon, which is replaced by the warning or
                // error icon when their status is not OK.
                Image image = partition.isUserDefined() ? fUserMemoryPartitionImage : fMemoryPartitionImage;
                int severity = partition.getStatus().getSeverity();
                return PageMemory.getImage(image, severity);
            }
            return null;
        }
    }
}
