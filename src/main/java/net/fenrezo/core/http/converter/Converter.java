/*
 * Single-method contract turning a value of type F into type T.
 */
package net.fenrezo.core.http.converter;

public interface Converter<F, T> {
    T convert(F value);
}
