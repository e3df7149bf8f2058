/*
 * Adds four on/off flags to the base CPU model, one each for USB0, USB1, RTC0 and RTC1, and each
 * is read back through the getter that matches its setter.
 */
package com.velrator.cdt.managedbuild.gcc.rz.management;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildCpuProjectGenerationModel;

/**
 * This interface is used to abstract peripheral model.
 *
 */
public interface IManagedBuildPeripheralRzProjectGenerationModel extends IManagedBuildCpuProjectGenerationModel {

	void setUsb0(boolean usb);

	boolean getUsb0();
	
	void setUsb1(boolean usb);

	boolean getUsb1();
	
	void setRtc0(boolean rtc);

	boolean getRtc0();
	
	void setRtc1(boolean rtc);

	boolean getRtc1();

}
