package androidx.work;

/** Stands for WorkManager's Logger; a (get) is the logger in use. Its logs are not kept here. */
public final class Logger {
    private static final Logger LOGGER = new Logger();

    public static Logger a() {
        return LOGGER;
    }
}
