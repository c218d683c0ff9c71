package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.server.Store;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J16: reading an article — like and unlike, favourite and unfavourite, comment, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReadArticleTest {
    @Test
    public void likeFavouriteCommentAndShareAnArticle() throws Exception {
        StubServer.start().reset();
        Store store = StubServer.start().store();
        JSONObject me = Session.user("13800000001");
        Session.logIn("13800000001");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, NewsScreens.article(NewsActivity.class, "1001", 0)).setup().get();
        Idle.untilServerQuiet();

        TextView like = (TextView) news.findViewById(R.id.tv_information_zan_count);
        assertEquals("12", like.getText().toString());
        NewsScreens.tap(like);
        Idle.untilServerQuiet();
        assertEquals("13", like.getText().toString());
        NewsScreens.tap(like);
        Idle.untilServerQuiet();
        assertEquals("12", like.getText().toString());
        assertEquals(12, NewsScreens.news("1001").optInt("thumbup_num"));

        NewsScreens.tap(news.findViewById(R.id.iv_information_star));
        Idle.untilServerQuiet();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONObject favourite = store.find("favourites", "relation_id", "1001");
        assertEquals(me.optString("id"), favourite.optString("user_id"));
        assertEquals("职工技能大赛圆满落幕|推荐|1", favourite.optString("title") + "|" + favourite.optString("category") + "|" + favourite.optInt("type"));

        NewsScreens.tap(news.findViewById(R.id.ll_comment));
        ((EditText) news.findViewById(R.id.et_comment)).setText("  说得好，点赞！ ");
        NewsScreens.tap(news.findViewById(R.id.tv_comment_send));
        Idle.untilServerQuiet();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        RecyclerView comments = (RecyclerView) news.findViewById(R.id.xrv_comments);
        View mine = NewsScreens.row(comments, "说得好，点赞！");
        assertNotNull(NewsScreens.texts(comments).toString(), mine);
        assertNotNull(NewsScreens.text(mine, "张工"));

        NewsScreens.installChatApp();
        NewsScreens.tap(news.findViewById(R.id.iv_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        NewsScreens.tap(share.getContentView().findViewById(R.id.tv_share_wx));
        Intent chooser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("职工技能大赛圆满落幕\n"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/article?id=1001"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isShowing());

        NewsScreens.tap(news.findViewById(R.id.iv_information_star));
        Idle.untilServerQuiet();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertNull(store.find("favourites", "relation_id", "1001"));
    }
}
