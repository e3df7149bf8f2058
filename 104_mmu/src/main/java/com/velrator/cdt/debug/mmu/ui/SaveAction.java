/*
 * Saves the MMU view's page-table data to a CSV file when the action runs. run opens a save dialog
 * and may ask whether to refresh first. It then either writes at once or chains DSF request
 * monitors that refresh the CP15 registers, the primary entries and the secondary entries before
 * writing on the UI thread. The file gets a project header, an optional CP15 register block, and
 * one row per entry whose cells come from the shared label provider, filtered by the column and
 * range options in SaveProp. The needsUpdateConfirm flag is set from outside through its setter
 * and only decides whether the confirmation box appears.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.AbstractPageTableEntry;
import com.velrator.cdt.debug.mmu.model.MmuContextModel;
import com.velrator.cdt.debug.mmu.model.MmuContextModelManager;
import com.velrator.cdt.debug.mmu.model.PrimaryPageTable;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Save action class. An instance of this class is managed by MMU view.
 *
 */
class SaveAction extends Action {
    /**
     * Parent widget.
     */
    private Composite parent;

    /**
     * MMU page view's tree label provider.
     */
    private MmuPageTableLabelProvider lp;

    /**
     * Does it need confirm because there are a difference of MMU configuration.
     */
    private Boolean needsUpdateConfirm = false;

    /**
     * View that supplies the dialog's initial file path and the DM context used to find the
     * launch's project.
     */
    private MmuView mmuView;

    /**
     * Constructor.
     * @param text
     *     Tool bar or menu's text.
     * @param parent
     *     Parent widget.
     * @param lp
     *     Label provider.
     * @param mmuView
     *     MMU view.
     */
    SaveAction(String text, Composite parent, MmuPageTableLabelProvider lp, MmuView mmuView) {
        super(text);
        this.parent = parent;
        this.lp = lp;
        this.mmuView = mmuView;
    }

    @Override
    public void run() {
        // The dialog starts with the view's save path and the project location; getProjectPath
        // returns an empty string when the location cannot be found.
        SaveConfigurationDialog dialog = new SaveConfigurationDialog(parent.getShell(),
                mmuView.getSaveFilePath(), getProjectPath(mmuView.getDmContext()));
        SaveProp saveProp = dialog.openReturnsProp();
        if (saveProp == null) {
            // Cancel button or close the dialog
            return;
        }

        // Read once so that the confirmation branch and the later asynchronous write both use the
        // same model, even if the active model changes in between.
        MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();

        // When no confirmation is pending, the data is always refreshed before writing and no
        // question is asked.
        if (needsUpdateConfirm) {
            MessageBox confirmUpdateBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO);
            // Ask whether to update the MMU configuration before saving
            confirmUpdateBox.setMessage(MmuViewMessages.Save_CanIUpdateEntry);
            int result = confirmUpdateBox.open();
            // Only an explicit NO skips the refresh; any other answer falls through to the refresh
            // chain below.
            if (result == SWT.NO) {
                // Do not update MMU before save
                writeCSVFile(saveProp, activeModel);
                return;
            }
            // Update MMU before save
        }

        // Every monitor runs its handler on this session's executor, so the update calls are made
        // on the DSF thread.
        DsfSession session = DsfSession.getSession(activeModel.getDsfDMContext().getSessionId());
        DsfExecutor executor = session.getExecutor();

        // Last link of the chain. Because handleCompleted is overridden, it runs whatever the
        // outcome, so the CSV is written even if a refresh step failed. asyncExec moves the write
        // onto the UI thread, where its message boxes and the label provider run.
        final RequestMonitor writeMonitor = new RequestMonitor(executor, null) {
            @Override
            protected void handleCompleted() {
                Display.getDefault().asyncExec(() -> {
                    writeCSVFile(saveProp, activeModel);
                });
            }
        };

        // Runs after the primary entries are refreshed and refreshes the entries of every
        // secondary page table, passing writeMonitor so that the write follows.
        final RequestMonitor secondaryMonitor = new RequestMonitor(executor, writeMonitor) {
            @Override
            protected void handleCompleted() {
                PrimaryPageTable activePageTable = activeModel.getActivePrimaryPageTable();
                activePageTable.updateAllSecondaryPageTableEntriesByCache(activeModel.getDsfervicesTracker(),
                        (IMemoryDMContext) activeModel.getDsfDMContext(), writeMonitor);
            }
        };

        // Runs after the CP15 registers are read, refreshes the primary entries and hands
        // secondaryMonitor on, keeping the order registers, primary, secondary, write.
        final RequestMonitor entriesMonitor = new RequestMonitor(executor, secondaryMonitor) {
            @Override
            protected void handleCompleted() {
                PrimaryPageTable activePageTable = activeModel.getActivePrimaryPageTable();
                activePageTable.updateAllEntriesByCache(activeModel.getDsfervicesTracker(),
                        (IMemoryDMContext) activeModel.getDsfDMContext(), secondaryMonitor);
            }
        };

        // Starts the chain; run returns at once and the file is written later.
        activeModel.updateCp15Registers(entriesMonitor);
    }

    /**
     * Writes the project header, the CP15 block if selected, the header row and the entry rows, in
     * that order and in SJIS encoding. The try-with-resources closes the file even when a write
     * throws.
     */
    private void writeCSVFile(SaveProp saveProp, MmuContextModel activeModel) {

        try {
            // Save to CSV file
            try (PrintWriter pw = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(saveProp.getFileName())), "SJIS")))) {

                writeProjectInfo(pw);

                // Commas in register values are replaced with colons so that each value stays in
                // one CSV cell.
                if (saveProp.getIsCP15()) {
                    pw.write("\n<CP15 Register>\n");
                    pw.write("Register Name,Value\n");
                    pw.write("CP15_c1_SCR," + activeModel.getCp15src().replace(",", ":") + "\n");
                    pw.write("CP15_c1_SCTLR," + activeModel.getCp15Sctlr().replace(",", ":") + "\n");
                    pw.write("CP15_c2_TTBCR," + activeModel.getCp15Ttbcr().replace(",", ":") + "\n");
                    pw.write("CP15_c2_TTBR0," + activeModel.getCp15Ttbr0().replace(",", ":") + "\n");
                    pw.write("CP15_c2_TTBR1," + activeModel.getCp15Ttbr1().replace(",", ":") + "\n");
                    pw.write("CP15_c3_DACR," + activeModel.getCp15Dacr().replace(",", ":") + "\n");
                }

                // Output first line
                pw.write("\n<Page Table>\n");
                // The number column is always written. For columns 1 to 14 the per-column flags
                // are offset by one, so flag 0 selects the entry-type column. Every cell ends in a
                // comma, so with all columns a line holds 15 cells and 15 commas.
                pw.write(PageTableColumnsInfo.COLUMN_NAME[0] + ",");
                for (int i = 1; i < PageTableColumnsInfo.COLUMN_NAME.length; i++) {
                    if (saveProp.getIsAllColumn()) {
                        // for All column
                        pw.write(PageTableColumnsInfo.COLUMN_NAME[i] + ",");
                        continue;
                    }
                    if (saveProp.getIsEachColumn()[i - 1]) {
                        // for Each column
                        pw.write(PageTableColumnsInfo.COLUMN_NAME[i] + ",");
                    }
                }
                pw.write("\n");

                // The range option indexes this top-level list only; secondary entries are written
                // under their parent and are not counted.
                List<AbstractPageTableEntry> temp = MmuContextModelManager.getInstance().getAllEntries();
                // The custom range is 1-based and inclusive at both ends: lower 3 and upper 5
                // write list indices 2, 3 and 4.
                if (saveProp.getIsAllRange()) {
                    // for All range
                    for (AbstractPageTableEntry apte : temp) {
                        // Write Page Table info
                        writeOnePpteWithSpte(saveProp, pw, apte);
                    }
                } else {
                    // for Each range
                    for (int i = (saveProp.getLowerRange() - 1); i < saveProp.getUpperRange(); i++) {
                        // Write Page Table info
                        AbstractPageTableEntry apte = temp.get(i);
                        writeOnePpteWithSpte(saveProp, pw, apte);
                    }
                }

                pw.flush();
            }
        } catch (Exception e) {
            // Any failure, including an out-of-range index, is logged and reported to the user; a
            // partial file may remain.
            MmuLogUtils.logException(e);
            // Both callers run writeCSVFile on the UI thread, which the MessageBox requires.
            MessageBox errorBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
            errorBox.setMessage(NLS.bind(MmuViewMessages.Save_CsvWriteFailed, e.toString()));
            errorBox.open();
        }
    }

    /**
     * Always writes the Date line. The project name, path and target device lines follow only when
     * a DM context exists and no CoreException occurs, with an empty string for any value that is
     * not found.
     */
    private void writeProjectInfo(PrintWriter pw) {
        pw.write("Date: " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + "\n");

        IMemoryDMContext dmContext = mmuView.getDmContext();
        if (dmContext != null) {
            String projectName = "";
            String projectPath = "";
            String device = "";
            try {
                DsfSession session = DsfSession.getSession(dmContext.getSessionId());
                ILaunch launch = session.getModelAdapter(ILaunch.class);
                ILaunchConfiguration config = launch.getLaunchConfiguration();
                // Same launch attribute that getProjectPath reads; a null result becomes an empty
                // project name below.
                projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", (String) null);

                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                IWorkspaceRoot root = workspace.getRoot();
                IProject project = null;
                if (projectName != null) {
                    project = root.getProject(projectName);
                } else {
                    projectName = "";
                }

                IPath projectIPath = null;
                if (project != null) {
                    projectIPath = project.getLocation();
                }

                if (projectIPath != null) {
                    projectPath = projectIPath.toString();
                }

                // The current empty string is the default when the launch configuration has no
                // target device.
                device = config.getAttribute("com.velrator.cdt.core.targetDevice", device);

                pw.write("Project name: " + projectName + "\n");
                pw.write("Project path: " + projectPath + "\n");
                pw.write("Target device: " + device + "\n");
            } catch (CoreException e) {
                MmuLogUtils.logException(e);
            }
        }
    }

    /**
     * Writes a primary entry first and its children directly below it; the children are written
     * only when the entry has any and the secondary-entry option is on.
     */
    private void writeOnePpteWithSpte(SaveProp saveProp, PrintWriter pw, AbstractPageTableEntry apte) {
        // Write Primary Page table info
        writeOneEntry(saveProp, pw, apte);
        if ((!apte.hasChildNodes()) || (!saveProp.getIsSPTE())) {
            return;
        }

        for (AbstractPageTableEntry child : apte.getChildList()) {
            // Write Secondary Page table info
            writeOneEntry(saveProp, pw, child);
        }
    }

    /**
     * Applies the same column selection as the header row, so each cell lines up under its header.
     * The cell text comes from the label provider, the same source the tree view uses.
     */
    private void writeOneEntry(SaveProp saveProp, PrintWriter pw, AbstractPageTableEntry entry) {
        pw.write(lp.getColumnText(entry, PageTableColumnsInfo.COLUMN_NUMBER) + ",");
        for (int i = 1; i < PageTableColumnsInfo.COLUMN_NAME.length; i++) {
            if (saveProp.getIsAllColumn()) {
                // for All column
                pw.write(lp.getColumnText(entry, i) + ",");
                continue;
            }
            if (saveProp.getIsEachColumn()[i - 1]) {
                // for Each column
                pw.write(lp.getColumnText(entry, i) + ",");
            }
        }
        pw.write("\n");
    }

    /**
     * Set boolean indicates need confirmation.
     * @param b
     *     Boolean indicates need confirmation.
     */
    public void setNeedsUpdateConfirm(Boolean b) {
        // Read only by run, at the next save.
        needsUpdateConfirm = b;
    }

    /**
     * Returns the location of the project named in the launch configuration. It returns an empty
     * string when there is no DM context, no project attribute, no project or no location, and
     * after logging a CoreException.
     */
    private String getProjectPath(IMemoryDMContext dmContext) {
        String ret = "";
        if (dmContext == null) {
            return ret;
        }

        String launchType = "org.eclipse.cdt.launch.PROJECT_ATTR";

        try {
            DsfSession session = DsfSession.getSession(dmContext.getSessionId());
            ILaunch launch = session.getModelAdapter(ILaunch.class);
            ILaunchConfiguration config = launch.getLaunchConfiguration();
            String projectName = config.getAttribute(launchType, (String) null);
            if (projectName == null) {
                return ret;
            }
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IWorkspaceRoot root = workspace.getRoot();
            IProject project = root.getProject(projectName);
            if (project == null) {
                return ret;
            }

            IPath projectIPath = project.getLocation();
            if (projectIPath == null) {
                return ret;
            }
            ret = projectIPath.toString();
        } catch (CoreException ex) {
            MmuLogUtils.logException(ex);
        }
        return ret;
    }
}
