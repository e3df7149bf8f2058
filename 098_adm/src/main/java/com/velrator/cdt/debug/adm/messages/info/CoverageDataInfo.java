/*
 * Carries one coverage reply: a data string plus flags for an empty result and an unsupported
 * request, all three set by the constructor through the setters.
 */
package com.velrator.cdt.debug.adm.messages.info;

public class CoverageDataInfo {

	
	public CoverageDataInfo(String data, boolean noData, boolean notSupported) {
		setData(data);
		setNoData(noData);
		setNotSupported(notSupported);
	}

	public boolean isNotSupported() {
		return notSupported;
	}

	public void setNotSupported(boolean notSupported) {
		this.notSupported = notSupported;
	}

	public boolean isNoData() {
		return noData;
	}

	public void setNoData(boolean noData) {
		this.noData = noData;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * These defaults are always overwritten, since field initializers run before the constructor
	 * body.
	 */
	private String data = null;
	private boolean	 noData = false;
	private boolean	 notSupported = false;
}
