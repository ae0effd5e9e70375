/*
 * Downloads list and master data from the server and spreads the parsed JSON into static fields
 * here and in ApiGameData, where other code reads it. Each fetch builds a JSON body with the
 * account id, plus a genre or story type id where needed. It posts that body, or issues a GET,
 * through ApiConnectMgr and decodes the returned bytes with ApiCreateWiget. Network failures share
 * one retry scheme: ApiGameData.connectErrorCount is common to all requests, and a reconnect
 * dialog is shown. The thread then spins until reconnectFlg turns true, and connectErrorFlg
 * decides whether to retry or stop. Some calls need others first: setDlsetButton and
 * setDlGenreData read what getDlGenreList stored, and setDlStoryData reads what getDlStoryList
 * stored.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @title ApiDlGetListScenario
 * @content データ取得用のクラス
 */

public class ApiDlGetListScenario {
    public static String[] genre_id;
    public static String[] genre_name;
    /**
     * Filled by getDlGenreList from the response's "genre" object and read by setDlsetButton and
     * setDlGenreData, so those two need getDlGenreList to have run first.
     */
    private static JSONObject play_data_genre;//ジャンル一覧のデータ用
    /**
     * Index i holds the genre object found under snded_genre_name[i] in the last getDlGenreList
     * response.
     */
    public static JSONObject[] AppliListStory;//表示フラグ+ストーリー
    public static JSONObject[] genre_list;//ジャンルリストのデータ用
    /**
     * Set by getDlStoryList and read by setDlStoryData, which clears it again, so each download
     * serves one selection.
     */
    public static JSONObject getdata;//ストーリー一覧のデータ用
    public static JSONArray tpa_scenario_list;
    /**
     * Scratch slot shared by several methods, each of which sets it back to null when done.
     */
    public static JSONObject play_data;// カレントのゲームデータ用
    public static JSONObject tp_genre_list;
    public static JSONObject tp_scenario_list;

    /**
     * getDlGenreList looks genres up by index in this array, and its length of eight also bounds
     * the prologue keys it reads ("1" to "8").
     */
    public static final String[] snded_genre_name = { "genre00", "genre01",
            "genre02", "genre03", "genre04", "genre05", "genre06", "genre07" };
    public static final String snded_story_name = "story%02d";
    public static JSONArray tpa_genre_list;
    public static JSONObject tpa_genre_sub_list;
    public static JSONObject tp_genre_sub_list;
    public static final String KEY_GENRE = "genre";
    /**
     * KEY_PAYMENT_ID and KEY_ITEM_ID name the response objects that getDlGenreList and
     * getGenrePaymentData copy into ApiGameData.paymentIdJsonObject and itemIdJsonObject.
     */
    public static final String KEY_PAYMENT_ID = "item";
    public static final String KEY_ITEM_ID = "item_id";
    public static int[] GENRE_DISPLAY_FLAG;

    /**
     * Formats the per-entry keys of the display-flag responses: index 0 gives "scenario00" and
     * index 3 gives "scenario03".
     */
    private static final String CONF_CHARA_DISPLAY_FLAG = "scenario%02d";
    private static final String CONF_DISPLAY_FLAG = "display_flag";
    private static final String CONF_CHAR_TYPE = "chara_type";
    private static final String CONF_PAYMENT_FLAG = "payment_flag";
    private static final String CONF_SORT_NUMBER = "sort_number";
    private static final String CONF_GSTORY_TYPE_ID = "gstory_type_id";
    private static final String CONF_SALE_FLAG_PARAM = "sale_flag";
    /**
     * CONF_CHARA_ID and CONF_DISPLAY_GSTORY name the same field: one is read as a string for
     * character ids, the other as an int for genre display ids.
     */
    private static final String CONF_CHARA_ID = "m_gstory_type_id";

    private static final String CONF_DISPLAY_GSTORY = "m_gstory_type_id";
    private static final String CONF_DISPLAY_NEW_FLAG = "new_flag";
    private static final String CONF_STORY_DISPLAY_FLAG = "scenario%02d";
    /**
     * Formats bundle entry keys in getBundlePayment, e.g. index 2 gives "gstory02".
     */
    private static final String CONF_GSTORY_BUNDLE_FLAG = "gstory%02d";
    private static final String CONF_GENRE_ID = "m_genre_id";
    private static final String CONF_PROLOGUE = "prologue";

    /**
     * キャラクター毎の表示フラグを取得　APIリクエスト
     */
    public static void getCharacterDisplayFlag(String genre_id) {

        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();
        String charaId;

        // If building the body fails, dialog 1002 is shown, but the request below still goes ahead
        // with whatever fields were put.
        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
            Jsondata.put("genre_id", genre_id);
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        }

        // The first two failed POSTs show the reconnect dialog and wait; the request is repeated
        // only while connectErrorFlg stays false after the wait. The third shows dialog 2017.
        // Giving up either way resets the count, which the other requests share.
        while (3 != ApiGameData.connectErrorCount) {
            try {
                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_get_scenario_extra,
                        ApiGameData.ConnectCodeFlg, 3005,
                        Jsondata);
                // A null result is turned into an exception, so it takes the same retry and dialog
                // path as a thrown network error.
                if (null == httpResult) {
                    throw new Exception();
                } else {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getCharacterDisplayFlag：Retry");
                if (2 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog
                            .CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.connectErrorCount++;
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            3005);
                    e.printStackTrace();

                    // Busy-waits on this thread until reconnectFlg is set true elsewhere; only
                    // then is connectErrorFlg checked.
                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        ApiGameData.connectErrorCount = 0;
                        break;
                    }
                }
            }
        }
        try {

            play_data = ApiCreateWiget.returnEncodingCode(httpResult);
            if (null != play_data && play_data != null) {
                // All five maps are replaced on each call, so entries from a previously requested
                // genre never linger; LinkedHashMap keeps the server's order.
                ApiGameData.characterDisplayFlag = new LinkedHashMap<String, String>();
                ApiGameData.characterSortNumber = new LinkedHashMap<String, String>();
                ApiGameData.characterType = new LinkedHashMap<String, String>();
                ApiGameData.paymentFlag = new LinkedHashMap<String, String>();
                ApiGameData.characterId = new LinkedHashMap<String, String>();

                int type = 0;
                int counter = 0;

                // Entries are read as scenario00, scenario01, and so on up to the number of
                // top-level keys, so the response must use exactly those consecutive keys. A gap
                // makes getJSONObject throw, and the catch then leaves the maps partly filled.
                for (int i = 0, j = play_data.length(); i < j; i++) {
                    tp_scenario_list = play_data.getJSONObject(String
                            .format(CONF_CHARA_DISPLAY_FLAG, i));
                    charaId = tp_scenario_list.getString(CONF_CHARA_ID);
                    ApiGameData.characterDisplayFlag.put(charaId,
                            tp_scenario_list.getString(CONF_DISPLAY_FLAG));
                    ApiGameData.characterSortNumber.put(charaId,
                            tp_scenario_list.getString(CONF_SORT_NUMBER));
                    ApiGameData.characterType.put(charaId,
                            tp_scenario_list.getString(CONF_CHAR_TYPE));

                    //ジャンル4・100以外はキャラタイプ毎に6件単位の位置へ配置
                    if(!genre_id.equals("4") && !genre_id.equals("100")) {
                        int chara_type = Integer.parseInt(tp_scenario_list.getString(CONF_CHAR_TYPE));
                        // type 0 means no chara type has been seen yet. The counter restarts
                        // whenever the chara type changes, so entries of one type share a block
                        // only if the server sends them consecutively.
                        if(type == 0 || type != chara_type) {
                            type = chara_type;
                            counter = 0;
                        }
                        // Each chara type owns a block of six slots: type 1 uses keys 0 to 5 and
                        // type 2 uses keys 6 to 11. For example, the second type-2 entry has page
                        // 6 and counter 1 and lands at key "7". A seventh entry of one type would
                        // take the first slot of the next type's block.
                        int page = ((Integer.parseInt(tp_scenario_list.getString(CONF_CHAR_TYPE))) - 1)*6;
                        ApiGameData.characterId.put("" + (page + counter),charaId);
                        counter++;
                    } else {
                        // For genres 4 and 100 the keys are simply 0, 1, 2 and so on in response
                        // order, and only these genres record paymentFlag.
                        ApiGameData.characterId.put("" + counter,charaId);
                        ApiGameData.paymentFlag.put(charaId,
                                tp_scenario_list.getString(CONF_PAYMENT_FLAG));
                        counter++;
                    }

                }
            }
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        } finally {
            // Runs after success and failure alike, so play_data never keeps this response.
            play_data = null;
            System.gc();
        }

    }

    /**
     * Downloads the genre list and stores per-genre display, new and gstory display flags in
     * ApiGameData, indexed by genre id minus one. It also stores prologue type and scenario ids
     * indexed by genre number, plus the payment and item id objects.
     */
    public static void getDlGenreList() {
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();
        JSONObject buf_data = new JSONObject();

        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        }
        // Failed attempts do not raise connectErrorCount here. Retrying depends only on the
        // reconnect dialog, and giving up through connectErrorFlg leaves the count unchanged.
        while (3 != ApiGameData.connectErrorCount) {
            try {
                ApiTraceLog.LogD("b:" + Jsondata);

                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_genre_list_data,
                        ApiGameData.ConnectCodeFlg, 3005,
                        Jsondata);
                // A null result without an exception loops straight back and posts again, with no
                // dialog and no wait.
                if (null != httpResult) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getDlGenreList:Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog
                            .CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            3005);
                    e.printStackTrace();

                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        try {

            buf_data = ApiCreateWiget.returnEncodingCode(httpResult);
            if (null != buf_data) {
                // If "genre" is missing, optJSONObject gives null, and the length call that
                // follows throws into the outer catch.
                play_data_genre = buf_data.optJSONObject("genre");
                AppliListStory = new JSONObject[play_data_genre.length()] ;
                GENRE_DISPLAY_FLAG = new int[play_data_genre.length()] ;

                for (int i = 0, j = play_data_genre.length(); i < j; i++) {
                    // The response may hold at most eight genres, since genre i is looked up under
                    // snded_genre_name[i].
                    AppliListStory[i] = play_data_genre.optJSONObject(snded_genre_name[i]);
                    //ジャンル訪問フラグ、各ジャンルのアイテム表示フラグを保存
                    try {
                        // m_genre_id selects the slot: genre 3 writes index 2 of the three
                        // ApiGameData arrays. The bundle genre id instead fills the single bundle
                        // fields.
                        int key = AppliListStory[i].getInt(CONF_GENRE_ID);

                    	if(key != ApiGameData.GENRE_ID_BUNDLE){
                            ApiGameData.genreDisplayFlag[key - 1] = AppliListStory[i].getInt(CONF_DISPLAY_FLAG);
                            ApiGameData.genreDisplayNewFlag[key - 1] = AppliListStory[i].getInt(CONF_DISPLAY_NEW_FLAG);
                            ApiGameData.gstory_displayid[key - 1] = AppliListStory[i].getInt(CONF_DISPLAY_GSTORY);
                    	}else{
                    		ApiGameData.bundleDisplayFlag = AppliListStory[i].getInt(CONF_DISPLAY_FLAG);
                    		ApiGameData.bundleDisplayNewFlag = AppliListStory[i].getInt(CONF_DISPLAY_NEW_FLAG);
                    		ApiGameData.bundle_gstory_displayid = AppliListStory[i].getInt(CONF_DISPLAY_GSTORY);
                    	}
                    }catch (JSONException e) {
                        StackTraceElement stack[] = e.getStackTrace();
                        for (StackTraceElement el : stack) {
                            ApiTraceLog.LogE("StackTrace = " + el.toString());
                        }
                        ApiErrorDialog.CreateDialog(1002);
                    }

                }

                // Prologue entries are keyed "1" through "8". Missing numbers are skipped, and
                // present ones are stored at the same number in prologuTypeId and
                // prologuScenarioId, so those arrays are used from index 1. A missing prologue
                // object throws into the outer catch after the genre flags are already stored.
                JSONObject prologueData = buf_data.optJSONObject(CONF_PROLOGUE);
                for (int i = 1; i < snded_genre_name.length + 1; i++) {

                    JSONObject genreData = prologueData.optJSONObject(String
                            .valueOf(i));

                    if (null == genreData) {
                		continue;
                    } else {
                    	ApiGameData.prologuTypeId[i] = genreData.optInt("type");
                    	ApiGameData.prologuScenarioId[i] = genreData.optString("id");

                		ApiTraceLog.LogD("PrologueTypeId[" + i + "]:" + ApiGameData.prologuTypeId[i]);
                    	ApiTraceLog.LogD("PrologueScenarioId[" + i + "]:" + ApiGameData.prologuScenarioId[i]);
                    }
                }

                // Both objects are copied as they are; optJSONObject yields null for a missing
                // key.
                ApiGameData.paymentIdJsonObject = buf_data.optJSONObject(KEY_PAYMENT_ID);
                ApiGameData.itemIdJsonObject = buf_data.optJSONObject(KEY_ITEM_ID);

            }
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        }
        System.gc();
    }

    /**
     * ジャンルメニューのボタンのフラグを取得
     *
     * @param key ジャンルのキー
     * @return 表示フラグ（取得失敗時は0）
     */
    public static int setDlsetButton(String key) {
        int resultEntry = 0;
        try {
            System.gc();

            // Returns display_flag of the named genre from the last getDlGenreList response, or 0
            // when that flag cannot be read as an int. A genre key that is absent gives null here,
            // and the resulting NullPointerException is not a JSONException, so it reaches the
            // caller.
            resultEntry = play_data_genre.optJSONObject(key).getInt(
                    CONF_DISPLAY_FLAG);

        } catch (JSONException e) {
            e.printStackTrace();
            System.gc();
        }

        return resultEntry;
    }

    public static void setDlGenreData(String key) {
        try {

            // Sets ApiGameData.genre_id from the named genre's prologue gstory_type_id;
            // getDlStoryList and getDataStoryCharaInfo later send it as genre_id.
            ApiGameData.genre_id = play_data_genre.optJSONObject(key)
                    .optJSONObject(CONF_PROLOGUE)
                    .getInt(CONF_GSTORY_TYPE_ID);

            // Drops the previous story-list state, so that setDlStoryData works only after a fresh
            // getDlStoryList for the newly chosen genre.
            play_data = null;
            getdata = null;
            System.gc();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * ストーリー一覧をダウンロードする。
     */
    public static void getDlStoryList() {
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();

        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
            // genre_id is whatever setDlGenreData last stored.
            Jsondata.put("genre_id", ApiGameData.genre_id);
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        }
        while (3 != ApiGameData.connectErrorCount) {
            try {
                ApiTraceLog.LogD("b:" + Jsondata);
                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_get_story_list,
                        ApiGameData.ConnectCodeFlg, 3005,
                        Jsondata);
                if (null != httpResult) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getDlStoryList:Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog
                            .CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            3005);
                    e.printStackTrace();

                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }

        try {
            getdata = ApiCreateWiget.returnEncodingCode(httpResult);
            if (null != getdata) {
                ApiGameData.display_flag = new String[getdata.length()];

                for (int i = 0, j = getdata.length(); i < j; i++) {

                    // Keys run story00 to story09, then story10, story11 and so on. "%2d" pads to
                    // width two, so for i of 10 or more it gives the plain number, e.g. 12 gives
                    // story12. A missing key yields null, and the catch then clears getdata.
                    if (i < 10) {
                        play_data = getdata.optJSONObject(String.format(
                                "story0%d", i));
                        ApiGameData.display_flag[i] = play_data
                                .optString("display_flag");
                        ApiGameData.img_thum_story[i] = play_data
                                .optString("img_thum");
                    } else {
                        play_data = getdata.optJSONObject(String.format(
                                "story%2d", i));
                        ApiGameData.display_flag[i] = play_data
                                .optString("display_flag");
                        ApiGameData.img_thum_story[i] = play_data
                                .optString("img_thum");
                    }

                }
            }
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
            getdata = null;
        }
        // getdata keeps a parsed story list for setDlStoryData; a list that failed to parse is
        // cleared.
        play_data = null;
        System.gc();
    }

    // ストーリー番号をキーにデータを設定。
    public static void setDlStoryData(int key) {
        String buf = null;

        // key picks the same storyNN name that getDlStoryList read: 5 gives story05 and 12 gives
        // story12.
        if (key < 10) {
            buf = String.format("story0%d", key);
        } else {
            buf = String.format("story%d", key);
        }

        // Needs getdata from getDlStoryList. Because getdata is cleared at the end, a second call
        // without a new download gets a NullPointerException here.
        play_data = getdata.optJSONObject(buf);
        ApiGameData.img_thum = play_data.optString("img_thum");
        ApiGameData.app_name = play_data.optString("scenario_id");
        ApiGameData.game_name = play_data.optString("scenario_name");
        ApiGameData.sort_number = play_data.optInt("sort_number");

        ApiGameData.img_intro = play_data.optString("img_intro");

        // gstory_type_id stored here is the id getStoryDisplayFlag later uses when it saves
        // purchase state.
        ApiGameData.gstory_type_id = play_data.optInt("gstory_type_id");
        System.gc();// データ解放
        play_data = null;
        getdata = null;
        System.gc();
    }

    /**
     * 直近にプレイしたストーリーを取得
     */
    public static void getDlReadLatestStory() {
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();
        JSONObject buf_data;

        // URLからからレスポンスを取得
        while (3 != ApiGameData.connectErrorCount) {
            try {
                // Sends a GET with the account and ApiGameData.genre_id appended to url_get_list
                // as query parameters; the values are concatenated as they are.
                httpResult = ApiConnectMgr.httpGetData(
                        ApiDlConnectData.url_get_list + "dlap_uid=" + ApiGameData.account + "&" + "genre_id" + "=" + ApiGameData.genre_id,
                        ApiGameData.ConnectCodeFlg, 3005);

                if (null != httpResult) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }

            } catch (Exception e) {
                ApiTraceLog.LogV("getDlReadLatestStory:Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog
                            .CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            3005);
                    e.printStackTrace();

                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        // This local shadows the static getdata, so the story list kept for setDlStoryData is not
        // touched.
        JSONArray getdata;
        try {
            // The response is an array, and only its first element is read, for the last played
            // scenario name and id.
            getdata = ApiCreateWiget.returnEncodingCodeArrray(httpResult);
            if (null != getdata) {
                buf_data = getdata.getJSONObject(0);

                ApiGameData.last_play_scenario_name = buf_data
                        .optString("last_play_scenario_name");
                ApiGameData.last_play_scenario_id = buf_data
                        .optString("last_play_scenario_id");
            }
        } catch (Exception e) {
            StackTraceElement stack[] = e.getStackTrace();
            for (StackTraceElement el : stack) {
                ApiTraceLog.LogE("StackTrace = " + el.toString());
            }
            ApiErrorDialog.CreateDialog(1002);
        } finally {
            System.gc();
        }
    }


    /**
     * ストーリー毎の表示フラグを取得　APIリクエスト
     */
    public static boolean getStoryDisplayFlag(String gstory_type_id) {

        // Returns false when the request body cannot be built or when decoding or reading the
        // response throws; otherwise it returns true.
        boolean flg = true;
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();


        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
            Jsondata.put("gstory_type_id", gstory_type_id);
        } catch (Exception e) {

            ApiErrorDialog.CreateDialog(1005);
            play_data = null;
            flg = false;

            return flg;
        }

        while (3 != ApiGameData.connectErrorCount) {
            try {
                ApiTraceLog.LogD("b:" + Jsondata);

                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_story_expression,
                        ApiGameData.ConnectCodeFlg, 3037,
                        Jsondata);
                if (null != httpResult) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getStoryDisplayFlag：Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog
                            .CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            3005);
                    e.printStackTrace();

                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        String scenarioTypeId;

        try {

            play_data = ApiCreateWiget.returnEncodingCode(httpResult);

            if (null != play_data && play_data != null) {
                // The four maps are replaced on each call and keyed by each entry's scenario_type.
                ApiGameData.storyDisplayFlag = new LinkedHashMap<String, String>();
                ApiGameData.storySortNumber = new LinkedHashMap<String, String>();
                ApiGameData.storyPurchaseStatus = new LinkedHashMap<String, String>();
                ApiGameData.storySaleFlag = new LinkedHashMap<String, String>();

                for (int i = 0, j = play_data.length(); i < j; i++) {
                    tp_scenario_list = play_data.getJSONObject(String.format(
                            CONF_CHARA_DISPLAY_FLAG, i));
                    scenarioTypeId = tp_scenario_list.getString("scenario_type");
                    ApiGameData.storyDisplayFlag.put(scenarioTypeId,
                            tp_scenario_list.getString(CONF_DISPLAY_FLAG));
                    ApiGameData.storySortNumber.put(scenarioTypeId,
                            tp_scenario_list.getString(CONF_SORT_NUMBER));
                    ApiGameData.storyPurchaseStatus.put(scenarioTypeId,
                    		tp_scenario_list.getString(CONF_PAYMENT_FLAG));

                    //購入したかどうか判定
                    ApiTraceLog.LogV("payment_flag : " + tp_scenario_list.getString(CONF_PAYMENT_FLAG));
                    // payment_flag "1" saves the story as bought and any other value as not
                    // bought. The save uses ApiGameData.gstory_type_id set by setDlStoryData, not
                    // the gstory_type_id argument sent in the request.
                    if(tp_scenario_list.getString(CONF_PAYMENT_FLAG).equals("1")){
                    	ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioTypeId), true);
                    	ApiTraceLog.LogV("saveStoryBuyData(" + ApiGameData.gstory_type_id + ")" + "(" + Integer.parseInt(scenarioTypeId) + ")" + "(" + "true");
                    }else{
                        ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioTypeId), false);
                        ApiTraceLog.LogV("saveStoryBuyData(" + ApiGameData.gstory_type_id + ")" + "(" + Integer.parseInt(scenarioTypeId) + ")" + "(" + "false");
                    }
                    // Keyed by the method's gstory_type_id argument, so each pass overwrites the
                    // same entry, and the last scenario's sale_flag is what remains.
                    ApiGameData.storySaleFlag.put(gstory_type_id,
                            tp_scenario_list.getString(CONF_SALE_FLAG_PARAM));
                }

            }

            play_data = null;

        } catch (Exception e) {
            // Any failure while reading entries, including a non-numeric scenario_type, shows
            // dialog 3005 and makes the method return false.
            ApiErrorDialog
                    .CreateDialog(3005);
            play_data = null;
            flg = false;
        }

        return flg;
    }


    public static void getBundlePayment(String genre_id) {

        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();
        JSONObject buf_data;
        String setItem;
        JSONObject tp_bundle_list;

        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
            Jsondata.put("genre_id", genre_id);
        } catch (Exception e) {
            // A body build failure shows dialog 1039, but the request still goes ahead.
            ApiErrorDialog.CreateDialog(1039);
        }


        while (3 != ApiGameData.connectErrorCount) {
            try {

                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_payment_status,
                        ApiGameData.ConnectCodeFlg, 34,
                        Jsondata);
                if (null != httpResult) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getScenarioId：Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    // This request reports through dialog 2009 rather than the 2017 and 3005 codes
                    // the other requests use.
                    ApiErrorDialog
                            .CreateDialog(2009);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(
                            2014,
                            2009);
                    e.printStackTrace();

                    while (!ApiGameData.reconnectFlg) {
                    }

                    if (!ApiGameData.connectErrorFlg) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        try {

            buf_data = ApiCreateWiget.returnEncodingCode(httpResult);
            // The map is recreated before parsing, and bundleDisplayFlag starts at 1, replacing
            // the value getDlGenreList stored. A null response therefore leaves an empty map and a
            // flag of 1.
            ApiGameData.bundlePaymentData = new LinkedHashMap<String, String>();
            ApiGameData.bundleDisplayFlag = 1;
            if (null != buf_data && buf_data != null) {
                int jsonLength = buf_data.length();
                for (int i = 0; i < jsonLength; i++) {
                    // Entries must be gstory00, gstory01 and so on, consecutively up to the key
                    // count, or getJSONObject throws into the JSONException catch.
                    setItem = String.format(CONF_GSTORY_BUNDLE_FLAG, i);
                    tp_bundle_list = buf_data.getJSONObject(setItem);
                    ApiTraceLog.LogD("setItem :" + tp_bundle_list);
                    ApiGameData.bundlePaymentData.put(setItem, tp_bundle_list.getString("payment_flag"));
            		// The flag drops to 0 as soon as any entry has payment_flag "0": flags 1, 0, 1
            		// give 0, while flags 1, 1 give 1.
            		if(ApiGameData.bundlePaymentData.get(setItem).equals("0")){
            			ApiGameData.bundleDisplayFlag = Integer.parseInt(ApiGameData.bundlePaymentData.get(setItem));
            		}
                }
            }
            ApiTraceLog.LogD("bundleDisplayFlag :" + ApiGameData.bundleDisplayFlag);
        } catch (JSONException e) {
            e.printStackTrace();
            ApiErrorDialog.CreateDialog(1050);
        }
    }



    /**
     * マスターデータ取得：ジャンル別データ
     *
     */
    public static void getGenrePaymentData()
    {
        // ネットワーク通信処理とデータ格納処理を別メソッドで実行
        byte[] httpResult = getDataGenreInfo();
        // getDataGenreInfo has already shown a dialog for each way it can return null, so nothing
        // more is reported here.
        if(null == httpResult)
            return;

        // Jsonデータ変換処理
        JSONObject responceData;
        try
        {
            responceData = ApiCreateWiget.returnEncodingCode(httpResult);
        }
        catch (Exception e)
        {
            // Jsonオブジェクトに変換できない場合は、解析エラーを表示しリターン
            showExceptionError();
            return;
        }

        if (null == responceData)
        {
            // Jsonオブジェクトが生成されていない場合、解析エラーを表示しリターン
            showExceptionError();
            return;
        }

        JSONArray jsonData = responceData.optJSONArray(ApiDlGetListScenario.KEY_GENRE);  //マスターデータを含むJsonArrayを取得
        if (null == jsonData)
        {
            // マスターデータを含むJsonArrayが取得できない場合、解析エラーを表示しリターン
            showExceptionError();
            return;
        }

        /* ジャンルデータ格納 */
        deployGenreInfo(jsonData);

        /*API共通データ格納*/
        //課金アイテムIDセット
        ApiGameData.paymentIdJsonObject =
                responceData.optJSONObject(ApiDlGetListScenario.KEY_PAYMENT_ID);
        // As in getDlGenreList, these objects are copied as they are and are null when missing.
        ApiGameData.itemIdJsonObject =
                responceData.optJSONObject(ApiDlGetListScenario.KEY_ITEM_ID);

    }

    /**
     * マスターデータ取得：ジャンル別データ取得実行処理
     *
     * @return ネットワークから取得したデータの byte配列（ネットワーク処理的に受信が失敗した際はnull）
     */
    private static byte[] getDataGenreInfo()
    {
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();

        //APIパラメータ設定
        try
        {
            Jsondata.put("dlap_uid", ApiGameData.account);
        }
        catch (Exception e)
        {
            // パラメータを設定できない => エラー表示しリターン
            showExceptionError();
            return null;
        }

        // connectErrorCount is only reset here, never raised. The loop ends through a non-null
        // result or a return from the catch.
        while (3 > ApiGameData.connectErrorCount)
        {
            try
            {
                ApiTraceLog.LogD("b:" + Jsondata);

                //通信
                httpResult = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_genre_list_data,
                        ApiGameData.ConnectCodeFlg,
                        3005,
                        Jsondata);

                // A null result without an exception posts again at once, with no dialog.
                if (null == httpResult)
                    continue;

                //!!!正常に終了した際に到達する!!!
                ApiGameData.connectErrorCount = 0;
                break;

            }
            catch (Exception e)
            {
                ApiTraceLog.LogV("getDlGenreList:Retry");
                if (3 <= ApiGameData.connectErrorCount)
                {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2017);
                    e.printStackTrace();
                    return null;
                }

                ApiGameData.reconnectFlg = false;
                ApiErrorDialog.CreateErrorDialog(2014, 3005);

                // Busy-waits until reconnectFlg is set true elsewhere. connectErrorFlg false means
                // retry; true means give up and return null without resetting the count.
                while(ApiGameData.reconnectFlg == false)
                {
                    continue;
                }

                if (ApiGameData.connectErrorFlg == false)
                {
                    continue;
                }
                return null;
            }
        }
        return httpResult;
    }

    /**
     * ジャンル情報反映処理
     *
     * @param jsonData ジャンルデータの配列
     */
    private static void deployGenreInfo(JSONArray jsonData)
    {
        // Both stores are cleared first, so a failure part way through leaves the genre map null
        // and the layout holding only the genres read before it.
        ApiGameData.setGenreDataMap(null);
        ApiGameData.setStorySelectLayout(null);

        // Keyed by genre id; if an id repeats, the later entry replaces the earlier one.
        Map<Integer, ApiGenreData> genreDataMap = new HashMap<Integer, ApiGenreData>();
        // ジャンルデータ格納準備
        for (int i = 0, j = jsonData.length(); i < j; i++)
        {
            // 子要素取得
            JSONObject data;
            try
            {
                data = jsonData.getJSONObject(i);
            }
            catch (JSONException e)
            {
                // 指定したindex の要素が存在しない場合
                showExceptionError();
                return;
            }

            // ジャンルデータを生成
            ApiGenreData genreData = new ApiGenreData(data);
            // Any genre that fails to parse stops the whole deployment, so later genres are
            // neither mapped nor laid out.
            if (genreData.isParseError())
            {
                // 解析エラーの場合、解析エラーの表示を行いリターン
                showExceptionError();
                return;
            }

            // 生成されたデータをマップへ格納（genre idをkeyにしたマップ）
            genreDataMap.put(genreData.getGenreId(), genreData);

            // タブレイアウト情報設定（ジャンル毎のタブ配置に必要なデータを設定）
            settingLayout(genreData);
        }

        // genreIdをkeyとしたジャンルデータを格納
        ApiGameData.setGenreDataMap(genreDataMap);

    }


    /**
     * タブレイアウト設定処理
     *
     * @param genreData
     */
    private static void settingLayout(ApiGenreData genreData)
    {
        // Groups genres by tab number. Each genre appends its tab, sub-tab and genre id to its
        // tab's list in array order. For example, two genres on tab 1 give tab 1 a two-element
        // list.
        if(ApiGameData.getStorySelectLayout() == null)
        {
            // layout用データベースが生成されていない場合、生成しておく
            ApiGameData.setStorySelectLayout(new HashMap<Integer, List<ApiGenreLayoutData>>());
        }

        // 対象レイアウトが設置されていないか確認している
        List<ApiGenreLayoutData> layoutDataList = ApiGameData.getStorySelectLayout(genreData.getTabNumber());
        if(layoutDataList == null)
        {
            // layoutデータが生成されていない場合、生成し直す
            layoutDataList = new ArrayList<ApiGenreLayoutData>();
        }

        // layoutデータにジャンル情報を格納
        ApiGenreLayoutData layoutData = new ApiGenreLayoutData(genreData.getTabNumber(), genreData.getSubTabNumber(), genreData.getGenreId());
        layoutDataList.add(layoutData);

        // 生成したレイアウトデータをhashmapにセットする
        ApiGameData.putStorySelectLayout(genreData.getTabNumber(), layoutDataList);
    }

    /**
     * マスターデータ取得：ストーリー・キャラクターデータ
     *
     */
    public static void getStoryCharaData()
    {

        // ネットワーク通信処理とデータ格納処理を別メソッドで実行
        byte[] httpResult = getDataStoryCharaInfo();
        // As with genre data, any null here has already had its dialog shown.
        if(null == httpResult) return;

        // Jsonデータ変換処理
        JSONObject responceData;
        try
        {
            responceData = ApiCreateWiget.returnEncodingCode(httpResult);
        }
        catch (Exception e)
        {
            // Jsonオブジェクトに変換できない場合は、解析エラーを表示しリターン
            showExceptionError();
            return;
        }

        if (null == responceData)
        {
            // Jsonオブジェクトが生成されていない場合、解析エラーを表示しリターン
            showExceptionError();
            return;
        }

        /* ストーリー・キャラクターデータ格納 */
        deployStoryCharaInfo(responceData);

    }

    /**
     * マスターデータ取得：ストーリー・キャラクターデータ取得実行処理
     *
     * @return ネットワークから取得したデータの byte配列（ネットワーク処理的に受信が失敗した際はnull）
     */
    private static byte[] getDataStoryCharaInfo()
    {
        byte[] httpResult = null;
        JSONObject Jsondata = new JSONObject();

        //APIパラメータ設定
        try
        {
            Jsondata.put("dlap_uid", ApiGameData.account);
            // genre_id is the value setDlGenreData last stored.
            Jsondata.put("genre_id", ApiGameData.genre_id);
        }
        catch (Exception e)
        {
            // パラメータを設定できない => エラー表示しリターン
            showExceptionError();
            return null;
        }

        ApiGameData.getGenreData();

        String url_get_scenario_extra = ApiDlConnectData.url_get_scenario_extra;

        while (3 > ApiGameData.connectErrorCount)
        {
            try
            {
                //通信
                httpResult = ApiConnectMgr.httpPostData(
                        url_get_scenario_extra,
                        ApiGameData.ConnectCodeFlg,
                        17,
                        Jsondata);

                if (null == httpResult)
                    continue;

                //!!!正常に終了した際に到達する!!!
                ApiGameData.connectErrorCount = 0;
                break;

            }
            catch (Exception e)
            {
                // The same retry rules as getDataGenreInfo apply here: the count is never raised,
                // and connectErrorFlg after the reconnect dialog decides between retrying and
                // returning null.
                if (3 <= ApiGameData.connectErrorCount)
                {
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2017);
                    return null;
                }

                ApiGameData.reconnectFlg = false;
                ApiErrorDialog.CreateErrorDialog(2014, 3005);

                while(ApiGameData.reconnectFlg == false)
                {
                    continue;
                }

                if (ApiGameData.connectErrorFlg == false)
                {
                    continue;
                }
                return null;
            }
        }
        return httpResult;
    }


    /**
     * ストーリー・キャラクター情報反映処理
     *
     * @param jsonData gstory毎のデータを含むJsonオブジェクト
     */
    private static void deployStoryCharaInfo(JSONObject jsonData)
    {
        // 一時格納用データ（キャラタイプをkeyにするので、2階層にしている）
        Map<String, List<Integer>> charaTypeMap = new HashMap<String, List<Integer>>();
        // Keyed by gstory id. charaTypeMap instead lists, for each chara type, the gstory ids seen
        // with it.
        Map<Integer, ApiStoryCharaData> storyCharaDataMap = new HashMap<Integer, ApiStoryCharaData>();

        Iterator<String> ite = jsonData.keys();
        // 複数あるjsonデータ（gstory分）
        while(ite.hasNext())
        {
            String name = ite.next();

            // 子要素取得
            JSONObject data;
            try
            {
                data = jsonData.getJSONObject(name);
            }
            catch (JSONException e)
            {
                // 指定したキーの要素が存在しない場合
                showExceptionError();
                return;
            }

            // ストーリー・キャラクターデータを生成
            ApiStoryCharaData storyCharaData = new ApiStoryCharaData(data);
            if (storyCharaData.isParseError())
            {
                // 解析エラーの場合、解析エラーの表示を行いリターン
                showExceptionError();
                return;
            }

            // 生成されたデータをマップへ格納（gstory idをkeyにしたマップ）
            storyCharaDataMap.put(storyCharaData.getGstoryId(), storyCharaData);

            List<Integer> gstoryList;
            // Example: gstories 5 and 9 with chara type "2" give charaTypeMap {"2": [5, 9]}, in
            // key iteration order.
            if(charaTypeMap.containsKey(storyCharaData.getCharaType()))
            {
                gstoryList = charaTypeMap.get(storyCharaData.getCharaType());
            }
            else
            {
                gstoryList = new ArrayList<Integer>();
            }

            gstoryList.add(storyCharaData.getGstoryId());
            charaTypeMap.put(storyCharaData.getCharaType(), gstoryList);
        }

        // Stored only after every entry parses. Any failure returns earlier and, unlike
        // deployGenreInfo, leaves the previous maps in place.
        ApiGameData.setStoryCharaDataMap(storyCharaDataMap);
        ApiGameData.setCharaTypeMap(charaTypeMap);

    }



    /**
     * 例外エラー表示
     */
    private static void showExceptionError()
    {
        // Every parse or parameter failure in the master-data methods reports through this single
        // dialog code.
        ApiErrorDialog.CreateDialog(1002);
    }
}
