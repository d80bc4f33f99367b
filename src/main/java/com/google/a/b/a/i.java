package com.google.a.b.a;

import com.google.a.b.b_2;
import com.google.a.d_2;
import com.google.a.r;
import com.google.a.t;
import com.google.a.u;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a reading and writing adapter for a class from its declared instance fields, walking
 * every superclass up to Object.
 */
public final class i implements u {
    private final com.google.a.b.c a;
    private final d_2 b_3;
    private final com.google.a.b.d c;
    private final d d;
    private final com.google.a.b.b.b e;

    public i(com.google.a.b.c constructorConstructor, d_2 fieldNamingPolicy, com.google.a.b.d excluder, d jsonAdapterFactory) {
        this.e = com.google.a.b.b.b.a();
        this.a = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
        this.d = jsonAdapterFactory;
    }

    public boolean a(Field f, boolean serialize) {
        return a(f, serialize, this.c);
    }

    // true when the excluder keeps both the field's type and the field itself
    static boolean a(Field f, boolean serialize, com.google.a.b.d excluder) {
        return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
    }

    /**
     * Returns the JSON names for a field. Without annotation c the single name comes from b_3.
     * With it, the primary name comes first and the alternates follow in declared order. Callers
     * rely on index 0 being the primary name.
     */
    private List<String> a(Field f) {
        List<String> fieldNames;
        com.google.a.a.c annotation = f.getAnnotation(com.google.a.a.c.class);
        if (annotation == null) {
            fieldNames = Collections.singletonList(this.b_3.a(f));
        } else {
            String name = annotation.a();
            String[] alternates = annotation.b();
            if (alternates.length == 0) {
                fieldNames = Collections.singletonList(name);
            } else {
                fieldNames = new ArrayList(alternates.length + 1);
                fieldNames.add(name);
                for (String add : alternates) {
                    fieldNames.add(add);
                }
            }
        }
        return fieldNames;
    }

    /**
     * Creates the bound field for one JSON name. An adapter from annotation b takes precedence
     * over the one looked up through context.
     */
    private b a(final com.google.a.e context, final Field field, String name, final com.google.a.c.a_2<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = com.google.a.b.k.a(fieldType.a());
        com.google.a.a.b annotation = field.getAnnotation(com.google.a.a.b.class);
        t mapped = null;
        if (annotation != null) {
            mapped = this.d.a(this.a, context, fieldType, annotation);
        }
        final boolean hasJsonAdapter = mapped != null;
        final t typeAdapter = mapped == null ? context.a(fieldType) : mapped;
        return new b(name, serialize, deserialize) {
            @Override
            void a(com.google.a.d.c writer, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                (hasJsonAdapter ? typeAdapter : new m(context, typeAdapter, fieldType.b())).a(writer, fieldValue);
            }

            @Override
            void a(com.google.a.d.a_2 reader, Object value) throws IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // A null read leaves a primitive field at its current value, since Field.set
                // cannot store null into a primitive.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean a(Object value) throws IllegalAccessException {
                // Writes only serialized fields, and skips a field that holds the owning object
                // itself, so writing it cannot recurse into the same instance.
                return this.i && field.get(value) != value;
            }
        };
    }

    /**
     * Maps every JSON name to its bound field. Insertion order is kept: the class's own fields
     * come first, then each superclass's, and fields are written in that order.
     */
    private Map<String, b> a(com.google.a.e context, com.google.a.c.a_2<?> type, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap();
        // An interface declares no instance fields, so the map stays empty.
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        Class raw2 = raw;
        com.google.a.c.a_2<?> type2 = type;
        while (raw2 != Object.class) {
            Field[] declaredFields = raw2.getDeclaredFields();
            int length = declaredFields.length;
            int i = 0;
            while (i < length) {
                Field field = declaredFields[i];
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    this.e.a(field);
                    // Resolves the field type against the subtype's generic type. For class IntBox
                    // extends Box<Integer>, a field T v declared in Box resolves to Integer.
                    Type fieldType = b_2.a(type2.b(), raw2, field.getGenericType());
                    List<String> fieldNames = a(field);
                    b previous = null;
                    int size = fieldNames.size();
                    int nameIndex = 0;
                    while (nameIndex < size) {
                        String name = fieldNames.get(nameIndex);
                        // Only the primary name is written; alternate names are accepted on read
                        // only.
                        if (nameIndex != 0) {
                            serialize = false;
                        }
                        b boundField = a(context, field, name, com.google.a.c.a_2.a(fieldType), serialize, deserialize);
                        b replaced = result.put(name, boundField);
                        // Keeps the first clash so the error names the duplicate, e.g. a subclass
                        // and its superclass both declaring "id". All names of the field are still
                        // added before the throw.
                        if (previous == null) {
                            previous = replaced;
                        }
                        nameIndex++;
                    }
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.h);
                    }
                }
                i++;
            }
            // Moves to the superclass with type arguments carried over, so the next level can
            // still resolve its fields.
            type2 = com.google.a.c.a_2.a(b_2.a(type2.b(), raw2, raw2.getGenericSuperclass()));
            raw2 = type2.a();
        }
        return result;
    }

    @Override
    public <T> t<T> a(com.google.a.e gson, com.google.a.c.a_2<T> type) {
        Class<? super T> raw = type.a();
        // Primitive classes are not assignable to Object, so only they get null here.
        if (Object.class.isAssignableFrom(raw)) {
            return new a_2<>(this.a.a(type), a(gson, type, raw));
        }
        return null;
    }

    public static final class a_2<T> extends t<T> {
        private final com.google.a.b.i<T> a;
        private final Map<String, b> b_3;

        a_2(com.google.a.b.i<T> constructor, Map<String, b> boundFields) {
            this.a = constructor;
            this.b_3 = boundFields;
        }

        @Override
        public void a(com.google.a.d.c writer, T value) throws IOException {
            if (value == null) {
                writer.f();
            } else {
                writer.d();
                try {
                    for (b boundField : b_3.values()) {
                        if (boundField.a(value)) {
                            writer.a(boundField.h);
                            boundField.a(writer, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                writer.e();
            }
        }

        @Override
        public T b(com.google.a.d.a_2 reader) {
            Object instance;
            // A JSON null yields null without calling the constructor.
            if (reader.f() == com.google.a.d.b.NULL) {
                reader.j();
                instance = null;
            } else {
                instance = a.a();
                try {
                    reader.c();
                    while (reader.e()) {
                        String name = reader.g();
                        b boundField = b_3.get(name);
                        // Unknown names and fields not bound for reading go to reader.n() instead
                        // of failing.
                        if (boundField != null && boundField.j) {
                            boundField.a(reader, instance);
                            continue;
                        }
                        reader.n();
                    }
                } catch (IllegalStateException e) {
                    throw new r(e);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                reader.d();
            }
            return (T) instance;
        }
    }

    /**
     * One field bound to one JSON name: h is the name, i whether it is written, j whether it is
     * read.
     */
    abstract static class b {
        final String h;
        final boolean i;
        final boolean j;

        protected b(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        abstract void a(com.google.a.d.a_2 reader, Object value) throws IllegalAccessException;

        abstract void a(com.google.a.d.c writer, Object value) throws IOException, IllegalAccessException;

        abstract boolean a(Object value) throws IllegalAccessException;
    }
}
