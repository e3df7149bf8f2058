/*
 * Requests current-consumption samples between two indices and decodes them into time-stamped
 * lists of per-module currents. The request carries the start index, end index and receive buffer
 * size, all in decimal. decodeParameters walks the reply with one running index: first a sample
 * count, then for each sample a module-set count, a decimal BigInteger time and that many pairs of
 * module id and float current. getResult copies the decoded list into an array.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class GetCurrentConsumptionMessage extends TargetMessage
{

	public GetCurrentConsumptionMessage(IMessageSender messageSender, String functionOrCommand, long startIndex,
			long endIndex)
	{
		super(messageSender, functionOrCommand, false);
		// The buffer size is set before the request string is built, because its value, 32767, is
		// sent as the third parameter.
		setReceiveBufferSize(0x7fff);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + String.valueOf(startIndex));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(endIndex));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(getReceiveBufferSize()));

	}

	public IAdmCurrentMonitorService.ICurrentConsumption[] getResult()
	{
		IAdmCurrentMonitorService.ICurrentConsumption[] samps = null;
		if (currentSamples != null)
		{
			// Each call builds a new array, but the CurrentConsumption objects in it are shared
			// with the stored list.
			samps = currentSamples.toArray(new CurrentConsumption[currentSamples.size()]);
		}

		return samps;
	}

	public MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		String separator = String.valueOf(getParameterSeparator());
		String[] paraArray = parameters.split(separator);
		if (paraArray.length > 0)
		{
			int samples = Integer.parseInt(paraArray[0]);
			// A zero count succeeds without touching currentSamples, so after a first decode
			// getResult returns null rather than an empty array.
			if (samples == 0)
			{
				if (paraArray.length == 1)
				{
					return MessageError.ME_SUCCESS;
				}
				String error = String.format("Parameter error, no sample data, but extra parameters returned");
				throw new MessageFormatException(error);
			}

			int parameterIndex = 1;
			// Trace for the fields 2, 1, 100, A, 1.5, 0, 200. The index starts at 1. Sample one
			// reads set count 1, time 100 and the pair A with 1.5, leaving the index at 5. Sample
			// two reads set count 0 and time 200, ending at 7.
			currentSamples = new ArrayList<CurrentConsumption>();
 
			for (int sampleIndex = 0; sampleIndex < samples; sampleIndex++)
			{
				// Guards the read of the set count when the reply runs out before the announced
				// number of samples.
				if (paraArray.length <= parameterIndex)
				{
					String error = String.format("Parameter error, not enough data or format error");
					throw new MessageFormatException(error);
				}

				int moduleSets = Integer.parseInt(paraArray[parameterIndex]);
				parameterIndex++;
				if (moduleSets >= 0)
				{
					// The time field plus two fields per module set must still lie inside the
					// array. With the index at 2 and one set, the array needs more than 4 fields.
					if (paraArray.length > parameterIndex + moduleSets * 2)
					{
						BigInteger time = new BigInteger(paraArray[parameterIndex], 10);
						parameterIndex++;
						CurrentConsumption currentConsumption = new CurrentConsumption();
						currentConsumption.time = time;
						for (int moduleIndex = 0; moduleIndex < moduleSets; moduleIndex++)
						{
							String module = paraArray[parameterIndex];
							parameterIndex++;
							float current = Float.parseFloat(paraArray[parameterIndex]);
							parameterIndex++;
							ModuleCurrentConsumption m = new ModuleCurrentConsumption(module, current);
							currentConsumption.getData().add(m);
						}

						currentSamples.add(currentConsumption);
						// Skips the two throws below, which handle a short array and a negative
						// set count.
						continue;
					}
					String error = String.format("incorrect parameter count");
					throw new MessageFormatException(error);
				}
				String error = String.format("Parameter error, no data, but extra parameters returned");
				throw new MessageFormatException(error);
			}
			return MessageError.ME_SUCCESS;
		}
		String error = String.format("parameter string must contain at least one parameter");
		throw new MessageFormatException(error);
	}

	/**
	 * The time field is public and getData returns the live list, so decodeParameters fills both
	 * directly.
	 */
	class CurrentConsumption implements IAdmCurrentMonitorService.ICurrentConsumption
	{
		public BigInteger	   time;
		ArrayList<IAdmCurrentMonitorService.IModuleCurrentConsumption> data = new ArrayList<IAdmCurrentMonitorService.IModuleCurrentConsumption>();

		public CurrentConsumption()
		{
		}

		@Override
		public BigInteger getTime()
		{
			return this.time;
		}

		@Override
		public List<IAdmCurrentMonitorService.IModuleCurrentConsumption> getData()
		{
			return this.data;
		}

		@Override
		public void print()
		{
			System.out.println ("time=" + time.toString());
			for (IAdmCurrentMonitorService.IModuleCurrentConsumption d: data) {
				System.out.println ("module=" + d.getModuleId() + ", current=" + Float.toString(d.getCurrentConsumption()));
			}
		}

	}
	class ModuleCurrentConsumption implements IAdmCurrentMonitorService.IModuleCurrentConsumption
	{
		private String moduleId = "";
		private float  currentConsumption = 0;

		public ModuleCurrentConsumption(String moduleId, float currentConsumption)
		{
			this.moduleId = moduleId;
			this.currentConsumption = currentConsumption;
		}

		@Override
		public String getModuleId()
		{
			return this.moduleId;
		}

		@Override
		public float getCurrentConsumption()
		{
			return this.currentConsumption;
		}
	}

	private List<CurrentConsumption> currentSamples = null;
}
