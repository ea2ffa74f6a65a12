// Stand-in for RongCloud IM 2.x: tells which message type a conversation item provider shows.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
