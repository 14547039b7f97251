package com.example.bzc.myteacher.reader.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.main.exchange.RedemptionInterfaceActivity;
import com.example.bzc.myteacher.reader.model.BookVo;
import com.example.bzc.myteacher.reader.payment.PaymentActivity;
import com.example.bzc.myteacher.reader.util.Contance;
import com.example.bzc.myteacher.reader.webPage.YueBanShuoMingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class PassActivityTest extends ScreenTest {

    private ActivityController<PassActivity> controller;

    private PassActivity open(int bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassActivity.class)
                .putExtra("bookId", bookId).putExtra("wordsNum", 3.2);
        controller = Robolectric.buildActivity(PassActivity.class, intent).setup();
        return controller.get();
    }

    private PassActivity openBook() throws InterruptedException {
        PassActivity activity = open(1);
        await(() -> activity.recyclerView.getAdapter().getItemCount() > 1);
        return activity;
    }

    /** The row at this position, or null while the rows wait for their layout. */
    private static View row(PassActivity activity, int position) {
        activity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row's pass button and starts in the confirmation that follows the quota. */
    private static void startPass(PassActivity activity, int position) throws InterruptedException {
        tap(row(activity, position).findViewById(R.id.pass_btn));
        tap(activity.firstPassDialog, R.id.confirm_btn);
    }

    @Test
    public void opensTheBookWithItsProgressAtTheCurrentPass() throws Exception {
        PassActivity activity = openBook();
        assertEquals("小王子", activity.bookNameTv.getText().toString());
        assertEquals("全网第 12 名", activity.passRankingTv.getText().toString());
        assertEquals("3.2万字", activity.bookWordsTv.getText().toString());
        assertEquals(7, activity.recyclerView.getAdapter().getItemCount());
        // two of six passes are followed; the first failed pass is the current one
        assertEquals("33.3%", activity.progressTv.getText().toString());
        assertEquals(6, activity.progressBar.getMax());
        assertEquals(2, activity.progressBar.getProgress());
        assertEquals(2, ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void showsEachPassInItsState() throws Exception {
        PassActivity activity = openBook();
        View infinite = row(activity, 0);
        assertEquals("icon_infinite_pass", art(infinite.findViewById(R.id.pass_btn).getBackground()));
        assertEquals("icon_pass_success", art(((ImageView) infinite.findViewById(R.id.pass_result_img)).getDrawable()));
        assertEquals("最优成绩：93.3%（正确率）2分5秒（用时）", text(infinite, R.id.pass_score_tv));
        assertEquals("累计闯关 4 次 ", text(infinite, R.id.pass_num_tv));
        View failed = row(activity, 2);
        assertEquals("icon_repeat_pass", art(failed.findViewById(R.id.pass_btn).getBackground()));
        assertEquals("icon_pass_failed", art(((ImageView) failed.findViewById(R.id.pass_result_img)).getDrawable()));
        assertEquals("第26-40页", text(failed, R.id.read_page_num));
        View start = row(activity, 3);
        assertEquals("icon_start_pass", art(start.findViewById(R.id.pass_btn).getBackground()));
        assertEquals("请阅读第41-55页闯关", text(start, R.id.pass_page_num_tv));
        assertEquals(View.GONE, start.findViewById(R.id.pass_info_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.pass_result_img).getVisibility());
        assertEquals("icon_lock_pass", art(row(activity, 4).findViewById(R.id.pass_btn).getBackground()));
    }

    @Test
    public void unknownBookToastsTheServerMessage() throws Exception {
        PassActivity activity = open(9);
        assertEquals("没有找到这本书", toast());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void backAndDetailCloseTheScreen() throws Exception {
        tap(open(1).findViewById(R.id.back_img));
        assertTrue(controller.get().isFinishing());
        tap(open(1).findViewById(R.id.detail_tv));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void passRulesOpenTheRulePage() throws Exception {
        PassActivity activity = open(1);
        tap(activity.findViewById(R.id.pass_rule_tv));
        Intent intent = started(activity, YueBanShuoMingActivity.class);
        assertEquals("闯关规则", intent.getStringExtra("title"));
        assertEquals(Contance.WEB_URL_PASS, intent.getStringExtra("url"));
        YueBanShuoMingActivity page = Robolectric.buildActivity(YueBanShuoMingActivity.class, intent).setup().get();
        assertEquals("闯关规则", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(Contance.WEB_URL_PASS, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shopOpensTheRedemptionScreen() throws Exception {
        PassActivity activity = open(1);
        tap(activity.passShopTv);
        assertEquals(0, started(activity, RedemptionInterfaceActivity.class).getIntExtra("TYPE", -1));
    }

    @Test
    public void startingAnUnlockedPassOpensIt() throws Exception {
        PassActivity activity = openBook();
        tap(row(activity, 3).findViewById(R.id.pass_btn));
        await(activity.firstPassDialog::isShowing);
        assertTrue(text(activity.firstPassDialog.findViewById(android.R.id.content), R.id.content_tv).endsWith("今日剩余关卡：5关"));
        tap(activity.firstPassDialog, R.id.confirm_btn);
        Intent intent = started(activity, PassDetailActivity.class);
        assertEquals(104, intent.getLongExtra("passId", 0));
        assertEquals("第4关", intent.getStringExtra("passName"));
        assertEquals(1, intent.getIntExtra("bookId", 0));
        assertEquals(6, ((List<?>) intent.getSerializableExtra("passVos")).size());
        assertEquals("小王子", ((BookVo) intent.getSerializableExtra("bookVo")).getBookName());
        assertEquals("41-55", intent.getStringExtra("passPage"));
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void eligibilityOffersARepeatOrAKey() throws Exception {
        PassActivity activity = openBook();
        // played once: a repeat paid with 阅芽
        startPass(activity, 1);
        tap(activity.repeatPassDialog, R.id.confirm_btn);
        assertEquals(102, started(activity, PassDetailActivity.class).getLongExtra("passId", 0));
        // repeated three times: a key is needed
        startPass(activity, 2);
        await(activity.keyDialog::isShowing);
    }

    @Test
    public void quotaWithoutCanPassStartsNoPass() throws Exception {
        PassActivity activity = openBook();
        replyAlways("{\"code\":0,\"data\":{\"finishPassCount\":0,\"totalPassCount\":5}}");
        startPass(activity, 3);
        assertEquals("今日闯关次数已用完，请明天再来", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quotaCountsThePassesLeftThenShowsTheLimit() throws Exception {
        data(d -> user(d).put("finishPassCount", 4));
        PassActivity activity = openBook();
        tap(row(activity, 3).findViewById(R.id.pass_btn));
        await(activity.firstPassDialog::isShowing);
        assertTrue(text(activity.firstPassDialog.findViewById(android.R.id.content), R.id.content_tv).endsWith("今日剩余关卡：1关"));
        tap(activity.firstPassDialog, R.id.confirm_btn);
        started(activity, PassDetailActivity.class);
        tap(row(activity, 3).findViewById(R.id.pass_btn));
        tap(activity.passNoticeDialog, R.id.confirm_btn);
        assertFalse(activity.passNoticeDialog.isShowing());
        assertFalse(activity.firstPassDialog.isShowing());
    }

    @Test
    public void lockedPassIsUnlockedEarlyWithYueYa() throws Exception {
        PassActivity activity = openBook();
        startPass(activity, 4);
        await(activity.skipDialog::isShowing);
        assertEquals("提前解锁关卡", text(activity.skipDialog.findViewById(android.R.id.content), R.id.title_tv));
        tap(activity.skipDialog, R.id.confirm_btn);
        assertEquals(105, started(activity, PassDetailActivity.class).getLongExtra("passId", 0));
        // back on the list, it is reloaded with the pass unlocked
        controller.pause().stop().restart();
        await(() -> {
            View row = row(activity, 4);
            return row != null && "icon_start_pass".equals(art(row.findViewById(R.id.pass_btn).getBackground()));
        });
    }

    @Test
    public void earlyUnlockWithoutYueYaToastsTheMessage() throws Exception {
        data(d -> user(d).put("point", 1));
        PassActivity activity = openBook();
        startPass(activity, 4);
        tap(activity.skipDialog, R.id.confirm_btn);
        assertEquals("阅芽不足，提前解锁需要2片阅芽", toast());
    }

    @Test
    public void keyDialogPaysWithYueYaUntilThreeRepeats() throws Exception {
        PassActivity activity = openBook();
        startPass(activity, 2);
        tap(activity.keyDialog, R.id.use_point_btn);
        assertEquals("累计重复闯关超过三次则需要购买金钥匙", toast());
        assertFalse(activity.keyDialog.isShowing());
    }

    @Test
    public void tooFewYueYaOfferTheKeyToBuy() throws Exception {
        data(d -> user(d).put("point", 1));
        PassActivity activity = openBook();
        startPass(activity, 1);
        tap(activity.repeatPassDialog, R.id.confirm_btn);
        assertEquals("阅芽不足", toast());
        tap(activity.keyDialog, R.id.buy_key_btn);
        Intent intent = started(activity, PaymentActivity.class);
        assertEquals(102, intent.getLongExtra("passId", 0));
        assertEquals(1, intent.getIntExtra("bookId", 0));
        assertEquals(-9999, intent.getIntExtra("goodsType", 0));
    }

    @Test
    public void recordOpensOnceForTwoQuickTaps() throws Exception {
        PassActivity activity = openBook();
        View record = row(activity, 0).findViewById(R.id.look_record);
        tap(record);
        record.performClick();
        Intent intent = started(activity, SinglePassRecordActivity.class);
        assertEquals("第1关", intent.getStringExtra("passName"));
        assertEquals(101, intent.getLongExtra("passId", 0));
        assertEquals(1, intent.getIntExtra("bookId", 0));
        assertEquals("小王子", intent.getStringExtra("bookName"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
