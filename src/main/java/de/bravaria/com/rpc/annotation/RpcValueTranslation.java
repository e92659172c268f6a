/*
 * Runtime-visible annotation for methods and types that carries an on/off switch (default true), a
 * version number (default 0) and an automatic file transfer flag (default false); Java's
 * @Inherited only passes it down from annotated superclasses, not from interfaces or methods.
 */
package de.bravaria.com.rpc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method and Interface Annotation <br>
 * <br>
 * is inherited from superTypes
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RpcValueTranslation {

    boolean DEFAULT_BEHAVIOUR = true;

    boolean DEFAULT_AUTOMATIC_FILE_TRANSFER = false;

    boolean value() default DEFAULT_BEHAVIOUR;

    int DEFAULT_VERSION = 0;

    int version() default DEFAULT_VERSION;

    boolean automaticFileTransfer() default DEFAULT_AUTOMATIC_FILE_TRANSFER;
}
