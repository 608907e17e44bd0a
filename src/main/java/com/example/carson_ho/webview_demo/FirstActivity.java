/*
 * Shows a splash screen that steps through the drawables in logos, holding each one for the
 * matching entry in delays, then opens MainActivityWebkit. It leaves only once the logo sequence
 * has ended (logosEnd) and MainApplication.x5Load is true; a background thread polls both flags
 * every 100 ms. Below API 23 a second thread tells the handler to lay a loading overlay over the
 * logo after two seconds. Permissions are requested through PermissionHelper at creation, and
 * their results are routed back to it.
 */
package com.example.carson_ho.webview_demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiangshen.juji.tap.R;

public class FirstActivity extends Activity implements PermissionInterface {
  /**
   * Set in onCreate so the handler and the background threads can reach this instance to inflate
   * the overlay and hide the navigation bar.
   */
  public static Activity activity;
  private PermissionHelper mPermissionHelper;

  /**
   * logos and delays run in parallel: delays[i] is how long logos[i] stays on screen before
   * postDelay advances index.
   */
  int[] logos;
  long[] delays;
  int index;
  ViewGroup loadingView;
  TextView tipText;
  ImageView logoView;

  /**
   * Written by postDelay on the main thread once index passes the last logo, and read by the
   * polling thread.
   */
  public boolean logosEnd = false;

  // 显示加载提示动画
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // The null check means the overlay is inflated and attached at most once, however many
      // messages arrive.
      if (loadingView == null) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        loadingView = (ViewGroup) mInflater.inflate(R.layout.loading, null);


        ImageView gif = loadingView.findViewById(R.id.imageView3);
        tipText = loadingView.findViewById(R.id.textView2);

        tipText.setText("加载中.......");


        // Scales X from 0 to 1 around the left edge at mid-height, with Y fixed, so the image
        // grows from the left once a second.
        Animation action = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        action.setRepeatCount(Animation.INFINITE);
        action.setDuration(1000);
        gif.startAnimation(action);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // addContentView lays the overlay on top of the logo view instead of replacing it.
        addContentView(loadingView, params);
      }
    }
  };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    activity = this;

    mPermissionHelper = new PermissionHelper(this, this);
    mPermissionHelper.requestPermissions();

    logos = new int[]{
        R.drawable.jiankang,
    };

    delays = new long[]{
        1000,
    };


    logoView = new ImageView(this);
    // index still has its default of 0 here, so the first logo is shown.
    logoView.setBackgroundResource(logos[index]);
    setContentView(logoView);

    postDelay();


    //利用SDKDemoUtils隐藏底部导航栏
    SDKDemoUtils.hideBottomUIMenu(this);

    // When the app is already running and this launcher intent would start a second splash, the
    // activity closes at once.
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
        finish();
        return;
      }
    }


    new Thread(
        new Runnable() {
          @Override
          public void run() {
            // handleMessage ignores the what value, so any message builds the overlay; it is only
            // sent below API 23, 2000 ms after start.
            if (Build.VERSION.SDK_INT < 23) {
              Log.d("X5", "use x5 kit");
              handler.sendEmptyMessageDelayed(1, 2000);
            }
            //隐藏底部导航栏
            SDKDemoUtils.hideBottomUIMenu(activity);
            try {
              Thread.sleep(100);
            } catch (Exception e) {

            }
          }
        })
        .start();


    new Thread(
        new Runnable() {
          @Override
          public void run() {


            // Spins until both the logo sequence and the flag from MainApplication are done,
            // checking every 100 ms.
            while (true) {
              if (MainApplication.x5Load && logosEnd) {
                break;
              }
              try {
                Thread.sleep(100);
              } catch (Exception e) {

              }
            }
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= 23) {
              intent = new Intent(FirstActivity.this, MainActivityWebkit.class);
            } else {
              Log.d("X5", "use x5 kit");
              intent = new Intent(FirstActivity.this, MainActivityWebkit.class);
            }
            startActivity(intent);
            // finish removes the splash, so pressing back in the next screen does not return here.
            finish();


            SDKDemoUtils.hideBottomUIMenu(activity);

          }
        })
        .start();
  }

  public void postDelay() {
    // The delay is read from delays[index] at posting time. Example: with one logo and a 1000 ms
    // delay, after 1000 ms index becomes 1, which equals logos.length, so logosEnd is set and
    // nothing more is posted.
    new Handler().postDelayed(new Runnable() {
      public void run() {

        index++;
        if (index >= logos.length) {
          logosEnd = true;
          return;
        }

        logoView.setBackgroundResource(logos[index]);

        postDelay();
      }
    }, delays[index]);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Falls back to the default handling only when the helper's result method returns false.
    if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public String[] getPermissions() {
    return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
  }

  @Override
  public void requestPermissionsFail() {

  }

  @Override
  public void requestPermissionsSuccess() {
  }

  @Override
  public int getPermissionsRequestCode() {
    // The incoming request code is handed to the helper in onRequestPermissionsResult along with
    // the results.
    return 10000;
  }


}
