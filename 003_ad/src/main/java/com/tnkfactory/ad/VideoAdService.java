package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 동영상 광고의 요청과 노출을 관리한다.
 */
class VideoAdService extends AdBase {

    /**
     * new Handler() binds to the constructing thread's Looper, so submit tasks run there. The
     * single-thread executor runs fetches one at a time.
     */
    private Handler handler = null;
    private ExecutorService executor = null;
    private int requestType = 2;

    protected CacheStore adQueue = new CacheStore() ;

    VideoAdService(Context context, AdServiceClient loader, AdRequest settings, int requestType) {
        super(context, loader, settings);

        this.requestType = requestType;

        handler = new Handler();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * sdk 라이프사이클 변경시 수행될 작업들
     */
    public void shutdown() {
        adQueue.close();
        executor.shutdown();
    }

    /**
     * 동영상 광고를 요청한다.
     */
    public void loadAd(Context context, String requestName, VideoAdListener listener, boolean repeat) {

        // The delay applies only when a new server fetch is posted. Ready or cached ads are
        // reported at once.
        long delay = AdPreferences.getRequestDelay(context, requestName); // 요청 지연시간(ms)

        loadAdInternal(context, requestName, listener, repeat, delay);
    }

    /**
     * 지연실행이 필요한 경우(videoAd가 준비안되어서 repeat가 걸려있거나 ..) 지연시간을 지정해서 내부적으로 실행하도록 한다.
     */
    private void loadAdInternal(Context context, String requestName, VideoAdListener listener, boolean repeat, long delay) {

        VideoAdRequest taskRequest = null;

        // Lookup order: a ready ad in memory, then cached bytes, then a pending fetch, and only
        // then a new server request.
        if (adQueue.getPendingName(requestName) != null) {
            Logger.d("VideoAd : already has a video ad.");
            taskRequest = (VideoAdRequest) adQueue.takePending(requestName);
        } else {
            // 캐시된 광고가 1시간 이내이고 비디오 파일이 있으면 사용한다.
            try {
                byte[] b = AdPreferences.getVideoAdBytes(context, requestName);
                if (b != null) {
                    VideoAdItem item = new VideoAdItem(AdUtils.toParcel(b));
                    // The cached item must be under 3,600,000 ms (one hour) old, and its video
                    // file must still be present. A stale entry is left in prefs. videoUrl holds
                    // the downloaded file's path (requestFeed).
                    if (item.genMills > System.currentTimeMillis() - 3600000L
                            && new File(item.videoUrl).exists()) {

                        Logger.d("VideoAd : got marshalled video ad. " + item);

                        taskRequest = new VideoAdRequest(requestName);
                        taskRequest.item = item;
                        taskRequest.listener = listener;
                        if (repeat)
                            taskRequest.repeat = true;
                    }
                }
            } catch (Exception e) {
                // 에러가 나면 그냥 패스
            }
        }

        if (taskRequest != null) {  //광고data 있음(server or local file)
            // A non-null listener replaces the stored one. repeat is only ever set to true here,
            // never cleared.
            if (listener != null) {
                taskRequest.listener = listener;
            }
            if (repeat)
                taskRequest.repeat = true;

            // The ad goes back into the ready queue so showVideoAd can take it. onLoad is then
            // called on the caller's thread.
            adQueue.addPending(taskRequest);

            if (listener != null){
                listener.onLoad();
            }

            return;
        }

        // While a fetch is pending, a repeat load attaches its listener to that fetch. Otherwise
        // the listener fails at once with -4.
        if (adQueue.getActiveName(requestName) != null) { //광고data 없음, 현재 서버에서 광고 받아 오는 중
            Logger.d("VideoAd : previous ad-fetching not completed. " + repeat);
            if (repeat) {
                adQueue.acquireActive(requestName, listener);
            } else {
                if (listener != null){
                    listener.onFailure(-4);
                }
            }
            return;
        }

        Logger.d("VideoAd : ad-fetching from server.");

        taskRequest = new VideoAdRequest(requestName);
        taskRequest.listener = listener;
        if (repeat) {
            taskRequest.repeat = true;
        }

        // The request is queued as active before posting, so another load during the delay sees
        // it and does not start a second fetch.
        adQueue.addActive(taskRequest);

        // 광고요청 submit
        handler.postDelayed(new VideoAdSubmitTask(context, requestName), delay);
    }

    /**
     * 준비된 동영상 광고가 있는지 확인한다.
     */
    public boolean hasVideoAd(String requestName) {
        return adQueue.getPendingName(requestName) != null;
    }

    public boolean showVideoAd(Activity activity, String requestName) {

        if (adQueue.getActiveName(requestName) == null && adQueue.getPendingName(requestName) == null){ // 광고 로딩 상태가 안되어 있을 경우
            return false;
        }

        if (adQueue.getActiveName(requestName) != null) { // 광고 서버에서 리스폰스 기다리는 중일 경우
            return false;
        } else if (adQueue.getPendingName(requestName) != null) { // 준비 상태가 되어 있을 경우
            // Taking the ad removes it from the ready queue, so it cannot be shown twice. The
            // listener and callback are set on AdMediaActivity before it is started.
            VideoAdRequest taskRequest = (VideoAdRequest) adQueue.takePending(requestName);
            VideoAdItem item = taskRequest.item;

            AdPreferences.markShown(activity, requestName);

            state.currentAppId = item.getAppId();
            AdMediaActivity.setVideoListener((VideoAdListener) taskRequest.listener);
            AdMediaActivity.setAdCallback(this);

            Intent intent = new Intent(activity, AdMediaActivity.class);
            intent.putExtra("extra_app_dto", VideoAdManager.toAppDTO(item));
            intent.putExtra("extra_repeat", taskRequest.repeat ? "Y" : "N");
            intent.putExtra("extra_name", requestName);
            activity.startActivity(intent);

            return true;
        }

        return false;
    }

    /**
     * 동영상 광고 요청 단위 객체
     */
    protected class VideoAdRequest extends AdTask {

        public VideoAdItem item = null;
        public boolean repeat = false;

        public VideoAdRequest(String name) {
            super(name);
        }

        /**
         * When run, the request drops itself from the queue and reports -3.
         */
        @Override
        public void run() {

            // 요청을 큐에서 제거하고 실패를 알린다.
            adQueue.removeActive(this);

            if (listener != null){
                listener.onFailure(-3);
            }
        }
    }

    /**
     * 서버에서 동영상 광고를 받아오는 작업
     */
    private class VideoAdFetchTask implements Runnable {

        private Context context = null;
        private AdServiceClient loader = null;
        private VideoAdRequest request = null;

        /**
         * The loader comes from the AdCore singleton, not from the one given to the service.
         * getInstance creates AdCore if it has been destroyed.
         */
        public VideoAdFetchTask(Context context, VideoAdRequest request) {
            this.context = context;
            this.loader = AdCore.getInstance(context).getLoader();
            this.request = request;
        }

        @Override
        public void run() {

            int errorCode = 0;

            // Checked only before the network call. A shutdown during the request is not seen.
            if (adQueue.isClosed()){
                Logger.d("VideoAd : request manager has shutdown.. cancel request task.");
                return;
            }

            try {

                // -1 means an empty response or no "vdo_url". -9 means any exception in this
                // block.
                ValueObject vo = loader.requestFeed(context, request.getName(), requestType);

                if (vo == null || vo.size() == 0){

                    errorCode = -1;

                } else if (vo.getString("vdo_url") == null) {

                    errorCode = -1;

                } else {
                    VideoAdItem item = new VideoAdItem(vo);

                    byte[] b = AdUtils.marshalItem(item);

                    // item 을 캐싱함.
                    AdPreferences.putVideoAdBytes(context, request.getName(), b);


                    request.item = item;
                    AdPreferences.recordFetch(context, request.getName(), request.item.durationSec);

                    adQueue.addPending(request);

                    if (request.listener != null){
                        request.listener.onLoad();
                    }
                }

            } catch (Exception e) {
                errorCode = -9;
            }

            if (errorCode < 0) {
                state.currentAppId = 0L;

                // A repeat request is re-queued and retried every 300,000 ms (5 minutes) until it
                // succeeds or the queue shuts down. Its listener is not told of the failure.
                if (request.repeat) {
                    // 다시 넣음. 5분 후에 다시 시도
                    adQueue.addActive(request);
                    handler.postDelayed(new VideoAdSubmitTask(context, request.getName()), 300000L);
                } else {
                    if (request.listener != null){
                        request.listener.onFailure(errorCode);
                    }
                }
            }
        }
    }

    /**
     * 지연 후에 실행되어 광고 요청 작업을 executor 에 넘긴다.
     */
    private class VideoAdSubmitTask implements Runnable {

        private Context context = null;
        private String name = null;

        public VideoAdSubmitTask(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public void run() {

            if (adQueue.isClosed()){
                Logger.d("VideoAd : request manager has shutdown.. cancel request submit.");
                return;
            }

            // takeActive removes the entry. If nothing is active under this name, the task does
            // nothing, so duplicate submits are harmless.
            VideoAdRequest request = (VideoAdRequest) adQueue.takeActive(name);
            if (request != null) {
                executor.submit(new VideoAdFetchTask(context, request));
            }
        }
    }
}
