/*
 * Connects a clock view to a BspConfiguration. Property-change events set the configuration, queue
 * or apply imported XML fragments and detect clock mismatches, then call back into IView to
 * repaint or react. For each clock node of the selected board, the presentation methods build
 * display text with a formatted frequency, a tooltip, and a problem list from range checks and
 * constraint problems. Many methods need a configuration set first, through setBspConfig or a
 * "bspConfig" event. The hasProblems flag is refreshed only when getUpdatedClockNodePresentations
 * runs.
 */
package com.velrator.cdt.ddsc.internal.configurator.controller;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCell;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNodePresentation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.beans.PropertyChangeEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Document;

/**
 * Controller that separates the clock view logic
 * from the logic dealing with the bsp configuration.
 */
public class ClockGenController {

	private static final boolean DEBUG = false;

	private void debugLog(String msg) {
	}

	/**
	 * One-shot flag: setClockMismatch raises it and consumeClockMismatch clears it, so each
	 * detected mismatch triggers at most one view reaction.
	 */
	private final AtomicBoolean clockMismatch = new AtomicBoolean(false);

	/**
	 * Property name of events whose new value is a fragment to import.
	 */
	private static final String KEY_IMPORT_CONFIGURATION_FRAGMENT = "ImportConfigurationFragment"; //$NON-NLS-1$

	private IView view;

	/**
	 * Provides calls to some GUI parts of presentation.
	 */
	public interface IView {
		/**
		 * Every IView method defaults to a no-op, so an implementer overrides only the callbacks
		 * it needs.
		 */
		default void handleConfigurationChange() {
			//empty
		}

		default void handleBoardChange(String boardName) {
			//empty
		}

		default void repaintClockGrid() {
			//empty
		}
	}


	/**
	 * Divisors valueToString uses to express a frequency in G, M and k units.
	 */
	private static final int GIGA_DENOMINATOR = 1000000000;
	private static final int MEGA_DENOMINATOR = 1000000;
	private static final int KILO_DENOMINATOR = 1000;

	/**
	 * Null until setBspConfig or a "bspConfig" event supplies a configuration.
	 */
	private BspConfiguration fConfig;
	/**
	 * Clock fragment reloaded when override is switched off, or when a save check reports that the
	 * clocks differ.
	 */
	private Document fSecureFragment = null;
	/**
	 * Fragments that arrive while fConfig is null; they are applied in arrival order once a
	 * configuration is set.
	 */
	private List<Document> fImportFragments = new ArrayList<>();


	/**
	 * Result of the last getUpdatedClockNodePresentations call; it stays false until that method
	 * runs.
	 */
	private boolean hasProblems;


	/**
	 * Constructor using a view whose methods do nothing.
	 */
	public ClockGenController() {
		// Uses an anonymous IView that keeps all defaults, so view is non-null on this path.
		this(new IView() {});
	}

	public ClockGenController(IView view) {
		this.view = view;
	}

	/**
	 * Does nothing when no configuration is loaded; otherwise it notifies the view after the
	 * update.
	 */
	public void setSecureClocks(boolean secure) {
		if (fConfig != null) {
			fConfig.setSecureClocks(secure);
			view.handleConfigurationChange();
		}
	}

	/**
	 * Fragments that arrive before a configuration is set are kept in a list and loaded once a
	 * configuration is set.
	 */
	private void importConfigurationFragment(Document document) {
		// Once a configuration exists, a fragment is loaded at once instead of being queued.
		if (fConfig == null)
			fImportFragments.add(document);
		else
			fConfig.load(document);
	}

	private void loadPendingImportFragments() {
		// Fragments stay queued until a configuration arrives.
		if (fConfig == null)
			return;
		for (Document document : fImportFragments)
			fConfig.load(document);
		// Clearing the queue keeps a later configuration change from applying the same fragments
		// again.
		fImportFragments.clear();
	}

	/**
	 * Dispatches on the event's property name and ignores new values of an unexpected type. A null
	 * property name throws at the first equals call.
	 */
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		debugLog("PropertyChangeEvent " + evt); //$NON-NLS-1$
		if (evt.getPropertyName().equals("#Board#")) {	//$NON-NLS-1$
			if (evt.getNewValue() instanceof String) {
				String boardName = (String) evt.getNewValue();
				debugLog("clock board name changed event"); //$NON-NLS-1$
				view.handleBoardChange(boardName);
			}
		} else if (evt.getPropertyName().equals("#AvailableDDSCComponents#")) { //$NON-NLS-1$
			if (evt.getNewValue() instanceof List<?>) {
				debugLog("module list changed event for BSP"); //$NON-NLS-1$
				// A module-list change repaints only when a configuration is present.
				if (fConfig != null) {
					view.repaintClockGrid();
				}
			}
		} else if (evt.getPropertyName().equals(KEY_IMPORT_CONFIGURATION_FRAGMENT)) {
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document) evt.getNewValue());
			}
		} else if ("bspConfig".equals(evt.getPropertyName()) && evt.getNewValue() instanceof BspConfiguration) { //$NON-NLS-1$
			BspConfiguration newConfig = (BspConfiguration) evt.getNewValue();
			// An equal configuration is ignored, so sending the same one again neither reloads
			// pending fragments nor repaints.
			if (!newConfig.equals(fConfig)) {
				fConfig = (BspConfiguration) evt.getNewValue();
				loadPendingImportFragments();
				view.repaintClockGrid();
			}
		} else if ("syncClockSettings".equals(evt.getPropertyName()) && evt.getNewValue() instanceof Document) { //$NON-NLS-1$
			Document doc = (Document) evt.getNewValue();
			// Needs fConfig to be set. The flag is raised when the document's clocks differ and is
			// consumed at once, so it is reset before the view is notified.
			setClockMismatch(!fConfig.hasSameClockConfiguration(doc));
			if (consumeClockMismatch()) {
				view.handleConfigurationChange();
			}
		} else if ("shouldSaveClock".equals(evt.getPropertyName()) && evt.getNewValue() instanceof Document) { //$NON-NLS-1$
			Document doc = (Document) evt.getNewValue();
			// Here the flag holds shouldSaveClock's answer. consumeClockMismatch runs first in the
			// condition, so the flag is cleared even when there is no secure fragment. The grid is
			// repainted before the configuration-change callback.
			setClockMismatch(fConfig.shouldSaveClock(doc));
			if (consumeClockMismatch() && fSecureFragment != null) {
				fConfig.loadClocks(fSecureFragment);
				view.repaintClockGrid();
				view.handleConfigurationChange();
			}
		}

	}


	/**
	 * Sets the secure clock configuration fragment used by this controller.
	 * @param secureFragment
	 */
	public void setSecureFragment(Document secureFragment) {
		this.fSecureFragment = secureFragment;
	}

	/**
	 * Saves the clock configuration by delegating to the bsp configuration.
	 *
	 * @param document - project output document
	 * @param secureFragment - secure clock configuration fragment
	 * @param nonSecureProject - whether the project is non-secure
	 */
	public void save(Document document, Document secureFragment, boolean nonSecureProject) {
		// Needs a loaded configuration.
		fConfig.save(document, secureFragment, nonSecureProject);
	}

	/**
	 * Determines the size of the clock grid of the selected board.
	 * @return a cell holding the largest x and y hints
	 */
	public ClockCell getClockGridSize() {
		// Starting both hints at 0 gives a 0x0 size when there is no board or no cells. For
		// example, cells at (2,1) and (0,3) give x=2 and y=3.
		int hintMaxX = 0;
		int hintMaxY = 0;
		if (fConfig == null || fConfig.getSelectedBoard() == null) {
			// Returns a default gridsize if there is no board selected
		} else {
			for (ClockCell cell : fConfig.getSelectedBoard().getClocks().getClockCells()) {
				hintMaxX = Math.max(hintMaxX, cell.getHintX());
				hintMaxY = Math.max(hintMaxY, cell.getHintY());
			}
		}
		ClockCell size = new ClockCell();
		size.setHintX(hintMaxX);
		size.setHintY(hintMaxY);

		return size;
	}

	/**
	 * Needs a selected board; callers check hasSelectedBoard first.
	 */
	private Map<ClockNode, Set<SwpConstraint>> getProblemNodes() {
		return fConfig.getSelectedBoard().getClocks().calcProblemClockNodes();
	}

	public BspConfiguration getBspConfig() {
		return fConfig;
	}

	public boolean hasSecureClocks() {
		if (fConfig == null)
			return false;
		return fConfig.hasSecureClocks();
	}

	public boolean hasOverrideClocks() {
		if (fConfig == null)
			return false;
		return fConfig.hasOverrideClocks();
	}


	public Map<ClockNode, ClockNodePresentation> getUpdatedClockNodePresentations() {
		// Uses an empty map when no board is selected, and the loop then runs zero times, so
		// hasProblems ends up false.
		Map<ClockNode, Set<SwpConstraint>> problemNodes = hasSelectedBoard() ? getProblemNodes() : Map.of();
		hasProblems = !problemNodes.isEmpty();
		Map<ClockNode, ClockNodePresentation> nodePresentations = new HashMap<>();
		for (ClockNode node : hasSelectedBoard() ? getClockNodes() : List.<ClockNode>of()) {
			BigInteger value = node.calcClockValue();
			// clock value problem
			boolean outOfLimits = isOutOfLimits(node, value);
			boolean nodeHasProblem = outOfLimits || problemNodes.containsKey(node);
			// Each node's range check is OR-ed in, so a node out of limits sets the flag even when
			// it has no constraint entries.
			hasProblems |= nodeHasProblem;
			String tooltip = getToolTip(problemNodes, node);
			// The ${value} placeholder gets the rounded form. For example, 48000000 becomes 48M,
			// and 1500000 becomes 1.500M with a dot-decimal default locale.
			String displayText = node.getSelection().getDisplayText().replace("${value}", //$NON-NLS-1$
					valueToString(value, true));
			Set<String> problems = new LinkedHashSet<>();
			Set<SwpConstraint> constraints = problemNodes.get(node);
			// An out-of-limits node reports one entry: its display text plus the last line of its
			// tooltip. This takes the place of its constraint messages.
			if (outOfLimits) {
				problems.add(displayText + ": " + getLastLineOf(tooltip)); //$NON-NLS-1$
			} else if (constraints != null && !constraints.isEmpty()) {
				// The LinkedHashSet keeps constraint messages in iteration order and drops
				// duplicates.
				problemNodes.get(node).stream().map(SwpConstraint::getDisplay).forEach(problems::add);
			}
			nodePresentations.put(node, new ClockNodePresentation(displayText, tooltip, problems));
		}

		return nodePresentations;
	}

	/**
	 * Returns the text after the final newline, once trimmed. For example, "a\nb\n" trims to
	 * "a\nb" and yields "b". Text without a newline is returned whole.
	 */
	private String getLastLineOf(String text) {
		text = text.trim();
		int index = text.lastIndexOf('\n');
		if (index >= 0 && index < text.length() - 1) {
			return text.substring(index + 1);
		}
		return text;
	}

	/**
	 * Zero is never out of limits, whatever the min and max are. Any other value must lie in the
	 * inclusive range from valueMin to valueMax. For example, with min 1M and max 100M, 0 passes
	 * and 120M fails.
	 */
	private boolean isOutOfLimits(ClockNode node, BigInteger value) {
		boolean valueZero = value.equals(BigInteger.ZERO);
		return !((value.compareTo(node.getSelection().getValueMin()) >= 0 &&
				value.compareTo(node.getSelection().getValueMax()) <= 0) || valueZero);
	}

	/**
	 * Recomputes all presentations, which also refreshes hasProblems. The HashSet merges identical
	 * messages from different nodes and does not keep their order.
	 */
	public Set<String> getProblems() {
		Set<String> problems = new HashSet<>();
		for (ClockNodePresentation presentation : getUpdatedClockNodePresentations().values()) {
			if (presentation.hasProblem()) {
				problems.addAll(presentation.getProblems());
			}
		}
		return problems;
	}

	/**
	 * Also recomputes everything; a node that is not in the map, or no selected board, gives an
	 * empty set.
	 */
	public Set<String> getProblemsForClock(ClockNode clockNode) {
		Map<ClockNode, ClockNodePresentation> clockNodePresentations = getUpdatedClockNodePresentations();
		ClockNodePresentation clockNodePresentation = clockNodePresentations.get(clockNode);
		if (clockNodePresentation != null) {
			return clockNodePresentation.getProblems();
		}
		return Collections.emptySet();
	}

	/**
	 * Returns true only when override is switched off and a secure fragment exists, because that
	 * is the only case where the clocks are reloaded.
	 */
	public boolean setOverrideClocks(boolean override) {
		// returns false if the view does not need to be updated
		if (fConfig == null) {
			throw new IllegalStateException("BspConfig is not loaded"); //$NON-NLS-1$
		}
		boolean updateClockNodeControlsAndValuesRequired = false;
		fConfig.setOverrideClocks(override);
		if (fSecureFragment != null && !override) {
			fConfig.loadClocks(fSecureFragment);
			updateClockNodeControlsAndValuesRequired = true;
		}
		return updateClockNodeControlsAndValuesRequired;
	}

	/**
	 * A blank line separates constraint messages from the node's own tooltip, and each message
	 * goes on its own line. Literal backslash-n sequences in a message become real newlines.
	 */
	private String getToolTip(Map<ClockNode, Set<SwpConstraint>> problemNodes, ClockNode node) {
		StringBuilder tooltip = new StringBuilder();
		if (node.getTooltip() != null) {
			tooltip.append(node.getTooltip());
		}
		if (problemNodes.containsKey(node)) {
			tooltip.append('\n');
			for (SwpConstraint constraint : problemNodes.get(node)) {
				tooltip.append('\n');
				tooltip.append(constraint.getDisplay().replace("\\n", "\n")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return tooltip.toString();
	}

	/**
	 * Exact form without rounding: a value that is not a multiple of 1000 prints as plain digits.
	 */
	public static String valueToString(BigInteger value) {
		return valueToString(value, false);
	}

	/**
	 * Uses the largest unit that divides the value exactly: 2000000000 gives 2G and 48000000 gives
	 * 48M. With rounding, the first unit with a quotient of at least 1 is shown with three
	 * decimals. G and M add a ~ prefix when digits below the next unit are lost, so 1234567 gives
	 * ~1.235M. The k branch never adds ~, so 32768 gives 32.768k. Zero prints 0.
	 */
	private static String valueToString(BigInteger value, boolean rounding) {
		String stringValue = value.toString();
		if (value.compareTo(BigInteger.ZERO) != 0) {
			BigInteger[] qr = value.divideAndRemainder(BigInteger.valueOf(GIGA_DENOMINATOR));
			if (qr[1].compareTo(BigInteger.ZERO) == 0) {
				stringValue = qr[0].toString() + "G"; //$NON-NLS-1$
			} else if (rounding && qr[0].compareTo(BigInteger.ZERO) > 0){
				stringValue = "%s%.3fG" //$NON-NLS-1$
						.formatted((qr[1].remainder(BigInteger.valueOf(MEGA_DENOMINATOR))
								.compareTo(BigInteger.ZERO) > 0) ? "~" : "", //$NON-NLS-1$ //$NON-NLS-2$
						(value.floatValue() / GIGA_DENOMINATOR));
			} else {
				qr = value.divideAndRemainder(BigInteger.valueOf(MEGA_DENOMINATOR));
				if (qr[1].compareTo(BigInteger.ZERO) == 0) {
					stringValue = qr[0].toString() + "M"; //$NON-NLS-1$
				} else if (rounding && qr[0].compareTo(BigInteger.ZERO) > 0){
					stringValue = "%s%.3fM" //$NON-NLS-1$
							.formatted((qr[1].remainder(BigInteger.valueOf(KILO_DENOMINATOR))
									.compareTo(BigInteger.ZERO) > 0) ? "~" : "", //$NON-NLS-1$ //$NON-NLS-2$
							(value.floatValue() / MEGA_DENOMINATOR));
				} else {
					qr = value.divideAndRemainder(BigInteger.valueOf(KILO_DENOMINATOR));
					if (qr[1].compareTo(BigInteger.ZERO) == 0) {
						stringValue = qr[0].toString() + "k"; //$NON-NLS-1$
					} else if (rounding && qr[0].compareTo(BigInteger.ZERO) > 0){
						stringValue = "%.3fk" //$NON-NLS-1$
								.formatted(value.floatValue() / KILO_DENOMINATOR);
					}
				}

			}
		}
		return stringValue;
	}

	/**
	 * Needs a selected board. Resets its clocks, then applies the clock settings from each
	 * required component that has a fragment, in list order.
	 */
	public void restoreDefaults() {
		if (fConfig == null) {
			throw new IllegalStateException("BspConfig is not loaded"); //$NON-NLS-1$
		}
		fConfig.getSelectedBoard().getClocks().restoreDefaults();
		for (AvailableDDSCComponent newBoardComponent : fConfig.getRequiredComponents()) {
			if (newBoardComponent.getConfigurationFragment() != null) {
				fConfig.loadClocks(newBoardComponent.getConfigurationFragment());
			}
		}
	}

	/**
	 * Reflects the last presentation calculation, not the current state.
	 */
	public boolean hasProblems() {
		return hasProblems;
	}

	/**
	 * Uses the exact form, unlike the presentations: 1500000 shows as 1500k here but as 1.500M
	 * there.
	 */
	public String getNodeDisplayText(ClockNode node) {
		return node.getSelection().getDisplayText()
				.replace("${value}", valueToString(node.calcClockValue())); //$NON-NLS-1$
	}

	/**
	 * Atomically returns the current flag and resets it to false.
	 */
	public boolean consumeClockMismatch() {
		return clockMismatch.getAndSet(false);
	}

	public void setClockMismatch(boolean clockMismatch) {
		this.clockMismatch.set(clockMismatch);
	}

	/**
	 * Returns the first cell at those hints, or null when there is no board or no match.
	 */
	public ClockCell findClockCell(int x, int y) {
		if (fConfig == null || fConfig.getSelectedBoard() == null) {
			return null;
		}

		for (ClockCell cell : fConfig.getSelectedBoard().getClocks().getClockCells()) {
			if (cell.getHintX() == x && cell.getHintY() == y) {
				return cell;
			}
		}
		return null;
	}

	/**
	 * Needs a selected board.
	 */
	public List<ClockNode> getClockNodes(){
		return fConfig.getSelectedBoard().getClocks().getClockNodes();
	}

	/**
	 * Unlike the "bspConfig" event, this neither compares configurations nor repaints; it only
	 * applies queued fragments.
	 */
	public void setBspConfig(BspConfiguration fBspConfiguration) {
		fConfig = fBspConfiguration;
		loadPendingImportFragments();

	}

	public boolean hasSelectedBoard() {
		if (fConfig == null || fConfig.getSelectedBoard() == null) {
			return false;
		} else {
			return true;
		}
	}
}
