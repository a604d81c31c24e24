package com.galbeto.datinglibrary.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one View as the click handler of the views named in ids. MasonViewUtils
 * sets a click listener on each of them that calls the method with the clicked view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClickEvent {
    /**
     * Names of the view ids, without the "R.id." prefix.
     */
    String[] ids();
}
