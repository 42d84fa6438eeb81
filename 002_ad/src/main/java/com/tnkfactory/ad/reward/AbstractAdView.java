package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 인터스티셜 배너를 실제로 그리는 클래스
 */
public abstract class AbstractAdView extends InterstitialAdView implements View.OnClickListener {

    protected ImageAdItem   adItem = null;
    protected Bitmap        image = null;


    /**
     * for internal use only
     * @param context
     */
    AbstractAdView(Context context) {
        super(context);
    }

    /** Called once the item is set, before the view is shown: subclasses lay out for the item. */
    protected void prepareLayout() {
    }

    public void setAdItem(InterstitialAdItem item) {
        adItem = item;
    }

    public void setAdImage(Bitmap bm) {

        // Child view 2 shows the banner image. The bitmap is also kept so onRemoved can clear and
        // recycle the same one.
        ImageView iv = (ImageView) findChildView(2);
        if (iv != null) {
            iv.setImageBitmap(bm);
        }
        image = bm;
    }

    public String getLogicName() {
        return adItem.logicName;
    }

    /**
     * 이미지뷰의 이미지를 비우고 보관 중인 비트맵을 해제한다.
     */
    @Override
    protected void onRemoved() {
        ImageView iv = (ImageView) findChildView(2);
        // The image view is cleared before the bitmap is recycled, so it no longer points at a
        // recycled bitmap.
        if (iv != null)
            iv.setImageBitmap(null);

        if (image != null) {
            image.recycle();
            // Nulling the field makes a second removal skip recycle.
            image = null;
        }
    }

    /**
     * 배너의 클릭을 외부에서 트리거하기 위한 함수
     */
    public void openLandingPage() {

        // No item or an appId of 0 means there is no ad to open, so nothing is called.
        if (adItem == null || adItem.appId == 0L) {
            return;
        }

        // secondShowUrl 이 있으면 해당 url 을 호출하고, 없으면 show 를 호출한다.
        new Thread() {
            // Runs on a new thread and reports no result back to the view.
            public void run() {
                if (!Utils.isNull(adItem.secondShowUrl)) {
                    adItem.invokeCpcUrl(context, adItem.secondShowUrl);
                } else {
                    adItem.show(context);
                }
            }
        }.start();

    }



    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        long now = System.currentTimeMillis();
        // Clicks within clickDelay ms of showTime are ignored.
        if (now - super.showTime < adItem.clickDelay) {
            return;
        }

        // 이미 클릭이 처리된 상태이면 중복 처리하지 않는다.
        if (super.closeType == 1) {
            return;
        }

        // Marked before handling, so a repeated click before the banner closes is dropped.
        super.closeType = 1;

        handleClick();
    }



    /**
     * 배너를 클릭했을 경우 처리하는 함수
     */
    protected void handleClick() {

        // adType 이 1 이면 마켓 정보를 먼저 요청한 뒤 마켓을 연다.
        if (adItem.adType == 1) {
            requestMarketInfoInBackground();
        } else {
            gotoMarketAndClose();
        }
    }


    /**
     * 백그라운드에서 마켓 정보를 요청하고 완료되면 핸들러로 알린다.
     */
    private void requestMarketInfoInBackground() {

        // Hidden again in openMarketOrShowError once the handler gets the message.
        showProgress(context);

        // 핸들러를 생성한다.
        final WeakHandler handler = new WeakHandler(this);

        // 핸들러에 전달할 메시지가 없으므로 종료를 알리는 메시지만 전송한다.
        Thread t = new Thread() {
            public void run() {
                adItem.requestMarketInfoWithActn(context, adItem.logicId, adItem.imageId, adItem.clickUrl);
                // The empty message brings the result back to the handler's thread, where the
                // market is opened or the error shown.
                handler.sendEmptyMessage(0);
            }
        };
        t.start();

    }

    /** 핸들러 */
    private static class WeakHandler extends Handler {
        /**
         * Weak reference so a pending request does not keep the view alive. If the view is gone,
         * the message is dropped.
         */
        private final WeakReference<AbstractAdView> viewRef;
        /**
         * 생성자
         * @param v 핸들러를 위임할 객체
         */
        public WeakHandler(AbstractAdView v) {
            viewRef = new WeakReference<AbstractAdView>(v);
        }

        /**
         * 핸들 메서드
         * @param msg 전달받은 메시지
         */
        @Override
        public void handleMessage(Message msg) {
            AbstractAdView v = viewRef.get();
            if (v != null) {
                v.openMarketOrShowError();
            }
        }
    }

    /**
     * 핸들러 메시지 처리 메서드
     */
    private void openMarketOrShowError() {

        hideProgress();

        String errorMessage;

        // 에러 메시지가 있을 경우 화면에 알림만 노출하고 마켓은 열지 않는다.
        if ((errorMessage = adItem.getErrorMessage()) != null) {

            Utils.showAlert(context, errorMessage);
        // 에러메시지가 없을 경우 마켓을 연다.
        } else {

            // Only success closes the banner. On failure it stays on screen.
            adItem.gotoMarket(context, this, new AdLayout.OnCompleteListener() {
                @Override
                public void onSuccess() {
                    removeFromParent();
                }
                @Override
                public void onFailure() {
                }
            });
        }
    }


    /**
     * 마켓을 열고 인터스티셜 배너를 닫는다.
     */
    private void gotoMarketAndClose() {

        adItem.gotoMarket(context, this, new AdLayout.OnCompleteListener() {
            @Override
            public void onSuccess() {
                removeFromParent();
            }
            @Override
            public void onFailure() {
            }
        });
    }

}
