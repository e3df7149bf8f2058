package com.velrator.cdt.debug.adm;

/**
 * A read only container for shared data of generic type, such as breakpoints and tracepoints.
 *
 * @param <T>
 */
public interface IArrayReadOnlyGeneric<T> extends IArrayReadOnly {
    /**
     * Returns a reference to the element at the given index.
     *
     * @param idx - the position index.
     * @return an object
     */
    @Override
    public T get(int idx);
}
