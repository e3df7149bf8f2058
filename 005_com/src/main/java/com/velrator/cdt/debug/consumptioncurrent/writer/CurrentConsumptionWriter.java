/*
 * Saves monitored current samples to a CSV file and monitor-point hits to a companion file named
 * after it. The constructor opens and exclusively locks both files, truncates them and flattens
 * every monitor point's timestamps into one list. saveData must run after a successful lock. It
 * writes a fixed-width placeholder header, then walks three timestamp ranges in chunks, fetching
 * samples from the services manager. Current rows are written only for the selected range;
 * monitor-point rows are written for all three. Running totals collected along the way replace the
 * placeholder header at the end, and the files are then closed.
 */
package com.velrator.cdt.debug.consumptioncurrent.writer;

import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.ConfigRangeDialog.ConfigRangeSetting;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class CurrentConsumptionWriter implements AutoCloseable {
    /**
     * Progress units: one each for the ranges below and above the selection, and three for the
     * selected range.
     */
    private static final int TOTAL_WORK = 5;
    private static final int ASSIGNED_ONE_WORK = 1;
    private static final int ASSIGNED_THREE_WORK = 3;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
    /**
     * Base chunk length in timestamps, scaled by the sampling rate in the constructor.
     */
    private static final long DEFAULT_RECORD_NUM = 10000000L;

    private long recordNumber;
    private RandomAccessFile currentConsumptionDataWriter;
    private RandomAccessFile currentConsumptionMonitorPointWriter;
    private List<MonitorPointNode> monitorPointNodes;
    /**
     * Running sum, maximum and count of written currents, used for the average, maximum and count
     * in the final header; maximum starts at 0.
     */
    private long sum = 0;
    /**
     * Reports whether both file locks were taken; when false, the constructor stopped before
     * truncating files or loading monitor points.
     */
    private boolean isLockedSuccess = true;
    private long maximum = 0L;
    private long dataNumber = 0L;
    private FileLock currentConsumptionFileLocker;
    private FileLock currentConsumptionMonitorPointFileLocker;
    // The empty CurrentConsumption
    private String emptyCurrentValue = ""; // $NON-NLS-1$

    /**
     * One monitor point hit: a node paired with one of its timestamps. A node with several
     * timestamps yields several entries.
     */
    private class MonitorPoint {
        MonitorPointNode monitorPointNode;
        long timestamp;

        public MonitorPoint(MonitorPointNode monitorPointNode, long timestamp) {
            this.monitorPointNode = monitorPointNode;
            this.timestamp = timestamp;
        }
    }

    private List<MonitorPoint> monitorPoints = new ArrayList<>();

    public CurrentConsumptionWriter(String fileName) throws IOException {
        Assert.isNotNull(fileName);
        // The monitor-point file is opened first, but the data file is locked first; both locks
        // are exclusive and block until granted.
        currentConsumptionMonitorPointWriter = new RandomAccessFile(getMonitorPointFileName(fileName), "rw"); //$NON-NLS-1$
        currentConsumptionDataWriter = new RandomAccessFile(fileName, "rw"); //$NON-NLS-1$
        try {
            isLockedSuccess = true;
            currentConsumptionFileLocker = currentConsumptionDataWriter.getChannel().lock();
            currentConsumptionMonitorPointFileLocker = currentConsumptionMonitorPointWriter.getChannel().lock();
        } catch (Exception e) {
            isLockedSuccess = false;
            return;
        }
        // Truncation happens only after both locks are held, so earlier content of a file locked
        // elsewhere is not wiped.
        currentConsumptionDataWriter.setLength(0L);
        currentConsumptionMonitorPointWriter.setLength(0L);
        monitorPointNodes = CurrentConsumptionModel.getInstance().getMonitorPointsModel().getMonitorPointNodes();

        for (MonitorPointNode monitorPointNode : monitorPointNodes) {
            for (long timestamp : monitorPointNode.getTimeStamps()) {
                monitorPoints.add(new MonitorPoint(monitorPointNode, timestamp));
            }
        }

        // Chunk length is 10,000,000 × samplingRate / 1000 in integer arithmetic; a rate of 500
        // gives 5,000,000 timestamps per fetch.
        recordNumber = DEFAULT_RECORD_NUM * CurrentConsumptionModel.getInstance().getAcquisitionSettingModel().getSamplingRate() / 1000L;

    }

    public void saveData(IProgressMonitor progressMonitor) throws Exception {
        ITimestampRange userSaveDataRange = ConfigRangeSetting.getInstance().getTimeStampRange();
        ITimestampRange currentMonitorDataRange;
        currentMonitorDataRange = ConsCurrentServicesManager.getInstance().getTotalTimeStampRange();
        // With a range limit set and no overlap between the user range and the monitored range,
        // nothing is written and the header is not rewritten.
        if (ConfigRangeSetting.getInstance().isLimitRange()
                && (userSaveDataRange.getEndTimestamp() < currentMonitorDataRange.getStartTimestamp()
                        || userSaveDataRange.getStartTimestamp() > currentMonitorDataRange.getEndTimestamp())) {
            // don't have data match with range to save
            return;
        }

        // Selected range is the intersection; for example, monitored 0..9999 and user 2000..5000
        // give 2000..5000.
        ITimestampRange dataTimestampRange =
                new TimestampRange(Math.max(userSaveDataRange.getStartTimestamp(), currentMonitorDataRange.getStartTimestamp()),
                        Math.min(userSaveDataRange.getEndTimestamp(), currentMonitorDataRange.getEndTimestamp()));

        // Continuing the example, the lower range is 0..1999 and the upper range is 5001..9999.
        // Only monitor points are written there, not current rows.
        ITimestampRange lowerTimestampRange = new TimestampRange(currentMonitorDataRange.getStartTimestamp(), dataTimestampRange.getStartTimestamp() - 1);

        ITimestampRange upperTimestampRange = new TimestampRange(userSaveDataRange.getEndTimestamp() + 1, currentMonitorDataRange.getEndTimestamp());
        SubMonitor subMonitor = SubMonitor.convert(progressMonitor, TOTAL_WORK);
        try {
            // Write the temporary header data(new strings)
            writeHeader();

            // write data to a file
            writeCurrentConsumptionDataToCSV(lowerTimestampRange, subMonitor.newChild(ASSIGNED_ONE_WORK), false);
            // The middle range is the only pass with the flag set, so only it adds current rows
            // and updates sum, maximum and count.
            writeCurrentConsumptionDataToCSV(dataTimestampRange, subMonitor.newChild(ASSIGNED_THREE_WORK), true);
            writeCurrentConsumptionDataToCSV(upperTimestampRange, subMonitor.newChild(ASSIGNED_ONE_WORK), false);
            // rewrite the header after obtaining all data
            rewriteHeader();
            close();

        } catch (Exception e) {
            close();
            Activator.logError(e.getMessage(), e);
            throw new InvalidParameterException(e.getMessage());
        }
    }

    private void writeHeader() throws IOException {
        // write the temporary data
        currentConsumptionDataWriter.writeBytes(String.format("%019f,%019d,%019d" + LINE_SEPARATOR, 0D, 0L, 0L)); //$NON-NLS-1$
        // header for monitorPoint file
        currentConsumptionMonitorPointWriter
                .writeBytes(String.format("e2 studio %s [Current Consumption Data]" + LINE_SEPARATOR, System.getProperty("eclipse.buildId"))); //$NON-NLS-1$//$NON-NLS-2$

        // Local save time in yyyy-MM-dd HH:mm:ss, written as the monitor-point file's second line.
        currentConsumptionMonitorPointWriter.writeBytes(getTimeToSaveFile() + LINE_SEPARATOR);

        currentConsumptionMonitorPointWriter
                .writeBytes("Project: " + ConsCurrentServicesManager.getInstance().getProjectName() + LINE_SEPARATOR); //$NON-NLS-1$
        currentConsumptionMonitorPointWriter
                .writeBytes("Device: " + ConsCurrentServicesManager.getInstance().getDeviceName() + LINE_SEPARATOR); //$NON-NLS-1$
        currentConsumptionMonitorPointWriter
                .writeBytes("Debug Tool: " + ConsCurrentServicesManager.getInstance().getDebugToolName() + LINE_SEPARATOR); //$NON-NLS-1$

        currentConsumptionMonitorPointWriter.writeBytes("Measurement data information" + LINE_SEPARATOR); //$NON-NLS-1$
        currentConsumptionMonitorPointWriter.writeBytes("Time stamp,Current value,Passing monitor point" + LINE_SEPARATOR); //$NON-NLS-1$

    }

    private String getTimeToSaveFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
        Date date = new Date();
        return formatter.format(date);
    }

    private void rewriteHeader() throws IOException {

        // rewrite the header
        currentConsumptionDataWriter.seek(0);
        // Writes the average (sum / dataNumber in double), the maximum and the count over the
        // placeholder, without a line separator, so the placeholder's own separator remains.
        currentConsumptionDataWriter.writeBytes(String.format("%019f,%019d,%019d", 1.0D * sum / dataNumber, maximum, dataNumber)); //$NON-NLS-1$

    }

    /**
     * Write Data to CSV file
     *
     * @param timestampRange
     *            Data range
     * @param subMonitor
     *            The sub monitor
     * @param isWriteCurrentConsumptionData
     *            Whether the current values are written, not only the monitor points
     * @throws IOException
     */
    private void writeCurrentConsumptionDataToCSV(ITimestampRange timestampRange, SubMonitor subMonitor, boolean isWriteCurrentConsumptionData)
            throws IOException {
        long startTimestampRange = timestampRange.getStartTimestamp();
        long endTimestampRange = timestampRange.getEndTimestamp();
        // An empty or one-timestamp range (start ≥ end) writes nothing.
        if (subMonitor.isCanceled() || startTimestampRange >= endTimestampRange) {
            return;
        }
        // append data
        long range = endTimestampRange - startTimestampRange;
        // With range = end − start, n full chunks and a remainder t. For example, 0..25,000,000
        // with chunks of 10,000,000 gives n = 2 and t = 5,000,000: 0..9,999,999, then
        // 10,000,000..19,999,999, then 20,000,000..25,000,000.
        long n = range / recordNumber;
        long t = range % recordNumber;
        SubMonitor miniMonitor;
        int numTask = 0;
        if (n >= Integer.MAX_VALUE) {
            // Clamped one below Integer.MAX_VALUE so the increment for a remainder chunk cannot
            // overflow int.
            numTask = Integer.MAX_VALUE - 1;
        } else {
            numTask = (int) n;
        }

        if (t > 0) {
            numTask++;
        }
        miniMonitor = SubMonitor.convert(subMonitor, numTask);
        for (long i = 0; i < n; i++) {
            if (miniMonitor.isCanceled()) {
                return;
            }
            long startGetData = startTimestampRange + i * recordNumber;
            long endGetData = startGetData + recordNumber - 1;
            // Each chunk takes one unit of the nested monitor's work before its data is fetched.
            miniMonitor.newChild(ASSIGNED_ONE_WORK);
            this.saveDataProcess(new TimestampRange(startGetData, endGetData), isWriteCurrentConsumptionData, miniMonitor);
        }

        if (t != 0) {
            if (miniMonitor.isCanceled()) {
                return;
            }
            miniMonitor.newChild(ASSIGNED_ONE_WORK);
            long startGetData = startTimestampRange + n * recordNumber;
            this.saveDataProcess(new TimestampRange(startGetData, endTimestampRange), isWriteCurrentConsumptionData, miniMonitor);
        }
    }

    /**
     * Writes one fetched chunk. Current rows are appended in fetch order when the flag is set,
     * followed by any monitor points whose timestamps fall inside the chunk. Cancellation stops
     * either loop early.
     */
    private void saveDataProcess(TimestampRange timestampRange, boolean isWriteCurrentConsumptionData, SubMonitor miniMonitor) throws IOException {
        ICurrentConsumptionResult currentConsumptionResult =
                ConsCurrentServicesManager.getInstance().getCurrentConsumptionResult(timestampRange, 1);
        List<Long> currents = currentConsumptionResult.getCurrents();
        List<Long> timestamps = currentConsumptionResult.getTimestamps();
        int size = currents.size();
        if (isWriteCurrentConsumptionData && !miniMonitor.isCanceled()) {
            for (int i = 0; i < size; i++) {
                if (miniMonitor.isCanceled()) {
                    break;
                }
                long current = currents.get(i);
                currentConsumptionDataWriter.writeBytes(String.valueOf(timestamps.get(i)) + "," //$NON-NLS-1$
                        + current + LINE_SEPARATOR);
                maximum = Math.max(current, maximum);
                sum += current;
                dataNumber++;
            }
        }

        // Every monitor point is tested against each chunk; chunks do not overlap, so each point
        // is written at most once per save.
        for (MonitorPoint monitorPoint : monitorPoints) {
            if (miniMonitor.isCanceled()) {
                return;
            }
            if (monitorPoint.timestamp >= timestampRange.getStartTimestamp() && monitorPoint.timestamp <= timestampRange.getEndTimestamp()) {
                // Looks up the sample at or just before the point's timestamp; a point outside the
                // fetched samples is written with an empty current column.
                int k = binarySearch(timestamps.toArray(), monitorPoint.timestamp);
                long currentValue = 0L;
                if (k >= 0) {
                    currentValue = currents.get(k);
                    currentConsumptionMonitorPointWriter.writeBytes(String.format("%d,%d,%s" + LINE_SEPARATOR, //$NON-NLS-1$
                            monitorPoint.timestamp, currentValue, monitorPoint.monitorPointNode.getAddress()));
                } else {
                    // add the timeStamp have no current value
                    currentConsumptionMonitorPointWriter.writeBytes(String.format("%d,%s,%s" + LINE_SEPARATOR, //$NON-NLS-1$
                            monitorPoint.timestamp, emptyCurrentValue, monitorPoint.monitorPointNode.getAddress()));
                }
            }
        }
    }

    private String getMonitorPointFileName(String fileName) {
        // The name must contain a dot. "out.csv" becomes "out_CurrentConsumptionMonitorPoint.csv";
        // without a dot lastIndexOf gives -1 and substring throws.
        int lastDotIndex = fileName.lastIndexOf('.');
        return fileName.substring(0, lastDotIndex) + "_CurrentConsumptionMonitorPoint" + fileName.substring(lastDotIndex); //$NON-NLS-1$
    }

    /**
     * Expects timestamps in ascending order, stored as Long. Returns the exact match or the index
     * of the last timestamp below key. For [10, 20, 30]: key 25 gives 1, key 30 gives 2, and key 5
     * or 35 gives -1.
     */
    private int binarySearch(Object[] objects, long key) {
        // binary search because list is sorted
        int high = objects.length - 1;
        // Rejecting keys outside first..last means the mid + 1 read below only happens when key >
        // objects[mid], which cannot hold at the last index.
        if (high < 0 || key > (long) objects[high] || key < (long) objects[0]) {
            return -1;
        }
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (key == (long) objects[mid] || key > (long) objects[mid] && key < (long) objects[mid + 1]) {
                return mid;
            }
            if (key < (long) objects[mid]) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        return -1; // key not found.
    }

    public boolean isLockedSuccess() {
        return isLockedSuccess;
    }

    /**
     * Locks are released before their files are closed. The null checks cover a constructor that
     * stopped at locking, and isValid skips locks that were already released by an earlier call.
     */
    @Override
    public void close() throws Exception {
        // Close current consumption data file lock
        if (null != currentConsumptionFileLocker && currentConsumptionFileLocker.isValid()) {
            currentConsumptionFileLocker.close();
        }
        if (null != currentConsumptionDataWriter) {
            currentConsumptionDataWriter.close();
        }
        // Close Current consumption monitor point file lock
        if (null != currentConsumptionMonitorPointFileLocker && currentConsumptionMonitorPointFileLocker.isValid()) {
            currentConsumptionMonitorPointFileLocker.close();
        }
        if (null != currentConsumptionMonitorPointWriter) {
            currentConsumptionMonitorPointWriter.close();
        }
    }
}
