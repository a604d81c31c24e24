package com.galbeto.datinglibrary.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout of an activity. MasonViewUtils.inject(Activity) looks the layout up by this
 * name (for example "activity_login") and sets it as the content view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayoutById {
    /**
     * Name of the layout resource, without the "R.layout." prefix.
     */
    String layoutId();
}
