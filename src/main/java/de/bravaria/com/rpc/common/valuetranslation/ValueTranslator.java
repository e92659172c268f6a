/*
 * Converts values in both directions between Java objects and XML-RPC values, driven by the
 * declared Java Type of each value. Outgoing, javaValueToRpcValue reduces generic types to raw
 * classes and fills in defaults for nulls. It then dispatches on an explicit RpcValueType or, in
 * Automatic mode, on the Java class, recursing through maps, lists, arrays and annotated value
 * objects. Incoming, rpcValueToJavaValue dispatches on the target Type and recurses the same way,
 * building value objects through their no-argument constructors. The per-instance version selects
 * which value object fields take part, and an optional FileTranslator turns File and RpcFile
 * values into file ids and back; without one, those types fail.
 */
package de.bravaria.com.rpc.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.com.rpc.annotation.RpcValueType;
import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectParser;
import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Translates all RPC values from XML-RPC values to Java values and vice-versa.
 */
public class ValueTranslator
{
    /**
     * Values declared with one of these classes are passed through unchanged in Automatic mode;
     * primitive and boxed forms are both listed because the declared type may be either.
     */
    private static final Set<Class<?>> classesRequiringNoTranslationOnAutomatic;

    private static final Logger log = LogManager.getLogger(ValueTranslator.class);

    /**
     * One Class object for byte[], shared by the pass-through set, the outgoing Base64 check and
     * the incoming byte[] target.
     */
    private static final Class<?> byteArrayClass = byte[].class;

    /**
     * Handed to ValueField.findRpcValueFieldsForVersion, so every value object translation reads
     * or writes only the fields selected for this version.
     */
    private final int version;

    /**
     * When null, every File or RpcFile value in either direction raises IllegalArgumentException,
     * including the default substituted for a null File.
     */
    private FileTranslator fileTranslator;

    /**
     * Filled once at class load; nothing in this class changes the set afterwards.
     */
    static
    {
        Set<Class<?>> classSet = new HashSet<Class<?>>();
        classSet.add(void.class);
        classSet.add(String.class);
        classSet.add(Integer.class);
        classSet.add(int.class);
        classSet.add(Boolean.class);
        classSet.add(boolean.class);
        classSet.add(Double.class);
        classSet.add(double.class);
        classSet.add(Date.class);
        classSet.add(byteArrayClass);
        classesRequiringNoTranslationOnAutomatic = classSet;
    }

    /**
     * True only when the type equals one of the listed classes, so subclasses and other types fall
     * through to the later checks in javaValueToRpcAutomatic.
     */
    private static boolean requiresNoTranslationOnAutomataic(Type type)
    {
        return classesRequiringNoTranslationOnAutomatic.contains(type);
    }

    /**
     * Create a value translator for the given RPC request considering information from annotations.
     * Supports value translation and automatic file transfer.
     * 
     * @param request
     *            the RPC request for which the instance will be created.
     * @param fileTranslator
     *            the file translator to enable automatic file transfer for the given request.
     * @return the value translator specific for the given RPC request. May be null if no value translation is necessary for this request.
     */
    public static ValueTranslator createValueTranslatorForRequest(RpcRequest<?> request, FileTranslator fileTranslator)
    {
        // With no RPC method there is nothing to translate, so null is returned, the same result
        // as an annotation whose value is false.
        if (request.getRpcMethod() == null)
        {
            return null;
        }

        // The annotation is looked up through ReflectionUtils for both the interface and the
        // method; a missing annotation still yields a translator with version 0 and no file
        // translator.
        RpcValueTranslation annotation = ReflectionUtils.findRpcAnnotation(RpcValueTranslation.class, request.getRpcInterface(),
                request.getRpcMethod());
        if (annotation != null)
        {
            if (annotation.value())
            {
                // With automatic file transfer a translator is mandatory and Validate throws when
                // it is null; without it, any given translator is dropped so File values fail
                // instead of being transferred.
                if (annotation.automaticFileTransfer())
                {
                    Validate.notNull(fileTranslator,
                            "A FileTranslator must be given for an RPC call with automatic file transfer.");
                } else
                {
                    fileTranslator = null;
                }

                // The annotation's version decides which value object fields are translated for
                // this request.
                ValueTranslator valueTranslator = new ValueTranslator(annotation.version());
                valueTranslator.setFileTranslator(fileTranslator);
                return valueTranslator;
            } else
            {
                return null;
            }
        } else
        {
            // create a ValueTranslator instance even without annotation
            return new ValueTranslator(0);
        }
    }

    /**
     * Creates a new ValueTranslator with the default version 0 and without fileTranslator.
     */
    public ValueTranslator()
    {
        // Leaves fileTranslator null; setFileTranslator must be called before File or RpcFile
        // values can be translated.
        this.version = 0;
    }

    /**
     * Creates a new ValueTranslator. The given version specifies which fields of each object shall be transferred from and to the RPC server.
     * 
     * @param version
     *            the value translation version
     */
    public ValueTranslator(int version)
    {
        this.version = version;
    }

    /**
     * Translates a Java value to an RPC value. The translation is done using the type of the given Java value.
     * 
     * @param javaValue
     *            the Java value to translate to RPC
     * @return the RPC value
     * @throws IllegalArgumentException
     *             Translation to this RPC type from the given Java type is not supported
     */
    public <RpcType> RpcType javaValueToRpcValue(Object javaValue, Type javaValueType)
    {
        // Delegates with RpcValueType.Automatic, so the RPC representation is chosen from the Java
        // type alone; the cast is unchecked and a mismatch only shows where the result is used.
        return (RpcType) javaValueToRpcValue(javaValue, javaValueType, RpcValueType.Automatic);
    }

    /**
     * Translates a Java value to an RPC value. The translation is done according to the given Java source type and the RPC destination type.
     * 
     * @param rpcValueType
     *            the RPC destination type. If RpcValueType.Automatic is given the RPC type is guessed from the Java type.
     * @param javaValue
     *            the Java value to translate
     * @param javaValueType
     *            the Java source type based on the java value
     * @return the RPC value
     * @throws IllegalArgumentException
     *             Translation to this RPC type from the given Java type is not supported
     */
    public Object javaValueToRpcValue(Object javaValue, Type javaValueType, RpcValueType rpcValueType)
    {
        Validate.notNull(rpcValueType, "No Rpc target type has been given for this translation.");
        Validate.notNull(javaValueType, "No Java source type has been given for this translation.");

        ParameterizedType javaParameterizedType = null;
        Class<?> javaClass = null;
        // A generic type such as List<String> is reduced to its raw class for dispatch, while the
        // parameterized form is kept to supply element and value types to the collection helpers.
        if (javaValueType instanceof ParameterizedType)
        {
            javaParameterizedType = (ParameterizedType) javaValueType;

            javaValueType = javaParameterizedType.getRawType();
        }

        if (javaValueType instanceof Class<?>)
        {
            javaClass = (Class<?>) javaValueType;
            // Primitive classes are exempt because a boxed value such as Integer 5 is never an
            // instance of int.class; any other mismatch is rejected before translation starts.
            if (javaValue != null && !javaClass.isInstance(javaValue) && !javaClass.isPrimitive())
            {
                throw new IllegalArgumentException("Given object of type " + javaValue.getClass().getName()
                        + " does not match the advertised type " + javaClass.getName());
            }
        }

        // A Type that is not a Class after unwrapping, such as a type variable, leaves javaClass
        // null and reaches the exception at the end.
        if (javaClass != null)
        {
            if (javaValue == null)
            {
                // A null value object is replaced by a freshly constructed instance, so it is sent
                // as a struct of that instance's fields; if construction fails the warning is
                // logged and the value stays null.
                if (isRpcValueObject(javaClass))
                {
                    try
                    {
                        javaValue = javaClass.getDeclaredConstructor().newInstance();
                    } catch (Exception e)
                    {
                        log.warn("unable to create a default instance of " + javaClass.getSimpleName());
                    }
                } else
                {
                    // A known default is returned before the switch, so the requested RPC type is
                    // not applied: a null String declared as RpcValueType.Integer yields an empty
                    // string. Matching uses isAssignableFrom on reference classes, so a primitive
                    // class such as int.class gets no default and continues with null.
                    final Object rpcDefaultValue = getDefaultValue(javaClass);
                    if (rpcDefaultValue != null)
                    {
                        log.debug("XML-RPC does not support null-values. Null-value will be replaced by default '" +rpcDefaultValue+"' for type " + javaClass.getSimpleName());
                        return rpcDefaultValue;
                    }
                }
            }

            // Explicit types reuse the incoming conversion helpers, so a String "5" requested as
            // Integer becomes 5 and a String "yes" requested as Boolean becomes true.
            switch (rpcValueType)
            {
            case Automatic:
                return javaValueToRpcAutomatic(javaValue, javaValueType, javaParameterizedType, javaClass);
            case String:
                return javaValueToRpcString(javaValue, javaClass);
            case Integer:
                return objectToJavaInteger(javaValue);
            case Boolean:
                return objectToJavaBoolean(javaValue);
            case Double:
                return objectToJavaDouble(javaValue);
            case DateTime:
                return objectToJavaDate(javaValue);
            case Base64:
                return objectToJavaByteArray(javaValue);
            case Struct:
                return javaValueToRpcMap(javaValue, javaParameterizedType, javaClass);
            case Array:
                return javaValueToRpcList(javaValue, javaParameterizedType, javaClass);
            default:
                // error is thrown after the switch
                break;
            }
        }

        throw new IllegalArgumentException("The value translation to RPC type " + rpcValueType.name() + " of java type " + javaValueType
                + " is not supported.");
    }

    /**
     * Returns the value sent in place of null for the class, or null when none applies. Long
     * yields the string "0" and Enum an empty string, matching how non-null longs and enums are
     * sent. File and RpcFile go through the file translator with null and so throw when none is
     * set; List and Map give immutable empty collections.
     */
    Object getDefaultValue(Class<? extends Object> javaValueType)
    {
        if (String.class.isAssignableFrom(javaValueType))
        {
            return "";
        }else
        if (Long.class.isAssignableFrom(javaValueType))
        {
            return String.valueOf( 0l );
        }else
        if (Boolean.class.isAssignableFrom(javaValueType))
        {
            return false;
        }else
        if (Integer.class.isAssignableFrom(javaValueType))
        {
            return 0;
        }else
        if (Double.class.isAssignableFrom(javaValueType))
        {
            return 0.0;
        }else
        if (byte[].class.isAssignableFrom(javaValueType))
        {
            return new byte[0];
        }else
        if (List.class.isAssignableFrom(javaValueType))
        {
            return Collections.emptyList();
        }else
        if (Map.class.isAssignableFrom(javaValueType))
        {
            return Collections.emptyMap();
        }else
        if (Date.class.isAssignableFrom(javaValueType))
        {
            return new Date(0L);
        }else
        if (Enum.class.isAssignableFrom(javaValueType))
        {
            return "";
        }else
        if (File.class.isAssignableFrom(javaValueType))
        {
            return javaFileToRpcString( null );
        }else
        if( RpcFile.class.isAssignableFrom( javaValueType ) )
        {
            return javaRpcFileToRpcString( null );
        }

        return null;
    }

    /**
     * Enums are sent by name and a null enum as an empty string; every other value goes through
     * objectToJavaString.
     */
    private String javaValueToRpcString(Object javaValue, Class<?> javaClass)
    {
        if (Enum.class.isAssignableFrom(javaClass))
        {
            return javaEnumToRpcString((Enum<?>) javaValue);
        }

        return objectToJavaString(javaValue);
    }

    /**
     * Dates are formatted by XmlRpcObjectSerializer rather than Date.toString; other values use
     * toString and null stays null.
     */
    private String objectToJavaString(Object javaValue)
    {
        if (javaValue instanceof Date)
        {
            return XmlRpcObjectSerializer.serializeDate((Date) javaValue);
        } else if (javaValue != null)
        {
            return javaValue.toString();
        } else
        {
            return null;
        }
    }

    /**
     * Order matters: the pass-through set and Long are checked against the exact declared type
     * first, then the class is tested for maps, lists, arrays, enums, files and value objects. A
     * class matching none of these is retried with the value's runtime class when that is a proper
     * subtype.
     */
    private Object javaValueToRpcAutomatic(Object javaValue, Type javaValueType, ParameterizedType javaParameterizedType,
            Class<?> javaClass)
    {
        if (requiresNoTranslationOnAutomataic(javaValueType))
        {
            return javaValue;
        }

        // A Long such as 12345678901L is sent as the string "12345678901"; rpcValueToJavaValue
        // parses it back with Long.parseLong.
        if ((Long.class.equals(javaValueType)) || (long.class.equals(javaValueType)))
        {
            // Long values are translated to strings
            return objectToJavaString(javaValue);
        }

        // Maps and lists need a parameterized declaration, because a raw Map or List makes the
        // type-parameter helpers throw through Validate.
        if (Map.class.isAssignableFrom(javaClass))
        {
            return javaMapToRpcMap((Map<?, ?>) javaValue, getMapValueTypeParameter(javaParameterizedType));
        } else if (List.class.isAssignableFrom(javaClass))
        {
            return javaListToRpcList((List<?>) javaValue, getListValueTypeParameter(javaParameterizedType));
        } else if (javaClass.isArray())
        {
            return javaArrayToRpcList((Object[]) javaValue, javaClass.getComponentType());
        } else if (Enum.class.isAssignableFrom(javaClass))
        {
            return javaEnumToRpcString((Enum<?>) javaValue);
        } else if (File.class.equals(javaClass))
        {
            return javaFileToRpcString((File) javaValue);
        } else if (RpcFile.class.equals(javaClass))
        {
            return javaRpcFileToRpcString((RpcFile) javaValue);
        } else if (isRpcValueObject(javaClass))
        {
            return javaObjectToRpcMap(javaValue, javaClass);
        } else if (javaValue != null)
        {
            Class<?> actualClass = javaValue.getClass();
            // A declared Collection<String> holding an ArrayList re-enters with ArrayList, takes
            // the List branch and still reads String from the original parameterized type. When
            // the runtime class equals the declared class or is unrelated, the exception below is
            // thrown.
            if (actualClass != javaClass && javaClass.isAssignableFrom(actualClass))
            {
                // recall the method to get an value according to the class type of value. It can happen that declared type (Collection<?>) does
                // not
                // have the same implementation of the actual type (ArrayList<?>). Actual type is more specific.
                return javaValueToRpcAutomatic(javaValue, actualClass, javaParameterizedType, actualClass);
            }
        }

        throw new IllegalArgumentException("The value translation to RPC type Automatic of java type " + javaValueType
                + " is not supported.");
    }

    /**
     * Used for an explicit Struct type, where only maps and value objects can become structs.
     */
    private Map<String, Object> javaValueToRpcMap(Object javaValue, ParameterizedType javaParameterizedType, Class<?> javaClass)
    {
        if (Map.class.isAssignableFrom(javaClass))
        {
            return javaMapToRpcMap((Map<?, ?>) javaValue, getMapValueTypeParameter(javaParameterizedType));
        } else if (isRpcValueObject(javaClass))
        {
            return javaObjectToRpcMap(javaValue, javaClass);
        } else
        {
            throw new IllegalArgumentException("The value translation to RPC type Struct of java type " + javaClass + " is not supported.");
        }
    }

    /**
     * Used for an explicit Array type, where only lists and arrays can become XML-RPC arrays.
     */
    private List<?> javaValueToRpcList(Object javaValue, ParameterizedType javaParameterizedType, Class<?> javaClass)
    {
        if (List.class.isAssignableFrom(javaClass))
        {
            return javaListToRpcList((List<?>) javaValue, getListValueTypeParameter(javaParameterizedType));
        } else if (javaClass.isArray())
        {
            return javaArrayToRpcList((Object[]) javaValue, javaClass.getComponentType());
        } else
        {
            throw new IllegalArgumentException("The value translation to RPC type Array of java type " + javaClass + " is not supported.");
        }
    }

    /**
     * An empty string stands for null so that rpcValueToJavaEnum can map it back to null.
     */
    private static String javaEnumToRpcString(Enum<?> javaEnumValue)
    {
        if (javaEnumValue != null)
        {
            return javaEnumValue.name();
        } else
        {
            return "";
        }
    }

    /**
     * A File is wrapped in an RpcFile so both types share one translation path; null is passed on
     * unchanged to the translator.
     */
    private String javaFileToRpcString(File javaFile)
    {
        if (javaFile == null)
        {
            return javaRpcFileToRpcString(null);
        }
        return javaRpcFileToRpcString(new RpcFile(javaFile));
    }

    /**
     * Returns whatever id the file translator produces for the file.
     */
    private String javaRpcFileToRpcString(RpcFile rpcFile)
    {
        if (fileTranslator != null)
        {
            return fileTranslator.translateFileToFileId(rpcFile);
        } else
        {
            throw new IllegalArgumentException(
                    "Automatic file transfer is not enabled for this RPC call. Are you missing an RpcFileTransfer annotation.");
        }
    }

    /**
     * Entry point for a map with a known value class; a null value class is rejected, while a null
     * map gives an empty result.
     */
    public <RpcType, JavaType> Map<String, RpcType> javaMapToRpcMap(Map<?, JavaType> javaMap, Class<JavaType> javaMapValueType)
    {
        Validate.notNull(javaMapValueType, "No Java map value type has been given for this translation.");

        return javaMapToRpcMap(javaMap, (Type) javaMapValueType);
    }

    /**
     * Keys are converted with toString, so Integer 7 becomes "7", and each value is translated
     * recursively against the declared value type. Keys with equal strings collapse to one entry
     * in the HashMap, and the last one iterated wins.
     */
    private <RpcType> Map<String, RpcType> javaMapToRpcMap(Map<?, ?> javaMap, Type javaMapValueType)
    {
        Map<String, RpcType> resultMap = new HashMap<String, RpcType>();

        if (javaMap != null)
        {
            for (Map.Entry<?, ?> entry : javaMap.entrySet())
            {
                resultMap.put(entry.getKey().toString(), (RpcType) javaValueToRpcValue(entry.getValue(), javaMapValueType));
            }
        }

        return resultMap;
    }

    /**
     * Entry point for a list with a known element class; the element class must not be null, while
     * a null list gives an empty result.
     */
    public <RpcType, JavaType> List<RpcType> javaListToRpcList(List<JavaType> javaList, Class<JavaType> javaListElementType)
    {
        Validate.notNull(javaListElementType, "No Java element type has been given for this translation.");

        return javaListToRpcList(javaList, (Type) javaListElementType);
    }

    /**
     * Elements are translated in order into a new LinkedList, so nested lists and value objects go
     * through the same recursion.
     */
    private <RpcType> List<RpcType> javaListToRpcList(List<?> javaList, Type javaListElementType)
    {
        List<RpcType> resultList = new LinkedList<RpcType>();

        if (javaList != null)
        {
            for (Object javaItem : javaList)
            {
                resultList.add((RpcType) javaValueToRpcValue(javaItem, javaListElementType));
            }
        }

        return resultList;
    }

    /**
     * Works like the list case; each element is checked against componentType inside
     * javaValueToRpcValue.
     */
    private <RpcType> List<RpcType> javaArrayToRpcList(Object[] javaArray, Type componentType)
    {
        List<RpcType> resultList = new LinkedList<RpcType>();

        if (javaArray != null)
        {
            for (Object javaItem : javaArray)
            {
                resultList.add((RpcType) javaValueToRpcValue(javaItem, componentType));
            }
        }

        return resultList;
    }

    /**
     * Builds a struct from the fields ValueField selects for this version, keyed by each field's
     * RPC name. Each value is translated with the field's generic type and the RPC type the field
     * reports, so a field can force a representation other than Automatic. A null object yields an
     * empty map.
     */
    Map<String, Object> javaObjectToRpcMap(Object javaObject, Class<?> javaObjectType)
    {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        if (javaObject != null)
        {
            List<ValueField> rpcValueFields = ValueField.findRpcValueFieldsForVersion(javaObjectType, version, false);

            for (ValueField field : rpcValueFields)
            {
                Object javaValue = field.getValueOfInstance(javaObject);
                Object translatedValue = javaValueToRpcValue(javaValue, field.getGenericType(), field.getRpcType());

                resultMap.put(field.getRpcName(), translatedValue);
            }
        }

        return resultMap;

    }

    /**
     * Typed wrapper around the Type-based method; the cast is unchecked.
     */
    public <JavaType> JavaType rpcValueToJavaValue(Object rpcValue, Class<JavaType> javaValueType)
    {
        return (JavaType) rpcValueToJavaValue(rpcValue, (Type) javaValueType);
    }

    /**
     * Order matters: void comes first, so a void target yields null even for a non-null value, and
     * a null value then returns null. Next come exact class matches for scalars, files and Number;
     * after them come generic lists and maps, enums, value objects, arrays and finally any value
     * already of the target class.
     */
    public Object rpcValueToJavaValue(Object rpcValue, Type javaValueType)
    {
        Validate.notNull(javaValueType, "No Java target type has been given for this translation.");

        if (void.class.equals(javaValueType))
        {
            // return type void matches everything
            return null;
        }

        if (rpcValue == null)
        {
            return null;
        }

        if (String.class.equals(javaValueType))
        {
            return objectToJavaString(rpcValue);
        } else if (Integer.class.equals(javaValueType) || int.class.equals(javaValueType))
        {
            return objectToJavaInteger(rpcValue);
        } else if (Boolean.class.equals(javaValueType) || boolean.class.equals(javaValueType))
        {
            return objectToJavaBoolean(rpcValue);
        } else if (Double.class.equals(javaValueType) || double.class.equals(javaValueType))
        {
            return objectToJavaDouble(rpcValue);
        } else if (Date.class.equals(javaValueType))
        {
            return objectToJavaDate(rpcValue);
        } else if (byteArrayClass.equals(javaValueType))
        {
            return objectToJavaByteArray(rpcValue);
        } else if (Long.class.equals(javaValueType) || long.class.equals(javaValueType))
        {
            return objectToJavaLong(rpcValue);
        } else if (File.class.equals(javaValueType))
        {
            return objectToJavaFile(rpcValue);
        } else if (RpcFile.class.equals(javaValueType))
        {
            return objectToJavaRpcFile(rpcValue);
        } else if (Number.class.equals(javaValueType))
        {
            return objectToJavaNumber(rpcValue);
        } else
        {
            ParameterizedType javaParameterizedType = null;
            if (javaValueType instanceof ParameterizedType)
            {
                javaParameterizedType = (ParameterizedType) javaValueType;

                javaValueType = javaParameterizedType.getRawType();
            }

            // These branches test exact equality with List and Map, so a target of ArrayList or
            // HashMap skips them and is accepted below only if the value is already an instance. A
            // raw List or Map target returns the RPC value untranslated.
            if (List.class.equals(javaValueType) && rpcValue instanceof List)
            {
                if (javaParameterizedType != null)
                {
                    return rpcListToJavaList((List<?>) rpcValue, getListValueTypeParameter(javaParameterizedType));
                } else
                {
                    return rpcValue;
                }
            } else if (Map.class.equals(javaValueType) && rpcValue instanceof Map)
            {
                if (javaParameterizedType != null)
                {
                    // Keys are translated too, so a struct key "3" for Map<Integer, String>
                    // becomes Integer 3.
                    return rpcMapToJavaMap((Map<?, ?>) rpcValue, getMapKeyTypeParameter(javaParameterizedType),
                            getMapValueTypeParameter(javaParameterizedType));
                } else
                {
                    return rpcValue;
                }
            } else
            if( javaValueType instanceof Class<?> )
            {
                Class<?> clazz = (Class<?>) javaValueType;

                if (Enum.class.isAssignableFrom(clazz))
                {
                    return rpcValueToJavaEnum(rpcValue, clazz);
                } else if (isRpcValueObject(clazz) && rpcValue instanceof Map)
                {
                    return rpcMapToJavaObject((Map<?, ?>) rpcValue, clazz);
                } else if (clazz.isArray() && rpcValue instanceof List)
                {
                    return rpcListToJavaArray((List<?>) rpcValue, clazz.getComponentType());
                }
                else if( clazz.isInstance( rpcValue ) )
                {
                    return rpcValue;
                }
            }
        }

        throw new IllegalArgumentException("The value translation of RPC type " + rpcValue.getClass().getName() + " to Java type "
                + javaValueType + " is not supported.");
    }

    /**
     * Strings are parsed with Double.parseDouble, whose NumberFormatException is an
     * IllegalArgumentException like the other conversion errors.
     */
    private static Double objectToJavaDouble(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Double)
        {
            return (Double) value;
        } else if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        } else if (value instanceof String)
        {
            return Double.parseDouble((String) value);
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Double.");
        }
    }

    private static Boolean objectToJavaBoolean(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        } else if (value instanceof String)
        {
            String valueString = (String) value;
            // An empty string or any case of "false" gives false, and every other string gives
            // true, so "no" is true.
            return StringUtils.isEmpty(valueString) ? false : !("false".equalsIgnoreCase(valueString));
        } else if (value instanceof Number)
        {
            // Any non-zero number is true: 2 and 0.5 give true, while 0 and 0.0 give false.
            return ((Number) value).doubleValue() != 0; 
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Boolean.");
        }
    }

    /**
     * Strings are tried as Integer, then Long, then Double, so "42" gives Integer 42, "3000000000"
     * gives a Long and "1.5" gives Double 1.5. A string none of them accepts, or a value that is
     * neither a number nor a string, reaches the exception.
     */
    private static Number objectToJavaNumber(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Number)
        {
            return (Number) value;
        } else if (value instanceof String)
        {
            try
            {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e)
            {
                // try next method
            }

            try
            {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e)
            {
                // try next method
            }

            try
            {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e)
            {
                // throw exception
            }
        }

        throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Integer.");
    }

    private static Integer objectToJavaInteger(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Integer)
        {
            return (Integer) value;
        } else if (value instanceof Number)
        {
            // Other numbers are narrowed with intValue, which drops any fraction: 3.9 becomes 3.
            return ((Number) value).intValue();
        } else if (value instanceof String)
        {
            return Integer.parseInt((String) value);
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Integer.");
        }
    }

    private static Date objectToJavaDate(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Date)
        {
            return (Date) value;
        } else if (value instanceof String)
        {
            try
            {
                return XmlRpcObjectParser.parseDate((String) value);
            } catch (ParseException e)
            {
                // A parse failure is rethrown as NumberFormatException, which extends
                // IllegalArgumentException like the other conversion errors.
                throw new NumberFormatException("Failed to parse value " + value + " to Date.");
            }
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Date.");
        }
    }

    private static byte[] objectToJavaByteArray(Object value)
    {
        if (value == null)
        {
            return null;
        }
        // Only an actual byte[] is accepted; strings are not decoded here.
        if (byteArrayClass.isInstance(value))
        {
            return (byte[]) value;
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to byte[].");
        }
    }

    private static Long objectToJavaLong(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof Number)
        {
            // Fractions are dropped by longValue, so 2.7 becomes 2.
            return ((Number) value).longValue();
        } else if (value instanceof String)
        {
            return Long.parseLong((String) value);
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to Long.");
        }
    }

    /**
     * Resolves the file id through the RpcFile path and returns its File, or null for a null
     * value.
     */
    private File objectToJavaFile(Object value)
    {
        RpcFile rpcFile = objectToJavaRpcFile(value);
        if (rpcFile == null)
        {
            return null;
        }
        return rpcFile.getFile();
    }

    private RpcFile objectToJavaRpcFile(Object value)
    {
        if (value == null)
        {
            return null;
        }
        
        // File ids travel as strings, and the file translator maps an id back to an RpcFile.
        if (value instanceof String)
        {
            if (fileTranslator != null)
            {
                return fileTranslator.translateFileIdToFile((String) value);
            } else
            {
                throw new IllegalArgumentException(
                        "Automatic file transfer is not enabled for this RPC call. Are you missing an RpcFileTransfer annotation.");
            }
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + value.getClass().getName() + " to File.");
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static Enum rpcValueToJavaEnum(Object rpcValue, Class<?> type)
    {
        if (rpcValue == null)
        {
            return null;
        }
        if (rpcValue instanceof String)
        {
            // The empty string sent for a null enum maps back to null.
            if (("").equals(rpcValue))
            {
                return null;
            }

            Class<? extends Enum> enymType = (Class<? extends Enum>) type;
            // Enum.valueOf is case-sensitive and throws IllegalArgumentException for an unknown
            // name.
            return Enum.valueOf(enymType, (String) rpcValue);
        } else
        {
            throw new IllegalArgumentException("Cannot convert value of type " + rpcValue.getClass().getName() + " to enum type "
                    + type.getName() + ".");
        }
    }

    /**
     * An empty struct yields null rather than an instance. Fields are looked up by RPC name, and
     * fields missing from the map or translating to null keep whatever the constructor set.
     */
    private <T> T rpcMapToJavaObject(Map<?, ?> rpcMap, Class<T> javaObjectType)
    {
        if (rpcMap.isEmpty())
        {
            return null;
        }

        T instance;
        try
        {
            // A no-argument constructor is required; any failure, including a missing constructor,
            // is reported as IllegalArgumentException.
            instance = javaObjectType.getDeclaredConstructor().newInstance();
        } catch (Exception e)
        {
            throw new IllegalArgumentException("The type " + javaObjectType.getName()
                    + " must have a public constructor without parameters to be used in value translation.");
        }

        // Passes true where javaObjectToRpcMap passes false, so the selection is asked for with a
        // different flag when reading than when writing.
        List<ValueField> rpcValueFields = ValueField.findRpcValueFieldsForVersion(javaObjectType, version, true);

        for (ValueField field : rpcValueFields)
        {
            Object value = rpcMap.get(field.getRpcName());
            if (value != null)
            {
                value = rpcValueToJavaValue(value, field.getGenericType());
            }

            if (value != null)
            {
                field.setValueOfInstance(instance, value);
            }
        }

        return instance;
    }

    /**
     * Unlike the outgoing helpers, the map itself must not be null here; Validate rejects it
     * before iteration.
     */
    public <JavaKeyType, JavaValueType> Map<JavaKeyType, JavaValueType> rpcMapToJavaMap(Map<?, ?> rpcMap, Class<JavaKeyType> javaMapKeyType,
            Class<JavaValueType> javaMapValueType)
    {
        Validate.notNull(javaMapValueType, "No Java map value type has been given for this translation.");
        Validate.notNull(javaMapKeyType, "No Java map key type has been given for this translation.");
        Validate.notNull(rpcMap, "No Java map has been given for this translation.");

        return rpcMapToJavaMap(rpcMap, (Type) javaMapKeyType, (Type) javaMapValueType);
    }

    private <JavaKeyType, JavaValueType> Map<JavaKeyType, JavaValueType> rpcMapToJavaMap(Map<?, ?> rpcMap, Type javaMapKeyType,
            Type javaMapValueType)
    {
        Map<JavaKeyType, JavaValueType> resultMap = new HashMap<JavaKeyType, JavaValueType>();
        for (Map.Entry<?, ?> entry : rpcMap.entrySet())
        {
            JavaKeyType key = (JavaKeyType) rpcValueToJavaValue(entry.getKey(), javaMapKeyType);
            JavaValueType value = (JavaValueType) rpcValueToJavaValue(entry.getValue(), javaMapValueType);
            resultMap.put(key, value);
        }

        return resultMap;
    }

    public <JavaType> List<JavaType> rpcListToJavaList(List<?> rpcList, Class<JavaType> javaListElementType)
    {
        Validate.notNull(javaListElementType, "No Java element type has been given for this translation.");
        Validate.notNull(rpcList, "No Rpc list has been given for this translation.");

        return rpcListToJavaList(rpcList, (Type) javaListElementType);
    }

    private <JavaType> List<JavaType> rpcListToJavaList(List<?> rpcList, Type javaListElementType)
    {
        // Presized to the RPC list, and elements are translated in order, so positions are kept.
        List<JavaType> resultList = new ArrayList<JavaType>(rpcList.size());

        for (Object rpcItem : rpcList)
        {
            resultList.add((JavaType) rpcValueToJavaValue(rpcItem, javaListElementType));
        }

        return resultList;
    }

    private <JavaType> JavaType[] rpcListToJavaArray(List<?> rpcList, Class<JavaType> componentType)
    {
        // Array.newInstance creates an array of the real component class, so a String component
        // gives a true String[] rather than an Object[].
        JavaType[] array = (JavaType[]) Array.newInstance(componentType, rpcList.size());
        int position = 0;

        for (Object rpcItem : rpcList)
        {
            // Each element is translated against the component type before being stored at the
            // next position.
            array[position++] = rpcValueToJavaValue(rpcItem, componentType);
        }

        return array;
    }

    /**
     * A raw List has no parameterized form, so Validate throws NullPointerException before any
     * index is read.
     */
    private static Type getListValueTypeParameter(ParameterizedType parameterizedType)
    {
        Validate.notNull(parameterizedType, "The value translation only supports parameterized list types.");

        return getTypeParameter(parameterizedType, 0);
    }

    private static Type getMapValueTypeParameter(ParameterizedType parameterizedType)
    {
        Validate.notNull(parameterizedType, "The value translation only supports parameterized map types.");

        return getTypeParameter(parameterizedType, 1);
    }

    private static Type getMapKeyTypeParameter(ParameterizedType parameterizedType)
    {
        Validate.notNull(parameterizedType, "The value translation only supports parameterized map types.");

        return getTypeParameter(parameterizedType, 0);
    }

    /**
     * Index 0 is a list's element type or a map's key type and index 1 a map's value type, so
     * Map<String, Integer> yields Integer from index 1.
     */
    private static Type getTypeParameter(ParameterizedType parameterizedType, int numberOfParameter)
    {
        return parameterizedType.getActualTypeArguments()[numberOfParameter];
    }

    /**
     * Value objects are recognised solely by the RpcValueObject annotation on the class itself.
     */
    private static boolean isRpcValueObject(Class<?> javaType)
    {
        return javaType.isAnnotationPresent(RpcValueObject.class);
    }

    public FileTranslator getFileTranslator()
    {
        return fileTranslator;
    }

    /**
     * Replaces the translator used for File and RpcFile values; setting null makes those values
     * fail.
     */
    public void setFileTranslator(FileTranslator fileTranslator)
    {
        this.fileTranslator = fileTranslator;
    }

    /**
     * Checks if a type uses classes that require translations with {@link FileTranslator}s.
     * @param type the type to check for the usage of classes that require file translations
     * @param version the current translation version used for checks of the types structure which is capable of different versions
     * @return true, if any value of the given type requires the usage of file translators
     */
    public static boolean isFileTranslationRequiredForType(Type type, int version)
    {
        // Starts with an empty visited set, so each call inspects value object classes afresh.
        return isFileTranslationRequiredForType(type, version, new HashSet<Class<?>>());
    }

    /**
     * Value object classes already in the given set are not inspected again.
     */
    private static boolean isFileTranslationRequiredForType(Type type, int version, Set<Class<?>> visited)
    {
        ParameterizedType javaParameterizedType = null;
        if (type instanceof ParameterizedType)
        {
            javaParameterizedType = (ParameterizedType) type;

            type = javaParameterizedType.getRawType();
        }

        Class<?> javaClass = null;
        if (type instanceof Class<?>)
        {
            javaClass = (Class<?>) type;
        }

        // File and RpcFile answer true directly. Maps, lists and arrays recurse into their value,
        // element or component type, and value objects recurse into their fields. For example,
        // List<Map<String, File>> goes from List to Map to File and returns true; a raw Map or
        // List makes Validate throw.
        if (javaClass != null)
        {
            if(isTranslatableFileType( javaClass ))
            {
                return true;
            } else if (Map.class.isAssignableFrom(javaClass))
            {
                return isFileTranslationRequiredForType(getMapValueTypeParameter(javaParameterizedType), version, visited);
            } else if (List.class.isAssignableFrom(javaClass))
            {
                return isFileTranslationRequiredForType(getListValueTypeParameter(javaParameterizedType), version, visited);
            } else if (javaClass.isArray())
            {
                return isFileTranslationRequiredForType(javaClass.getComponentType(), version, visited);
            } else if (isRpcValueObject(javaClass) && visited.add(javaClass))
            {
                // Asks for fields with the same flag as rpcMapToJavaObject.
                final List<ValueField> fields = ValueField.findRpcValueFieldsForVersion(javaClass, version, true);
                for( ValueField field : fields )
                {
                    if( isFileTranslationRequiredForType( field.getGenericType(), version, visited ) )
                    {
                        return true;
                    }
                }
            }
        }

        // Every other type, including types that are not classes after unwrapping, needs no file
        // translation.
        return false;
    }

    private static boolean isTranslatableFileType(Class<?> type)
    {
        // Uses exact class equality, so subclasses of File or RpcFile do not count here.
        return File.class.equals( type ) || RpcFile.class.equals( type );
    }
}
