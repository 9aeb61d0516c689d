// Stand-in for the Icepick library (runtime part), which is not served: only the members this app calls.
package icepick;

/**
 * Type of the custom bundlers an injector may be given. The injectors in this app pass an
 * empty map, so no member of it is ever called.
 */
public interface Bundler<T> {
}
