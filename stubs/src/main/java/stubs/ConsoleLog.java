// Part of the stand-in hosts' consoles: prints a host logger's records on standard output, each with its
// level and the class that logged it, since the plug-in's own texts are hidden and read as empty.
package stubs;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class ConsoleLog extends Handler {

    private final Formatter formatter = new SimpleFormatter();

    public static Logger attach(Logger logger) {
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) {
            if (handler instanceof ConsoleLog) {
                return logger;
            }
        }
        logger.addHandler(new ConsoleLog());
        return logger;
    }

    @Override
    public void publish(LogRecord record) {
        String source = record.getSourceClassName();
        StringBuilder line = new StringBuilder("[" + record.getLevel() + "] " + source.substring(source.lastIndexOf('.') + 1)
                + ": " + formatter.formatMessage(record));
        for (Throwable thrown = record.getThrown(); thrown != null; thrown = thrown.getCause()) {
            line.append(thrown == record.getThrown() ? " " : ", caused by ").append(thrown);
        }
        System.out.println(line);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
