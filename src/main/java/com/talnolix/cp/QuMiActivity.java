/*
 * Hosts an ad page in a full-screen WebView built in code. The page address comes from the
 * includeUrl extra, and its presence also turns off the progress client. Static fields expose the
 * latest activity, its WebView and the URL parameters from QuMiSdk to other classes. The WebView
 * gets a custom page client and, when progress is shown, a progress chrome client. JavaScript is
 * enabled and network images are blocked.
 */
package com.talnolix.cp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnolix.crypt.QuMiSdk;

public class QuMiActivity extends Activity {

    /**
     * Returns the activity stored by the most recent onCreate, or null before any has run.
     */
    public static Context getMcc(){

        return mcc;
    }

    private static Animation spinAnimation;
    private static Animation reverseSpinAnimation;
    ProgressBar progressBar ;
    TextView  titleView;
    private int pageFlag = 0;
    public static WebView webView = null; // 广告的webview
    public static int todop = -1;
    private String pendingUrl = "";
    private static String includeUrl = null;//广告地址
    final String TAG = "QMOffers";
    private boolean hasIncludeUrl = false;
    final String webViewName = "demoofferswebview";
    Handler uiHandler = new Handler();
    Handler workHandler = new Handler();
    //启动的activity上下文
    public static Context mcc;
    private boolean mDisplayProgress = true;
    public static String mURLParams;  //记录网址参数
    private LinearLayout linearLayout; //父布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //首先记录广告地址
        // 获取intent对象
        Bundle bundle = getIntent().getExtras();
        // includeUrl is static, so when the extra is missing the address from an earlier launch is
        // loaded again.
        if(bundle!=null&&bundle.getString("includeUrl")!=null){
            hasIncludeUrl=true;

            includeUrl=bundle.getString("includeUrl");
            mDisplayProgress = false;
        }
        // Null becomes empty and spaces are escaped, so "a b" becomes "a%20b".
        includeUrl = (includeUrl == null ? "" : includeUrl).replaceAll(" ", "%20");
        super.onCreate(savedInstanceState);
        //创建父布局
        linearLayout = new LinearLayout(this);
        mcc=this;
        // 21600 degrees over 15000 ms is 60 full turns, about four per second; the reverse
        // animation makes one counter-clockwise turn in 500 ms.
        spinAnimation= new RotateAnimation(0.0f, 21600.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatCount(0);
        spinAnimation.setDuration(15000);
        reverseSpinAnimation=new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseSpinAnimation.setRepeatCount(0);
        reverseSpinAnimation.setDuration(500);


        // Window features must be requested before setContentView, which comes at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mURLParams=QuMiSdk.getUrlParams();


        webView = new WebView(this);


        webView.setWebChromeClient(new WebChromeClient());


        // 显示进度条
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        // 显示等待框
        if (mDisplayProgress) {
            // This replaces the plain chrome client set above when progress is to be shown.
            webView.setWebChromeClient(new ProgressChromeClient(this, this));
        }

        webView.setWebViewClient(new QuMiWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        // Network images are not fetched, so pages show text and layout without remote pictures.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 打开浏览器的当前页面上的js效果
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);                // 设置webview的缓存模式
        webView.loadUrl(includeUrl);



        //添加webview
        linearLayout.addView(webView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(linearLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
