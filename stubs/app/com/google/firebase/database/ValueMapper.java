// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: converts Java objects to tree values and back, the way the real client
// does (beans by public getters/fields and setters, integral numbers as Long, lists as
// index-keyed maps, no arrays).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Conversion between Java values and the tree's values (Map, String, Long, Double, Boolean). */
final class ValueMapper {

    /** Firebase key order: integer keys numerically first, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a);
        Integer ib = asIndex(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private ValueMapper() {
    }

    static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 10) return null;
        if (key.length() > 1 && (key.charAt(0) == '0' || key.charAt(0) == '-')) return null;
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) return null;
        }
        long v = Long.parseLong(key);
        return v <= Integer.MAX_VALUE ? (int) v : null;
    }

    // ---------------------------------------------------------------- to the tree

    /** Java value → tree value; null (and empty objects) mean "no value". */
    static Object toTree(Object o) {
        if (o == null) return null;
        if (o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number: " + d);
            }
            if (d == Math.rint(d) && Math.abs(d) < 9.0E15) return (long) d;
            return o instanceof Float ? Double.parseDouble(o.toString()) : d;
        }
        // Other Number types, such as BigDecimal, are stored by their double value here, whereas
        // Firebase throws a DatabaseException for them and asks for an int, long, float or double.
        if (o instanceof Number) return toTree(((Number) o).doubleValue());
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(map, (String) e.getKey(), toTree(e.getValue()));
            }
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) o) {
                put(map, String.valueOf(i++), toTree(item));
            }
        } else {
            for (Map.Entry<String, Object> e : beanProperties(o).entrySet()) {
                put(map, e.getKey(), toTree(e.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> values = new HashMap<>();
        try {
            // No annotations are read here, so @Exclude and @PropertyName change nothing, whereas
            // Firebase honours them on getters, setters and public fields.
            for (Method m : bean.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                    continue;
                }
                String name = m.getName();
                if ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2)) {
                    values.put(propertyName(name), m.invoke(bean));
                }
            }
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    values.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't serialize " + bean.getClass().getName(), e);
        }
        return values;
    }

    /** getdLat → dLat, getName → name, isRj → rj (leading capitals are lowered). */
    static String propertyName(String methodName) {
        String rest = methodName.startsWith("is") ? methodName.substring(2) : methodName.substring(3);
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---------------------------------------------------------------- from the tree

    /** Tree value → plain Java value: HashMap, or ArrayList for array-like objects. */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> map = (Map<?, ?>) value;
        int max = -1;
        boolean allIndexes = true;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null) {
                allIndexes = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (allIndexes && max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return result;
    }

    /** Plain value → an object of the given type, as DataSnapshot.getValue(Class) does. */
    static Object convert(Object plain, Type type) {
        if (type instanceof WildcardType) return convert(plain, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return convert(plain, ((TypeVariable<?>) type).getBounds()[0]);
        if (type instanceof GenericArrayType) throw new DatabaseException("Deserializing to arrays is not supported");
        if (plain == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            // The key type args[0] isn't checked here, whereas Firebase accepts only String keys
            // and throws a DatabaseException for a Map with any other key type.
            if (Map.class.isAssignableFrom(raw)) return toMap(plain, args[1]);
            // Any Collection type goes through toList, which always builds an ArrayList, whereas
            // Firebase deserializes only Lists and throws a DatabaseException for other
            // Collections such as Set.
            if (Collection.class.isAssignableFrom(raw)) return toList(plain, args[0]);
            return toBean(plain, raw);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return plain;
        if (c == String.class) {
            if (plain instanceof String) return plain;
            throw cantConvert(plain, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (plain instanceof Boolean) return plain;
            throw cantConvert(plain, c);
        }
        if (c == Long.class || c == long.class) return number(plain, c).longValue();
        if (c == Integer.class || c == int.class) {
            Number n = number(plain, c);
            if (n instanceof Long && (n.longValue() > Integer.MAX_VALUE || n.longValue() < Integer.MIN_VALUE)) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (c == Double.class || c == double.class) return number(plain, c).doubleValue();
        if (c == Float.class || c == float.class) return number(plain, c).floatValue();
        if (c.isEnum()) {
            if (!(plain instanceof String)) throw cantConvert(plain, c);
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(plain)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + plain + "\"");
        }
        if (c.isArray() || c.isPrimitive()) throw new DatabaseException("Deserializing to " + c.getName() + " is not supported");
        if (Map.class.isAssignableFrom(c)) return toMap(plain, Object.class);
        if (Collection.class.isAssignableFrom(c)) return toList(plain, Object.class);
        return toBean(plain, c);
    }

    private static Number number(Object plain, Class<?> c) {
        if (plain instanceof Long || plain instanceof Double || plain instanceof Integer) return (Number) plain;
        throw cantConvert(plain, c);
    }

    private static DatabaseException cantConvert(Object plain, Type type) {
        return new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to " + type);
    }

    private static Map<String, Object> toMap(Object plain, Type valueType) {
        if (!(plain instanceof Map)) {
            throw new DatabaseException("Expected a Map while deserializing, but got a " + plain.getClass());
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
            map.put((String) e.getKey(), convert(e.getValue(), valueType));
        }
        return map;
    }

    private static List<Object> toList(Object plain, Type itemType) {
        if (!(plain instanceof List)) {
            throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass());
        }
        List<Object> list = new ArrayList<>();
        for (Object item : (List<?>) plain) {
            list.add(convert(item, itemType));
        }
        return list;
    }

    private static Object toBean(Object plain, Class<?> c) {
        if (!(plain instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + plain.getClass().getName() + " to type " + c.getName());
        }
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
            setProperty(bean, (String) e.getKey(), e.getValue());
        }
        return bean;
    }

    /** By public setter, else by the field of a property known from a public getter or field. */
    private static void setProperty(Object bean, String key, Object value) {
        Class<?> c = bean.getClass();
        try {
            boolean known = false;
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers())) continue;
                String name = m.getName();
                if (name.startsWith("set") && name.length() > 3 && m.getParameterTypes().length == 1
                        && propertyName(name).equals(key)) {
                    Object converted = convert(value, m.getGenericParameterTypes()[0]);
                    if (converted != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, converted);
                    return;
                }
                if (m.getParameterTypes().length == 0 && m.getDeclaringClass() != Object.class
                        && ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2))
                        && propertyName(name).equals(key)) {
                    known = true;
                }
            }
            // A key with no setter and no matching field is dropped without a word here, whereas
            // Firebase logs a warning that no setter or field was found for it.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!f.getName().equals(key) || Modifier.isStatic(f.getModifiers())
                            || Modifier.isTransient(f.getModifiers())) {
                        continue;
                    }
                    if (!known && !Modifier.isPublic(f.getModifiers())) return;
                    Object converted = convert(value, f.getGenericType());
                    if (converted == null && f.getType().isPrimitive()) return;
                    f.setAccessible(true);
                    f.set(bean, converted);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't set property " + key + " on " + c.getName(), e);
        }
    }
}
