/*
 * Keeps the data behind the monitor point table: a node list in manager order, a marker-to-node
 * map, a range-filtered copy for the current view, and a pool of 16 color indices.
 * initializeMonitorPointsModel must run before the other methods, since it creates the lists and
 * map they use. updateLocationWithoutAddress syncs nodes with the manager's points,
 * updateTimeStampsInRange merges session ids, addresses and timestamps and hands out colors, and
 * updateCurrentViewMonitorPointNodes filters timestamps into the view range. A node's color index
 * is -1 for none, -2 for disabled with its color parked in colorsCache, or 0 to 15 when assigned.
 */
package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.monitorpoint.MonitorPoint;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointDsfService.SessionMonitorPoint;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.MonitorPointsTableView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("restriction")
public class MonitorPointsModel {

    // data
    private List<MonitorPointNode> monitorPointNodes;
    /**
     * Null until setSessionMonitorPoints is called; updateTimeStampsInRange, getMonitorPointId and
     * isSuccessBuild all skip their session work while it is null or empty.
     */
    private List<SessionMonitorPoint> sessionMonitorPoints;
    /**
     * Read only by isSuccessBuild, which dereferences it once sessionMonitorPoints is non-empty,
     * so it must be set alongside the session points.
     */
    private List<SessionMonitorPoint> failedMonitorPoints;
    /**
     * Holds clones of nodes whose timestamps were cut to the view range; rebuilt from scratch on
     * each updateCurrentViewMonitorPointNodes call.
     */
    private List<MonitorPointNode> currentViewMonitorPointNodes;

    /**
     * Pool of free color indices in ascending order; taking a color removes it, and only
     * initialColors refills the pool to all 16.
     */
    private List<Integer> colors;
    /**
     * Remembers a node's color while its monitor point is disabled, so the same color comes back
     * when it is enabled again.
     */
    private Map<MonitorPointNode, Integer> colorsCache;
    /**
     * Reassigned on every getFetchings call; callers get a copy, not this list.
     */
    private List<String> fetchings;

    // Map for Monitor Points
    private Map<IMarker, MonitorPointNode> monitorPointsMap;

    /**
     * getFunctionName sorts this list in place, so its order changes after the first lookup.
     */
    private List<ISymbol> symbols = new ArrayList<ISymbol>();

    /**
     * Size of the color pool; once 16 colors are held, generateColorIndex returns -1.
     */
    private static final int MAX_ENABLED_MONITOR_POINTS = 16;

    /**
     * Initialize data for the Monitor Points model.
     */
    public void initializeMonitorPointsModel() {

        // Runs first because it also creates colorsCache, which clearMonitorPointNodes and
        // updateLocationWithoutAddress rely on.
        initialColors();

        // initialize array
        monitorPointNodes = new ArrayList<MonitorPointNode>();
        monitorPointsMap = new HashMap<IMarker, MonitorPointNode>();
        currentViewMonitorPointNodes = new ArrayList<MonitorPointNode>();

        try {
            // The map is empty at this point, so every manager point becomes a new node; on
            // CoreException the error is logged and the model stays empty.
            updateLocationWithoutAddress(MonitorPointManager.getDefault().getMonitorPoints());
        } catch (CoreException e) {
            Activator.logError("Cannot get Monitor point manager in ADM", e); //$NON-NLS-1$
        }
    }

    /**
     * @return the monitorPointNodes
     */
    public List<MonitorPointNode> getMonitorPointNodes() {
        // Returns a copy of the list so callers, such as the background count job, can iterate
        // while the model changes; the nodes inside are the same objects.
        return new ArrayList<MonitorPointNode>(monitorPointNodes);
    }

    /**
     * @return the currentViewMonitorPointNodes
     */
    public List<MonitorPointNode> getCurrentViewMonitorPointNodes() {
        return new ArrayList<MonitorPointNode>(currentViewMonitorPointNodes);
    }

    /**
     * Needs initializeMonitorPointsModel first; leaves the view list and the color pool as they
     * are.
     */
    public void clearMonitorPointNodes() {
        monitorPointNodes.clear();
        monitorPointsMap.clear();
        colorsCache.clear();
    }

    /**
     * @return colorIndex
     */
    public int generateColorIndex() {
        // Hands out the lowest free index and takes it out of the pool. With a full pool the first
        // call returns 0 and leaves 1 to 15; after 16 calls the pool is empty and -1 comes back.
        int index = -1;
        if (!colors.isEmpty()) {
            index = colors.get(0);
            removeElementFromColorList(index);
        }
        return index;
    }

    /**
     * Replace a monitor point node from monitorPointNodes
     *
     * @param oldMonitorPointNode
     *            old monitor point node
     * @param newMonitorPointNode
     *            new monitor point node
     */
    public void replaceMonitorPointNode(MonitorPointNode oldMonitorPointNode, MonitorPointNode newMonitorPointNode) {
        // The old node must be in the list: indexOf matches by equals, and a miss gives -1, which
        // makes set throw IndexOutOfBoundsException. The marker map is not updated here.
        monitorPointNodes.set(monitorPointNodes.indexOf(oldMonitorPointNode), newMonitorPointNode);
    }

    /**
     * Create location.
     *
     * @param filename
     * @param lineNumber
     * @param hexAddressWithout0x
     * @return location of monitor point.
     */
    private String createLocation(String filename, int lineNumber, String hexAddressWithout0x) {
        // For example, "main.c", 42, "8000" gives "main.c:42 (0x8000)", while an empty address
        // gives "main.c:42 (-)".
        String hexAddress = "-"; //$NON-NLS-1$
        if (!"".equalsIgnoreCase(hexAddressWithout0x)) { //$NON-NLS-1$
            hexAddress = "0x" + hexAddressWithout0x; //$NON-NLS-1$
        }
        return filename + ":" + lineNumber + " (" + hexAddress + ")"; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
    }

    /**
     * Create location without address.
     *
     * @param monitorPoint
     *            the monitor point
     * @return location of monitor point
     */
    private String createLocationWithoutAddress(MonitorPoint monitorPoint) {
        // Uses only the file's name, not its path, so points in same-named files in different
        // folders get the same location text.
        return createLocation(monitorPoint.getFileLocation().toFile().getName(), monitorPoint.getLineNumber(), ""); //$NON-NLS-1$
    }

    private void initialColors() {
        colors = new ArrayList<Integer>();
        for (int index = 0; index < MAX_ENABLED_MONITOR_POINTS; index++) {
            colors.add(index);
        }
        colorsCache = new HashMap<MonitorPointNode, Integer>();
    }

    /**
     * Remove color index from colors list.
     *
     * @param colorIndex
     */
    private void removeElementFromColorList(int colorIndex) {
        // Integer.valueOf makes this call remove(Object), removing the value; a plain int would
        // remove by position. An index not in the pool leaves it unchanged.
        colors.remove(Integer.valueOf(colorIndex));
    }

    /**
     * Update the latest breakpoint from monitorPointNodes.
     *
     * @param monitorPointList
     *            the latest monitorPointList
     */
    public void updateLocationWithoutAddress(List<MonitorPoint> monitorPointList) {
        // Rebuilds the list in the order of the given points, reusing existing nodes through the
        // marker map so their id, address, timestamps and color survive.
        monitorPointNodes.clear();
        if (monitorPointList != null && !monitorPointList.isEmpty()) {
            for (MonitorPoint point : monitorPointList) {
                MonitorPointNode monitorPointNode;
                if (monitorPointsMap.containsKey(point.getMarker())) {
                    monitorPointNode = monitorPointsMap.get(point.getMarker());
                    MonitorPoint previousPoint = monitorPointNode.getMonitorPoint();
                    // Location text is rewritten only when the line moved; otherwise it keeps any
                    // address that updateTimeStampsInRange put into it.
                    if (point.getLineNumber() != previousPoint.getLineNumber()) {
                        monitorPointNode.setLocation(createLocationWithoutAddress(point));
                    }
                    monitorPointNode.setMonitorPoint(point);
                } else {
                    monitorPointNode = new MonitorPointNode(
                            false, 0, createLocationWithoutAddress(point), point);
                }

                // update color
                if (!point.isEnabled() && -1 < monitorPointNode.getColorIndex()) {
                    colorsCache.put(monitorPointNode, monitorPointNode.getColorIndex());
                    monitorPointNode.setColorIndex(-2);
                } else if (point.isEnabled() && monitorPointNode.getColorIndex() == -2) {
                    revertPreviousColor(monitorPointNode);
                }

                // Reinserted under the current marker so the map and the list hold the same nodes.
                monitorPointsMap.put(point.getMarker(), monitorPointNode);
                monitorPointNodes.add(monitorPointNode);
            }
            // Drops map entries for nodes whose point is not in the new list.
            updateMonitorPointsMap(monitorPointList);
        } else {
            // A null or empty list clears the map and the parked colors as well as the nodes.
            monitorPointsMap.clear();
            colorsCache.clear();
        }
    }

    /**
     * When nothing is cached for the node, it stays at -2.
     */
    private void revertPreviousColor(MonitorPointNode monitorPointNode) {
        Integer previousColor = colorsCache.get(monitorPointNode);
        if (previousColor != null) {
            monitorPointNode.setColorIndex(previousColor);
            colorsCache.remove(monitorPointNode);
        }
    }

    private void updateMonitorPointsMap(List<MonitorPoint> monitorPointList) {
        // Iterates a copy of the values because entries are removed from the map inside the loop.
        List<MonitorPointNode> markerListInMap = new ArrayList<>(monitorPointsMap.values());
        for (MonitorPointNode node : markerListInMap) {
            // List.contains matches by MonitorPoint equals.
            if (!monitorPointList.contains(node.getMonitorPoint())) {
                monitorPointsMap.remove(node.getMonitorPoint().getMarker());
            }
        }
    }

    /**
     * Update timeStampsList and count in monitor point node based on start time stamp, end time stamp
     *
     * @param servicesManager
     *            this parameter use to get monitor point time stamp
     * @param startTimeStamp
     *            start time stamp for view
     * @param endTimeStamp
     *            end time stamp for view
     */
    public void updateTimeStampsInRange(ConsCurrentServicesManager servicesManager, long startTimeStamp, long endTimeStamp) {
        // Refills the pool to all 16 and empties colorsCache on every call. Colors still held by
        // matched nodes are then removed from the pool, and generateColor gives the remaining free
        // ones to nodes still at -1.
        initialColors();
        if (sessionMonitorPoints != null && !sessionMonitorPoints.isEmpty() && servicesManager != null) {

            try {
                List<MonitorPoint> onlineMonitorPoints = MonitorPointManager.getDefault().getMonitorPoints();
                Map<Integer, List<Long>> timeStampsMap = servicesManager.getMonitorPointTimeStamps(startTimeStamp, endTimeStamp);
                for (SessionMonitorPoint ssPoint : sessionMonitorPoints) {
                    MonitorPoint oldMonitorPoint = ssPoint.getMonitorPoint();
                    String address = ""; //$NON-NLS-1$
                    // Only enabled points get an address from the services; disabled ones keep ""
                    // so their location shows "(-)" and generateColor gives them no color.
                    if (oldMonitorPoint.isEnabled()) {
                        address = servicesManager.getMonitorPointAddress(ssPoint.getId());
                    }

                    String monitorPointNodeLocation = createLocation(oldMonitorPoint.getFileLocation().toFile().getName(), oldMonitorPoint.getLineNumber(),
                            address);
                    // Session points whose marker has no node are skipped.
                    MonitorPointNode monitorPointNode = monitorPointsMap.get(oldMonitorPoint.getMarker());
                    // Swaps in the manager's current point at the same source line, falling back
                    // to the session's own point when none matches.
                    MonitorPoint onlineMonitorPoint = getOnlineMonitorPoint(onlineMonitorPoints, oldMonitorPoint);

                    if (monitorPointNode != null) {
                        monitorPointNode.setAddress(address);
                        monitorPointNode.setLocation(monitorPointNodeLocation);
                        monitorPointNode.setId(ssPoint.getId());

                        monitorPointNode.setMonitorPoint(onlineMonitorPoint);

                        // Handle color index
                        removeExistingColorFromColors(monitorPointNode);

                        // Timestamps are looked up by the session id just stored on the node, and
                        // the count follows the size of that list.
                        monitorPointNode.setTimeStamps(timeStampsMap.get(ssPoint.getId()));
                        // update count
                        monitorPointNode.setCount(monitorPointNode.getTimeStamps().size());
                        // Re-keys the node under the online point's marker, which can differ from
                        // the session point's marker.
                        monitorPointsMap.remove(oldMonitorPoint.getMarker());
                        monitorPointsMap.put(onlineMonitorPoint.getMarker(), monitorPointNode);
                    }
                }
                // Runs over every node in the list, not only the ones matched above.
                generateColor(monitorPointNodes);
            } catch (Exception e) {
                // Any failure is logged; nodes updated before it keep their changes.
                Activator.logError("Cannot get timestamp of Monitor Point", e);
            }
        }
    }

    public void updateFullTimeStampAndCount(MonitorPointsTableView monitorPointsTable, ConsCurrentServicesManager servicesManager) {

        // Counts are refreshed in a background job; the table is refreshed from the job's done
        // callback.
        final GetFullCountJob getFullCount = new GetFullCountJob("getFullCount", monitorPointsTable, servicesManager); //$NON-NLS-1$
        getFullCount.addJobChangeListener(new IJobChangeListener() {

            @Override
            public void sleeping(IJobChangeEvent event) {
            }

            @Override
            public void scheduled(IJobChangeEvent event) {
            }

            @Override
            public void running(IJobChangeEvent event) {
            }

            @Override
            public void done(IJobChangeEvent event) {
                MonitorPointsTableView tableView = getFullCount.getMonitorPointsTable();
                // The table can be closed before the job finishes, so the refresh is skipped then.
                if (!tableView.isDisposed()) {
                    tableView.refreshModel();
                }
            }

            @Override
            public void awake(IJobChangeEvent event) {
            }

            @Override
            public void aboutToRun(IJobChangeEvent event) {
            }
        });
        // System jobs are not shown to the user in progress views.
        getFullCount.setSystem(true);
        getFullCount.schedule();
    }

    /**
     * Inner (non-static) class so run can read the enclosing model's nodes through
     * getMonitorPointNodes.
     */
    class GetFullCountJob extends Job {

        private MonitorPointsTableView mpTable;
        private ConsCurrentServicesManager servicesManager;

        /**
         * Constructor
         *
         * @param name
         *            use as a title of the thread
         */
        public GetFullCountJob(String name, MonitorPointsTableView monitorPointsTable, ConsCurrentServicesManager servicesManager) {
            super(name);
            this.mpTable = monitorPointsTable;
            this.servicesManager = servicesManager;
        }

        /**
         * @return the mpTable
         */
        public MonitorPointsTableView getMonitorPointsTable() {
            return mpTable;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // Iterates a copy of monitorPointNodes, so changes made to the list on another thread
            // during the job do not break the iteration.
            Map<Integer, List<Long>> timeStampsMap = servicesManager.getMonitorPointTimeStamps();
            for (MonitorPointNode monitorPointNode : getMonitorPointNodes()) {
                if (monitorPointNode != null) {
                    // Uses the full timestamp map, not limited to any range, keyed by each node's
                    // session id.
                    monitorPointNode.setTimeStamps(timeStampsMap.get(monitorPointNode.getId()));
                    monitorPointNode.setCount(monitorPointNode.getTimeStamps().size());
                }
            }

            // Returns OK whatever was found; the monitor is not checked for cancellation.
            monitor.done();
            return Status.OK_STATUS;
        }
    }

    /**
     * Called with the node list field. An enabled node with address "8000" at -1 gets the next
     * free color; a node at -2 becomes -1 without its old color; a node with no address stays -1.
     * With the pool empty the node receives -1 and stays uncolored.
     */
    private void generateColor(List<MonitorPointNode> monitorPointNodes) {
        for (MonitorPointNode monitorPointNode : monitorPointNodes) {
            boolean isValidAddress = !"".equalsIgnoreCase(monitorPointNode.getAddress()) //$NON-NLS-1$
                    && monitorPointNode.getMonitorPoint().isEnabled();
            if (isValidAddress && monitorPointNode.getColorIndex() == -1) {
                monitorPointNode.setColorIndex(generateColorIndex());
            } else if (monitorPointNode.getColorIndex() == -2) {
                monitorPointNode.setColorIndex(-1);
            }

        }
    }

    /**
     * Any index other than -1 is removed from the pool; -2 is never in the pool, so it has no
     * effect.
     */
    private void removeExistingColorFromColors(MonitorPointNode monitorPointNode) {
        int index = monitorPointNode.getColorIndex();
        if (index != -1) { // existing color
            removeElementFromColorList(index);
        }
    }

    /**
     * Update the cursor status of a Monitor Point Node.
     *
     * @param monitorPointNode
     *            the node
     * @param isSameCursorPosition
     *            whether the node is at the cursor position
     */
    public void updateCursorStatus(MonitorPointNode monitorPointNode, boolean isSameCursorPosition) {
        // containsValue scans the map with equals; the put stores the same node back under its
        // marker.
        if (monitorPointsMap.containsValue(monitorPointNode)) {
            monitorPointNode.setSameCursorPosition(isSameCursorPosition);
            monitorPointsMap.put(monitorPointNode.getMonitorPoint().getMarker(), monitorPointNode);
        }
    }

    /**
     * Clear cursor from all column cells that it is shown.
     */
    public void clearAllCursorInColumn() {
        // monitorPointNodes is using for clear all time stamp from cursor
        List<MonitorPointNode> list = new ArrayList<MonitorPointNode>(monitorPointNodes);
        // The map is rebuilt from the list, so nodes held only in the map are dropped.
        monitorPointsMap.clear();
        for (MonitorPointNode monitorPointNode : list) {
            monitorPointNode.setSameCursorPosition(false);
            monitorPointsMap.put(monitorPointNode.getMonitorPoint().getMarker(), monitorPointNode);
        }
    }

    /**
     * Update current view monitor points model
     *
     * @param startTimeStamp
     *            the begin time
     * @param endTimeStamp
     *            the end time
     */
    public void updateCurrentViewMonitorPointNodes(long startTimeStamp, long endTimeStamp) {
        // Both paths clear the view list; the early return only skips the loop.
        if (monitorPointNodes.isEmpty()) {
            currentViewMonitorPointNodes.clear();
            return;
        }
        currentViewMonitorPointNodes.clear();
        for (MonitorPointNode monitorPointNode : monitorPointNodes) {
            // Nodes with null or empty timestamps never appear in the view list.
            List<Long> timeStampList = monitorPointNode.getTimeStamps();
            if (timeStampList != null && !timeStampList.isEmpty()) {
                List<Long> nodeTimeStamps = getTimeStampsListInRange(timeStampList,
                        startTimeStamp, endTimeStamp);
                if (!nodeTimeStamps.isEmpty()) {
                    // A clone gets the range-limited timestamps so the shared node keeps its full
                    // list.
                    MonitorPointNode currentViewMonitorPointNode = monitorPointNode.cloneMonitorPoint();
                    currentViewMonitorPointNode.setTimeStamps(nodeTimeStamps);
                    currentViewMonitorPointNodes.add(currentViewMonitorPointNode);
                }
            }
        }
    }

    /**
     * Get TimeStamps list in range View.
     *
     * @param timeStampList
     *            raw time stamp from ConsCurrentServicesManager
     * @param startTimeStamp
     *            the begin time
     * @param endTimeStamp
     *            the end time
     * @return time stamp list in range
     */
    private List<Long> getTimeStampsListInRange(List<Long> timeStampList, long startTimeStamp, long endTimeStamp) {
        List<Long> nodeTimeStamps = new ArrayList<Long>();
        for (long timeStamp : timeStampList) {
            // Both ends are inclusive: with start 100 and end 200, stamps 100 and 200 are kept and
            // 201 is dropped.
            if (startTimeStamp <= timeStamp && timeStamp <= endTimeStamp) {
                nodeTimeStamps.add(timeStamp);
            }
        }
        return nodeTimeStamps;
    }

    /**
     * Get the name of the function containing a hexadecimal address
     *
     * @param hexaAddress
     *            in hexa decimal format
     *
     * @return functionName, or null if none is found
     */
    public String getFunctionName(String hexaAddress) {
        BigInteger address = null;
        // hexaAddress must not be null. Parsing uses CurrentConsumptionUtilities.HEXA as the
        // radix, and text outside the long range also fails and returns null.
        if (!hexaAddress.isEmpty()) {
            try {
                address = BigInteger.valueOf(Long.parseLong(hexaAddress, CurrentConsumptionUtilities.HEXA));
            } catch (NumberFormatException exception) {
                // not a valid hexadecimal address
                return null;
            }
        } else {
            return null;
        }

        // address is always set here, so the check reduces to having symbols.
        boolean check = address != null && !symbols.isEmpty();
        if (check) {
            // Sorting by start address, highest first, makes the first match the nearest symbol
            // starting at or below the address. With symbols at 0x100 size 0x100 and 0x180 size
            // 0x10, address 0x185 returns the one at 0x180. A size-0 symbol never matches.
            Collections.sort(symbols, (o1, o2) -> o2.getAddress().getValue().compareTo(o1.getAddress().getValue()));
            for (ISymbol symbol : symbols) {
                BigInteger startAddress = symbol.getAddress().getValue();
                BigInteger endAddress = startAddress.add(BigInteger.valueOf(symbol.getSize()));

                // The end is exclusive. For example, a symbol at 0x100 with size 0x10 matches
                // every address from 0x100 through 0x10f.
                if ((startAddress.compareTo(address) <= 0 && endAddress.compareTo(address) > 0)) {
                    return symbol.getName();
                }
            }
        }
        return null;
    }

    public void setSymbols(List<ISymbol> symbols) {
        // Copies so the in-place sort in getFunctionName does not reorder the caller's list; null
        // becomes an empty list, so every lookup then returns null.
        if (symbols != null) {
            this.symbols = new ArrayList<ISymbol>(symbols);
        } else {
            this.symbols = new ArrayList<ISymbol>();
        }
    }

    /**
     * Get list of all Fetchings
     *
     *
     * @return the fetching
     */
    public List<String> getFetchings() {
        // Only enabled points are listed, using the address last stored on each node.
        fetchings = new ArrayList<String>();
        for (MonitorPointNode monitorPointNode : monitorPointNodes) {
            MonitorPoint monitorPoint = monitorPointNode.getMonitorPoint();
            if (monitorPoint.isEnabled()) {
                String filename = monitorPoint.getFileLocation().toFile().getName();
                int lineNumber = monitorPoint.getLineNumber();
                String address = monitorPointNode.getAddress();
                fetchings.add(createLocation(filename, lineNumber, address));
            }
        }
        if (!fetchings.isEmpty()) {
            // Orders by String.compareTo of the file-and-line keys extracted from each location,
            // which is lexicographic.
            Collections.sort(fetchings, (o1, o2) -> {
                String f1LineNumber = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(o1);
                String f2LineNumber = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(o2);
                return f1LineNumber.compareTo(f2LineNumber);
            });
        }

        return new ArrayList<String>(fetchings);
    }

    /**
     * Set MonitorPoints of current session.
     *
     * @param sessionMonitorPoints
     *            all Monitor Points of current session
     */
    public void setSessionMonitorPoints(@NonNull List<SessionMonitorPoint> sessionMonitorPoints) {
        // Copies the list; a null argument would throw NullPointerException in the ArrayList
        // constructor.
        this.sessionMonitorPoints = new ArrayList<SessionMonitorPoint>(sessionMonitorPoints);
    }

    /**
     * Set MonitorPoints of failed monitor points.
     *
     * @param failedMonitorPoints
     *            failed Monitor Points of current session
     */
    public void setFailedMonitorPoints(@NonNull List<SessionMonitorPoint> failedMonitorPoints) {
        this.failedMonitorPoints = new ArrayList<SessionMonitorPoint>(failedMonitorPoints);
    }

    /**
     * Get Monitor point Id
     *
     * @param fileNameLineNumber
     *            line of monitor point
     * @return monitor point id
     */
    public int getMonitorPointId(String fileNameLineNumber) {
        // Stays 0 when no node has this file and line. Otherwise the node's id is used, replaced
        // by the id of a session point with the same file name and line; without a break, the last
        // such session point wins.
        int mpId = 0;
        MonitorPointNode node = getMonitorPointNode(fileNameLineNumber);

        if (node != null) {
            mpId = node.getId();
            MonitorPoint monitorPoint = node.getMonitorPoint();

            if (sessionMonitorPoints != null && !sessionMonitorPoints.isEmpty()) {
                for (SessionMonitorPoint ssPoint : sessionMonitorPoints) {
                    MonitorPoint ssMonitorPoint = ssPoint.getMonitorPoint();
                    if (ssMonitorPoint.getFileLocation().toFile().getName().equals(monitorPoint.getFileLocation().toFile().getName())
                            && ssMonitorPoint.getLineNumber() == monitorPoint.getLineNumber()) {
                        mpId = ssPoint.getId();
                    }
                }
            }
        }

        return mpId;
    }

    /**
     * Get node by file name and line number.
     *
     * @param fileNameLineNumber
     *            file name and line number
     * @return node of the given file name and line number
     */
    public MonitorPointNode getMonitorPointNode(String fileNameLineNumber) {
        // get the information in file and line number
        if (fileNameLineNumber != null) {
            for (MonitorPointNode monitorPointNode : monitorPointNodes) {
                // Compares the file-and-line key taken from each node's location; the first node
                // in list order wins, and a null key returns null.
                String currentFileNameLineNumber = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(monitorPointNode.getLocation());
                if (currentFileNameLineNumber != null && currentFileNameLineNumber.equals(fileNameLineNumber)) {
                    return monitorPointNode;
                }
            }
        }
        return null;
    }

    public void clearAllTimeStampsAndCounts() {
        if (monitorPointNodes != null) {
            for (MonitorPointNode monitorPointNode : monitorPointNodes) {
                // Each node gets its own fresh empty list, so every count becomes 0; the view list
                // is left untouched.
                monitorPointNode.setTimeStamps(new ArrayList<Long>());
                monitorPointNode.setCount(monitorPointNode.getTimeStamps().size());
            }
        }
    }

    /**
     * Clear all data of current session.
     */
    public void clearMonitorPointsModel() {
        // Resets the color pool and colorsCache; the null checks let this run before
        // initialization. Symbols and session lists are kept.
        initialColors();
        if (monitorPointNodes != null) {
            monitorPointNodes.clear();
        }
        if (monitorPointsMap != null) {
            monitorPointsMap.clear();
        }
        if (currentViewMonitorPointNodes != null) {
            currentViewMonitorPointNodes.clear();
        }
    }

    private MonitorPoint getOnlineMonitorPoint(List<MonitorPoint> onlineMonitorPoints, MonitorPoint oldMonitorPoint) {
        // Falls back to the old point when the list is null or no point shares its source line.
        MonitorPoint onlineMonitorPoint = oldMonitorPoint;
        if (onlineMonitorPoints != null) {
            for (MonitorPoint monitorpoint : onlineMonitorPoints) {
                if (oldMonitorPoint.getSourceLineLocation().equals(monitorpoint.getSourceLineLocation())) {
                    onlineMonitorPoint = monitorpoint;
                    break;
                }
            }
        }

        return onlineMonitorPoint;
    }

    /**
     * Get status of monitor point is successful build.
     *
     * @param monitorPointLocation
     *            location of monitor point
     */

    public boolean isSuccessBuild(String monitorPointLocation) {
        // False without a location or session data. Otherwise the location is resolved to a node,
        // and the answer is true only if the node's point equals a session point that is not in
        // the failed list.
        if (monitorPointLocation == null || sessionMonitorPoints == null || sessionMonitorPoints.isEmpty()) {
            return false;
        }
        // Compare with ADM MonitorPoint
        MonitorPointNode mpNode = getMonitorPointNode(CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(monitorPointLocation));
        if (mpNode != null) {
            MonitorPoint mp = mpNode.getMonitorPoint();
            if (mp != null) {
                for (SessionMonitorPoint ssMonitorPoint : sessionMonitorPoints) {
                    if (!failedMonitorPoints.contains(ssMonitorPoint) && mp.equals(ssMonitorPoint.getMonitorPoint())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
