package com.tnkfactory.ad.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Process-wide singleton that holds one listener. Set the listener before each check, because a
 * later setCheckListener replaces it for every caller.
 */
public class PermissionCheckUtil {
    private static final String TAG = PermissionCheckUtil.class.getSimpleName();
    /**
     * requestCode passed to the system comes back unchanged in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQ_CODE = 1000;
    private static PermissionCheckUtil instance;
    private OnPermissionCheckListener checkListener = null;

    public interface OnPermissionCheckListener {
        /**
         * 퍼미션 허용된 경우 콜백 호출
         */
        void onPermissionGranted();
        /**
         * Called only when the user taps cancel on the rationale dialog.
         */
        void onPermissionDenied();
    }

    public static PermissionCheckUtil getInstance() {
        if (instance == null) {
            instance = new PermissionCheckUtil();
        }

        return instance;
    }

    public PermissionCheckUtil setCheckListener(OnPermissionCheckListener listener) {
        this.checkListener = listener;

        return this;
    }

    /**
     * 현재 권한 상태 확인 및 없다면 권한 팝업 호출
     *
     * @param activity
     * @param permission
     * @param requestCode
     * @param confirmBtn
     * @param cancelBtn
     */
    public void checkPermission(final Activity activity, final String permission, final int requestCode, String requestMessage, String confirmBtn, String cancelBtn) {
        // 권한이 있는지 없는지 체크
        // 퍼미션을 가지고 있지 않은 상태이면 퍼미션을 별도로 승인 받아야 한다.
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // 퍼미션 설정과 관련해서 이전에 거부를 한 적이 있는지 체크을 하는것이다.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // 이전에 권한을 거부한 기록이 있으므로, 사용자에게 권한이 왜 필요한지 먼저 설명해주어야 한다.
                DialogUtil.showConfirmDialog(activity, requestMessage, confirmBtn, cancelBtn, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rationale dialog is not cancelable, so the user must pick a button.
                        // Confirm goes straight to the system request.
                        requestPermission(activity, permission, requestCode);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkListener != null) {
                            checkListener.onPermissionDenied();
                        }
                    }
                });
            } else {
                // The user's answer reaches the activity's onRequestPermissionsResult with
                // requestCode. This class makes no listener call for it.
                requestPermission(activity, permission, requestCode);
            }
        } else {
            // 이미 권한을 허용한 상태
            if (checkListener != null) {
                // Only the already-granted path calls onPermissionGranted, and it does so before
                // checkPermission returns.
                checkListener.onPermissionGranted();
            }
        }
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Permission 가지고 있는지 여부 확인
     *
     * @param permission
     * @return
     */
    public boolean hasPermission(Context ctx, String permission) {
        if (ContextCompat.checkSelfPermission(ctx, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }
}
