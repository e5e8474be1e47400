package unnamed;

/**
 * Mutable values kept in static fields and shared across the process.
 */
public class AppState {
    public static String statusText = "";
    public static int pendingCount = 0;
}
