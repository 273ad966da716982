/*
 * Bridges the WeChat Open SDK: it registers the app id, sends login and share requests, and turns
 * login responses into calls to fixed JavaScript functions. The constructor creates and registers
 * the IWXAPI handle. It also registers a receiver on the activity that registers the app again on
 * the SDK's refresh broadcast; unregisterReceiver removes it. handleIntent passes incoming intents
 * to a caller-given handler, and onResp maps login results to script callbacks. loadWxAppID
 * replaces the api handle, so every later request uses the new id.
 */
package org.cocos2dx.javascript.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.beijingqikaidesheng.datangmajiang.vivo.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.javascript.util.Constant;
import org.cocos2dx.javascript.util.Util;

public class WechatManager {

    // 登录授权回调的类型
    private static final int RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH;

    private static WechatManager instance;
    private IWXAPI api;
    /**
     * Registered in the constructor on the same activity that unregisterReceiver later uses.
     */
    BroadcastReceiver broadcastReceiver = null;
    private Activity activity = null;

    /**
     * The constructor is public, so each direct construction registers its own receiver in
     * addition to the one held by the shared instance.
     */
    public WechatManager(Activity activity){
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APP_ID, true);
        Log.i("WechatManager", Constant.WECHAT_APP_ID);
        api.registerApp(Constant.WECHAT_APP_ID);
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent arg1) {
                // On WeChat's refresh broadcast, registers whatever id Constant.WECHAT_APP_ID
                // holds at that moment.
                api.registerApp(Constant.WECHAT_APP_ID);
            }
        };
        IntentFilter filter = new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP);
        this.activity.registerReceiver(broadcastReceiver, filter);
    }

    public static WechatManager getInstance(Activity activity){
        if (instance==null)
        {
            instance = new WechatManager(activity);
        }
        return instance;
    }
    public void unregisterReceiver(){
        activity.unregisterReceiver(broadcastReceiver);
    }

    public void openWeChatApp() {
        api.openWXApp();
    }

    /**
     * Overwrites the global Constant.WECHAT_APP_ID and builds a new api handle. The receiver then
     * re-registers through the new handle, since it reads the field at each broadcast.
     */
    public void loadWxAppID(Activity activity, String wxAppID) {
        Constant.WECHAT_APP_ID = wxAppID;
        Log.i("loadWxAppID", Constant.WECHAT_APP_ID);
        api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APP_ID, true);
        api.registerApp(Constant.WECHAT_APP_ID);
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope with a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    public boolean isWXAppInstalled(){
        return api.isWXAppInstalled();
    }


    public void handleIntent(Intent intent, IWXAPIEventHandler event){
        api.handleIntent(intent,event);
    }

    public void onResp(BaseResp baseResp){
        switch(baseResp.getType()){
            case RETURN_MSG_TYPE_LOGIN: {
                final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String fileContent;
                // Success sends the auth code to WX_LOGIN, so code abc gives {'code':'abc'}. A
                // user cancel sends errStr to WX_LOGIN_CANCEL. Any other error code triggers no
                // callback.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        fileContent = "{" +
                                "'code':" +
                                "'" +
                                resp.code +
                                "'" +
                                "}";
                        Util.RunJsFunction("WX_LOGIN", fileContent);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        fileContent = "{" +
                                "'error':" +
                                "'" +
                                resp.errStr +
                                "'" +
                                "}";
                        Util.RunJsFunction("WX_LOGIN_CANCEL", fileContent);
                        break;
                }
                break;
            }
            default:
                break;
        }
    }


    public void wxShareImage(String path){
        Bitmap bitmapTmp = BitmapFactory.decodeFile(path);
        // The thumbnail is 120 wide, with its height scaled by the same ratio. Example: 1080x1920
        // gives a ratio of 9 and a height of 213.33, cast to 213.
        float ratio = (float) bitmapTmp.getWidth() / 120.0f;
        float thumbHeight = bitmapTmp.getHeight() / ratio;

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // The shared image is 800 wide, with its height kept in proportion using integer math.
        // Example: 1080x1920 gives 800*1920/1080 = 1422.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTmp,800,  800 * bitmapTmp.getHeight() / bitmapTmp.getWidth(), true);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        wxMediaMessage.mediaObject = wxImageObject;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmapTmp, 120, (int)thumbHeight, true);
        // The source is recycled only after both scaled copies have been made from it.
        bitmapTmp.recycle();
        // bmpToByteArray JPEG-encodes the thumbnail at quality 80 and then recycles it.
        wxMediaMessage.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Sizes the image the same way as wxShareImage, but adds a title and description and targets
     * the Timeline scene.
     */
    public void wxShareMomentsTexture(String path, String title, String description){
        Bitmap bitmapTmp = BitmapFactory.decodeFile(path);
        float ratio = (float) bitmapTmp.getWidth() / 120.0f;
        float thumbHeight = bitmapTmp.getHeight() / ratio;

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;

        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTmp,800,  800 * bitmapTmp.getHeight() / bitmapTmp.getWidth(), true);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        wxMediaMessage.mediaObject = wxImageObject;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmapTmp, 120, (int)thumbHeight, true);
        bitmapTmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        Log.i("weixin","wxShareTexture3333") ;
    }


    /**
     * Shares a link to the Timeline scene with the launcher icon as its thumbnail.
     */
    public void wxShareMomentUrl(Activity activity, String title, String description, String linkUrl, String imageUrl){

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

    }

    /**
     * Builds the same link message as wxShareMomentUrl but sends it to a chat session.
     */
    public void wxShareUrl(Activity activity, String title, String text, String linkUrl, String imageUrl){
        Log.i("weixin","wxShareUrl  111-") ;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = text;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = bmpToByteArray(thumb, true);
        Log.i("weixin","wxShareUrl  222-") ;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        Log.i("weixin","wxShareUrl  333 -") ;

    }

    private String buildTransaction(final String type) {
        // Appends the millisecond clock to the type, giving for example "webpage" followed by
        // digits; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * Encodes the bitmap as JPEG at quality 80 in memory. When needRecycle is true, the caller's
     * bitmap is recycled and must not be used afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
