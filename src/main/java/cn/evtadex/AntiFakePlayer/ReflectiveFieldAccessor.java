/*
 * Wraps one reflective Field behind FieldAccessor. test checks that an object's class is the
 * field's declaring class or a subclass of it, transform reads the field and store writes it.
 */
package cn.evtadex.AntiFakePlayer;

import java.lang.reflect.Field;

public final class ReflectiveFieldAccessor implements FieldAccessor {
    private final Field field;

    public ReflectiveFieldAccessor(Field fld) {
        this.field = fld;
    }

    @Override
    public boolean test(Object obj) {
        return this.field.getDeclaringClass().isAssignableFrom(obj.getClass());
    }

    @Override
    public Object transform(Object obj) {
        try {
            // An IllegalAccessException from get or set is rethrown unchecked, wrapped in a
            // RuntimeException.
            return this.field.get(obj);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(StringDecoder.decryptString(""), ex);
        }
    }

    @Override
    public void store(Object target, Object value) {
        try {
            this.field.set(target, value);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(StringDecoder2.decode(""), ex);
        }

    }
}
