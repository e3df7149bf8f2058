/*
 * Answers device lookups for one device family by querying DDSC device info for the context the
 * subclass returns and adapting the result to the common IDeviceInfo interface.
 */
package com.velrator.cdt.ddsc.external.infoprovider;

import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDdscDeviceInfo;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.common.utils.IDeviceInfo;
import com.velrator.common.utils.ISupplementaryDeviceInfoSupport;

public abstract class AbstractDDSCDeviceInfoProvider implements ISupplementaryDeviceInfoSupport {

	@Override
	public IDeviceInfo findFirstDevice(String id) {
		final IDdscDeviceInfo deviceInfo = new DDSCDeviceInfoUtils(getContext()).getDeviceInfo(id);
		// A missing device yields null rather than an empty adapter; otherwise each getter of the
		// anonymous adapter reads the captured device info when it is called, so no values are
		// taken up front.
		return deviceInfo == null ? null : new IDeviceInfo() {

			@Override
			public String getFullName() {
				return deviceInfo.getFullName();
			}

			@Override
			public String getShortName() {
				return deviceInfo.getShortName();
			}

			@Override
			public boolean hasValidPincount() {
				return deviceInfo.hasValidPincount();
			}

			@Override
			public Integer getPincount() {
				return deviceInfo.getPincount();
			}

			@Override
			public String getGroup() {
				return deviceInfo.getGroup();
			}

			@Override
			public String getArch() {
				return deviceInfo.getArch();
			}

			@Override
			public String getSeries() {
				return deviceInfo.getSeries();
			}
		};
	}

	/**
	 * return the context object for the new API
	 * 
	 * @return
	 */
	protected abstract IDeviceFamilyContext getContext();
}
