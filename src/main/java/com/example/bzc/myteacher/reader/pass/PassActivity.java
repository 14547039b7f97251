/*
 * Shows one book's passes (challenge levels) under a header with the cover, name, ranking, word
 * count and a progress bar, and starts a pass after several server checks. onStart calls loadData,
 * which fetches the book and its passes, refills the passVos list that PassAdapter renders,
 * updates the header through parseBook and scrolls to the next pass to play. Tapping a pass button
 * asks getPassDateToday for today's quota, then goes to checkPass for unlocked passes or to the
 * skip dialog and unlock for locked ones. checkPass may open the repeat or key dialog, whose
 * callbacks run deduction or open payment. All successful routes open PassDetailActivity with the
 * same extras, and every network reply is handled on the UI thread through runOnUiThread.
 */
package com.example.bzc.myteacher.reader.pass;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.bzc.myteacher.reader.R;
import com.example.bzc.myteacher.reader.base.BaseActivity;
import com.example.bzc.myteacher.reader.http.HttpRequest;
import com.example.bzc.myteacher.reader.http.RequestCallback;
import com.example.bzc.myteacher.reader.main.exchange.RedemptionInterfaceActivity;
import com.example.bzc.myteacher.reader.model.BookVo;
import com.example.bzc.myteacher.reader.model.PassVo;
import com.example.bzc.myteacher.reader.payment.PaymentActivity;
import com.example.bzc.myteacher.reader.util.Contance;
import com.example.bzc.myteacher.reader.util.ThreadUtil;
import com.example.bzc.myteacher.reader.webPage.YueBanShuoMingActivity;
import com.example.bzc.myteacher.reader.widget.FirstPassDialog;
import com.example.bzc.myteacher.reader.widget.KeyDialog;
import com.example.bzc.myteacher.reader.widget.LoadingDialog;
import com.example.bzc.myteacher.reader.widget.PassNoticeDialog;
import com.example.bzc.myteacher.reader.widget.RepeatPassDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闯关首页
 */
public class PassActivity extends BaseActivity implements RepeatPassDialog.OnUnclockListener, KeyDialog.OnKeySelectListener {

    /**
     * These fields are bound by ButterKnife.bind in init, so they stay null until that call and
     * nothing that touches them may run earlier.
     */
    @BindView(R.id.course_cover_img)
    ImageView bookCoverImg;
    @BindView(R.id.book_name_tv)
    TextView bookNameTv;
    @BindView(R.id.pass_ranking_tv)
    TextView passRankingTv;
    @BindView(R.id.book_words_tv)
    TextView bookWordsTv;
    @BindView(R.id.pass_shop_tv)
    TextView passShopTv;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_tv)
    TextView progressTv;
    /**
     * The adapter keeps this same list object, not a copy, so loadData must refill it in place
     * (clear then addAll) and notify the adapter; pointing passVos at a new list would leave the
     * adapter showing the old one.
     */
    private PassAdapter adapter;
    private List<PassVo> passVos = new ArrayList<>();
    /**
     * Comes from the "bookId" intent extra, or 0 if it is absent; it is used in the pass list URL
     * and is handed to every dialog and started activity.
     */
    private int bookId;
    private BookVo bookVo;
    private boolean passed = false;//是否已经闯关
    KeyDialog keyDialog;
    RepeatPassDialog repeatPassDialog;
    LoadingDialog loadingDialog;
    /**
     * A second RepeatPassDialog with its own tips and a listener that calls unlock, while
     * repeatPassDialog reports to this activity's onUnclick and leads to deduction.
     */
    RepeatPassDialog skipDialog;
    FirstPassDialog firstPassDialog;
    PassNoticeDialog passNoticeDialog;
    private String wordsNum;
    private boolean isCurrentFirst = true;
    /**
     * Both counts are rebuilt on every successful loadData: totalPassNum is the number of passes,
     * and passNum is the number whose getFollow() is 1. parseBook reads them for the progress bar.
     */
    private int passNum = 0;
    private int totalPassNum = 0;

    @Override
    public void init() {
        // setContentView has to come before ButterKnife.bind, because binding looks up the
        // annotated views in the inflated layout.
        setContentView(R.layout.activity_pass);
        ButterKnife.bind(this);
    }

    /**
     * Reads the extras and builds the list and all dialogs once. initRecycle uses the bound
     * recyclerView, so this needs the views that init binds.
     */
    @Override
    public void afterInitView() {
        bookId = getIntent().getIntExtra("bookId", 0);
        // The double extra becomes text through string concatenation, so 1.5 gives "1.5" and a
        // missing extra gives "0.0".
        wordsNum = getIntent().getDoubleExtra("wordsNum", 0) + "";
        initRecycle();
        repeatPassDialog = new RepeatPassDialog(this);
        repeatPassDialog.setListener(this);
        keyDialog = new KeyDialog(this);
        keyDialog.setListener(this);
        loadingDialog = new LoadingDialog(this);
        initSkipDialog();
        initFirstPassDialog();
        initPassNoticeDialog();
    }

    private void initSkipDialog() {
        skipDialog = new RepeatPassDialog(this);
        skipDialog.setTips("提前解锁关卡", "需要消耗 2 片阅芽");
        skipDialog.setListener(new RepeatPassDialog.OnUnclockListener() {
            @Override
            public void onUnclick(int bookId, PassVo vo) {
                // The shared isFastClick gate drops a confirmation that comes within 600 ms of the
                // previous gated tap, so a double tap cannot send two skip requests.
                if (isFastClick()) {
                    return;
                }
                unlock(bookId, vo);
            }
        });
    }

    private void initFirstPassDialog() {
        firstPassDialog = new FirstPassDialog(this);
    }

    private void initPassNoticeDialog() {
        passNoticeDialog = new PassNoticeDialog(this);
    }

    /**
     * Loading in onStart instead of once means the list and progress refresh each time the screen
     * becomes visible again, for example after returning from PassDetailActivity or
     * PaymentActivity, so results and unlocks made there appear.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }


    private void initRecycle() {
        adapter = new PassAdapter(passVos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for the list, which stops it from dispatching nested
        // scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.back_img, R.id.detail_tv, R.id.pass_rule_tv, R.id.pass_shop_tv})
    public void onClick(View view) {
        // back_img and detail_tv both just finish this activity, which returns to the screen that
        // started it.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.detail_tv://返回书籍详情
                finish();
                break;
            case R.id.pass_rule_tv://跳转闯关规则
                Intent intent = new Intent(this, YueBanShuoMingActivity.class);
                intent.putExtra("title", "闯关规则");
                intent.putExtra("url", Contance.WEB_URL_PASS);
                startActivity(intent);
                break;
            case R.id.pass_shop_tv://阅芽店铺
                Intent intent1 = new Intent(this, RedemptionInterfaceActivity.class);
                intent1.putExtra("TYPE", 0);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Fills the header from the loaded book and draws progress from passNum and totalPassNum, so
     * loadData must set those counts before calling it.
     */
    private void parseBook(BookVo bookVo) {
        bookNameTv.setText(bookVo.getBookName());
        passRankingTv.setText("全网第 " + bookVo.getClassRankIng() + " 名");
        bookWordsTv.setText(bookVo.getWords() + "万字");
        //设置进度条
        progressBar.setMax(totalPassNum);
        progressBar.setProgress(passNum);
        // The percentage is written only when there are passes, which avoids dividing by zero.
        // With 3 of 8 passes followed it shows "37.5%". With no passes, progressTv keeps whatever
        // text it had.
        if (totalPassNum != 0)
            progressTv.setText(String.format("%.1f", (passNum * 100.00) / totalPassNum) + "%");

        // A failure from Glide while starting the cover load is logged and ignored, so it does not
        // escape from the UI callback that called parseBook.
        try {
            Glide.with(PassActivity.this).load(bookVo.getCoverUrl()).into(bookCoverImg);
        } catch (Exception e) {
            Log.e("PassActivity  parseBook", e.toString());
        }
    }

    /**
     * Fetches the book and its passes with a GET on v1/book/{bookId}/pass. The request is started
     * from a ThreadUtil task, and the reply is parsed on the UI thread because it updates views
     * and the adapter's list.
     */
    private void loadData() {
        String url = Contance.BASE_URL + "v1/book/" + bookId + "/pass";
        HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("关卡列表---" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                int code = jsonObject.getInteger("code");
                                // On code 0, data.book is mapped to BookVo and data.pass to a list
                                // of PassVo. Any other code only shows the server's message and
                                // leaves the current list in place.
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject object = data.getJSONObject("book");
                                    bookVo = JSON.parseObject(object.toJSONString(), BookVo.class);
                                    List<PassVo> vos = JSON.parseArray(data.getJSONArray("pass").toJSONString(), PassVo.class);
                                    totalPassNum = vos.size();
                                    passNum = 0;
                                    // Example: follow values 1, 1, 0, 0 give passNum 2 of
                                    // totalPassNum 4, which parseBook shows as "50.0%".
                                    for (PassVo v : vos) {
                                        if (v.getFollow() == 1) {
                                            passNum++;
                                        }
                                    }
                                    parseBook(bookVo);
                                    passVos.clear();
                                    passVos.addAll(vos);
                                    adapter.notifyDataSetChanged();
                                    for (PassVo v : passVos) {
                                        if (v.getPass()) {
                                            passed = true;
                                        }
                                    }
                                    // Scrolling comes after notifyDataSetChanged, so the target
                                    // position already exists in the adapter.
                                    scrollPass();
                                } else {
                                    Toast.makeText(PassActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    // A network failure is ignored here: no message is shown and the previously
                    // loaded list stays on screen.
                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
        });
    }

    /**
     * 跳转到当前 pass
     */
    private void scrollPass() {
        // Picks the first pass that is either unlocked and never attempted (total count 0) or
        // attempted with getFollow() of 0, and moves it to the top with offset 0. Example: A
        // (count 2, follow 1), B (count 1, follow 0), C (unlocked, count 0) scrolls to B at index
        // 1. If no pass matches, the list does not scroll.
        for (int i = 0; i < passVos.size(); i++) {
            if ((passVos.get(i).getUnlock() && passVos.get(i).getTotalCount() == 0)
                    || (passVos.get(i).getTotalCount() > 0 && passVos.get(i).getFollow() == 0)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i,0);
                break;
            }
        }
    }

    /**
     * Asks URL_CHECK_PASS, with the pass id, whether this pass can start now. The caller shows
     * loadingDialog first, and both the reply and the failure callback dismiss it, so the spinner
     * closes in either case.
     */
    private void checkPass(PassVo passVo, View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("passId", passVo.getId());
        HttpRequest request = new HttpRequest.Builder().setUrl(Contance.URL_CHECK_PASS)
                .setParams(params)
                .build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("闯关资格--" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = JSON.parseObject(result);
                                int code = object.getInteger("code");
                                loadingDialog.dismiss();
                                // Code 0 opens PassDetailActivity directly. -41024 and -41025 open
                                // the repeat or key dialog for this pass and book, and the user's
                                // choice comes back through onUnclick, onUsePoint or onBuyKey.
                                // Other codes only show the server message.
                                if (code == 0) {
                                    Intent intent = new Intent(PassActivity.this, PassDetailActivity.class);
                                    intent.putExtra("passId", passVo.getId());
                                    intent.putExtra("passName", passVo.getPassName());
                                    intent.putExtra("bookId", bookId);
                                    // passVos is the ArrayList created in its field initialiser,
                                    // so the cast to Serializable holds and the whole current list
                                    // goes with the intent.
                                    intent.putExtra("passVos", (Serializable) passVos);
                                    intent.putExtra("bookVo", bookVo);
                                    intent.putExtra("passPage", passVo.getReadExplain());
                                    startActivity(intent);
                                } else if (code == -41024) {//重复闯关
                                    repeatPassDialog.setBookId(bookId);
                                    repeatPassDialog.setPassVo(passVo);
                                    repeatPassDialog.showDialog();
                                } else if (code == -41025) {//闯关钥匙
                                    keyDialog.setBookId(bookId);
                                    keyDialog.setPassVo(passVo);
                                    keyDialog.showDialog();
                                } else {
                                    Toast.makeText(PassActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    }

                    @Override
                    public void onFailed(String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The URL takes the pass id, not the book id; bookId is only forwarded to the detail screen.
     */
    private void deduction(int bookId, PassVo passVo, int type) {
        String url = Contance.BASE_URL + "v1/book/" + passVo.getId() + "/deduction";

        Map<String, Object> params = new HashMap<>();
        // type is sent as a parameter of the PUT request; both callers in this file pass 1.
        params.put("type", type);
        HttpRequest request = new HttpRequest.Builder().setUrl(url).setParams(params).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.put(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("扣除阅芽--" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = JSON.parseObject(result);
                                int code = object.getInteger("code");
                                // Code 0 opens the same PassDetailActivity as checkPass. -42001
                                // shows its toast and then opens the key dialog for the same pass,
                                // so the user can choose another option. -41025 only shows a
                                // toast.
                                if (code == 0) {
                                    Intent intent = new Intent(PassActivity.this, PassDetailActivity.class);
                                    intent.putExtra("passId", passVo.getId());
                                    intent.putExtra("passName", passVo.getPassName());
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("passVos", (Serializable) passVos);
                                    intent.putExtra("bookVo", bookVo);
                                    intent.putExtra("passPage", passVo.getReadExplain());//对应的页数
                                    startActivity(intent);
                                } else if (code == -42001) {
                                    Toast.makeText(PassActivity.this, "阅芽不足", Toast.LENGTH_SHORT).show();
                                    keyDialog.setBookId(bookId);
                                    keyDialog.setPassVo(passVo);
                                    keyDialog.showDialog();
                                } else if (code == -41025) {
                                    Toast.makeText(PassActivity.this, "累计重复闯关超过三次则需要购买金钥匙", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PassActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PassActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * POSTs to v1/book/{bookId}/{passId}/skip to open a locked pass early; only skipDialog's
     * listener calls it. Success opens PassDetailActivity with the same extras as checkPass. Any
     * other code or a failure shows a toast and leaves the list as it is until the next onStart
     * reloads it.
     */
    private void unlock(int bookId, PassVo passVo) {
        String url = Contance.BASE_URL + "v1/book/" + bookId + "/" + passVo.getId() + "/skip";
        HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.post(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("解锁--" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = JSON.parseObject(result);
                                int code = object.getInteger("code");
                                if (code == 0) {
                                    Intent intent = new Intent(PassActivity.this, PassDetailActivity.class);
                                    intent.putExtra("passId", passVo.getId());
                                    intent.putExtra("passName", passVo.getPassName());
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("passVos", (Serializable) passVos);
                                    intent.putExtra("bookVo", bookVo);
                                    intent.putExtra("passPage", passVo.getReadExplain());//对应的页数
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PassActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PassActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Renders one row per PassVo plus one footer row at the end. Its list is the activity's
     * passVos, so once notified it shows whatever loadData last put there.
     */
    class PassAdapter extends RecyclerView.Adapter {

        private List<PassVo> passVoList;
        /**
         * This is the footer view type. Other positions get the default type from
         * super.getItemViewType, which is 0, so the two types never collide.
         */
        private int FOOTVIEW = 1;


        public PassAdapter(List<PassVo> passVoList) {
            this.passVoList = passVoList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTVIEW) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_read_visiable, parent, false);
                return new PassHolder(itemView, viewType);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_list, parent, false);
                return new PassHolder(itemView, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The last position is the footer added by getItemCount. It has no PassVo and its
            // holder has no views, so binding stops here before any list access.
            if (position == passVoList.size()) {
                return;
            }
            PassHolder passHolder = (PassHolder) holder;
            passHolder.passNameTv.setText(passVoList.get(position).getPassName());
            //用时
            int passTime = passVoList.get(position).getPassTime();
            int min = 0;
            int sec = 0;
            if (passTime != 0) {
                min = passTime / 60;
                sec = passTime % 60;
            }
            //无穷闯关
            if (passVoList.get(position).getPassKey()) {
                passHolder.passPageNumTv.setVisibility(View.GONE);
                passHolder.passInfoLayout.setVisibility(View.VISIBLE);
                passHolder.readNumTv.setVisibility(View.VISIBLE);
                passHolder.passScoreTv.setText("最优成绩：" + passVoList.get(position).getAccuracy() + "%（正确率）" + min + "分" + sec + "秒（用时）");
                passHolder.passNumTv.setText("累计闯关 " + passVoList.get(position).getTotalCount() + " 次 ");
                passHolder.passBtn.setBackgroundResource(R.mipmap.icon_infinite_pass);
            } else if (passVoList.get(position).getTotalCount() > 0) {
                passHolder.passPageNumTv.setVisibility(View.GONE);
                passHolder.passInfoLayout.setVisibility(View.VISIBLE);
                passHolder.readNumTv.setVisibility(View.VISIBLE);
                passHolder.passScoreTv.setText("最优成绩：" + passVoList.get(position).getAccuracy() + "%（正确率）" + min + "分" + sec + "秒（用时）");
                passHolder.passNumTv.setText("累计闯关 " + passVoList.get(position).getTotalCount() + " 次 ");
                passHolder.passBtn.setBackgroundResource(R.mipmap.icon_repeat_pass);
            } else if (passVoList.get(position).getUnlock()) {
                passHolder.passPageNumTv.setVisibility(View.VISIBLE);
                passHolder.passInfoLayout.setVisibility(View.GONE);
                passHolder.readNumTv.setVisibility(View.GONE);
                passHolder.passBtn.setBackgroundResource(R.mipmap.icon_start_pass);
            } else {
                passHolder.passPageNumTv.setVisibility(View.VISIBLE);
                passHolder.passInfoLayout.setVisibility(View.GONE);
                passHolder.readNumTv.setVisibility(View.GONE);
                passHolder.passBtn.setBackgroundResource(R.mipmap.icon_lock_pass);
            }

            //是否闯关成功
            if (passVoList.get(position).getTotalCount() > 0) {
                passHolder.passResultImg.setVisibility(View.VISIBLE);
                if (passVoList.get(position).getFollow() == 0) {
                    passHolder.passResultImg.setImageResource(R.mipmap.icon_pass_failed);
                } else {
                    passHolder.passResultImg.setImageResource(R.mipmap.icon_pass_success);
                }
            } else {
                passHolder.passResultImg.setVisibility(View.GONE);
            }
            //查看记录
            passHolder.lookRecordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(PassActivity.this, SinglePassRecordActivity.class);
                    intent.putExtra("passName", passVoList.get(position).getPassName());
                    intent.putExtra("passId", passVoList.get(position).getId());
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("bookName", bookNameTv.getText().toString());
                    startActivity(intent);
                }
            });
            passHolder.passPageNumTv.setText("请阅读第" + passVoList.get(position).getReadExplain() + "页闯关");
            passHolder.readNumTv.setText("第" + passVoList.get(position).getReadExplain() + "页");
            //开始闯关
            passHolder.passBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastClick()) {
                        return;
                    }
                    getPassDateToday(new PassCallback() {
                        @Override
                        public void onResult(Boolean canPass, String message, int finishPassCount, int totalPassCount) {
                            // A null canPass is not treated as a refusal here, so the start dialog
                            // opens, but its confirm handler needs canPass to be true and falls
                            // back to the toast. The error paths of getPassDateToday pass false
                            // and land on the limit notice.
                            if (canPass != null && !canPass) {
                                passNoticeDialog.showDialog("闯关已达上限！深度阅读比快速\n闯关更重要，让眼睛休息一下，\n我们明日再战！");
                                passNoticeDialog.setListener(new PassNoticeDialog.OnUnclockListener() {
                                    @Override
                                    public void onUnclick() {
                                        passNoticeDialog.dismiss();
                                    }
                                });
                            } else {
                                // The remaining count is totalPassCount minus finishPassCount; for
                                // example, 5 and 2 give 3.
                                firstPassDialog.showDialog("点击开始闯关将记录成绩，请准\n备好再开始哦！\n\n今日剩余关卡：" + (totalPassCount - finishPassCount) + "关");
                                firstPassDialog.setListener(new FirstPassDialog.OnUnclockListener() {
                                    @Override
                                    public void onUnclick() {
                                        if (canPass != null && canPass) {
                                            // Unlocked passes go through the server check with the
                                            // spinner shown. Locked ones offer an early unlock
                                            // through skipDialog.
                                            if (passVoList.get(position).getUnlock()) {//解锁闯关
                                                loadingDialog.show();
                                                checkPass(passVoList.get(position), passHolder.passBtn);
                                            } else {
                                                skipDialog.setBookId(bookId);
                                                skipDialog.setPassVo(passVoList.get(position));
                                                skipDialog.showDialog();
                                            }
                                        } else {
                                            Toast.makeText(PassActivity.this, TextUtils.isEmpty(message) ? "今日闯关次数已用完，请明天再来" : message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return passVoList.size() + 1;// 末尾的脚部布局
        }

        @Override
        public int getItemViewType(int position) {
            // Matches getItemCount: with 5 passes there are 6 items, and position 5 is the footer.
            if (position == passVoList.size()) {
                return FOOTVIEW;
            }
            return super.getItemViewType(position);
        }


        /**
         * Holds the row views. For the footer type every field stays null, which is why
         * onBindViewHolder returns early for that position.
         */
        class PassHolder extends RecyclerView.ViewHolder {
            private TextView passNameTv;
            private TextView passPageNumTv;
            private LinearLayout passInfoLayout;
            private TextView passScoreTv;
            private TextView passNumTv;
            private Button passBtn;
            private ImageView passResultImg;
            private TextView lookRecordTv;
            private TextView readNumTv;

            public PassHolder(View itemView, int viewType) {
                super(itemView);
                //底部布局不需要初始化
                if (viewType != FOOTVIEW) {
                    passNameTv = itemView.findViewById(R.id.pass_name_tv);
                    passPageNumTv = itemView.findViewById(R.id.pass_page_num_tv);
                    passInfoLayout = itemView.findViewById(R.id.pass_info_layout);
                    passScoreTv = itemView.findViewById(R.id.pass_score_tv);
                    passNumTv = itemView.findViewById(R.id.pass_num_tv);
                    readNumTv = itemView.findViewById(R.id.read_page_num);
                    passBtn = itemView.findViewById(R.id.pass_btn);
                    passResultImg = itemView.findViewById(R.id.pass_result_img);
                    lookRecordTv = itemView.findViewById(R.id.look_record);
                }

            }
        }

    }


    /**
     * Receives today's quota once per request. On errors it is called with false, an empty message
     * and zero counts.
     */
    interface PassCallback {
        void onResult(Boolean canPass, String message, int finishPassCount, int totalPassCount);
    }

    /**
     * 获取今天的关卡
     */
    private void getPassDateToday(PassCallback callback) {
        // GETs v1/book/my/passes/today, a URL that does not include this book's id. Each outcome
        // calls a non-null callback once on the UI thread: code 0 passes canPass, message and both
        // counts from data; another code shows the server message and reports false; a network
        // failure reports false without a message.
        String url = Contance.BASE_URL + "v1/book/my/passes/today";
        HttpRequest request = new HttpRequest.Builder().setUrl(url).build();
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request.get(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("判断闯关--" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSON.parseObject(result);
                                int code = jsonObject.getInteger("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    Boolean canPass = data.getBoolean("canPass");
                                    if (callback != null) {
                                        callback.onResult(canPass, data.getString("message"), data.getInteger("finishPassCount"), data.getInteger("totalPassCount"));
                                    }
                                } else {
                                    Toast.makeText(PassActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.onResult(false, "", 0, 0);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        runOnUiThread(new Runnable() {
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
     * repeatPassDialog calls this. The dialog is dismissed before the fast-click check, so a
     * dropped double tap still closes it, and an accepted tap runs deduction with type 1.
     */
    @Override
    public void onUnclick(int bookId, PassVo vo) {
        repeatPassDialog.dismiss();
        if (isFastClick()) {
            return;
        }
        deduction(bookId, vo, 1);
    }

    /**
     * Closes the key dialog and then runs the same deduction with type 1 as onUnclick, after the
     * same fast-click check.
     */
    @Override
    public void onUsePoint(int bookId, PassVo vo, int num) {
        keyDialog.dismiss();
        if (isFastClick()) {
            return;
        }
        deduction(bookId, vo, 1);
    }

    /**
     * Opens PaymentActivity for this pass and book instead of deducting; the goods type sent is
     * the KeyDialog.KEY_GOODS_ID constant. Returning from payment triggers onStart, which reloads
     * the list.
     */
    @Override
    public void onBuyKey(int bookId, PassVo vo, int goodId) {
        keyDialog.dismiss();
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("passId", vo.getId());
        intent.putExtra("bookId", bookId);
        intent.putExtra("goodsType", KeyDialog.KEY_GOODS_ID);
        startActivity(intent);
    }

    /**
     * Static, so one timestamp is shared by all PassActivity instances and by every gated action
     * here. A tap on one button within 600 ms of a tap on another is also dropped.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 600; // 两次点击间隔不能少于600ms

    /**
     * Returns true when fewer than MIN_DELAY_TIME ms have passed since the previous call, and
     * records the current time on every call, even a rejected one. Example: calls at 1000, 1400
     * and 1800 ms return false, true, true, because each gap is 400 ms; a call at 2400 ms then
     * returns false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
