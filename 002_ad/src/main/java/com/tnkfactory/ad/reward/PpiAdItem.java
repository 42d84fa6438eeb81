/*
 * Holds one reward ad's data, inherited from BaseAdItem, and exposes it as getters, as a key/value
 * map and in a Parcel form. The campaign values (action type, point unit, point amount and
 * descriptions) are all read from the first entry of campaigns, so those calls need that list to
 * be non-empty. Click handling runs through gotoMarket, which opens the ad target and records the
 * click in ClickRecordStore. hasValidClick later reads that record back to decide whether the
 * click still counts. processPayForInstall asks the user to confirm, launches the installed app
 * and reports 0 or -1 to its listener.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tnkfactory.ad.filter.BitmapLoader;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

public class PpiAdItem extends BaseAdItem implements Parcelable {

    /**
     * Receives the outcome of processPayForInstall: 0 when the app was launched, or -1 when it was
     * not installed or could not be started.
     */
    public interface OnPayInstallListener {
        public void onResult(int resultCode);
    }

    /**
     * Used only by CREATOR. Every field, including genMillis and pending, is restored from the
     * parcel rather than reset.
     */
    private PpiAdItem(Parcel input) {
        readFromParcel(input);
    }
    /**
     * Builds an empty item with appId 0. getErrorMessage reports such an item as no ad, and the
     * list filter drops it.
     */
    PpiAdItem(){ this.appId = 0; genMillis = System.currentTimeMillis();}

    /**
     * genMillis marks when this instance was built. The parcel path copies the stored value
     * instead, so the original time survives a transfer.
     */
    public PpiAdItem(ValueObject vo){
        this.applyFields(vo);
        genMillis = System.currentTimeMillis();
    }

    public PpiAdItem(BaseAdItem item){
        super(item);
        genMillis = System.currentTimeMillis();
    }
    /**
     * Flattens the item into a map keyed by short field codes. actn_desc and user_desc, like
     * pnt_unit and pnt_amt, come from the first campaign, so an empty campaign list makes this
     * throw IndexOutOfBoundsException.
     */
    public Map<String, Object> getData(){

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_id", appId);
        map.put("app_nm", appName);
        map.put("corp_desc", corpDesc);
        map.put("os_type", osType);
        map.put("app_pkg", appPkg);
        map.put("updt_dt", updateDate);
        map.put("badge_tag", badgeTag);
        map.put("no_inst", noInst);
        map.put("fad_url", imgUrl);
        map.put("img_dt", imgDate);
        map.put("vdo_url", vdoUrl);
        map.put("clck_url", clickUrl);
        map.put("free_yn", freeYn);
        map.put("tr_type", trType);
        map.put("ad_type", adType);
        map.put("actn_id", getActionType());
        map.put("pnt_unit", getPointUnit());
        map.put("pnt_amt", getPointAmount());
        map.put("actn_desc", campaigns.get(0).actionDescription);
        map.put("user_desc", campaigns.get(0).userDescription);
        map.put("weight", weight);
        map.put("webview_yn", webviewYn);
        return map;
    }
    public int getAdType() {return adType;}

    public long getAppId() {
        return appId;
    }

    public String getTitle() {
        return appName;
    }
    public String getSubtitle() {return corpDesc;}
    public int getCampnType() {return cmpnType;}
    public String getExtraDescription() {return joinDesc;}

    public int getActionType() {
        return getActionTypeAt(0);
    }

    private int getActionTypeAt(int index) {
        return campaigns.get(index).actionId;
    }

    public int getBadgeType() {return badgeTag;}

    public String getPointUnit() {
        return campaigns.get(0).pointUnit;
    }

    public long getPointAmount() {
        return getPointAmountAt(0);
    }
    private long getPointAmountAt(int index) {
        return campaigns.get(index).pointAmount;
    }

    /**
     * Only an exact "W" counts as web content, and isInstalled always returns false for such
     * items.
     */
    public boolean isWebContents() {
        return "W".equals(osType);
    }

    public boolean isFreeContents() {
        return "Y".equals(freeYn);
    }

    public String getFeatureImageUrl()
    {
        return imgUrl;
    }

    public String getIconUrl() {
        return  iconUrl;
    }
    public long getImageUpdateMillis()
    {
        return imgDate;
    }
    public String getVideoUrl() { return vdoUrl;}

    public String getAppPackage() {
        return appPkg;
    }

    public String getAppDescription() {
        return appDesc;
    }

    /**
     * The value is kept in pending and is carried through writeToParcel and readFromParcel.
     */
    public void setExtraValue(int pos) {
        pending = pos;
    }

    public int getExtraValue() {
        return pending;
    }

    /**
     * Returns false without querying the package manager when there is no package name or the item
     * is web content. Otherwise it defers to Utils.isPackageInstalled.
     */
    public boolean isInstalled(Context context) {
        if(appPkg == null)
            return false;

        if("W".equals(osType))
            return false;

        return Utils.isPackageInstalled(context, appPkg);
    }

    public int getAdvertiseType() {
        return actionId;
    }
    public long getLastClickDateTime() {
        return clickDate;
    }
    public long getCompleteDateTime() { return actionDate; }

    /**
     * 유효 시간(validHour)이 정의되어 있지 않으면 클릭 기록만 확인하고,
     * 정의되어 있으면 마지막 클릭 이후 경과 시간과 비교한다.
     */
    public boolean hasValidClick(Context context) {
        // last is the stored click time for this appId. A value above 0 is treated as a recorded
        // click.
        long last = ClickRecordStore.getClickTime(context, appId);

        // With no validity window, any recorded click counts, whatever its age.
        if(validHour <= 0){
            if(last > 0)
                return true;
            else
                return false;
        }
        // Example: validHour 24 gives a window of 24*60*60*1000 = 86,400,000 ms, so a click 23
        // hours ago is valid and one 25 hours ago is not. If last is 0, diff equals the current
        // epoch time and the check fails.
        long diff = System.currentTimeMillis() - last;
        return diff < (validHour * 60 * 60 * 1000L);
    }

    public Bitmap loadFeaturedImage(Context context) {

        // Returns null without a load when no image URL is set. Otherwise imgDate is passed to the
        // loader along with the URL.
        if(imgUrl == null)
            return null;

        return BitmapLoader.loadBitmap(context, imgUrl, imgDate);
    }

    public int requestInfo(Context context, int adType) {

        return requestAd(context, adType);
    }

    public int requestJoin(Context context) {

        return requestMarketInfo(context, 0, 0, null);
    }

    public int requestRewardForAttend(Context context) {

        return requestAttendance(context);
    }
    public int requestRewardForVideoView(Context context) {

        return requestPayForVideoView(context);
    }
    public String getMarketId() { return mktId; }

    public String getMarketUrl() {
        return buildLandingUrl();
    }
    /**
     * This overload has no completion listener, so a failure shows only as the false return value.
     */
    public boolean gotoMarket(final Context context,  ViewGroup webviewReceiver) {
    	
    	return this.gotoMarket(context, webviewReceiver, null);
    }
    public boolean gotoMarket(final Context context, ViewGroup webviewReceiver, final AdLayout.OnCompleteListener listener) {
    	boolean success = false;
        String curl = null;
    	// The receiver is passed only when webviewYn is exactly "Y". Any other value, including
    	// null, opens the target with no receiver.
    	if (!"Y".equals(webviewYn))
            curl = openAdTarget(context, null, listener);
        else
            curl = openAdTarget(context, webviewReceiver, listener);

        // A non-null URL means the target was opened. The click is then saved with the URL, the
        // package and a flag that is true when the first campaign's action type is 0;
        // hasValidClick and the list filter read this record later. A null URL saves nothing and
        // notifies the listener, if one was given.
        if(curl != null) {
            ClickRecordStore.saveClick(context, appId, getActionType() == 0, curl, appPkg);
            success = true;
        }
        else
            if(listener != null)
                listener.onFailure();

        return success;
    }
    /**
     * 설치된 앱을 실행한 뒤 결과를 listener에 전달한다.
     * @param context
     * @param listener
     */
    public void processPayForInstall(final Context context, final OnPayInstallListener listener) {

        // Nothing happens until the user confirms. Choosing cancel closes the dialog without
        // calling the listener.
        Utils.showAlert(context, "", Resources.getResources().info_check_run,
                Resources.getResources().confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        boolean running = true;

                        // The app must be installed and have a non-empty installer package name.
                        // An app with none gets a toast, and the method returns without calling
                        // the listener at all.
                        if(Utils.isPackageInstalled(context, getAppPackage()))
                        {
                            String installedMarket = context.getPackageManager().getInstallerPackageName(getAppPackage());
                            if(Utils.isNull(installedMarket)) {
                                Toast.makeText(context, Resources.getResources().error_not_installed_through_market, Toast.LENGTH_LONG).show();
                                return;
                            }
                            intent = Utils.getLaunchIntent(context, getAppPackage());
                            // A missing launch intent and a failing startActivity both count as
                            // not running.
                            if(intent != null) {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    running = false;
                                }
                            }
                            else
                                running = false;
                        }
                        else
                            running = false;
                        // On success, the status refresh is started on a background thread before
                        // the listener gets 0. The listener is called without a null check on both
                        // branches, so it must not be null.
                        if(running) {
                            updateInBackground(context);
                            listener.onResult(0);
                        }
                        else
                            listener.onResult(-1);
                    }
                }, Resources.getResources().cancel,

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Checks run in order: appId 0 wins over any retCode, and retCode 0 means no error and returns
     * null. Codes 2 and 9 share the no-ad message. Unmapped codes fall back to retMsg, and then to
     * the generic system error.
     */
    public String getErrorMessage() {
        if(appId == 0)
            return Resources.getResources().error_no_adv;

        String message = null;

        if(retCode == 0)
            return null;

        if(retCode == 2) {
            message =  Resources.getResources().error_no_adv;
        }
        else if(retCode == 1) {
            message =  Resources.getResources().error_no_pub;
        }
        else if(retCode == 4) {
            message =  Resources.getResources().error_already_paid;
        }
        else if(retCode == 9) {
            message =  Resources.getResources().error_no_adv;
        }
        else if(retCode == 6) {
            message =  Resources.getResources().error_invalid_device;
        }
        else if(retCode == 3) {
            message =  Resources.getResources().error_inconsistent;
        }
        else if(retCode == 10) {
            message =  Resources.getResources().error_no_pay_condition;
        }
        else if(retCode == 5) {
            message =  Resources.getResources().error_no_history;
        }
        else if(retCode == 11) {
            // Fills the {left_hour} placeholder with leftHour, which must not be null because
            // String.replace rejects a null replacement.
            message =  Resources.getResources().error_not_yet_attend_time.replace("{left_hour}", leftHour);
        }
        else {
            message = retMsg;
            if(message == null)
                message =  Resources.getResources().error_system;
        }
        return message;
    }

    /**
     * Runs requestAttendanceStatus on a new thread, so the dialog click handler that calls this is
     * not blocked. The returned status is discarded.
     */
    private void updateInBackground(final Context context){
        final Thread th = new Thread(){
            @Override
            public void run() {

                getPublishStatus(context);
            }
        };
        th.start();
    }
    private int getPublishStatus(Context context){
        return requestAttendanceStatus(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // This field order is the parcel format. readFromParcel reads the same fields in the same
        // order, so adding or moving a field means changing both methods together.
        out.writeLong(appId);
        out.writeInt(adType);
        out.writeString(trType);
        out.writeString(appName);
        out.writeString(corpDesc);
        out.writeString(appPkg);
        out.writeString(osType);
        out.writeString(appDesc);
        out.writeString(joinDesc);
        out.writeInt(starRate);
        out.writeInt(styleInfo);
        // The campaign count is written before the campaigns, so the reader knows how many
        // AdCampaignItem entries follow.
        out.writeInt(campaigns.size());
        for (int i = 0; i < campaigns.size(); i++) {
            AdCampaignItem item = campaigns.get(i);
            item.writeToParcel(out, 0);
        }
        out.writeString(imgUrl);

        out.writeLong(imgDate);

        out.writeString(vdoUrl);
        out.writeString(clickUrl);

        out.writeString(instAppsNot);
        out.writeString(instAppsOr1);
        out.writeString(instAppsOr2);
        out.writeString(instAppsAnd);

        out.writeInt(iaOr1Cnt);
        out.writeInt(iaOr2Cnt);
        out.writeInt(retCode);
        out.writeString(retMsg);

        out.writeString(mktAppId);
        out.writeString(mktId);
        out.writeString(apkKey);

        out.writeString(webviewYn);
        out.writeInt(weight);
        out.writeLong(genMillis);
        out.writeInt(pending);

    }

    public void readFromParcel(Parcel in) {
        appId = in.readLong();
        adType = in.readInt();
        trType = in.readString();

        appName = in.readString();
        corpDesc = in.readString();
        appPkg = in.readString();
        osType = in.readString();
        appDesc = in.readString();
        joinDesc = in.readString();
        starRate = in.readInt();
        styleInfo = in.readInt();

        int size = in.readInt();
        // Existing campaigns are cleared first, so reading into a used instance does not append to
        // old entries.
        campaigns.clear();
        for (int i = 0; i < size; i++) {
            campaigns.add(new AdCampaignItem(in));
        }

        imgUrl = in.readString();
        imgDate = in.readLong();
        vdoUrl = in.readString();

        clickUrl = in.readString();

        instAppsNot = in.readString();
        instAppsOr1 = in.readString();
        instAppsOr2 = in.readString();
        instAppsAnd = in.readString();

        iaOr1Cnt = in.readInt();
        iaOr2Cnt = in.readInt();

        retCode = in.readInt();
        retMsg = in.readString();

        mktAppId = in.readString();
        mktId = in.readString();
        apkKey = in.readString();

        webviewYn = in.readString();
        weight = in.readInt();
        genMillis = in.readLong();
        pending = in.readInt();
    }

    /**
     * Required by Parcelable. It builds items through the private parcel constructor.
     */
    public static final Parcelable.Creator<PpiAdItem> CREATOR = new Parcelable.Creator<PpiAdItem>() {
        @Override
        public PpiAdItem createFromParcel(Parcel in) {
            return new PpiAdItem(in);
        }

        @Override
        public PpiAdItem[] newArray(int size) {
            return new PpiAdItem[size];
        }
    };
}
