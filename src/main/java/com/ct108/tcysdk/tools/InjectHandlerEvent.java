/*
 * Method marker read by ViewOperator.onExcuteClick. Runtime retention is what makes getAnnotation
 * see it by reflection.
 */
package com.ct108.tcysdk.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击处理方法，name为view id的资源名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHandlerEvent {
	String name();
}
