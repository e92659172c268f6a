package de.bravaria.com.rpc.common;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

/**
 * Reflection helpers of the RPC framework.
 */
public class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * Finds an RPC annotation of a method, or else of its interface. Either may be null.
	 *
	 * @return the annotation, or null if neither has it
	 */
	public static <A extends Annotation> A findRpcAnnotation(Class<A> annotationClass, Class<?> rpcInterface,
			Method rpcMethod) {
		A annotation = findRpcAnnotationFromMethod(annotationClass, rpcMethod);
		if (annotation == null) {
			annotation = findRpcAnnotationFromInterface(annotationClass, rpcInterface);
		}
		return annotation;
	}

	/**
	 * @return the annotation of the method, or null if it has none or the method is null
	 */
	public static <A extends Annotation> A findRpcAnnotationFromMethod(Class<A> annotationClass, Method rpcMethod) {
		if (rpcMethod == null) {
			return null;
		}
		return rpcMethod.getAnnotation(annotationClass);
	}

	/**
	 * Interfaces do not inherit annotations, so their super interfaces are searched too.
	 *
	 * @return the annotation of the interface, or null if it has none or the interface is null
	 */
	public static <A extends Annotation> A findRpcAnnotationFromInterface(Class<A> annotationClass,
			Class<?> rpcInterface) {
		if (rpcInterface == null) {
			return null;
		}
		A annotation = rpcInterface.getAnnotation(annotationClass);
		for (int i = 0; annotation == null && i < rpcInterface.getInterfaces().length; i++) {
			annotation = findRpcAnnotationFromInterface(annotationClass, rpcInterface.getInterfaces()[i]);
		}
		return annotation;
	}

	/**
	 * @return the class of a type: the raw class of a parameterized type, the array class of a
	 *         generic array, the first bound of a variable or wildcard
	 */
	public static Class<?> getClassOfType(Type type) {
		if (type instanceof Class<?>) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return getClassOfType(((ParameterizedType) type).getRawType());
		} else if (type instanceof GenericArrayType) {
			Class<?> componentClass = getClassOfType(((GenericArrayType) type).getGenericComponentType());
			return java.lang.reflect.Array.newInstance(componentClass, 0).getClass();
		} else if (type instanceof TypeVariable<?>) {
			return getClassOfType(((TypeVariable<?>) type).getBounds()[0]);
		} else if (type instanceof WildcardType) {
			return getClassOfType(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	/**
	 * A value of the actual class may stand where the expected class is declared: also a wrapper
	 * for its primitive, and anything for void, whose value is dropped.
	 */
	public static boolean isActualClassCompatibleToExpectedClass(Class<?> expectedClass, Class<?> actualClass) {
		if (expectedClass == void.class) {
			return true;
		}
		return ClassUtils.isAssignable(actualClass, expectedClass, true);
	}

	/**
	 * Finds the auth token type an RPC object requires: the first type argument that is an
	 * {@link RpcAuthToken} in the generic super types of the instance's class, or else of the
	 * interface.
	 *
	 * @return the auth token type, or null if none is declared
	 */
	public static Class<? extends RpcAuthToken> determineAuthTokenTypeOfRpcInstanceOrInterface(Object rpcInstance,
			Class<?> rpcInterface) {
		Class<? extends RpcAuthToken> authType = null;
		if (rpcInstance != null) {
			authType = findAuthTokenTypeArgument(rpcInstance.getClass());
		}
		if (authType == null && rpcInterface != null) {
			authType = findAuthTokenTypeArgument(rpcInterface);
		}
		return authType;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends RpcAuthToken> findAuthTokenTypeArgument(Class<?> clazz) {
		List<Type> superTypes = new ArrayList<Type>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			superTypes.add(c.getGenericSuperclass());
			for (Type t : c.getGenericInterfaces()) {
				superTypes.add(t);
			}
		}
		for (Type superType : superTypes) {
			if (superType instanceof ParameterizedType) {
				for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
					if (argument instanceof Class<?> && RpcAuthToken.class.isAssignableFrom((Class<?>) argument)) {
						return (Class<? extends RpcAuthToken>) argument;
					}
				}
			}
		}
		return null;
	}
}
