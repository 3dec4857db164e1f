/*
 * Turns a pojo into a flat parcel record and back by reflection. write and read both walk fields()
 * of the same concrete class, so values come back in the order they went in. read finds that class
 * from the leading name, which is how a subclass survives the round trip. Checked reflection
 * failures surface as IllegalStateException.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The one mechanism behind every parcel helper. A pojo is written as its class name followed by
 * each instance field (own class first, then the superclasses) through Parcel.writeValue, so a
 * subclass comes back as itself and nested pojos go through their own CREATOR. Transient fields
 * whose type cannot be parceled (handlers, callbacks) are left out and come back as initialised.
 */
public final class ParcelFields {

    private ParcelFields() {}

    public static void write(Object pojo, Parcel dest) {
        // read takes this name first, and loads and builds the class before it reads any field.
        dest.writeString(pojo.getClass().getName());
        try {
            // Primitives arrive boxed from Field.get, and writeValue tags the kind of each value,
            // null included, so that readValue can decode it.
            for (Field f : fields(pojo.getClass())) dest.writeValue(f.get(pojo));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> Parcelable.Creator<T> creator(final Class<T> base) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return read(base, in);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(base, size);
            }
        };
    }

    private static <T> T read(Class<T> base, Parcel in) {
        ClassLoader loader = base.getClassLoader();
        try {
            // asSubclass throws ClassCastException, which is left unwrapped, when the named class
            // does not extend base.
            Class<? extends T> cls = Class.forName(in.readString(), true, loader).asSubclass(base);
            // Requires a no-arg constructor; a private one works because of setAccessible.
            Constructor<? extends T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T pojo = constructor.newInstance();
            for (Field f : fields(cls)) f.set(pojo, in.readValue(loader));
            return pojo;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Skips static fields such as CREATOR and serialVersionUID, and skips synthetic
                // fields; a transient field is kept when parcelable() accepts its type.
                if (Modifier.isStatic(mod) || f.isSynthetic()
                        || (Modifier.isTransient(mod) && !parcelable(f.getType()))) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static boolean parcelable(Class<?> type) {
        // The test uses the declared type: a transient Runnable field is dropped, while a
        // transient List field is kept.
        return type.isPrimitive() || Parcelable.class.isAssignableFrom(type) || Serializable.class.isAssignableFrom(type)
                || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
    }
}
