package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.AsynchronousSimulatedIORecieveBufferMessage;
import com.velrator.cdt.debug.adm.messages.IsSimulatedIOSupportedMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIOClearBufferMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIODisableMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIOEnableMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIOMaximumBuffersizeMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIOReceiveBufferMessage;
import com.velrator.cdt.debug.adm.messages.SimulatedIOSendBufferMessage;

/**
 * Simulated I/O (the debug console of the target) over the ADM interface ISimulatedIO. Output that
 * the target writes reaches the callback given to {@link #enable}: asynchronously while it runs,
 * and from the receive buffer each time it suspends.
 */
public class SimulatedIO extends AdmUtils implements ISimulatedIO {

	private final AdvancedDebuggerManager manager;
	private ISimulatedIOData.IOutputDataCallback callback;
	private ISimulatedIOData.IOutputDataCallback registeredCallback;
	private String selectedCoreName;

	/**
	 * @param theADM    handle to the Active Debugger Modules library instance.
	 * @param admHelper handle of the ADMHelper object.
	 * @param sessionId the ID of the program asking for this service
	 * @param manager   the manager whose message sender carries the asynchronous output
	 */
	SimulatedIO(IADM theADM, IAdmHelper admHelper, String sessionId, AdvancedDebuggerManager manager) {
		super(theADM, admHelper, sessionId);
		this.manager = manager;
		this.isSupportedFunctionName = "isAvailableForCoreAndSessionSimulatedIO"; //$NON-NLS-1$
	}

	@Override
	public boolean isSimulatedIOSupported() throws TargetTimeoutException, NotReadyException {
		IsSimulatedIOSupportedMessage message = new IsSimulatedIOSupportedMessage(this, "isSimulatedIOSupported"); //$NON-NLS-1$
		message.send();
		if (message.getSendError() == 0) {
			return message.getResult();
		}
		return false;
	}

	@Override
	public long getSimulatedIOMaximumBuffersize() throws NotReadyException, TargetTimeoutException {
		SimulatedIOMaximumBuffersizeMessage message = new SimulatedIOMaximumBuffersizeMessage(this,
				"getSimulatedIOMaximumBuffersize"); //$NON-NLS-1$
		message.send();
		if (message.getSendError() == 0) {
			return message.getResult();
		}
		return 0;
	}

	@Override
	public synchronized void enable(ISimulatedIOData.IOutputDataCallback sc) throws TargetTimeoutException {
		new SimulatedIOEnableMessage(this, "simulatedIOEnable").send(); //$NON-NLS-1$
		// The asynchronous message stays registered for good, so one is made per new callback.
		if (sc != null && sc != this.registeredCallback) {
			new AsynchronousSimulatedIORecieveBufferMessage(this.manager.getMessageSender(), sc);
			this.registeredCallback = sc;
		}
		this.callback = sc;
	}

	@Override
	public synchronized void disable(boolean isAlreadyTerminated) throws TargetTimeoutException {
		this.callback = null;
		// A terminated session has no target left to answer.
		if (!isAlreadyTerminated) {
			new SimulatedIODisableMessage(this, "simulatedIODisable").send(); //$NON-NLS-1$
		}
	}

	@Override
	public void clearBuffer() throws TargetTimeoutException {
		new SimulatedIOClearBufferMessage(this, "simulatedIOClearBuffer").send(); //$NON-NLS-1$
	}

	@Override
	public void sendBuffer(String data) throws TargetTimeoutException {
		new SimulatedIOSendBufferMessage(this, "simulatedIOSendBuffer", data).send(); //$NON-NLS-1$
	}

	@Override
	public void sendBuffer(byte[] data) throws TargetTimeoutException {
		new SimulatedIOSendBufferMessage(this, "simulatedIOSendBuffer", data).send(); //$NON-NLS-1$
	}

	/**
	 * Hands what the target left in its output buffer to the callback of {@link #enable}.
	 */
	@Override
	public void targetSuspended() {
		final ISimulatedIOData.IOutputDataCallback receiver;
		final String coreName;
		synchronized (this) {
			receiver = this.callback;
			coreName = this.selectedCoreName;
		}
		if (receiver == null) {
			return;
		}
		SimulatedIOReceiveBufferMessage message = (coreName == null)
				? new SimulatedIOReceiveBufferMessage(this, "simulatedIOReceiveBuffer") //$NON-NLS-1$
				: new SimulatedIOReceiveBufferMessage(this, "simulatedIOReceiveBuffer", coreName); //$NON-NLS-1$
		try {
			message.send();
			if (message.getSendError() == 0 && message.getNoOfBytes() > 0 && message.getData() != null) {
				receiver.receiveBuffer(message.getData());
			}
		} catch (TargetTimeoutException | NotReadyException e) {
			AdmPlugin.log("Simulated IO: output buffer not read", e); //$NON-NLS-1$
		}
	}

	@Override
	public synchronized void setSelectedCoreName(String currentCore) {
		this.selectedCoreName = currentCore;
	}
}
