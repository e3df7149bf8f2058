package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get All Monitor Point Result Message Class
 */
public class GetAllMonitorPointResultMessage extends TargetMessage {

    private long nextTimestamp = 0;
    private Map<Integer /* monitor ID */, List<Long /* timestamp */>> result;

    private static final String NO_DATA_MESSAGE = "Parameter string must contain at least one parameter.";
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count.";
    private static final String EXCEPTION_ERROR_MESSAGE = "Decode parameter: Error";
    
    private static final int TWO_PARAMESTER = 2;
    private static final int TWO_TIMES = 2;

      /**
       * Constructor
       * @param target Message Sender for ADM interface
       * @param functionName message name
       * @param timestamp timestamp range
       * @param bufferSize buffer size
       */
      public GetAllMonitorPointResultMessage(IMessageSender target, String functionName,
    	      IAdmCurrentMonitorService.ITimestampRange timestamp, int bufferSize) {
          super(target, functionName, false);
          setOutMessage("");
          // The request is "<start><sep><end><sep><bufferSize>", e.g. start 100, end 200, size 50
          // sends "100", "200", "50" joined by the separator.
          setOutMessage(getOutMessage() + timestamp.getStartTimestamp());
          setOutMessage(getOutMessage() + getParameterSeparator() +
              timestamp.getEndTimestamp());
          setOutMessage(getOutMessage() + getParameterSeparator() +
              bufferSize);
      }

	  @Override
	  protected MessageError decodeParameters(String strParameters)
			  throws MessageFormatException {
		  String[] parameters = strParameters
				  .split(String.valueOf(getParameterSeparator()), -1);
		  // Splitting always gives at least one element, so the else branch cannot be reached; an
		  // empty reply fails as invalid data when parsing the count.
		  if (parameters.length >= 1) {
			  // Parameter list
			  // - [0] the number of sampling
			  // - [1]~[n - 2] (2 parameters * the number of sampling times).
			  //   First is monitoring ID, Second is Timestamp.
			  // - [n - 1] Next timestamp
			  int samplingCount = decodeIntegerValue(parameters[0]);

			  // With no samples the reply must be exactly "0<sep>nextTimestamp"; result stays as
			  // it was, null on a fresh instance.
			  if(samplingCount == 0) {
				  if(parameters.length == TWO_PARAMESTER) {
					  // Get next timestamp
					  nextTimestamp = decodeLongValue(parameters[1]);
				          
					  return MessageError.ME_SUCCESS;
				  } else {
					  throw new MessageFormatException(INVALID_DATA_MESSAGE);
				  }

			  } else if (samplingCount * TWO_TIMES + TWO_PARAMESTER != parameters.length) {
				  throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
			  } else {
				  // Get monitoring IDs and timestamps from parameters
				  internalDecodeParameter(samplingCount, parameters);

				  // Get next timestamp
				  nextTimestamp = decodeLongValue(parameters[parameters.length - 1]);

				  return MessageError.ME_SUCCESS;
			  }
		  } else {
			  throw new MessageFormatException(NO_DATA_MESSAGE);
		  }
	  }

	  /**
	   * Pairs start at index 1 and alternate monitor ID and timestamp; the caller has already
	   * checked the length, so indexes stay in bounds.
	   */
	  private void internalDecodeParameter(int samplingCount, String[] parameters)
        throws MessageFormatException {
        // Get data from paramemters
        // Parameter style {samplingCount, monitorID 1, timestamp 1, monitorID 2, timestamp 2,..m}
        // where m = samplingCount
        int begin = 1;
        Map<Integer /* monitor ID */, List<Long /* timestamp */>> internalResult =
            new HashMap<Integer /* monitor ID */, List<Long /* timestamp */>>();
        for (int count = 0; count < samplingCount; count++) {
            // Get monitoring ID value
            int condID = decodeIntegerValue(parameters[begin]);
            begin++;

            // Get timestamp value
            long timeStamp = decodeLongValue(parameters[begin]);
            begin++;

            // Store monitoring ID and Timestamp
            if (internalResult.containsKey(condID)) {
                List<Long /* timestamp */> listTimestamp = internalResult
                    .get(condID);
                if (!listTimestamp.contains(timeStamp)) {
                    listTimestamp.add(timeStamp);
                    // put is redundant, because the list is changed in place, but it does no harm.
                    internalResult.put(condID, listTimestamp);
                }
            } else {
                List<Long /* timestamp */> listTimestamp = new ArrayList<Long /* timestamp */>();
                listTimestamp.add(timeStamp);
                internalResult.put(condID, listTimestamp);
            }
        }
        // result is replaced as a whole, so a failed decode partway leaves the earlier result
        // untouched.
        result = new HashMap<Integer, List<Long>>(internalResult);
      }

	  private int decodeIntegerValue(String value) throws MessageFormatException {
		  int retVal = 0;
        try {
            retVal = Integer.parseInt(value);
        } catch (Exception e) {
            AdmPlugin.log(EXCEPTION_ERROR_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }

		  return retVal;
	 }

	  private long decodeLongValue(String value) throws MessageFormatException {
		  long retVal = 0;
        try {
            retVal = Long.parseLong(value);
        } catch (Exception e) {
            AdmPlugin.log(EXCEPTION_ERROR_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }
		            
		  return retVal;
	  }

    /**
     * get next timestamp function
     * @return long timestamp
     */
	  public long getNextTimestamp() {
		  return nextTimestamp;
	  }

	  /**
	   * get result function
	   * @return Map[]: type Map
	   */
	  public Map<Integer /* monitor ID */, List<Long /* timestamp */>> getResult() {
		  // Before any samples are decoded an empty map is returned instead of null.
		  if (result == null) {
			  return new HashMap<Integer /* monitor ID */, List<Long /* timestamp */>>();
		  }

		  // Only the map is copied; the timestamp lists inside are still shared with this message.
		  return new HashMap<Integer /* monitor ID */, List<Long /* timestamp */>>(
				  result);
    }
}
