/*
 * Immutable holder of the observables that device-and-tools validation reads: version, board,
 * core, IDE project type, toolchain id and version, debugger, device and a C++ flag. It is made
 * only through its Builder, which collects each observable by a fluent setter and copies them into
 * final fields on build. The holder only stores references and does not listen to or change the
 * observables; contributors are given it and build validation from these values.
 */
package com.velrator.cdt.ddsc.projectwizard.pages;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Holds the observables used to validate the device and tools selection.
 */
public final class DeviceToolsValidationContext
{
    /**
     * Final and set once from the builder; a value the builder was never given stays null here,
     * and its getter returns null.
     */
    private final IObservableValue<SemVersion> fspVersionObservable;
    private final IObservableValue<String> boardIdObservable;
    private final IObservableValue<String> coreIdObservable;
    private final IObservableValue<IIdeProjectType> ideProjTypeObservable;
    private final IObservableValue<String> toolchainIdObservable;
    private final IObservableValue<String> toolchainVerObservable;
    private final IObservableValue<String> debuggerObservable;
    private final IObservableValue<String> deviceObservable;
    private final IObservableValue<Boolean> cppObservable;

    /**
     * @param builder
     */
    private DeviceToolsValidationContext(Builder builder)
    {
        // Copies the builder's current references, so later calls on the same builder do not
        // change this context.
        this.fspVersionObservable = builder.fspVersionObservable;
        this.boardIdObservable = builder.boardIdObservable;
        this.coreIdObservable = builder.coreIdObservable;
        this.ideProjTypeObservable = builder.ideProjTypeObservable;
        this.toolchainIdObservable = builder.toolchainIdObservable;
        this.toolchainVerObservable = builder.toolchainVerObservable;
        this.debuggerObservable = builder.debuggerObservable;
        this.deviceObservable = builder.deviceObservable;
        this.cppObservable = builder.cppObservable;
    }

    /**
     * @return the fspVersionObservable
     */
    public IObservableValue<SemVersion> getFspVersionObservable()
    {
        return fspVersionObservable;
    }

    /**
     * @return the boardIdObservable
     */
    public IObservableValue<String> getBoardIdbservable()
    {
        // Returns the board id observable as it was passed to the builder, which may be null.
        return boardIdObservable;
    }

    /**
     * @return the coreIdObservable
     */
    public IObservableValue<String> getCoreIdObservable()
    {
        return coreIdObservable;
    }

    /**
     * @return the ideProjTypeObservable
     */
    public IObservableValue<IIdeProjectType> getIdeProjTypeObservable()
    {
        return ideProjTypeObservable;
    }

    /**
     * @return the toolchainIdObservable
     */
    public IObservableValue<String> getToolchainIdObservable()
    {
        return toolchainIdObservable;
    }

    /**
     * @return the toolchainVerObservable
     */
    public IObservableValue<String> getToolchainVerObservableObservable()
    {
        // Same reference passed to toolchainVer, or null if it was never set.
        return toolchainVerObservable;
    }

    /**
     * @return the debuggerObservable
     */
    public IObservableValue<String> getDebuggerObservableObservable()
    {
        return debuggerObservable;
    }

    /**
     * @return the deviceObservable
     */
    public IObservableValue<String> getDeviceObservableObservable()
    {
        return deviceObservable;
    }

    /**
     * @return the cppObservable
     */
    public IObservableValue<Boolean> getCppObservable()
    {
        // Boolean observable for the C++ choice; null if cpp was never called on the builder.
        return cppObservable;
    }

    /**
     * Each call gives a fresh builder with every observable null.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Mutable and not thread-safe; setters may be called in any order and any number of times, and
     * the last call for a field wins.
     */
    public static final class Builder
    {
        /**
         * Each field holds whatever its setter last received, null included, until build copies
         * it.
         */
        private IObservableValue<SemVersion> fspVersionObservable;
        private IObservableValue<String> boardIdObservable;
        private IObservableValue<String> coreIdObservable;
        private IObservableValue<IIdeProjectType> ideProjTypeObservable;
        private IObservableValue<String> toolchainIdObservable;
        private IObservableValue<String> toolchainVerObservable;
        private IObservableValue<String> debuggerObservable;
        private IObservableValue<String> deviceObservable;
        private IObservableValue<Boolean> cppObservable;

        private Builder()
        {
        }

        /**
         * Returns this builder so calls can be chained, as in
         * builder().fspVersion(v).device(d).build().
         */
        public Builder fspVersion(IObservableValue<SemVersion> observable)
        {
            this.fspVersionObservable = observable;
            return this;
        }

        public Builder boardId(IObservableValue<String> observable)
        {
            this.boardIdObservable = observable;
            return this;
        }

        public Builder coreId(IObservableValue<String> observable)
        {
            this.coreIdObservable = observable;
            return this;
        }

        public Builder ideProjType(IObservableValue<IIdeProjectType> observable)
        {
            this.ideProjTypeObservable = observable;
            return this;
        }

        public Builder toolchainId(IObservableValue<String> observable)
        {
            this.toolchainIdObservable = observable;
            return this;
        }

        public Builder toolchainVer(IObservableValue<String> observable)
        {
            this.toolchainVerObservable = observable;
            return this;
        }

        public Builder debugger(IObservableValue<String> observable)
        {
            this.debuggerObservable = observable;
            return this;
        }

        public Builder device(IObservableValue<String> observable)
        {
            this.deviceObservable = observable;
            return this;
        }

        public Builder cpp(IObservableValue<Boolean> observable)
        {
            this.cppObservable = observable;
            return this;
        }

        /**
         * May be called more than once; each call yields a separate context from the fields set so
         * far, and no field is checked for null.
         */
        public DeviceToolsValidationContext build()
        {
            return new DeviceToolsValidationContext(this);
        }
    }

}
