// Stand-in for LitePal (org.litepal): @Column, the per-field column options of a DataSupport model
// (unique, default value, not null, or left out of the table).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean nullable() default true;

    boolean unique() default false;

    String defaultValue() default "";

    boolean ignore() default false;
}
