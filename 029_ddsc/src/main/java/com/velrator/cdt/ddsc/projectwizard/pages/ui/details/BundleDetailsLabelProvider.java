/*
 * Renders the rows of the details table. In the value column it applies a formatting function
 * registered for the row's property, and it shows an error or warning icon taken from the row's
 * status. Every other column is left to the inherited map-based rendering. Row attributes are read
 * from the observable maps array. Its order follows DetailsViewer's property names, so info, value
 * and status sit at indexes 0, 1 and 2.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.details;

import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.PropertyInfo;

import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the {@link DetailsViewer}.
 */
public class BundleDetailsLabelProvider extends ObservableMapLabelProvider {
	/**
	 * Same array that is handed to the superclass. getProperty indexes it through
	 * DetailsViewer.indexOf, so its order must match that name list.
	 */
	private final IObservableMap<?, ?>[] detailPropertyMaps;
	private final Map<DdscDataModelProperties.Property, Function<Object, String>> valueLabelProviders;

	public BundleDetailsLabelProvider(final IObservableMap<?, ?>[] detailPropertyMaps,
			final Map<DdscDataModelProperties.Property, Function<Object, String>> valueLabelProviders) {
		super(detailPropertyMaps);
		this.detailPropertyMaps = detailPropertyMaps;
		this.valueLabelProviders = valueLabelProviders;
	}

	@Override
	public Image getColumnImage(final Object element, final int columnIndex) {
		if (columnIndex == DetailsViewer.indexOf("value")) { //$NON-NLS-1$
			// A row without a status gets no icon, because getStatusImage returns null for it.
			final IStatus status = (IStatus) getProperty("status", element); //$NON-NLS-1$
			return getStatusImage(status);
		}
		return super.getColumnImage(element, columnIndex);
	}

	@Override
	public String getColumnText(final Object element, final int columnIndex) {
		if (columnIndex == DetailsViewer.indexOf("value")) { //$NON-NLS-1$
			final PropertyInfo info = (PropertyInfo) getProperty("info", element); //$NON-NLS-1$
			final Function<Object, String> valueLabelProvider =
				valueLabelProviders.get(info.getProperty());
			// Without a registered function, super renders column 1 from map index 1, which is the
			// value map, so the raw value's toString is shown, or empty text for null.
			if (valueLabelProvider != null) {
				final Object value = getProperty("value", element); //$NON-NLS-1$
				return valueLabelProvider.apply(value);
			}
		}
		return super.getColumnText(element, columnIndex);
	}

	@SuppressWarnings("unchecked")
	private Object getProperty(final String propertyName, final Object element) {
		return ((IObservableMap<Object, Object>) detailPropertyMaps[DetailsViewer.indexOf(propertyName)]).get(element);
	}

	private static Image getStatusImage(final/* Nullable */IStatus status) {
		if (status == null) {
			return null;
		}
		final String imageId;
		final int severity = status.getSeverity();
		// Only ERROR and WARNING get an icon. OK, INFO and CANCEL fall through to a null image.
		if (severity == IStatus.ERROR) {
			imageId = FieldDecorationRegistry.DEC_ERROR;
		} else if (severity == IStatus.WARNING) {
			imageId = FieldDecorationRegistry.DEC_WARNING;
		} else {
			imageId = null;
		}
		if (imageId == null) {
			return null;
		}
		return FieldDecorationRegistry.getDefault().getFieldDecoration(imageId).getImage();
	}
}
