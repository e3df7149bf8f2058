package com.velrator.cdt.debug.consumptioncurrent;

import com.velrator.cdt.debug.adm.monitorpoint.MonitorPoint;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.CurrentMonitorMode;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalChannel;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.consumptioncurrent.lines.MonitorPointLine;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel.FindType;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.views.Coordinate;
import com.velrator.commons.source.ISourceLineLocation;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * 
 * Utilities class.
 * 
 */
@SuppressWarnings("restriction")
public final class CurrentConsumptionUtilities {

	/** The offset value  on X axis from mouse location */
	private static final int MOUSE_OFFSET_X = 15;
	
	/** The offset value  on Y axis from mouse location */
	private static final int MOUSE_OFFSET_Y = 20;
	
	/** Signal channels localized text as list */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] SIGNAL_CHANNELS = {LocalMessage.signalChannelCH0, LocalMessage.signalChannelCH1};

	/** Threshold types localized text as list */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] THRESHOLD_TYPES = new String[] {LocalMessage.currentConsumptionStringOver,
			LocalMessage.currentConsumptionStringUnder, LocalMessage.currentConsumptionStringInside,
			LocalMessage.currentConsumptionStringOutside};

	/** Detection types localized text as list */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] DETECTION_TYPES = new String[] {LocalMessage.currentConsumptionStringOver,
			LocalMessage.currentConsumptionStringInside};

	/** Monitor modes types localized text as list */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] MONITOR_MODES = new String[] {LocalMessage.monitorModeFillUntilStop,
			LocalMessage.monitorModeFillUntilFull, LocalMessage.monitorModeStopProgramWhenFull};

	/** Signal type list */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] SIGNAL_TYPES = {LocalMessage.signalTypeLow, LocalMessage.signalTypeHigh};

  /** The list of sampling rate. */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] SAMPLING_RATES = {"1", "2", "5", "10", "20", "50", "100", "200", "500", "1000"};
	
	/** File extension */
	@SuppressWarnings({"squid:S2386"})
	private static final String[] FILE_EXTENSIONS = {"*.csv"};
	
  /** The ratio between start detection width and sampling rate */
  public static final int DEFAULT_DETECTION_WIDTH_SAMPLING_RATE_RATIO = 2;

  /** The default sampling rate */
  public static final int DEFAULT_SAMPLING_RATE = 10000;
  
  /** The ratio between microsecond and millisecond */
  public static final double MICROSECOND_MILLISECOND_RATIO = 0.001;
  
  /** The ratio between millisecond and millisecond */
  public static final int MILLISECOND_MILLISECOND_RATIO = 1;
  
  /** The ratio between millisecond and nanosecond */
  public static final int MILLISECOND_NANO_RATIO = 1000000;
  
  /** The ratio between second and millisecond */
  public static final int SECOND_MILLISECOND_RATIO = 1000;
  
  /** The ratio between microsecond and nanosecond */
  public static final int MICRO_NANO_RATIO = 1000;

  /** The regular expression to get address from function name */
  private static final String ADDRESS_PATTERN = ".*\\((?:0[xX])?([0-9a-fA-F]+)\\)";
  
  /** The Hexadecimal */
  public static final int HEXA = 16;
  
  /** Empty string */
  public static final String EMPTY_STRING = "";
  
  /** The regular expression to check whether it is unsigned integer number */
  private static final String UNSIGNED_INTEGER_NUMBER_PATTERN = "^[0-9]+$";
  
  /** The aligned number for graph value */
  public static final int ALIGNED_NUMBER = 40;
 
	/** The default value percent of threshold in threshold popup */
  public static final float THRESHOLD_DEFAULT_VALUE_PERCENT = 0.8f;
  
  /**  The minus character */
  public static final String MINUS_CHARACTER = "-";
  
  /**  The fixed constant of Index 1 */
  public static final int FIXED_INDEX_ONE = 1;

  /** The fixed constant of Index 2 */
  public static final int FIXED_INDEX_TWO = 2;

  /** The fixed constant of Index 3 */
  public static final int FIXED_INDEX_THREE = 3;
  
  /** The fixed constant of Index 4 */
  public static final int FIXED_INDEX_FOUR = 4;

  /** The fixed constant of Index 5 */
  public static final int FIXED_INDEX_FIVE = 5;

  /** The fixed constant of Index 6 */
  public static final int FIXED_INDEX_SIX = 6;

  /** The fixed constant of Index 7 */
  public static final int FIXED_INDEX_SEVEN = 7;

  /** The fixed constant of the half value */
  public static final double HALF_VALUE = 2;
  
  /** The default value of start detection width */
  public static final int DEFAULT_START_DETECTION_WIDTH = 10;

  /** The default value of end detection width */
  public static final int DEFAULT_END_DETECTION_WIDTH = 100;

  /** The default value of pulse width */
  public static final int DEFAULT_PULSE_WIDTH = 10;
  
  /** The minimum value of pulse width */
  public static final int MIN_PULSE_WIDTH = 1;
  
  /** The maximum value of pulse width */
  public static final int MAX_PULSE_WIDTH = 65535;
  
  /** The delay time for scheduling a job */
  public static final int JOB_SCHEDULE_DELAY_TIME = 1000;
  
  /** No color index */
  public static final int NO_COLOR_INDEX = -1;
  
  /** Disable monitor point color index */
  public static final int DISABLE_MONITOR_POINT_LINE_COLOR_INDEX = -2;
  
	/**
	 * Private Utilities constructor.
	 * 
	 */
	private CurrentConsumptionUtilities() {
		super();
	}

	/**
	 * Parse to unsigned integer value.
	 * 
	 * @param num
	 *            The number to parse
	 * @return The unsigned integer number or -1 if parsing errors.
	 */
	public static int parseToUnsignedIntegerNumber(String num) {
		int returnValue = -1;
		if (num == null) {
			return returnValue;
		}
		String toParse = num.trim();
		// The pattern allows only ASCII digits after trimming, so signs, decimals and the empty
		// string all give -1. Digit strings too large for an int also fail in parseInt and give
		// -1.
		Pattern pattern = Pattern.compile(UNSIGNED_INTEGER_NUMBER_PATTERN);
		Matcher matcher = pattern.matcher(toParse);
		if (matcher.matches()) {
			try {
				returnValue = Integer.parseInt(toParse);
			} catch (NumberFormatException e) {
				returnValue = -1;
			}
		}
		return returnValue;
	}
	
	/**
   * Parse to unsigned long value.
   * 
   * @param num
   *            The number to parse
   * @return The unsigned long number or -1 if parsing errors.
   */
  public static long parseToUnsignedLongNumber(String num) {
    long returnValue = -1;
    if (num == null) {
      return returnValue;
    }
    String toParse = num.trim();
    // This works like the int parser but accepts values up to Long.MAX_VALUE. Negative results
    // only ever mean a parse failure.
    Pattern pattern = Pattern.compile(UNSIGNED_INTEGER_NUMBER_PATTERN);
    Matcher matcher = pattern.matcher(toParse);
    if (matcher.matches()) {
      try {
        returnValue = Long.parseLong(toParse);
      } catch (NumberFormatException e) {
        returnValue = -1;
      }
    }
    return returnValue;
  }

  /**
   * Convert to monitor mode. NOTE: This check is based on string type.
   * 
   * @param modeString
   *            Monitor mode string
   * @return BSP monitor mode enumeration.
   */
  public static CurrentMonitorMode convertCurrentMonitorModeToEnum(String modeString) {
    CurrentMonitorMode currentMonitorMode;
    // Matching ignores case, and any text that is not recognised, including null, falls back to
    // FILL_UNTIL_STOP.
    if (LocalMessage.monitorModeFillUntilFull.equalsIgnoreCase(modeString)) {
      currentMonitorMode = CurrentMonitorMode.FILL_UNTIL_FULL;
    } else if (LocalMessage.monitorModeStopProgramWhenFull.equalsIgnoreCase(modeString)) {
      currentMonitorMode = CurrentMonitorMode.FILL_UNTIL_FULL_BREAK;
    } else {
      currentMonitorMode = CurrentMonitorMode.FILL_UNTIL_STOP;
    }
    return currentMonitorMode;
  }
  
  /**
   * Convert monitor mode to string.
   * 
   * @param modeEnum
   *            Monitor mode enumeration
   * @return Monitor mode string.
   */
  public static String convertCurrentMonitorModeToString(CurrentMonitorMode modeEnum) {
    String currentMonitorMode = null;
    if (CurrentMonitorMode.FILL_UNTIL_FULL == modeEnum) {
      currentMonitorMode = LocalMessage.monitorModeFillUntilFull;
    } else if (CurrentMonitorMode.FILL_UNTIL_FULL_BREAK == modeEnum) {
      currentMonitorMode = LocalMessage.monitorModeStopProgramWhenFull;
    } else {
      currentMonitorMode = LocalMessage.monitorModeFillUntilStop;
    }
    return currentMonitorMode;
  }

  /**
   * Convert to signal channel. NOTE: This check is based on string type.
   * 
   * @param channel
   *            Signal channel string
   * @return BSP signal channel enumeration.
   */
  public static SignalChannel convertSignalChannelToEnum(String channel) {
    SignalChannel signalChannel;
    // Anything that is not the CH0 text, including null, becomes CHANNEL_1.
    if (LocalMessage.signalChannelCH0.equalsIgnoreCase(channel)) {
      signalChannel = SignalChannel.CHANNEL_0;
    } else {
      signalChannel = SignalChannel.CHANNEL_1;
    }
    return signalChannel;
  }

  /**
   * Convert to signal channel string.
   * 
   * @param signalChannelEnum
   *            The signal channel enum
   * @return signal channel string
   */
  public static String convertSignalChannelToString(SignalChannel signalChannelEnum) {
    String signalChannel = null;
    if (SignalChannel.CHANNEL_0 == signalChannelEnum) {
      signalChannel = LocalMessage.signalChannelCH0;
    } else {
      signalChannel = LocalMessage.signalChannelCH1;
    }
    return signalChannel;
  }

  /**
   * Convert to signal type. NOTE: This check is based on string type.
   * 
   * @param type
   *            Signal type string
   * @return BSP signal type enumeration.
   */
  public static SignalType convertSignalTypeToEnum(String type) {
    SignalType signalType;
    if (LocalMessage.signalTypeLow.equalsIgnoreCase(type)) {
      signalType = SignalType.LOW;
    } else {
      signalType = SignalType.HIGH;
    }
    return signalType;
  }

  /**
   * Convert to signal type string.
   * 
   * @param signalTypeEnum
   *            The signal type enum
   * @return signal type string
   */
  public static String convertSignalTypeToString(SignalType signalTypeEnum) {
    String signalType = null;
    if (SignalType.LOW == signalTypeEnum) {
      signalType = LocalMessage.signalTypeLow;
    } else {
      signalType = LocalMessage.signalTypeHigh;
    }
    return signalType;
  }

  /**
   * Convert to threshold type. NOTE: This check is based on string type.
   * 
   * @param type
   *            Threshold type string
   * @return BSP threshold type enumeration.
   */
  public static ThresholdType convertThresholdTypeToEnum(String type) {
    ThresholdType thresholdType;
    // Unknown or null text falls back to OVER, and the reverse conversion maps null to OVER as
    // well.
    if (LocalMessage.currentConsumptionStringUnder.equalsIgnoreCase(type)) {
      thresholdType = ThresholdType.UNDER;
      
    } else if (LocalMessage.currentConsumptionStringInside.equalsIgnoreCase(type)) {
      thresholdType = ThresholdType.INSIDE;
      
    } else if (LocalMessage.currentConsumptionStringOutside.equalsIgnoreCase(type)) {
      thresholdType = ThresholdType.OUTSIDE;
      
    } else {
      thresholdType = ThresholdType.OVER;
    }
    return thresholdType;
  }

  /**
   * Convert to threshold type string.
   * 
   * @param type
   *            The threshold type
   * @return threshold type string
   */
  public static String convertThresholdTypeToString(ThresholdType type) {
    String thresholdTypeString = null;
    if (type == ThresholdType.UNDER) {
      thresholdTypeString = LocalMessage.currentConsumptionStringUnder;
      
    } else  if (type == ThresholdType.INSIDE) {
      thresholdTypeString = LocalMessage.currentConsumptionStringInside;
      
    } else  if (type == ThresholdType.OUTSIDE) {
      thresholdTypeString = LocalMessage.currentConsumptionStringOutside;
      
    } else  {
      thresholdTypeString = LocalMessage.currentConsumptionStringOver;
    }
    return thresholdTypeString;
  }

  /**
   * Convert to detection type. NOTE: This check is based on string type.
   * 
   * @param type
   *            Detection type string
   * @return BSP detection type enumeration.
   */
  public static DetectionType convertDetectionTypeToEnum(String type) {
    DetectionType detectionType;
    if (LocalMessage.currentConsumptionStringInside.equalsIgnoreCase(type)) {
      detectionType = DetectionType.INSIDE;
    } else {
      detectionType = DetectionType.OVER;
    }
    return detectionType;
  }

  /**
   * Convert to detection type string.
   * 
   * @param type
   *            The detection type
   * @return detection type string
   */
  public static String convertDetectionTypeToString(DetectionType type) {
    String detectionType = null;
    if (DetectionType.INSIDE == type) {
      detectionType = LocalMessage.currentConsumptionStringInside;
    } else {
      detectionType = LocalMessage.currentConsumptionStringOver;
    }
    return detectionType;
  }

  /**
   * Get address value from function name.
   * 
   * @param functionName
   *            The function name
   * @return address
   */
  public static BigInteger getAddressValueFromFunctionName(String functionName) {
	if (functionName == null || "".equals(functionName.trim())) {
	  return null;
	}
	BigInteger address = null;
	// The whole name must end in parentheses that hold hex digits, with an optional 0x or 0X
	// prefix, e.g. "main(0x1F0)" gives 0x1F0 (496). Extra text after the closing parenthesis means
	// no match and returns null.
	Pattern pattern = Pattern.compile(ADDRESS_PATTERN);
	Matcher matcher = pattern.matcher(functionName);
	if (matcher.matches()) {
	  try {
        // The value is parsed as a signed long, so hex values above 7FFFFFFFFFFFFFFF throw
        // NumberFormatException and give null rather than a large unsigned value.
        address = BigInteger.valueOf(Long.valueOf(matcher.group(1), HEXA));
      } catch (NumberFormatException e) {
    	address = null;
      }
    }
    return address;
  }
  
  /**
   * Get address from function name.
   * 
   * @param functionName
   *            The function name
   * @return address
   */
  public static String getAddressFromFunctionName(String functionName) {
	if (functionName == null || "".equals(functionName.trim())) {
	  return null;
	}
	Pattern pattern = Pattern.compile(ADDRESS_PATTERN);
	Matcher matcher = pattern.matcher(functionName);
	if (matcher.matches()) {
	    // This returns the hex digits as written, without any 0x prefix and with their case kept.
	    return matcher.group(1);
	}
	return null;
  }
  
  /**
   * Find the currentConsumption value based on x value.
   * 
   * @param selectedX
   *            The x value
   * @param dataX
   *            The x values list
   * @param dataY
   *            The y values list
   * @return The currentConsumption value.
   */
  public static double findCurrentConsumption(double selectedX, double[] dataX, double[] dataY) {
    int size1 = 0;
    int size2 = 0;
    int index = 0;
    double currentConsValue = 0.0;
    if (dataX == null || dataY == null) {
      return currentConsValue;
    }
    size1 = dataX.length;
    size2 = dataY.length;
    if (size1 != size2) {
      return currentConsValue;
    }
    // The index lookup assumes dataX is sorted in ascending order. Mismatched or empty arrays give
    // 0.0 rather than an error.
    index = findIndex(selectedX, dataX);
    if (size1 <= 0 || size1 <= index) {
      return currentConsValue;
    }
    currentConsValue = dataY[index];
    return currentConsValue;
  }

  /**
   * Find the index of the value selectedX in dataX that gives the closest value to selectedX such
   * that: dataX[index] <= selectedX && dataX[index + 1] > selectedX.
   * 
   * @param selectedX
   *            The x value
   * @param dataX
   *            The x values list
   * @return The index value.
   */
  public static int findIndex(double selectedX, double[] dataX) {
    int size = 0;
    int index = 0;
    
    if (dataX == null || (size = dataX.length) <= 0) {
    	return index;
    }
    
    // A selectedX at or beyond the last sample maps to the last index. Below the first sample, no
    // interval matches and the loop leaves index at 0.
    if (Double.compare(dataX[size - 1], selectedX) <= 0) {
    	index = size - 1;
    	return index;
    }
    
    for (int i = 0; i < size - 1; i++) {
      // The interval is half-open: a point equal to dataX[i] belongs to i, and a point equal to
      // dataX[i + 1] belongs to the next interval.
      if (dataX[i] <= selectedX && dataX[i + 1] > selectedX) {
    	index = i;
    	break;
      }
    }
    
    return index;
  }

  /**
   * Check whether it is empty current consumption value.
   * 
   * @param selectedX
   *            The x value
   * @param dataX
   *            The x values list
   * @return The empty current consumption value flag.
   */
  public static boolean isEmptyCurrentConsumptionValue(double selectedX, double[] dataX) {
    boolean result = false;
    if (dataX != null && dataX.length > 0) {
      // Only points strictly outside the first and last sample count as empty. With null or empty
      // data, nothing is treated as empty.
      if (selectedX > dataX[dataX.length - 1] || selectedX < dataX[0]) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Check whether it is empty current consumption value.
   * 
   * @param timePosition
   *            The x value
   * @param monitorPointLines
   *            The monitor point lines
   * @param startFetching
   *            The current address when vewing BSP chart
   * @return The empty current consumption value flag.
   */
  public static boolean isEmptyCurrentConsumptionValue(double timePosition, List<MonitorPointLine> monitorPointLines, String startFetching) {
	  boolean result = false;
	  if (monitorPointLines == null || monitorPointLines.isEmpty()) {
	      return result;  	  
	  }
	  MonitorPointLine monitorPointLine;
	  MonitorPointLine nextMonitorPointLine;
	  for (int i = 0; i < monitorPointLines.size() - 1; i++) {
		monitorPointLine = monitorPointLines.get(i);
		nextMonitorPointLine = monitorPointLines.get(i + 1);
        // Both bounds are strict, so a time exactly on a monitor point line counts as not empty.
        // The lines must already be sorted by position, for example by sortMonitorPointLines, for
        // adjacent pairs to bound an interval.
        if (timePosition > monitorPointLine.getPosition()
                && timePosition < nextMonitorPointLine.getPosition()) {
          // Only the first interval that contains the time is checked, and the result depends on
          // the left line of that pair.
          result = isDifferentAddress(startFetching, monitorPointLine);
          break;
        }
	  }
	  return result;
  }
  
  /**
   * Check whether it is empty current consumption value.
   * The current address when viewing BSP is different with the address of the event node between two monitor point lines corresponding to current data point.
   * 
   * @param compareAddress
   *            The address compare with.
   * @param monitorPointLine
   *            The left monitor point line.
   * @return The current consumption value is different with the starting address line flag.
   */
  private static boolean isDifferentAddress(@NonNull String compareAddress, MonitorPointLine monitorPointLine) {
	String address = "";
    MonitorPointNode monitorPointNode = monitorPointLine.getMonitorPointNode();
	if (monitorPointNode != null) {
	  address = monitorPointNode.getAddress();
	}
	// A line with no monitor point node compares an empty address, so it counts as different
	// unless compareAddress is also empty. A null compareAddress makes equalsIgnoreCase return
	// false, which also counts as different.
	return !address.equalsIgnoreCase(compareAddress);
  }

  /**
   * Sort monitor point lines.
   * 
   * @param monitorPointLines
   *          Monitor point lines.
   * @return monitor point lines.
   */
  public static List<MonitorPointLine> sortMonitorPointLines(List<MonitorPointLine> monitorPointLines) {
    // The list is sorted in place and the same instance is returned, so callers holding the list
    // see the new order.
    Collections.sort(monitorPointLines, new Comparator<MonitorPointLine>() {
      @Override
      public int compare(MonitorPointLine o1, MonitorPointLine o2) {
        return Double.compare(o1.getPosition(), o2.getPosition());
      }
    });
    return monitorPointLines;
  }
  
  /**
   * Get array.
   * 
   * @param array
   *          array.
   * @param start
   *          minimum value on X Axis.
   * @param end
   *          maximum value on X Axis.
   * @return array.
   */
  public static double[] getArray(double[] array, int start, int end) {
	double[] result = null;
	if (array == null || array.length <= 0) {
	  return result;
	}
    // The end index is inclusive, hence end + 1. Arrays.copyOfRange pads with zeros when end goes
    // past the array, and throws when start is out of range or greater than end + 1.
    result = Arrays.copyOfRange( array, start, end + 1 );
    return result;
  }
  
  /**
   * Get the average value of array.
   * 
   * @param array
   *          array.
   * @return value
   */
  public static double getAverage(double[] array) {
    double result = 0;
    double total = 0;
    int size = 0;
    if (array == null || (size = array.length) <= 0) {
      return result;
    }
    for (double element : array) {
      total += element;
    }
    // The sum is kept as a double before dividing, so the average keeps its fraction.
    result = total / size;
    return result;
  }
  
  /**
   * Get the maximum value of array.
   * 
   * @param array
   *          array.
   * @return value
   */
  public static double getMaximum(double[] array) {
    // The maximum starts at 0, so an array of only negative values returns 0, not its largest
    // element.
    double max = 0;
    if (array == null || array.length <= 0) {
      return max;
    }
    for (double element : array) {
      if (element > max) {
        max = element;
      }
    }
    return max;
  }
  
  /**
   * Round up to the aligned number for the test set.
   * 
   * @param dataSize
   *          The data size.
   * @param alignedNumber
   *          The aligned number.
   * @return value.
   */
  public static int roundUpToAlignedNumber(int dataSize, int alignedNumber) {
    // A non-positive step would make the modulo and division meaningless, so it yields 0, as does
    // a negative size.
    if (alignedNumber <= 0 || dataSize < 0) {
      return 0;
    }
    if (Double.compare(dataSize % alignedNumber, 0) == 0) {
      return dataSize;
    }
    // Integer division drops the remainder, so adding one step rounds up, e.g. dataSize 45 with
    // alignedNumber 40 gives (1 + 1) * 40 = 80. Sizes near Integer.MAX_VALUE can overflow here
    // because this overload has no clamp.
    return (dataSize/alignedNumber + 1)* alignedNumber;
  }
  
  /**
   * Round up to the aligned number for this class.
   * 
   * @param dataSize
   *          The data size.
   * @return value.
   */
  public static int roundUpToAlignedNumber(int dataSize) {
    if (dataSize < 0) {
      return 0;
    }
    // Inputs at or above 2147483640 are clamped here because adding one more step of
    // ALIGNED_NUMBER (40) would overflow int; 2147483640 is the largest multiple of 40 that fits
    // in an int.
    final int alignedIntegerMaxValue = 2147483640;
    if (dataSize >= alignedIntegerMaxValue) {
		return alignedIntegerMaxValue;
	}
    // A size already on a multiple of 40 is returned unchanged, e.g. 80 stays 80 while 81 becomes
    // 120.
    if (Double.compare(dataSize % ALIGNED_NUMBER, 0) == 0) {
        return dataSize;
    }
    return (dataSize / ALIGNED_NUMBER + 1) * ALIGNED_NUMBER;
  }

  /**
   * Round to the aligned number for test set.
   * 
   * @param dataSizeNumber
   *          the data size.
   * @param alignedNumber
   *          The aligned number.
   * @param limitNumber
   *          The limited number.
   * @return value.
   */
  public static int roundToAlignedNumber(int dataSizeNumber, int alignedNumber, int limitNumber) {
    int dataSize = dataSizeNumber;
    // When the size is not exactly one step and reaches within one step of the limit, it is pulled
    // back to limit minus one step before rounding, e.g. size 95, step 40, limit 100 gives 60.
    if (dataSize != alignedNumber && dataSize >= limitNumber - alignedNumber) {
      dataSize = limitNumber - alignedNumber;
    }
    dataSize = roundUpToAlignedNumber(dataSize, alignedNumber);
    // Rounding up can overshoot the limit, so whole steps are taken off until the result fits,
    // e.g. 120 against a limit of 100 ends at 80.
    while (dataSize > limitNumber) {
      dataSize -= alignedNumber;
    }
    return dataSize;
  }
  
  /**
   * Round to the Aligned number for test set.
   * 
   * @param num
   *          The unformatting number.
   * @param alignedNumber
   *          The aligned number.
   * @param limitNumber
   *          The limited number.
   * @return value.
   */
  public static int roundToAlignedNumber(String num, int alignedNumber, int limitNumber) {
    // Text that does not parse to an unsigned int gives -1, and that -1 is passed through so
    // callers can tell bad input apart from a rounded size.
    int dataSizeNumber = parseToUnsignedIntegerNumber(num);
    if (dataSizeNumber != -1) {
      return roundToAlignedNumber(dataSizeNumber, alignedNumber, limitNumber);
    }
    return -1;
  }
  
  /**
   * Round to the Aligned number for this class.
   * 
   * @param dataSizeNumber
   *          The data size.
   * @param limitNumber
   *          The limited number.
   * @return value.
   */
  public static int roundToAlignedNumber(int dataSizeNumber, int limitNumber) {
    // The single-argument rounding never returns a negative value, so the else branch only guards
    // the contract and yields 0.
    int dataSize = roundUpToAlignedNumber(dataSizeNumber);
	if (dataSize >= 0) {
	    // Steps of 40 are removed until the size fits the limit. With a negative limit this ends
	    // only once the value drops below it, so it can return a negative number.
	    while (dataSize > limitNumber) {
	        dataSize -= ALIGNED_NUMBER;
	      }
	} else {
	  dataSize = 0;
	}
    return dataSize;
  }

  /**
   * Jump to source line corresponding to marker.
   * 
   * @param marker
   *            Marker that contains the navigation information
   */
  public static void jumpToSource(IMarker marker) {
    if (marker != null) {
      try {
    	String location = getLocation(marker);
        IEditorPart editor = openEditor(location, marker.getResource());
        // A marker without a line number gives 0, and revealLine ignores line numbers below 1.
        revealLine(editor, marker.getAttribute(IMarker.LINE_NUMBER, 0));
      } catch (Exception e) {
        Activator.logError(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Get the location for marker.
   * 
   * @param marker
   *            Marker that contains the navigation information
   * @return source file path.
   */
  private static String getLocation(IMarker marker) {
    final String locationAttributeName = "location";
    String location = marker.getResource().getFullPath().toPortableString();
    String loc = marker.getAttribute(locationAttributeName, "");
	if (loc.length() > 0) {
	  // Each "prefix: " segment is stripped from the location attribute. If none is given, the
	  // resource's workspace path is used instead.
	  location = loc.replaceAll("[^:]*: ", "");
	}
	return location;
  }

  /**
   * Jump to source line corresponding to monitor point.
   * 
   * @param monitorPoint
   *          The current current consumption.
   */
  public static void jumpToSourceLineCorrespondingToMonitorPoint(MonitorPoint monitorPoint) {
    if (monitorPoint == null || !monitorPoint.isEnabled()) {
      return;
    }
    ISourceLineLocation locate = monitorPoint.getSourceLineLocation();
    if (locate != null) {
      int lineNumber = locate.getLineNumber();
      String file = getSourceFile(locate.getFileLocation());
	  if (file != null) {
		try {
		  IEditorPart editor = openEditor(file, monitorPoint.getResource());
		  revealLine(editor, lineNumber);
		} catch (Exception e) {
		  Activator.logError(e.getMessage(), e);
		}
	  }
    }
  }

  /**
   * Reveal the line using the selection.
   * 
   * @param editor
   *            Text editor
   * @param lineNumber
   *            Line number
   */
  private static void revealLine(IEditorPart editor, int lineNumber) {
    if (lineNumber > 0) {
	  if (editor instanceof ITextEditor) {
	    try {
		  ITextEditor textEditor = (ITextEditor) editor;
		  IDocument document = textEditor.getDocumentProvider().getDocument(editor.getEditorInput());
		  // Editor lines are 1-based and document lines are 0-based, hence lineNumber - 1. A line
		  // past the end of the document throws, and the exception is logged.
		  textEditor.selectAndReveal(document.getLineOffset(lineNumber - 1), 0);
	    } catch (Exception e) {
		  Activator.logError(e.getMessage(), e);
	    }
	  }
	}
  }
  
  /**
   * Open editor.
   * 
   * @param sourceFile
   *            Source file located
   * @param resource
   *            The file resource
   * @return editor part
   * @throws PartInitException
   *            if the editor could not be opened
   */
  private static IEditorPart openEditor(String sourceFile, IResource resource) throws PartInitException {
    IWorkbenchPage page = getActiveWorkbenchPage();
    if (page == null){
      return null;
    }

    // A workspace file opens in the default editor registered for the name. Without such an
    // editor, the code falls through to opening the path from the local file system.
    if (resource instanceof IFile) {
      IFile file = (IFile) resource;
      try {
        final IWorkbench platformWorkbench = getPlatformUIWorkbench();
        IEditorDescriptor defaultEditor = platformWorkbench.getEditorRegistry().getDefaultEditor(sourceFile);
        if (defaultEditor != null) {
          return page.openEditor(new FileEditorInput(file), defaultEditor.getId());
        }
      } catch (Exception e){
        Activator.logError(e.getMessage(), e);
        return null;
      }
    }
    
    File fileToOpen = new File(sourceFile);
    // The path must name an existing regular file. Directories and missing paths give a null
    // editor, which revealLine then ignores.
    if (!fileToOpen.exists() || !fileToOpen.isFile()) {
        return null;
    }
    IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
    return fileStore != null ? IDE.openEditorOnFileStore(page, fileStore) : null;
  }
  
  /**
   * Get active workbench page.
   * 
   * @return workbench page
   */
  private static IWorkbenchPage getActiveWorkbenchPage() {
    final IWorkbench platformWorkbench = getPlatformUIWorkbench();
    if (platformWorkbench != null) {
      IWorkbenchWindow activeWorkbenchWindow = platformWorkbench.getActiveWorkbenchWindow();
      if (activeWorkbenchWindow != null) {
        return activeWorkbenchWindow.getActivePage();
      }
    }
    return null;
  }
  
  /**
   * Returns the workbench instance
   * 
   * @return the workbench instance
   */
  private static IWorkbench getPlatformUIWorkbench() {
    return PlatformUI.getWorkbench();
  }

  /**
   * Get source file
   * 
   * @param fileLocation
   *            the file location
   * @return the file path, or null if there is no location
   */
  private static String getSourceFile(IPath fileLocation) {
    return (fileLocation != null) ? fileLocation.toString() : null;
  }
  
  /**
   * Get the list of file extension.
   * 
   * @return The list of file extension.
   */
  public static String[] getFileExtension() {
    // A copy is returned so callers cannot change the shared constant arrays.
    return FILE_EXTENSIONS.clone();
  }

  /**
   * Get the list name of signal channel.
   * 
   * @return All list of signal channel names.
   */
  public static String[] getSignalChannels() {
    return SIGNAL_CHANNELS.clone();
  }

  /**
   * Get the list name of threshold type.
   * 
   * @return All list of threshold type names.
   */
  public static String[] getThresholdTypes() {
    return THRESHOLD_TYPES.clone();
  }

  /**
   * Get the list name of detection type.
   * 
   * @return All list of detection type names.
   */
  public static String[] getDetectionTypes() {
    return DETECTION_TYPES.clone();
  }

  /**
   * Get the list name of signal type.
   * 
   * @return All list of signal type names.
   */
  public static String[] getSignalTypes() {
    return SIGNAL_TYPES.clone();
  }

  /**
   * Get the list name of monitoring mode.
   * 
   * @return All list of monitoring mode names.
   */
  public static String[] getMonitorModes() {
    return MONITOR_MODES.clone();
  }

  /**
   * Get the list name of sampling rate.
   * 
   * @return All list of sampling rate names.
   */
  public static String[] getSamplingRates() {
    return SAMPLING_RATES.clone();
  }
  
  /**
   * Add new element to an array.
   * 
   * @param arrays
   *          The origin array
   * @param newElement
   *          The new element will add
   * @return The new array.
   */
  public static String[] addElement(String[] arrays, String newElement) {
    if (arrays == null || newElement == null) {
      return new String[0];
    }
    // The array grows by one only when the element is new, so the array passed in is returned as
    // is for duplicates. Null input gives an empty array rather than null.
    if (!isContainedElement(arrays, newElement)) {
      int oldSize = arrays.length;
      String[] newArrays = new String[oldSize + 1];
      for (int i = 0; i < oldSize; i++) {
        newArrays[i] = arrays[i];
      }
      newArrays[oldSize] = newElement;
      arrays = newArrays;
    }
    return arrays;
  }

  /**
   * Check whether an element in an array.
   * 
   * @param arrays
   *            Array resource
   * @param newElement
   *            Array element
   * @return true if the element is existed.
   *         false if the element does not exist.
   */
  public static boolean isContainedElement(String[] arrays, String newElement) {
    if (arrays == null || newElement == null) {
      return false;
    }
    for (String element : arrays) {
      // The match ignores case. A null entry in the array would throw here.
      if (element.equalsIgnoreCase(newElement)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Convert String to Integer.
   * 
   * @param textValues
   *            The String text
   * @return Integer number
   */
  public static Integer convertStringToInteger(String textValues) {
    try {
      // Null or non-numeric text is logged and returns null, so callers must check before
      // unboxing.
      return Integer.parseInt(textValues);
    } catch (Exception e) {
      Activator.logError(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Convert String to Boolean.
   * 
   * @param textValues
   *            The String text
   * @return boolean result
   */
  public static boolean convertStringToBoolean(String textValues) {
    try {
      return Boolean.parseBoolean(textValues);
    } catch (Exception e) {
      Activator.logError(e.getMessage(), e);
    }
    return false;
  }
  
  /**
   * Convert find type to string.
   * 
   * @param findTypeEnum
   *            The find type enum.
   * @return The find type as String value.
   */
  public static String convertFindTypeToString(FindType findTypeEnum) {
	  String findType = null;
	  // Any value other than MONITOR_POINT, including null, maps to THRESHOLD_TYPE.
	  if (FindType.MONITOR_POINT.equals(findTypeEnum)) {
		  findType = FindType.MONITOR_POINT.toString();
	  } else {
		  findType = FindType.THRESHOLD_TYPE.toString();
	  }
	  return findType;
  }
  
  /**
   * Convert find type to enum.
   * 
   * @param findTypeStr
   *            The find type as String value.
   * @return The find type enum.
   */
  public static FindType convertFindTypeToEnum(String findTypeStr) {
	  FindType findType = null;
	  if (FindType.MONITOR_POINT.toString().equalsIgnoreCase(findTypeStr)) {
		  findType = FindType.MONITOR_POINT;
	  } else {
		  findType = FindType.THRESHOLD_TYPE;
	  }
	  return findType;
  }

  /**
   * The file type of given file name.
   * 
   * @param fileName
   *            The given file name
   * @return the file type.
   */
  public static String getExtension(String fileName) {
    String extension = "";
    // A dot at index 0, as in ".project", does not count as an extension, so "" is returned. A
    // name ending in a dot also returns "".
    if ((fileName != null) && (fileName.lastIndexOf('.') > 0)) {
      extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    }
    return extension;
  }
  
  /**
   * Set tooltip position when it show.
   * 
   * @param displayArea
   *            The display area
   * @param tooltip
   *            The tooltip.
   * @param position
   *            The position of tooltip
   * @return The position of tooltip
   */
  public static Coordinate setTooltipPosition(Composite displayArea, Shell tooltip, Coordinate position) {
    Coordinate tooltipPosition = new Coordinate();

    Monitor[] screen = displayArea.getDisplay().getMonitors();

    int xMouse = position.getX();
    int yMouse = position.getY();
    tooltipPosition.setX(xMouse + MOUSE_OFFSET_X);
    tooltipPosition.setY(yMouse + MOUSE_OFFSET_Y);

    for (int i = 0; i < screen.length; i++) {
      Rectangle screenBound = screen[i].getBounds();
      
      int xMax = screenBound.width + screenBound.x;
      int yMax = screenBound.height + screenBound.y;
      
      // The monitor that holds the mouse is found with strict bounds, so a point on a monitor's
      // left or top edge matches none and the tooltip stays unclamped.
      if (xMouse > screenBound.x && xMouse < xMax && yMouse > screenBound.y && yMouse < yMax) {
        // The tooltip is clamped to keep it inside the right and bottom edges of that monitor.
        if (tooltipPosition.getX() + tooltip.getBounds().width > xMax) {
          tooltipPosition.setX(xMax  - tooltip.getBounds().width);
        }

        if (tooltipPosition.getY() + tooltip.getBounds().height > yMax) {
          tooltipPosition.setY(yMax - tooltip.getBounds().height);
        }
        break;
      }
    }
    
    // If clamping moved the tooltip above and to the left of the mouse, it would sit under the
    // cursor, so it is placed fully above and to the left instead.
    if (xMouse > tooltipPosition.getX() && yMouse > tooltipPosition.getY()) {
      tooltipPosition.setX(xMouse - tooltip.getBounds().width);
      tooltipPosition.setY(yMouse - tooltip.getBounds().height);
    }
    return tooltipPosition;
  }
  
  /**
   * Shows a message dialog with an OK button.
   * 
   * @param title
   *            The dialog title.
   * @param message
   *            The message.
   * @param icon
   *            The SWT style of the message box.
   */
  public static void showDialogMessage(String title, String message, int icon) { 
    // The dialog runs asynchronously on the UI thread, so this can be called from any thread and
    // returns before the dialog is shown.
    PlatformUI.getWorkbench().getDisplay() 
    .asyncExec(() -> {
      MessageBox messagebox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), icon | SWT.OK);
      messagebox.setText(title);
      messagebox.setMessage(message);
      messagebox.open();
      });
  }
  
  /**
   * Get the part of a location before the first "(", with white spaces removed.
   * Ex: xxx.c(123)  -> xxx.c
   * Ex: xxx .c (123) -> xxx.c
   * @param location Location
   * @return the string that is removed white spaces
   */
  public static String getFileNameLineNumberFromLocation(String location) {
    if (location != null) {
      String[] tokenized = location.split(Pattern.quote("("));
      // All whitespace is removed, including whitespace inside the file name. A string without "("
      // is returned whole, minus whitespace.
      return tokenized[0].replaceAll("\\s","");
    }
    return null;
   }
  
}
