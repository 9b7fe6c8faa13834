/*
 * Callback that creates objects by calling a stored reflective Constructor with the given
 * arguments. Any reflection or constructor failure is wrapped in a RuntimeException whose message
 * ends with the constructor.
 */
package cn.evtadex.AntiFakePlayer;

import java.lang.reflect.Constructor;

/**
 * 构造函数调用器 - 通过反射调用构造函数创建对象
 */
 public final class ConstructorInvoker implements Callback {
        private final Constructor constructor;

        public ConstructorInvoker(Constructor constructor) {
            this.constructor = constructor;
        }

        @Override
        public Object invoke(Object... args) {
            try {
                return this.constructor.newInstance(args);
            } catch (Exception e) {
                throw new RuntimeException(new StringBuilder(Settings2.decode("")).append(this.constructor).toString(), e);
            }
        }
    }
