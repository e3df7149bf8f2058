/*
 * Controls simulated IO on the target: it checks support and buffer size, delivers output through
 * a callback once enabled, disables it, clears and sends buffers, and is told when the target
 * suspends.
 */
package com.velrator.cdt.debug.adm;

public interface ISimulatedIO extends IAdmUtils {
	
	
	 boolean isSimulatedIOSupported() throws TargetTimeoutException, NotReadyException;
     long getSimulatedIOMaximumBuffersize() throws NotReadyException, TargetTimeoutException;
     void enable(ISimulatedIOData.IOutputDataCallback sc) throws TargetTimeoutException;
     void disable(boolean isAlreadyTerminated) throws TargetTimeoutException;
     void clearBuffer() throws TargetTimeoutException;
     void sendBuffer(String data)  throws TargetTimeoutException;
     void sendBuffer(byte[] data)  throws TargetTimeoutException;
     void targetSuspended();
     
     /**
      * The default body is empty, so implementations may ignore the core name.
      */
     default void setSelectedCoreName(String currentCore) {
    }
}
