/*
 * Tests the messages tab of the main screen under Robolectric. Each test signs in an account and
 * seeds messages or grant relations in the test server's store. It then builds MainActivity, taps
 * the 消息 tab and walks down through the MainFragment and MessageFragment child fragment managers
 * to the operation or system message list. Rows are read through row(), which scrolls before it
 * looks a row up. The tests cover paging, pull-to-refresh, the first page cached in
 * FastSharedPreferencesUtils and shown offline, the detail screens a tapped row starts, and how
 * answering or reading a message changes the store and the rows' red tips.
 */
package com.melletro.app.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.hybrid.WebViewActivity;
import com.melletro.app.utils.FastSharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class MessagesTest extends MessageTestBase {

    /** The messages tab of a new main screen: its list of the given kind (opened by tapping 消息). */
    private static RecyclerView messages(Class<? extends Fragment> kind) {
        // Each call builds a new MainActivity, so the tab, its fragments and the list are fresh;
        // the offline step relies on this to see what a new list loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.getWindow().getDecorView(), "消息");
        settle();
        // MessageFragment lives in MainFragment's child manager, and the list fragment of the
        // given kind lives in MessageFragment's child manager, so the lookup goes two levels down.
        Fragment tabs = fragment(fragment(main.getSupportFragmentManager(), com.melletro.app.MainFragment.class)
                .getChildFragmentManager(), MessageFragment.class);
        // requireView throws when the fragment has no view yet, so the tab must have been tapped
        // and settled before this line.
        return fragment(tabs.getChildFragmentManager(), kind).requireView().findViewById(R.id.rv_operate_message_list);
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of kind (subclasses
     * match too), and fails the test with an AssertionError naming the class when none is.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) if (kind.isInstance(f)) return kind.cast(f);
        throw new AssertionError("no " + kind);
    }

    /**
     * A RecyclerView binds holders only for positions it lays out, so it is scrolled to pos and
     * settled first; otherwise findViewHolderForAdapterPosition can return null and the itemView
     * read would throw.
     */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        settle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String title(RecyclerView list, int pos) {
        return ((android.widget.TextView) row(list, pos).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void operationMessagesPageInRefreshAndShowTheirCacheOffline() {
        Store.Account me = signIn("赵六", "1");
        // Eleven messages dated June 1 to 11; %02d pads the day, so i = 3 gives "2024-06-03
        // 10:00:00".
        for (int i = 1; i <= 11; i++) message(me, "C", "zhangsan", "消息" + i, String.format("2024-06-%02d 10:00:00", i));
        RecyclerView list = messages(OperateMessageFragment.class);
        // The first page holds 10 items, newest first: 消息11 down to 消息2, which leaves 消息1 for the
        // next page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("消息11", title(list, 0));
        // The closing quote ties the match to the end of a JSON string value, so only a title that
        // ends in 消息2 counts; 消息2 is the oldest item on the cached first page.
        assertTrue(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_OPER_MSG).contains("消息2\""));

        // The drags act on the list's parent view, the layout that handles refresh and loading
        // more.
        View refresh = (View) list.getParent();
        // Scrolling to row 9, the last one loaded, puts the list at its bottom, so the upward drag
        // of -400 asks for page two and adds the 11th item, 消息1.
        row(list, 9);
        drag(refresh, -400);
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("消息1", title(list, 10));
        // A second upward drag finds nothing more, and the toast reports that all data is loaded.
        drag(refresh, -400);
        settle();
        assertEquals("已加载完所有数据", ShadowToast.getTextOfLatestToast());

        // Dated July 1, after every other message, so it sorts to the top.
        message(me, "C", "zhangsan", "新消息", "2024-07-01 10:00:00");
        row(list, 0);
        // From the top, a downward drag refreshes: the list goes back to a single page of 10, with
        // 新消息 first.
        drag(refresh, 400);
        settle();
        assertEquals("新消息", title(list, 0));
        assertEquals(10, list.getAdapter().getItemCount());

        // offline, the list shows the first page it cached
        SanxinConstant.isLeaveLogin = true;
        // With isLeaveLogin set, the new list shows the page cached by the last refresh: 10 items
        // headed by 新消息, even though the server now holds 12.
        RecyclerView offline = messages(OperateMessageFragment.class);
        assertEquals(10, offline.getAdapter().getItemCount());
        assertEquals("新消息", title(offline, 0));
    }

    @Test
    public void aPendingRequestIsConfirmedOrRefusedInItsMessage() {
        Store.Account me = signIn("钱七", "1");
        // The original is dated a day after the copy, so it is row 0 and the copy is row 1.
        Store.Relation copy = grant(me, "L0001C01", "2024-06-01 10:00:00");
        Store.Relation original = grant(me, "L0001", "2024-06-02 10:00:00");
        RecyclerView list = messages(OperateMessageFragment.class);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.view_redtips).getVisibility());

        row(list, 0).performClick();
        settle();
        // The tapped row starts the detail screen; its intent carries openFlag "0", and the detail
        // activity is built from that same intent.
        Intent open = nextStarted();
        assertEquals("0", open.getStringExtra("openFlag"));
        OperateMsgDetailsActivity detail = Robolectric.buildActivity(OperateMsgDetailsActivity.class, open).setup().get();
        // Confirming shows a 操作成功 dialog and hides the OK button. It sets the original's status to
        // "2", clears row 0's red tip and sends zhangsan a message that names this account.
        detail.findViewById(R.id.btn_OK).performClick();
        settle();
        assertEquals("操作成功", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_OK).getVisibility());
        assertEquals("2", original.status);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.view_redtips).getVisibility());
        // The last message in the store is the one the confirmation just added.
        Store.Message told = server.store().messages.get(server.store().messages.size() - 1);
        assertEquals("zhangsan", told.toCd);
        assertEquals("钱七接收了您授权的证照", told.title);

        // Row 1 is the copy; refusing it moves its status to "9".
        row(list, 1).performClick();
        settle();
        detail = Robolectric.buildActivity(OperateMsgDetailsActivity.class, nextStarted()).setup().get();
        detail.findViewById(R.id.btn_cancel).performClick();
        settle();
        assertEquals("9", copy.status);

        // once answered (and read), the message offers no buttons
        list = messages(OperateMessageFragment.class);
        // A fresh list reloads the now answered and read request, and its detail screen has no
        // cancel button.
        row(list, 0).performClick();
        settle();
        detail = Robolectric.buildActivity(OperateMsgDetailsActivity.class, nextStarted()).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void aRequestNoLongerPendingCannotBeAnswered() {
        Store.Account me = signIn("孙八", "1");
        Store.Relation r = grant(me, "L0001", "2024-06-01 10:00:00");
        RecyclerView list = messages(OperateMessageFragment.class);
        row(list, 0).performClick();
        settle();
        OperateMsgDetailsActivity detail = Robolectric.buildActivity(OperateMsgDetailsActivity.class, nextStarted()).setup().get();
        // The status is changed in the store after the detail screen has opened, so the screen
        // still offers its buttons while the server refuses: the toast is 操作失败, OK stays visible
        // and the status stays "9".
        r.status = "9";
        detail.findViewById(R.id.btn_OK).performClick();
        settle();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_OK).getVisibility());
        assertEquals("9", r.status);
    }

    @Test
    public void systemMessagesAreMarkedReadAndOpenAsTextOrPage() {
        Store.Account me = signIn("周九", "1");
        Store.Message page = message(me, "M", "", "操作须知", "2024-06-01 10:00:00");
        // Only this message gets a url, a path relative to the server's static files; the text
        // message has none.
        page.url = "document/html/H000201.html";
        Store.Message text = message(me, "S", "", "维护通知", "2024-06-02 10:00:00");
        RecyclerView list = messages(SystemMessageFragment.class);

        row(list, 0).performClick();
        settle();
        Intent open = nextStarted();
        // The later text message (June 2) is row 0; with no url it opens SystemMsgDetailsActivity,
        // which shows its content. Opening it sets openFlag "1" in the store and in the cached
        // JSON, and clears only that row's red tip.
        assertEquals(SystemMsgDetailsActivity.class.getName(), startedClass(open));
        SystemMsgDetailsActivity detail = Robolectric.buildActivity(SystemMsgDetailsActivity.class, open).setup().get();
        assertNotNull(find(detail.getWindow().getDecorView(), "维护通知的内容"));
        assertEquals("1", text.openFlag);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.view_redtips).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.view_redtips).getVisibility());
        assertTrue(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_SYS_MSG).contains("\"openFlag\":\"1\""));

        row(list, 1).performClick();
        settle();
        open = nextStarted();
        // The message with a url opens WebViewActivity instead, with the url resolved against
        // server.staticUrl and the message title passed along.
        assertEquals(WebViewActivity.class.getName(), startedClass(open));
        assertEquals(server.staticUrl("document/html/H000201.html"), open.getStringExtra("url"));
        assertEquals("操作须知", open.getStringExtra("title"));
        assertEquals("1", page.openFlag);
    }
}
