/*
 * Holds one tab's title, set in the constructor and read by the tab adapter.
 */
package unnamed;

public class TabInfo {
    private String title;

    public TabInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
