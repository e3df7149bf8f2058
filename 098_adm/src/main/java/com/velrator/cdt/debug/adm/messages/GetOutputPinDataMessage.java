package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;

import java.util.ArrayList;
import java.util.List;

/**
 * Get the virtual board output data of the user program<br>
 * 
 */
public class GetOutputPinDataMessage extends AbstractVirtualBoardMessage {
	//the element count of one virtual board pin data on parameter string
	private static final int ELEMENT_NUMBER_OF_PINDATA = 3;
	private List<VirtualBoardOutputPinData> allOutputData = null;
	/**
	 * Constructor.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 */
	public GetOutputPinDataMessage(IMessageSender messageSender, String cmdName) {
		super(messageSender, cmdName, false);
		// The requested receive buffer size is the only outgoing parameter, so changing the buffer
		// size also changes the request sent to the target.
		setReceiveBufferSize(ADM_PACKET_BUFFER_SIZE);
		setOutMessage("");
		setOutMessage(getOutMessage() + String.valueOf(getReceiveBufferSize()));
	}

	/**
	 * Get the result.
	 * 
	 * @return The virtual board output data of the user program
	 */
	public IAdmVirtualBoardService.IVirtualBoardOutputPinData[] getResult() {
		IAdmVirtualBoardService.IVirtualBoardOutputPinData[] vbopData = null;
		if (allOutputData != null) {
			vbopData = allOutputData.toArray(new VirtualBoardOutputPinData[allOutputData.size()]);
		}
		return vbopData;
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters(String message) throws MessageFormatException {
		// A reply is a record count, then per record a pin count p, a CPU clock, and p triples of
		// pin ID, type and data. For example, "1,1,500,7,digital,1" is one record at clock 500
		// with digital pin 7 set to 1.
		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));
		int parameterIndex = 0;
		if (parameters.length > 0) {
			//get the number of output
			int outputNumber = Integer.parseInt(parameters[parameterIndex]);
			// 0 -> no output data
			if (outputNumber == 0) {
				//no further parameters are allowed
				if (parameters.length == 1) {
					return MessageError.ME_SUCCESS;
				} else {
					String error = "parameter error, no output datam but extra parameters returned";
					throw new MessageFormatException (error);
				}
			} else {
				//decode each pin data node
				decodeEachOutputDataSet(parameters, outputNumber);
			}
		} else {
			String error = "parameter string must contain at least one parameter";
			throw new MessageFormatException (error);
		}
		return MessageError.ME_SUCCESS;
	}
	
	//decode each pin data node
	private void decodeEachOutputDataSet(String[] parameters,
										int outputNumber) throws MessageFormatException {
		allOutputData = new ArrayList<VirtualBoardOutputPinData>();
		int parameterIndex = 1;
		for (int index = 0; index < outputNumber; index++) {
			//the parameter count is incorrect 
			if (parameters.length <= parameterIndex) {
				String error = "parameter errorm not enough output data or format error";
				throw new MessageFormatException (error);
			}
			//get the number of pin data
			int pinDataNumber = Integer.parseInt(parameters[parameterIndex]);
			parameterIndex++;
			// A pin count of zero is accepted and produces a record holding only its clock.
			if (pinDataNumber < 0) {
				String error = "parameter error, no pin data, but extra parameters returned";
				throw new MessageFormatException (error);
			} else {
				//set the output data of each time recorded.
				parameterIndex = setEachQutputData(parameters, parameterIndex, pinDataNumber);
			}
		}
	}
	
	//set the output data of each time recorded.
	private int setEachQutputData(String[] parameters, int indexValue, int numberPinData) throws MessageFormatException {
		int parameterIndex = indexValue;
		//the parameter count is correct
		if (parameters.length > (parameterIndex + numberPinData * ELEMENT_NUMBER_OF_PINDATA)) {
			//get the CPU clock number
			long cpuClock = Long.parseLong(parameters[parameterIndex]);
			parameterIndex++;
			//create output data node of each time recorded
			VirtualBoardOutputPinData vbopData = new VirtualBoardOutputPinData(cpuClock);
			//create the each output pin data of one output data node
			for (int pinIndex = 0; pinIndex < numberPinData; pinIndex++) {
				//get the pin ID
				int pinID = Integer.parseInt(parameters[parameterIndex]);
				parameterIndex++;
				//get the pin type
				String type = parameters[parameterIndex];
				parameterIndex++;
				//get the pin data
				String data = parameters[parameterIndex];
				parameterIndex++;
				//the initial value of pin type 
				IAdmVirtualBoardService.PinType pinType = IAdmVirtualBoardService.PinType.PIN_NONE;
				//the initial value of digital data
				Byte digitalData = (byte)0;
				//the initial value of analog data
				float analogData = 0;
				//set the pin type
				if ("analog".equals(type)) {
					pinType = IAdmVirtualBoardService.PinType.PIN_ANALOG;
					analogData = Float.parseFloat(data);
				} else if ("digital".equals(type)) {
					pinType = IAdmVirtualBoardService.PinType.PIN_DIGITAL;
					// Byte.valueOf rejects values outside -128 to 127 with NumberFormatException.
					digitalData = Byte.valueOf(data);
				}
				//create a pin data node
				VirtualBoardPinData vbpData = new VirtualBoardPinData(pinID, pinType, digitalData, analogData);
				vbopData.addPinData(vbpData);
			}
			allOutputData.add(vbopData);			
		} else {
			String error = "incorrect parameter count";
			throw new MessageFormatException (error);
		}

		return parameterIndex;
	}

	/**
	 * Output data of one recorded time.
	 */
	class VirtualBoardOutputPinData implements IAdmVirtualBoardService.IVirtualBoardOutputPinData {
		//the CPU clock value
		private long clock;
		//the pin data
		private List<IAdmVirtualBoardService.IVirtualBoardPinData> allPinData 
														= new ArrayList<IAdmVirtualBoardService.IVirtualBoardPinData>();
		
		//Constructor
		public VirtualBoardOutputPinData(long cpuClock) {
			clock = cpuClock;
		}
	
		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardOutputPinData#getCpuClockCount()
		 */
		@Override
		public long getCpuClockCount() {
			return clock;
		}
	
		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardOutputPinData#getPinData()
		 */
		@Override
		public List<IAdmVirtualBoardService.IVirtualBoardPinData> getPinData() {
			// A copy is returned, so callers cannot add to or remove from the stored pin list.
			return new ArrayList<IAdmVirtualBoardService.IVirtualBoardPinData>(allPinData);
		}

		/**
		 * Add the pin data node to a list
		 *
		 * @param pinData the pin data.
		 */
		public void addPinData(IAdmVirtualBoardService.IVirtualBoardPinData pinData) {
			allPinData.add(pinData);
		}
	
	}
	
	/**
	 * Data of one virtual board pin.
	 */
	class VirtualBoardPinData implements IAdmVirtualBoardService.IVirtualBoardPinData {
		//the pin ID of pin data
		private int id;
		//the pin type of pin data
		private IAdmVirtualBoardService.PinType type;
		//the digital data of pin data
		private byte digData;
		//the analog data of pin data
		private float anaData;

		//Constructor
		public VirtualBoardPinData(int pinID, IAdmVirtualBoardService.PinType pinType,
									byte digitalData, float analogData) {
			id = pinID;
			type = pinType;
			digData = digitalData;
			anaData = analogData;
		}

		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardPinData#getPinID()
		 */
		@Override
		public int getPinID() {
			return id;
		}

		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardPinData#getPinType()
		 */
		@Override
		public IAdmVirtualBoardService.PinType getPinType() {
			return type;
		}

		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardPinData#getDigitalData()
		 */
		@Override
		public byte getDigitalData() {
			return digData;
		}

		/**
		 * Implementation of the interface.
		 * @see com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService.IVirtualBoardPinData#getAanlogData()
		 */
		@Override
		public float getAanlogData() {
			return anaData;
		}
	}
}
