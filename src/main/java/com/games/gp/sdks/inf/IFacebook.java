/*
 * Facebook features that a channel can offer; ChannelPlatManager.getFacebook returns the first
 * channel in the list that implements this interface.
 */
package com.games.gp.sdks.inf;

import android.content.Intent;

/**
 * Facebook features of a channel; sendEvent comes from AbsChannelPlat.
 */
public interface IFacebook {
    void jumpToFBPage(String page);

    void share(String link, Action2<Boolean, String> callback);

    void sendCompletedRegistrationEvent();

    void onStartApp(Intent intent);

    void logPurchaseEvent(String currency, float price);

    void logSubscribeEvent(String orderId, String currency, double price);

    void logAdDisplayEvent(String adType);
}
