/*
 * Robolectric tests of PassResultActivity, the screen that shows one finished pass. Each test
 * builds the activity from an Intent shaped like the one the pass screen sends: a result JSON,
 * plus the first book and its pass list from the shipped data file. The test then checks texts,
 * colours, visibility and art, or follows taps through dialogs to the next started activity, a
 * toast, a log line or the server's state. ScreenTest restarts the local server from the data file
 * before each test, so points, repeat counts and daily counts spent in one test never carry into
 * another.
 */
package com.example.bzc.myteacher.reader.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.SoftApplication;
import com.example.bzc.myteacher.reader.WebViewActivity;
import com.example.bzc.myteacher.reader.book.BookCommentActivity;
import com.example.bzc.myteacher.reader.http.HttpRequest;
import com.example.bzc.myteacher.reader.http.RequestCallback;
import com.example.bzc.myteacher.reader.model.BookVo;
import com.example.bzc.myteacher.reader.model.PassVo;
import com.example.bzc.myteacher.reader.payment.PaymentActivity;
import com.example.bzc.myteacher.reader.util.Contance;
import com.example.bzc.myteacher.reader.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

public class PassResultActivityTest extends ScreenTest {

    /** The result of a pass of the first book as the pass screen hands it on. */
    private static Intent intent(long passId, int status, int right, Double accuracy, int seeds) throws Exception {
        // readData always reads the file as shipped, so the book and passes in the Intent ignore
        // any edits a test made with data(), which change only the server's copy.
        JSONObject book = readData().getJSONArray("books").getJSONObject(0);
        List<PassVo> passes = JSON.parseArray(book.getJSONArray("passes").toJSONString(), PassVo.class);
        JSONObject result = new JSONObject();
        result.put("passId", passId);
        result.put("bookId", 1);
        // Fifteen questions give the title "（共15道题）". With a right count of 15 there are no wrong
        // answers, and lastPassWithFullMarksAndNoSeeds expects the wrong-answers link hidden then.
        result.put("ansSubjectCount", 15);
        result.put("ansSubjectRight", right);
        // Boxed so a test can pass null, which the screen shows as "--" instead of a percentage;
        // 80.0 shows as "80.0%".
        result.put("accuracy", accuracy);
        // 125 seconds is shown as "2分5秒", since 125 = 2 × 60 + 5.
        result.put("passTime", 125);
        result.put("awardPoint", 3);
        // With 0 seeds the farm tip is expected INVISIBLE and the seed line drops the seed name,
        // reading "0个种子"; with 1 it reads "1个向日葵种子".
        result.put("awardSeed", seeds);
        result.put("awardSeedName", "向日葵种子");
        // The tests use 1 for passed, 2 for failed and 3 for timed out.
        result.put("status", status);
        // The tests tie passVos to the repeat button, since removing it hides the button. They tie
        // bookVo to the review screen, which receives the book back as bookInfo.
        return new Intent(RuntimeEnvironment.getApplication(), PassResultActivity.class)
                .putExtra("passName", "第2关").putExtra("result", result.toJSONString())
                .putExtra("passVos", (Serializable) passes).putExtra("token", "t1")
                .putExtra("bookVo", JSON.parseObject(book.toJSONString(), BookVo.class)).putExtra("passPage", "13-25");
    }

    private static PassResultActivity open(long passId, int status, int right, Double accuracy, int seeds) throws Exception {
        // setup() runs the activity through create, start and resume, so the views exist before
        // the asserts; replies to requests sent on opening still arrive later and need await.
        return Robolectric.buildActivity(PassResultActivity.class, intent(passId, status, right, accuracy, seeds)).setup().get();
    }

    @Test
    public void showsAPassedResult() throws Exception {
        PassResultActivity activity = open(102, 1, 12, 80.0, 1);
        assertEquals("第2关", activity.passNameTv.getText().toString());
        assertEquals("（共15道题）", activity.resultTitleTv.getText().toString());
        assertEquals("12道", activity.rightNumTv.getText().toString());
        assertEquals("80.0%", activity.rightRateTv.getText().toString());
        assertEquals("2分5秒", activity.timeTv.getText().toString());
        assertEquals("3个阅芽", activity.pointTv.getText().toString());
        assertEquals("1个向日葵种子", activity.seedTv.getText().toString());
        assertEquals(View.VISIBLE, activity.tvFactoryTip.getVisibility());
        assertEquals("恭喜你过关了", activity.passStateTv.getText().toString());
        assertEquals(activity.getColor(R.color.green_tv), activity.passStateTv.getCurrentTextColor());
        assertEquals("选择下一关", activity.repeatBtn.getText().toString());
        assertEquals("分享得阅芽", activity.shareBtn.getText().toString());
        assertEquals(View.VISIBLE, activity.lookWrongTv.getVisibility());
        assertEquals("bg_pass_result_success_tree", art(activity.ivTree.getDrawable()));
    }

    @Test
    public void failedAndTimedOutResultsShowTheirOwnState() throws Exception {
        // Each open builds a new activity on the same server, so the failed and timed-out screens
        // are checked with the same counts and differ only in status 2 or 3.
        PassResultActivity failed = open(102, 2, 5, 33.3, 0);
        assertEquals("闯关失败", failed.passStateTv.getText().toString());
        assertEquals(Color.parseColor("#D0021B"), failed.passStateTv.getCurrentTextColor());
        assertEquals("求鼓励得阅芽", failed.shareBtn.getText().toString());
        assertEquals(View.GONE, failed.acquirePointLayout.getVisibility());
        assertEquals("bg_pass_result_failed_tree", art(failed.ivTree.getDrawable()));
        PassResultActivity timeout = open(102, 3, 5, 33.3, 0);
        assertEquals("闯关超时", timeout.passStateTv.getText().toString());
        assertEquals(timeout.getColor(R.color.yellow_text), timeout.passTipTv.getCurrentTextColor());
        assertEquals(View.VISIBLE, timeout.passTipTv.getVisibility());
    }

    @Test
    public void resultWithoutThePassListOffersNoRepeat() throws Exception {
        Intent intent = intent(102, 2, 5, 33.3, 0);
        // Without passVos the repeat button is expected GONE, while looking at wrong answers and
        // sharing must still work.
        intent.removeExtra("passVos");
        PassResultActivity activity = Robolectric.buildActivity(PassResultActivity.class, intent).setup().get();
        assertEquals("闯关失败", activity.passStateTv.getText().toString());
        assertEquals(View.GONE, activity.repeatBtn.getVisibility());
        tap(activity.lookWrongTv);
        await(activity.errorTipDialog::isShowing);
        // onShare is called directly with platform id 1 instead of through the share dialog; a log
        // line tagged ShareAction beginning "share to WEIXIN:" shows the share was made.
        activity.onShare(1);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to WEIXIN:"));
    }

    @Test
    public void lastPassWithFullMarksAndNoSeeds() throws Exception {
        // Pass 106 is expected to be the book's last pass, so its repeat button offers "写读后感"
        // instead of a next pass.
        PassResultActivity activity = open(106, 1, 15, null, 0);
        assertEquals("写读后感", activity.repeatBtn.getText().toString());
        assertEquals(View.GONE, activity.lookWrongTv.getVisibility());
        assertEquals("--", activity.rightRateTv.getText().toString());
        assertEquals(View.INVISIBLE, activity.tvFactoryTip.getVisibility());
        assertEquals("0个种子", activity.seedTv.getText().toString());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        PassResultActivity activity = open(102, 1, 12, 80.0, 1);
        tap(activity.findViewById(R.id.back_arrow));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextPassClosesAndLastPassOpensTheReview() throws Exception {
        PassResultActivity next = open(102, 1, 12, 80.0, 1);
        tap(next.repeatBtn);
        // Finishing is awaited rather than asserted at once, as it follows a reply;
        // limitNoticeOnlyForTheNextPass shows that this button checks the daily limit.
        await(next::isFinishing);
        PassResultActivity last = open(106, 1, 15, 100.0, 1);
        tap(last.repeatBtn);
        // bookInfo carries the BookVo put in as bookVo, so its name is the first book's name from
        // the data file.
        assertEquals("小王子", ((BookVo) started(last, BookCommentActivity.class).getSerializableExtra("bookInfo")).getBookName());
    }

    @Test
    public void failedPassIsTriedAgain() throws Exception {
        // Pass 104 is expected to start again with no dialog. The server's check answers code 0 at
        // once for a pass with totalCount 0 or a passKey, and counts it in finishPassCount.
        PassResultActivity fresh = open(104, 2, 5, 33.3, 0);
        tap(fresh.repeatBtn);
        assertEquals(104, started(fresh, PassDetailActivity.class).getLongExtra("passId", 0));
        assertTrue(fresh.isFinishing());
        // For a pass with totalCount above 0, no passKey and repeatCount under 3, the check
        // answers -41024, and the screen asks first with repeatPassDialog. Confirming sends the
        // deduction call, which takes 2 阅芽 and raises repeatCount before PassDetailActivity
        // starts.
        PassResultActivity played = open(102, 2, 5, 33.3, 0);
        tap(played.repeatBtn);
        tap(played.repeatPassDialog, R.id.confirm_btn);
        assertEquals(102, started(played, PassDetailActivity.class).getLongExtra("passId", 0));
    }

    @Test
    public void limitNoticeOnlyForTheNextPass() throws Exception {
        // With finishPassCount at 5, the server's today call answers canPass false whenever
        // passLimit is 5 or less.
        data(d -> user(d).put("finishPassCount", 5));
        PassResultActivity failed = open(102, 2, 5, 33.3, 0);
        tap(failed.repeatBtn);
        // settle gives the replies in flight time to arrive, so that assertNull can show no dialog
        // came up after them.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        PassResultActivity next = open(102, 1, 12, 80.0, 1);
        tap(next.repeatBtn);
        // Only the passed result's next-pass button is expected to bring up the limit notice;
        // confirming it closes the notice and leaves the screen open.
        tap(next.passNoticeDialog, R.id.confirm_btn);
        assertFalse(next.passNoticeDialog.isShowing());
        assertFalse(next.isFinishing());
    }

    @Test
    public void wrongAnswersCostOnlyTheFirstLook() throws Exception {
        PassResultActivity activity = open(102, 1, 12, 80.0, 1);
        // The server charges only an errors call without post_back=true. This first look is
        // expected to be charged COST, 2 阅芽, and the toast quotes the server's message.
        tap(activity.lookWrongTv);
        tap(activity.errorTipDialog, R.id.confirm_btn);
        assertEquals("查看错题消耗2片阅芽", toast());
        Intent intent = started(activity, ErrorActivity.class);
        assertEquals(2, ((List<?>) intent.getSerializableExtra("errorList")).size());
        // ErrorActivity is built from the very Intent it received, to check that the error list
        // renders with its correct answer.
        assertTrue(((TextView) Robolectric.buildActivity(ErrorActivity.class, intent).setup().get()
                .findViewById(R.id.content_tv)).getText().toString().contains("正确答案：B612小行星"));
        // Reset so the later assertNull sees only what follows the second look.
        ShadowToast.reset();
        // The second look is expected to go straight to ErrorActivity, with no dialog and no
        // charge toast.
        tap(activity.lookWrongTv);
        started(activity, ErrorActivity.class);
        assertFalse(activity.errorTipDialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToastsAndReportsTheShare() throws Exception {
        PassResultActivity activity = open(102, 1, 12, 80.0, 1);
        tap(activity.shareBtn);
        tap(ShadowDialog.getLatestDialog(), R.id.share_wechat);
        assertEquals("分享成功", toast());
        // The award reaches the server asynchronously, so the check polls. Each round asks for the
        // user profile again until point reads 11, the server adding 1 per share.
        await(() -> {
            String[] user = new String[1];
            new HttpRequest.Builder().setUrl(Contance.URL_MODIFY_USER_INFO).build().get(new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    user[0] = result;
                }

                @Override
                public void onFailed(String error) {
                }
            });
            return JSON.parseObject(user[0]).getJSONObject("data").getIntValue("point") == 11;
        });
    }

    @Test
    public void shareIdsOneToFourEachShareToTheirPlatform() throws Exception {
        PassResultActivity activity = open(106, 1, 15, 100.0, 1);
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"};
        for (int id = 1; id <= 4; id++) {
            // Reset each round so get(0) is the log of this share alone.
            ShadowLog.reset();
            activity.onShare(id);
            assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to " + platforms[id - 1] + ":"));
        }
        ShadowLog.reset();
        ShadowToast.reset();
        // An id outside 1 to 4 is expected to share nothing and show no toast.
        activity.onShare(5);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void farmTipOpensTheFarmWithTheToken() throws Exception {
        // Stored before opening; the farm URL is FARMWE_BASE_URL followed by this token, so it
        // ends in "tk1".
        SharePreferenceUtil.setStringValue(SoftApplication.getInstance(), "access_token", "tk1");
        PassResultActivity activity = open(102, 1, 12, 80.0, 1);
        tap(activity.tvFactoryTip);
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals("阅伴农场", intent.getStringExtra("title"));
        assertEquals(Contance.FARMWE_BASE_URL + "tk1", intent.getStringExtra("url"));
    }

    @Test
    public void keyDialogPaysOrBuysAKey() throws Exception {
        // Pass 103 is expected to have repeatCount 3 or more, so the check answers -41025 and the
        // screen shows keyDialog instead of the repeat dialog.
        PassResultActivity activity = open(103, 2, 5, 33.3, 0);
        tap(activity.repeatBtn);
        // Paying with points sends the deduction call, which refuses at repeatCount 3 or more with
        // the same -41025 message, shown as a toast.
        tap(activity.keyDialog, R.id.use_point_btn);
        assertEquals("累计重复闯关超过三次则需要购买金钥匙", toast());
        tap(activity.repeatBtn);
        tap(activity.keyDialog, R.id.buy_key_btn);
        Intent intent = started(activity, PaymentActivity.class);
        assertEquals(103, intent.getLongExtra("passId", 0));
        // The test checks the passId and goodsType extras that PaymentActivity receives, and that
        // the result screen finishes.
        assertEquals(-9999, intent.getIntExtra("goodsType", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewYueYaOfferTheKeyAgain() throws Exception {
        // One 阅芽 is below COST 2, so the deduction call answers -42001 "阅芽不足", and the screen is
        // expected to toast that and then show keyDialog.
        data(d -> user(d).put("point", 1));
        PassResultActivity activity = open(102, 2, 5, 33.3, 0);
        tap(activity.repeatBtn);
        tap(activity.repeatPassDialog, R.id.confirm_btn);
        assertEquals("阅芽不足", toast());
        await(activity.keyDialog::isShowing);
    }

    @Test
    public void openingCachesTheUserProfile() throws Exception {
        open(102, 1, 12, 80.0, 1);
        // The profile is fetched after opening and cached under user_info, so the check polls
        // until the cached text holds the expected name.
        await(() -> SharePreferenceUtil.getStringValue(SoftApplication.getInstance(), "user_info").contains("小书虫"));
    }
}
