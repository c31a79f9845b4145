/*
 * An annotation kept at runtime, for fields and for other annotations, that attaches a display
 * label; a label left unset reads as a fixed placeholder.
 */
package com.teltavik.bailing.google.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NameValue {
    String value() default "未设置默认值";
}
