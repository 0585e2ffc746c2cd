package de.lanritro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Die Annotation mit dem Copyright Hinweis.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.TYPE)
@Copyright("Copyright © by Acme Corp. All rights reserved.")
public @interface Copyright {

	/** Der Hinweis */
	String value();
}
