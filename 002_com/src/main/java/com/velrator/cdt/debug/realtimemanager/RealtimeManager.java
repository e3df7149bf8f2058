package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;
import com.velrator.cdt.debug.realtimemanager.expressions.RealtimeExpressionsRecordManager;
import com.velrator.cdt.debug.realtimemanager.extension.RealtimeTaskExtensionManager;
import com.velrator.cdt.debug.realtimemanager.internal.ChartUpdateRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.internal.ClientsUpdateRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.internal.ExpressionUpdateTask;
import com.velrator.cdt.debug.realtimemanager.internal.FileRecordingRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecification;
import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecificationExtensions;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;
import com.velrator.cdt.debug.realtimemanager.memory.ImageRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.memory.MemoryViewsUpdateManager;
import com.velrator.cdt.debug.realtimemanager.memory.WaveformRealtimeTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * This class forms the core of the update system.
 */

public class RealtimeManager extends Observable implements IDebugContextListener, DsfSession.SessionEndedListener,
		DsfSession.SessionStartedListener, IPropertyChangeListener {
	IExpressions.IExpressionDMContext expressionContext;
	MIExpressions r_ExpressionEvaluator;
	IExpressions.IExpressionDMData expressionData;
	IFormattedValues.FormattedValueDMContext fvdmc;

	private static RealtimeManager instance;

	private int policySet;

	private boolean suspended = false;
	private boolean running = false;

	private IAdaptable debugContext;

	private String storedExpressionName = " "; //$NON-NLS-1$

	/**
	 * The list of the managed tasks.
	 */

	List<RealtimeTask> tasks = new ArrayList<RealtimeTask>();

	/**
	 * The set of the clients which react on overrun events.
	 */
	private Set<IRealtimeOverrunListener> overrunListeners = new HashSet<IRealtimeOverrunListener>();

	/**
	 * A set of the currently running sessions.
	 */
	private HashSet<String> runnableSessions = new HashSet<String>();
	/**
	 * Protects concurrent access to runnableSessions.
	 */
	private Object runnableSessionsLock = new Object();

	/**
	 * Construction registers this instance as a debug context, preference, session and workbench
	 * listener, so it must run only once; getInstance guards that.
	 */
	private RealtimeManager() {

		// Get application singletons
		RealtimeExpressionsRecordManager.getInstance();
		// The first context lookup is posted to the display thread because the debug context
		// manager is read there; until it runs, getDebugContext returns null.
		getNewDebugContext();
		DebugUITools.getDebugContextManager().addDebugContextListener(this);

		RealtimeExpressionsManager.getInstance();
		IPreferenceStore prefs = RealtimeManagerPlugin.getDefault().getPreferenceStore();
		
		// Add standard tasks
		addTaskWithInterval(ExpressionUpdateTask.class);
		// The order of these calls fixes each task's position in the list, which startTimer and
		// the interval setters rely on when they replace an entry by index.
		addTaskWithInterval(WaveformRealtimeTask.class);
		addTaskWithInterval(ImageRealtimeTask.class);
		addTaskWithInterval(FileRecordingRealtimeTask.class);
		addTaskWithInterval(ClientsUpdateRealtimeTask.class);
		addTaskWithInterval(ChartUpdateRealtimeTask.class);
		
		/*
		 * By listening to change events on the preferences store we will be able to catch
		 * changes in the refresh rates and apply them to our timers.
		 */
		prefs.addPropertyChangeListener(this);

		DsfSession.addSessionEndedListener(this);
		DsfSession.addSessionStartedListener(this);

		if (PlatformUI.getWorkbench() != null) {
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
				@Override
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					RealtimeManagerPlugin.log(Messages.RealtimeManager_6);
					// Stopping the timers before shutdown also sends a stop notification (0) to
					// the observers.
					stopTimer();

					// Returning true never vetoes the workbench shutdown.
					return true;
				}

				@Override
				public void postShutdown(IWorkbench workbench) {

				}
			});

		}

	}

	/**
	 * Synchronized so that two threads cannot both build an instance; the extension manager is
	 * told only once, right after the first creation.
	 */
	public synchronized static RealtimeManager getInstance() {
		if (instance == null) {
			instance = new RealtimeManager();
			RealtimeTaskExtensionManager.getInstance().notifyRealtimeManagerInstantion();

		}

		return instance;
	}

	public void forceUpdate() {
		// Observers receive 1 to start updating and 0 to stop; the value is passed as the
		// notifyObservers argument.
		policySet = 1;
		setChanged();
		notifyObservers(policySet);

	}

	public void stopUpdate() {
		policySet = 0;
		setChanged();
		notifyObservers(policySet);

	}

	public void popupIntervalDialog() {
		popupIntervalDialog(ClientsUpdateRealtimeTask.class);
	}

	/**
	 * Displays a dialog which allows the user to modify the refresh interval of the specified realtime task.
	 * 
	 * @param taskClass
	 *            Class of the task.
	 */
	public void popupIntervalDialog(Class<? extends RealtimeTask> taskClass) {
		// Requires an active workbench window, so this must be called from the UI thread while a
		// window is open.
		Shell dialogShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getShell();
		ManagerRefreshIntervalDialog dialog = new ManagerRefreshIntervalDialog(dialogShell, taskClass);

		dialog.setInterval(getTaskInterval(taskClass));
		int returnCode = dialog.open();
		if (returnCode == Window.OK) {
			int min = dialog.getMinInterval();
			int max = dialog.getMaxInterval();
			int internal = dialog.getInterval();

			// The bounds are inclusive: with min 1 and max 30000, both 1 and 30000 are accepted.
			if ((internal < min) || (internal > max)) {
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				Display.getDefault().syncExec(() -> MessageDialog.openError(shell, Messages.RealtimeManager_0, Messages.RealtimeManager_1));
			} else
				RealtimeManagerPlugin.getDefault().getPreferenceStore()
						.setValue(TaskStateManager.getTaskSpecification(taskClass.getName()).getPreferenceKey(), internal);
		}

	}

	@Override
	public void debugContextChanged(DebugContextEvent event) {
		updateDebugContext();
	}

	void getNewDebugContext() {
		Display.getDefault().asyncExec(this::updateDebugContext);
	}

	public IAdaptable getDebugContext() {
		return debugContext;
	}

	private void setDebugContext(IAdaptable debugContext) {
		this.debugContext = debugContext;
	}

	protected void updateDebugContext() {
		// Only data-model view contexts are kept; any other selection clears the context to null.
		debugContext = DebugUITools.getDebugContext();

		if (debugContext instanceof IDMVMContext) {
			setDebugContext(debugContext);
		} else {
			setDebugContext(null);
		}

	}

	public void setEnabled(GdbLaunch launch) {

	}

	protected void startTimer(boolean tryRestart) {
		// IF GLOBAL ENABLEMENT IS OFF, DO NOT TRY TO START
		if (!TaskStateManager.getGlobalEnablement())
			return;
		
		// The index tracks the position of the current task so the instance returned by start()
		// can replace the old one in place.
		int index = 0;
		for (RealtimeTask task : tasks) {
			String qualifiedName = task.getClass().getName();
			// A task is skipped only when it is managed and not in a runnable state; tasks unknown
			// to TaskStateManager are always started.
			if (TaskStateManager.canManage(qualifiedName) && !TaskStateManager.isInRunnableState(qualifiedName)) {
				// Skip if this task is not valid or is restricted to run
				index++;
				continue;
			}
			// start() may return a different instance, which is why the list entry is overwritten.
			task = task.start();
			tasks.set(index++, task);
		}

	}

	public boolean startTimer(Class<? extends RealtimeTask> taskClass) {
		// Starting a single task is refused while suspended or before any runnable session has
		// started the timers.
		if (getInstance().isSuspended() || !getInstance().isRunning()) {
			return false;
		}
		int index = 0;
		for (RealtimeTask task : tasks) {
			if (taskClass.isInstance(task)) {
				task = task.start();
				// Only the first task matching the class is started.
				tasks.set(index, task);
				return true;
			}
			index++;
		}

		return false;
	}

	public void stopTimer() {
		stopUpdate();
		for (RealtimeTask task : tasks) {
			task.stop();
		}
	}

	@Override
	public void sessionEnded(DsfSession session) {
		// remove session id from the HashSet
		removeRunnableSession(session.getId());

		// If no more active sessions
		if (DsfSession.getActiveSessions().length == 0) {
			// Clearing suspended here, unlike removeRunnableSession which sets it, marks a full
			// stop rather than a pause between sessions.
			suspended = false;
			running = false;
			stopTimer();
			RealtimeEnabled.getInstance().setEnabled(false);
		}

	}

	@Override
	public void sessionStarted(DsfSession session) {

	}

	/**
	 * Start the timers if they are not currently running
	 */
	private void assureTimersStarted() {
		// Callers hold runnableSessionsLock, so running is checked and set without racing another
		// addRunnableSession.
		if (!running) {
			suspended = false;
			running = true;
			startTimer(true);
		}
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 
	 * @param taskClazz
	 *            - Class of the task to be inserted in the tasks list
	 * @return True if the task was created and added, false otherwise
	 */
	public boolean addTask(@SuppressWarnings("rawtypes") Class taskClazz) {
		try {
			List<TaskSpecification> taskSpecifications = TaskSpecificationExtensions.loadTaskSpecifications();
			for (TaskSpecification taskSpecification : taskSpecifications) {
				// A specification is registered only when its preference key equals the fully
				// qualified class name; with no match, the task is still added.
				if (taskSpecification.getPreferenceKey().equals(taskClazz.getName())) {
					TaskStateManager.addTaskSpecification(taskSpecification);
				}
			}
			
			// The task class needs an accessible no-argument constructor; otherwise the failure is
			// logged and false is returned.
			tasks.add((RealtimeTask) taskClazz.newInstance());
			return true;
		} catch (InstantiationException | IllegalAccessException e) {
			RealtimeManagerPlugin.logException(e);
		}
		return false;
	}

	/**
	 * Remove the task indicated by taskClass from the internal tasks list. If the task is running, also stops it.
	 * 
	 * @param taskClass
	 * @return True if the task was removed from the list, false if the task wasn't found
	 */
	public boolean removeTask(@SuppressWarnings("rawtypes") Class taskClass) {
		for (RealtimeTask task : tasks) {
			if (taskClass.isInstance(task)) {
				// Only the first matching task is stopped and removed; because the method returns
				// right away, the loop never continues after modifying the list.
				task.stop();
				return tasks.remove(task);
			}
		}
		return false;
	}

	/**
	 * Finds out if a task is registered in internal tasks list
	 * 
	 * @param taskClass
	 *            - Class of the task
	 * @return True if the task is registered
	 */
	public boolean hasTask(Class<? extends RealtimeTask> taskClass) {
		for (RealtimeTask task : tasks) {
			if (taskClass.isInstance(task)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Modifies the task's refresh interval
	 * 
	 * @param taskQuailifiedName
	 *            - Qualified name of the class (File.class.getName()) or preference key
	 * @param interval
	 *            - New refresh interval
	 * @return True if the task was found
	 */
	public boolean setTaskInterval(String taskQuailifiedName, int interval) {
		
		int index = 0;
		for (RealtimeTask task : tasks) {
			if (taskQuailifiedName.equals(task.getClass().getName())) {
				// setInterval may return a new instance, so the list entry at the same position is
				// replaced.
				task = task.setInterval(interval);
				tasks.set(index, task);
				return true;
			}
			index++;

		}
		return false;
	}

	/**
	 * Modifies the task's refresh interval
	 * 
	 * @param taskClass
	 *            - Class of the task to be modified
	 * @param interval
	 *            - New refresh interval
	 * @return True if the task was found
	 */
	@SuppressWarnings("rawtypes")
	public boolean setTaskInterval(Class taskClass, int interval) {
		int index = 0;
		for (RealtimeTask task : tasks) {
			if (taskClass.isInstance(task)) {
				task = task.setInterval(interval);
				tasks.set(index, task);
				return true;
			}
			index++;
		}
		return false;
	}

	/**
	 * Returns the refresh interval of the specified task
	 * 
	 * @param taskClass
	 *            Class of the task.
	 * @return Interval of the specified task or -1 if the task is not found.
	 */
	@SuppressWarnings("rawtypes")
	public int getTaskInterval(Class taskClass) {
		for (RealtimeTask task : tasks) {
			if (taskClass.isInstance(task)) {
				return task.getInterval();
			}
		}
		// -1 marks a class that is not in the list; popupIntervalDialog passes it to the dialog
		// unchanged.
		return -1;

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Every preference change is treated as a possible task key; keys that match no task class
		// name are ignored by setTaskInterval.
		setTaskInterval(event.getProperty(), TaskStateManager.getInterval(event.getProperty()));
	}

	public String getStoredExpressionName() {
		return storedExpressionName;
	}

	public void setStoredExpressionName(String storedExpressionName) {
		this.storedExpressionName = storedExpressionName;

	}

	/**
	 * Registers the specified listener for the overrun events.
	 * 
	 * @param listener
	 */
	public void addOverrunListener(IRealtimeOverrunListener listener) {
		overrunListeners.add(listener);
	}

	/**
	 * Unregisters the specified listener for the overrun events.
	 * 
	 * @param listener
	 */
	public void removeOverrunListener(IRealtimeOverrunListener listener) {
		overrunListeners.remove(listener);
	}

	/**
	 * Notifies all the listeners for overrun events when the overrun occurs or ends.
	 * 
	 * @param overrun
	 *            True if the overrun begins or false if it ends
	 */
	public void notifyOverrunEvent(boolean overrun) {
		// Listeners are called synchronously in HashSet order, on the thread that reports the
		// overrun.
		for (IRealtimeOverrunListener listener : overrunListeners) {
			listener.realtimeOverrunEvent(overrun);
		}
	}

	/**
	 * Triggers a one-time refresh of all the clients which require a realtime update. It can be called every time a
	 * new setup is loaded.
	 * 
	 */
	public void fireOneTimeUpdate() {
		if (RealtimeExpressionsRecordManager.getInstance().realtimeUpdateRequired()) {
			RealtimeExpressionsRecordManager.getInstance().update();
		}
		if (RealtimeChartView.getInstance().realtimeUpdateRequired()) {
			RealtimeChartView.getInstance().update();
		}
		if (MemoryViewsUpdateManager.getInstance().realtimeUpdateRequired()) {
			MemoryViewsUpdateManager.getInstance().update();
		}
		if (!RealtimeExpressionHasMap.getInstance().isEmpty()) {
			// The start notification followed at once by the stop notification gives observers a
			// single refresh without leaving updates running.
			RealtimeManager.getInstance().forceUpdate();
			RealtimeManager.getInstance().stopUpdate();
		}
		// Refresh the extension clients
		RealtimeTaskExtensionManager.getInstance().updateClients();
	}

	/**
	 * Adds an active debug session to the set of the running sessions. Starts the timers if they are currently stopped.
	 * 
	 * @param sessionId
	 *            Id of the session
	 */
	public void addRunnableSession(String sessionId) {
		synchronized (runnableSessionsLock) {
			runnableSessions.add(sessionId);
			assureTimersStarted();
		}
	}

	/**
	 * Removes a debug session from the set of the running sessions. If the set becomes empty the timers are stopped.
	 * 
	 * @param sessionId
	 *            Id of the removed session
	 */
	public void removeRunnableSession(String sessionId) {
		synchronized (runnableSessionsLock) {
			runnableSessions.remove(sessionId);
			if (runnableSessions.isEmpty()) {
				// The set emptying sets suspended, and startTimer(Class) then refuses to start
				// tasks until a session is added again.
				suspended = true;
				running = false;
				stopTimer();
			}
		}
	}
	
	/**
	 * Adds the specified task to the realtime manager task list and sets its interval according to the user selection.
	 * 
	 * @param taskClass
	 *            Class of the task
	 */
	private void addTaskWithInterval(Class<? extends RealtimeTask> taskClass) {
		
		addTask(taskClass);
		// The interval is looked up by class name, the same key the preference store uses.
		int interval = TaskStateManager.getInterval(taskClass.getName());
		
		setTaskInterval(taskClass, interval);
	}
	
	/**
	 * Updates whether the specified task has work to run and adds/starts or removes it accordingly.
	 * 
	 * @param taskClass
	 *            Class of the task
	 * @param set
	 *            True if the task has work to run
	 */
	public void setHasTaskToRun(Class<? extends RealtimeTask> taskClass, boolean set) {
		// The state is recorded even when global enablement is off, so setGlobalEnablement(true)
		// can later start the task.
		TaskStateManager.TaskState currentState = TaskStateManager.setHasTaskToRun(taskClass.getName(), set);
				
		// IF GLOBAL ENABLEMENT IS OFF, DO NOT TRY TO START
		if (!TaskStateManager.getGlobalEnablement())
			return;
		
		// A null state leaves the task list unchanged.
		if (currentState != null) {
			if (currentState.hasTaskToRun()) {
				// If set = TRUE
				if (!hasTask(taskClass)) {
					addTask(taskClass);
				}
				// The interval is reapplied from preferences before starting, because a task added
				// here is created without it.
				setTaskInterval(taskClass, TaskStateManager.getInterval(taskClass.getName()));
				startTimer(taskClass);
			} else {
				// If set = FALSE
				removeTask(taskClass);
			}
		}
	}

	/**
	 * Enables or disables all the tasks which have work to run.
	 * 
	 * @param enable
	 *            True to enable the tasks, false to disable them
	 */
	public void setGlobalEnablement(boolean enable) {
		// The flag is stored first, because startTimer(boolean) and setHasTaskToRun read it.
		TaskStateManager.setGlobalEnablement(enable);
		
		for (Map.Entry<String, TaskStateManager.TaskState> entry : TaskStateManager.getTaskstateMap().entrySet()) {
			String qualifiedName = entry.getKey();
			Class<? extends RealtimeTask> taskClass;

			taskClass = getTaskClass(qualifiedName);
			if (taskClass == null)
				continue;

			TaskStateManager.TaskState currentState = entry.getValue();
			
			if (currentState != null) {
				// Tasks with no work to run are left as they are, whether enabling or disabling.
				if (currentState.hasTaskToRun()) {
					if (enable) {
						if (!hasTask(taskClass)) {
							addTask(taskClass);
						}
						setTaskInterval(taskClass, TaskStateManager.getInterval(qualifiedName));
						startTimer(taskClass);
					} else {
						removeTask(taskClass);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the Class object associated with the class or interface with the given string name.
	 * @param qualifiedClassName The fully qualified name of the desired class.
	 * @return taskClass The task class specified
	 */
	private Class<? extends RealtimeTask> getTaskClass(String qualifiedClassName){
		try {
			Class<?> taskClass = Class.forName(qualifiedClassName);
			if (taskClass == null) {
				return null;
			}
			// Names that cannot be loaded, or that are not RealtimeTask subclasses, are logged and
			// yield null, so the caller skips them.
			return taskClass.asSubclass(RealtimeTask.class);
		} catch (ClassNotFoundException | ClassCastException e) {
			RealtimeManagerPlugin.logException(e);
		}
		return null;
	}

}
