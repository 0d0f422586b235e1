/*
 * Holds app-wide mutable state as static fields: the current category, tab, licence and mock
 * codes, user details and server URLs. It also keeps per-user read status for licences.
 * CardReadStatusMan nests maps from a "category#tab" key to mock code to licence code. Each change
 * made through its add, update and delete methods is written as JSON to the sp_read_status
 * preferences, under the account code plus a fixed suffix. loadReadStatus rebuilds
 * mCardReadStatusMan from that JSON or starts empty, so it needs a current account and must run
 * before the manager is used. updateCategoryCd sets categoryCd, which picks the key that most
 * manager methods work under.
 */
package com.melletro.app;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melletro.app.bean.Db3017;
import com.melletro.app.bean.Db3018;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.server.RL03011000;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SanxinConstant {
    public final static String key_yes = "1" ;
    public final static String key_no = "0" ;

    public final static String file_2 = "2";
    public final static String file_4 = "4" ;
    public final static String file_5 = "5";
    public final static String file_6 = "6";

    public final static String macType = "A" ;
    public final static  String useFor = "mobile" ;

    public static  Boolean isOrderSelected = false;
    public static  Boolean isDepositFirst = true;
    public static String price ="";
    public static int currentType = 1;
    public static String grantMode = "";
    public static String     uri =  "" ;
    public static String     reason =  "" ;
    public static String     chooseTime =  "" ;
    public static String name = "";
    public static String mobile = "";
    public static String accountHash = "";


    public static String proFlag = "";
    public static String givenFlag = "";
    public static String grantFlag = "";
    public static String historyFlag = "";

    public static String categoryCd = "";
    public static String licenceAttr = "";
    public static String mockCode = "";
    public static String orderKey = "";
    public static String licenceKind = "";
    /**
     * volatile makes each write to these counters visible to other threads at once.
     */
    public static volatile int count = 0;
    public static volatile int current = 0;
    public static int currentTab = 0;

    public static String code = "CAT0000010" ;

    /**
     * This folder prefix is joined directly with a licence code and extension, so it should end
     * with a path separator.
     */
    public static String pdfUrl = "";
    public static String licenceCode = "";
    public static String licenceNumber = "";
    public static String licenceSumCode = "";
    public static String mockSumCode = "";

    public static String indexName = "";

    public static Boolean isLeaveLogin = false;

    /**
     * The server the app talks to; the system property "sanxin.server" (e.g. http://127.0.0.1:8080)
     * points it at another one.
     */
    public static final String SERVER = System.getProperty("sanxin.server", "https://203.0.113.10:21223");

    /**
     * Appends the service path to SERVER, which carries no trailing slash, so the path begins with
     * one.
     */
    public static final String HOST = SERVER + "/ncsr-api/service/v1/" ;

    //ofd
    public static String ofdOes = "Dorvador_OES";
    public static String ofdKey = "YOUR_OFD_KEY";
    public static String ofdPassword = "YOUR_OFD_PASSWORD";

    public static boolean fileVeriStatus = false;
    public static String fileName = "";

    public static int chooseTag = 0;

    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,\"\n" +
            "            + \"friendships_groups_read,friendships_groups_write,statuses_to_me_read,\"\n" +
            "            + \"follow_app_official_microblog,\" + \"invitation_write";

    /**
     * The base URL for static resources, built on the same SERVER as HOST.
     */
    public static final String HOST_res = SERVER + "/ncsr-static/" ;

    public final static String WX_appid = "YOUR_WX_APPID" ;
    public final static  String WB_appid = "YOUR_WB_APPID" ;
    public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html" ;

    public final static String  QQ_appid  = "YOUR_QQ_APPID" ;

    /**
     * Builds the mock-map key for the current static categoryCd and currentTab. For example,
     * CAT0000005 with tab 0 gives "CAT0000005#0", and a null categoryCd gives "null#0".
     */
    private static String getCategoryKey() {
        return categoryCd + "#" + currentTab;
    }

    /**
     * Does the same with explicit values, so getCategoryReadCount can visit every tab of one
     * category.
     */
    private static String getCategoryKey(String categoryCd, int currentTab) {
        return categoryCd + "#" + currentTab;
    }
    /**
     * Holds one licence's read flag, which stays false until updateLicenceStatus sets it.
     */
    public static class LicenceReadStatus {
        public String licenceCode;
        public boolean isReaded;
    }

    /**
     * licenceNum is the expected licence count parsed from the server, and licenceMap holds the
     * known licences keyed by licence code.
     */
    public static class MockReadStatus {
        public String categoryCd;
        public String mockCode;
        public String mockName;
        public int licenceNum;

        public Map<String, LicenceReadStatus> licenceMap = new ConcurrentHashMap<>();

    }

    /**
     * Gson serialises and restores the whole manager through its public fields. Both maps are
     * ConcurrentHashMaps, so null keys and null values are rejected with a NullPointerException.
     */
    public static class CardReadStatusMan {

        /**
         * Maps a category code to the total the server reported for it.
         */
        public Map<String, Integer> categoryMap = new ConcurrentHashMap<>();
        //category-tab-mock-licences
        public Map<String, Map<String, MockReadStatus>> mockMap = new ConcurrentHashMap<>();

        /**
         * Overwrites the total for each category in the list, so a later entry with the same code
         * wins. A null or empty list changes nothing. Nothing is saved here, so these totals reach
         * storage only with the next saveAsJson.
         */
        public void updateTotal(List<RL03011000.Db3011> total) {
            if (total == null || total.isEmpty()) {
                return;
            }

            for (RL03011000.Db3011 db3011: total) {
                categoryMap.put(db3011.categoryCd,db3011.total);
            }
        }

        /**
         * Returns 0 for an empty code or a category with no reported total.
         */
        public int getTotalCount(String categoryCd){
            if (TextUtils.isEmpty(categoryCd)) {
                return 0;
            }
            Integer total = categoryMap.get(categoryCd);
            return total != null ? total : 0;
        }

        /**
         * Counts read licences across every mock of one category in tabs 0, 1 and 2. For example,
         * 2 read in tab 0 and 1 read in tab 2 gives 3.
         */
        public int getCategoryReadCount(String categoryCd) {
            if (TextUtils.isEmpty(categoryCd)) {
                return 0;
            }
            int readNum = 0;
            for (int i = 0; i < 3; i++) {
                Map<String, MockReadStatus> mockReadStatusMap = mockMap.get(getCategoryKey(categoryCd, i));
                if (mockReadStatusMap == null || mockReadStatusMap.isEmpty()) {
                    continue;
                }
                for (Map.Entry<String, MockReadStatus> entry : mockReadStatusMap.entrySet()) {
                    MockReadStatus mockReadStatus = entry.getValue();
                    if (mockReadStatus != null && mockReadStatus.licenceMap != null) {
                        for (Map.Entry<String, LicenceReadStatus> licenceReadStatusEntry : mockReadStatus.licenceMap.entrySet()) {
                            LicenceReadStatus status = licenceReadStatusEntry.getValue();
                            if (status.isReaded) {
                                readNum++;
                            }
                        }
                    }
                }
            }
            return readNum;
        }

        /**
         * Starts from the mock's licenceNum and subtracts one for each licence marked read. For
         * example, licenceNum 5 with 2 read gives 3. The result drops below zero if more licences
         * are marked read than licenceNum.
         */
        public int getMockeUnReadCount(String mockCode) {
            int readNum = 0;
            // This guard and the lookup below both use the static categoryCd and currentTab, so
            // the result depends on the current selection.
            if (TextUtils.isEmpty(categoryCd)) {
                return readNum;
            }
            if (TextUtils.isEmpty(mockCode)) {
                return readNum;
            }
            Map<String, MockReadStatus> mockReadStatusMap = mockMap.get(getCategoryKey());
            if (mockReadStatusMap == null || mockReadStatusMap.isEmpty()) {
                return readNum;
            }
            MockReadStatus mockReadStatus = mockReadStatusMap.get(mockCode);
            if (mockReadStatus == null) {
                return readNum;
            }
            readNum = mockReadStatus.licenceNum;
            for (Map.Entry<String, LicenceReadStatus> entry : mockReadStatus.licenceMap.entrySet()) {
                LicenceReadStatus status = entry.getValue();
                if (status.isReaded) {
                    readNum--;
                }
            }

            return readNum;
        }

        /**
         * Registers mocks under the current category and tab, creating each MockReadStatus only
         * once per mock code. licenceNum is parsed only when the entry is created; an unparseable
         * or empty value leaves it at 0, and later lists never change it. mockName is refreshed on
         * every call. The whole manager is saved once, at the end.
         */
        public void addMockList(List<Db3018> mockList) {
            if (mockList == null || mockList.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(categoryCd)) {
                return;
            }
            for (Db3018 db3018 : mockList) {
                Map<String, MockReadStatus> mockReadStatusMap = mockMap.get(getCategoryKey());
                if (mockReadStatusMap == null) {
                    mockReadStatusMap = new ConcurrentHashMap<>();
                    mockMap.put(getCategoryKey(), mockReadStatusMap);
                }
                // This check comes after the category map is created, so a list whose entries all
                // lack a mock code still leaves an empty map and triggers a save.
                if (TextUtils.isEmpty(db3018.getMockCode())) {
                    continue;
                }
                MockReadStatus status = mockReadStatusMap.get(db3018.getMockCode());
                if (status == null) {
                    status = new MockReadStatus();
                    if (!TextUtils.isEmpty(db3018.getLicenceNums())) {
                        try {
                            status.licenceNum = Integer.parseInt(db3018.getLicenceNums());
                        } catch (Exception ignored) {

                        }
                    }
                    status.categoryCd = categoryCd;
                    status.mockCode = db3018.getMockCode();
                    mockReadStatusMap.put(db3018.getMockCode(), status);
                }
                status.mockName = db3018.getMockName();
            }

            saveAsJson();
        }

        /**
         * Adds the listed licences as unread under mocks already known for the current category
         * and tab. Licences whose mock has not been added by addMockList are dropped. Licences
         * already present keep their read flag.
         */
        public void addLicenceList(List<Db3017> licences) {
            if (licences == null || licences.isEmpty()) {
                return;
            }

            if (TextUtils.isEmpty(categoryCd)) {
                return;
            }
            for (Db3017 db3017 : licences) {

                Map<String, MockReadStatus> mockReadStatusMap = mockMap.get(getCategoryKey());
                if (mockReadStatusMap == null) {
                    mockReadStatusMap = new ConcurrentHashMap<>();
                    mockMap.put(getCategoryKey(), mockReadStatusMap);
                }

                if (TextUtils.isEmpty(db3017.getMockCode())) {
                    continue;
                }

                MockReadStatus status = mockReadStatusMap.get(db3017.getMockCode());
                if (status == null) {
                    continue;
                }

                if (TextUtils.isEmpty(db3017.getLicenceCode())) {
                    continue;
                }
                LicenceReadStatus licenceReadStatus = status.licenceMap.get(db3017.getLicenceCode());
                if (licenceReadStatus != null) {
                    continue;
                }
                licenceReadStatus = new LicenceReadStatus();
                licenceReadStatus.licenceCode = db3017.getLicenceCode();
                status.licenceMap.put(db3017.getLicenceCode(), licenceReadStatus);
            }
            saveAsJson();
        }


        /**
         * Marks one licence as read, creating the mock entry and the licence entry if they are
         * missing. A mock created here has licenceNum 0 and no name. mockCode and licenceCode must
         * not be null, because the maps reject null keys.
         */
        public void updateLicenceStatus(String mockCode, String licenceCode){
            if (TextUtils.isEmpty(categoryCd)) {
                return;
            }
            Map<String, MockReadStatus> mockReadStatusMap = mockMap.get(getCategoryKey());
            MockReadStatus status = null;
            if (mockReadStatusMap != null) {
                status = mockReadStatusMap.get(mockCode);
            }

            if (status == null) {
                status = new MockReadStatus();
                status.categoryCd = categoryCd;
                status.mockCode = mockCode;
                if (mockReadStatusMap == null) {
                    mockReadStatusMap = new ConcurrentHashMap<>();
                    mockMap.put(getCategoryKey(), mockReadStatusMap);
                }
                mockReadStatusMap.put(mockCode, status);
            }

            LicenceReadStatus licenceReadStatus = status.licenceMap.get(licenceCode);
            if (licenceReadStatus == null) {
                licenceReadStatus = new LicenceReadStatus();
                licenceReadStatus.licenceCode = licenceCode;
                status.licenceMap.put(licenceCode, licenceReadStatus);
            }
            licenceReadStatus.isReaded = true;
            saveAsJson();
        }

        /**
         * Looks up the licence under the key from the static categoryCd and currentTab rather than
         * the categoryCd argument. Storage is rewritten only when a licence is actually removed.
         */
        public void deleteLicence(String categoryCd,String mockCode,String licenceCode)
        {
            if(TextUtils.isEmpty(mockCode) || TextUtils.isEmpty(licenceCode))
                return ;
            Map<String, MockReadStatus> map = mockMap.get(getCategoryKey());
            if (map == null)
                return ;
            MockReadStatus mockReadStatus = map.get(mockCode);
            if(mockReadStatus != null && mockReadStatus.licenceMap.containsKey(licenceCode))
            {
                mockReadStatus.licenceMap.remove(licenceCode);
                saveAsJson();
            }
        }

        /**
         * Serialises the whole manager, including categoryMap, and overwrites the current
         * account's stored JSON. It needs an account to be available for the key.
         */
        private void saveAsJson(){
            String json = SanxinConstant.mGson.toJson(this);
            getSPUtils().put(getReadUserKey(), json);
        }
    }

    /**
     * Stays null until loadReadStatus runs.
     */
    public static CardReadStatusMan mCardReadStatusMan;

    private static SPUtils getSPUtils(){
        return SPUtils.getInstance("sp_read_status");
    }

    /**
     * Clears every key in the sp_read_status file, so stored read status for all accounts is
     * removed, not just the current one.
     */
    public static void clearReadStatus() {
        getSPUtils().clear();
    }

    private static final String READ_STATUS_INFO = "read_status_infos";

    /**
     * For example, account code A1 gives "A1read_status_infos", so each account keeps its own
     * stored JSON.
     */
    private static String getReadUserKey(){
        return AccountManagerInstance.getInstance().getAccountInfo().getAccountCd() + READ_STATUS_INFO;
    }

    /**
     * An empty or missing stored value yields a fresh, empty manager. Otherwise the stored JSON is
     * parsed and replaces any manager already in memory.
     */
    public static void loadReadStatus(){
        String readInfo = getSPUtils().getString(getReadUserKey(), "");
        if (!TextUtils.isEmpty(readInfo)) {
            mCardReadStatusMan = mGson.fromJson(readInfo, CardReadStatusMan.class);
        }else {
            mCardReadStatusMan = new CardReadStatusMan();
        }
    }

    public static Gson mGson = new GsonBuilder().create();
    /**
     * Sets the static categoryCd from the card type, card state and tab, and returns it. For type
     * 1, state 0, 1 and 2 give CAT0000001, CAT0000003, and then CAT0000005 or CAT0000007 for tab 0
     * or 1. Any other type gives 02, 04, and then 06 or 08. For example, another type with state 2
     * and tab 2 gives CAT0000006, the same code as tab 0, while the stored keys still differ as
     * "#0" and "#2". Other cases give null, which makes the manager's write methods return early.
     */
    public static  String updateCategoryCd(int tab) {
        if (CardInfoManager.instance().type == 1) {
            if (CardInfoManager.instance().state == 0) {
                categoryCd = "CAT0000001";
            } else if (CardInfoManager.instance().state == 1) {
                categoryCd = "CAT0000003";
            } else if (CardInfoManager.instance().state == 2) {
                if (tab == 0) {
                    categoryCd = "CAT0000005";
                } else if (tab == 1) {
                    categoryCd = "CAT0000007";
                } else if (tab == 2) {
                    categoryCd = null;
                }else {
                    categoryCd = null;
                }

            }else {
                categoryCd = null;
            }
        } else {
            if (CardInfoManager.instance().state == 0) {
                categoryCd = "CAT0000002";
            } else if (CardInfoManager.instance().state == 1) {
                categoryCd = "CAT0000004";
            } else if (CardInfoManager.instance().state == 2) {
                if (tab == 0) {
                    categoryCd = "CAT0000006";
                } else if (tab == 1) {
                    categoryCd = "CAT0000008";
                } else if (tab == 2) {
                    categoryCd = "CAT0000006";
                }else {
                    categoryCd = null;
                }
            }else {
                categoryCd = null;
            }
        }
        return categoryCd;
    }
}
