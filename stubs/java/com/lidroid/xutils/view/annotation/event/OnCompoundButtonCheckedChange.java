// Stand-in for xUtils 2 (com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange): a method
// (CompoundButton, boolean) ViewUtils.inject binds as the OnCheckedChangeListener of each CompoundButton id.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
