/*
 * Shows one of two fixed texts under a title: the help guide, or the user registration agreement
 * when the launching Intent carries tag 2. onCreate sets the layout and status bar colour, then
 * initView binds the views and the back button before setViewData fills them, so both TextViews
 * exist when their text is set. Nothing is loaded from the network.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.githang.statusbar.StatusBarCompat;

/**
 * 帮助（静态页）。tag 为 2 时（注册页）显示用户注册协议。
 */
public class HelpActivity extends BaseActivity {

    /**
     * Plain text with \n breaks, shown as is in tv_content; numbered sections are separated by
     * blank lines.
     */
    private static final String HELP_TEXT = "1. 浏览商品\n"
            + "在首页或分类页浏览商品，可按分类、价格和销量筛选，也可通过搜索查找商品和资讯。登录后可查看商品价格。\n\n"
            + "2. 下单\n"
            + "在商品详情页选择配送地区和数量后点击购买，确认收货地址后提交订单。订单确认后即可支付。\n\n"
            + "3. 支付\n"
            + "在“待支付”订单中点击支付，可选择余额、银行卡转账、微信或支付宝支付。银行卡转账需等待平台确认到账。\n\n"
            + "4. 配送与收货\n"
            + "订单发货后可在订单中查看运输情况，货物卸完后点击确认收货。\n\n"
            + "如有其他问题，请在“我的”页面联系客服。";

    private static final String AGREEMENT_TEXT = "欢迎使用本平台。注册前请仔细阅读本协议，注册即表示您同意以下条款：\n\n"
            + "1. 您应提供真实、准确的注册信息，并妥善保管账号和密码，因保管不当造成的损失由您自行承担。\n\n"
            + "2. 您应遵守国家法律法规，不得利用本平台从事违法活动或发布虚假信息。\n\n"
            + "3. 交易中的商品信息、价格和运费以订单确认时为准，您应按约定及时付款和收货。\n\n"
            + "4. 平台依法保护您的个人信息，未经您同意不会向第三方提供，法律另有规定的除外。\n\n"
            + "5. 因不可抗力或非平台原因造成的服务中断或损失，平台在法律允许的范围内免除或限制责任。\n\n"
            + "6. 因本协议产生的争议，双方应友好协商；协商不成的，依法向有管辖权的人民法院提起诉讼。";

    TextView tv_title;
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        setViewData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void setViewData() {
        // A missing tag extra reads as 0, so a caller that passes no tag, or any value other than
        // 2, gets the help page.
        if (getIntent().getIntExtra("tag", 0) == 2) {
            tv_title.setText("用户注册协议");
            tv_content.setText(AGREEMENT_TEXT);
        } else {
            tv_title.setText("帮助中心");
            tv_content.setText(HELP_TEXT);
        }
    }

    /**
     * Empty because both texts are compiled in and there is nothing to fetch.
     */
    @Override
    protected void callNetData() {

    }

    void back() {
        finish();
    }
}
