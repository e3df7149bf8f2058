package com.velrator.cdt.debug.adm.services;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Interface definition for Adm Virtual Board Service service, which provides
 * access to dedicated Adm related functionality like pins.
 * 
 *
 */
public interface IAdmVirtualBoardService extends IDsfService
{
    /**
     * A marker context interface for the Virtual Board service.
     */
	public interface IAdmVirtualBoardContext extends IAdmService.IAdmContext {
    }

    /** A marker event indicating the Virtual Board service is not available */
	public interface IAdmVirtualBoardServiceNotAvailableEvent extends IAdmServiceEvent<IAdmVirtualBoardContext> {
    }

    /** A marker event indicating the Virtual Board service is available */
	public interface IAdmVirtualBoardServiceAvailableEvent extends IAdmServiceEvent<IAdmVirtualBoardContext> {
    }
	
	
	/**
	 * Enumeration of pin type.
	 */
	public static enum PinType {
		/** digital type */
		PIN_DIGITAL,
		/** analog type */
		PIN_ANALOG,
		/** type is not set */
		PIN_NONE
	}
	
	
	/**
	 * Interface only data node.
	 */
	public static interface IVirtualBoardSupportedPin {
		/**
		 * Gets pin name.
		 * @return pin of pin name.
		 */
		public String getPinName(); 
		
		/**
		 * Gets pin ID
		 * @return pin ID
		 */
		public int getPinID();
	}
	
	
	/**
	 * Interface only data node.
	 */
	public static interface IVirtualBoardPinData {
		/**
		 * Gets pin ID
		 */
		public int getPinID();
		
		/**
		 * Gets pin data value.
		 * @return value contained by the pin.
		 * @see #getAanlogData()
		 * @see #getPinType()
		 */
		public byte getDigitalData();
		
		/**
		 * Gets pin data value.
		 * @return value contained by the pin.
		 * @see #getDigitalData()
		 * @see #getPinType()
		 */
		public float getAanlogData();
		
		/** 
		 * Gets pin signal type.
		 * @return the pin type.
		 */
		public PinType getPinType();
	}
	
	
	/**
	 * Interface only data node.
	 */
	public static interface IVirtualBoardOutputPinData {
		/**
		 * Gets CPU clock count at the time when output change requested.
		 * @return get CPU clock count.
		 */
		public long getCpuClockCount();
		
		/**
		 * Gets output pin data list.
		 */
		public List<IVirtualBoardPinData> getPinData();
	}
	
	
	/**
	 * Enumeration of clear mode
	 */
	public static enum ClearMode {
		/** clear all pins */
		ALL_CLEAR,
		/** clear single pin */
		ONLY_CLEAR_SPECIFIED_PIN
	}
	
	
	/**
	 * query whether Virtual Board is supported.
	 */
	public void isVirtualBoardSupported(IAdmVirtualBoardContext context, DataRequestMonitor<Boolean> rm);

	/**
	 * change Virtual Board state.
	 * Linked ADM/HEW request for Virtual Board enable/disable features.
	 */
	public void setSimulationVirtualBoardEnable(IAdmVirtualBoardContext context, boolean enable, RequestMonitor rm);
	
	/**
	 * query Doolittle supported pin list.
	 */
	public void getSupportedPin(IAdmVirtualBoardContext context, DataRequestMonitor<IVirtualBoardSupportedPin[]> rm);
	
	/**
	 * Select pin corresponding Digital Input value 
	 */
	public void setSelectedPin(IAdmVirtualBoardContext context, int pinNo, PinType pinType, RequestMonitor rm);
	
	/**
	 * Unselect pin corresponding Digital Input value 
	 */
	public void clearSelectedPin(IAdmVirtualBoardContext context, ClearMode clearMode, int pinNo, RequestMonitor rm);
	
	/**
	 * query Doolittle Digital output value 
	 */
	public void getOutputPinData(IAdmVirtualBoardContext context, DataRequestMonitor<IVirtualBoardOutputPinData[]> rm);
		
	/**
	 * Specify Doolittle Digital Input value 
	 */
	public void setInputPinData(IAdmVirtualBoardContext context, IVirtualBoardPinData pinData, RequestMonitor rm);
	
    /**
     * To check if the service is available for a particular core name and session.
     *
     * @return <code>true</code> if available, <code>false</code> if not.
     */
    public boolean isServiceAvailableForCoreAndSession( String coreName, IAdmVirtualBoardContext context );

}
