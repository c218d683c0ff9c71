/*
 * Opens articles in the two detail screens, NewsActivity and NewsSecondActivity, and checks likes,
 * favourites, comments, shares, the comment pages and the page script's gyObject bridge. Each
 * result is checked both on screen and in the stub server's store. Request counts taken after
 * loading show which refusals never leave the phone. The bridge is reached by reflection through
 * call, which invokes a method of the bridge object by name, as a page script would.
 */
package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.server.Store;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reading an article — like and unlike, favourite and unfavourite, comment, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReadArticleTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void likeFavouriteCommentAndShareAnArticle() throws Exception {
        Store store = StubServer.start().store();
        // The user row is read up front so its id can be compared with the favourite's owner.
        JSONObject me = Session.user("13800000001");
        Session.logIn("13800000001");
        NewsActivity news = NewsScreens.open(NewsActivity.class, "1001", 0);

        TextView like = (TextView) news.findViewById(R.id.tv_information_zan_count);
        assertEquals("12", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("13", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("12", like.getText().toString());
        // After 12, 13 and back to 12, the stored count is still 12, so a like followed by an
        // unlike leaves the server where it began.
        assertEquals(12, NewsScreens.news("1001").optInt("thumbup_num"));

        Ui.clickAndWait(news, R.id.iv_information_star);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite is found by article id and checked for owner, title, column name and type
        // 1; a union article's favourite below has type 2.
        JSONObject favourite = store.find("favourites", "relation_id", "1001");
        assertEquals(me.optString("id"), favourite.optString("user_id"));
        assertEquals("职工技能大赛圆满落幕|推荐|1", favourite.optString("title") + "|" + favourite.optString("category") + "|" + favourite.optInt("type"));

        Ui.click(news, R.id.ll_comment);
        ((EditText) news.findViewById(R.id.et_comment)).setText("  说得好，点赞！ ");
        Ui.clickAndWait(news, R.id.tv_comment_send);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        RecyclerView comments = (RecyclerView) news.findViewById(R.id.xrv_comments);
        // The row is looked up by the trimmed text and must also carry the poster's nickname, 张工.
        View mine = Ui.row(comments, "说得好，点赞！");
        assertNotNull(ViewTree.texts(comments).toString(), mine);
        assertNotNull(Ui.find(mine, "张工"));

        // Registers a receiver for the share so the chooser has a target.
        Ui.installShareTarget();
        Ui.click(news, R.id.iv_share);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        Ui.click(share.getContentView().findViewById(R.id.tv_share_wx));
        // The share goes out as a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the title and a newline and ends with the article page link
        // for id 1001.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("职工技能大赛圆满落幕\n"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/article?id=1001"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isShowing());

        Ui.clickAndWait(news, R.id.iv_information_star);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // A second tap on the star removes the favourite row.
        assertNull(store.find("favourites", "relation_id", "1001"));
    }

    /** A guest: the star and the comment box ask to log in at once; a like goes to the server, whose 100 asks too. */
    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        NewsActivity news = NewsScreens.open(NewsActivity.class, "1001", 0);
        // Counted after the article has loaded, so the comparison below sees only requests made by
        // the star and comment taps.
        int requests = StubServer.start().requestCount();
        Ui.click(news, R.id.iv_information_star);
        Ui.loginPrompt();
        Ui.lastDialog().dismiss();
        Ui.click(news, R.id.ll_comment);
        Ui.loginPrompt();
        // The comment box stays hidden while the prompt shows.
        assertEquals(View.GONE, news.findViewById(R.id.ll_edit_comment).getVisibility());
        assertEquals(requests, StubServer.start().requestCount());
        Ui.lastDialog().dismiss();

        NewsSecondActivity second = NewsScreens.open(NewsSecondActivity.class, "1002", 0);
        // On this screen the like reaches the server; the server's refusal brings the same prompt,
        // and confirming it starts LoginActivity.
        Ui.clickAndWait(second, R.id.news_zan_tv);
        Ui.loginPrompt();
        Ui.confirmLastDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The stored like count is unchanged at 13.
        assertEquals(13, NewsScreens.news("1002").optInt("thumbup_num"));
    }

    /** A union article (home.json) read in the second screen: its own counts, like and unlike (201), a favourite of type 2. */
    @Test
    public void aUnionArticleIsLikedAndKept() throws Exception {
        Store store = StubServer.start().store();
        Session.logIn("13800000002");
        JSONObject union = store.find("union_articles", "id", "5001");
        // Opened with the union row's own title and content location rather than through
        // NewsScreens.open, because this row comes from union_articles, not news.
        NewsSecondActivity second = Ui.open(NewsSecondActivity.class, NewsSecondActivity.getIntent(RuntimeEnvironment.getApplication(),
                NewsSecondActivity.class, union.optString("title"), union.optString("contentLocation"), "5001", 0));
        TextView like = (TextView) second.findViewById(R.id.news_zan_tv);
        assertEquals("6", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("7", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("6", like.getText().toString());
        // After 6, 7 and back to 6, the union row's thumbupNum is 6 again.
        assertEquals(6, union.optInt("thumbupNum"));

        Ui.clickAndWait(second, R.id.news_collect_iv);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONObject favourite = store.find("favourites", "relation_id", "5001");
        assertEquals("2|关于入会|" + union.optString("title"), favourite.optInt("type") + "|" + favourite.optString("category") + "|" + favourite.optString("title"));
    }

    /** An empty comment is refused on the phone; an ad article hides its star, comment box and like. */
    @Test
    public void emptyCommentsAndClosedFeatures() throws Exception {
        Session.logIn("13800000001");
        NewsActivity news = NewsScreens.open(NewsActivity.class, "1001", 0);
        // Counted after loading, so an empty comment is shown to send nothing.
        int requests = StubServer.start().requestCount();
        Ui.click(news, R.id.ll_comment);
        Ui.click(news, R.id.tv_comment_send);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubServer.start().requestCount());

        // Item type 8 opens the article as an ad.
        NewsActivity ad = NewsScreens.open(NewsActivity.class, "1009", 8);
        assertEquals(View.GONE, ad.findViewById(R.id.iv_information_star).getVisibility());
        // The comment bar is INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ll_comment).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.news_ad_zan_ll).getVisibility());
    }

    /** Scrolled to its end, an article's list of 18 comments keeps the newest 15 and shows the oldest 3 below them. */
    @Test
    public void moreCommentsComeBelowTheFirstPage() throws Exception {
        NewsActivity news = NewsScreens.open(NewsActivity.class, "1008", 7);
        RecyclerView comments = (RecyclerView) news.findViewById(R.id.xrv_comments);
        assertNotNull(Ui.row(comments, "第18条评论：职工法律援助进企业，为一线职工点赞！"));
        int rows = comments.getAdapter().getItemCount();
        Ui.scrollToEnd(comments);
        // A scroll to the end appends exactly three rows: of 18 comments, 15 are on the first page
        // and 3 on the next.
        assertEquals(rows + 3, comments.getAdapter().getItemCount());
        Ui.scrollToEnd(comments);
        assertNotNull(Ui.row(comments, "第1条评论：职工技能大赛圆满落幕，为一线职工点赞！"));
        comments.scrollToPosition(0);
        // Back at the top the newest is still there, so the second page was added below the first,
        // not in place of it.
        assertNotNull(Ui.await(comments, "第18条评论：职工法律援助进企业，为一线职工点赞！"));
    }

    /** The page's script calls gyObject: the token, its title, another article, a share of its own. */
    @Test
    public void thePageCallsTheBridge() throws Exception {
        String token = Session.logIn("13800000002").getToken();
        NewsSecondActivity second = NewsScreens.open(NewsSecondActivity.class, "1002", 0);
        // Reports the article's own URL as the page now starting, as the WebView would on load,
        // before the bridge is called.
        shadowOf(second.awv_news).getWebViewClient().onPageStarted(second.awv_news, shadowOf(second.awv_news).getLastLoadedUrl(), null);
        Object page = shadowOf(second.awv_news).getJavascriptInterface("gyObject");
        assertEquals(token, call(page, "getLoginToken"));
        assertEquals(true, call(page, "isLogin"));
        call(page, "setTitle", "职工之家建设经验交流会圆满召开");
        // The 15-character title is cut to its first 12 characters plus "...".
        assertEquals("职工之家建设经验交流会圆...", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        call(page, "jumpNews", "1003", "安全生产月活动总结", "http://example.org/a");
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(NewsSecondActivity.class.getName(), next.getComponent().getClassName());
        // jumpNews opens another second screen that carries the given id as LOADID.
        assertEquals("1003", next.getStringExtra(BaseNewsActivity.LOADID));

        // The arguments are title, text, image and link; copying puts the link on the clipboard.
        call(page, "doShare", "活动报名", "欢迎报名", "http://example.org/c.png", "http://example.org/join");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.click(share.getContentView().findViewById(R.id.tv_share_copy));
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) second.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/join", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The token goes only to pages of the article's own site, through the bridge and into a link's token/0; a visitor's page asking isLogin on its bridge thread brings the login prompt. */
    @Test
    public void theTokenStaysWithTheArticlesSite() throws Exception {
        String token = Session.logIn("13800000002").getToken();
        NewsSecondActivity second = NewsScreens.open(NewsSecondActivity.class, "1002", 0);
        WebView web = second.awv_news;
        WebViewClient client = shadowOf(web).getWebViewClient();
        Object page = shadowOf(web).getJavascriptInterface("gyObject");
        client.onPageStarted(web, "http://example.org/a", null);
        // For a page started on a foreign host, the bridge hands out an empty token.
        assertEquals("", call(page, "getLoginToken"));
        client.shouldOverrideUrlLoading(web, "http://example.org/shop/token/0");
        // A foreign token/0 link is loaded unchanged.
        assertEquals("http://example.org/shop/token/0", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, WebUtils.getRequestUrl("shop/token/0"));
        // A token/0 link on the app's own server is loaded with the real token in place of 0.
        assertEquals(WebUtils.getRequestUrl("shop/token/" + token), shadowOf(web).getLastLoadedUrl());

        App.getInstance().removeUser();
        // After logging out, isLogin is called from a worker thread, as a page script reaches the
        // bridge, and returns false.
        assertEquals(false, Executors.newSingleThreadExecutor().submit(() -> call(page, "isLogin")).get());
        Ui.loginPrompt();
    }

    private static Object call(Object bridge, String name, String... args) throws Exception {
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            // Only methods marked with @JavascriptInterface count, and getDeclaredMethods looks
            // only at the bridge's own class, not inherited ones.
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                // The cast to Object[] passes each string as a separate argument, and with no
                // strings it passes none.
                return method.invoke(bridge, (Object[]) args);
            }
        }
        // A name with no marked method fails the test.
        throw new NoSuchMethodException(name);
    }
}
