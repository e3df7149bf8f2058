package com.velrator.cdt.ddsc.projectwizard.model.data;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.value.IObservableValue;

import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties.Property;

/**
 * Describes one transferable property: its type, the model accessor that yields its observable,
 * and how two values of it compare.
 */
public class PropertyInfo<T>
{
    private final Class<T> transferablePropertyType;
    private final Property property;
    private final String displayName;
    private final Function<ITransferablePropertiesDataModel, IObservableValue<T>> getter;
    private final BiFunction<T, T, Boolean> equalFunction;

    public PropertyInfo(Class<T> transferablePropertyType,
        Property property,
        String displayName,
        Function<ITransferablePropertiesDataModel, IObservableValue<T>> getter,
        BiFunction<T, T, Boolean> equalFunction)
    {
        this.transferablePropertyType = transferablePropertyType;
        this.property = property;
        this.displayName = displayName;
        this.getter = getter;
        this.equalFunction = equalFunction;
    }

    public PropertyInfo(Class<T> transferablePropertyType,
            Property property,
            String displayName,
            Function<ITransferablePropertiesDataModel, IObservableValue<T>> getter)
    {
        // Without an explicit comparison, values compare with Objects.equals, so two nulls are
        // equal.
        this(transferablePropertyType, property, displayName, getter, Objects::equals);
    }



    /**
     * @return the property
     */
    public Property getProperty()
    {
        return property;
    }

    /**
     * @return the getter
     */
    public Function<ITransferablePropertiesDataModel, IObservableValue<T>> getModelGetter()
    {
        return getter;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Compares two raw values as this property's type; a value not of that type never counts as
     * equal.
     */
    public boolean equals(Object a, Object b)
    {
        // first take care of null
        if (a == null && !transferablePropertyType.isInstance("")) //$NON-NLS-1$
        {
            // For non-string types, a null first value equals only a null second value, and the
            // comparison function is never called for it.
            if (b == null)
            {
                return true;
            }

            return false;
        }

        // hack, replace null string with default value
        Object aa = a;
        Object bb = b;
        // Holds only when the property type is String or one of its supertypes. A null string on
        // either side then compares as "", so "" and null count as equal in both orders.
        if(transferablePropertyType.isInstance("")) //$NON-NLS-1$
        {
            aa = Optional.ofNullable(a).orElse(""); //$NON-NLS-1$
            bb = Optional.ofNullable(b).orElse(""); //$NON-NLS-1$
        }


        // When the type is not String, a null second value fails this check and the result is
        // false.
        if (transferablePropertyType.isInstance(aa) && transferablePropertyType.isInstance(bb))
        {
            return equalFunction.apply(transferablePropertyType.cast(aa), transferablePropertyType.cast(bb));
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return displayName;
    }


}
