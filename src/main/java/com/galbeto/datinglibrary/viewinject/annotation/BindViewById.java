package com.galbeto.datinglibrary.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field for MasonViewUtils. The field's own name is the view id, so
 * "private TextView tvTitle;" is bound to the view with id tvTitle. A view missing from the layout
 * leaves the field null.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindViewById {
}
