package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.internal.services.AdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.messages.SetMonitorPointsMessage;
import com.velrator.cdt.dsf.util.DsfHelper;
import com.velrator.commons.eclipse.CoreSettableFuture;
import com.velrator.commons.eclipse.ICoreListenableFuture;
import com.velrator.commons.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Sends the Monitor Points of a session to the target: the address of each point's compile label
 * is asked from GDB, then the points with an address are set in the current monitor by ADM. The
 * operation is done when the target has answered, failed or the operation is cancelled.
 */
public class StartMeasurementOperation
{
	/** Takes the messages that tell of the operation's progress and failures. */
	public interface IMonitorPointsMessageHandler
	{
		void handleMessage(IStatus status);

		/** The messages handled so far, oldest first. */
		List<IStatus> getMessages();
	}

	/** Logs each message for the session and keeps it. */
	public static class MonitorPointsMessageHandler implements IMonitorPointsMessageHandler
	{
		protected final DsfHelper dsfHelper;
		protected final List<IStatus> messages = Collections.synchronizedList(new ArrayList<IStatus>());

		public MonitorPointsMessageHandler(DsfHelper dsfHelper)
		{
			this.dsfHelper = CommonUtil.assertNotNull(dsfHelper);
		}

		@Override
		public void handleMessage(IStatus status)
		{
			this.messages.add(status);
			AdmPlugin.getDefault().getLog().log(ReCorePlugin.createStatus(status.getSeverity(),
					"Monitor Points (session " + this.dsfHelper.getSession().getId() + "): " + status.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
					status.getException()));
		}

		@Override
		public List<IStatus> getMessages()
		{
			synchronized (this.messages)
			{
				return new ArrayList<IStatus>(this.messages);
			}
		}
	}

	/** The outcome: all Monitor Points of the operation, and those that could not be set. */
	public static class PrepareMeasurementOpResult
	{
		public final List<MonitorPointDsfService.SessionMonitorPoint> monitorPoints;
		public final List<MonitorPointDsfService.SessionMonitorPoint> failedMonitorPoints;

		public PrepareMeasurementOpResult(List<MonitorPointDsfService.SessionMonitorPoint> monitorPoints,
				List<MonitorPointDsfService.SessionMonitorPoint> failedMonitorPoints)
		{
			this.monitorPoints = Collections.unmodifiableList(monitorPoints);
			this.failedMonitorPoints = Collections.unmodifiableList(failedMonitorPoints);
		}
	}

	private static final Pattern HEX_ADDRESS = Pattern.compile("0x[0-9a-fA-F]+"); //$NON-NLS-1$

	protected final DsfSession session;
	protected final MonitorPointManager mpManager;
	/** The session Monitor Points by their id, in the order given. */
	protected final Map<Integer, MonitorPointDsfService.SessionMonitorPoint> sessionMonitorPoints = new LinkedHashMap<>();
	protected final IMonitorPointsMessageHandler messageHandler;
	protected final CoreSettableFuture<PrepareMeasurementOpResult> resultFuture = new CoreSettableFuture<>();
	protected final DsfServicesTracker tracker;

	public StartMeasurementOperation(DsfSession session,
			MonitorPointManager mpManager,
			List<MonitorPointDsfService.SessionMonitorPoint> sessionMonitorPoints,
			IMonitorPointsMessageHandler messageHandler)
	{
		this.session = CommonUtil.assertNotNull(session);
		this.mpManager = CommonUtil.assertNotNull(mpManager);
		this.messageHandler = CommonUtil.assertNotNull(messageHandler);
		for (final MonitorPointDsfService.SessionMonitorPoint smp : sessionMonitorPoints)
			this.sessionMonitorPoints.put(Integer.valueOf(smp.getId()), smp);
		this.tracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), session.getId());

		init_beginOperation();
	}

	/** Begins the operation: here by sending the Monitor Points at once. */
	protected void init_beginOperation()
	{
		sendMonitorPoints();
	}

	public IMonitorPointsMessageHandler getMessageHandler()
	{
		return this.messageHandler;
	}

	/** Completes with the outcome once the target has answered. */
	public ICoreListenableFuture<PrepareMeasurementOpResult> getResultFuture()
	{
		return this.resultFuture;
	}

	public boolean isDone()
	{
		return this.resultFuture.isDone();
	}

	/** Stops the operation: nothing more is sent, and the points without address fail. */
	public void cancel()
	{
		this.resultFuture.cancel(true);
		for (final MonitorPointDsfService.SessionMonitorPoint smp : this.sessionMonitorPoints.values())
		{
			if (!smp.getAddressFuture().isDone())
				smp.getAddressCompletable().setCoreException("Measurement cancelled"); //$NON-NLS-1$
		}
	}

	public void dispose()
	{
		if (!isDone())
			cancel();
		this.session.getExecutor().execute(this.tracker::dispose);
	}

	/**
	 * On the session's executor, resolves the address of each Monitor Point, then sets those with
	 * an address in the target.
	 */
	protected void sendMonitorPoints()
	{
		this.session.getExecutor().execute(() -> {
			final ICommandControlService commandControl = this.tracker.getService(ICommandControlService.class);
			if (commandControl == null)
			{
				fail("No debugger command control in the session"); //$NON-NLS-1$
				return;
			}
			final CountingRequestMonitor allResolved = new CountingRequestMonitor(this.session.getExecutor(), null) {
				@Override
				protected void handleCompleted()
				{
					setMonitorPointsInTarget();
				}
			};
			for (final MonitorPointDsfService.SessionMonitorPoint smp : this.sessionMonitorPoints.values())
				resolveAddress(commandControl, smp, allResolved);
			allResolved.setDoneCount(this.sessionMonitorPoints.size());
		});
	}

	/** Asks GDB for the address of the point's compile label; a point without label fails. */
	protected void resolveAddress(ICommandControlService commandControl,
			final MonitorPointDsfService.SessionMonitorPoint smp, final RequestMonitor rm)
	{
		final String label = smp.getCompileLabel();
		if (label == null)
		{
			smp.getAddressCompletable().setCoreException("Monitor Point " + smp.getSourceLineLocation() + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
			return;
		}
		commandControl.queueCommand(
				new MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(commandControl.getContext(), "&" + label), //$NON-NLS-1$
				new DataRequestMonitor<MIDataEvaluateExpressionInfo>(this.session.getExecutor(), null) {
					@Override
					protected void handleCompleted()
					{
						if (isSuccess() && getData() != null)
						{
							try
							{
								smp.getAddressCompletable().set("0x" + parseAddress(getData().getValue()).getAddress().toString(16)); //$NON-NLS-1$
							}
							catch (CoreException e)
							{
								smp.getAddressCompletable().setException(e);
							}
						}
						else
						{
							smp.getAddressCompletable().setCoreException("No address for " + label + ": " + getStatus().getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						}
						rm.done();
					}
				});
	}

	/** The address in a value that GDB prints for a pointer, e.g. {@code 0x1f00 <E2_MP0001>}. */
	protected static MemoryAddress parseAddress(String value) throws CoreException
	{
		final Matcher matcher = HEX_ADDRESS.matcher(value == null ? "" : value); //$NON-NLS-1$
		if (!matcher.find())
			throw ReCorePlugin.createErrorException("No address in `" + value + "`"); //$NON-NLS-1$ //$NON-NLS-2$
		return MemoryAddress.fromHexString(matcher.group());
	}

	/** Sends the points with an address to the current monitor and completes the operation. */
	protected void setMonitorPointsInTarget()
	{
		if (isDone())
			return;
		final Map<Integer, MemoryAddress> addresses = new LinkedHashMap<>();
		for (final MonitorPointDsfService.SessionMonitorPoint smp : this.sessionMonitorPoints.values())
		{
			final String address = resolvedAddress(smp);
			if (address != null)
			{
				try
				{
					addresses.put(Integer.valueOf(smp.getId()), MemoryAddress.fromHexString(address));
				}
				catch (CoreException e)
				{
					this.messageHandler.handleMessage(e.getStatus());
				}
			}
		}

		final AdmCurrentMonitorService currentMonitor = this.tracker.getService(AdmCurrentMonitorService.class);
		if (currentMonitor == null)
		{
			fail("Current monitor not available in the session"); //$NON-NLS-1$
			return;
		}
		Map<Integer, Boolean> setStatus = Collections.emptyMap();
		if (!addresses.isEmpty())
		{
			final SetMonitorPointsMessage message = new SetMonitorPointsMessage(currentMonitor.getAdm().getMessageSender(), addresses);
			try
			{
				message.send();
				if (message.getSendError() != 0)
				{
					fail("Target refused the Monitor Points: " + message.getMessageErrorString()); //$NON-NLS-1$
					return;
				}
			}
			catch (TargetTimeoutException | NotReadyException e)
			{
				fail("Target did not answer: " + e.getMessage()); //$NON-NLS-1$
				return;
			}
			setStatus = message.getResult();
		}
		this.resultFuture.set(createResult(setStatus));
	}

	/**
	 * The outcome: a point fails when it has no address or the target did not report it set.
	 */
	protected PrepareMeasurementOpResult createResult(Map<Integer, Boolean> setStatus)
	{
		final List<MonitorPointDsfService.SessionMonitorPoint> all = new ArrayList<>(this.sessionMonitorPoints.values());
		final List<MonitorPointDsfService.SessionMonitorPoint> failed = new ArrayList<>();
		for (final MonitorPointDsfService.SessionMonitorPoint smp : all)
		{
			if (resolvedAddress(smp) == null || !Boolean.TRUE.equals(setStatus.get(Integer.valueOf(smp.getId()))))
			{
				failed.add(smp);
				this.messageHandler.handleMessage(ReCorePlugin.createStatus(IStatus.WARNING,
						"Monitor Point " + smp.getSourceLineLocation() + " not set", null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new PrepareMeasurementOpResult(all, failed);
	}

	private static String resolvedAddress(MonitorPointDsfService.SessionMonitorPoint smp)
	{
		final ICoreListenableFuture<String> future = smp.getAddressFuture();
		if (!future.isDone() || !future.isOkResult())
			return null;
		try
		{
			return future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			return null;
		}
	}

	private void fail(String message)
	{
		this.messageHandler.handleMessage(ReCorePlugin.createStatus(IStatus.ERROR, message, null));
		this.resultFuture.setException(ReCorePlugin.createErrorException(message));
	}
}
