package com.tnkfactory.ad.pub.device;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Map;

/**
 * 이벤트 통지 API
 */
public class EventSender extends BaseAdRequest {
    public AdResponse response;

    /**
     * response must not be null, because its apiUrl is read before it is stored.
     */
    public EventSender(Context context, AdResponse response) {
        super(context, response.apiUrl);
        this.response = response;
    }

    /**
     * 이벤트를 전송한다.
     *
     * @param eventCode    이벤트 아이디
     * @param evtDetail    이벤트 내용
     * @param callback    콜백
     */
    public void sendEvent(int eventCode, Map<String, Object> evtDetail, ResponseCallback callback) {
        ValueObject extraData = new ValueObject();
        extraData.add(evtDetail);

        String viewName = StringTable.decrypt("d66d03d8e0");
        String methodName = StringTable.decrypt("d66a0e95ec42825dfa7b614c1df638a086df17102b4b");

        // These parameters are positional: ad id, title, event code, then the detail map wrapped
        // in a ValueObject.
        Object[] parameters = new Object[]{this.response.adId, this.response.title, eventCode, extraData};

        ApiRequestTask task = new ApiRequestTask(this.context, this.baseUrl, viewName, methodName, parameters, null);
        task.callbacks = null;
        // With a null callback no handler is attached.
        if (callback != null) {
            task.handler = new BaseAdRequest.CallbackHandler(callback);
        }

        task.start();
    }
}
