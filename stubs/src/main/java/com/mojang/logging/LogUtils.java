// Stand-in for Mojang (com.mojang.logging): a plain replacement written from this project's callers.
package com.mojang.logging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

public class LogUtils {
    /** The logger named after the calling class; it writes to the game's log. */
    public static Logger getLogger() {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return new GameLog(caller.getName());
    }

    /** The game's log: lines at info level and above go to logs/latest.log in the run folder (emptied once per start). */
    static final class GameLog extends LegacyAbstractLogger {
        private static final Path FILE = Paths.get("logs", "latest.log");
        private static boolean started;

        GameLog(String name) {
            this.name = name;
        }

        @Override public boolean isTraceEnabled() { return false; }
        @Override public boolean isDebugEnabled() { return false; }
        @Override public boolean isInfoEnabled() { return true; }
        @Override public boolean isWarnEnabled() { return true; }
        @Override public boolean isErrorEnabled() { return true; }
        @Override protected String getFullyQualifiedCallerName() { return null; }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] args, Throwable t) {
            if (level == Level.TRACE || level == Level.DEBUG) return;
            write("[" + level + "] [" + name + "]: " + MessageFormatter.basicArrayFormat(pattern, args)
                    + (t != null ? " " + t : "") + System.lineSeparator());
        }

        private static synchronized void write(String line) {
            try {
                if (!started) {
                    Files.createDirectories(FILE.getParent());
                    Files.writeString(FILE, "", StandardCharsets.UTF_8);
                    started = true;
                }
                Files.writeString(FILE, line, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
            } catch (IOException e) {
                // A log line that cannot be written is dropped, as a full disk would do.
            }
        }
    }
}
