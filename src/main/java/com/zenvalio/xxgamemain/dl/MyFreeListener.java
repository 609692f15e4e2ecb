/*
 * Draws a string with an Android Paint into an ARGB_8888 Bitmap, encodes it as PNG and decodes
 * those bytes into a libGDX Pixmap for the FreeBitmapFont glyph cache. One Paint is created on
 * first use and then reused, so its text size, colors and flags carry over between calls unless
 * reset.
 */
package com.zenvalio.xxgamemain.dl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;

import var3d.net.freefont.FreeListener;
import var3d.net.freefont.FreePaint;

public class MyFreeListener implements FreeListener{

	private Paint fontPaint=null;
	/**
	 * Packs a 0..1 float Color into an ARGB int, e.g. (1, 0.5, 0, 1) gives a=255, r=127, g=0, b=0,
	 * which is 0xFF7F0000.
	 */
	private int getColor(Color color){  
		int a = (int)(color.a*255);  
		int r = (int)(color.r*255);  
		int g = (int)(color.g*255);  
		int b = (int)(color.b*255);
		return  0 | a << 24 | r << 16 | g << 8 | b;
	} 
	@Override
	public Pixmap getFontPixmap(String strMessage,FreePaint paint) { 

		if(fontPaint==null){
			fontPaint=new Paint();
			fontPaint.setAntiAlias(true);
		}
		fontPaint.setTextSize(paint.getTextSize());
		Paint.FontMetrics fontMetrics=fontPaint.getFontMetrics();
		int width=(int)fontPaint.measureText(strMessage); 
		int height=(int)(fontMetrics.descent-fontMetrics.ascent);
		// A zero measured width would make createBitmap throw, so the image falls back to a square
		// of the text size.
		if(width==0){
			height=width=paint.getTextSize();
		}
		Bitmap bitmap=Bitmap.createBitmap(width, 
				height, Bitmap.Config.ARGB_8888); 
		Canvas canvas=new Canvas(bitmap);
		// With a stroke color, the outline is drawn first, and the fill pass below paints over it
		// with stroke width 0.
		if(paint.getStrokeColor()!=null){
			fontPaint.setColor(getColor(paint.getStrokeColor())); 
			fontPaint.setStrokeWidth(paint.getStrokeWidth());
			fontPaint.setStyle(Paint.Style.FILL_AND_STROKE);   
			fontPaint.setFakeBoldText(true);
			canvas.drawText(strMessage, 0, -fontMetrics.ascent, fontPaint);
			fontPaint.setFakeBoldText(false);
		}else{
			fontPaint.setUnderlineText(paint.getUnderlineText());  
			fontPaint.setStrikeThruText(paint.getStrikeThruText()); 
			fontPaint.setFakeBoldText(paint.getFakeBoldText()); 
		}
		fontPaint.setStrokeWidth(0);
		fontPaint.setColor(getColor(paint.getColor())); 
		canvas.drawText(strMessage, 0, -fontMetrics.ascent, fontPaint);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes= baos.toByteArray(); 
		return new Pixmap(bytes, 0, bytes.length);
	}
}
