/*
 * Bridges Unity to Facebook sharing: a share dialog posts a photo loaded from a URL, and a
 * Messenger message dialog sends a link. Init must run first, because both share methods register
 * their callbacks on the shared static callbackmanager. MainActivity.onActivityResult feeds that
 * manager, so the dialogs' outcomes reach those callbacks. Each outcome goes back to the Unity
 * object named by Tools.UnitySendMessageListener as success, cancle or error, through
 * NoticeShareResult for photos and NoticeSendInviteResult for links.
 */
package com.miberia.loa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookHandle {
    /**
     * Set by Init and read by both share methods and by MainActivity.onActivityResult, so Init has
     * to run before any of them.
     */
    public static CallbackManager callbackmanager;
    private static String facebookPkgName = "com.facebook.katana";

    public static void Init(Activity activity) {
        callbackmanager = CallbackManager.Factory.create();
    }

    public static void FacebookSharePhoto(Activity activity,String str){
        // The bitmap is fetched on the caller's thread before any dialog is built, so the dialog
        // opens only once this call returns.
        Bitmap bitmap=Tools.LoadBitmapFromURL(str);
        SharePhoto photo=new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content=new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareDialog sharedialog=new ShareDialog(activity);
        // The callback is registered before show so that the result arriving through
        // callbackmanager is routed to this listener.
        sharedialog.registerCallback(callbackmanager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Tools.ShowToast(" share success");
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeShareResult", "success");
            }

            @Override
            public void onCancel() {
                Tools.ShowToast(" share cancle");
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeShareResult", "cancle");
            }

            @Override
            public void onError(FacebookException e) {
                Tools.ShowToast(" share error");
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeShareResult", "error");
            }
        });
        // AUTOMATIC leaves it to the SDK to choose between the native app and the web share form.
        sharedialog.show(content,ShareDialog.Mode.AUTOMATIC);
    }

    public static void Invite(Activity activity,String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        MessageDialog md=new MessageDialog(activity);
        // These results go to NoticeSendInviteResult, kept apart from the photo share results so
        // Unity can tell the two flows apart.
        md.registerCallback(callbackmanager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeSendInviteResult", "success");
            }

            @Override
            public void onCancel() {
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeSendInviteResult", "cancle");
            }

            @Override
            public void onError(FacebookException e) {
                UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeSendInviteResult", "error");
            }
        });
        // When canShow is false, Unity never receives a NoticeSendInviteResult message; only a
        // debug log line is written.
        if(md.canShow(content)) {
            md.show(content);
        }
        else{
            Log.d("Invite","can not show");
        }
    }

    public static void SubmitData(String type) {

    }
}
