package cn.evtadex.AntiFakePlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/** What the tests share: the built jar's folder, a host's log, and a clock that the tests move on. */
final class Hosts {

    static final File PLUGINS = new File(System.getProperty("plugins.folder"));

    /** Keeps each record of the host logger as "LEVEL Class.method", with the record itself. */
    static final class Log extends Handler {
        final List<String> lines = new CopyOnWriteArrayList<>();
        final List<LogRecord> records = new CopyOnWriteArrayList<>();

        Log(String logger) {
            Logger.getLogger(logger).addHandler(this);
        }

        @Override
        public void publish(LogRecord record) {
            String source = record.getSourceClassName();
            lines.add(record.getLevel() + " " + source.substring(source.lastIndexOf('.') + 1) + "." + record.getSourceMethodName());
            records.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    /** On this thread, the plug-in class's now() reads the real time plus what the returned counter holds. */
    static MockedStatic<?> shiftClock(ClassLoader loader, String className, AtomicLong shift) throws ClassNotFoundException {
        return Mockito.mockStatic(loader.loadClass("cn.evtadex.AntiFakePlayer." + className), invocation ->
                invocation.getMethod().getName().equals("now") ? System.currentTimeMillis() + shift.get() : invocation.callRealMethod());
    }
}
