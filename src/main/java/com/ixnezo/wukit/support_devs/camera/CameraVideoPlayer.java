/*
 * Draws camera frames onto a Surface from its own HandlerThread. Each sendSyncMsg queues one
 * update that carries a handle and a play flag. The handler fetches an encoded frame from CLib,
 * decodes it, draws it scaled to fit and keeps it as the last record. When not playing, or when
 * the frame is missing or cannot be decoded, it draws the last record or a local frame file
 * instead. mSurfaceLock guards the surface, the last record and the local frame path between the
 * caller's setters and the drawing thread, and saveLastRecord writes the kept bitmap to disk as
 * JPEG.
 */
package com.ixnezo.wukit.support_devs.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class CameraVideoPlayer implements Handler.Callback
{
    private static final String KEY_HANDLE = "vd.key.handle";
    private static final String KEY_PLAYING = "vd.key.play";

    private static final int SF_WHAT_VIDEO_UPDATE = 0x1001;

    private Surface mSurface;
    private ReentrantLock mSurfaceLock = new ReentrantLock();

    private HandlerThread mThread;
    private Handler mQueHandler;

    /**
     * Last frame that decoded successfully; it is redrawn when no new frame is available and is
     * saved by saveLastRecord.
     */
    private Bitmap mLastRecord;

    private Rect mSrcRect;
    private Rect mDstRect;

    /**
     * Image file drawn only when no frame has been decoded yet.
     */
    private String mLastLocalFramePath;

    private static CameraVideoPlayer sInstance;

    /**
     * Creates the single player and its handler thread on the first call. The second null check
     * inside the lock stops two racing callers from both creating one.
     */
    public static CameraVideoPlayer getInstance()
    {
        if ( sInstance == null )
        {
            synchronized(CameraAudioPlayer.class)
            {
                if(sInstance == null)
                {
                    sInstance = new CameraVideoPlayer();
                }
            }
        }


        return sInstance;
    }


    private CameraVideoPlayer()
    {
        initPlayThread();
    }


    private void initPlayThread()
    {
        if ( mThread == null )
        {
            mThread = new HandlerThread( "video-handler" );
            mThread.start();

            // Reused by every drawBitmap call, which runs only on the handler thread.
            mSrcRect = new Rect();
            mDstRect = new Rect();

            mQueHandler = new Handler( mThread.getLooper(), this );
        }
    }

    /**
     * Taking the lock makes a surface change wait for any frame being drawn, so the handler never
     * draws on a surface while it is being replaced.
     */
    public void setSurface( Surface surface )
    {
        mSurfaceLock.lock();
        mSurface = surface;
        mSurfaceLock.unlock();
    }

    public void setLastFramePath(String framePath){
        mSurfaceLock.lock();
        mLastLocalFramePath = framePath;
        mSurfaceLock.unlock();
    }

    public void cleanBitmap(){
        mSurfaceLock.lock();
        mLastRecord = null;
        mSurfaceLock.unlock();
    }

    /**
     * Can be called from any thread. With play false, the handler redraws the last frame instead
     * of fetching a new one.
     */
    public void sendSyncMsg( int handle, boolean play )
    {
        Message msg = mQueHandler.obtainMessage( SF_WHAT_VIDEO_UPDATE );
        Bundle data = msg.getData();
        data.putInt( KEY_HANDLE, handle );
        data.putBoolean( KEY_PLAYING, play );
        msg.setData( data );
        mQueHandler.sendMessage( msg );
    }

    /**
     * Drops queued updates, then clears the surface so any later message returns early. The
     * handler thread itself keeps running.
     */
    public void release()
    {
        if ( mQueHandler != null )
        {
            mQueHandler.removeCallbacksAndMessages( null );
        }
        setSurface( null );
        cleanBitmap();
    }

    /**
     * The bitmap reference is read under the lock but compressed outside it, so drawing is not
     * blocked during the file write. Returns false only when there is no bitmap or an exception is
     * thrown; otherwise it returns true after the compress call.
     */
    public boolean saveLastRecord(@NonNull String path, int quality){
        mSurfaceLock.lock();
        Bitmap bitmap = mLastRecord;
        mSurfaceLock.unlock();

        if(bitmap == null){
            LogHelper.logInfo("save failed, has none record bitmap!!");
            return false;
        }

        File file = new File(path);

        if(file.exists()){
            file.delete();
        }

        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file);
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)){
                fos.flush();
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(fos != null){
                try{
                    fos.close();
                }catch (IOException e){}
            }
        }

        LogHelper.logInfo("save failed, IOException occurred");
        return false;
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        Bundle data = msg.getData();
        int handle = data.getInt( KEY_HANDLE );
        // Missing keys read as 0 and false.
        boolean play = data.getBoolean( KEY_PLAYING );

        mSurfaceLock.lock();

        Canvas cs = null;
        // The do-while(false) lets each outcome break out to the single post-and-unlock step
        // below.
        do
        {
            if ( mSurface == null )
            {
                // Unlocks here because returning skips the common unlock at the end.
                mSurfaceLock.unlock();
                LogHelper.logError( "surface is not init, ignore event" );
                return true;
            }

            try
            {
                cs = mSurface.lockCanvas( null );
                if ( !play )
                {
                    drawLastFrame( cs );
                    break;
                }

                byte[] pictureData = getVideoFrame( handle );
                if ( pictureData != null )
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray( pictureData, 0, pictureData.length );

                    // 如果正常显示了，记得保存这个bitmap
                    if ( bitmap != null )
                    {
                        // Stored while the lock is held, so saveLastRecord always reads a complete
                        // reference.
                        mLastRecord = bitmap;
                        drawBitmap( cs, bitmap );
                        break;
                    }
                    else
                    {
                        LogHelper.logError( "decodeByteArray failed , handle = " + handle );
                    }
                }

                // Reached when no frame came back or decoding failed.
                drawLastFrame(cs);
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        while ( false );

        // The canvas is posted even if drawing threw, which releases the surface lock taken by
        // lockCanvas.
        if ( cs != null )
        {
            if ( mSurface != null )
            {
                mSurface.unlockCanvasAndPost( cs );
            }
        }

        mSurfaceLock.unlock();
        return true;
    }

    private void drawLastFrame( Canvas canvas )
    {
        // Prefers the in-memory frame. The local file is decoded again on each call because the
        // result is not kept.
        if ( mLastRecord != null )
        {
            drawBitmap( canvas, mLastRecord );
            LogHelper.logDebug( "video draw last record" );
        }
        else if(mLastLocalFramePath != null)
        {
            Bitmap bitmap = BitmapFactory.decodeFile( mLastLocalFramePath );
            if ( bitmap != null )
            {
                drawBitmap( canvas, bitmap );
                LogHelper.logDebug( "video draw local frame" );
            }
        }
    }

    /**
     * Fits the bitmap inside the canvas, keeping its aspect ratio, and centres it. Example: a
     * 640x480 bitmap on a 1080x1920 canvas gives scales 1.6875 and 4.0; the smaller one yields
     * 1080x810, startY 555 and destination (0, 555, 1080, 1365).
     */
    private void drawBitmap( Canvas canvas, Bitmap bitmap )
    {
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        // A zero size would divide by zero or give an empty rectangle, so nothing is drawn.
        if ( canvasWidth == 0f || canvasHeight == 0f || bitmapWidth == 0f || bitmapHeight == 0f )
        {
            return;
        }

        float widthScale = canvasWidth / bitmapWidth;
        float heightScale = canvasHeight / bitmapHeight;

        float miniScale = Math.min( widthScale, heightScale );
        float miniWidth = miniScale * bitmapWidth;
        float miniHeight = miniScale * bitmapHeight;

        int startX = ( int ) ( ( canvasWidth - miniWidth ) / 2f );
        int startY = ( int ) ( ( canvasHeight - miniHeight ) / 2f );

        // Right and bottom mirror the left and top offsets, which keeps the image centred.
        mDstRect.set( startX, startY, ( int ) ( canvasWidth - startX ), ( int ) ( canvasHeight - startY ) );
        mSrcRect.set( 0, 0, ( int ) bitmapWidth, ( int ) bitmapHeight );

        canvas.drawBitmap( bitmap, mSrcRect, mDstRect, null );
    }

    @Nullable
    public byte[] getVideoFrame( int handle )
    {
        return CLib.ClVideoGetPicture( handle );
    }

}
