/*
 * Computes per-line coverage for one source file of a CoverageBinary. processInstuctionsInFile
 * clears function data and walks the binary's map from line number to address ranges. For each
 * line, processCoverageForLine queries the session's service for every address block
 * synchronously, adds block sizes and fetch counts to the line, function and file totals, and
 * picks an uncovered, partial or covered marker. File totals and markers are kept in instance
 * fields and copied to the binary only if the run was not canceled. These fields are not reset
 * between calls, so a second call on the same instance adds onto the first call's totals.
 */
package com.velrator.cdt.debug.coverage.services;

import com.velrator.cdt.debug.adm.IAnalysisData.CoverageByteSize;
import com.velrator.cdt.debug.adm.IAnalysisData.CoverageDataType;
import com.velrator.cdt.debug.adm.IAnalysisData.ICoverageData;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageFunction;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.dsf.gdb.service.ReverseSourceLookup.ISourceLineAddressRange;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;

public class FileCoverageBinaryDataProcessor {

	private static final String DEBUG_LINE_COVERAGE = "com.velrator.cdt.debug.coverage/debug/lineCoverage"; //$NON-NLS-1$
	/**
	 * Read once when the class loads. It is true only when the debug option's value is exactly
	 * "TRUE", and false when the option is absent.
	 */
	private static final Boolean DEBUG = "TRUE" //$NON-NLS-1$
			.equals(Platform.getDebugOption(DEBUG_LINE_COVERAGE));

	private CoverageSessionModel sessionModel;

	private CoverageBinary fileCoverageBinary;

	private File fileName;

	private long fileTotalBytes = 0;
	private long fileTotalFetches = 0;
	/**
	 * Maps a source line number to a marker type id. It is filled during the run and merged into
	 * the binary's marker map at the end.
	 */
	private Map<Integer, String> markerMapTemp = new HashMap<>(10240);

	public FileCoverageBinaryDataProcessor(CoverageSessionModel sessionModel,
			CoverageBinary coverageBinary, File fileName) {
		this.fileCoverageBinary = coverageBinary;
		this.fileName = fileName;
		this.sessionModel = sessionModel;

	}

	// process line by line
	private void processCoverageForLine(final int lineNum, ISourceLineAddressRange[] addresses) {

		if (DEBUG) {
			System.out.printf("\tLine %d:\n", Integer.valueOf(lineNum)); //$NON-NLS-1$
		}

		long lineTotalBytes = 0;
		long lineTotalFetches = 0;

		// get coverage data for each range/block of addresses that relate to this
		// line of source
		for (final ISourceLineAddressRange addressPair : addresses) {
			final BigInteger startAddress = addressPair.getStartAddress();
			// The range end is exclusive, so one is subtracted to get the last address: 0x400 to
			// 0x408 gives 0x407 and an addressDiff of 8.
			final BigInteger endAddress = addressPair.getEndAddress()
					.subtract(BigInteger.valueOf(1));
			long addressDiff = endAddress.subtract(startAddress).longValue() + 1;

			lineTotalBytes += addressDiff;

			// query for coverage data
			ICoverageData blockCoverageData = null;
			Query<ICoverageData> query = new Query<ICoverageData>() {

				@Override
				protected void execute(DataRequestMonitor<ICoverageData> drm) {
					if (sessionModel != null && sessionModel.getCoverageService() != null) {
						IAdmAnalysisService coverageService = sessionModel.getCoverageService();
						coverageService.getCoverageData(sessionModel.getCoverageContext(),
								startAddress.longValue(), endAddress.longValue(),
								CoverageDataType.COV_AVG, CoverageByteSize.COV_MODE_1, drm);
					} else {
						drm.done();
					}
				}
			};

			ImmediateExecutor.getInstance().execute(query);
			try {
				// A failure is logged and the block counts as having no fetches, even though its
				// bytes are already in lineTotalBytes.
				blockCoverageData = query.get();
				if (blockCoverageData != null) {

					// Only positive fetch counts reach the line total, while the function below
					// receives the raw count.
					if (blockCoverageData.getFetches() > 0) {
						lineTotalFetches += blockCoverageData.getFetches();
					}

					if (DEBUG) {
						System.out.printf("\t\t%s to %s (%d) = %d\n", //$NON-NLS-1$
								startAddress.toString(16), endAddress.toString(16),
								Long.valueOf(addressDiff), Long.valueOf(blockCoverageData.getFetches()));
					}
				}

			} catch (Exception e) {
				CoveragePlugin.logException(e);
			}

			// Blocks outside any known function count only toward the line and file totals.
			CoverageFunction func = fileCoverageBinary.getFunctionFromAddress(addressPair);
			if (func != null) {
				func.increaseTotalLine(addressDiff);
				if (blockCoverageData != null) {
					func.increaseHitCount(blockCoverageData.getFetches());
				}
			}
		}

		// increase file coverage
		fileTotalBytes += lineTotalBytes;
		fileTotalFetches += lineTotalFetches;

		if (DEBUG) {
			System.out.printf("\t\tLine Coverage =  %d/%d\n", //$NON-NLS-1$
					Long.valueOf(lineTotalFetches), Long.valueOf(lineTotalBytes));
		}

		// For a line of 8 bytes, 0 fetches marks it uncovered, 3 fetches marks it partial, and 8
		// or more marks it covered.
		if (lineTotalFetches == 0) {
			markerMapTemp.put(Integer.valueOf(lineNum),
					"com.velrator.cdt.debug.coverage.lineUnCoverMarker"); //$NON-NLS-1$

			if (DEBUG) {
				System.out.printf("\t\tLine missed\n"); //$NON-NLS-1$
			}
		} else if (lineTotalBytes > lineTotalFetches) {
			markerMapTemp.put(Integer.valueOf(lineNum),
					"com.velrator.cdt.debug.coverage.lineBranchedMarker"); //$NON-NLS-1$
			if (DEBUG) {
				System.out.printf("\t\tLine partial\n"); //$NON-NLS-1$
			}
		} else {
			markerMapTemp.put(Integer.valueOf(lineNum),
					"com.velrator.cdt.debug.coverage.lineCoverMarker"); //$NON-NLS-1$

			if (DEBUG) {
				System.out.printf("\t\tLine hit\n"); //$NON-NLS-1$
			}
		}
	}

	public void processInstuctionsInFile(IProgressMonitor monitor) {
		IProgressMonitor progressMonitor = monitor;

		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}

		if (DEBUG) {
			System.out.printf("File %s:\n", fileName.getName()); //$NON-NLS-1$
		}
		// Function data is cleared before this run adds its block sizes and hit counts to it.
		fileCoverageBinary.clearFunctionsData();
		Map<Integer, ISourceLineAddressRange[]> fileAddresses = fileCoverageBinary
				.getAddressesMap();
		// process line by line

		Set<Entry<Integer, ISourceLineAddressRange[]>> set = fileAddresses.entrySet();
		Iterator<Entry<Integer, ISourceLineAddressRange[]>> iterator = set.iterator();

		// Cancellation is checked between lines, not inside one line's blocks.
		while (!progressMonitor.isCanceled() && iterator.hasNext()) {
			Map.Entry<Integer, ISourceLineAddressRange[]> pair = iterator.next();
			if (pair.getValue() != null) {
				processCoverageForLine(pair.getKey().intValue(), pair.getValue());
			}

		}

		if (!progressMonitor.isCanceled()) {
			// Totals above Integer.MAX_VALUE do not fit and wrap in these int casts.
			fileCoverageBinary.setNumberOfLines((int) fileTotalBytes);
			fileCoverageBinary.setNumberOfHitLines((int) fileTotalFetches);

			// putAll adds or replaces entries and removes none, so markers for lines not processed
			// in this run remain.
			fileCoverageBinary.getMarkerMap().putAll(markerMapTemp);
		}

		if (DEBUG) {
			// If the file has no address bytes, the percentage is 0/0 and prints as NaN.
			System.out.printf("\tFile Coverage %d/%d (%.3f)\n", //$NON-NLS-1$
					Long.valueOf(fileTotalFetches), Long.valueOf(fileTotalBytes),
					Double.valueOf((double) fileTotalFetches / fileTotalBytes * 100.0));
		}

	}
}
