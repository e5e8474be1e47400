package unnamed;

/**
 * Stand-in for the crash-reporting service's core module, handed to StartupInitializer.
 */
public class StartupModule {
}
