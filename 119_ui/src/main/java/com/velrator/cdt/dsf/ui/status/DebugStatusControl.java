/*
 * Shows a status strip for the selected debug context: a coloured run-state label, a secure-debug
 * label and, when the target supports it, the stop address, the last run-to-break time with its
 * accuracy, and a cycle count. DSF service events (resume, suspend, start, exit, target-state and
 * secure-service events) write per-context state into static concurrent maps. The refresh methods
 * read those maps to paint the widgets for whatever context debugContextChanged selected. On each
 * suspend the control reads the launch setting for time measurement, requests the top frame
 * address, may start a SecureStatusJob, and schedules a RunBreakTimeMeasurementJob. That job
 * queries the timer service on a job thread and posts the widget refresh back with asyncExec.
 * createControl must run before any refresh, since it creates the widgets the refresh methods use
 * and registers the listeners that dispose later removes.
 */
package com.velrator.cdt.dsf.ui.status;

import com.velrator.cdt.debug.adm.IADMTargetStateListener;
import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmSecureDebugService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmTimeMeasurementService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.ui.Activator;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * Listens to debug-context changes, DSF session start and end, DSF service events and target-state
 * callbacks. Event handlers write to the static maps keyed by context or session ID, and the
 * update methods read them for the context chosen in debugContextChanged. Because the maps and
 * currentSessionId are static, every instance of this control shares them, while lastContext, the
 * widgets and the secure-setting fields belong to one instance.
 */
@SuppressWarnings("restriction")
public class DebugStatusControl implements IDebugContextListener, DsfSession.SessionStartedListener, DsfSession.SessionEndedListener,
		IADMTargetStateListener {

	// secure debug settings - value from TP (for formatted secure setting)
	private enum SecureDebugSetting {
		/**
		 * Each constant carries the code string the secure debug service returns;
		 * updateSecureSetting matches the reply against these codes and falls back to NONE when
		 * none match. The ordinal indexes SECURE_DEBUG_SETTING_DISPLAY_STRING and
		 * SECURE_DEBUG_SETTING_TOOLTIP, so adding or reordering constants needs the same change in
		 * both arrays.
		 */
		NONE("0"), SECURE_DEV("1"), NONSECURE_DEV("2");

		private String debugSetting;

		private SecureDebugSetting(String debugSetting) {
			this.debugSetting = debugSetting;
		}

		public String getSecureDebugSetting() {
			return debugSetting;
		}
	}

	// secure debug status - value from TP (for formatted secure status)
	private enum SecureAddressArea {
		/**
		 * Code strings matched against the reply of querySecureAddress in SecureStatusJob; an
		 * unmatched reply becomes NONE, whose display text and tooltip are empty, so nothing is
		 * appended to the secure label. The ordinal indexes SECURE_DEBUG_STATUS_DISPLAY_STRING and
		 * SECURE_DEBUG_STATUS_TOOLTIP, which must keep the same order.
		 */
		NONE(""), NON_SECURE("0"), SECURE("1"), NON_SECURE_CALLABLE("2");

		private String addressArea;

		private SecureAddressArea(String addressArea) {
			this.addressArea = addressArea;
		}

		public String getSecureAddressArea() {
			return addressArea;
		}
	}

	/**
	 * Run state kept per context in sessionStatus. The ordinal indexes
	 * DEBUG_STATUS_DISPLAY_STRING, so the order of the constants must match that array.
	 */
	private enum DebugStatus {
		LAUNCHING, RUNNING, SUSPENDED, TERMINATED
	}

	/**
	 * Power or reset state reported by the target, set through targetStateChanged and reset to
	 * OTHER on suspend. It is only consulted while the context is RUNNING, and its ordinal indexes
	 * ADVANCED_DEBUG_STATUS_DISPLAY_STRING.
	 */
	private enum AdvancedDebugStatus {
		OTHER, SLEEPING, STANDBY, DEEPSTANDBY, RESET, POWEROFF

	}

	/**
	 * Indexed by DebugStatus ordinal; createControl also measures its longest entry to fix the
	 * status label width.
	 */
	private static final String[] DEBUG_STATUS_DISPLAY_STRING = { Messages.DebugStatus_Launching, // LAUNCHING
			Messages.DebugStatus_Running, // RUNNING
			Messages.DebugStatus_Suspended, // SUSPENDED
			Messages.DebugStatus_Terminated // TERMINATED
	};

	/**
	 * The OTHER entry keeps the array aligned with the enum ordinals; updateStatusLabel only reads
	 * this array for the five special states and shows the plain DebugStatus text otherwise.
	 */
	private static final String[] ADVANCED_DEBUG_STATUS_DISPLAY_STRING = { Messages.DebugStatus_Running, // OTHER
			Messages.DebugStatus_Sleeping, // SLEEPING
			Messages.DebugStatus_Standby, // STANDBY
			Messages.DebugStatus_DeepStandby, // DEEPSTANDBY
			Messages.DebugStatus_Reset, // RESET
			Messages.DebugStatus_PowerOff // POWEROFF
	};

	private static final String EMPTY_STRING = ""; // empty string, not translated

	/**
	 * The NONE entries are empty so a context without a secure setting adds no text. The longest
	 * entries of this array and SECURE_DEBUG_STATUS_DISPLAY_STRING set the initial secure label
	 * width.
	 */
	private static final String[] SECURE_DEBUG_SETTING_DISPLAY_STRING = { EMPTY_STRING, // NONE
			Messages.SecureSetting_SecureDev, // SECURE_DEV
			Messages.SecureSetting_NonSecureDev // NONSECURE_DEV
	};

	private static final String[] SECURE_DEBUG_SETTING_TOOLTIP = { EMPTY_STRING, // NONE
			Messages.SecureSetting_SecureDev_Tooltip, // SECURE_DEV
			Messages.SecureSetting_NonSecureDev_Tooltip // NONSECURE_DEV
	};

	private static final String[] SECURE_DEBUG_STATUS_DISPLAY_STRING = { EMPTY_STRING, // NONE
			Messages.DebugStatus_NonSecure, // NON_SECURE
			Messages.DebugStatus_Secure, // SECURE
			Messages.DebugStatus_NonSecure_Callable // NON_SECURE_CALLABLE
	};

	private static final String[] SECURE_DEBUG_STATUS_TOOLTIP = { EMPTY_STRING, // NONE
			Messages.DebugStatus_NonSecure_Tooltip, // NON_SECURE
			Messages.DebugStatus_Secure_Tooltip, // SECURE
			Messages.DebugStatus_NonSecure_Callable_Tooltip // NON_SECURE_CALLABLE
	};

	// bounds for transforming values to lower units for display
	private static final long LARGEST_NS_VALUE_DISPLAYED = 99999999L; // 99_999_999
	/**
	 * Upper bounds, in nanoseconds, for each unit in getFormattedTimestamp, chosen so the integral
	 * part fits the field before the two-digit fraction. For example 999_999_990 ns shows as
	 * 999999.99 us, the widest microsecond text, and anything above moves to milliseconds.
	 */
	private static final long LARGEST_US_VALUE_DISPLAYED = 999999990L; // 999_999_990

	private static final long LARGEST_MS_VALUE_DISPLAYED = 999999990000L; // 999_999_990_000

	private static final long LARGEST_S_VALUE_DISPLAYED = 999999990000000L; // 999_999_990_000_000

	/**
	 * Minutes bound: 59_999_999_400_000_000 ns divided by TRANSFORM_M_DIV is 999999.99 minutes.
	 */
	private static final long LARGEST_M_VALUE_DISPLAYED = 59999999400000000L; // 59_999_999_400_000_000

	/**
	 * Hours bound: this value divided by TRANSFORM_H_DIV is 99999.999, so hours show at most five
	 * integral digits.
	 */
	private static final long LARGEST_H_VALUE_DISPLAYED = 359999996400000000L; // 359_999_996_400_000_000

	/**
	 * Long.MAX_VALUE, so the days branch accepts every value the earlier branches did not, and
	 * getFormattedTimestamp does not fall through when the frequency is non-zero.
	 */
	private static final long LARGEST_D_VALUE_DISPLAYED = 9223372036854775807L; // 9223372036854775807

	/**
	 * Nanoseconds per microsecond, millisecond, second, minute, hour and day; used both to scale
	 * the integral part and by getFirstTwoDigits for the fraction.
	 */
	private static final long TRANSFORM_US_DIV = 1000L;
	private static final long TRANSFORM_MS_DIV = 1000000L;
	private static final long TRANSFORM_S_DIV = 1000000000L;
	private static final long TRANSFORM_M_DIV = 60000000000L;
	private static final long TRANSFORM_H_DIV = 3600000000000L;
	private static final long TRANSFORM_D_DIV = 86400000000000L;

	/**
	 * Accuracy code treated as frequency not set: with a zero frequency getFormattedTimestamp
	 * shows the raw count, and getAccuracyString labels it Not Accurate.
	 */
	private static final int FREQUENCY_NOT_SET_ACCURACY = 5;

	/**
	 * Integral value, separator, two fraction digits, a space and the unit; for nanoseconds both
	 * middle parts are empty, giving for example 1234560 ns.
	 */
	private static final String STRING_FRMTR = "%d%s%s %s";

	/**
	 * Left-justified padding to 18 characters keeps the accuracy text the same width whichever
	 * value is shown.
	 */
	private static final String DASH_PADDING_FRMTR = "%-18s"; // pads to 18 characters

	private static int OVERRUN_STATUS_MIN = 1000;

	/**
	 * Placeholder shown for values that are not yet known or cannot be computed.
	 */
	private static final String DOTTED_LINES = "---------------";

	private static final String ACCURACY_TOOL_TIP_STR = "Accuracy/Method to calculate.";

	private static final String TIME_MEASUREMENT_TOOL_TIP = "Result of the last Run-Break time measurement.";

	private static final String CYCLE_COUNT_TOOL_TIP = "Cycle Count.";

	/**
	 * Fixed width hints in pixels for the value widgets; the address gets more room for a hex
	 * address.
	 */
	private static final int LABEL_WIDTH = 110;
	private static final int ADDRESS_LABEL_WIDTH = 150;

	private static final int LABEL_SPACING = 10;

	private static final int NUMBER_OF_LABELS = 6;

	private static final int NUMBER_OF_LABELS_CY_CNT = 2;

	private static final int SPACE_FROM_TM_CMP = 30;

	// Job to handle getting time measurements for a context
	private RunBreakTimeMeasurementJob getTimeMeasurement;

	/**
	 * Session ID of the context selected in the debug view, set only in debugContextChanged and
	 * null when the selection has no DSF session. getCurrentSession and targetStateChanged compare
	 * against it.
	 */
	static String currentSessionId;

	static long overrunStartTime;

	// maps we are using for storing session information
	private static Map<IDMContext, DebugStatus> sessionStatus = new ConcurrentHashMap<>();
	/**
	 * Per-context state written by the DSF event handlers, request monitors and jobs, and read by
	 * UI-thread refreshes. ConcurrentHashMap is needed because writers run on session executor and
	 * job threads while readers run on the display thread. Context-keyed entries stay until one of
	 * the remove calls in the handlers below drops them.
	 */
	private static Map<IDMContext, AdvancedDebugStatus> sessionAdvancedStatus = new ConcurrentHashMap<>();
	private static Map<IDMContext, Boolean> sessionRealtimeOverrunStatus = new ConcurrentHashMap<>();
	private static Map<IDMContext, SecureAddressArea> sessionSecureAddressArea = new ConcurrentHashMap<>();
	private static Map<IDMContext, SecureDebugSetting> sessionSecureSetting = new ConcurrentHashMap<>();
	/**
	 * Keyed by session ID rather than context. The enabled flag comes from the launch
	 * configuration on each suspend, and the supported flag from the timer service in
	 * RunBreakTimeMeasurementJob. updateTimeMeasurementComposite shows the measurement widgets
	 * only when both are Boolean.TRUE, so a missing entry hides them.
	 */
	private static Map<String, Boolean> sessionTimeMeasurementEnabled = new ConcurrentHashMap<>();
	private static Map<String, Boolean> sessionTimeMeasurementSupported = new ConcurrentHashMap<>();
	/**
	 * Formatted results cached per context by the measurement job and read by
	 * updateTimeMeasurementLabels. They are removed on resume and exit, so the last result is
	 * dropped when the context runs again or exits.
	 */
	private static Map<IDMContext, String> sessionCurrentTimeMeasurement = new ConcurrentHashMap<>();
	private static Map<IDMContext, String> sessionCurrentCycleCntMeasurement = new ConcurrentHashMap<>();
	/**
	 * TRUE when the last accuracy code came from a cycle counter (codes 4, 6 and 10); it decides
	 * whether the cycle-count widgets are visible.
	 */
	private static Map<IDMContext, Boolean> sessionDWTorPMUflag = new ConcurrentHashMap<>();
	private static Map<IDMContext, String> sessionCurrentTimeStatus = new ConcurrentHashMap<>();
	private static Map<IDMContext, String> sessionCurrentAddress = new ConcurrentHashMap<>();
	private static Map<IDMContext, String> sessionCurrentToolTip = new ConcurrentHashMap<>();

	/**
	 * Context of the most recent DSF event or context change. updateSecureSetting and
	 * targetStateChanged store their results against it, so they reach whichever context was last
	 * touched in that session.
	 */
	private IDMContext lastContext;

	Label statusLabel;
	Composite statusComposite;

	private Shell fShell;

	private Label btAddressLabelValue;
	private Text timeLabelValue;

	private Label accuracyLabelValue;

	private Text cyCntLabelValue;
	private Label cyCntLabelImage;

	private Composite timeMeasurementComposite;
	private Composite cycleCountComposite;

	private Label secureStatusLabel;
	private GridData secureStatusLabelGD;
	/**
	 * Raw reply from querySecureSetting, held per instance rather than per session.
	 * updateSecureStatusLabel splits it for display when secureDebugSetting is null or NONE.
	 */
	private String secureSetting = EMPTY_STRING;
	/**
	 * Enum form of the setting for the context last passed to updateSecureStatus; null when the
	 * session is inactive or no setting was stored for that context.
	 */
	private SecureDebugSetting secureDebugSetting = SecureDebugSetting.NONE;

	/**
	 * Returns the DSF session for the current debug context
	 */
	static DsfSession getCurrentSession() {
		// Looks up the session by the static currentSessionId, so the result follows the debug
		// view selection rather than the context of an incoming event.
		return DsfSession.getSession(currentSessionId);
	}

	/**
	 * Undoes the registrations made by createControl and runs from the shell dispose listener.
	 * Removing the listener from all active sessions also covers those joined later in
	 * sessionStarted.
	 */
	public void dispose() {
		DebugUITools.getDebugContextManager().removeDebugContextListener(this);
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		for (DsfSession session : DsfSession.getActiveSessions()) {
			session.removeServiceEventListener(this);
		}
	}

	protected Control createControl(final Composite ancestor) {
		fShell = ancestor.getShell();
		// Ties dispose to the shell so the listeners registered below are removed when the window
		// closes.
		fShell.addDisposeListener(event -> dispose());

		Composite comp = new Composite(ancestor, SWT.NONE);
		// Three columns: the status composite, the time measurement composite and the cycle count
		// composite, in that order of creation.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 0;
		layout.marginBottom = 3;
		layout.marginRight = 4;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);

		statusComposite = new Composite(comp, SWT.NONE);
		// Children inherit the background, so setting statusComposite's colour in
		// updateStatusLabel colours both labels behind their text.
		statusComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout statusCompositeLayout = new GridLayout(2, false);
		statusCompositeLayout.marginTop = 1;
		statusCompositeLayout.marginBottom = 2;
		statusCompositeLayout.marginHeight = 0;
		statusCompositeLayout.marginWidth = 3;
		statusComposite.setLayout(statusCompositeLayout);
		GridData statusCompositeData = new GridData();
		statusComposite.setLayoutData(statusCompositeData);

		statusLabel = new Label(statusComposite, SWT.NONE);
		final GridData statusLabelGD = new GridData(SWT.CENTER, SWT.FILL, true, false);
		GC statusLabelGC = new GC(statusLabel);
		// Fixes the width to the widest status text plus 30 pixels so the strip does not shift as
		// the state text changes. The GC is disposed straight after measuring because it holds a
		// native resource.
		statusLabelGD.widthHint = statusLabelGC.textExtent(getLongestString(DEBUG_STATUS_DISPLAY_STRING)).x + 30;
		statusLabelGC.dispose();
		statusLabel.setLayoutData(statusLabelGD);
		statusLabel.setAlignment(SWT.CENTER);
		// Each update call comes after the creation of the widgets it touches; with a null context
		// the label is blank and uncoloured.
		updateStatusLabel(null);

		secureStatusLabel = new Label(statusComposite, SWT.NONE);
		secureStatusLabelGD = new GridData(SWT.CENTER, SWT.FILL, true, false);
		GC secureStatusLabelGC = new GC(secureStatusLabel);

		// Initial width from the longest setting text and longest address-area text joined by a
		// comma; updateSecureStatusLabel recomputes it from the actual text on each suspended
		// refresh.
		secureStatusLabelGD.widthHint = secureStatusLabelGC.textExtent(
				getLongestString(SECURE_DEBUG_SETTING_DISPLAY_STRING) + "," + getLongestString(SECURE_DEBUG_STATUS_DISPLAY_STRING)).x + 30;
		secureStatusLabelGC.dispose();
		secureStatusLabel.setLayoutData(secureStatusLabelGD);
		secureStatusLabel.setAlignment(SWT.CENTER);
		updateSecureStatusLabel(null);

		timeMeasurementComposite = new Composite(comp, SWT.NONE);
		// Six columns for three icon and value pairs: stop address, run-to-break time and
		// accuracy.
		GridLayout timeMeasurementCompositeLayout = new GridLayout(NUMBER_OF_LABELS, false);
		timeMeasurementCompositeLayout.marginTop = 1;
		timeMeasurementCompositeLayout.marginBottom = 2;
		timeMeasurementCompositeLayout.marginHeight = 0;
		timeMeasurementCompositeLayout.marginWidth = 0;
		timeMeasurementCompositeLayout.horizontalSpacing = LABEL_SPACING;
		timeMeasurementComposite.setLayout(timeMeasurementCompositeLayout);

		Label btAddressLabelImage = new Label(timeMeasurementComposite, SWT.NONE);
		btAddressLabelImage.setImage(DebugStatusToolbar.ARROW);
		btAddressLabelImage.setAlignment(SWT.LEFT);
		btAddressLabelValue = new Label(timeMeasurementComposite, SWT.NONE);
		GridData layoutDataAddress = new GridData(SWT.CENTER, SWT.FILL, true, false);
		layoutDataAddress.widthHint = ADDRESS_LABEL_WIDTH;
		btAddressLabelValue.setLayoutData(layoutDataAddress);
		btAddressLabelValue.setAlignment(SWT.LEFT);

		Label timeLabelImage = new Label(timeMeasurementComposite, SWT.NONE);
		timeLabelImage.setImage(DebugStatusToolbar.WATCH);
		timeLabelImage.setAlignment(SWT.LEFT);
		// A read-only Text styled with the composite background looks like a label but lets the
		// user select and copy the value.
		timeLabelValue = new Text(timeMeasurementComposite, SWT.NONE);
		GridData layoutDataTime = new GridData(SWT.CENTER, SWT.FILL, true, false);
		layoutDataTime.widthHint = LABEL_WIDTH;
		timeLabelValue.setLayoutData(layoutDataTime);
		timeLabelValue.setBackground(timeMeasurementComposite.getBackground());
		timeLabelValue.setEditable(false);
		timeLabelValue.setToolTipText(TIME_MEASUREMENT_TOOL_TIP);

		Label accuracyLabelImage = new Label(timeMeasurementComposite, SWT.NONE);
		accuracyLabelImage.setImage(DebugStatusToolbar.RULER);
		accuracyLabelImage.setAlignment(SWT.LEFT);
		accuracyLabelValue = new Label(timeMeasurementComposite, SWT.NONE);
		GridData layoutDataAccuracy = new GridData(SWT.CENTER, SWT.FILL, true, false);
		layoutDataTime.widthHint = LABEL_WIDTH;
		accuracyLabelValue.setLayoutData(layoutDataAccuracy);
		accuracyLabelValue.setAlignment(SWT.LEFT);
		accuracyLabelValue.setText(String.format(DASH_PADDING_FRMTR, DOTTED_LINES));
		accuracyLabelValue.setToolTipText(ACCURACY_TOOL_TIP_STR);

		cycleCountComposite = new Composite(comp, SWT.NONE);
		GridLayout cycleCountCompositeLayout = new GridLayout(NUMBER_OF_LABELS_CY_CNT, false);
		cycleCountCompositeLayout.marginTop = 1;
		cycleCountCompositeLayout.marginBottom = 2;
		cycleCountCompositeLayout.marginHeight = 0;
		// The wide horizontal margin separates the cycle count from the time measurement group.
		cycleCountCompositeLayout.marginWidth = SPACE_FROM_TM_CMP;
		cycleCountCompositeLayout.horizontalSpacing = LABEL_SPACING;
		cycleCountComposite.setLayout(cycleCountCompositeLayout);
		cyCntLabelImage = new Label(cycleCountComposite, SWT.NONE);
		cyCntLabelImage.setImage(DebugStatusToolbar.CYCLE);
		cyCntLabelImage.setAlignment(SWT.RIGHT);
		cyCntLabelValue = new Text(cycleCountComposite, SWT.NONE);

		GridData layoutDataCycle = new GridData(SWT.CENTER, SWT.FILL, true, false);
		layoutDataCycle.widthHint = LABEL_WIDTH;
		cyCntLabelValue.setLayoutData(layoutDataCycle);
		cyCntLabelValue.setBackground(cycleCountComposite.getBackground());
		cyCntLabelValue.setEditable(false);
		cyCntLabelValue.setToolTipText(CYCLE_COUNT_TOOL_TIP);
		
		// Called only after both the time measurement and cycle count widgets exist, since it
		// reads both; with a null context it hides both groups.
		updateTimeMeasurementComposite(null);

		// Listeners are registered last so a callback that arrives right away finds every widget
		// created. Sessions already active are joined here, and later ones are joined in
		// sessionStarted.
		DebugUITools.getDebugContextManager().addDebugContextListener(this);
		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);
		for (DsfSession session : DsfSession.getActiveSessions()) {
			session.addServiceEventListener(this, null);
		}

		return comp;
	}

	/**
	 * Returns a string for the longest string in the array. Assists with formatting
	 * the statusLabel.
	 */
	private String getLongestString(String[] array) {
		// Keeps the first of equally long strings, since only a strictly longer one replaces it.
		// Returns null for an empty array or one holding only empty strings.
		int maxLength = 0;
		String longestString = null;
		for (String s : array) {
			if (s.length() > maxLength) {
				maxLength = s.length();
				longestString = s;
			}
		}
		return longestString;
	}

	/**
	 * Removes the stored state of the ended session and cancels its time
	 * measurement job.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		// Stops further event delivery for this session, then removes its entries from the status
		// maps.
		session.removeServiceEventListener(this);
		// Matches each entry whose context belongs to the ended session; the same predicate is
		// applied to every context-keyed map below.
		Predicate<Map.Entry<IDMContext, ?>> p = e -> e.getKey().getSessionId().equals(session.getId());
		sessionStatus.entrySet().removeIf(p);
		sessionAdvancedStatus.entrySet().removeIf(p);
		sessionRealtimeOverrunStatus.entrySet().removeIf(p);
		// These two maps are keyed by session ID, so a plain remove is enough.
		sessionTimeMeasurementEnabled.remove(session.getId());
		sessionTimeMeasurementSupported.remove(session.getId());
		
		// A measurement job is cancelled only if its context belongs to this session; a job for
		// another session is left alone.
		if (getTimeMeasurement != null) {
			if (getTimeMeasurement.getContext().getSessionId().equals(session.getId())) {
				getTimeMeasurement.cancel();
			}
		}
	}

	/**
	 * Adds the given session as a listener for events, so that status can be
	 * tracked.
	 */
	@Override
	public void sessionStarted(DsfSession session) {
		// Passing null as the filter subscribes to all service events of the session, which is how
		// the @DsfServiceEventHandler methods here receive them.
		session.addServiceEventListener(this, null);
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmSecureDebugService.IAdmSecureDebugServiceAvailableEvent event) {
		// Queries the setting asynchronously; the reply is handled in updateSecureSetting.
		updateSecureSetting(event.getContext().getSessionId());
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmSecureDebugService.IAdmSecureDebugServiceNotAvailableEvent event) {
		// Drops the stored secure setting and address area of every context in the session whose
		// service went away, and empties the raw reply held in secureSetting.
		Predicate<Map.Entry<IDMContext, ?>> p = e -> e.getKey().getSessionId()
				.equals(event.getContext().getSessionId());
		sessionSecureSetting.entrySet().removeIf(p);
		sessionSecureAddressArea.entrySet().removeIf(p);
		secureSetting = EMPTY_STRING;
	}

	/**
	 * Returns session status for current DMC. If there is no active session or
	 * no context, then status is TERMINATED.
	 */
	private DebugStatus getDebugStatus(DsfSession session, IDMContext dmc) {
		// An inactive or missing session, or no context, counts as TERMINATED. A known session
		// with a context that never had an event yields null, which callers treat as neither
		// running nor suspended.
		return (session == null || !session.isActive() || dmc == null) ? DebugStatus.TERMINATED : sessionStatus.get(dmc);
	}

	/**
	 * Returns advanced session status for current DMC. If there is no active
	 * session or no context, then status is OTHER.
	 */
	private AdvancedDebugStatus getAdvancedDebugStatus(DsfSession session, IDMContext dmc) {
		// Same guard as getDebugStatus; for an unseen context the map yields null, which
		// updateStatusLabel handles as plain running.
		return (session == null || !session.isActive() || dmc == null) ? AdvancedDebugStatus.OTHER : sessionAdvancedStatus.get(dmc);
	}

	private boolean getRealtimeOverrunStatus(DsfSession session, IDMContext dmc) {
		// Defaults to false both for the guarded cases and for a context with no entry, so the
		// overrun display needs an explicit true.
		return (session == null || !session.isActive() || dmc == null) ? false
				: sessionRealtimeOverrunStatus.getOrDefault(dmc, false);
	}

	/**
	 * Returns the secure debug setting for the current context.
	 */
	private SecureDebugSetting getSecureDebugSetting(DsfSession session, IDMContext dmc) {
		// Returns null, not NONE, for the guarded cases; updateSecureStatusLabel treats null like
		// NONE and falls back to the raw reply.
		return (session == null || !session.isActive() || dmc == null) ? null : sessionSecureSetting.get(dmc);
	}

	/**
	 * Returns the secure address area for the current context.
	 */
	private SecureAddressArea getSecureDebugStatus(DsfSession session, IDMContext dmc) {
		return (session == null || !session.isActive() || dmc == null) ? null : sessionSecureAddressArea.get(dmc);
	}

	/**
	 * Returns status string for the debug status enum provided.
	 */
	private String getDebugStatusDisplayString(DebugStatus status) {
		// Indexing by ordinal relies on DEBUG_STATUS_DISPLAY_STRING listing the constants in enum
		// order; the null case covers contexts missing from sessionStatus.
		return status == null ? EMPTY_STRING : DEBUG_STATUS_DISPLAY_STRING[status.ordinal()];
	}

	/**
	 * Returns status string for the advanced debug status enum provided.
	 */
	private String getAdvancedDebugStatusDisplayString(AdvancedDebugStatus status) {
		return status == null ? EMPTY_STRING : ADVANCED_DEBUG_STATUS_DISPLAY_STRING[status.ordinal()];
	}

	/**
	 * Returns status string for the secure debug setting.
	 */
	private String getSecureDebugSettingDisplayString(SecureDebugSetting secureSetting) {
		return secureSetting == null ? EMPTY_STRING : SECURE_DEBUG_SETTING_DISPLAY_STRING[secureSetting.ordinal()];
	}

	/**
	 * Returns tooltip string for the secure debug setting.
	 */
	private String getSecureDebugSettingToolTip(SecureDebugSetting secureSetting) {
		return secureSetting == null ? EMPTY_STRING : SECURE_DEBUG_SETTING_TOOLTIP[secureSetting.ordinal()];
	}

	/**
	 * Returns status string for the current secure address area.
	 */
	private String getSecureDebugStatusDisplayString(SecureAddressArea secureAddressArea) {
		return secureAddressArea == null ? EMPTY_STRING : SECURE_DEBUG_STATUS_DISPLAY_STRING[secureAddressArea.ordinal()];
	}

	/**
	 * Returns tooltip string for the current secure address area.
	 */
	private String getSecureDebugStatusToolTip(SecureAddressArea secureAddressArea) {
		return secureAddressArea == null ? EMPTY_STRING : SECURE_DEBUG_STATUS_TOOLTIP[secureAddressArea.ordinal()];
	}

	/**
	 * Updates the status for the provided DMC.
	 */
	private void updateStatusLabel(IDMContext dmc) {
		// Does nothing once the strip is disposed, since refreshes also arrive through asyncExec
		// after events. The colour decision runs first and the text decision second, with the two
		// flags carrying which text applies.
		if (!statusComposite.isDisposed()) {
			DsfSession currentSession = getCurrentSession();
			DebugStatus status = getDebugStatus(currentSession, dmc);
			AdvancedDebugStatus advancedStatus = getAdvancedDebugStatus(currentSession, dmc);
			boolean useAdvancedStatus = false;
			boolean useRealtimeOverrunStatus = false;
			// Within RUNNING the precedence is overrun, then each power state, then plain running
			// on dark green. For example a running context whose target reported reset gets black
			// text on yellow and the Reset message.
			if (status == DebugStatus.RUNNING) {
				statusLabel.setForeground(getColour(SWT.COLOR_WHITE));
				if (getRealtimeOverrunStatus(currentSession, dmc)) {
					useRealtimeOverrunStatus = true;
					statusComposite.setBackground(getColour(SWT.COLOR_RED));
				} else if (advancedStatus == AdvancedDebugStatus.SLEEPING) {
					useAdvancedStatus = true;
					statusComposite.setBackground(getColour(SWT.COLOR_BLACK));
				} else if (advancedStatus == AdvancedDebugStatus.STANDBY) {
					useAdvancedStatus = true;
					statusComposite.setBackground(getColour(SWT.COLOR_BLUE));
				} else if (advancedStatus == AdvancedDebugStatus.DEEPSTANDBY) {
					useAdvancedStatus = true;
					statusComposite.setBackground(getColour(SWT.COLOR_DARK_BLUE));
				} else if (advancedStatus == AdvancedDebugStatus.RESET) {
					useAdvancedStatus = true;
					statusLabel.setForeground(getColour(SWT.COLOR_BLACK));
					statusComposite.setBackground(getColour(SWT.COLOR_YELLOW));
				} else if (advancedStatus == AdvancedDebugStatus.POWEROFF) {
					useAdvancedStatus = true;
					statusComposite.setBackground(getColour(SWT.COLOR_DARK_GRAY));
				} else {
					statusComposite.setBackground(getColour(SWT.COLOR_DARK_GREEN));
				}
			} else if (status == DebugStatus.SUSPENDED) {
				statusComposite.setBackground(getColour(SWT.COLOR_GRAY));
				statusLabel.setForeground(getColour(SWT.COLOR_WHITE));
			} else {
				// Any other status, including TERMINATED and null for an unseen context, resets
				// both colours to the platform defaults.
				statusComposite.setBackground(null);
				statusLabel.setForeground(null);
			}

			// With no session or context the text is blank; the guarded getters return TERMINATED
			// there, so the colours above are the defaults too.
			if (currentSession == null || dmc == null) {
				statusLabel.setText(EMPTY_STRING);
				statusLabel.setToolTipText(EMPTY_STRING);
			} else {
				// Only the overrun state carries a tooltip; the other texts clear it.
				if (useRealtimeOverrunStatus) {
					statusLabel.setText(Messages.DebugStatus_Overrun);
					statusLabel.setToolTipText(Messages.DebugStatus_OverrunTooltip);
				} else {
					if (useAdvancedStatus) {
						statusLabel.setText(getAdvancedDebugStatusDisplayString(advancedStatus));
						statusLabel.setToolTipText(EMPTY_STRING);
					} else {
						statusLabel.setText(getDebugStatusDisplayString(status));
						statusLabel.setToolTipText(EMPTY_STRING);
					}
				}
			}
		}
	}

	/**
	 * Updates the secure debug status label.
	 */
	private void updateSecureStatusLabel(IDMContext dmc) {
		// Shows text only for a suspended context; for any other status the label is emptied.
		if (!statusComposite.isDisposed()) {
			DsfSession currentSession = getCurrentSession();
			DebugStatus status = getDebugStatus(currentSession, dmc);

			if (status == DebugStatus.SUSPENDED) {
				String secureDebugSettingDisplayString = EMPTY_STRING;
				String secureDebugSettingTooltip = EMPTY_STRING;
				// A null or NONE enum means no recognised code was stored for the context, so the
				// raw reply is shown instead unless it equals the NONE code.
				if (secureDebugSetting == null || SecureDebugSetting.NONE.equals(secureDebugSetting)) {
					// Use string sent from TP
					// TP in this case will either return none (0) or return a string for formatted
					// setting i.e (1;Secure) or (2;Non-Secure)
					if (secureSetting != null && !SecureDebugSetting.NONE.getSecureDebugSetting().equals(secureSetting)) {
						// Format the string
						String[] secureDebugSettingStrings = secureSetting.split(";");
						// A reply with exactly one semicolon is split, for example A;B shows A
						// with tooltip B. Any other shape, such as A;B;C or a reply with no
						// semicolon, is used whole for both text and tooltip.
						if (secureDebugSettingStrings.length == 2) {
							secureDebugSettingDisplayString = secureDebugSettingStrings[0];
							secureDebugSettingTooltip = secureDebugSettingStrings[1];
						} else {
							// String from TP is probably not in the correct format
							// So just return what was sent
							secureDebugSettingDisplayString = secureSetting;
							secureDebugSettingTooltip = secureSetting;
						}
					}
				} else {
					// Get formatted setting from enum
					secureDebugSettingDisplayString = getSecureDebugSettingDisplayString(secureDebugSetting);
					// A recognised code uses the translated text and tooltip from the arrays.
					secureDebugSettingTooltip = getSecureDebugSettingToolTip(secureDebugSetting);
				}

				// Secure debug status
				SecureAddressArea p_SecureAddressArea = getSecureDebugStatus(currentSession, dmc);
				// The address area text gets a leading comma only when non-empty, so the label
				// reads setting,area or just setting.
				String secureAddressDisplayString = getSecureDebugStatusDisplayString(p_SecureAddressArea);
				if (!EMPTY_STRING.equals(secureAddressDisplayString)) {
					secureAddressDisplayString = "," + secureAddressDisplayString;
				}
				String secureAddressToolTip = getSecureDebugStatusToolTip(p_SecureAddressArea);
				if (!EMPTY_STRING.equals(secureAddressToolTip)) {
					secureAddressToolTip = "," + secureAddressToolTip;
				}

				// The width hint is recomputed from the current texts plus 30 pixels, and
				// requestLayout below makes the parent reflow to the new width.
				GC secureStatusLabelGC = new GC(secureStatusLabel);
				secureStatusLabelGD.widthHint = secureStatusLabelGC.textExtent(secureDebugSettingDisplayString + "," + secureAddressDisplayString).x
						+ 30;
				secureStatusLabelGC.dispose();

				secureStatusLabel.setText(secureDebugSettingDisplayString + secureAddressDisplayString);
				secureStatusLabel.setToolTipText(secureDebugSettingTooltip + secureAddressToolTip);
				statusComposite.requestLayout();
			} else {
				secureStatusLabel.setText(EMPTY_STRING);
				secureStatusLabel.setToolTipText(EMPTY_STRING);
			}
		}
	}

	/**
	 * System colours belong to the Display and are not disposed here.
	 */
	private Color getColour(int swtColour) {
		return getShell().getDisplay().getSystemColor(swtColour);
	}

	/////////////////////////////////////
	////// Time Measurement
	/////////////////////////////////////
	/**
	 * A rule used to ensure jobs are run serially.
	 */
	private static class TimerResultsJobMutex implements ISchedulingRule {
		/**
		 * Identity comparison: every RunBreakTimeMeasurementJob uses the single static rule, so
		 * the job manager runs them one after another across all instances of the control.
		 */
		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			// The mutex rule conflicts only with itself.
			if (rule == this)
				return true;
			return false;
		}

		/**
		 * Mirrors isConflicting: the rule contains only itself.
		 */
		@Override
		public boolean contains(ISchedulingRule rule) {
			// The mutex rule contains only itself.
			if (rule == this)
				return true;
			return false;
		}
	}

	// A static rule ensuring that UserJobs are executed serially.
	private static final TimerResultsJobMutex rule = new TimerResultsJobMutex();

	/**
	 * Job for getting time measurement results
	 */
	private class RunBreakTimeMeasurementJob extends Job {
		// The stored context for which the time measurement should be updated
		private IDMContext context;

		/**
		 * Core to query, "0" unless the multicore service selected another core for the suspended
		 * context.
		 */
		private String coreName;
		
		/**
		 * Fetched in the suspend handler before its services tracker was disposed; when null, no
		 * measurement is made.
		 */
		private IAdmTimeMeasurementService service;

		public RunBreakTimeMeasurementJob(String name, IDMContext fContext, String coreName,
											IAdmTimeMeasurementService service) {
			super(name);
			// Shares the static mutex rule so measurement jobs do not overlap.
			setRule(rule);
			this.context = fContext;
			this.coreName = coreName;
			this.service = service;
		}

		/**
		 * Used by the resume, exit and session-end handlers to decide whether this job concerns
		 * the context they are handling.
		 */
		public IDMContext getContext() {
			return context;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The context used here to run the job
			updateCurrentTime(context, coreName, service);
			// The measurement, which may wait on the target, runs on the job thread, and the
			// widget refresh is handed to the UI thread with asyncExec. The disposed checks skip
			// the refresh after the workbench display or this strip's shell has closed.
			Display display = PlatformUI.getWorkbench().getDisplay();
			if (!display.isDisposed()) {
				if (!getShell().isDisposed()) {
					// Refreshes the job's own context, not lastContext;
					// updateTimeMeasurementComposite still reads the flags of the currently
					// selected session.
					display.asyncExec(() -> {
						// The context used here to update the time measurement composite
						updateTimeMeasurementComposite(context);
					});
				}
			}
			return Status.OK_STATUS;
		}

		/**
		 * Stores a formatted time and accuracy for the context only when the feature is enabled
		 * for the session, the service offers a timer interface and the core supports it. Nothing
		 * is stored when the session has gone or the result is null.
		 */
		private void updateCurrentTime(IDMContext fContext, String fCoreName, IAdmTimeMeasurementService service) {
			String sessionId = fContext.getSessionId();
			DsfSession activeSession = DsfSession.getSession(sessionId);
			// A session that has already ended gets no measurement.
			if (activeSession == null)
				return;

			ITimerResult timeMeasurementResult = null;

			// Reads the flag the suspend handler stored just before scheduling this job; a missing
			// entry counts as disabled.
			if (sessionId != null && Boolean.TRUE.equals(sessionTimeMeasurementEnabled.get(sessionId))) {

				// get time measurement thread from adm time measurement service
				// null is passed for the configuration parameter as we will use the default so
				// we can get the last result instead of recalculating time
				ITimeMeasurement fTimeMeasurement = (service != null) ? service.getInterface(null) : null;
				if (fTimeMeasurement != null) {
					try {
						if (fTimeMeasurement.isFeatureSupported(fCoreName)) {
							// The supported flag is recorded on every run because
							// updateTimeMeasurementComposite hides the widgets until it is TRUE,
							// so the first suspend shows them only after this job's refresh.
							sessionTimeMeasurementSupported.put(sessionId, true);

							/**
							 * This may take some time to execute, so it is run in this job's own
							 * thread. The returned result is the most recent one or null if there
							 * isn't a valid result
							 */
							timeMeasurementResult = fTimeMeasurement.getTimeMeasurementResult(0, fCoreName);
						} else {
							sessionTimeMeasurementSupported.put(sessionId, false);
						}

						if (null != timeMeasurementResult) {
							// Time (ns) = Total Count * 1e9 / Frequency (ticks per second)
							sessionCurrentTimeMeasurement.put(fContext, getFormattedTimestamp(timeMeasurementResult, timeMeasurementResult.getTotalCount()));
							// getFreq is in ticks per second and is divided down to whole MHz for
							// the tooltip; for example 48_000_000 becomes 48, while a frequency
							// under 1 MHz becomes 0 by integer division.
							sessionCurrentTimeStatus.put(fContext, getAccuracyString(fContext, timeMeasurementResult.getAccuracy(),
									timeMeasurementResult.getFreq() / 1000000L, timeMeasurementResult.getTotalCount()));
						} 
					} catch (TargetTimeoutException | NotSupportedException | NotReadyException e) {
						// Timeout, unsupported and not-ready failures are logged and leave the
						// caches unchanged; the job still returns OK and the refresh in run still
						// happens.
						Activator.logException("TargetTimeoutException", e);
					}
				} // end of time measurement thread check
			}
		}

		/**
		 * Converts a tick count to a time text. For example 123_456_789 ticks at 1_000_000_000 Hz
		 * give 123_456_789 ns, above the nanosecond bound, so the result is 123456 with fraction
		 * 78: 123456.78 us. The fraction is truncated, not rounded.
		 */
		private String getFormattedTimestamp(ITimerResult timerResult, long timestamp) {
			if (timerResult.getFreq() != 0) {
				// Double arithmetic avoids overflowing count times 1e9 in a long; Math.round then
				// clamps very large results to Long.MAX_VALUE, which the days branch still
				// accepts.
				long time = Math.round(timestamp * 1E09 / timerResult.getFreq());
				// Should display up to 8 characters representing integral part of time values
				// converted to a larger unit (.xx)
				if (time <= LARGEST_NS_VALUE_DISPLAYED) {
					// Time in nanoseconds
					// Format: 88888888 ns
					return String.format(STRING_FRMTR, time, EMPTY_STRING, EMPTY_STRING, "ns");
				} else if (time <= LARGEST_US_VALUE_DISPLAYED) {
					// Time in microseconds
					// Format: 888888.88 us
					return String.format(STRING_FRMTR, time / TRANSFORM_US_DIV, ".", getFirstTwoDigits(time, TRANSFORM_US_DIV), "us");
				} else if (time <= LARGEST_MS_VALUE_DISPLAYED) {
					// Time in miliseconds
					// Format: 888888.88 ms
					return String.format(STRING_FRMTR, time / TRANSFORM_MS_DIV, ".", getFirstTwoDigits(time, TRANSFORM_MS_DIV), "ms");
				} else if (time <= LARGEST_S_VALUE_DISPLAYED) {
					// Time in seconds
					// Format: 888888.88 s
					return String.format(STRING_FRMTR, time / TRANSFORM_S_DIV, ".", getFirstTwoDigits(time, TRANSFORM_S_DIV), "s");
				} else if (time <= LARGEST_M_VALUE_DISPLAYED) {
					// Time in minutes
					// Using (value % visible string) to get the value displayed on right side of
					// displayed number
					return String.format(STRING_FRMTR, time / TRANSFORM_M_DIV, ".", getFirstTwoDigits(time, TRANSFORM_M_DIV), "m");
				} else if (time <= LARGEST_H_VALUE_DISPLAYED) {
					// Time in hours
					return String.format(STRING_FRMTR, time / TRANSFORM_H_DIV, ".", getFirstTwoDigits(time, TRANSFORM_H_DIV), "h");
				} else if (time <= LARGEST_D_VALUE_DISPLAYED) {
					// Time in days
					// Using (value % visible string) to get the value displayed on right side of
					// displayed number
					return String.format(STRING_FRMTR, time / TRANSFORM_D_DIV, ".", getFirstTwoDigits(time, TRANSFORM_D_DIV), "d");
				}
			} else if (timerResult.getAccuracy() == FREQUENCY_NOT_SET_ACCURACY) {
				// If no frequency is set the timer result is set to 0 but the cycle count
				// returns a value
				return (Long.toString(timestamp));
			}
			// Reached only with a zero frequency and an accuracy other than
			// FREQUENCY_NOT_SET_ACCURACY, since the days bound catches every remaining time.
			return DOTTED_LINES;
		}

		/**
		 * Maps the service's accuracy code to the short label text and, as side effects, stores
		 * the tooltip, the cycle count text and the cycle-counter flag for the context. The
		 * returned text is padded to 18 characters by DASH_PADDING_FRMTR.
		 */
		private String getAccuracyString(IDMContext fContext, int accuracy, long frequency, long cyclecount) {
			String currentAccuracy;
			switch (accuracy) {
			// Codes 1, 2, 3 and 5 clear the cycle-counter flag, which hides the cycle count; codes
			// 4, 6 and 10 set it.
			case 1: // Emulator
				currentAccuracy = "Emulator";
				sessionCurrentToolTip.put(fContext, "Calculated using the Emulator.");
				sessionDWTorPMUflag.put(fContext, false);
				break;
			case 2: // Accurate ( Debug Info or CPU clock )
				currentAccuracy = "Accurate";
				sessionCurrentToolTip.put(fContext, "Calculated using the Debug or CPU clock.");
				sessionDWTorPMUflag.put(fContext, false);
				break;
			case 3: // System Time
				currentAccuracy = "System Time";
				sessionCurrentToolTip.put(fContext, "Calculated using the system time.");
				sessionDWTorPMUflag.put(fContext, false);
				break;
			case 4: // PMU
				currentAccuracy = "PMU";
				sessionCurrentToolTip.put(fContext,
						"Calculated using the Performance Monitor Unit" + " - " + "Cycle Count: " + cyclecount + "\n"
								+ "Time calculated using a frequency of " + frequency + "MHz");
				// PMU and code 6 counts are left-padded to 20 characters; the DWT count is stored
				// without padding.
				sessionCurrentCycleCntMeasurement.put(fContext, String.format("%-20s", Long.toString(cyclecount)));
				sessionDWTorPMUflag.put(fContext, true);
				break;
			case FREQUENCY_NOT_SET_ACCURACY:
				// No frequency is set, so the cycle count is displayed instead of a time
				currentAccuracy = "Not Accurate";
				sessionCurrentToolTip.put(fContext, "Cycle Count displayed. The frequency of the target device was not set.");
				sessionDWTorPMUflag.put(fContext, false);
				break;
			case 6:
				// No cycle count information available, so the result is not accurate
				currentAccuracy = "Not Accurate";
				sessionCurrentToolTip.put(fContext,
						"Result not accurate." + "The Cycle Count information" + " was not available. ");
				sessionCurrentCycleCntMeasurement.put(fContext, String.format("%-20s", Long.toString(cyclecount)));
				sessionDWTorPMUflag.put(fContext, true);
				break;
			case 10: // DATA WATCHPOINT and Trace Unit
				currentAccuracy = "DWT";
				sessionCurrentToolTip.put(fContext,
						"Calculated using the Data Watchpoint and Trace Unit" + " - " + "Cycle Count: " + cyclecount + "\n"
								+ "Time calculated using a frequency of " + frequency + "MHz");
				sessionCurrentCycleCntMeasurement.put(fContext, Long.toString(cyclecount));
				sessionDWTorPMUflag.put(fContext, true);
				break;
			case 12: // Simulation
				currentAccuracy = "Accurate";
				sessionCurrentToolTip.put(fContext, "Simulation.");
				break;
			// Unknown codes show dashes with the generic tooltip and hide the cycle count.
			default:
				// Should never see this
				currentAccuracy = DOTTED_LINES;
				sessionCurrentToolTip.put(fContext, ACCURACY_TOOL_TIP_STR);
				sessionDWTorPMUflag.put(fContext, false);
				break;
			}
			currentAccuracy = String.format(DASH_PADDING_FRMTR, currentAccuracy);
			return currentAccuracy;
		}

		/**
		 * Formats the hundredths of time in units of div as two digits. A remainder of 0.05 units
		 * gives "05" and one of 0.5 units gives "50".
		 */
		private String getFirstTwoDigits(long time, long div) {
			// Works in integer nanoseconds: for time 123_456_789 and div 1000, 789 * 100 / 1000 =
			// 78 gives 78, and %02d pads a single digit with a zero. The product stays below 100 *
			// TRANSFORM_D_DIV, well inside a long.
			return String.format("%02d", time % div * 100 / div);
		}

	} // Run/Break Job

	/**
	 * Decides the visibility of both measurement groups for the selected session: shown with
	 * dashes while running or launching, shown with cached values while suspended, and hidden
	 * otherwise or when the feature is disabled or unsupported. Both composites always change
	 * together.
	 */
	private void updateTimeMeasurementComposite(IDMContext dmc) {
		if (!timeMeasurementComposite.isDisposed()) {
			if (!cycleCountComposite.isDisposed()) {
				DsfSession currentSession = getCurrentSession();
				// Update time measurement composite
				if (currentSession != null && dmc != null
						&& Boolean.TRUE.equals(sessionTimeMeasurementEnabled.get(currentSession.getId()))
						&& Boolean.TRUE.equals(sessionTimeMeasurementSupported.get(currentSession.getId()))) {
					// Status comes from getDebugStatus, so an unseen context (null) and TERMINATED
					// both hide the groups.
					DebugStatus status = getDebugStatus(currentSession, dmc);
					if (status == DebugStatus.RUNNING || status == DebugStatus.LAUNCHING) {
						btAddressLabelValue.setText(DOTTED_LINES);
						timeLabelValue.setText(DOTTED_LINES);
						accuracyLabelValue.setText(String.format(DASH_PADDING_FRMTR, DOTTED_LINES));
						accuracyLabelValue.setToolTipText(ACCURACY_TOOL_TIP_STR);
						cyCntLabelValue.setText(DOTTED_LINES);
						timeMeasurementComposite.setVisible(true);
						cycleCountComposite.setVisible(true);
					} else if (status == DebugStatus.SUSPENDED) {
						updateTimeMeasurementLabels(dmc);
						timeMeasurementComposite.setVisible(true);
						cycleCountComposite.setVisible(true);
					} else {
						timeMeasurementComposite.setVisible(false);
						cycleCountComposite.setVisible(false);
					}
				} else {
					timeMeasurementComposite.setVisible(false);
					cycleCountComposite.setVisible(false);
				}
			}
		}
	}

	/**
	 * Each value falls back to dashes, or to the generic tooltip, when nothing is cached, as after
	 * a resume or before the measurement job finishes.
	 */
	private void updateTimeMeasurementLabels(IDMContext fContext) {
		String currentTimeMeasurement = sessionCurrentTimeMeasurement.get(fContext);
		if (currentTimeMeasurement != null) {
			timeLabelValue.setText(currentTimeMeasurement);
		} else {
			timeLabelValue.setText(DOTTED_LINES);
		}
		String currentTimeStauts = sessionCurrentTimeStatus.get(fContext);
		if (currentTimeStauts != null) {
			accuracyLabelValue.setText(currentTimeStauts);
		} else {
			accuracyLabelValue.setText(String.format(DASH_PADDING_FRMTR, DOTTED_LINES));
		}
		String currentToolTip = sessionCurrentToolTip.get(fContext);
		if (currentToolTip != null) {
			accuracyLabelValue.setToolTipText(currentToolTip);
		} else {
			accuracyLabelValue.setToolTipText(ACCURACY_TOOL_TIP_STR);
		}
		String currentAddress = sessionCurrentAddress.get(fContext);
		if (currentAddress != null) {
			btAddressLabelValue.setText(currentAddress);
		} else {
			btAddressLabelValue.setText(DOTTED_LINES);
		}
		// The cycle count is shown only when the cached flag is TRUE; when it is TRUE but no count
		// is stored, the text becomes dashes and visibility is left as it was.
		String cyCntValue = sessionCurrentCycleCntMeasurement.get(fContext);
		if (sessionDWTorPMUflag != null && sessionDWTorPMUflag.get(fContext) != null
				&& sessionDWTorPMUflag.get(fContext)) {
			if (cyCntValue != null) {
				cyCntLabelValue.setVisible(true);
				cyCntLabelImage.setVisible(true);
				cyCntLabelValue.setText(cyCntValue);
			} else {
				cyCntLabelValue.setText(DOTTED_LINES);
			}
		} else {
			cyCntLabelValue.setVisible(false);
			cyCntLabelImage.setVisible(false);
		}
	}

	/**
	 * Sets status label when debug context is changed.
	 */
	@Override
	public void debugContextChanged(DebugContextEvent event) {
		// Only activation and state events change what is shown. Other flags are ignored.
		if ((event.getFlags() & (DebugContextEvent.ACTIVATED | DebugContextEvent.STATE)) == 0) {
			return;
		}

		// A DSF view-model context yields its DMC. A GDB launch yields only a session, leaving dmc
		// null so the labels go blank while currentSessionId still names that session. Any other
		// selection clears the session.
		IDMContext dmc = null;
		IAdaptable adaptable = DebugUITools.getDebugContext();
		if (adaptable instanceof IDMVMContext) {
			dmc = ((IDMVMContext) adaptable).getDMContext();
			if (dmc instanceof IStack.IFrameDMContext) {
				// A stack frame is replaced by its first parent, so the maps, which the event
				// handlers fill with the event contexts, are looked up with the frame's parent
				// instead.
				dmc = dmc.getParents()[0];
			}
			currentSessionId = dmc.getSessionId();
		} else if (adaptable instanceof GdbLaunch) {
			currentSessionId = ((GdbLaunch) adaptable).getSession().getId();
		} else {
			currentSessionId = null;
		}

		// Refreshes in a fixed order for the new context: measurement groups, run-state label,
		// then secure label.
		lastContext = dmc;
		updateTimeMeasurementComposite(dmc);
		updateStatusLabel(dmc);
		updateSecureStatusLabel(dmc);
	}

	/////////////////////////////////////
	////// Handling events
	/////////////////////////////////////
	/**
	 * Sets session status to RUNNING when a dmc is resumed
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IRunControl.IResumedDMEvent e) {
		// This handler touches no widgets; it only updates the maps and cancels a measurement job.
		final IDMContext dmc = e.getDMContext();
		lastContext = dmc;
		sessionStatus.put(dmc, DebugStatus.RUNNING);

		if (e instanceof IRunControl.IContainerResumedDMEvent) {
			// For a container resume, each stored context whose direct parents include the
			// container is also marked RUNNING. Only existing entries change, so a child not yet
			// in sessionStatus gains no entry here.
			Predicate<Map.Entry<IDMContext, ?>> p = e1 -> Arrays.asList(e1.getKey().getParents()).contains(dmc);
			sessionStatus.entrySet().stream().filter(p).forEach(e1 -> e1.setValue(DebugStatus.RUNNING));
		}

		// A measurement job for the same context is cancelled; a job for another context is left
		// alone.
		if (getTimeMeasurement != null) {
			// cancel a pending measurement job for the resumed context
			if (dmc.equals(getTimeMeasurement.getContext())) {
				getTimeMeasurement.cancel();
			}
		}

		// Clear Time Measurement Labels
		sessionCurrentTimeMeasurement.remove(dmc);
		// Clearing the cached results makes the labels show dashes until the next suspend measures
		// again.
		sessionCurrentTimeStatus.remove(dmc);
		sessionCurrentToolTip.remove(dmc);
		sessionCurrentAddress.remove(dmc);
		sessionCurrentCycleCntMeasurement.remove(dmc);
	}

	/**
	 * Sets session status to SUSPENDED when a dmc is suspended
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IRunControl.ISuspendedDMEvent e) {
		// Resets power state and overrun to their defaults, since a suspended context shows only
		// SUSPENDED.
		final IDMContext dmc = e.getDMContext();
		lastContext = dmc;
		sessionStatus.put(dmc, DebugStatus.SUSPENDED);
		sessionAdvancedStatus.put(dmc, AdvancedDebugStatus.OTHER);
		sessionRealtimeOverrunStatus.put(dmc, false);
		// As with resume, child contexts already stored under this container follow it.
		if (e instanceof IRunControl.IContainerSuspendedDMEvent) {
			Predicate<Map.Entry<IDMContext, ?>> p = e1 -> Arrays.asList(e1.getKey().getParents()).contains(dmc);
			sessionStatus.entrySet().stream().filter(p).forEach(e1 -> e1.setValue(DebugStatus.SUSPENDED));
			sessionAdvancedStatus.entrySet().stream().filter(p).forEach(e1 -> e1.setValue(AdvancedDebugStatus.OTHER));
			sessionRealtimeOverrunStatus.entrySet().stream().filter(p).forEach(e1 -> e1.setValue(false));
		}

        // Reads the per-launch enable flag on every suspend, defaulting to enabled when the
        // attribute is absent; a read failure is logged and leaves any earlier flag for the
        // session in place.
        ILaunch launch = DsfSession.getSession(dmc.getSessionId()).getModelAdapter(ILaunch.class);
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        try {
            boolean isTMEnabled = config.getAttribute(
                     "com.velrator.hardwaredebug.timemeasurement", true);
            sessionTimeMeasurementEnabled.put(dmc.getSessionId(), isTMEnabled);
        } catch (CoreException ex) {
        	Activator.logException("Unable to get Time Measurement Configuration from Debug Tool Settings ", ex);
        }

        // One tracker serves the core lookup, the stack service and the timer service, and it is
        // disposed once all three have been fetched.
        DsfServicesTracker tracker = new DsfServicesTracker(FrameworkUtil.getBundle(this.getClass()).getBundleContext(), dmc.getSessionId());
        String coreName = "0";
        IMulticoreService multicoreService = tracker.getService(IMulticoreService.class);
        if (multicoreService != null && multicoreService.isMulticoreDevice()) {
        	// On a multicore device the cast requires the suspended context to be an execution
        	// context.
        	coreName = multicoreService.getSelectedCore((IRunControl.IExecutionDMContext) dmc);
        }
        
		// The address query and the secure status query complete asynchronously, so their results
		// may arrive before or after the measurement job's refresh.
		updateCurrentStopAddress(dmc, tracker);
		
		updateSecureStatus(dmc);
		
		IAdmTimeMeasurementService service = tracker.getService(IAdmTimeMeasurementService.class);
		tracker.dispose();
		// Replaces the field, so later cancel calls reach only this newest job; the mutex rule
		// keeps it from running alongside an earlier one.
		getTimeMeasurement = new RunBreakTimeMeasurementJob("DebugStatusTimerJob", dmc, coreName, service);
		getTimeMeasurement.schedule();
	}

	/**
	 * Stores the enum form for this context in the instance field, then starts a SecureStatusJob
	 * only when either the raw reply or the stored enum names something other than the NONE code.
	 */
	private void updateSecureStatus(IDMContext dmc) {
		DsfSession dsfSession = DsfSession.getSession(dmc.getSessionId());
		secureDebugSetting = getSecureDebugSetting(dsfSession, dmc);
		if ((secureSetting != null && !SecureDebugSetting.NONE.getSecureDebugSetting().equals(secureSetting))
				|| (secureDebugSetting != null && !SecureDebugSetting.NONE.equals(secureDebugSetting))) {
			final SecureStatusJob secureStatusJob = new SecureStatusJob("Updating Secure Debug Status", dmc);
			secureStatusJob.schedule();
		}
	}

	/**
	 * Asks the secure debug service for the address area of its context and, on completion, stores
	 * it and refreshes the secure label on the UI thread. Unlike the measurement job it sets no
	 * scheduling rule, so several may run at once.
	 */
	private class SecureStatusJob extends Job {
		private IDMContext context;

		public SecureStatusJob(String name, IDMContext ctx) {
			super(name);
			this.context = ctx;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			final DsfSession dsfSession = DsfSession.getSession(context.getSessionId());
			DsfServicesTracker tracker = new DsfServicesTracker(FrameworkUtil.getBundle(this.getClass()).getBundleContext(), context.getSessionId());
			try {
				IAdmSecureDebugService service = tracker.getService(IAdmSecureDebugService.class);
				if (service != null) {
					// handleCompleted runs later on the session's executor, after the finally
					// block has disposed the tracker; it uses only the captured context.
					DataRequestMonitor<String> drm = new DataRequestMonitor<String>(dsfSession.getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							String addressArea = getData();
	
							// Maps the reply to the enum by code; no match, including a null
							// reply, becomes NONE.
							sessionSecureAddressArea.put(context, Arrays.stream(SecureAddressArea.values())
									.filter(value -> value.getSecureAddressArea().equals(addressArea)).findFirst().orElse(SecureAddressArea.NONE));
							Display display = PlatformUI.getWorkbench().getDisplay();
							display.asyncExec(() -> {
								updateSecureStatusLabel(context);
							});
						}
					};
					service.querySecureAddress(drm);
				}
			} finally {
				tracker.dispose();
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Called when the secure debug service becomes available for a session. The reply is kept raw
	 * in secureSetting whatever the session, while the enum form is stored only for lastContext
	 * and only if that context belongs to the same session.
	 */
	private void updateSecureSetting(String sessionId) {
		DsfServicesTracker tracker = new DsfServicesTracker(FrameworkUtil.getBundle(this.getClass()).getBundleContext(), sessionId);
		try {
			IAdmSecureDebugService service = tracker.getService(IAdmSecureDebugService.class);
			if (service != null) {
				// The monitor runs on this session's executor; the tracker is disposed in finally
				// right after the query is issued, before the reply arrives.
				DataRequestMonitor<String> drm = new DataRequestMonitor<String>(DsfSession.getSession(sessionId).getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						secureSetting = getData();
						// Stored against lastContext only when it belongs to the session that
						// raised the event.
						final IDMContext ctx = lastContext;
						// lastContext is copied once so the check and the put use the same context
						// even if an event replaces the field meanwhile.
						if (ctx != null && sessionId.equals(ctx.getSessionId())) {
							sessionSecureSetting.put(ctx, Arrays.stream(SecureDebugSetting.values())
									.filter(value -> value.getSecureDebugSetting().equals(secureSetting)).findFirst().orElse(SecureDebugSetting.NONE));
							// May schedule a SecureStatusJob to fetch the address area as well.
							updateSecureStatus(ctx);
						}
					}
				};
				service.querySecureSetting(drm);
			}
		} finally {
			tracker.dispose();
		}
	}

	/**
	 * update top frame address
	 */
	private void updateCurrentStopAddress(IDMContext dmc, DsfServicesTracker fTracker) {	
		// Two chained requests: getTopFrame yields the frame context, and its completion passes
		// that result to getFrameData. The hex address is cached only when the second request
		// succeeds; otherwise the entry is left as it was until the resume or exit handler removes
		// it.
		DsfExecutor executor = DsfSession.getSession(dmc.getSessionId()).getExecutor();
		IStack stack = fTracker.getService(IStack.class);
		if(stack != null) {		
			DataRequestMonitor<IStack.IFrameDMData> frameDrm = new DataRequestMonitor<IStack.IFrameDMData>(executor, null) {
				@Override
				protected void handleCompleted() {
					IStack.IFrameDMData frameData = isSuccess() ? getData() : null;
					if(frameData != null) {
						sessionCurrentAddress.put(dmc, frameData.getAddress().toHexAddressString());
					}			
				}
			};
			
			DataRequestMonitor<IStack.IFrameDMContext> dataReqMon = new DataRequestMonitor<IStack.IFrameDMContext>(executor, null) {
				@Override
				protected void handleCompleted() {
					IStack.IFrameDMContext targetFrameContext = isSuccess() ? getData() : null;
					stack.getFrameData(targetFrameContext, frameDrm); 
				}
			};		
			stack.getTopFrame(dmc, dataReqMon);
		}			
	}
	
	/**
	 * Sets session status to RUNNING when a dmc is started, or SUSPENDED if a
	 * parent is suspended
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IRunControl.IStartedDMEvent e) {
		// A newly started context is RUNNING unless one of its direct parents is already SUSPENDED
		// in sessionStatus, in which case it takes that state.
		final IDMContext dmc = e.getDMContext();
		lastContext = dmc;
		sessionStatus.put(dmc, DebugStatus.RUNNING);

		for (IDMContext parent : dmc.getParents()) {
			if (sessionStatus.get(parent) == DebugStatus.SUSPENDED) {
				sessionStatus.put(dmc, DebugStatus.SUSPENDED);
			}
		}
	}

	/**
	 * Sets session status to TERMINATED when an execution dmc exits
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IRunControl.IExitedDMEvent e) {
		final IDMContext dmc = e.getDMContext();
		lastContext = dmc;

		// Cancels a job for this context, clears its cached results and marks it TERMINATED; the
		// status entry stays until sessionEnded removes the session's contexts.
		if (getTimeMeasurement != null) {
			if (dmc.equals(getTimeMeasurement.getContext())) {
				getTimeMeasurement.cancel();
			}
		}
		
		sessionCurrentTimeMeasurement.remove(dmc);
		sessionCurrentTimeStatus.remove(dmc);
		sessionCurrentToolTip.remove(dmc);
		sessionCurrentAddress.remove(dmc);
		sessionCurrentCycleCntMeasurement.remove(dmc);
		sessionStatus.put(dmc, DebugStatus.TERMINATED);
		sessionRealtimeOverrunStatus.put(dmc, false);

	}

	/**
	 * Exact, case-sensitive match on the state name; any other value, such as null or Sleep, maps
	 * to OTHER, which shows as plain running.
	 */
	private static AdvancedDebugStatus parseAdmTargetState(String state) {
		if ("sleep".equals(state)) {
			return AdvancedDebugStatus.SLEEPING;
		} else if ("standby".equals(state)) {
			return AdvancedDebugStatus.STANDBY;
		} else if ("deepstandby".equals(state)) {
			return AdvancedDebugStatus.DEEPSTANDBY;
		} else if ("reset".equals(state)) {
			return AdvancedDebugStatus.RESET;
		} else if ("poweroff".equals(state)) {
			return AdvancedDebugStatus.POWEROFF;
		} else {
			return AdvancedDebugStatus.OTHER;
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmTargetService.IAdmTargetStatusChangedEvent event) {
		// Uses the same path as the IADMTargetStateListener callback.
		targetStateChanged(event.getSessionId(), event.getStatus());
	}

	/**
	 * Records the state against lastContext when it belongs to the given session. The UI refreshes
	 * only when the event is for the session currently shown.
	 */
	public void targetStateChanged(String sessionId, String state) {
		// The state is stored against lastContext, so it applies to whichever context of that
		// session last had an event; if lastContext is from another session the state is not
		// stored.
		if (lastContext != null && lastContext.getSessionId().equals(sessionId)) {
			sessionAdvancedStatus.put(lastContext, parseAdmTargetState(state));
		}
		// The lambda reads lastContext when it runs on the UI thread, not when it is queued, so it
		// refreshes whichever context is latest by then.
		if (currentSessionId != null && currentSessionId.equals(sessionId)) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			if (!display.isDisposed() && !getShell().isDisposed()) {
				display.asyncExec(() -> {
					updateStatusLabel(lastContext);
					updateSecureStatusLabel(lastContext);
				});
			}
		}
	}

	private Shell getShell() {

		return fShell;
	}

}
