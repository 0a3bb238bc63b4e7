/*
 * A SurfaceView that shows video: it passes SurfaceHolder lifecycle events to a registered
 * VideoDisplay.Callback, and in onMeasure it sizes itself from the video size, scale mode, zoom
 * factor, sample aspect ratio and render flags. A fixed-aspect view always fits the video inside
 * the space it is offered. The custom-render path fits the video the same way, or defers to super
 * when a non-zero scale mode is set. Otherwise the scale mode selects one of several fit, fill or
 * stretch rules. The setters only store values, which onMeasure reads on the next measure pass.
 */
package com.tencent.qqlive.mediaplayer.surface;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

public class VideoSurfaceView extends SurfaceView implements
		VideoDisplay {
	private VideoDisplay.Callback callback;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Each event reports the view's own width and height rather than the format sizes passed in,
	 * and is dropped when no callback is registered.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
				int k) {
			if (callback != null) {
				callback.onSurfaceChanged(surfaceholder, getWidth(),
						getHeight());
			}
		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			if (callback != null) {
				callback.onSurfaceCreated(surfaceholder, getWidth(),
						getHeight());
			}
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (callback != null) {
				callback.onSurfaceDestroyed(surfaceholder);
			}
		}
	};

	/**
	 * fixedAspect must be assigned before initView runs. Each z-order call is made only when its
	 * flag is true, so a false flag leaves the SurfaceView default in place.
	 */
	public VideoSurfaceView(Context context, boolean ontop, boolean trans, boolean isFixed) {
		super(context);
		fixedAspect = isFixed;
		if(ontop) {
			setZOrderOnTop(ontop);
		}
		if(trans) {
			setZOrderMediaOverlay(trans);
		}
		initView();
	}

	private void initView() {
		zoomFactor = 1.0f;
		scaleMode = 0;
		// The transparent pixel format is requested only when the new player strategy is off.
		if(!PlayerStrategy.useNewStrategy) {
		    getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().addCallback(surfaceCallback);
	}

	private int scaleMode;
	private int sarNum;
	private int sarDen;
	private float zoomFactor;
	private boolean fixedAspect;
	private boolean customRender;

	@Override
	public void setXYaxis(int mode) {
		// Choosing a mode resets any zoom set by setVideoSize or by mode 6.
		this.scaleMode = mode;
		this.zoomFactor = 1f;
	}

	@Override
	public boolean supportsFeature(int mediaplayer_feature_shader) {
		return false;
	}

	@Override
	public void setVideoScale(int w, int h, float scale) {
		// A zero or negative scale is ignored. A positive scale also switches to mode 0, so the
		// custom-render path applies the zoom.
		if (scale > 0f) {
			this.scaleMode = 0;
			this.zoomFactor = scale;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		if (fixedAspect) {
			measureFixed(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		if (customRender) { 
			if(videoWidth > 0 && videoHeight > 0) {
				if (scaleMode != 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {
		            // getDefaultSize gives the spec size for AT_MOST and EXACTLY specs, and the
		            // video size for UNSPECIFIED specs.
		            int width = getDefaultSize(videoWidth, widthMeasureSpec);
		            int height = getDefaultSize(videoHeight, heightMeasureSpec);
		            ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
		            ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;
		            
		            // Aspect ratios are compared by cross-multiplying, with no division. For a
		            // 1920x1080 video in a 1080x1920 space, 1920*1920 > 1080*1080, so height
		            // becomes 1080*1080/1920 = 607.
		            if (videoWidth * height  > videoHeight * width) { //如果按宽来适应屏幕
		            	height = width * videoHeight / videoWidth;
		            } else if (videoWidth * height  < videoHeight * width) { //如果按高来适应屏幕
		            	width = height * videoWidth / videoHeight;
		            } else { // 如果宽高均适应（宽高相等）
		            	width = width - 1;
		            }
		            // The zoom scales the fitted size, so a zoom above 1 can exceed the space
		            // offered.
		            setMeasuredDimension((int)(width * zoomFactor), (int)((height* zoomFactor)));
				}
			} else {
	        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
	        return;
		}
		
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if(videoWidth > 0 && videoHeight > 0) {
            ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;
            // Mode 2 enlarges one side so the video covers the whole space.
            if (scaleMode == 2) {
                if (videoWidth * height  > videoHeight * width)
                    width = videoWidth * height / videoHeight;
                else if (videoWidth * height  < videoHeight * width)
                    height = videoHeight * width / videoWidth;
            } else if(scaleMode == 1) {
                // keep the measured size
            } else if(scaleMode == 4) {
                // Mode 4 only narrows the width, and only when the space is relatively wider than
                // the video.
                if (videoWidth * height  < videoHeight * width)
                    width = videoWidth * height / videoHeight;
            } else if(scaleMode == 3) {
                // Mode 3 only lowers the height, and only when the space is relatively taller than
                // the video.
                if(videoWidth * height > videoHeight * width)
                    height = width * videoHeight / videoWidth;
            } else if (scaleMode == 6) {
            	if (videoWidth * height > videoHeight * width)  {
                   height = videoHeight * width / videoWidth;
            	} else if(videoWidth * height < videoHeight * width) {
                   // For a 480x640 video in a 1920x1080 space, udI = 160*(1080/640)/4 = 67.5,
                   // giving margins of +67/-67, width 810 and zoomFactor 1.333, so the view
                   // measures 1080x1440. The zoom field keeps this value until a setter resets it.
                   float udI = ((float) videoHeight - videoWidth) * (height / (videoHeight * 1f )) / 4;
            	   ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = (int)udI;
            	   ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = -((int)udI);
            	   width = (videoWidth * height) / videoHeight;
            	   zoomFactor = height / ((videoWidth / (float)videoHeight) * height);
            	}
           	} else if(scaleMode == 7) {
            	// Mode 7 always derives the height from the width, whatever the spec height
            	// allows.
            	height = videoHeight * width / videoWidth;
            } else  {
            	int sarWidth = videoWidth;
            	// With use_ratio enabled and both SAR terms non-zero, the width is stretched by
            	// the sample aspect ratio. For example, 720 at 16:15 becomes 768 before fitting.
            	if(sarNum != 0 && sarDen != 0 && MediaPlayerConfig.PlayerConfig.use_ratio) {
            		sarWidth = videoWidth * sarNum / sarDen;
            	}
                if (sarWidth * height > videoHeight * width)  
                   height = videoHeight * width / sarWidth;
                else if (sarWidth * height < videoHeight * width) 
                   width = height * sarWidth / videoHeight;
            }
            setMeasuredDimension((int)(width * zoomFactor), (int)(height * zoomFactor));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
	
	@Override
	public void setVideoSize(int width, int height) {
		this.videoWidth = width;
		this.videoHeight = height;
	}

	@Override
	public void setSampleAspectRatio(int num, int den) {
		// Stored only; the default scale mode of the non-custom path reads them.
		this.sarDen = den;
		this.sarNum = num;

	}
	/**视频的宽或高，按照最小的来使用，让视频显示始终是全的**/
	private void measureFixed(int widthMeasureSpec, int heightMeasureSpec) {
		// Unlike the custom-render fit, an exact ratio match keeps the full width and is not
		// reduced by one pixel.
		int width = 0;
		int height = 0;
        if(videoWidth > 0 && videoHeight > 0) {
        	width = getDefaultSize(videoWidth, widthMeasureSpec);
            height = getDefaultSize(videoHeight, heightMeasureSpec);
            ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;
            if (videoWidth * height  > videoHeight * width) 
            	height = width * videoHeight / videoWidth;
            else if (videoWidth * height  < videoHeight * width) 
            	width = height * videoWidth / videoHeight;
            setMeasuredDimension((int)(width * zoomFactor), (int)(height* zoomFactor));
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
	public void setDecodeMode(int decodeMode) {
	}

	@Override
	public void setOpaqueInfo(boolean isOpaque) {
	}

	@Override
	public void setRenderType(boolean isCustomRender) {
		// Selects the simpler fit path in onMeasure, unless fixedAspect takes precedence.
		this.customRender = isCustomRender;
	}
    
	@Override
	public void setViewCallBack(VideoDisplay.Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getmVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getmVideoHeight() {
		return videoHeight;
	}
}
