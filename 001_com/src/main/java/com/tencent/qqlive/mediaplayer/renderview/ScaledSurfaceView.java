/*
 * Sizes a video SurfaceView to the video's aspect ratio using a numeric scale mode. Callers store
 * the stream size with setVideoSize, pick a rule with setXYaxis or a fixed factor with setScale,
 * and may switch to plain platform sizing with setRenderType. onMeasure reads these fields on the
 * next layout pass, fits the video into the box offered by the parent, and multiplies both sides
 * by scale. Mode 6 also writes FrameLayout margins and the scale field while measuring. The
 * surface is set up as translucent with push buffers.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.utils.Logger;

public class ScaledSurfaceView extends SurfaceView{
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Selects the sizing rule in onMeasure: 1 keeps the box, 2 covers it, 3 only shortens height,
     * 4 only narrows width, 6 fits or shifts and enlarges, 7 derives height from width, and 0 or
     * any other value fits the video inside the box.
     */
    private int scaleMode;

    private int offsetX;
    private int offsetY;

    /**
     * Final multiplier on both measured sides. setXYaxis resets it to 1, setScale sets it, and
     * mode 6 may overwrite it during measuring.
     */
    private float scale;
	private boolean renderType;
	private boolean useSimpleMeasure;
    public ScaledSurfaceView(Context context, boolean onTop, boolean mediaoverlay) {
        super(context);
        scaleMode = 0;
        offsetX = 0;
        offsetY = 0;
        scale = 1.0f;
        renderType = false;
        useSimpleMeasure = false;
        // Each z-order flag is applied only when true, so false leaves the SurfaceView default in
        // place.
        if(onTop)
        {
        	setZOrderOnTop(onTop);
        }
        if(mediaoverlay)
        {
        	setZOrderMediaOverlay(mediaoverlay);
        }
        init();
    }
    private void init() {
    	scale = 1.0f;
    	scaleMode = 0;
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    

        /**
         * 设置缩放模式
         */
        public void setXYaxis(int axis) {
            scaleMode = axis;
            scale = 1.0f;
        }

        
        /**
         * Only a positive factor is accepted, and it also forces mode 0, the fit rule. Zero or a
         * negative value leaves both fields unchanged.
         */
        public void setScale(int x, int y, float Scale) {
            if (Scale > 0) {
            	scaleMode = 0;
                scale = Scale;
            }

        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // measureSimple uses the plain fit rule and ignores both scaleMode and renderType.
            if(useSimpleMeasure){
            	measureSimple(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // With renderType set, the default SurfaceView size is used, ignoring the video size
            // and scale.
            if(renderType){
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            else{
                Logger.log("QQLiveSurfaceView_N.java", 0, 40, "MediaPlayerMgr", "onMeasure()" + ",before, width = "+ mVideoWidth + ", height = " + mVideoHeight + ", videoWidth = " + mVideoWidth + ", VideoHeight = " + mVideoHeight);
                // Until both video sides are positive there is no ratio, so default measuring is
                // used. This also keeps the divisions below from dividing by zero.
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video
                    // size only for UNSPECIFIED.
                    int width  = getDefaultSize(mVideoWidth,  widthMeasureSpec);
                    int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
                    
                    ((FrameLayout.LayoutParams)(this.getLayoutParams())).topMargin = 0;
                    ((FrameLayout.LayoutParams)(this.getLayoutParams())).bottomMargin = 0;

                    if(scaleMode == 2)
                    {
                        // Cross products compare the aspect ratios without dividing. Mode 2 grows
                        // the short side so the video covers the box: 1920x1080 in 1080x1080 gives
                        // width 1920.
                        if ( mVideoWidth * height > mVideoHeight * width ) {
                            width = (mVideoWidth * height / mVideoHeight);
                         }                 
                         else if (mVideoWidth * height < mVideoHeight * width) {
                             height = mVideoHeight * width / mVideoWidth;
                         }
                     
                    }
                    else if(scaleMode == 1)
                    {
                        // 保持默认尺寸
                    }  
                    else if(scaleMode == 4)
                    {
                        // Only a video narrower than the box changes anything. For example,
                        // 720x1280 in 1920x1080 becomes 607x1080.
                        if (mVideoWidth * height < mVideoHeight * width) {
                            width = (mVideoWidth * height / mVideoHeight);
                        }                
                          
      
                    }
                    else if(scaleMode == 3)
                    {
                        // Only a video wider than the box changes anything. For example, 1920x1080
                        // in 1080x1080 becomes 1080x607.
                        if ( mVideoWidth * height > mVideoHeight * width ) {
                            height = mVideoHeight * width / mVideoWidth;
                        }   
                    }
                    else if(scaleMode == 6)
                    {
                        if ( mVideoWidth * height > mVideoHeight * width ) {
                            height = mVideoHeight * width / mVideoWidth;
                        }   
                        else if (mVideoWidth * height < mVideoHeight * width) {

                            // For 720x1280 in 1920x1080, margin = 560 * 0.84375 / 4 = 118 and
                            // width = 607. Scale becomes 1280/720, about 1.78, so the view
                            // measures 1079x1920 and is shifted down by 118. Scale keeps this
                            // value until setXYaxis or setScale resets it.
                            int margin = (int) (( mVideoHeight - mVideoWidth) * ((float)height / mVideoHeight) / 4);
                            
                            ((FrameLayout.LayoutParams)(this.getLayoutParams())).topMargin = margin;
                            ((FrameLayout.LayoutParams)(this.getLayoutParams())).bottomMargin = -margin;
                            width = (int)( mVideoWidth * height / mVideoHeight);
                            scale = (float)(height / ((float)mVideoWidth / mVideoHeight * height));
                        }   
                    }
                    else if(scaleMode == 7)
                    {
                        // Height always follows width by the video ratio, even past the box
                        // height. For example, 1280x720 at width 1080 gives height 607.
                        height = (int)( mVideoHeight * width / mVideoWidth);
                    }                           
                    else
                    {
                        // The side that overflows shrinks, so 1920x1080 in 1080x1080 becomes
                        // 1080x607. When the ratios are equal, the box is kept.
                        if ( mVideoWidth * height > mVideoHeight * width ) {
                            height = mVideoHeight * width / mVideoWidth;
                         }
                         else if (mVideoWidth * height < mVideoHeight * width) {
                             width = mVideoWidth * height / mVideoHeight;
                         }
                    }
                    // The integer divisions above truncate, and the casts after multiplying by
                    // scale truncate again.
                    setMeasuredDimension((int) (width * scale), (int)(height * scale));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        /**
         * Only stores the size. The new size takes effect on the next measure pass.
         */
        public void setVideoSize(int width, int height)
        {
            mVideoWidth  = width;
            mVideoHeight = height;
        }
        
        public void setRenderType(boolean type)
        {
            renderType  = type;
        }
        /**
         * 获取视频宽度
         */
    public int getmVideoWidth() {
        return mVideoWidth;
    }

    /**
     * 获取视频高度
     */
    public int getmVideoHeight() {
        return mVideoHeight;
    }
       
    /**
     * 设置偏移量
     */
    public void setOffset(int x, int y)
    {
        offsetY = y;
        offsetX = x;
    }
    
    /**
     * Fits the video inside the box like the default mode and applies scale, without reading
     * scaleMode.
     */
    private void measureSimple(int widthMeasureSpec, int heightMeasureSpec) {
    	if (mVideoWidth > 0 && mVideoHeight > 0) {
            int width  = getDefaultSize(mVideoWidth,  widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            
            ((FrameLayout.LayoutParams)(this.getLayoutParams())).topMargin = 0;
            ((FrameLayout.LayoutParams)(this.getLayoutParams())).bottomMargin = 0;
            
            if ( mVideoWidth * height > mVideoHeight * width ) {
                height = mVideoHeight * width / mVideoWidth;
            }
            else if (mVideoWidth * height < mVideoHeight * width) {
                width = mVideoWidth * height / mVideoHeight;
            }
        	
            setMeasuredDimension((int) (width * scale), (int)(height * scale));
    	}
    	else {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
	}
}
