/*
 * Tests for the server plug-in that load its jars from Hosts.PLUGINS into a new BukkitConsole per
 * test. Each test then drives the console with the same lines a user would type and compares the
 * text that comes back. Timing rules are tested through Hosts.shiftClock, which is given the
 * plug-in's class loader and an AtomicLong the test raises between lines, and is closed by
 * try-with-resources. Plug-in classes live in the jar's own class loader, not on the test class
 * path, so the test reaches them by name and calls them through reflection.
 */
package cn.evtadex.AntiFakePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.BukkitConsole;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** The server plug-in, loaded anew for each test into a new stand-in server, as its console does. */
class BukkitTest {

    @Test
    void startRegistersTheFiveListenersThenFailsOnTheInjectorsHiddenClassNames() throws Exception {
        // The log is attached before the console is built, so it also catches the record that the
        // constructor writes when onEnable throws.
        Hosts.Log log = new Hosts.Log("Minecraft");
        BukkitConsole console = new BukkitConsole(Hosts.PLUGINS);
        // The names come back in registration order, and they are still listed after the failure
        // because onEnable had already registered them when it threw.
        assertEquals(Arrays.asList("BukkitPreLoginLimiter", "BukkitPreLoginListener", "ChatSpamGuard", "IpLoginThrottle",
                "JoinedPlayerTracker2"), console.listeners());
        // This is the record written by the constructor's catch block, found by its level and the
        // class and method that logged it.
        LogRecord failure = log.records.get(log.lines.indexOf("SEVERE BukkitConsole.<init>"));
        assertEquals(Level.SEVERE, failure.getLevel());
        assertInstanceOf(ExceptionInInitializerError.class, failure.getThrown());
        assertEquals("Cannot find class ", failure.getThrown().getCause().getMessage());
        // The plug-in is counted as enabled even though its onEnable threw, because the
        // constructor adds it to the list after the catch block.
        assertEquals(1, console.enabled.size());
    }

    @Test
    void refusesAnAddressThatLogsInAgainTooSoonOrUnderTooManyNames() throws Exception {
        BukkitConsole console = new BukkitConsole(Hosts.PLUGINS);
        AtomicLong shift = new AtomicLong();
        try (MockedStatic<?> clock = Hosts.shiftClock(loader(console), "PluginUtils", shift)) {
            assertEquals("prelogin bea1: allowed", console.handle("prelogin bea1 127.0.0.1"));
            // This line comes from the same address with no time passing, and it is refused with
            // an empty kick message. bea3 is on another address, so it gets in.
            assertEquals("prelogin bea2: refused \"\"", console.handle("prelogin bea2 127.0.0.1"));
            assertEquals("prelogin bea3: allowed", console.handle("prelogin bea3 127.0.0.2"));
            // Five names seen from one address, the refused one too: past the delay, a sixth is still refused
            for (int i = 4; i <= 6; i++) {
                // Each step moves the clock 4000 past the previous line, and bea4 to bea6 show
                // that this is past the per-address delay.
                shift.addAndGet(4000);
                assertEquals("prelogin bea" + i + ": allowed", console.handle("prelogin bea" + i + " 127.0.0.1"));
            }
            shift.addAndGet(4000);
            assertEquals("prelogin bea7: refused \"\"", console.handle("prelogin bea7 127.0.0.1"));
        }
    }

    @Test
    void afterTheWarmUpRefusesABurstOfUnknownNamesButNotANameThatHasJoined() throws Exception {
        BukkitConsole console = new BukkitConsole(Hosts.PLUGINS);
        // regular logs in and joins before the clock is shifted, so the plug-in has seen that name
        // join.
        console.handle("login regular");
        console.handle("join regular");
        // Starting the shift at 91,000 puts the clock past the warm-up that the test name speaks
        // of.
        AtomicLong shift = new AtomicLong(91_000);
        try (MockedStatic<?> clock = Hosts.shiftClock(loader(console), "PluginUtils", shift)) {
            assertEquals("prelogin stranger1: allowed", console.handle("prelogin stranger1 127.0.0.3"));
            // stranger2 uses a fresh address, so it is refused as the second unknown name in a
            // row, not by the per-address limit.
            assertEquals("prelogin stranger2: refused \"\"", console.handle("prelogin stranger2 127.0.0.4"));
            assertEquals("prelogin regular: allowed", console.handle("prelogin regular 127.0.0.5"));
            // After another 1100, an unknown name is allowed again.
            shift.addAndGet(1100);
            assertEquals("prelogin stranger3: allowed", console.handle("prelogin stranger3 127.0.0.6"));
        }
    }

    /** Fields and methods for ReflectionUtil to find. */
    static class Connection {
        /**
         * Field order matters here. The asserts expect String field index 0 to be address
         * ("first"), index 1 to be name ("second"), and List index 0 to be names.
         */
        final String address = "first";
        final List<String> names = Arrays.asList("x");
        final String name = "second";

        /**
         * Static, so findMethod can find it by return and parameter types alone (a null name), and
         * it is invoked with a null target.
         */
        static List<String> lookUp(Connection connection) {
            return connection.names;
        }

        String describe() {
            return address;
        }
    }

    @Test
    void reflectionUtilFindsByTypeAndIndexAndThrowsIllegalArgumentWhereNothingIsThere() throws Exception {
        // ReflectionUtil is loaded through the plug-in jar's loader, because only that loader can
        // see it.
        Class<?> util = loader(new BukkitConsole(Hosts.PLUGINS)).loadClass("cn.evtadex.AntiFakePlayer.ReflectionUtil");
        Connection connection = new Connection();
        String type = Connection.class.getName();
        assertEquals(Connection.class, call(util, "loadClass", type));
        assertEquals("first", transform(call(util, "getFieldByTypeIndex", Connection.class, String.class, 0), connection));
        assertEquals("second", transform(call(util, "getFieldByTypeAndIndex", type, String.class, 1), connection));
        assertEquals(connection.names, transform(call(util, "getFieldByTypeIndex", Connection.class, List.class, 0), connection));
        // Object.class is accepted for the String field name, while Integer.class is refused in
        // the failure cases below.
        assertEquals("second", transform(call(util, "getFieldByClassName", type, "name", Object.class), connection));
        assertEquals(connection.names, invoke(call(util, "findMethod", Connection.class, null, List.class,
                new Class<?>[] {Connection.class}), null, connection));
        assertEquals("first", invoke(call(util, "getMethodByClassName", type, "describe"), connection));
        // collectChannels walks the List fields by index until one throws: that ends its search
        for (Object[] missing : new Object[][] {
            {"loadClass", "no.such.Type"},
            {"getFieldByTypeIndex", Connection.class, List.class, 1},
            {"getFieldByClassName", type, "name", Integer.class},
            {"findMethod", Connection.class, "lookUp", String.class, new Class<?>[] {Connection.class}},
            {"getMethodByClassName", type, "missing"}}) {
            // Method.invoke wraps what the static method throws, so the IllegalArgumentException
            // is checked as the cause.
            InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
                    () -> call(util, (String) missing[0], Arrays.copyOfRange(missing, 1, missing.length)));
            assertInstanceOf(IllegalArgumentException.class, thrown.getCause(), Arrays.toString(missing));
        }
    }

    /**
     * This is the URLClassLoader that BukkitConsole made for the single enabled jar.
     */
    private static ClassLoader loader(BukkitConsole console) {
        return console.enabled.get(0).getClass().getClassLoader();
    }

    /**
     * The method is picked by name only, taking the first public match, so this works only while
     * the names in ReflectionUtil are not overloaded.
     */
    private static Object call(Class<?> util, String name, Object... args) throws Exception {
        for (Method method : util.getMethods()) {
            if (method.getName().equals(name)) {
                return method.invoke(null, args);
            }
        }
        // Reached only when no public method of util has that name.
        throw new NoSuchMethodException(name);
    }

    /**
     * The returned accessor is called through its runtime class's public invoke(Object, Object[]),
     * since its type is not visible here.
     */
    private static Object invoke(Object invoker, Object target, Object... args) throws Exception {
        return invoker.getClass().getMethod("invoke", Object.class, Object[].class).invoke(invoker, target, args);
    }

    /**
     * Same as invoke, but for an accessor that exposes transform(Object).
     */
    private static Object transform(Object accessor, Object target) throws Exception {
        return accessor.getClass().getMethod("transform", Object.class).invoke(accessor, target);
    }
}
