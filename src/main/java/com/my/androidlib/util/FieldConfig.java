/*
 * Runtime-retained annotation for fields with three integers, index, offset and mode, which
 * default to 0, 0 and 1.
 */
package com.my.androidlib.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldConfig {
    int index() default 0;

    int offset() default 0;

    int mode() default 1;
}
