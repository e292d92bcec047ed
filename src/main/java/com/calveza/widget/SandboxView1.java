/*
 * Shows one bitmap that one finger moves and two fingers scale and rotate. onTouch updates a
 * position, a scale and an angle, and onDraw turns them into a matrix. The position is set to the
 * view's centre at the first draw, because the view's size is only known then. Each draw records
 * where the matrix puts the bitmap and draws either a framed copy or the plain bitmap. Every
 * ACTION_UP saves the drawing cache as a PNG.
 */
package com.calveza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SandboxView1 extends View implements View.OnTouchListener  {

	private static final Paint sPaint;
	private static final Paint sStrokePaint;
	private static final Paint sNumPaint;
	/**
	 * Stroke width of the frame; rotateAndFrame adds it plus 5 px to each dimension of the
	 * composite.
	 */
	private static final float PHOTO_BORDER_WIDTH = 5f;
	private static final float PHOTO_BORDER_WIDTH2 = 10f;
	private static final int PHOTO_BORDER_COLOR = 0xFF000000;
  private static final int PHOTO_BORDER_COLOR2 = 0xFF000000;	
	
	private final Bitmap bitmap;
	private Matrix transform = new Matrix();
	/**
	 * View coordinates where the bitmap's centre lands; one-finger drags shift it.
	 */
	private Vector2D position =  new Vector2D();
	private float scale = 1.0f;
	/**
	 * Rotation in radians, built up from two-finger turns and converted to degrees in onDraw.
	 */
	private float angle = 0.0f;
	
	// Contains the state of the different pointers involved in the multi-touch processing
	private TouchManager touchManager =  new TouchManager(2);
	
	private int width;
	private int height;
	
	private boolean isInitialized = false;
	
	public Bitmap canvasCaptured;
	private boolean isDrawBorder = true;	
	
     /**
      * These getters return values from the last onDraw, and 0 before the first draw.
      */
     public float getImageUpdatedHeight() {
		return imageUpdatedHeight;
	}
	public float getImageUpdatedWidth() {
		return imageUpdatedWidth;
	}
	public float getImageUpdatedX() {
		return imageUpdatedX;
	}
	public float getImageUpdatedY() {
		return imageUpdatedY;
	}
	
	public Bitmap getBitMap(){
		return bitmap;
	}
	/**
	 * Set from the matrix in onDraw: X and Y are where the bitmap's top-left corner lands, and
	 * width and height are a scale entry times the bitmap size, so scale 2 at angle 0 turns 100 px
	 * into 200, while a 90 degree turn gives about 0.
	 */
	private float imageUpdatedWidth;
	private float imageUpdatedX;
    private float imageUpdatedY;
    private float imageUpdatedHeight;
    int i = 0;

	
	static {
		
		sNumPaint = new Paint(Paint.LINEAR_TEXT_FLAG);

		sNumPaint.setColor(PHOTO_BORDER_COLOR);
		sNumPaint.setTextSize(25);
		sNumPaint.setTextAlign(Paint.Align.RIGHT);

		sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokePaint.setStrokeWidth(PHOTO_BORDER_WIDTH );
		sStrokePaint.setStyle(Paint.Style.STROKE);
		sStrokePaint.setColor(PHOTO_BORDER_COLOR2);

		sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	}
	

	/**
	 * Caches the bitmap size for centring and registers this view as its own touch listener; b
	 * must not be null.
	 */
	public SandboxView1(Context context, Bitmap b) {
		super(context);

		bitmap = b;
	
		width =  b.getWidth();
		height = b.getHeight();
		setOnTouchListener(this);
	}

	private static float getDegreesFromRadians(float angle) {
		return (float)(angle * 180.0 / Math.PI);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		
		super.onDraw(canvas);
		
		//-----------------------------------------------------------------------------
		//			Set Initial Position of Image View as per Screen Size
		//-----------------------------------------------------------------------------
		if (!isInitialized) {
			int w = getWidth();
			int h = getHeight();
			Log.e("signature Width :", w+"");
			Log.e("signature Height :", h+"");
			position.set(w/2, h/2);
			isInitialized = true;
		}
		
        
		// The order matters: the bitmap's centre goes to the origin so rotation and scale pivot on
		// it, then it moves to position, so a 100x50 bitmap at scale 1, angle 0 and position
		// (200,300) has its top-left at (150,275).
		transform.reset();
		transform.postTranslate(-width/2.0f,-height/2.0f);
		
		transform.postRotate(getDegreesFromRadians(angle));
		transform.postScale(scale, scale);
		
		transform.postTranslate(position.getX(),position.getY());
		
		float f[] = new float[9];
		transform.getValues(f);
		imageUpdatedX = f[Matrix.MTRANS_X];
		imageUpdatedY = f[Matrix.MTRANS_Y];
		imageUpdatedWidth = f[Matrix.MSCALE_X] * bitmap.getWidth();
		
		imageUpdatedHeight  = f[Matrix.MSCALE_Y] * bitmap.getHeight();
        Paint p = new Paint();
        
        canvas.drawRect(20,20, 40, 40, p);
        // A new framed bitmap is built on every draw; angle 0 is passed because the matrix does
        // the rotation.
        Bitmap b = rotateAndFrame(bitmap, 0);
        if(isDrawBorder){
        	canvas.drawBitmap(b, transform, null);
        }else{
        	canvas.drawBitmap(bitmap, transform, null);
        }
	}
	
	/**
	 * Returns a new bitmap the size of the padded photo's rotated bounding box, with the photo
	 * centred and framed, so a 100x60 photo at 0 degrees gives 110x70 with the photo at (5,5), and
	 * at 90 degrees 70x110 with it at (-15,25) before the canvas turn brings it inside.
	 */
	Bitmap rotateAndFrame(Bitmap b, float angle) {

		final double radians = Math.toRadians(angle);

		final int thumbnailWidth = b.getWidth();
		final int thumbnailHeight = b.getHeight();

		final double cosine = Math.abs(Math.cos(radians));
		final double sine = Math.abs(Math.sin(radians));

		final int dragWidth = thumbnailWidth + (int) PHOTO_BORDER_WIDTH + 5;
		final int dragHeight = thumbnailHeight + (int) PHOTO_BORDER_WIDTH + 5;
		int compositeWidth = (int)(dragWidth * cosine + dragHeight * sine);
		int compositeHeight = (int)(dragWidth * sine + dragHeight * cosine);

		// Calculate starting x and y such that the photo is centered
		// in the composite bitmap
		float x = (compositeWidth - thumbnailWidth) / 2.0f;
		float y = (compositeHeight - thumbnailHeight) / 2.0f;

		// This bitmap is not necessary if the rotation angle is 0, but
		// it is easy to use this way.
		Bitmap bitmap = Bitmap.createBitmap(compositeWidth, compositeHeight,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

        
		// Rotate canvas around its center
		canvas.rotate(angle, compositeWidth / 2.0f, compositeHeight / 2.0f);

		// Draw drag thumb (photo)
		canvas.drawBitmap(b, x, y, sPaint);
		
		// Draw border
		canvas.drawRect(x, y, x + thumbnailWidth, y + thumbnailHeight,
					sStrokePaint);
		return bitmap;
	}

	/**
	 * The save on ACTION_UP happens before the touch manager sees the event, so the file shows the
	 * last drawn state; every Throwable is swallowed and true is returned, so the view keeps
	 * getting the gesture.
	 */
	public boolean onTouch(View view, MotionEvent event) {

		
			try{
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.v("On Touch :------------------------- ",
						event.getAction() + "____" + MotionEvent.ACTION_UP);
				saveCanvasCache();
				Log.v("On Touch :----------DONE--------------- ",
						event.getAction() + "____" + MotionEvent.ACTION_UP);
			}

			touchManager.update(event);

			// Move operation
			if (touchManager.getPressCount() == 1) {
				position.add(touchManager.moveDelta(0));
			}

			// Scale and Rotate operation
			else if (touchManager.getPressCount() == 2) {
				Vector2D current = touchManager.getVector(0, 1);
				Vector2D previous = touchManager.getPreviousVector(0, 1);

				// Calculate deltaScale (current and previous should not be too
				// close)
				final float currentDistance = current.getLength();
				final float previousDistance = previous.getLength();
				// A zero previous distance would divide by zero, so scale then stays as it is;
				// pointers going from 100 to 150 px apart multiply scale by 1.5.
				if (previousDistance != 0) {
					scale *= (currentDistance / previousDistance);
				}

				// Calculate deltaAngle
				angle -= Vector2D.getSignedAngleBetween(current, previous);
			}

			invalidate();
			
			}catch(Throwable t){
				
			}
			
			
		return true;
	}
	
	/**
	 * Overwrites a file named pic in the cache directory with the drawing cache as a PNG (PNG
	 * ignores the quality value), only prints I/O errors, and turns the cache off again.
	 */
	public void saveCanvasCache(){
	    setDrawingCacheEnabled(true);
	    setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	    File cacheDir = this.getContext().getCacheDir();
	    File f = new File(cacheDir, "pic");
	    try {
	        FileOutputStream out = new FileOutputStream(f);
	        getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	        out.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    setDrawingCacheEnabled(false);
	}
	public Bitmap getCanvasBitMap(){
		return canvasCaptured;
	}
	public boolean isDrawBorder() {
		return isDrawBorder;
	}
	/**
	 * Takes effect at the next onDraw; no redraw is requested here.
	 */
	public void setDrawBorder(boolean isDrawBorder) {
		this.isDrawBorder = isDrawBorder;
	}

}
