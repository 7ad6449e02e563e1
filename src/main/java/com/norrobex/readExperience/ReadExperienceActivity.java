/*
 * Shows a user's reading statistics with numbers that count up from zero. onCreate builds the
 * views and sends request 4557 with the activity itself as callback. The callback methods post
 * runnables onto a ReadExperienceHandler created in the constructor, so screen updates run on the
 * thread that created the activity. startProgressTimer drives the count-up by sending what values
 * 0 to 100 from a Timer thread to that handler, which reads the package-visible view fields and
 * readExperienceData directly. Profile changes from StatisticsManager update userInfo, and the
 * head image loads through ImageLoader, which calls imageLoaded when done.
 */
package com.norrobex.readExperience;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.manager.InfoListener;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.NetCallback;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.body.ReadExperienceData;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.util.DisplayUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ImageLoader.Callback;
import com.norrobex.util.KeyboardUtil;
import com.norrobex.util.ViewUtil;
import com.norrobex.view.CircularImage;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;
import com.jb.bdbook.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jb.activity.mbook.business.setting.skin.SkinUtil;
import jb.activity.mbook.helper.ThemeHelper;

public class ReadExperienceActivity extends BaseActivity implements View.OnClickListener, InfoListener, NetCallback, Callback {
    /**
     * Package-visible so the handler and the runnables in this package can update these views.
     */
    ScrollView scrollView;
    NetFailShowView netFailView;
    TextView winText;
    LoadingView loadingView;
    TextView readCountText = null;

    private CircularImage headImage;
    TextView readedText;
    TextView reviewText;
    TextView readTimeText;
    TextView readDayText;
    private RelativeLayout categoryLayout;
    TextView category1Title;
    TextView category1Value;
    TextView category2Title;
    TextView category2Value;
    TextView category3Title;
    TextView category3Value;
    TextView category4Title;
    TextView category4Value;
    TextView category5Title;
    TextView category5Value;
    private TextView updateTimeText;

    private TopView topView;
    TextView loveTimeText;
    LinearLayout cubicLineLayout;

    LinearLayout category1Layout;
    LinearLayout category2Layout;
    LinearLayout category3Layout;
    LinearLayout category4Layout;
    LinearLayout category5Layout;

    /**
     * initViews converts this from dp to pixels in place. Each category bubble's side is baseSize
     * plus its value times sizeScale.
     */
    int baseSize = 70; // DIP小时,参与计算的基数
    float sizeScale = 0.7f; // 每点百分比,对应的像突数

    private ReadExperienceActivity.ProgressTimerTask progressTask;
    private Timer timer;
    private UserInfo userInfo;
    /**
     * Null until data arrives. NetFailRunnable and startProgressTimer both test it, and the
     * handler reads it on every step.
     */
    ReadExperienceData readExperienceData;
    ImageLoader imageLoader = ImageLoader.getInstance();

    private final String categoryKey1 = "c1";
    private final String categoryKey2 = "c2";
    private final String categoryKey3 = "c3";
    private final String categoryKey4 = "c4";
    private final String categoryKey5 = "c5";

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity.
     * The network callbacks' runnables and the timer messages all go through it.
     */
    private Handler handler;

    public ReadExperienceActivity() {
        handler = new ReadExperienceHandler(this);
    }

    /**
     * True only for a non-empty string of digits after trimming, such as "123"; "12a" and null
     * give false.
     */
    private boolean isNumeric(String str) {
        if (str != null && !str.equals("")) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str.trim());
            return isNum.matches();
        } else {
            return false;
        }
    }

    /**
     * The update time and the current time are both handled as yyyyMMddHHmmss strings parsed by
     * one formatter, so the gap is measured in whole seconds. Empty or non-numeric input hides the
     * text, and a time not before now shows a fixed message. Parse failures are logged and leave
     * the text as it was.
     */
    final void showElapsedTime(String updatatime) {
        try {
            if (updatatime != null && !updatatime.equals("") && isNumeric(updatatime)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                String nowStr = KeyboardUtil.getCurrentTime("yyyyMMddHHmmss");
                Date parseDate = df.parse(updatatime);
                Date nowDate = df.parse(nowStr);

                if (parseDate.before(nowDate)) {
                    long distance = nowDate.getTime() - parseDate.getTime();
                    // Example: a gap of 90,061,000 ms gives day 1, hour 25 - 24 = 1 and minute
                    // 1501 - 1440 - 60 = 1. Zero parts are left out, so a gap under a minute
                    // prints only the prefix and suffix.
                    int day = (int) (distance / (86400 * 1000));
                    int hour = (int) (distance / (60 * 60 * 1000) - day * 24);
                    int minute = (int) (distance / (60 * 1000) - day * 24 * 60 - hour * 60);
                    String dayString = day > 0 ? (day + this.getString(R.string.readexperienceactivity_2)) : "";
                    String hourString = hour > 0 ? (hour + this.getString(R.string.readexperienceactivity_3)) : "";
                    String minuteString = minute > 0 ? (minute + this.getString(R.string.readexperienceactivity_4)) : "";

                    String leaveTimeString = this.getString(R.string.readexperienceactivity_1) + dayString + hourString + minuteString + this.getString(R.string.readexperienceactivity_5);
                    updateTimeText.setText(leaveTimeString);
                    updateTimeText.setVisibility(View.VISIBLE);
                } else {
                    updateTimeText.setText(R.string.readexperienceactivity_6);
                    updateTimeText.setVisibility(View.VISIBLE);
                }
            } else {
                updateTimeText.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every view comes from the inflated layout. The
     * category bubbles are the parents of their title views, and they stay invisible until the
     * handler sizes them and fades them in.
     */
    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading);
        winText = (TextView) findViewById(R.id.win);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        netFailView = (NetFailShowView) findViewById(R.id.netFailView);
        readCountText = (TextView) findViewById(R.id.read_experience_read_count);

        headImage = (CircularImage) findViewById(R.id.head_img);
        readedText = (TextView) findViewById(R.id.readed);
        reviewText = (TextView) findViewById(R.id.review);
        readTimeText = (TextView) findViewById(R.id.readtime);
        readDayText = (TextView) findViewById(R.id.readday);
        categoryLayout = (RelativeLayout) findViewById(R.id.category);
        category1Title = (TextView) categoryLayout.findViewById(R.id.category1_title);
        category1Value = (TextView) categoryLayout.findViewById(R.id.category1_value);
        category2Title = (TextView) categoryLayout.findViewById(R.id.category2_title);
        category2Value = (TextView) categoryLayout.findViewById(R.id.category2_value);
        category3Title = (TextView) categoryLayout.findViewById(R.id.category3_title);
        category3Value = (TextView) categoryLayout.findViewById(R.id.category3_value);
        category4Title = (TextView) categoryLayout.findViewById(R.id.category4_title);
        category4Value = (TextView) categoryLayout.findViewById(R.id.category4_value);
        category5Title = (TextView) categoryLayout.findViewById(R.id.category5_title);
        category5Value = (TextView) categoryLayout.findViewById(R.id.category5_value);

        // Replaces the dp value with pixels, and the handler later sizes the bubbles from this
        // pixel value.
        baseSize = DisplayUtil.dpToPx(this, baseSize);

        category1Layout = (LinearLayout) category1Title.getParent();
        netFailView.setOnClickListener(this);
        category1Layout.setVisibility(View.INVISIBLE);
        category2Layout = (LinearLayout) category2Title.getParent();
        category2Layout.setVisibility(View.INVISIBLE);
        category3Layout = (LinearLayout) category3Title.getParent();
        category3Layout.setVisibility(View.INVISIBLE);
        category4Layout = (LinearLayout) category4Title.getParent();
        category4Layout.setVisibility(View.INVISIBLE);
        category5Layout = (LinearLayout) category5Title.getParent();
        category5Layout.setVisibility(View.INVISIBLE);
        loveTimeText = (TextView) findViewById(R.id.lovetime);
        updateTimeText = (TextView) findViewById(R.id.updatatime);
        updateTimeText.setOnClickListener(this);

        cubicLineLayout = (LinearLayout) findViewById(R.id.cubicLineView_ly);

        headImage.setBackgroundResource(R.drawable.mb_head_default);

        ImageView topImageView = (ImageView) findViewById(R.id.read_experience_img);
        int[] mColors = new int[]{0xff099cf0, 0xff00a6ca};
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, mColors);
        // onCreate calls applySkinChanged after this, and that call sets a skin drawable on the
        // same view.
        topImageView.setBackgroundDrawable(mGradientDrawable);
    }

    /**
     * Does nothing without data, because every handler step dereferences readExperienceData. It
     * ticks every 10 ms from progress 0 to 100, which is 101 messages or about one second. Only
     * the newest task and its timer are held, and a new count-up stops the one before.
     */
    final void startProgressTimer() {
        if (readExperienceData != null) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            progressTask = new ProgressTimerTask();
            timer.schedule(progressTask, 0, 10);
        }
    }

    /**
     * Stops any running count-up first so the old numbers stop changing during a reload. timer is
     * non-null whenever progressTask is, since both are set together. Function id 4557 matches
     * getFunid.
     */
    private void requestData() {
        netFailView.setVisibility(View.GONE);
        if (progressTask != null) {
            progressTask.cancel();
            timer.cancel();
        }
        HttpRequest httpRequest = new HttpRequest(4557);
        httpRequest.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        httpRequest.setCallback(this);
        httpRequest.setCacheEnabled(true);
        httpRequest.execute();
    }

    /**
     * Uses the ImageLoader's cached bitmap when it has one. Otherwise it shows the default picture
     * and starts a load that reports to imageLoaded. A missing user or an empty URL keeps the
     * default.
     */
    final void loadHeadImage() {
        if (userInfo == null || userInfo.getHeadImageUrl() == null || userInfo.getHeadImageUrl().equals("")) {
            headImage.setBackgroundResource(R.drawable.mb_head_default);
        } else {
            String headUrl = userInfo.getHeadImageUrl();
            Bitmap bitmap = imageLoader.getBitmap(headUrl);
            if (bitmap != null) {
                headImage.setImageBitmap(bitmap);
            } else {
                headImage.setBackgroundResource(R.drawable.mb_head_default);
                imageLoader.loadImage(AppConfig.imageCacheDir, headUrl, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The net-fail view and the loading view reload.
            case R.id.netFailView:
            case R.id.loading:
                loadingView.setVisibility(View.VISIBLE);
                requestData();
                break;
            default:
                break;
        }
    }

    /**
     * 缓存文件与新数据内容相同时视为一致
     */
    protected boolean isCacheMatch(String dir, String fileName, byte[] byteData) {
        // Works only while external storage is mounted. dir and fileName are joined with no
        // separator, so dir must end in one. The file and byteData are both copied byte by byte
        // into arrays and compared with Arrays.equals. A missing file, null or empty data, or an
        // I/O error gives false.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(dir);
                File file2 = new File(dir + fileName);
                if (!file.exists() || !file2.exists() || byteData == null || byteData.length == 0) {
                    return false;
                }
                FileInputStream fis = new FileInputStream(file2);
                DataInputStream dis = new DataInputStream(fis);
                ByteArrayOutputStream byteCollector = new ByteArrayOutputStream();
                int ch;
                try {
                    while ((ch = dis.read()) != -1) {
                        byteCollector.write(ch);
                    }
                } finally {
                    dis.close();
                }
                byte[] oldByte = byteCollector.toByteArray();
                byteCollector.reset();

                DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(byteData));
                ByteArrayOutputStream byteCollector2 = new ByteArrayOutputStream();
                while ((ch = dis2.read()) != -1) {
                    byteCollector2.write(ch);
                }
                byte[] newByte = byteCollector2.toByteArray();
                byteCollector2.reset();
                dis2.close();
                if (oldByte != null && newByte != null && Arrays.equals(newByte, oldByte)) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Network errors take the same path as having no connection.
     */
    public void error(final HttpRequest httpreq) {
        notNetConnection(httpreq);
    }

    /**
     * Posting the response to the handler moves its processing onto the activity's thread.
     */
    public void handleData(final HttpRequest httpreq, boolean fromCache, final BaseResponse response) {
        handler.post(new HandleDataRunnable(this, response, httpreq));
    }

    public void finish(HttpRequest request) {
        handler.post(new FinishRunnable(this));
    }

    public boolean isRecycle() {
        return false;
    }

    /**
     * Returns false only when the cache file already holds exactly these bytes.
     */
    public boolean need2Parser(String dir, String fileName, byte[] byteData) {
        return !isCacheMatch(dir, fileName, byteData);
    }

    public void notNetConnection(HttpRequest request) {
        handler.post(new NetFailRunnable(this));
    }

    /**
     * The same id as the request sent in requestData.
     */
    public int getFunid() {
        return 4557;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_read_experience_layout);
        topView = (TopView) findViewById(R.id.topview);
        ThemeHelper.applyTheme(this, topView);
        topView.setTitle(R.string.read_experience_title);
        topView.setActivity(this);
        // initViews must come before requestData, which hides netFailView and relies on the fields
        // initViews fills.
        initViews();
        initBaseView();
        applySkinChanged();
        requestData();
        // Paired with the unregister call in onDestroy.
        StatisticsManager.getInstance().addInfoListener(this);
    }

    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();

        topView.setColors(SkinUtil.getTopBarColor(this), SkinUtil.getTopTitleColor(this));
        findViewById(R.id.read_experience_img).setBackgroundDrawable(SkinUtil.getExperienceBackground(this));
    }

    /**
     * Runs on the Timer's background thread, so it never touches views and only sends Messages
     * whose what is the step number. It cancels itself after sending 100, so the steps run 0
     * through 100.
     */
    class ProgressTimerTask extends TimerTask {
        public int progress = 0;

        @Override
        public void run() {
            Message message=new Message();
            message.what=progress;
            handler.sendMessage(message);
            if (progress == 100) {
                cancel();
            }
            progress++;
        }
    }

    @Override
    protected void onDestroy() {
        StatisticsManager.getInstance().unregister(this);
        super.onDestroy();
        // Cancelling keeps further steps from reaching the handler after the activity is gone.
        if (progressTask != null) {
            progressTask.cancel();
            timer.cancel();
        }
    }

    @Override
    public void onInfoChange(Object object) {
        // The cast has no check, so StatisticsManager must deliver a UserInfo. runOnUiThread runs
        // the update directly when already on the UI thread and posts it otherwise.
        userInfo = (UserInfo) object;
        runOnUiThread(new InfoChangeRunnable(this));
    }

    @Override
    public void onToastMSG(int flag) {

    }

    public void imageLoaded(Bitmap bitmap, String bitmapUrl) {
        // ImageLoader calls this after loadHeadImage has started a download.
        if (headImage != null) {
            ViewUtil.setBitmap(headImage, bitmap);
        }
    }
}
