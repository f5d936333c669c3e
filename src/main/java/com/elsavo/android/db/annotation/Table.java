/*
 * A class annotation kept at run time, so DbManager can read name() through reflection and use it
 * as the SQLite table name.
 */
package com.elsavo.android.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the database table that DbManager keeps the annotated entity in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
