package com.example.bzc.myteacher.reader.webPage;

import com.example.bzc.myteacher.reader.WebViewActivity;

/**
 * The app's explanation pages, such as the pass rules.
 */
public class YueBanShuoMingActivity extends WebViewActivity {
}
