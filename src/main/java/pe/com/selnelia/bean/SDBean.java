package pe.com.selnelia.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the beans exchanged with the server.
 */
public class SDBean {

    /**
     * Fills the fields the server left out, so getters read no null: a null String becomes "", a
     * null boxed number 0, a null Boolean false and a null List an empty ArrayList. Fields of this
     * class and of its superclasses are filled; other objects, such as nested beans, stay as they
     * are, so each nested bean needs its own call.
     */
    public void setDefaults() {
        for (Class<?> c = getClass(); c != null && c != SDBean.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(this) == null) {
                        Object value = defaultFor(field.getType());
                        if (value != null) {
                            field.set(this, value);
                        }
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // A field that cannot be written keeps its null.
                }
            }
        }
    }

    private static Object defaultFor(Class<?> type) {
        if (type == String.class) return "";
        if (type == Integer.class) return 0;
        if (type == Long.class) return 0L;
        if (type == Double.class) return 0.0;
        if (type == Float.class) return 0f;
        if (type == Short.class) return (short) 0;
        if (type == Byte.class) return (byte) 0;
        if (type == Boolean.class) return Boolean.FALSE;
        if (type == List.class || type == ArrayList.class) return new ArrayList<>();
        return null;
    }
}
