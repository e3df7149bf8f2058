/*
 * Builds the property-sheet rows for a BSP board. getPropertyDescriptors reads the board's own
 * module configuration first, then the configuration of each contribution. addPropertyDescriptors
 * turns every displayed property into a read-only, checkbox, combo or text descriptor, based on
 * its options, bitmap prefix, inheritance and whether its required interfaces are provided.
 * findPropertyDescription builds each tooltip from the property description, a C help summary
 * looked up through the stored context, and inherited or disabled notes. The inherited icon is
 * created on first use and cached in a static field shared by all instances.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.AbstractSwpPropertySource;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.SwpPropertyLabelProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.CheckboxPropertyDescriptor;
import com.velrator.cdt.ddsc.pagecommon.ui.IPropertyTabTitleProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.eclipse.cdt.internal.ui.CHelpProviderManager;
import org.eclipse.cdt.ui.IFunctionSummary;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class BoardPropertySource extends AbstractSwpPropertySource
                                 implements IPropertyTabTitleProvider {

	private static final String LF = "\n"; //$NON-NLS-1$

	/**
	 * Empty when the bundle or icon cannot be found; inherited rows are then shown without an
	 * icon.
	 */
	private static final Optional<ImageDescriptor> IMAGE_DESCR_INHERITED = ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.pagescore", //$NON-NLS-1$
																													  "icons/deadlock_view.png"); //$NON-NLS-1$
	private static Image fInheritedImage = null;

	/**
	 * May be null, and then findPropertyDescription skips the help lookup.
	 */
	private ICHelpInvocationContext fContext = null;

	BoardPropertySource(final BspBoard container, final ICHelpInvocationContext context) {
		super(container);
		this.fContext = context;
	}


	/**
	 * Creates the image only on the first call and only when the icon was found. Later calls
	 * return the cached image.
	 */
	private synchronized Image getInheritedImage() {
		if (fInheritedImage == null && IMAGE_DESCR_INHERITED.isPresent()) {
			fInheritedImage = IMAGE_DESCR_INHERITED.map(ImageDescriptor::createImage).orElse(null);
		}
		return fInheritedImage;
	}


	/**
	 * A null config adds nothing. A bitmap property adds one row per option; every other displayed
	 * property adds exactly one row.
	 */
	private void addPropertyDescriptors(final List<PropertyDescriptor> descriptorList,
										final SwpModuleConfig config, final String category,
										final Collection<String> providedInterfaces) {

		if (config == null)
			return;

		for (final String key: config.getPropertyKeys()) {
			final SwpProperty property = config.getProperty(key);

			// Properties without a display label are hidden from the sheet.
			if (property.getDisplay() == null)
				continue;

			PropertyDescriptor descriptor = null;
			// Both checks must pass. An inherited or disabled property gets a plain
			// PropertyDescriptor, which has no cell editor and so cannot be edited.
			final boolean enabled = isEnabled(property, providedInterfaces) && isEnabled(property, config);
			final boolean inherited = property.isInherited();

			if (!config.getProperty(key).getOptions().isEmpty()) {
				if (property.getBitmapPrefix() != null) {
					// Each option becomes its own boolean row with the label "property|option".
					// Its id comes from getPropertyOptionReference.
					for (final SwpPropertyOption option: property.getOptions()) {
						descriptor = (inherited || !enabled) ? new PropertyDescriptor(getPropertyOptionReference(property, option),
																					  getPropertyOptionDisplay(property, option))
															 : new CheckboxPropertyDescriptor(getPropertyOptionReference(property, option),
																							  getPropertyOptionDisplay(property, option));

						descriptor.setCategory(category);
						descriptor.setDescription(findPropertyDescription(property, inherited, enabled));
						descriptor.setLabelProvider(new SwpPropertyLabelProvider(true, enabled,
																				 (inherited ? getInheritedImage() : null), null));
						descriptorList.add(descriptor);
					}
					// Every option row is already categorised, described and added above. Skipping
					// the shared block below prevents adding the last row twice.
					continue;
				}
				else {
					final List<String> labels = new ArrayList<String>();

					for (final SwpPropertyOption po: property.getOptions()) {
						labels.add(po.getDisplay());
					}

					// Combo entries keep the option order. Read-only rows show getDisplayValue
					// through the label provider instead.
					descriptor = (inherited || !enabled) ? new PropertyDescriptor(getPropertyReference(property), property.getDisplay())
													  : new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property),
													                                    property.getDisplay(),
													                                    labels.toArray(new String[labels.size()]));
					if (inherited || !enabled) {
						descriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled,
																				 (inherited ? getInheritedImage() : null),
																				 property.getDisplayValue()));
					}
				}
			}
			else {
				descriptor = (inherited || !enabled) ? new PropertyDescriptor(getPropertyReference(property),
																			  property.getDisplay())
													 : new TextPropertyDescriptor(getPropertyReference(property),
																				  property.getDisplay());
				if (inherited || !enabled) {
					descriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled,
																			 (inherited ? getInheritedImage() : null),
																			 property.getDisplayValue()));
				}

				// Only free-text rows get a validator. It passes the typed value's string form to
				// the configuration, keyed by the property key.
				descriptor.setValidator(value -> config.validateProperty(key, value.toString()));
			}

			if (descriptor != null) {
				// An empty category leaves the row uncategorised. Board rows use getBoardDisplay
				// and contribution rows use the contribution display.
				if (!category.isEmpty()) {
					descriptor.setCategory(category);
				}

				descriptor.setDescription(findPropertyDescription(property, inherited, enabled));
				descriptorList.add(descriptor);
			}
		}
	}


	private boolean isEnabled(final SwpProperty property, final Collection<String> providedInterfaces) {
		// allMatch is true on an empty list, so a property that requires no interfaces passes this
		// check.
		return property.getRequiredInterfaces().stream().allMatch(providedInterfaces::contains);
	}


	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		final List<PropertyDescriptor> descriptorList = new ArrayList<PropertyDescriptor>();
		// The container must be a BspBoard and its root a BspConfiguration; anything else throws
		// ClassCastException.
		final BspBoard board = (BspBoard) getContainer();
		final Collection<String> providedInterfaces = ((BspConfiguration) board.getRoot()).getProvidedInterfaces();

		// The board's own rows come first, followed by each contribution's rows in the order the
		// board returns them.
		addPropertyDescriptors(descriptorList, board.getModuleConfig(), getBoardDisplay(), providedInterfaces);

		for (final BspContribution contrib: board.getContributions()) {
			addPropertyDescriptors(descriptorList, contrib.getModuleConfig(), contrib.getDisplay(), providedInterfaces);
		}

		return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
	}


	/**
	 * Find the description for the specified property. An additional description is provided if the property requires
	 * other property interfaces that are currently not provided.
	 * @param property the property.
	 * @param inherited identifies whether the property is inherited.
	 * @param enabled identifies whether the property is enabled.
	 * @return the property description.
	 */
	protected String findPropertyDescription(final SwpProperty property, final boolean inherited, boolean enabled) {
		String description = property.getDescription();

		if (description == null) {
			description = new String();
		}

		final String helpKey = property.getHelpKey();

		// Both a help key and a context are needed. The summary's paragraph tags become line
		// feeds, so a summary of "<p>Runs</p>" named "f" appends "\nf\n\nRuns".
		if (helpKey != null && fContext != null) {
			final IFunctionSummary f = CHelpProviderManager.getDefault().getFunctionInfo(fContext, helpKey);

			if (f != null) {
				String summary = f.getDescription();
				summary = summary.replace("<p>", LF); //$NON-NLS-1$
				summary = summary.replace("</p>", ""); //$NON-NLS-1$ //$NON-NLS-2$
				description += (LF + f.getName() + LF + summary);
			}
		}

		if (inherited) {
			// A description that already spans several lines gets a blank line before the note.
			// Example: "Clock" becomes "Clock\n" followed by the inherited note, with no blank
			// line. An empty description starts with a line feed.
			if (description.contains(LF))
				description += LF;

			description += (LF + Messages.BoardPropertySource_inherited_tooltip);
		}

		// When the inherited note was added, the description now holds a line feed, so the
		// disabled note is always set off by a blank line.
		if (!enabled) {
			if (description.contains(LF))
				description += LF;

			description += (LF + Messages.BoardPropertySource_disabled_tooltip);
		}

		return description;
	}


	private String getPropertyOptionDisplay(final SwpProperty property, final SwpPropertyOption option) {
		// Example: property "Clock" with option "PLL" gives the label "Clock|PLL".
		return property.getDisplay() + "|" + option.getDisplay(); //$NON-NLS-1$
	}


	@Override
	public String getTitle() {
		return getBoardDisplay();
	}


	private String getBoardDisplay() {
		// Only the last "|" segment is kept, so "Vendor|Family|BoardX" gives "BoardX". A name
		// without "|" is returned whole.
		final String[] boardDisplayParts = getContainer().getDisplay().split("\\|"); // $NON-NLS-1$
		return boardDisplayParts[boardDisplayParts.length - 1];
	}
}
