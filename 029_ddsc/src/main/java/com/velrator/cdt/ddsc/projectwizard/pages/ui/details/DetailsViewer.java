package com.velrator.cdt.ddsc.projectwizard.pages.ui.details;

import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A table viewer that displays property details.
 */
public class DetailsViewer {
	/**
	 * The order fixes the indices used by indexOf and by the label provider's map array: info is
	 * 0, value 1, status 2.
	 */
	private static final List<String> PROPERTY_NAMES =
		Collections.unmodifiableList(Arrays.asList("info", "value", "status")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Only info and value get columns; status is observed for the value column's icon, not shown
	 * on its own.
	 */
	private static final int NUM_COLUMNS = 2;

	private final Composite container;
	private final TableViewer viewer;
	private final ObservableListContentProvider<DetailDataModel> contentProvider;
	private final IObservableList<DetailDataModel> input = new WritableList<>();

	/**
	 * Constructor.
	 * @param parent the parent of this viewer
	 * @param labelProviderFactory a factory function for creating a label provider
	 */
	public DetailsViewer(final Composite parent,
			final Function<IObservableMap<?, ?>[], ObservableMapLabelProvider> labelProviderFactory) {
		container = new Composite(parent, SWT.NONE);

		final TableColumnLayout colLayout = new TableColumnLayout();
		container.setLayout(colLayout);

		viewer = new TableViewer(container,
				SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		contentProvider = new ObservableListContentProvider<>();
		viewer.setContentProvider(contentProvider);

		// Weights 1 and 2 give the value column twice the info column's share of extra width, each
		// at least 100 pixels wide.
		for (int i = 0; i < NUM_COLUMNS; i++) {
			final TableViewerColumn col = new TableViewerColumn(viewer, SWT.NONE);
			colLayout.setColumnData(col.getColumn(),
					new ColumnWeightData(i + 1 /* weight */, 100 /* minWidth */, true /* resizable */));
		}

		// Maps track only elements the content provider knows, so labels update as rows are added
		// to or removed from the input list.
		viewer.setLabelProvider(labelProviderFactory.apply(Properties.observeEach(contentProvider.getKnownElements(),
				BeanProperties.values(DetailDataModel.class, PROPERTY_NAMES.toArray(new String[0])))));

		// Rows are changed through getInputObservable; the viewer follows that list.
		viewer.setInput(input);

		// Disallow selecting things in the viewer
		viewer.addSelectionChangedListener(e -> viewer.getTable().deselectAll());
	}

	/**
	 * Returns the wrapping composite, not the table, because the column layout sits on the
	 * composite.
	 */
	public Control getControl() {
		return container;
	}

	public IObservableList<DetailDataModel> getInputObservable() {
		return input;
	}

	/**
	 * Get the index of a given property name in the list of {@link #PROPERTY_NAMES}.
	 * @param propertyName a property name
	 * @return an index
	 */
	public static int indexOf(final String propertyName) {
		return PROPERTY_NAMES.indexOf(propertyName);
	}
}
