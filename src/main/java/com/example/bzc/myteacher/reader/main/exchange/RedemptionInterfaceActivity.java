package com.example.bzc.myteacher.reader.main.exchange;

import com.example.bzc.myteacher.reader.base.PlainActivity;

/**
 * The 阅芽 shop.
 */
public class RedemptionInterfaceActivity extends PlainActivity {

    @Override
    public void afterInitView() {
        show("阅芽店铺", "");
    }
}
