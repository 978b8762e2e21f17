/*
 * Holds app-wide constants and shared state: status codes for a download or install, intent extra
 * keys, endpoint URLs, query parameter names, and static lists of installed apps. Every endpoint
 * is built once, when the class loads, by putting a path after baseUrl.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

public class ApiConfig {
    public static final int NOTIFICATION_ID = 1313;
    /**
     * The status codes are not in value order, since STATUS_INSTALLED is 3 and STATUS_ERROR is 4.
     * AppStore stores these ints in its status column, and getDownloadStatus falls back to 4.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_INSTALLED = 3;

    public static int currentPosition = -1;

    public static String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static String EXTRA_TO_DETAILS = "to_details";
    public static String EXTRA_TO_UPDATE = "to_update";

    /**
     * These static lists live for the whole process; AppLauncher.checkInstalled replaces
     * installedApps with the apps it loaded.
     */
    public static ArrayList<ApplicationInfo> installedApps = new ArrayList<>();
    /**
     * These two lists are final, so their contents can change but the list objects stay the same,
     * unlike installedApps.
     */
    public static final ArrayList<Integer> installedVersionCodes = new ArrayList<>();
    public static final ArrayList<String> installedNames = new ArrayList<>();

    /**
     * Static initialisers run top to bottom, so this array and baseUrl must stay above every URL
     * built from them.
     */
    private static char[] BASE_URL_CHARS = {'h', 't', 't', 'p', ':', '/', '/', 'a', 'p', 'i', '.', 's', 't', 'o', 'r', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 'v', '1', '/'};
    public static String baseUrl = String.valueOf(BASE_URL_CHARS);



/*
Latest free apps
 */
    public static String TOP_FREE_APPS_URL = baseUrl + "top/new-free-apps.json?";
/*
Latest free games
 */
    public static String TOP_FREE_GAMES_URL = baseUrl + "top/new-free-games.json?";
/*
List of apps
 */
    public static String APP_INDEX_URL = baseUrl + "app/index.json?";
/*
List of games
 */
    public static String GAME_INDEX_URL = baseUrl + "game/index.json?";


    /**
     * Endpoints ending in '?' are left open so query parameters such as PARAM_LANGUAGE or
     * PARAM_PAGE can follow directly. Those ending in '/' are left open for a path segment.
     */
    public static String CATEGORY_INDEX_URL = baseUrl + "category/index.json";
    public static String CATEGORY_VIEW_URL = baseUrl + "category/view/";
/*
Details of a particular app/game
 */
    public static String ITEM_VIEW_URL = baseUrl + "item/view/";
    public static String DEVELOPER_VIEW_URL = baseUrl + "developer/view/";
    public static String BANNER_INDEX_URL = baseUrl + "banner/index.json";
    public static String ITEM_SUGGEST_URL = baseUrl + "item/suggest.json";
    public static String SEARCH_URL = baseUrl + "search/item.json?";
    public static String EDITOR_PICKS_URL = baseUrl + "editor-picks/index.json?";
    public static String CHECK_UPDATE_URL = baseUrl + "item/check-update.json";
    public static String VERSION_URL = baseUrl + "info/version.json?";


    public static String PARAM_LANGUAGE = "language";
    public static String PARAM_PAGE = "page";
    public static String PARAM_KEYWORD = "keyword";
/*
Best ever game
 */
    public static String BEST_EVER_GAME_URL = baseUrl + "box/best-ever-game.json";
/*
Best ever app
 */
    public static String BEST_EVER_APP_URL = baseUrl + "box/best-ever-app.json";
/*
Grossing app
 */
    public static String GROSSING_APP_URL = baseUrl + "box/grossing-app.json";
/*
Grossing game
 */
    public static String GROSSING_GAME_URL = baseUrl + "box/grossing-game.json";

    public static String[] TRADEMARK_SYMBOLS = {"TM", "®", "©"};
}
