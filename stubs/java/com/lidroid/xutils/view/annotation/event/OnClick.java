/*
 * Stand-in for xUtils 2's com.lidroid.xutils.view.annotation.event.OnClick (the library is not served
 * by any registry): ViewUtils.inject makes a click on each of these view ids call the method, which
 * takes the clicked View.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
