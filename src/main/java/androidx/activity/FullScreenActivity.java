/*
 * Plays one downloaded video in a full-screen VideoView that is built in code, not from a layout,
 * with a stack of controller components, and saves a watch-history record when the screen pauses.
 * invoke puts the entity in the intent. onCreate creates the view, and initView reads the entity
 * back, chooses the play URL, wires the controls and starts playback. The lifecycle callbacks
 * pause, resume and release the same mVideoView. onPause writes history before pausing, so the
 * position it records is the live one. The activity itself handles clicks on the fast-forward and
 * speed buttons.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.StringUtils;
import com.dialog.SpeedPopup;
import com.other.Logger;
import com.other.UrlCrypto;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.widget.MineVideoController;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;
import com.wildgoose.surp.dragon.R;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener {
    private VideoView mVideoView;
    private MineVideoController mController;


    /**
     * Lets the window draw into the short-edge display cutout on API 28 and above; older versions
     * leave the attributes unchanged. It runs before setContentView.
     */
    private void adaptCutoutAboveAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * initView reads the entity back with getSerializableExtra under this same key, so the two
     * keys must stay identical.
     */
    public static void invoke(Context context, XgloVideoDownloadEntity videoDownloadEntry) {
        Intent intent=new Intent(context,FullScreenActivity.class);
        intent.putExtra("videoDownloadEntry", videoDownloadEntry);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This single instance becomes the content view, and initView and all lifecycle callbacks
        // use it, so it must exist before initView runs.
        mVideoView = new VideoView(this);
        adaptCutoutAboveAndroidP();
        setContentView(mVideoView);
        initView();
    }

    /**
     * Set in initView and read by insertHistory, so it must be assigned before the first onPause.
     */
    public  XgloVideoDownloadEntity  downloadEntity;
    /**
     * Assumes the extra is present: without it, downloadEntity is null and the getUrl call below
     * throws.
     */
    public void initView() {
        downloadEntity = (XgloVideoDownloadEntity) getIntent().getSerializableExtra("videoDownloadEntry");
        String playUrl = downloadEntity.getUrl();
        // If the original url is not empty, playback goes through the local server on
        // BaseApp.port, with the encoded original url as the src parameter. Otherwise the plain
        // download url is played.
        if(!StringUtils.isEmpty(downloadEntity.getOrginal_url())){
            playUrl = "http://127.0.0.1:"+BaseApp.port+"/resource.m3u8?src="+ UrlCrypto.encode(downloadEntity.getOrginal_url());
        }
        Logger.debug("===================>>>> 播放地址 "+playUrl);
        //设置横竖屏反转显示
        mVideoView.startFullScreen();
        mVideoView.setUrl(playUrl);

        mController = new MineVideoController(this);
        CompleteView completeView = new CompleteView(this);
        mController.addControlComponent(completeView);
        ErrorView errorView = new ErrorView(this);
        mController.addControlComponent(errorView);
        PrepareView prepareView = new PrepareView(this);
        mController.addControlComponent(prepareView);
        TitleView titleView = new TitleView(this);
        // The title bar's back button finishes the activity directly, without going through
        // onBackPressed.
        titleView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitle(downloadEntity.getComplete_name());
        mController.addControlComponent(titleView);
        PlayVodControlView playVodControlView = new PlayVodControlView(this);
        View ivFastForward = playVodControlView.findViewById(R.id.ivFastForward);
        ivFastForward.setOnClickListener(this);
        TextView tvSpeed = playVodControlView.findViewById(R.id.tvSpeed);
        tvSpeed.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the space of the episode controls, so the other
        // controls in the bar don't shift.
        playVodControlView.findViewById(R.id.ivNextSet).setVisibility(View.INVISIBLE);
        playVodControlView.findViewById(R.id.tvChoiceSet).setVisibility(View.INVISIBLE);
        // Toggles on the player's current state, so the same button both enters and leaves full
        // screen.
        playVodControlView.findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isFullScreen()) {
                    mVideoView.stopFullScreen();
                } else {
                    mVideoView.startFullScreen();
                }
            }
        });
        //设置右边时间结束位置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playVodControlView.findViewById(R.id.total_time).getLayoutParams();
        // 16 dp is converted to pixels for the device density before it is used as the margin.
        layoutParams.rightMargin = PlayerUtils.dp2px(this, 16);
        mController.addControlComponent(playVodControlView);
        GestureView gestureView=new GestureView(this);
        mController.addControlComponent(gestureView);

        VideoFastView videoFastView=new VideoFastView(this);
        mController.addControlComponent(videoFastView);
        // Hold-to-speed: onSpeed saves the current rate in curSpeed and forces 2.5x with the
        // overlay shown; onCancelSpeed restores it. For example, 1.25x chosen in the popup becomes
        // 2.5x while held and 1.25x on release. curSpeed lives in the listener, so it persists
        // between gestures.
        mController.setOnSpeedListener(new MineVideoController.SpeedListener() {
            float curSpeed=1.0f;
            @Override
            public void onCancelSpeed() {
                mVideoView.setSpeed(curSpeed);
                videoFastView.hide();
            }
            @Override
            public void onSpeed() {
                curSpeed=mVideoView.getSpeed();
                mVideoView.setSpeed(2.5f);
                videoFastView.show();
            }
        });
        // The controller is attached only after all components are added; start then begins
        // loading playUrl.
        mVideoView.setVideoController(mController);
        mVideoView.start();
    }

    /**
     * Writes nothing while the position is 0, so pausing before playback starts leaves history
     * unchanged. Video types 2, 3 and 4 store the complete name and all other types the plain
     * name. Watch time and duration come from the player, while time is the wall clock in
     * milliseconds.
     */
    public void insertHistory(){
        if(mVideoView.getCurrentPosition()>0){
            HistoryRecord historyRecord=new HistoryRecord();
            historyRecord.setId(downloadEntity.getId());
            if (downloadEntity.getVideoType() == 2 || downloadEntity.getVideoType()==4 || downloadEntity.getVideoType()==3) {
                historyRecord.setName(downloadEntity.getComplete_name());
            } else {
                historyRecord.setName(downloadEntity.getName());
            }
            historyRecord.setCoverUrl(downloadEntity.getCoverUrl());
            historyRecord.setRemark("");
            historyRecord.setTypeId(downloadEntity.getVideoType());
            historyRecord.setUrl(downloadEntity.getUrl());
            historyRecord.setTime(System.currentTimeMillis());
            historyRecord.setPosition(downloadEntity.getVideo_position());
            historyRecord.setWatchTime(mVideoView.getCurrentPosition());
            historyRecord.setDuration(mVideoView.getDuration());
            historyRecord.setTotal(downloadEntity.getTotal());
            HistoryDao.getInstance().insert(historyRecord);
        }
    }

    @Override
    public void onBackPressed() {
        // The VideoView gets the first chance to consume back; super runs only when it doesn't.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
        // While the controller is locked, back does not finish the activity here.
        if(!mController.isLocked())
            finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved before the player pauses, so getCurrentPosition still reflects
        // playback.
        insertHistory();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Frees the player's resources; nothing uses mVideoView after this.
            mVideoView.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast forward adds 15000 ms and seeks only when the target is before the end. For
        // example, at 50000 of 60000 the target 65000 is ignored, and nothing clamps it to the
        // end. The speed popup gets the player and the pressed TextView and is shown at the right.
        int id = v.getId();
        if (id == R.id.ivFastForward) {
            //快进15秒
            long time = mVideoView.getCurrentPosition() + 15000;
            if (time<mVideoView.getDuration()) {
                mVideoView.seekTo(time);
            }
        } else if (id == R.id.tvSpeed) {
            //显示倍数选择
            SpeedPopup speedPopup=new SpeedPopup(this,mVideoView, (TextView) v);
            speedPopup.showAtLocation(v,Gravity.RIGHT,0,0);
        }
    }
}
