// Replacement for the in-house route annotation: marks a screen with its route path.
package android.xuele.xllibannotationprocessor.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route path of an activity, such as "main/indexPage". The route tables
 * (IRouteContentProvider) list the same paths; value and path are two spellings of it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XLRouteAnno {
    String value() default "";

    String path() default "";
}
