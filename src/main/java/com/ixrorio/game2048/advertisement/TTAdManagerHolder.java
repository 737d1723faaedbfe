/*
 * Wraps the ad SDK in static methods. init configures the SDK once; startAd then loads a
 * full-screen video and startRewardAd loads a rewarded video. Each flow starts the SDK, creates an
 * ad loader, waits for the cached callback and shows the ad at once. Ad objects and loaded flags
 * live in static fields shared by the load and show steps. The reward flow toggles the main
 * activity's progress bar and calls its recoverMaxNum when a valid reward arrives, on load
 * failures and on playback errors before a reward.
 */
package com.ixrorio.game2048.advertisement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixrorio.game2048.MainActivity;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    /**
     * Holds whether TTAdSdk.init reported success. A false result leaves it unset, so a later init
     * call tries again, and get returns null until it is true.
     */
    private static boolean isInit;

    private static String TAG = "TAG";
    private static TTAdNative mTTAdNative;
    /**
     * Set only by the full-screen cached callback; showAd requires it together with a non-null ad.
     */
    private static boolean mIsLoaded = false;
    /**
     * The last loaded full-screen ad, cleared right after it is shown so the same object is not
     * shown a second time.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Same pattern for the rewarded flow: the ad is set in onRewardVideoCached and cleared by
     * showRewardVideoAd after showing.
     */
    private static TTAdNative mRewardAdNative;
    private static boolean mRewardIsLoaded = false;
    private static TTRewardVideoAd mRewardVideoAd;

    /**
     * Repeated calls after a successful init do nothing.
     */
    public static void init(Context context, String appId) {
        if (!isInit) {
            isInit = TTAdSdk.init(context, buildConfig(context, appId));
        }
    }

    /**
     * Builds the SDK configuration from the given app id with fixed display, notification,
     * download, multi-process and mediation settings.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("2048++")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .useMediation(true)
                .build();
    }

    /**
     * Returns null until init has succeeded, so each caller here checks for null before using the
     * manager.
     */
    public static TTAdManager get() {
        if (!isInit) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Starts the SDK and, only on success, asks the manager to request permissions if needed;
     * failure is just logged.
     */
    public static void requestAdPermission(Context context) {

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                TTAdManager ttAdManager = get();
                if (ttAdManager != null) {
                    ttAdManager.requestPermissionIfNecessary(context);
                }
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "request fail:  code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * Starts the SDK and loads a full-screen ad on success; the ad is shown from the cached
     * callback, not from here.
     */
    public static void startAd(Activity activity, String codeId) {
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                loadAd(activity, codeId);
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "startAd fail:  code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * Does nothing when init never succeeded, and a load error is only logged.
     */
    private static void loadAd(Activity activity, String codeId) {
        TTAdManager ttAdManager = get();
        if (ttAdManager != null) {
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ttAdManager.createAdNative(activity);
            //创建全屏广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            //请求广告，缓存完成后直接展示
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "onError:  code = " + code + " msg = " + message);

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    mttFullVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    mIsLoaded = true;
                    showAd(activity);
                }
            });
        }
    }

    /**
     * Does nothing unless an ad was both loaded and cached; after showing, the reference is
     * dropped so a second call cannot replay it.
     */
    private static void showAd(Activity activity) {
        if (mttFullVideoAd != null && mIsLoaded) {
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d(TAG, "广告显示成功: ");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(TAG, "点击广告下载按钮: ");
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "关闭广告: ");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "广告播放完毕: ");
                    // Only finishing the full-screen video calls recoverMaxNum; skipping or
                    // closing early just logs.
                    MainActivity.getMainActivity().recoverMaxNum();
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "跳过广告: ");
                }
            });
            //展示广告，并传入广告展示的场景
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mttFullVideoAd = null;

        }
    }

    /**
     * Shows the progress bar first, which is hidden again when the ad appears or on a failure
     * path. If the SDK is already ready it loads at once; otherwise it starts the SDK and loads on
     * success.
     */
    public static void startRewardAd(Activity activity, String codeId) {
        MainActivity.getMainActivity().llProgressBar.setVisibility(View.VISIBLE);
        if (TTAdSdk.isSdkReady()) {
            loadRewardAd(activity, codeId);
        } else {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    loadRewardAd(activity, codeId);
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i(TAG, "startAd fail:  code = " + code + " msg = " + msg);
                    // On start failure, hides the progress bar and still calls recoverMaxNum, as
                    // the other load failures in this flow do.
                    MainActivity.getMainActivity().llProgressBar.setVisibility(View.GONE);
                    MainActivity.getMainActivity().recoverMaxNum();
                }
            });
        }

    }

    private static void loadRewardAd(Activity activity, String codeId) {
        TTAdManager ttAdManager = get();
        // A null manager means init never succeeded, and it is handled like a load failure.
        if (ttAdManager == null) {
            MainActivity.getMainActivity().llProgressBar.setVisibility(View.GONE);
            MainActivity.getMainActivity().recoverMaxNum();
        } else {
            //创建TTAdNative对象
            mRewardAdNative = ttAdManager.createAdNative(activity);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            mRewardAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "load fail:  code = " + code + " msg = " + message);
                    MainActivity.getMainActivity().llProgressBar.setVisibility(View.GONE);
                    MainActivity.getMainActivity().recoverMaxNum();
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    mRewardIsLoaded = true;
                    mRewardVideoAd = ttRewardVideoAd;
                    showRewardVideoAd(activity);
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                }
            });
        }
    }

    private static void showRewardVideoAd(Activity activity) {
        if (mRewardVideoAd != null && mRewardIsLoaded) {

            mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Per-show flags: isReward records whether a valid reward arrived and isError
                // whether playback failed; onAdClose and onVideoError read them to avoid double
                // handling.
                boolean isReward = false;
                boolean isError = false;

                @Override
                public void onAdShow() {
                    MainActivity.getMainActivity().llProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdClose() {
                    // Closing with neither a reward nor an error sets watchAdsTimes to 1 instead
                    // of calling recoverMaxNum.
                    if (!isReward && !isError) {
                        Log.d(TAG, "没有发放奖励，坚持退出");
                        MainActivity.getMainActivity().watchAdsTimes = 1;
                    }
                }

                @Override
                public void onVideoError() {
                    isError = true;
                    // An error after a valid reward does nothing more, since recoverMaxNum already
                    // ran in onRewardArrived.
                    if (!isReward) {
                        MainActivity.getMainActivity().llProgressBar.setVisibility(View.GONE);
                        MainActivity.getMainActivity().recoverMaxNum();
                    }

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // Only a valid reward calls recoverMaxNum; an invalid one leaves isReward
                    // false, so a later close sets watchAdsTimes.
                    isReward = isRewardValid;
                    if (isRewardValid) {
                        MainActivity.getMainActivity().recoverMaxNum();
                    }
                }

                //视频播放跳过回调
                @Override
                public void onSkippedVideo() {
                }

            });
            mRewardVideoAd.showRewardVideoAd(activity);
            // Cleared after showing, so a second call does nothing until another ad is cached.
            mRewardVideoAd = null;
        }
    }
}
