// Stand-in for the Icepick library (runtime part), which is not served: only the members this app calls.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value is kept in the saved instance state. Only a marker: the injectors
 * that do the saving (the {@code <Class>$$Icepick} classes) are committed source.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
