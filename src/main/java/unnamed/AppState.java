/*
 * Process-wide static holder for the chosen pack's name and list position.
 */
package unnamed;

public class AppState {
    public static String selectedPackName = "";
    public static int selectedPackPosition = 0;
}
