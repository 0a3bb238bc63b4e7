/*
 * Sizes a video TextureView from the stream size, a scale mode and an optional sample aspect
 * ratio, with rotation handling. Setters store the size, the mode or a fixed scale, the render
 * type, the aspect ratio, the decode mode and the rotation degree. Each onMeasure pass reads them
 * to choose a regime. In the renderType regime only mode 0 gets a custom fit. The other regime
 * runs the full mode table, and its default mode also applies the aspect ratio and, for decode
 * mode 2 at 90 or 270 degrees, a rotation factor. The view starts translucent and fully
 * transparent.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

public class ScaledTextureView extends TextureView {
    private int mVideoHeight;
    private int mVideoWidth;

    // 非renderType模式下测量时使用的默认尺寸
    private int viewWidth;
    private int viewHeight;

    private int scaleMode;

    /**
     * Final multiplier on both sides. setXYaxis resets it to 1, setScale sets it, and mode 6 may
     * overwrite it while measuring.
     */
    private float scale;
	/**
	 * Sample aspect ratio parts from setAspectRatio. A zero in either one turns the ratio off.
	 */
	private int sarNum;
	private int sarDen;
	private boolean useSimpleMeasure;
	private boolean renderType;
	/**
	 * Only the value 2 enables the rotation factor in the default mode.
	 */
	private int decodeMode ;
	/**
	 * Compared exactly with 90 and 270. Any other value, including negative ones, leaves
	 * rotationScale at 1.
	 */
	private int degree;
	
	private float rotationScale;

    private final String logTag = "MediaPlayerMgr";
    private final String logFileName = "QQLiveTextureView_N.java";
    

	public ScaledTextureView(Context context) {
        super(context);
        scaleMode = 0;
        scale = 1.0f;
        rotationScale = 1.0f;
        sarNum = 0;
        sarDen = 0;
        useSimpleMeasure = false;
        renderType = false;
        decodeMode = 0;
        degree = 0;
        init();
    }
    private void init() {
    	setOpaque(false);  //告诉系统，该view会带alpha通道显示
    	// With alpha 0 the view draws nothing until setAlpha raises it.
    	setAlpha(0);  //alpha清零
    	setScaleX(1.0001f); //略微放大
    	setScaleY(1.0001f);
    }

        /**
         * 设置缩放模式
         */
        public void setXYaxis(int axis) {
            scaleMode = axis;
            scale = 1.0f;
        }
        /**
         * Only a positive factor is accepted, and it forces mode 0. Other values leave both fields
         * untouched.
         */
        public void setScale(int x, int y, float Scale) {
            if (Scale > 0) {
            	scaleMode = 0;
                scale = Scale;
            }

        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // measureSimple ignores renderType, the scale mode, the aspect ratio and rotation.
            if(useSimpleMeasure){
            	measureSimple(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            if(renderType){
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // In this regime any mode other than 0 falls back to the default TextureView
                    // size.
                    if(scaleMode != 0)
                    {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        return;
                    }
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
                     else {
                    	 // With exactly equal ratios the width drops by one pixel. For example,
                    	 // 1280x720 in 1920x1080 gives equal products of 1382400 and a 1919x1080
                    	 // result.
                    	 width--;
                     }
                    setMeasuredDimension((int) (width * scale), (int)(height * scale));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // Unlike the other paths, this one starts from viewWidth and viewHeight.
                    // getDefaultSize uses them only under an UNSPECIFIED spec and otherwise takes
                    // the spec size.
                    int width  = getDefaultSize(viewWidth,  widthMeasureSpec);
                    int height = getDefaultSize(viewHeight, heightMeasureSpec);
                    
                    ((FrameLayout.LayoutParams)(this.getLayoutParams())).topMargin = 0;
                    ((FrameLayout.LayoutParams)(this.getLayoutParams())).bottomMargin = 0;
                    // Resetting on each pass stops a rotation factor from an earlier pass being
                    // reused after the mode, degree or decode mode changes.
                    rotationScale = 1.0f;

                    if(scaleMode == 2)
                    {
                        // Modes 2, 1, 4, 3 and 7 follow the same cover, keep, narrow-only,
                        // shorten-only and width-driven rules as ScaledSurfaceView, and they
                        // ignore the aspect ratio.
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
                        if (mVideoWidth * height < mVideoHeight * width) {
                            width = (mVideoWidth * height / mVideoHeight);
                        }                
                          
      
                    }
                    else if(scaleMode == 3)
                    {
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

                            // As in ScaledSurfaceView, this sets a downward shift and an enlarging
                            // scale. The scale field keeps that value for later passes until
                            // setXYaxis or setScale resets it.
                            int margin = (int) (( mVideoHeight - mVideoWidth) * ((float)height / mVideoHeight) / 4);
                            
                            ((FrameLayout.LayoutParams)(this.getLayoutParams())).topMargin = margin;
                            ((FrameLayout.LayoutParams)(this.getLayoutParams())).bottomMargin = -margin;
                            width = (int)( mVideoWidth * height / mVideoHeight);
                            scale = (float)(height / ((float)mVideoWidth / mVideoHeight * height));
                        }   
                    }
                    else if(scaleMode == 7)
                    {
                        height = (int)( mVideoHeight * width / mVideoWidth);
                    }                           
                    else
                    {
                    	// When the config allows it, the width becomes the display width. For
                    	// example, 720 with 32:27 gives 853. The stored field keeps the stream's
                    	// width, so a later measure pass does not apply the ratio again.
                    	int sarWidth = mVideoWidth;
                    	// Both parts must be nonzero, which keeps sarDen from being a zero
                    	// divisor.
                    	if(sarNum != 0 && sarDen != 0 && MediaPlayerConfig.PlayerConfig.use_ratio)
                    	{
                    		sarWidth = (int) ((float)mVideoWidth * sarNum / sarDen);
                    	}
                        int fitWidth = width;
                        int fitHeight = height;
                        // With the ratio applied, 720x576 at 32:27 in 1920x1080 gives 853*1080 <
                        // 576*1920, so fitWidth = 853*1080/576 = 1599 and the fit is 1599x1080.
                        if ( sarWidth * height > mVideoHeight * width ) {
                            fitHeight = mVideoHeight * width / sarWidth;
                         }
                         else if (sarWidth * height < mVideoHeight * width) {
                             fitWidth = sarWidth * height / mVideoHeight;
                         }

                        // 硬解且旋转90/270度时，按原尺寸与适配尺寸计算旋转缩放比
                        if (decodeMode == 2
                                && (degree == 90 || degree == 270) && fitHeight > 0 && fitWidth > 0) {
                            // The smaller of the two float ratios becomes rotationScale. For a
                            // 1920x1080 video in a 1920x1080 box, 1.78 is not below 0.5625, so the
                            // factor is 0.5625. The view then measures 1080x607, which fits the box
                            // after a 90 degree turn. The positive-fit guard avoids division by zero.
                            if (((float) width / fitHeight) < ((float) height / fitWidth)) {
                                rotationScale = (float) width / fitHeight;
                            } else {
                                rotationScale = (float) height / fitWidth;
                            }
                        }
                        // The box sizes are replaced only after the rotation factor is computed,
                        // because that factor needs both the box and the fit.
                        height = fitHeight;
                        width = fitWidth;
                    }

                    // rotationScale multiplies every mode. It is 1 unless the default mode with
                    // decodeMode 2 at 90 or 270 degrees changed it in this pass.
                    setMeasuredDimension((int) (width * scale * rotationScale), (int)(height * scale * rotationScale));
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        /**
         * Only stores the size, which is read on the next measure pass. Both sides must be
         * positive for any custom sizing to happen.
         */
        public void setVideoSize(int width, int height)
        {
            mVideoWidth  = width;
            mVideoHeight = height;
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
     * Unlike the renderType branch, equal ratios keep the full box here with no one-pixel trim.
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
    
	/**
	 * When true, custom sizing happens only in mode 0. When false, the full mode table runs.
	 */
	public void setRenderType(boolean type)
	{
		renderType = type;
	}

	/**
	 * Read only by the default mode of the non-renderType regime, and only when the use_ratio
	 * config flag is on.
	 */
	public void setAspectRatio(int sarNum, int sarDen) {
		this.sarDen = sarDen;
		this.sarNum = sarNum;
	}
	
	public void setDecodeMode(int decodeMode) {
		this.decodeMode = decodeMode;
	}

	public void setDegree(int degree)
	{
		this.degree = degree;
	}
}
