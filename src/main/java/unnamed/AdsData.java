/*
 * Holds ad entries in five static lists that the whole app shares through the class itself.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Cross-promotion ads parsed from the ads JSON. The five lists run in parallel: index i of each
 * describes the same ad.
 */
public class AdsData {
    /**
     * Any code that adds or removes an entry must change all five lists together, or index i stops
     * describing one ad.
     */
    public static ArrayList<String> packageNames = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appDescriptions = new ArrayList<>();
    public static ArrayList<String> bannerUrls = new ArrayList<>();
}
