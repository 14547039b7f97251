/*
 * Shows the outcome of one reading pass from a JSON string passed in the intent, then offers the
 * follow-up actions: retrying or moving on, viewing wrong answers, sharing an image of the result
 * and opening the farm web page. afterInitView parses the result, fills the views and builds the
 * dialogs. initState finds the pass's index in passVos, and the later actions reuse that index.
 * Each server call builds an HttpRequest, runs it on ThreadUtil's executor and posts the outcome
 * back with runOnUiThread before it touches views or shows toasts. A retry first passes a
 * daily-limit check and then checkPass, and when the server asks for payment it goes through the
 * dialogs into deduction or PaymentActivity.
 */
package com.example.bzc.myteacher.reader.pass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.SoftApplication;
import com.example.bzc.myteacher.reader.WebViewActivity;
import com.example.bzc.myteacher.reader.base.BaseActivity;
import com.example.bzc.myteacher.reader.book.BookCommentActivity;
import com.example.bzc.myteacher.reader.http.HttpRequest;
import com.example.bzc.myteacher.reader.http.RequestCallback;
import com.example.bzc.myteacher.reader.model.BookVo;
import com.example.bzc.myteacher.reader.model.ErrorQuestion;
import com.example.bzc.myteacher.reader.model.PassVo;
import com.example.bzc.myteacher.reader.payment.PaymentActivity;
import com.example.bzc.myteacher.reader.share.ShareView;
import com.example.bzc.myteacher.reader.util.Contance;
import com.example.bzc.myteacher.reader.util.SharePreferenceUtil;
import com.example.bzc.myteacher.reader.util.ThreadUtil;
import com.example.bzc.myteacher.reader.widget.KeyDialog;
import com.example.bzc.myteacher.reader.widget.PassNoticeDialog;
import com.example.bzc.myteacher.reader.widget.RepeatPassDialog;
import com.example.bzc.myteacher.reader.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for ShareDialog (onShare), RepeatPassDialog (onUnclick) and KeyDialog
 * (onUsePoint, onBuyKey). Each dialog is wired to this activity in afterInitView or
 * initShareDialog, except errorTipDialog, which gets its own listener in onClick.
 */
public class PassResultActivity extends BaseActivity implements ShareDialog.OnShareListener, RepeatPassDialog.OnUnclockListener, KeyDialog.OnKeySelectListener {
    @BindView(R.id.pass_name_tv)
    TextView passNameTv;
    @BindView(R.id.pass_tip_tv)
    TextView passTipTv;
    @BindView(R.id.result_title_tv)
    TextView resultTitleTv;
    @BindView(R.id.right_rate)
    TextView rightRateTv;
    @BindView(R.id.right_num)
    TextView rightNumTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.acquire_point_tv)
    TextView pointTv;
    @BindView(R.id.acquire_seed_tv)
    TextView seedTv;
    @BindView(R.id.repeat_btn)
    Button repeatBtn;
    @BindView(R.id.share_btn)
    Button shareBtn;
    @BindView(R.id.look_wrong)
    TextView lookWrongTv;
    @BindView(R.id.repeat_tip_tv)
    TextView repeatTipTv;
    @BindView(R.id.pass_state_tv)
    TextView passStateTv;
    @BindView(R.id.iv_result_tree)
    ImageView ivTree;
    @BindView(R.id.acquire_point_layout)
    LinearLayout acquirePointLayout;
    @BindView(R.id.acquire_seed_layout)
    LinearLayout acquireSeedLayout;
    @BindView(R.id.factory_tip_tv)
    TextView tvFactoryTip;

    /**
     * passName is only displayed. result is the raw JSON that every figure on the screen comes
     * from.
     */
    private String passName;
    private String result;
    /**
     * token is sent only with the wrong-answer request. passPage goes to ShareView when the pass
     * is not the last one.
     */
    private String token;
    private String passPage;

    /**
     * passId comes from the result JSON and is used to find position and to build the wrong-answer
     * URL. bookId goes into the PassDetailActivity intent and the payment dialogs.
     */
    private long passId;
    private int bookId;

    private int status; // 1通关  2不通关

    /**
     * passVos may be null when the intent carries no list. A null list hides the repeat button and
     * makes onShare use the non-last layout.
     */
    private List<PassVo> passVos;
    private int position;

    /**
     * repeatPassDialog and errorTipDialog are separate RepeatPassDialog instances. The first calls
     * back this.onUnclick to spend 阅芽 on a retry. The second uses its own listener to load wrong
     * answers.
     */
    RepeatPassDialog repeatPassDialog;
    KeyDialog keyDialog;
    RepeatPassDialog errorTipDialog;
    PassNoticeDialog passNoticeDialog;
    private ShareDialog shareDialog;
    private BookVo bookVo;
    /**
     * Stays false until a wrong-answer load succeeds. After that it is sent as post_back true, and
     * tapping look_wrong skips the cost dialog.
     */
    private boolean postBack = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the Umeng SDK finish a share started in onShare
        // and report the outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_pass_result);
        // afterInitView writes to the bound views, so this bind has to run before it.
        ButterKnife.bind(this);
    }

    @Override
    public void afterInitView() {
        passName = getIntent().getStringExtra("passName");
        result = getIntent().getStringExtra("result");
        passVos = (List<PassVo>) getIntent().getSerializableExtra("passVos");
        token = getIntent().getStringExtra("token");
        bookVo = (BookVo) getIntent().getSerializableExtra("bookVo");
        passPage = getIntent().getStringExtra("passPage");

        // result must hold passId, bookId, passTime, awardSeed and status as numbers, and
        // ansSubjectRight as well when status is 1. Their boxed values are unboxed into primitives
        // here and in initState.
        JSONObject jsonObject = JSON.parseObject(result);
        passId = jsonObject.getLong("passId");
        bookId = jsonObject.getInteger("bookId");

        passNameTv.setText(passName);
        resultTitleTv.setText("（共" + jsonObject.getInteger("ansSubjectCount") + "道题）");
        rightNumTv.setText(jsonObject.getInteger("ansSubjectRight") + "道");
        // A missing accuracy shows "--". Otherwise the double is printed with a percent sign, so
        // 80.0 becomes "80.0%".
        rightRateTv.setText(jsonObject.getDouble("accuracy") == null ? "--" : jsonObject.getDouble("accuracy") + "%");

        // passTime is in seconds, split by integer division and remainder. For example, 125 gives
        // min 2 and seconds 5, shown as "2分5秒".
        int totalSeconds = jsonObject.getInteger("passTime");
        int min = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        timeTv.setText(min + "分" + seconds + "秒");
        pointTv.setText(jsonObject.getInteger("awardPoint") + "个阅芽");
        int awardSeed = jsonObject.getInteger("awardSeed");
        String awardSeedName = jsonObject.getString("awardSeedName");
        // With zero seeds the farm tip is INVISIBLE: it keeps its space but takes no taps, and the
        // text uses the fixed word 种子. Otherwise the text is the count followed by the server's
        // awardSeedName.
        if (awardSeed == 0) {
            tvFactoryTip.setVisibility(View.INVISIBLE);
            seedTv.setText(awardSeed + "个种子");
        } else {
            tvFactoryTip.setVisibility(View.VISIBLE);
            seedTv.setText(awardSeed + "个" + awardSeedName);
        }

        // Both payment dialogs report back to this activity. Their callbacks end either in
        // deduction or in opening PaymentActivity.
        repeatPassDialog = new RepeatPassDialog(this);
        repeatPassDialog.setListener(this);
        keyDialog = new KeyDialog(this);
        keyDialog.setListener(this);

        initErrorDialog();
        // Must run after passVos and passId are set above, because it searches passVos for passId.
        initState(jsonObject);
        initShareDialog();
        initPassNoticeDialog();
        // Refreshes the cached user info in the background. Nothing on this screen waits for it.
        getUserInfo();
    }

    private void initErrorDialog() {
        errorTipDialog = new RepeatPassDialog(this);
        // Shown only while postBack is false. Its listener is set again in onClick each time, just
        // before it is shown.
        errorTipDialog.setTips("查看错题", "查看错题需消耗2片阅芽\n会员每日有2次免费机会");
    }

    private void initShareDialog() {
        shareDialog = new ShareDialog(this);
        shareDialog.setListener(this);
    }

    private void initPassNoticeDialog() {
        passNoticeDialog = new PassNoticeDialog(this);
    }

    private void initState(JSONObject jsonObject) {
        // Falls back to index 0 when passId is not in passVos or no passVos were handed on. The
        // repeat button, the share image and the error dialog all index passVos with this value.
        position = 0;
        for (int i = 0; passVos != null && i < passVos.size(); i++) {
            if (passVos.get(i).getId() == passId) {
                position = i;
                break;
            }
        }

        // Status 1 takes the success branch. Status 2 takes the failure styling, and any other
        // value gets the timeout styling in the else branch.
        status = jsonObject.getInteger("status");
        if (status == 1) {
            ivTree.setImageResource(R.mipmap.bg_pass_result_success_tree);
            // On success, exactly 15 correct answers hides the wrong-answer link. On failure the
            // link is always shown.
            if (jsonObject.getInteger("ansSubjectRight") == 15) {
                lookWrongTv.setVisibility(View.GONE);
            } else {
                lookWrongTv.setVisibility(View.VISIBLE);
            }
            // On success the label depends on whether this is the last pass. onClick compares the
            // label with "选择下一关" to decide whether to show the daily-limit notice, so renaming
            // these labels changes that check.
            if (passVos != null) {
                if (position == passVos.size() - 1) {
                    repeatBtn.setText("写读后感");
                } else {
                    repeatBtn.setText("选择下一关");
                }
            } else {
                repeatBtn.setVisibility(View.GONE);
            }
            shareBtn.setText("分享得阅芽");
            passTipTv.setTextColor(getResources().getColor(R.color.green_tv));
            passStateTv.setTextColor(getResources().getColor(R.color.green_tv));
            passStateTv.setText("恭喜你过关了");
            // This text is set but then hidden. passTipTv becomes visible only in the failure
            // branch.
            passTipTv.setText("此关为最后一关!");
            passTipTv.setVisibility(View.GONE);
            repeatTipTv.setVisibility(View.VISIBLE);
            acquirePointLayout.setVisibility(View.VISIBLE);
            acquireSeedLayout.setVisibility(View.VISIBLE);
        } else {
            ivTree.setImageResource(R.mipmap.bg_pass_result_failed_tree);
            lookWrongTv.setVisibility(View.VISIBLE);
            // The repeat button is visible only when passVos exists, and onClick relies on that
            // when it reads passVos.size() without a null check.
            repeatBtn.setVisibility(passVos != null ? View.VISIBLE : View.GONE);
            passTipTv.setVisibility(View.VISIBLE);
            acquirePointLayout.setVisibility(View.GONE);
            acquireSeedLayout.setVisibility(View.GONE);
            repeatTipTv.setVisibility(View.VISIBLE);
            shareBtn.setText("求鼓励得阅芽");
            if (status == 2) {
                passTipTv.setTextColor(Color.parseColor("#D0021B"));
                passStateTv.setTextColor(Color.parseColor("#D0021B"));
                passStateTv.setText("闯关失败");
                passTipTv.setText("请认真完成阅读再来闯关哦");
            } else {
                passTipTv.setTextColor(getResources().getColor(R.color.yellow_text));
                passStateTv.setTextColor(getResources().getColor(R.color.yellow_text));
                passStateTv.setText("闯关超时");
                passTipTv.setText("请认真完成阅读再来闯关哦");
            }
        }
    }

    private void getPassDateToday(PassActivity.PassCallback callback) {
        // Asks whether another pass may be started today and always answers through the callback
        // on the UI thread. Code 0 passes on data's canPass, message, finishPassCount and
        // totalPassCount. Any other code shows the server message and reports false with an empty
        // message and zero counts. A network failure reports the same false result without a
        // toast.
        String url = Contance.BASE_URL + "v1/book/my/passes/today";
        final HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("判断闯关--" + result);
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.getInteger("code") == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    Boolean canPass = data.getBoolean("canPass");
                                    if (callback != null) {
                                        callback.onResult(canPass, data.getString("message"), data.getInteger("finishPassCount"), data.getInteger("totalPassCount"));
                                    }
                                } else {
                                    Toast.makeText(PassResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.onResult(false, "", 0, 0);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(false, "", 0, 0);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same shape as PassActivity.PassCallback, which is the type getPassDateToday and onClick
     * actually use.
     */
    interface PassCallback {
        void onResult(Boolean canPass, String message, int finishCount, int totalCount);
    }

    @OnClick({R.id.back_arrow, R.id.repeat_btn, R.id.share_btn, R.id.look_wrong, R.id.factory_tip_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.factory_tip_tv:
                // The address is the farm base URL followed by the access_token stored in shared
                // preferences. This view only takes taps when seeds were awarded, as set in
                // afterInitView.
                String registerUrl = Contance.FARMWE_BASE_URL + SharePreferenceUtil.getStringValue(SoftApplication.getInstance(), "access_token");
                Intent factoryIntent = new Intent(PassResultActivity.this, WebViewActivity.class);
                factoryIntent.putExtra("title", "阅伴农场");
                factoryIntent.putExtra("url", registerUrl);
                startActivity(factoryIntent);
                break;
            case R.id.back_arrow:
                finish();
                break;
            case R.id.repeat_btn:
                // Every tap first checks the daily limit. Only when canPass is true does it go on
                // to choose among leaving, retrying and writing a review.
                getPassDateToday(new PassActivity.PassCallback() {
                    @Override
                    public void onResult(Boolean canPass, String message, int finishCount, int totalCount) {
                        // A null or false canPass stops here. The limit notice appears only under
                        // the "选择下一关" label. Under any other label the tap shows at most the toast
                        // from getPassDateToday.
                        if (canPass == null || !canPass) {
                            if ("选择下一关".equals(repeatBtn.getText().toString())) {
                                passNoticeDialog.showDialog("闯关已达上限！深度阅读比快速\n闯关更重要，让眼睛休息一下，\n我们明日再战！");
                                passNoticeDialog.setListener(new PassNoticeDialog.OnUnclockListener() {
                                    @Override
                                    public void onUnclick() {
                                        passNoticeDialog.dismiss();
                                    }
                                });
                            }
                            return;
                        }

                        // This branch is for passes that are not the last one. After a success,
                        // finish closes this screen. After a failure, the same pass at position is
                        // checked again so the learner can retry it.
                        if (!(position == passVos.size() - 1)) {
                            if (status == 1) {
                                finish();
                            } else {
                                checkPass(passVos.get(position));
                            }
                        } else {
                            // On the last pass, a success opens BookCommentActivity with bookVo
                            // and keeps this screen open. A failure retries the pass as above.
                            if (status == 1) {
                                Intent bookCommentIntent = new Intent(PassResultActivity.this, BookCommentActivity.class);
                                bookCommentIntent.putExtra("bookInfo", bookVo);
                                startActivity(bookCommentIntent);
                            } else {
                                checkPass(passVos.get(position));
                            }
                        }
                    }
                });

                break;
            case R.id.share_btn:
                shareDialog.showDialog();
                break;
            case R.id.look_wrong:
                // The first tap shows the cost dialog. Once a load has succeeded, later taps go
                // straight to the request.
                if (postBack) {
                    loadErrorQuestions();
                } else {
                    // With no passVos the dialog receives null. Otherwise it gets the pass at
                    // position, which is 0 if passId was not found.
                    errorTipDialog.setPassVo(passVos != null ? passVos.get(position) : null);
                    errorTipDialog.setListener(new RepeatPassDialog.OnUnclockListener() {
                        @Override
                        public void onUnclick(int bookId, PassVo passVo) {
                            errorTipDialog.dismiss();
                            loadErrorQuestions();
                        }
                    });
                    errorTipDialog.showDialog();
                }
                break;
        }
    }

    private void loadErrorQuestions() {
        // passId goes in the path. token and postBack go as query parameters, with postBack false
        // on the first request and true on later ones.
        String url = Contance.BASE_URL + "v1/book/" + passId + "/questions/errors";
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("post_back", postBack);
        final HttpRequest request = new HttpRequest.Builder().setUrl(url).setParams(params).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("错题--" + result);
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.getInteger("code") == 0) {
                                    // postBack is set before questionErrors is checked, so even a
                                    // response without a list makes later taps skip the cost
                                    // dialog.
                                    PassResultActivity.this.postBack = true;
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String message = data.getString("message");
                                    if (!TextUtils.isEmpty(message)) {
                                        Toast.makeText(PassResultActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                    JSONArray questionErrors = data.getJSONArray("questionErrors");
                                    // A missing list leaves the screen as it is, after any server
                                    // message has been shown.
                                    if (questionErrors == null) {
                                        return;
                                    }
                                    // The array is written back to a JSON string, parsed into
                                    // ErrorQuestion objects and handed to ErrorActivity through
                                    // the cast to Serializable.
                                    List<ErrorQuestion> questionList = JSON.parseArray(questionErrors.toJSONString(), ErrorQuestion.class);
                                    Intent errorIntent = new Intent(PassResultActivity.this, ErrorActivity.class);
                                    errorIntent.putExtra("errorList", (Serializable) questionList);
                                    startActivity(errorIntent);
                                } else {
                                    Toast.makeText(PassResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PassResultActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    //检查重复闯关
    private void checkPass(final PassVo passVo) {
        // Sends the pass id to URL_CHECK_PASS to ask whether this pass may be started. Code 0
        // opens PassDetailActivity with the pass id and name, bookId, the whole passVos list and
        // bookVo, then finishes this screen so back navigation skips it. The codes in the comments
        // open the matching payment dialog, and any other code shows the server message.
        Map<String, Object> params = new HashMap<>();
        params.put("passId", passVo.getId());
        final HttpRequest request = new HttpRequest.Builder().setUrl(Contance.URL_CHECK_PASS).setParams(params).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("闯关资格--" + result);
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                int code = jsonObject.getInteger("code");
                                if (code == 0) {
                                    Intent intent = new Intent(PassResultActivity.this, PassDetailActivity.class);
                                    intent.putExtra("passId", passVo.getId());
                                    intent.putExtra("passName", passVo.getPassName());
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("passVos", (Serializable) passVos);
                                    intent.putExtra("bookVo", bookVo);
                                    startActivity(intent);
                                    finish();
                                } else if (code == -41024) { // 重复闯关要用阅芽
                                    repeatPassDialog.setBookId(bookId);
                                    repeatPassDialog.setPassVo(passVo);
                                    repeatPassDialog.showDialog();
                                } else if (code == -41025) {  //  次数用完，要用钥匙
                                    keyDialog.setBookId(bookId);
                                    keyDialog.setPassVo(passVo);
                                    keyDialog.showDialog();
                                } else {
                                    Toast.makeText(PassResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
        });
    }

    //用阅芽闯关
    private void deduction(final int bookId, final PassVo passVo, int type) {
        // Sent as PUT. Success opens the pass exactly like checkPass code 0. -42001 means not
        // enough 阅芽 and falls through to the key dialog. A network failure is toasted.
        String url = Contance.BASE_URL + "v1/book/" + passVo.getId() + "/deduction";
        // type is sent as a parameter, and both callers pass 1. Here bookId is the value the
        // dialog reported, and that value, not the field, goes into the PassDetailActivity intent.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        final HttpRequest request = new HttpRequest.Builder().setUrl(url).setParams(params).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.put(new RequestCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("扣除阅芽--" + result);
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                int code = jsonObject.getInteger("code");
                                if (code == 0) {
                                    Intent intent = new Intent(PassResultActivity.this, PassDetailActivity.class);
                                    intent.putExtra("passId", passVo.getId());
                                    intent.putExtra("passName", passVo.getPassName());
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("passVos", (Serializable) passVos);
                                    intent.putExtra("bookVo", bookVo);
                                    startActivity(intent);
                                    finish();
                                } else if (code == -42001) {
                                    Toast.makeText(PassResultActivity.this, "阅芽不足", Toast.LENGTH_SHORT).show();
                                    keyDialog.setBookId(bookId);
                                    keyDialog.setPassVo(passVo);
                                    keyDialog.showDialog();
                                } else if (code == -41025) {
                                    Toast.makeText(PassResultActivity.this, "累计重复闯关超过三次则需要购买金钥匙", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PassResultActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PassResultActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onUnclick(int bookId, PassVo passVo) {
        repeatPassDialog.dismiss();
        deduction(bookId, passVo, 1);
    }

    @Override
    public void onUsePoint(int bookId, PassVo passVo, int num) {
        keyDialog.dismiss();
        deduction(bookId, passVo, 1);
    }

    @Override
    public void onBuyKey(int bookId, PassVo passVo, int goodId) {
        keyDialog.dismiss();
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("goodsType", KeyDialog.KEY_GOODS_ID);
        intent.putExtra("passId", passVo.getId());
        intent.putExtra("bookId", bookId);
        startActivity(intent);
        finish();
    }

    /**
     * Callbacks for the Umeng share started in onShare. Only onResult posts sharePass to the
     * server. Error and cancel just close the dialog and show a toast.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(PassResultActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
            sharePass();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            shareDialog.dismiss();
            Toast.makeText(PassResultActivity.this, "失败，请重新", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(PassResultActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }
    };

    @Override
    public void onShare(int id) {
        ShareView shareView = new ShareView(PassResultActivity.this);
        if (passVos != null && position == passVos.size() - 1) {
            shareView.setContent(bookVo.getBookName(), null);
            shareView.setBookInfo(passVos.size(), bookVo.getWords());
        } else {
            shareView.setContent(bookVo.getBookName(), passPage);
        }
        Bitmap bitmap = shareView.createImage();
        UMImage thumb = new UMImage(this, bitmap);
        switch (id) {
            case 1:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText("闯关分享").withMedia(thumb).share();
                break;
            case 2:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("闯关分享").withMedia(thumb).share();
                break;
            case 3:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText("闯关分享").withMedia(thumb).share();
                break;
            case 4:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText("闯关分享").withMedia(thumb).share();
                break;
        }
    }

    private void sharePass() {
        // Posts to the share endpoint with no parameters. The response and any failure are
        // ignored.
        String url = Contance.BASE_URL + "v1/book/student/share";
        final HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.post(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
        });
    }

    private void getUserInfo() {
        // Fetches the user profile. On code 0 it stores the data object as a JSON string under
        // "user_info" in shared preferences. Other codes and network failures leave the cached
        // value unchanged.
        final HttpRequest request = new HttpRequest.Builder().setUrl(Contance.URL_MODIFY_USER_INFO).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        System.out.println("用户信息--" + result);
                        PassResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.getInteger("code") == 0) {
                                    SharePreferenceUtil.setStringValue(SoftApplication.getInstance(), "user_info", jsonObject.getJSONObject("data").toJSONString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
        });
    }
}
