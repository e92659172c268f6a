package de.bravaria.com.rpc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field Annotation: the field is a member of the RPC struct of its {@link RpcValueObject}. <br>
 * The wire name is {@link #value()}, or the field name where it is empty. The field travels only
 * for the versions from {@link #minVersion()} to {@link #maxVersion()}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcValue {

    String value() default "";

    RpcValueType rpcType() default RpcValueType.Automatic;

    int minVersion() default 0;

    int maxVersion() default Integer.MAX_VALUE;
}
