package cn.evtadex.AntiFakePlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.bukkit.Bukkit;

// Finds classes, fields and methods by name, type and index; throws IllegalArgumentException where none is there
public final class ReflectionUtil {

    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot find class " + name, e);
        }
    }

    // Server classes sit in a package named after the server's version, as CraftBukkit's own classes do
    public static Class getNmsClass(String name) {
        String serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        return loadClass("net.minecraft.server." + serverPackage.substring(serverPackage.lastIndexOf('.') + 1) + "." + name);
    }

    public static FieldAccessor getFieldByTypeAndIndex(String className, Class type, int index) {
        return getFieldByTypeIndex(loadClass(className), type, index);
    }

    // The index-th field, counted from the class up through its superclasses, that holds a value of the type
    public static FieldAccessor getFieldByTypeIndex(Class target, Class type, int index) {
        for (Class current = target; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType()) && index-- <= 0) {
                    field.setAccessible(true);
                    return new ReflectiveFieldAccessor(field);
                }
            }
        }
        throw new IllegalArgumentException("Cannot find field with type " + type);
    }

    public static FieldAccessor getFieldByClassName(String className, String name, Class type) {
        for (Class current = loadClass(className); current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(name) && type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return new ReflectiveFieldAccessor(field);
                }
            }
        }
        throw new IllegalArgumentException("Cannot find field " + name + " with type " + type);
    }

    // A method of the class or its superclasses; a null name or return type matches any
    public static Invoker findMethod(Class target, String name, Class returnType, Class... params) {
        for (Class current = target; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if ((name == null || method.getName().equals(name))
                        && (returnType == null || method.getReturnType().equals(returnType))
                        && Arrays.equals(method.getParameterTypes(), params)) {
                    method.setAccessible(true);
                    return new ReflectiveMethodCaller(method);
                }
            }
        }
        throw new IllegalArgumentException("Cannot find method " + name + " with params " + Arrays.asList(params));
    }

    public static Invoker getMethodByClassName(String className, String name) {
        return findMethod(loadClass(className), name, null);
    }
}
