/*
 * Holds the app's process-wide mutable state as public static fields: flags that screens set and
 * clear, the current user record, lookup maps for installed apps and search keywords, tab load
 * status and display defaults. Fields without initializers take Java defaults, and the static
 * block fills the rest once, when the class is first used. Callers read and write the fields
 * directly, and nothing orders or guards those writes, so the last writer wins. The keyword table
 * maps app identifiers to the words a search can match them by.
 */
package app.widget4;

import app.constants.AspectRatio;
import com.sytenia.entity.UserEntity;
import com.sytenia.model.DynamicHandleType;
import com.sytenia.model.FromPayment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Abstract and made only of static members, so it acts as a namespace; every field is shared
 * process-wide and read or written directly, with no synchronization.
 */
public abstract class AppState {
    /**
     * Booleans declared without an initializer, here and below, start false because Java
     * zero-initializes static fields; isFirstLaunch is the only one set true, in the static block.
     */
    public static boolean hasLoadedConfig;
    public static boolean hasShownReview;
    public static boolean isRewardShown;
    public static boolean isAdLoaded;
    public static boolean isInviteHandled;
    public static FromPayment fromPayment;
    public static boolean isLoggedIn;
    public static boolean isAppVisible;
    public static boolean isDataLoaded;
    public static boolean isEditMode;
    public static boolean isRestoring;
    public static boolean needsRefresh;
    public static boolean isPurchased;
    public static boolean isTutorialShown;
    public static boolean isWidgetAdded;
    public static boolean isSyncing;
    public static boolean isDeepLinkHandled;
    /**
     * Starts as a fresh UserEntity rather than null, so the delegating methods and purchasedIds
     * can call into it before anything assigns a real user.
     */
    public static UserEntity currentUser = new UserEntity();
    /** The same user record as currentUser, under the name some callers read it by. */
    public static UserEntity instance = currentUser;
    /** The current user's purchased ids, read through as the user's record changes. */
    public static final List<String> purchasedIds = new java.util.AbstractList<String>() {
        // Only get and size are overridden, so the list is read-only: AbstractList's add, set and
        // remove throw UnsupportedOperationException.
        @Override public String get(int index) { return currentUser.getBuys().get(index); }
        @Override public int size() { return currentUser.getBuys().size(); }
    };
    public static boolean shouldReloadDrafts;
    public static boolean listRefreshPending;
    public static boolean syncPending;
    public static boolean refreshRequested;
    public static boolean reloadRequested;
    public static boolean searchReset;
    public static boolean groupPending;
    public static boolean contactOpened;
    public static boolean fortunePending;
    public static boolean adFailed;
    public static boolean rewardedAdLoadFailed;
    public static boolean adFlagEnabled;
    public static boolean skipAds;
    public static boolean adsSkipped;
    public static boolean isFirstDay;
    public static boolean useInterstitial;
    public static boolean isInFirstAdWeek;
    public static boolean isVip;
    public static boolean forceOwnFiller;
    public static boolean failFirstAdLoad;
    public static DelayedAnimateTask adTier = DelayedAnimateTask.normal;
    /**
     * These strings start empty rather than null, so readers can call string methods on them
     * without a null check.
     */
    public static String lastError = "";
    public static String appVersion = "";
    public static String appId = "";
    /**
     * Final fixes only the reference; entries may be put and removed freely, and a missing key
     * gives null from get, not false.
     */
    public static final Map<Integer, Boolean> flags = new java.util.HashMap<>();
    /** Installed apps by package name, and package names by lowercased label. */
    public static Map<String, com.sytenia.entity.GooglePlayItemEntity> recentRecords = new LinkedHashMap<>();
    public static Map<String, String> recentIcons = new LinkedHashMap<>();
    /** Store url to app id, from the scheme list. */
    public static Map<String, String> recentUrls = new LinkedHashMap<>();
    /**
     * LinkedHashMap, here and in the maps above, keeps insertion order, so iteration follows the
     * order entries were added.
     */
    public static Map<String, List<String>> appIdMap = new LinkedHashMap<>();
    /**
     * Starts as Kotlin's shared read-only empty list, so callers must assign a new list rather
     * than add to this one.
     */
    public static List<com.sytenia.entity.GooglePlayItemEntity> appList = CollectionsKt.emptyList();
    public static boolean shouldReloadCollection;
    /** Queued from outside the main screen; each is cleared by the step that acts on it. */
    public static boolean weatherPending;
    public static boolean weatherDaily;
    public static boolean deviceInfoPending;
    public static boolean pushDataPending;
    public static boolean shouldReopenItem;
    public static boolean resumePending;
    public static boolean pendingUnlock;
    public static boolean needsRecheck;
    public static boolean isDownloadLimited;
    public static boolean hasDownloadAccess;
    public static boolean wideMode;
    public static boolean compactMode;
    public static boolean showLabels;
    public static boolean pinNoticeRequired;
    public static boolean autoStartRestricted;
    public static boolean isSynced;
    public static boolean isLoaded;
    public static boolean exitRequested;
    public static String lastTitle = "";

    /**
     * Both delegate to whatever currentUser holds at call time, so they follow a reassigned user
     * record.
     */
    public static List<String> purchasedCodes() { return currentUser.purchasedCodes(); }
    public static List<String> unlockedCodes() { return currentUser.unlockedCodes(); }
    /**
     * The fields from here on get their values in the static block below, and Java requires the
     * final ones to be assigned exactly once there.
     */
    public static final String defaultName;
    public static final String defaultDescription;
    public static DynamicHandleType dynamicHandleType;
    public static String dynamicHandleId;
    public static String dynamicHandleParam;
    public static String lastMessage;
    /**
     * Raw map of tab number to loaded flag; the static block fills it with keys 1 to 6, all false.
     */
    public static final Map tabLoadedMap;
    public static List recordList;
    public static LinkedHashMap templateMap;
    public static LinkedHashMap widgetMap;
    public static LinkedHashMap iconsetMap;
    public static final Map appKeywordMap;
    public static String searchKeyword;
    public static Map extraParams;
    public static AspectRatio screenSize;
    public static DisplayState displayState;
    public static boolean isFirstLaunch;

    static {
        defaultName = "";
        defaultDescription = "";
        dynamicHandleType = DynamicHandleType.unowned;
        dynamicHandleId = "";
        dynamicHandleParam = "";
        lastMessage = "";
        // Six pairs, one per tab 1 to 6, all marked not loaded; mutableMapOf puts them in a
        // mutable, insertion-ordered map, so entries can later be set to true.
        Pair[] tabPairs = new Pair[6];
        tabPairs[0] = new Pair(1, Boolean.FALSE);
        tabPairs[1] = new Pair(2, Boolean.FALSE);
        tabPairs[2] = new Pair(3, Boolean.FALSE);
        tabPairs[3] = new Pair(4, Boolean.FALSE);
        tabPairs[4] = new Pair(5, Boolean.FALSE);
        tabPairs[5] = new Pair(6, Boolean.FALSE);
        tabLoadedMap = MapsKt.mutableMapOf(tabPairs);
        // Like appList, a read-only empty list until replaced.
        recordList = CollectionsKt.emptyList();
        templateMap = new LinkedHashMap<>();
        widgetMap = new LinkedHashMap<>();
        iconsetMap = new LinkedHashMap<>();
        // app identifiers mapped to the search keywords that match them
        Pair[] keywordPairs = new Pair[15];
        // Each key gets its own mutable keyword list, so editing one key's list leaves the others
        // alone. Several keys hold equal words, so one search word can match more than one key.
        List calculatorKeywords = CollectionsKt.mutableListOf(new String[]{"calculator", "\u96fb\u5353"});
        Pair calculator = new Pair("com.apple.calculator", calculatorKeywords);
        List cameraKeywords = CollectionsKt.mutableListOf(new String[]{"camera", "\u30ab\u30e1\u30e9"});
        Pair camera = new Pair("com.apple.camera", cameraKeywords);
        List clockKeywords = CollectionsKt.mutableListOf(new String[]{"clock", "\u6642\u8a08"});
        Pair clock = new Pair("com.apple.mobiletimer", clockKeywords);
        List contactKeywords = CollectionsKt.mutableListOf(new String[]{"contact", "contacts", "\u9023\u7d61\u5148",
                "\u9023\u7d61\u5e33", "\u96fb\u8a71\u5e33"});
        Pair contact = new Pair("com.apple.MobileAddressBook", contactKeywords);
        List messageKeywords = CollectionsKt.mutableListOf(new String[]{"sms", "message", "messages",
                "\u30e1\u30c3\u30bb\u30fc\u30b8", "\uff0b\u30e1\u30c3\u30bb\u30fc\u30b8(SMS)"});
        Pair message = new Pair("com.apple.MobileSMS", messageKeywords);
        List phoneKeywords = CollectionsKt.mutableListOf(new String[]{"phone", "\u96fb\u8a71", "\u901a\u8a71"});
        Pair phone = new Pair("com.apple.mobilephone", phoneKeywords);
        List storeKeywords = CollectionsKt.mutableListOf(new String[]{"playstore", "play store", "google play", "googleplay",
                "play\u30b9\u30c8\u30a2", "play \u30b9\u30c8\u30a2", "\u30d7\u30ec\u30a4\u30b9\u30c8\u30a2",
                "google\u30d7\u30ec\u30a4"});
        Pair store = new Pair("com.apple.AppStore", storeKeywords);
        List settingsKeywords = CollectionsKt.mutableListOf(new String[]{"setting", "settings", "\u8a2d\u5b9a"});
        Pair settings = new Pair("com.apple.Preferences", settingsKeywords);
        List browserKeywords = CollectionsKt.mutableListOf(new String[]{"\u30d6\u30e9\u30a6\u30b6", "Chrome"});
        Pair browser = new Pair("com.apple.mobilesafari", browserKeywords);
        List contactAppKeywords = CollectionsKt.mutableListOf(new String[]{"contact", "contacts", "\u9023\u7d61\u5148",
                "\u9023\u7d61\u5e33", "\u96fb\u8a71\u5e33"});
        // Keys are either bare app identifiers or store links; both kinds live in the same map.
        Pair contactApp = new Pair("https://apps.apple.com/app/id1069512615", contactAppKeywords);
        List weatherKeywords = CollectionsKt.mutableListOf(new String[]{"\u5929\u6c17", "weather"});
        Pair weather = new Pair("https://apps.apple.com/app/id1069513131", weatherKeywords);
        List tiktokKeywords = CollectionsKt.mutableListOf(new String[]{"\u30c6\u30a3\u30c3\u30af\u30c8\u30c3\u30af", "tiktok"});
        Pair tiktok = new Pair("https://apps.apple.com/app/id835599320", tiktokKeywords);
        List tiktokLiteKeywords = CollectionsKt.mutableListOf(new String[]{"\u30c6\u30a3\u30c3\u30af\u30c8\u30c3\u30af", "tiktok"});
        Pair tiktokLite = new Pair("https://apps.apple.com/app/id1235601864", tiktokLiteKeywords);
        List tiktokAndroidKeywords = CollectionsKt.mutableListOf(new String[]{"\u30c6\u30a3\u30c3\u30af\u30c8\u30c3\u30af", "tiktok"});
        Pair tiktokAndroid = new Pair("com.zhiliaoapp.musically", tiktokAndroidKeywords);
        List calculatorAppKeywords = CollectionsKt.mutableListOf(new String[]{"calculator", "\u96fb\u5353"});
        Pair calculatorApp = new Pair("https://apps.apple.com/app/id1069511488", calculatorAppKeywords);
        keywordPairs[0] = calculator;
        keywordPairs[1] = camera;
        keywordPairs[2] = clock;
        keywordPairs[3] = contact;
        keywordPairs[4] = message;
        keywordPairs[5] = phone;
        keywordPairs[6] = store;
        keywordPairs[7] = settings;
        keywordPairs[8] = browser;
        keywordPairs[9] = contactApp;
        keywordPairs[10] = weather;
        keywordPairs[11] = tiktok;
        keywordPairs[12] = tiktokLite;
        keywordPairs[13] = tiktokAndroid;
        keywordPairs[14] = calculatorApp;
        // All 15 keys are distinct, so every pair survives, and iteration visits them in slot
        // order 0 to 14.
        appKeywordMap = MapsKt.mutableMapOf(keywordPairs);
        searchKeyword = "";
        // Kotlin's emptyMap is read-only, so extra parameters must be set by assigning a new map.
        extraParams = MapsKt.emptyMap();
        // The default screen size is 1080 by 2160, a 1 to 2 ratio between its two values, until
        // something replaces it.
        screenSize = new AspectRatio(1080.0F, 2160.0F);
        displayState = DisplayState.normal;
        AdRequestInfo rewardMain = AdRequestInfo.reward_main;
        isFirstLaunch = true;
    }
}
