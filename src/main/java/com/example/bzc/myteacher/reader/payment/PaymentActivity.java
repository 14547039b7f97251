package com.example.bzc.myteacher.reader.payment;

import com.example.bzc.myteacher.reader.base.PlainActivity;

/**
 * Pays for a golden key (goodsType -9999) to a pass.
 */
public class PaymentActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        show("购买金钥匙", "关卡 " + getIntent().getLongExtra("passId", 0));
    }
}
