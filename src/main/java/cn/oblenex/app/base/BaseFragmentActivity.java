package cn.oblenex.app.base;

import android.support.v4.app.FragmentActivity;

/**
 * 普通界面的基类；onCreate 不设置内容，子类可以先 requestWindowFeature 再 setContentView。
 */
public class BaseFragmentActivity extends FragmentActivity {
}
