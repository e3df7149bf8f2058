/*
 * Contract for one download module entry. The default methods let an implementation omit memory
 * type, destination address and raw binary support. Such an implementation reports the default
 * memory type, address "0" and no raw binary, and ignores setLoadRawBinary.
 */
package com.velrator.cdt.launch.dsf.ui;

public interface IDownloadModuleItem
{
	public boolean getLoadImage();

	public boolean getLoadSymbols();
	
	public boolean getDownloadOnConnection();
	

	public String getOffset();
	
	public String getFilePath();
	
	public boolean getProgramBinary();
	
	public boolean getEnabled();

	public String getCore();
    public void setCore(String core);

	default public String getMemoryType() {
		return DownloadTargetType.getDefaultTypeDisplayString();
	}

	default public String getDestinationAddress() {
		return "0"; //$NON-NLS-1$
	}

	default public boolean getLoadRawBinary() {
		return false;
	}

	public default void setLoadRawBinary(boolean enableLoadRawBinary) {
		// Nothing
	}
}
