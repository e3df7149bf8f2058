/*
 * Describes an event on addresses and data: an address match or range with a mask, a data value
 * with mask and comparison, the access type and size, and the bus. Its enums map numeric codes to
 * display strings.
 */
package com.velrator.cdt.debug.adm;

public interface IEventOA extends IEvent {
	
	/* Access size */
	public enum EventDataAccessSize {
		EV_DATA_SIZE_NONE	(0),
		EV_DATA_SIZE_BYTE	(1),/* 1 byte			*/
		EV_DATA_SIZE_WORD	(2),/* 2 byte			*/
		EV_DATA_SIZE_LONG	(4);/* 4 byte			*/
		
		private final int value;
		private EventDataAccessSize(int l) {
			this.value = l;
		}
		
		public int value() {
			return value;
		}
		
		/**
		 * Maps each size to one of the display string constants declared further down in this
		 * interface, so changing those constants changes what is shown here.
		 */
		public String getMessage() {
			switch (this) {
			case EV_DATA_SIZE_NONE:
				return DATA_ACCESS_SIZE_NONE;
			case EV_DATA_SIZE_BYTE:
				return DATA_ACCESS_SIZE_BYTE;
			case EV_DATA_SIZE_WORD:
				return DATA_ACCESS_SIZE_WORD;
			case EV_DATA_SIZE_LONG:
				return DATA_ACCESS_SIZE_LONG;
			default:
				return "Not Specified";
			}
		}

		/**
		 * Finds the constant whose byte count equals value by scanning values() in order. Any
		 * unmatched number, such as 3 or 8, falls back to EV_DATA_SIZE_NONE rather than null.
		 */
		public static EventDataAccessSize getEnumByValue(int value) {
			for(EventDataAccessSize a: EventDataAccessSize.values()) {
				if(a.value() == value) {
					return a;
				}
			}
			return EV_DATA_SIZE_NONE;
		}
	};

	/** Data access type
	 * 
	 */
	enum EventDataAccessType {
		EV_DATA_READ,
		EV_DATA_WRITE,
		EV_DATA_RW,
	};

	enum EventDataBusType {
		EV_DATABUS_CPU,
		EV_DATABUS_DMAC,
	}

	enum EventAddressRangeType{
		EV_ADDRESS_RANGE_INCLUSIVE(1),
		EV_ADDRESS_RANGE_EXCLUSIVE(2);


		private final int value;
		private EventAddressRangeType(int l) {
			this.value = l;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Switches on the stored code rather than on the constant, so the text follows the number
		 * given to the constructor: 1 gives "Inclusive" and 2 gives "Exclusive".
		 */
		public String getString() {
			switch(this.value) {
			case 1: return "Inclusive";
			case 2: return "Exclusive";
			default:
				return "";
			}
		}
	}

	/* display strings for Enum EventDataAccessSize */
	public static final String DATA_ACCESS_SIZE_NONE	= "Not Specified";
	public static final String DATA_ACCESS_SIZE_BYTE	= "Byte";
	public static final String DATA_ACCESS_SIZE_WORD	= "Word";
	public static final String DATA_ACCESS_SIZE_LONG	= "Long";

	enum EventDataComparisonType{
		EV_DATA_COMPARE_EQUAL(1),
		EV_DATA_COMPARE_NOT_EQUALS(2);
		
		private final int value;
		
		private EventDataComparisonType(int l) {
			this.value = l;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Uses the same code-to-text scheme as EventAddressRangeType: 1 gives "Equals" and 2 gives
		 * "Not Equals".
		 */
		public String getString() {
			switch(this.value) {
			case 1: return "Equals";
			case 2: return "Not Equals";
			default:
				return "";
			}
		}
	}

	boolean isAddressConditionEnabled();

	IAddress getAddress1();
	boolean isRangeType();
	IAddress getAddress2();
	long getAddressMask();

	boolean isDataConditionEnable();
	long getData(); 
	boolean isDataMaskEnabled();
	long getDataMask();
	boolean isDataConditionType();

	EventDataAccessType getDataAccessType();
	EventDataAccessSize getDataAccessSize();
	boolean getAddressMaskType();
	EventDataBusType getDataBusType();
	void setDataBusType(EventDataBusType datbusType);
}
