/*
 * Builds the monitor point panel: a label above a multi-select checkbox table whose rows are the
 * MonitorPointNode list of the MonitorPointsModel held by the CurrentConsumptionModel singleton.
 * User actions on rows do not edit the model directly. Checking a box, pressing Delete or using
 * the popup menu goes through MonitorPointManager, while double-clicking a row that has time
 * stamps schedules a FindMonitorPointFromTableJob. Model changes reach the screen through
 * refreshModel. On the UI thread it re-sets the input, updates the menu and table, pushes the
 * model's fetchings into the acquisition and find-condition models, and asks ConsCurrentView to
 * update the chart. A workspace listener, added in the constructor and removed in dispose,
 * forwards each post-change resource event to ConsCurrentView.monitorPointUpdated.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.adm.monitorpoint.MonitorPoint;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;
import com.velrator.cdt.debug.consumptioncurrent.job.FindMonitorPointFromTableJob;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointsModel;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This view shows the Monitor Points table.
 */
public class MonitorPointsTableView extends Composite {

    /*************************************** CONSTANT VALUES *******************************************************/
    /** The width of status column. */
    private static final int STATUS_COLUMN_WIDTH = 30;
    /** The width of cursor column. */
    private static final int CURSOR_COLUMN_WIDTH = 60;
    /** The Default Width. */
    private static final int DEFAULT_COLUMN_WIDTH = 100;
    /** The width of location column. */
    private static final int LOCATION_COLUMN_WIDTH = 200;
    /****************************************************************************************************************/
    /** The Monitor Point Table Viewer . */
    private CheckboxTableViewer monitorPointsTableViewer;
    /** The Cursor Column. */
    private TableColumn tblclmnColumnCursor;
    /** The Count Column. */
    private TableColumn tblclmnColumnCount;
    /** The Location Column. */
    private TableColumn tblclmnColumnLocation;
    /** The Line Color Column. */
    private TableColumn tblclmnColumnColor;
    /** The Monitor Point Table. */
    private Table monitorPointsTable;
    /** The Monitor Point Model. */
    private MonitorPointsModel monitorPointsModel;

    /** The ConsCurrentView. */
    private ConsCurrentView consCurrentView;
    /** The Delete Selected MonitorPoint Item in Monitror Point Table popup menu */
    private MenuItem deleteSelectedMonitorPointItem;
    /** The Delete All MonitorPoint Items in Monitror Point Table popup menu */
    private MenuItem deleteAllMonitorPointsItem;
    /** The Resource change listener. */
    IResourceChangeListener resourceChangeListener;

    /** 
     * This Constructor
     *  
     *  @param consCurrentView - the ConsCurrentView
     *  @param parent - the Parent Composite
     *  @param style - the Style
     */
    public MonitorPointsTableView(ConsCurrentView consCurrentView, Composite parent, int style) {
        super(parent, style);

        this.consCurrentView = consCurrentView;
        // The model comes from the CurrentConsumptionModel singleton rather than being created
        // here, and it is initialized every time a view is constructed.
        this.monitorPointsModel = CurrentConsumptionModel.getInstance().getMonitorPointsModel();
        this.monitorPointsModel.initializeMonitorPointsModel();
        // createContents must run after the model is initialized, because it passes the model's
        // node list to the viewer as input.
        this.createContents();

        // Create resource change listener and add it into ResourcesPlugin
        if (this.resourceChangeListener == null) {
            this.resourceChangeListener = new IResourceChangeListener() {
                @Override
                public void resourceChanged(IResourceChangeEvent event) {
                    // Workspace events can arrive off the UI thread, so the work is queued with
                    // asyncExec before it touches any widget. The disposed check covers a view
                    // that was closed before the queued code runs.
                    Display display = Display.getDefault();
                    display.asyncExec(() -> {
                        if ((consCurrentView != null) && (consCurrentView.isDisposed() != true)) {
                            consCurrentView.monitorPointUpdated();
                        }
                    });
                }
            };
        }
        // The listener is registered only for POST_CHANGE events, which arrive once per completed
        // batch of workspace changes. If there is no workspace, nothing is registered.
        if (ResourcesPlugin.getWorkspace() != null) {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this.resourceChangeListener,
                    IResourceChangeEvent.POST_CHANGE);
        }
    }

    /**
     * Create Graphical User Interface to show Monitor Points Info
     */
    private void createContents() {
        this.setLayout(new GridLayout(1, false));
        Composite compMonitorPoint = new Composite(this, SWT.NONE);
        compMonitorPoint.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout glCompMonitorPoint = new GridLayout(1, false);
        glCompMonitorPoint.marginWidth = 0;
        compMonitorPoint.setLayout(glCompMonitorPoint);

        Label lblMonitorPointView = new Label(compMonitorPoint, SWT.NONE);
        GridData gdLblMonitorPointView = new GridData();
        lblMonitorPointView.setLayoutData(gdLblMonitorPointView);
        lblMonitorPointView.setText(LocalMessage.monitorPointsTableViewMonitorPointsTable);

        // SWT.CHECK puts a checkbox in the first column of each row, and SWT.MULTI lets several
        // rows be selected at once for deletion.
        this.monitorPointsTable = new Table(compMonitorPoint,
                SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        this.monitorPointsTable.setHeaderVisible(true);
        this.monitorPointsTable.setLinesVisible(true);
        this.monitorPointsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.monitorPointsTableViewer = new CheckboxTableViewer(monitorPointsTable);
        // ArrayContentProvider turns the List passed as input into one row per MonitorPointNode.
        this.monitorPointsTableViewer.setContentProvider(new ArrayContentProvider());
        this.monitorPointsTableViewer.setLabelProvider(new MonitorPointsTableProvider());
        // Check states come from MonitorPointsTableCheckStateProvider, which is separate from the
        // label provider set just above.
        this.monitorPointsTableViewer.setCheckStateProvider(new MonitorPointsTableCheckStateProvider());

        // Columns are created in the order the label provider's indices expect: 0 status, 1
        // cursor, 2 count, 3 location. Changing this order would put the text and icons in the
        // wrong columns.
        TableColumn statusColumn = new TableColumn(this.monitorPointsTable, SWT.CHECK);
        statusColumn.setWidth(STATUS_COLUMN_WIDTH);
        statusColumn.setText(""); //$NON-NLS-1$

        this.tblclmnColumnCursor = new TableColumn(this.monitorPointsTable, SWT.CENTER);
        this.tblclmnColumnCursor.setWidth(CURSOR_COLUMN_WIDTH);
        this.tblclmnColumnCursor.setText(LocalMessage.monitorPointsTableViewCursor);

        this.tblclmnColumnCount = new TableColumn(this.monitorPointsTable, SWT.CENTER);
        this.tblclmnColumnCount.setWidth(DEFAULT_COLUMN_WIDTH);
        this.tblclmnColumnCount.setText(LocalMessage.monitorPointsTableViewCount);

        this.tblclmnColumnLocation = new TableColumn(this.monitorPointsTable, SWT.CENTER);
        this.tblclmnColumnLocation.setWidth(LOCATION_COLUMN_WIDTH);
        this.tblclmnColumnLocation.setText(LocalMessage.monitorPointsTableViewLocation);

        // The line color column sits at index 4. It is created through a TableViewerColumn so it
        // can carry its own label provider, ColorColumnProvider.
        TableViewerColumn col = new TableViewerColumn(this.monitorPointsTableViewer, SWT.CENTER);
        this.tblclmnColumnColor = col.getColumn();
        this.tblclmnColumnColor.setWidth(DEFAULT_COLUMN_WIDTH);
        this.tblclmnColumnColor.setText(LocalMessage.monitorPointsTableViewLineColor);

        col.setLabelProvider(new ColorColumnProvider());

        this.monitorPointsTableViewer.setInput(monitorPointsModel.getMonitorPointNodes());

        this.monitorPointsTableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // The search runs only when exactly one row is selected. A double click with
                // several rows selected does nothing.
                if (monitorPointsTableViewer.getTable().getSelectionCount() == 1) {
                    Object selectedObject = monitorPointsTableViewer.getTable().getSelection()[0].getData();
                    if ((selectedObject instanceof MonitorPointNode) != true) {
                        return;
                    }

                    MonitorPointNode selectedMonitorPoint = (MonitorPointNode) selectedObject;

                    // If data is not empty, add job to change Cursor location and scroll to timestamp
                    if (selectedMonitorPoint.getTimeStamps().isEmpty() != true) {
                        // The job is obtained from FindMonitorPointFromTableJob.getJob rather than
                        // constructed here, and schedule queues it as an Eclipse background job.
                        FindMonitorPointFromTableJob job = FindMonitorPointFromTableJob.getJob(consCurrentView,
                                selectedMonitorPoint);
                        job.schedule();
                    }
                }
            }
        });

        this.monitorPointsTableViewer.addCheckStateListener(new ICheckStateListener() {
            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                Object element = event.getElement();
                if (element instanceof MonitorPointNode) {
                    MonitorPointNode node = (MonitorPointNode) element;
                    // A node with no MonitorPoint is ignored, and the manager is not called for
                    // it.
                    MonitorPoint monitorPoint = node.getMonitorPoint();
                    if (monitorPoint == null) {
                        return;
                    }
                    try {
                        // The manager flips the point's enablement; it does not set it from the
                        // new box value. A non-OK status is shown to the user in a warning dialog,
                        // while a CoreException is only logged.
                        IStatus status = MonitorPointManager.getDefault().toggleEnablement(monitorPoint);
                        if (!status.isOK()) {
                            MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                                    "Toggle Monitor Point", status.getMessage()); //$NON-NLS-1$
                        }
                    } catch (CoreException e) {
                        Activator.logError(e.getMessage(), e);
                    }
                }
            }
        });

        this.monitorPointsTable.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Delete key removes the selected monitor points
                if (e.keyCode == 127) {
                    // 127 is the value of SWT.DEL, the Delete key code.
                    deleteSelectedMonitorPoint();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

        // The menu is built last because it is attached to monitorPointsTable, which must already
        // exist.
        this.createMonitorPointsTablePopupMenu();
    }

    /**
     * Update TimeStamp List after Chart updated zoom or selection range.
     *  
     *  @param serviceManager - the Service Manager
     *  @param startTimeStamp - the Start Time Stamp
     *  @param endTimeStamp - the End Time Stamp
     */
    public void updateMonitorPointTimeStamps(ConsCurrentServicesManager serviceManager, long startTimeStamp,
            long endTimeStamp) {
        // First the in-range time stamps are recomputed and a refresh is queued. Then the model is
        // asked, with this view passed in, to update the full time stamp list and counts.
        this.monitorPointsModel.updateTimeStampsInRange(serviceManager, startTimeStamp, endTimeStamp);
        this.refreshModel();

        this.monitorPointsModel.updateFullTimeStampAndCount(this, serviceManager);
    }

    /**
     * Obtain Monitor Point Model class
     *  
     *  @return MonitorPointsModel - the Monitor Points Model
     */
    public MonitorPointsModel getMonitorPointsModel() {
        return this.monitorPointsModel;
    }

    /**
     * Clear all Monitor Point and refresh Model
     */
    public void clear() {
        // Empties the model's node list, then queues a refresh so the table, the menu and the
        // dependent models all see the empty state.
        this.monitorPointsModel.clearMonitorPointNodes();
        this.refreshModel();
    }

    /**
     * Update Cursor Column.
     *  
     * @param element - the Selected Element
     * @param isSameCursorPosition - Same Cursor Position
     */
    public void updateCursorColumn(MonitorPointNode element, boolean isSameCursorPosition) {
        // The cursor flag for the node is stored in the model. The refresh then redraws the cursor
        // column from it through MonitorPointsTableProvider.
        this.getMonitorPointsModel().updateCursorStatus(element, isSameCursorPosition);
        this.refreshModel();
    }

    /**
     * Refresh Monitor Point Model
     */
    public void refreshModel() {
        // The whole update is queued on the UI thread with asyncExec, so refreshModel can be
        // called from any thread. It returns before the table actually changes.
        Display display = Display.getDefault();
        display.asyncExec(() -> {
            // Re-setting the input picks up the model's current node list even if it is a new list
            // object. refresh then redraws every row.
            this.monitorPointsTableViewer.setInput(this.monitorPointsModel.getMonitorPointNodes());
            updatePopupMenuStatus();
            this.monitorPointsTableViewer.refresh();

            // The same fetchings from the monitor points model go to both the acquisition settings
            // and the find conditions. The chart is updated last, so it sees both.
            CurrentConsumptionModel.getInstance().getAcquisitionSettingModel()
                    .setFetchings(this.monitorPointsModel.getFetchings());
            CurrentConsumptionModel.getInstance().getFindConditionModel()
                    .setMonitorPointConditions(this.monitorPointsModel.getFetchings());
            this.consCurrentView.controlUpdateChart();
        });
    }

    /**
     * Clear all Cursor in Cursor column
     */
    public void clearAllCursorInColumn() {
        // Clears the cursor flags held in the model, then queues a redraw of the table and chart.
        this.getMonitorPointsModel().clearAllCursorInColumn();
        this.refreshModel();
    }

    /**
     * Create Popup Menu for Monitor Points Table
     *  
     */
    public void createMonitorPointsTablePopupMenu() {
        // The popup menu is owned by the table. Both items are enabled or disabled together by
        // updatePopupMenuStatus.
        Menu monitorPointsTablePopupMenu = new Menu(this.monitorPointsTable);
        this.monitorPointsTable.setMenu(monitorPointsTablePopupMenu);

        this.deleteSelectedMonitorPointItem = new MenuItem(monitorPointsTablePopupMenu, SWT.PUSH);
        this.deleteSelectedMonitorPointItem.setText(LocalMessage.monitorPointsTableViewDeleteSelectedMonitorPoint);
        this.deleteSelectedMonitorPointItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                deleteSelectedMonitorPoint();
            }
        });

        this.deleteAllMonitorPointsItem = new MenuItem(monitorPointsTablePopupMenu, SWT.PUSH);
        this.deleteAllMonitorPointsItem.setText(LocalMessage.monitorPointsTableViewDeleteAllMonitorPoints);
        this.deleteAllMonitorPointsItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                deleteAllMonitorPoints();
            }
        });

        this.updatePopupMenuStatus();
    }

    /**
     * Delete selected Monitor Points
     */
    private void deleteSelectedMonitorPoint() {
        // Selected nodes are gathered into a list first, so the table selection is read once,
        // before any manager call.
        List<MonitorPointNode> monitorPointNodes = new ArrayList<MonitorPointNode>();
        int selectionCount = 0;
        TableItem[] tableItems = null;
        if (monitorPointsTable != null) {
            selectionCount = monitorPointsTable.getSelectionCount();
            tableItems = monitorPointsTable.getSelection();
        }

        // The loop runs up to the selection count, and rows whose data is not a MonitorPointNode
        // are skipped. With no table, the count stays 0 and nothing is deleted.
        for (int index = 0; index < selectionCount; index++) {
            Object selectedObject = null;
            if (tableItems != null) {
                selectedObject = tableItems[index].getData();
            }
            if (selectedObject instanceof MonitorPointNode) {
                monitorPointNodes.add((MonitorPointNode) selectedObject);
            }
        }

        for (MonitorPointNode node : monitorPointNodes) {
            try {
                // Each point is toggled at its source line location through the manager, and the
                // table itself is not changed here. A CoreException for one point is logged and
                // the loop goes on with the rest.
                MonitorPointManager.getDefault().toggleMonitorPoint(node.getMonitorPoint().getSourceLineLocation());
            } catch (CoreException e) {
                Activator.logError("Cannot delete selected monitor point", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Delete all Monitor Points.
     *  
     */
    private void deleteAllMonitorPoints() {
        // Walks the model's own node list. A null list ends the method at once, and an empty list
        // makes no manager calls.
        List<MonitorPointNode> monitorPointNodes = this.monitorPointsModel.getMonitorPointNodes();
        if (monitorPointNodes == null) {
            return;
        }
        for (MonitorPointNode node : monitorPointNodes) {
            try {
                // As with the selected-point deletion, a failure for one point is logged and the
                // remaining points are still toggled.
                MonitorPointManager.getDefault().toggleMonitorPoint(node.getMonitorPoint().getSourceLineLocation());
            } catch (CoreException e) {
                Activator.logError("Cannot delete all monitor points", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Update Status of monitor Points.
     *  
     * @param currentState - the Current Consumption State.
     */
    public void updateStatus(CurrentConsumptionState currentState) {
        // While measuring, the table is disabled, which blocks checking, double-clicking, key
        // presses and its popup menu. START and STOP enable it again, and any other state leaves
        // it as it is.
        switch (currentState) {
        case START:
            this.setEnabledTable(true);
            break;
        case MEASURING:
            this.setEnabledTable(false);
            break;
        case STOP:
            this.setEnabledTable(true);
            break;
        default:
            break;
        }
    }

    /**
     * Set Enable Monitor Points Table.
     *  
     *  @param isEnabled - Is Enable Monitor Points Table
     */
    private void setEnabledTable(boolean isEnabled) {
        this.monitorPointsTable.setEnabled(isEnabled);
    }

    /** 
     * Update status for Popup menu.
     */
    private void updatePopupMenuStatus() {
        // In case Data of Monitor Points is empty, Delete Items of Popup Menu should be disabled
        boolean isEnabledItem = !this.monitorPointsModel.getMonitorPointNodes().isEmpty();

        // The null checks let this method run even when the menu items have not been created.
        if (this.deleteSelectedMonitorPointItem != null) {
            this.deleteSelectedMonitorPointItem.setEnabled(isEnabledItem);
        }
        if (this.deleteAllMonitorPointsItem != null) {
            this.deleteAllMonitorPointsItem.setEnabled(isEnabledItem);
        }
    }

    /**
     *  (non-Javadoc)
     *  @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // The listener is removed once this composite is disposed, so the workspace stops holding
        // it and no longer calls it after the view is gone.
        super.dispose();
        if (ResourcesPlugin.getWorkspace() != null && (this.resourceChangeListener != null)) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this.resourceChangeListener);
        }
    }
}
