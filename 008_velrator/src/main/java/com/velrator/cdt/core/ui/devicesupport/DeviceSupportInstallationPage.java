/*
 * Adds an installation page with a tree that shows which devices support project generation, code
 * generation, debug and each custom feature, and that can export the same data as CSV.
 * createControl builds the columns in a fixed order that the label provider's index constants
 * depend on. It then starts a background job that builds the model and sets it as viewer input on
 * the UI thread, with placeholder strings shown while loading or after a failure. The Export
 * button asks for a file and writes the current viewer input from another job through
 * DeviceSupportCsvOutputWriter2.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.RCCoreUIPlugin;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;
import com.velrator.cdt.core.ui.devicesupport.model.CodeGenDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.CustomSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.DebugDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.DeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.model.ProjectGenDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.SupportedDevice;

import java.io.FileNotFoundException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.about.InstallationPage;
import org.eclipse.wb.swt.ResourceManager;

public class DeviceSupportInstallationPage extends InstallationPage {

    /**
     * These indices must match the order in which createControl creates the columns: Device, PG,
     * CG, Debug, then one column per custom feature.
     */
    private static final int DEVICE_COLUMN_INDEX = 0;

    private static final int PG_FEATURE_COLUMN_INDEX = 1;
    private static final int CG_FEATURE_COLUMN_INDEX = 2;
    private static final int DEBUG_FEATURE_COLUMN_INDEX = 3;

    /**
     * Subtracting this from a column index gives the position in fCustomFeatureIds, so column 5
     * reads the feature at index 1.
     */
    private static final int FIRST_CUSTOM_COLUMN_INDEX = 4;

    /**
     * Bundle id for this page's own icons and for the error status of a failed export.
     */
    private static final String DEVICE_SUPPORT_PLUGIN_ID = "com.velrator.cdt.core.ui";
    private static final String FEATURE_SUPPORT_ICON_UNSUPPORTED = "/icons/unsupported.gif";
    private static final String FEATURE_SUPPORT_ICON_SUPPORTED = "/icons/supported.gif";
    /**
     * Width in pixels shared by every feature column.
     */
    private static final int WIDTH_HINT_FEATURE_COLUMN = 58;

    /**
     * Read once at class initialization, while createControl queries the manager again; the two
     * lists must agree for custom columns to show the right feature.
     */
    private static final String[] fCustomFeatureIds = CustomFeatureProviderManager.getDefault().getCustomFeatureIdsOrdered();

    /**
     * Supplies text and icons per column; it keeps no listeners or resources, so the listener and
     * dispose methods are empty.
     */
    private static class ViewerLabelProvider implements ITableLabelProvider {
        @Override
        public void addListener(ILabelProviderListener listener) {

        }

        @Override
        public void dispose() {

        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {

        }

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            // The device column gets an icon for each known element type; other columns get icons
            // only on device rows.
            if(columnIndex == DEVICE_COLUMN_INDEX) {
                return getDeviceColumnImage(element);
            } else {
                return getFeatureColumnImage(element,columnIndex);
            }
        }

        /**
         * Specific detail types are tested before the generic node case, so placeholder strings
         * and plain nodes fall through to the multi-chip icon, and unknown types get no image.
         */
        private Image getDeviceColumnImage(Object element) {
            Image retVal = null;
            if(element instanceof SupportedDevice) {
                retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,"icons/single_chip.gif");
            } else if(element instanceof DebugDeviceSupportDetails) {
                retVal = ResourceManager.getPluginImage("org.eclipse.cdt.ui","icons/etool16/config-debug.gif");
            } else if(element instanceof ProjectGenDeviceSupportDetails) {
                retVal = ResourceManager.getPluginImage("com.velrator.cdt.core","icons/etool16/newcprj_wiz.gif");
            } else if(element instanceof CodeGenDeviceSupportDetails) {
                retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,"icons/Icons_CodeGenerator.ico");
            } else if(element instanceof CustomSupportDetails) {
                retVal = ResourceManager.getPluginImage("com.velrator.tools.fitconfigurator","icons/peripheral.png");
            } else if(element instanceof String || element instanceof IDeviceSupportModelNode) {
                retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,"icons/multi_chip.gif");
            }
            return retVal;
        }

        /**
         * Group, detail and placeholder rows return null here, so their feature cells show no
         * icon.
         */
        private Image getFeatureColumnImage(Object element, int columnIndex) {
            Image retVal = null;
            if(element instanceof SupportedDevice) {
                SupportedDevice dev = (SupportedDevice)element;
                if(columnIndex >= FIRST_CUSTOM_COLUMN_INDEX) {
                    retVal =  getCustomFeatureColumnImage(dev,columnIndex);
                } else {
                    switch(columnIndex) {
                        case PG_FEATURE_COLUMN_INDEX: {
                            retVal =  getSupportedUnsupportedImage(dev.isProjectGenerationSupported());
                            break;
                        }
                        case CG_FEATURE_COLUMN_INDEX: {
                            retVal = getSupportedUnsupportedImage(dev.isCodeGenerationSupported());
                            break;
                        }
                        case DEBUG_FEATURE_COLUMN_INDEX: {
                            retVal = getSupportedUnsupportedImage(dev.isDebugSupported());
                            break;
                        }
                    }
                }
            }
            return retVal;
        }

        /**
         * Starts from the unsupported icon and swaps in the supported one when the flag is true.
         */
        private Image getSupportedUnsupportedImage(boolean isSupported) {
            Image retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,FEATURE_SUPPORT_ICON_UNSUPPORTED);
            if(isSupported) {
                retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,FEATURE_SUPPORT_ICON_SUPPORTED);
            }
            return retVal;
        }

        /**
         * A column past the end of the feature list throws IndexOutOfBoundsException, which is
         * logged, and the cell keeps the unsupported icon.
         */
        private Image getCustomFeatureColumnImage(SupportedDevice dev, int columnIndex) {
            Image retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,FEATURE_SUPPORT_ICON_UNSUPPORTED);
            try {
                String featureId = fCustomFeatureIds[columnIndex-FIRST_CUSTOM_COLUMN_INDEX];
                boolean isSupported = dev.isCustomFeatureSupported(featureId);
                if(isSupported) {
                    retVal = ResourceManager.getPluginImage(DEVICE_SUPPORT_PLUGIN_ID,FEATURE_SUPPORT_ICON_SUPPORTED);
                }
            } catch(IndexOutOfBoundsException e) {
                RCCoreUIPlugin.logException("Failed to get custom feature column image", e);
            }
            return retVal;
        }
        
        /**
         * Turns a flag into the Yes or No text shown in the feature columns.
         */
        protected String getBoolValues(boolean val) {
        	if(val) 
        		return "Yes";
        	else 
        		return "No";
		}

        /** 
         * This method returns the appropriate column text for the various colums in the table.
         */
        
        @Override
        public String getColumnText(Object element, int columnIndex) {
            // Strings are the loading and error placeholders; when a slash is present only the
            // second segment is shown, so "a/b" shows "b". Their feature columns stay empty.
            if(element instanceof String) {
                String val = (String)element;
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    if(val.contains("/")) {
                        return val.split("/")[1];
                    }
                    return val;
                }
                return null;
            }
            else if(element instanceof SupportedDevice) {
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    return ((SupportedDevice)element).getName();
                } else if(columnIndex == PG_FEATURE_COLUMN_INDEX) {
                    return getBoolValues(((SupportedDevice)element).isProjectGenerationSupported());
                }else if(columnIndex == DEBUG_FEATURE_COLUMN_INDEX) {
                    return getBoolValues(((SupportedDevice)element).isDebugSupported());
                } else if(columnIndex == CG_FEATURE_COLUMN_INDEX) {
                    return getBoolValues(((SupportedDevice)element).isCodeGenerationSupported());
                } else {
                    // Any column after Debug is a custom feature; an out-of-range index is logged
                    // and control falls through to return null.
                    SupportedDevice dev = (SupportedDevice)element;
                    try {
                        String featureId = fCustomFeatureIds[columnIndex-FIRST_CUSTOM_COLUMN_INDEX];
                        boolean isSupported = dev.isCustomFeatureSupported(featureId);
                        return getBoolValues(isSupported);
                    } catch(IndexOutOfBoundsException e) {
                        RCCoreUIPlugin.logException("Failed to get custom feature column text", e);   
                    }
                }

                return null;
            } else if(element instanceof DebugDeviceSupportDetails) {
                // Detail rows fill only the device column and join the server, toolchain, code
                // generator or feature name with the detail name, as in "server - name".
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    DebugDeviceSupportDetails detail = (DebugDeviceSupportDetails)element;
                    return String.format("%s - %s", detail.getServerName(), detail.getName());
                }
                return null;
            } else if(element instanceof ProjectGenDeviceSupportDetails) {
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    ProjectGenDeviceSupportDetails detail = (ProjectGenDeviceSupportDetails)element;
                    return String.format("%s - %s", detail.getToolchainName(), detail.getName());
                }
                return null;
            } else if(element instanceof CodeGenDeviceSupportDetails) {
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    CodeGenDeviceSupportDetails detail = (CodeGenDeviceSupportDetails)element;
                    return String.format("%s - %s", detail.getCodeGenName(), detail.getName());
                }
                return null;
            } else if(element instanceof CustomSupportDetails) {
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    CustomSupportDetails detail = (CustomSupportDetails)element;
                    // Custom details store a feature id, so the display name comes from the
                    // provider manager.
                    String featureId = detail.getTypeExtensionId();
                    String name = CustomFeatureProviderManager.getDefault().getCustomFeatureName(featureId);
                    return String.format("%s - %s", name, detail.getName());
                }
                return null;
            } else if(element instanceof IDeviceSupportModelNode) {
                if(columnIndex == DEVICE_COLUMN_INDEX) {
                    IDeviceSupportModelNode detail = (IDeviceSupportModelNode)element;
                    return detail.getName();
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Feeds the tree from a DeviceSupportModel, its nodes, or a String array of placeholder rows;
     * any other element has no children.
     */
    private static class TreeContentProvider implements ITreeContentProvider {

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        @Override
        public void dispose() {

        }

        @Override
        public Object[] getElements(Object inputElement) {
            // The root input is handled like any parent, so a String array input becomes top-level
            // rows.
            return getChildren(inputElement);
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if(parentElement instanceof DeviceSupportModel) {
                return ((DeviceSupportModel)parentElement).getChildNodes();
            } else if(parentElement instanceof IDeviceSupportModelNode) {
                return ((IDeviceSupportModelNode)parentElement).getChildNodes();
            } else if(parentElement instanceof String[]) {
                return (String[])parentElement;
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            // Parent links are not tracked; the tree is only expanded downward from the input.
            return null;
        }

        /**
         * Strings and childless nodes report no children, so placeholder rows never show an expand
         * arrow.
         */
        @Override
        public boolean hasChildren(Object element) {
            if(element instanceof DeviceSupportModel) {
                if(((DeviceSupportModel)element).getChildNodeCount() > 0) {
                    return true;
                }
                return false;
            } else if(element instanceof IDeviceSupportModelNode) {
                if(((IDeviceSupportModelNode)element).getChildNodeCount() > 0) {
                    return true;
                }
                return false;
            }
            return false;
        }

    }

    /**
     * Passed to createButton and matched in buttonPressed to start the export.
     */
    protected final static int EXPORT_BUTTON_ID = 1;
    private TreeViewer treeViewer;

    /**
     * Guarded by loadLock, this flag stops a second load job from starting while one is running.
     */
    private boolean isLoading = false;
    private Object loadLock = new Object();

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(gd);

        treeViewer = new TreeViewer(composite, SWT.BORDER);
        Tree tree = treeViewer.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnDevice = treeViewerColumn.getColumn();
        trclmnDevice.setWidth(321);
        trclmnDevice.setText("Device");

        // The three feature columns are created in PG, CG, Debug order to match the index
        // constants; the header text, not the local variable names, shows which column is which.
        TreeViewerColumn treeViewerColumn_1 = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnPgSupported = treeViewerColumn_1.getColumn();
        trclmnPgSupported.setWidth(WIDTH_HINT_FEATURE_COLUMN);
        trclmnPgSupported.setText("PG");

        TreeViewerColumn treeViewerColumn_2 = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnDebugSuported = treeViewerColumn_2.getColumn();
        trclmnDebugSuported.setWidth(WIDTH_HINT_FEATURE_COLUMN);
        trclmnDebugSuported.setText("CG");

        TreeViewerColumn treeViewerColumn_3 = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn trclmnCgSuported = treeViewerColumn_3.getColumn();
        trclmnCgSuported.setWidth(WIDTH_HINT_FEATURE_COLUMN);
        trclmnCgSuported.setText("Debug");

        // One column per custom feature in the manager's order, which puts feature i at column 4 +
        // i.
        for(String featureId: CustomFeatureProviderManager.getDefault().getCustomFeatureIdsOrdered()) {
            TreeViewerColumn treeViewerColumnN = new TreeViewerColumn(treeViewer, SWT.NONE);
            TreeColumn trclmnN = treeViewerColumnN.getColumn();
            trclmnN.setWidth(WIDTH_HINT_FEATURE_COLUMN);
            trclmnN.setText(CustomFeatureProviderManager.getDefault().getCustomFeatureShortName(featureId));
        }

        treeViewer.setLabelProvider(new ViewerLabelProvider());
        treeViewer.setContentProvider(new TreeContentProvider());

        // Called after both providers are set, because the job's setInput calls need them to
        // render rows.
        doLoadAsync();
    }

    @Override
    public void createPageButtons(Composite parent) {
        // The Export button is created before the superclass adds its standard buttons.
        createButton(parent,EXPORT_BUTTON_ID,"Export...");
        super.createPageButtons(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if(buttonId == EXPORT_BUTTON_ID) {
            doSaveAction();
        }
        // Every button id, including the export id, is also passed on to the superclass.
        super.buttonPressed(buttonId);
    }

    /**
     * Called from job threads. syncExec runs setInput on the UI thread and blocks the job until it
     * has finished, and the disposed check skips the update once the tree is gone.
     */
    private synchronized void setViewerInput(final Object input) {
        if(!treeViewer.getTree().isDisposed()) {
            Display.getDefault().syncExec(()->{
                treeViewer.setInput(input);
            });
        }
    }

    private void doLoadAsync() {
        synchronized(loadLock) {
            if(!isLoading) {
                // Shows a loading placeholder, builds the model with progress reporting, then
                // swaps the model in. Any exception is logged and replaced by an error
                // placeholder, and the job still returns OK.
                Job load = new Job("Device Support List Display") {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        IStatus sta = Status.OK_STATUS;
                        try {
                            setViewerInput(new String[] {"Loading Device List..."});
                            DeviceSupportProcessor pro = new DeviceSupportProcessor();
                            pro.processWithProgress(monitor);
                            setViewerInput(pro.getModel());

                        } catch (Exception ex) {
                            RCCoreUIPlugin.logException("Failed to load device support list", ex);
                            setViewerInput(new String[] {"Error Loading Device List"});
                        }
                        // Cleared under the same lock, so a later call may start a new load.
                        synchronized(loadLock) {
                            isLoading = false;
                        }
                        return sta;
                    }
                };
                load.setPriority(Job.INTERACTIVE);
                load.schedule();
                // Set after schedule but still inside the lock, so the job's reset at its end
                // waits for this block and cannot run before it.
                isLoading = true;
            }
        }
    }

    private void doSaveAction() {
        FileDialog fileDialog = new FileDialog(treeViewer.getControl().getShell(),16785408);
        fileDialog.setText("Save As");
        fileDialog.setFilterExtensions(new String[] { "*.csv" });
        // open returns null when the dialog is cancelled, and nothing is exported then.
        String selectedFile = fileDialog.open();
        if(selectedFile != null) {
            Job saveJob = new Job("Device Support List Export") {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    IStatus sta = Status.OK_STATUS;
                    monitor.beginTask("Device Support List Export", IProgressMonitor.UNKNOWN);
                    try {
                        // The constructor creates or truncates the file before the input is
                        // checked, so exporting while the tree shows a placeholder leaves an empty
                        // file.
                        DeviceSupportCsvOutputWriter2 wri = new DeviceSupportCsvOutputWriter2(selectedFile);
                        if(treeViewer.getInput() instanceof DeviceSupportModel) {
                            wri.addModel((DeviceSupportModel)treeViewer.getInput());
                            wri.writeToFile();
                        }
                        wri.close();
                    } catch (FileNotFoundException e) {
                        // Only a failure to open the file is reported, as an error status under
                        // this page's plugin id.
                        sta = new Status(Status.ERROR, DEVICE_SUPPORT_PLUGIN_ID, "Unable to save", e);
                    }
                    monitor.done();
                    return sta;
                }
            };
            saveJob.setPriority(Job.INTERACTIVE);
            saveJob.schedule();
        }
    }
}
