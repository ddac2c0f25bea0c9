/*
 * Finishes a pending WebView camera request once the runtime camera permission prompt answers. It
 * is built with the chrome client and the page's request, and onPermissionResult either grants the
 * request's video-capture resources or denies them and shows an alert through the client's
 * activity.
 */
package app.web;

import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import account.AppUtils;
import account.PermissionHelper;

import logging.Logger;

public class CameraPermissionCallback implements PermissionHelper.PermissionResultListener {

    public final FullscreenChromeClient chromeClient;

    public final PermissionRequest permissionRequest;

    public CameraPermissionCallback(FullscreenChromeClient client, PermissionRequest request){
        chromeClient = client;
        permissionRequest = request;
    }

    @Override
    public void onPermissionResult(int operationCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String[] videoResources = videoCaptureResources(permissionRequest);
        // Grants only if the operation code is the camera code 4356, the first result is granted,
        // and the request still asks for video capture. For example, a granted result under code
        // 4357 falls through to deny.
        if (operationCode == 4356 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && videoResources.length > 0) {
            Logger.e("###ab1233 onPermissionRequest: Permission granted");
            permissionRequest.grant(videoResources);
            return;
        }
        Logger.e("###ab1233 onPermissionRequest: Permission denied");
        permissionRequest.deny();
        AppUtils.showAlert(chromeClient.activity, "", "카메라 권한이 필요합니다. 설정 > 앱 > [앱 이름] > 권한에서 카메라를 허용해주세요.", true);
    }

    /**
     * Keeps only the video-capture entries, in request order, and returns an empty array when
     * there are none.
     */
    private static String[] videoCaptureResources(PermissionRequest request) {
        List<String> resources = new ArrayList<>();
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                resources.add(resource);
            }
        }
        return resources.toArray(new String[0]);
    }
}
