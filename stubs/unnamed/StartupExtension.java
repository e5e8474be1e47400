package unnamed;

/**
 * Stand-in for the crash-reporting service's extension module, handed to StartupInitializer.
 */
public class StartupExtension {
}
