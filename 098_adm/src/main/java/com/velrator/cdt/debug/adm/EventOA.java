/*
 * Describes an event that matches on an address or address pair and optionally on a data value,
 * and packs it to and from separator-joined text. The common fields (count, timer, comment,
 * channel, error) belong to the Event base, whose packed text is written right after the type ID.
 * The address and data fields follow in a fixed order. The static decoders rebuild an EventOA from
 * a parameter array at an offset, append it to the caller's list and return the next offset. For
 * newer versions the versioned decoder also reads an error field.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class EventOA extends Event implements IEventOA
{

    
    /**
     * Form with neither channel nor error; delegates to the full constructor with both null.
     */
    public EventOA(Address _address1, Address address2,
            boolean _addressConditionEnabled, long _addressMask, int _data, 
            EventDataAccessSize _dataAccessSize, EventDataAccessType _dataAccessType,
            boolean _dataConditionEnable, boolean _dataConditionType, int _dataMask, boolean _dataMaskEnabled,
            boolean _rangeType, boolean _countEnable, int _count, int _timerNo, String _comment)
    {   
        this(_address1, address2, _addressConditionEnabled, _addressMask, _data, 
        		_dataAccessSize, _dataAccessType, _dataConditionEnable, _dataConditionType, _dataMask, _dataMaskEnabled,
        		_rangeType, _countEnable, _count, _timerNo, _comment, null, null);
    }
    
    
    
    
    /**
     * Adds a channel and takes the address mask as int, which widens to long on delegation; error
     * stays null.
     */
    public EventOA(Address _address1, Address address2,
            boolean _addressConditionEnabled, int _addressMask, int _data, 
            EventDataAccessSize _dataAccessSize, EventDataAccessType _dataAccessType,
            boolean _dataConditionEnable, boolean _dataConditionType, int _dataMask, boolean _dataMaskEnabled,
            boolean _rangeType, boolean _countEnable, int _count, int _timerNo, String _comment, Integer channel)
    {   
        this(_address1, address2, _addressConditionEnabled, _addressMask, _data, 
                _dataAccessSize, _dataAccessType, _dataConditionEnable, _dataConditionType, _dataMask, _dataMaskEnabled,
                _rangeType, _countEnable, _count, _timerNo, _comment, channel, null);
    }
    
    
    /**
     * Full constructor; the access type passed to the base is always EV_OA.
     */
    public EventOA(Address _address1, Address address2,
            boolean _addressConditionEnabled, long _addressMask, int _data, 
            EventDataAccessSize _dataAccessSize, EventDataAccessType _dataAccessType,
            boolean _dataConditionEnable, boolean _dataConditionType, int _dataMask, boolean _dataMaskEnabled,
            boolean _rangeType, boolean _countEnable, int _count, int _timerNo, String _comment, Integer channel, String err)
    {   
        
        super(EventAccessType.EV_OA, _countEnable, _count, _timerNo, _comment, channel, err);
        this.address1 = _address1;
        this.address2 = address2;
        this.addressConditionEnabled = _addressConditionEnabled;
        this.addressMask = _addressMask;
        // No parameter sets this, so every instance reports false from getAddressMaskType.
        this.addressMaskType = false;
        this.data = _data;
        this.dataAccessSize = _dataAccessSize;
        this.dataAccessType = _dataAccessType;
        this.dataConditionType = _dataConditionType;
        this.dataConditionEnable = _dataConditionEnable;
        this.dataMaskEnabled = _dataMaskEnabled;
        this.dataMask = _dataMask;
        this.rangeType = _rangeType;
    }
    

    @Override
    public IAddress getAddress1()
    {
        return this.address1;
    }
    
    @Override
    public IAddress getAddress2()
    {
        return this.address2;
    }
    
    
    @Override
    public boolean isAddressConditionEnabled()
    {
        return this.addressConditionEnabled;
    }
    
    
    @Override
    public long getAddressMask()
    {
        return this.addressMask;
    }



    @Override
    public long getData()
    {
        return this.data;
    }


    @Override
    public EventDataAccessSize getDataAccessSize()
    {
        return this.dataAccessSize;
    }


    @Override
    public EventDataAccessType getDataAccessType()
    {
        return this.dataAccessType;
    }


    @Override
    public boolean isDataConditionEnable()
    {
        return this.dataConditionEnable;
    }
    
    
    @Override
    public boolean isDataConditionType()
    {
        return this.dataConditionType;
    }


    @Override
    public long getDataMask()
    {
        return this.dataMask;
    }


    @Override
    public boolean isDataMaskEnabled()
    {
        return this.dataMaskEnabled;
    }


    @Override
    public boolean isRangeType()
    {
        return this.rangeType;
    }
    
    @Override
    public boolean compare(IEvent _event)
    {
        return false;
    }
    
    
    @Override
    public String getPackedString()
    {
    	// After the type ID and base fields come address1, address2, then eleven own fields from
    	// addressConditionEnabled to rangeType; the decoder reads those eleven in the same order,
    	// so a field added here must be added there at the same position.
    	StringBuilder packedString = new StringBuilder().append(new String());
        packedString.append(EventOA.getTypeID());
        packedString.append(Message.getParameterSeparator());
        packedString.append(super.getPackedString());
        packedString.append(Message.getParameterSeparator());
        // Both addresses must be non-null because getValue is called on each; values are written
        // in hex, e.g. 0x16B4 becomes "16b4".
        packedString.append(Long.toHexString(this.address1.getValue()));
        packedString.append(Message.getParameterSeparator());
        packedString.append(Long.toHexString(this.address2.getValue()));
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.isAddressConditionEnabled());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.getAddressMask());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.getAddressMaskType());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.getData());
        packedString.append(Message.getParameterSeparator());
        // StringBuilder writes a null size or type as "null", which the decoder maps back to null.
        packedString.append(this.getDataAccessSize());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.getDataAccessType());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.isDataConditionEnable());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.isDataConditionType());
        packedString.append(Message.getParameterSeparator()); 
        packedString.append(this.getDataMask());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.isDataMaskEnabled());
        packedString.append(Message.getParameterSeparator());
        packedString.append(this.isRangeType());
        return packedString.toString();
    }
    
    
    public static int decodeParameters(String[] parameters, int offset, List<IEvent> events) throws MessageFormatException
    {
        int offsetL = offset;
        List<Event> eventList = new ArrayList<Event>();
        // Base fields are decoded into a temporary Event whose count, timer, comment and channel
        // are copied into the new EventOA below.
        offsetL = Event.decodeEventParameters(parameters, offsetL, eventList);
        Event eventBase = eventList.get(0);
        List<Address> addressList = new ArrayList<Address>();
        // Both calls share one list, so address1 is element 0 and address2 element 1; each call
        // returns the offset after its address.
        offsetL = Address.decodeParameters(parameters, offsetL, addressList);
        offsetL = Address.decodeParameters(parameters, offsetL, addressList);
        Address address1 = addressList.get(0);
        Address address2 = addressList.get(1);
        // Eleven fields must remain, addressConditionEnabled through rangeType; fewer throws
        // MessageFormatException.
        if (offsetL + 11 <= parameters.length)
        {
            boolean addressConditionEnabled = Boolean.parseBoolean(parameters[offsetL++]);
            // The mask is packed from a long and parsed as long; data and dataMask are stored as
            // int, so their packed decimal text fits Integer.parseInt.
            long addressMask = Long.parseLong(parameters[offsetL++]);
            // Address mask type is read but ignored.
            Boolean.parseBoolean(parameters[offsetL++]);
            int data = Integer.parseInt(parameters[offsetL++]);
            String sizeText = parameters[offsetL++];
            EventDataAccessSize dataAccessSize = "null".equals(sizeText) ? null : EventDataAccessSize.valueOf(sizeText);
            String typeText = parameters[offsetL++];
            EventDataAccessType dataAccessType = "null".equals(typeText) ? null : EventDataAccessType.valueOf(typeText);
            boolean dataConditionEnable = Boolean.parseBoolean(parameters[offsetL++]);
            boolean dataConditionType = Boolean.parseBoolean(parameters[offsetL++]);
            int dataMask = Integer.parseInt(parameters[offsetL++]);
            boolean dataMaskEnabled = Boolean.parseBoolean(parameters[offsetL++]);
            boolean rangeType = Boolean.parseBoolean(parameters[offsetL++]);
            // The error is null here; the versioned decoder sets it afterwards when the version
            // carries it.
            EventOA event = new EventOA(address1, address2, addressConditionEnabled, addressMask, data, dataAccessSize,
                    dataAccessType, dataConditionEnable, dataConditionType, dataMask, dataMaskEnabled, rangeType, eventBase.isCountEnable(),
                    eventBase.getCount(), eventBase.getTimerNo(), eventBase.getComment(), eventBase.channel, null);
            events.add(event);
            return offsetL;
        }
        throw new MessageFormatException("EventOA object");
    }
    
    /**
     * From V8_1_0 on, one extra field after the OA fields holds the error text of the event just
     * decoded; a null or older version skips it, and an empty field becomes null before decoding.
     */
    public static int decodeParameters(String[] parameters, int offset, List<IEvent> events, Version currentADMVersion) throws MessageFormatException
    {
        int offsetL = decodeParameters(parameters, offset, events);
        if (currentADMVersion != null && currentADMVersion.compareTo(IADMVersions.V8_1_0) >= 0)
        {
              // At these versions a missing error field is a format error rather than an absent
              // value.
              if (offsetL >= parameters.length)
                  throw new MessageFormatException("EventOA object");
              String err = parameters[offsetL].isEmpty() ? null : parameters[offsetL];
              // Targets the last element because decodeParameters has just appended the new event
              // to the end of the caller's list.
              events.get(events.size() - 1).setError(AdmUtils.decodeUTF8(err));
                ++offsetL;
        }
        return offsetL;
    }
    
    @Override
    public IMessageData Create(String packedString) throws EventFormatException 
    {
		return null;
	}

    
    @Override
    public EventDataBusType getDataBusType()
    {
        // Always the CPU data bus, whatever setDataBusType is given.
        return EventDataBusType.EV_DATABUS_CPU;
    }
    
    
    @Override
    public void setDataBusType(EventDataBusType _eventDataBusType)
    {
    	// The data bus type is fixed to the CPU bus; the request is ignored.
    }
    
    
    
    private Address address1 = null;
    
    private Address address2 = null;
    
    private boolean addressConditionEnabled;

    private long addressMask;
    
    private int data;

    private EventDataAccessSize dataAccessSize;

    private EventDataAccessType dataAccessType;
    
    private boolean dataConditionEnable;

    private boolean dataConditionType;
    
    private int dataMask;
    
    private boolean dataMaskEnabled;
    
    private boolean rangeType;

    private boolean addressMaskType;
    
    /**
     * Written first in the packed text, ahead of the base fields.
     */
    private static final String typeID = "EventOA";
    
    
    
	public static String getTypeID()
    {
        return typeID;
    }

	@Override
	public boolean getAddressMaskType()
    {
        return this.addressMaskType;
    }




}
