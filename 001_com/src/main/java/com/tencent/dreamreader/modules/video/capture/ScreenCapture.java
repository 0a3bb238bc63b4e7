/*
 * Turns each frame the video SDK hands back from a player into a bitmap sized to a target view and
 * reports it to a CaptureListener. ScreenCapture builds a PlayerImageCapture, gives it the
 * listener and forwards start and stop to it. startCapture ties the capture to one player and
 * stopCapture detaches it. Each reported frame goes through CaptureBase.scaleBitmap, which
 * letterboxes it onto a black canvas of the view size; a null result is reported as a failure.
 */
package com.tencent.dreamreader.modules.video.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.tencent.dreamreader.modules.video.utils.VideoReportUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class ScreenCapture {

    CaptureBase capture = null;

    /**
     * createCapture must run first, because capture stays null until it is assigned there and
     * setListener is called on it next.
     */
    public ScreenCapture(boolean useXPlayer, CaptureListener ml) {
        createCapture(useXPlayer);
        capture.setListener(ml);
    }

    private void createCapture(boolean useXPlayer) {
        capture = new PlayerImageCapture();
    }

    public void startCapture(TVK_IMediaPlayer player, TVK_UserInfo info, TVK_PlayerVideoInfo vinfo, String path, boolean needCapture) {
        if (capture != null)
            capture.startCapture(player, info, vinfo, path, needCapture);

    }

    public void stopCapture() {
        if (capture != null)
            capture.stopCapture();
    }

    public interface CaptureListener {

        public void onCaptureSucceed(TVK_IMediaPlayer player, Bitmap bitmap);

        public void onCaptureFailed(TVK_IMediaPlayer player);

    }

    static class PlayerImageCapture extends CaptureBase implements TVK_IMediaPlayer.OnCaptureImageListener {

        int requestId = -1;

        @Override
        void startCapture(TVK_IMediaPlayer player, TVK_UserInfo userinfo,
                          TVK_PlayerVideoInfo videoinfo, String savePath, boolean isLocalVideo) {
            // Only the player is kept; registering this object makes the player deliver capture
            // results to the two callbacks below.
            this.player = player;
            this.player.setOnCaptureImageListener(this);
        }

        @Override
        public void stopCapture() {
            if (player != null) {
                // Unregistering before clearing the field stops further callbacks, and any that
                // still arrive fail the mp==player check.
                player.setOnCaptureImageListener(null);
                player = null;
            }
        }

        @Override
        public void onCaptureImageSucceed(TVK_IMediaPlayer mp, int width, int height, int pts, Bitmap bitmap) {
            // Results from a player other than the registered one are ignored, so the listener
            // does not see frames from a stale player.
            if(mp==player){
                Bitmap temp = scaleBitmap(bitmap);

                if (listener != null) {
                    // scaleBitmap returns null for a null, recycled or zero-sized frame, and that
                    // is reported as a failure instead.
                    if(temp!=null)
                        listener.onCaptureSucceed(mp, temp);
                    else
                        listener.onCaptureFailed(mp);
                }
            }
        }

        @Override
        public void onCaptureImageFailed(TVK_IMediaPlayer mp, int errType, int errCode) {
            if(mp==player&&listener!= null ){
                listener.onCaptureFailed(mp);
            }
        }
    }

    abstract static class CaptureBase {

        /**
         * One static paint shared by all instances, set once at class load to a solid black fill;
         * it paints the bars around the scaled frame.
         */
        private static final Paint background = new Paint();
        static {
            background.setColor(Color.BLACK);
            background.setStyle(Style.FILL);
        }

        TVK_IMediaPlayer player;

        CaptureListener listener;

        /**
         * Target size for scaleBitmap; while either value is zero or less, frames pass through
         * unscaled.
         */
        int viewWidth, viewHeight;
        long lastCaptureTime = -1;
        int scaleMode;

        abstract void startCapture(TVK_IMediaPlayer player,
                                   TVK_UserInfo userinfo, TVK_PlayerVideoInfo videoinfo, String path,
                                   boolean useXPlayer);

        abstract void stopCapture();

        /**
         * 进行图片缩放处理
         */
        protected Bitmap scaleBitmap(Bitmap bitmap) {
            // Returns null for unusable input. With no view size set, or on OutOfMemoryError, it
            // returns the input bitmap unscaled.
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
                return null;
            if (viewWidth <= 0 || viewHeight <= 0)
                return bitmap;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int wantedWidth = viewWidth;
            int wantedHeight = viewHeight;
            // In any mode other than 1 the frame keeps its aspect ratio and fits inside the view,
            // and the cross-multiplied comparison picks the limiting side. For a 1000x500 view and
            // a 1920x1080 frame, 500*1920=960000 is not above 1000*1080=1080000, so the height is
            // fixed at 500 and the width becomes 1920*500/1080, truncated to 888. In mode 1 the
            // frame is stretched to the full view size.
            if (scaleMode != 1) {
                if (viewHeight * bitmapWidth > viewWidth * bitmapHeight) {
                    wantedWidth = viewWidth;
                    wantedHeight = (int) ((bitmapHeight + 0.f) * viewWidth / (bitmapWidth + 0.f));
                } else {
                    wantedHeight = viewHeight;
                    wantedWidth = (int) ((bitmapWidth + 0.f) * viewHeight / (bitmapHeight + 0.f));
                }
            }
            Bitmap rtn = null;
            try {
                rtn = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                VideoReportUtils.saveCache("capture", " can not alloc bitmap ");
                return bitmap;
            }
            Canvas canvas = new Canvas(rtn);
            // The black fill shows in the uncovered bars, such as the 56-pixel strips on either
            // side in the example above.
            canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), background);
            Matrix m = new Matrix();
            float sy = (wantedHeight + 0.f) / (bitmap.getHeight() + 0.f);
            float sx = (wantedWidth + 0.f) / (bitmap.getWidth() + 0.f);
            float px = (viewWidth - wantedWidth) / 2.0f;
            float py = (viewHeight - wantedHeight) / 2.0f;
            // Scaling comes before translation so the centering offsets stay in view pixels; here
            // that is (1000-888)/2 = 56 on x and 0 on y.
            m.postScale(sx, sy);
            m.postTranslate(px, py);
            canvas.drawBitmap(bitmap, m, null);
            return rtn;
        }

        public void setListener(CaptureListener listener) {
            this.listener = listener;
        }

    }
}
