package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps track of registered real-time tasks and their run state.
 *
 */
public class TaskStateManager {
	public final static String GLOBAL_ENABLEMENT_PREFERENCE_KEY = "globalEnablement";

	public static class TaskState {
		private boolean hasTaskToRun;

		public TaskState(boolean hasTaskToRun) {
			this.hasTaskToRun = hasTaskToRun;
		}

		public boolean hasTaskToRun() {
			return hasTaskToRun;
		}
	}

	private TaskStateManager() {
	}

	/**
	 * Both maps share the task's qualified class name as key and are filled together in
	 * addTaskSpecification; neither is synchronized.
	 */
	private final static Map<String, TaskSpecification> taskSpecificationMap = new HashMap<>();
	private final static Map<String, TaskState> taskStateMap = new HashMap<>();
	private static boolean globalEnablement = true;

	static {
		IPreferenceStore prefs = RealtimeManagerPlugin.getDefault().getPreferenceStore();
		if (prefs != null) {
			// getBoolean returns false for a key with no stored value or default, so real-time
			// operations start disabled unless a default is set.
			globalEnablement = prefs.getBoolean(GLOBAL_ENABLEMENT_PREFERENCE_KEY);
		}
	}

	/**
	 * Stored preference wins over the spec default; neither is clamped to the spec's min or max
	 * here.
	 */
	public static int getInterval(String taskQualifiedName) {
		TaskSpecification taskSpecification = taskSpecificationMap.get(taskQualifiedName);

		if (taskSpecification != null) {
			IPreferenceStore prefs = RealtimeManagerPlugin.getDefault().getPreferenceStore();
			if (prefs.contains(taskSpecification.getPreferenceKey())) {
				return prefs.getInt(taskSpecification.getPreferenceKey());
			}

			return taskSpecification.getDefaultValue();
		}

		// Unknown task: fall back to one minute.
		return 60000;
	}

	public static void addTaskSpecification(TaskSpecification taskSpecification) {
		String key = taskSpecification.getPreferenceKey();
		// First registration wins; a later spec with the same key leaves both the stored spec and
		// the run state unchanged.
		if (!taskStateMap.containsKey(key)) {
			boolean hasTaskToRun = taskSpecification.getInitialRunnableState();
			taskSpecificationMap.put(key, taskSpecification);
			taskStateMap.put(key, new TaskState(hasTaskToRun));
		}
	}

	/**
	 * Sets the state of a task with the given fully qualified class name to
	 * <code>hasTaskToRun</code>.
	 *
	 * @param taskQualifiedName the fully qualified class name of the task to set the
	 *                     state on.
	 * @param hasTaskToRun if <code>true</code>, the task will be run; otherwise, the
	 *                     task should not be executed.
	 * @return the {@code TaskState} object for the entry if the task existed and
	 *         the state actually changed; {@code null} otherwise
	 */
	public static TaskState setHasTaskToRun(String taskQualifiedName, boolean hasTaskToRun) {
		TaskState currentState = taskStateMap.get(taskQualifiedName);
		if (currentState != null && currentState.hasTaskToRun() != hasTaskToRun) {
			// Returns the entry only on an actual change, so callers can tell a no-op from a
			// toggle.
			currentState.hasTaskToRun = hasTaskToRun;
			return currentState;
		}

		return null;
	}

	/**
	 * Checks if the task with name <code>taskQualifiedName</code> exists in
	 * the task state store.
	 *
	 * @return <code>true</code> if the task with name <code>taskQualifiedName</code>
	 * 		is being managed; <code>false</code> otherwise.
	 */
	public static boolean canManage(String taskQualifiedName) {
		return taskStateMap.containsKey(taskQualifiedName);
	}

	/**
	 * Returns <code>true</code> if the task is managed and has a task to run.
	 */
	public static boolean isInRunnableState(String taskQualifiedName) {
		TaskState state = taskStateMap.get(taskQualifiedName);
		if (state != null && state.hasTaskToRun()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the TaskSpecification for the task with the given <code>taskQualifiedName</code>,
	 * or <code>null</code> if no such task exists.
	 *
	 * @param taskQualifiedName - the fully qualified class name of a task.
	 */
	public static TaskSpecification getTaskSpecification(String taskQualifiedName) {
		return taskSpecificationMap.get(taskQualifiedName);
	}

	/**
	 * Retrieves the value of the settings that indicates whether real-time
	 * operations should be enabled.
	 *
	 * @return <code>true</code> if real-time operations should be enabled;
	 *         <code>false</code> otherwise.
	 */
	public static boolean getGlobalEnablement() {
		return globalEnablement;
	}

	public static void setGlobalEnablement(boolean enable) {
		globalEnablement = enable;
		IPreferenceStore prefs = RealtimeManagerPlugin.getDefault().getPreferenceStore();
		if (prefs != null) {
			// The preference is written even though the field was already set, so the value
			// persists across restarts.
			prefs.setValue(GLOBAL_ENABLEMENT_PREFERENCE_KEY, globalEnablement);
		}
	}

	public static Map<String, TaskState> getTaskstateMap() {
		// Shallow copy: the map is detached, but the TaskState objects are shared, and their state
		// still changes through setHasTaskToRun.
		return new HashMap<>(taskStateMap);
	}
}
