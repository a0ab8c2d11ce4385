/*
 * Converts between Java collections and JSON arrays. serialize turns each element to JSON through
 * JsonUtils and collects the results in a List. deserialize picks a concrete collection for the
 * declared raw type and converts each array item to the first generic type argument through
 * JsonConverter. Reading back works only for parameterized types.
 */
package cn.m4399.operate;

import org.json.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionTypeAdapter implements TypeAdapter, TypeAdapterFactory {
    @Override
    public final boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    /**
     * Each check asks whether the declared type can hold the concrete class, so an interface gets
     * a fitting implementation: Set gets HashSet, SortedSet skips HashSet and LinkedHashSet and
     * gets TreeSet, and List gets ArrayList; any other type needs a no-argument constructor.
     */
    private static Collection<Object> newCollection(Class<?> cls, Type type) {
        Collection<Object> collection;
        if (cls == AbstractCollection.class || cls == Collection.class) {
            collection = new ArrayList();
        } else if (cls.isAssignableFrom(HashSet.class)) {
            collection = new HashSet();
        } else if (cls.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet();
        } else if (cls.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet();
        } else if (cls.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList();
        } else if (cls.isAssignableFrom(EnumSet.class)) {
            Class elementClass = Object.class;
            // EnumSet needs the element class, which only a parameterized type supplies.
            if (type instanceof ParameterizedType) {
                elementClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            collection = EnumSet.noneOf(elementClass);
        } else {
            try {
                collection = (Collection) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + cls.getName());
            }
        }
        return collection;
    }

    @Override
    public final Object serialize(Object src) {
        List<Object> list = new ArrayList();
        for (Object obj : (Iterable) src) {
            list.add(JsonUtils.toJson(obj));
        }
        return list;
    }

    @Override
    public final Object deserialize(Object json, Type type) {
        // The exact class is compared, so anything other than a JSONArray instance yields null
        // instead of an exception.
        if (!json.getClass().equals(JSONArray.class)) {
            return null;
        }
        Class cls = TypeUtil.getRawType(type);
        JSONArray jsonArray = (JSONArray) json;
        Collection<Object> newCollection = newCollection(cls, type);
        // The element type is the first type argument; a raw collection type has none and ends in
        // the exception below.
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
            for (int i = 0; i < jsonArray.length(); i++) {
                newCollection.add(JsonConverter.convert(jsonArray.opt(i), type));
            }
            return newCollection;
        }
        throw new IllegalArgumentException("Does not support the implement for generics.");
    }
}
