/*
 * Wraps one SwpProperty together with its id, an optional display category and the container that
 * owns it. setValue runs its checks in order: it rejects a locked property, validates the value
 * against the constraints or the options, writes it, and then refreshes the configuration's
 * enumerations when the owning container has events or signals. For bitmap properties,
 * option-level include and exclude calls are checked by checkOptionId first. Equality and hash
 * code use only the id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ConstraintEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class DDSCProperty
{

    private static final String VALUE_NOT_VALID = "Value not valid: ";

    private SwpProperty fSwpProperty;

    private String fId;

    /**
     * Empty when built with the three-argument constructor; when present, it prefixes the display
     * text.
     */
    private Optional<String> fDisplayCategory;

    private final AbstractSwpContainer fContainer;

    public DDSCProperty(SwpProperty swpProperty, String id, String displayCategory, AbstractSwpContainer container) {
        fSwpProperty = swpProperty;
        fId = id;
        this.fContainer = container;
        // displayCategory must be non-null, since Optional.of throws on null.
        fDisplayCategory = Optional.of(displayCategory);
    }

    public DDSCProperty(SwpProperty swpProperty, String id, AbstractSwpContainer container) {
        fSwpProperty = swpProperty;
        fId = id;
        this.fContainer = container;
        fDisplayCategory = Optional.empty();
    }

    public String getValue() {
        return fSwpProperty.getValue();
    }

    public String getDisplay() {
        String display = fSwpProperty.getDisplay();
        // For example, category "Clocks" and display "Source" give "Clocks|Source". A null display
        // stays null even when a category is present.
        return display != null && fDisplayCategory.isPresent() ? fDisplayCategory.get() + "|" + display : display;
    }

    public String getDisplayValue() {
        return fSwpProperty.getDisplayValue();
    }

    public boolean isLocked() {
        // A property counts as locked while it has an override value, and setValue then refuses
        // any change.
        return fSwpProperty.hasOverrideValue();
    }

    public void setValue(String value) throws CoreException {
        if (isLocked()) {
            throw new CoreException(Status.error("Property is locked: " + fId));
        }
        // Without options, the value is checked against every constraint. Without constraints, any
        // value passes.
        if (fSwpProperty.getOptions().isEmpty()) {
            for (SwpConstraint constraint : fSwpProperty.getConstraints()) {
                // The value is substituted textually for each "${id}" placeholder in the
                // constraint expression before the expression is evaluated, so the value becomes
                // part of the expression text.
                if (!ConstraintEvaluator.getInstance().isSatisfied(constraint.getExpression().replace("${" + fId + "}", value),
                        "_script", fSwpProperty.getId())) {
                    throw new CoreException(Status.error(VALUE_NOT_VALID + value ));
                }
            }
        }
        else {
            if (isBitmap()) {
                // A bitmap value is a comma-separated list. For example, "A, B" becomes "A" and
                // "B" after trimming, and each one must be an option id.
                Collection<String> values = Arrays.asList(value.split(",")).stream().map(String::trim).toList();
                Collection<String> validOptions = fSwpProperty.getOptions().stream().map(SwpPropertyOption::getId).toList();
                if (!validOptions.containsAll(values)) {
                    throw new CoreException(Status.error(VALUE_NOT_VALID + value ));
                }
            }
            else {
                // A non-bitmap value with options must equal exactly one option id, compared with
                // case sensitivity.
                if (fSwpProperty.getOptions().stream().map(
                        SwpPropertyOption::getId)
                        .noneMatch(id -> id.equals(value))) {
                    throw new CoreException(Status.error(VALUE_NOT_VALID + value ));
                }
            }
        }

        // Reached only after validation passes; a failed check throws before the property changes.
        fSwpProperty.setValue(value);
        // Enumerations are refreshed only for containers that have events or signals, and only
        // when their root is the SwpConfiguration.
        if (fContainer.hasEvents() || fContainer.hasSignals()) {
            AbstractSwpContainer root = fContainer.getRoot();
            if (root instanceof SwpConfiguration config) {
                config.updateEnumerations();
            }
        }
    }

    /**
     * Returns the option ids in the property's option order; empty when the property has no
     * options.
     */
    public String[] getOptions() {

        List<String> options = new ArrayList<>();
        for (SwpPropertyOption option : fSwpProperty.getOptions()) {
            options.add(option.getId());
        }

        return options.toArray(new String[options.size()]);
    }

    public DDSCPropertyOption[] getDisplayOptions() {

        List<DDSCPropertyOption> options = new ArrayList<>();
        for (SwpPropertyOption option : fSwpProperty.getOptions()) {
            options.add(new DDSCPropertyOption(option.getId(), option.getDisplay()));
        }

        return options.toArray(new DDSCPropertyOption[options.size()]);
    }

    public void includeOption(String id) throws CoreException {
        checkOptionId(id);
        fSwpProperty.includeOption(id);
    }

    public void excludeOption(String id) throws CoreException {
        checkOptionId(id);
        fSwpProperty.excludeOption(id);
    }

    public boolean isIncludedOption(String id) throws CoreException {
        checkOptionId(id);
        return fSwpProperty.isIncludedOption(id);
    }

    /**
     * Shared precondition for the option methods: the property must have a bitmap prefix, and id
     * must be one of its option ids. Otherwise a CoreException is thrown before the underlying
     * property is touched.
     */
    private void checkOptionId(String id) throws CoreException {
        if (fSwpProperty.getBitmapPrefix() == null) {
            throw new CoreException(Status.error("Property not bitmap: " + fId));
        }
        if (Arrays.stream(getOptions()).noneMatch(s1 -> s1.equals(id))) {
            throw new CoreException(Status.error("Option not valid: " + id));
        }
    }

    public String getId() {
        return fId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two properties with the same id are equal even if they wrap different SwpProperty
        // objects or containers.
        if (obj instanceof DDSCProperty property) {
            if (this.getId().equals(property.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public boolean isBitmap() {
        // A property is a bitmap exactly when it has a non-null bitmap prefix; setValue and
        // checkOptionId both rely on this test.
        if (fSwpProperty.getBitmapPrefix() != null) {
            return true;
        }
        return false;
    }

    protected SwpProperty getProperty() {
        return fSwpProperty;
    }
}
