/*
 * Plays camera audio through an AudioTrack on its own HandlerThread. startPlay stores the slave
 * handle and sets a playing flag. Each later onStartEvent, while that flag is set, queues one
 * start message that carries the handle. The handler thread then pulls one sound chunk from CLib
 * and writes it to the track, creating the track from the first chunk's rate, bit depth and
 * channel count. stopPlay clears the flag and queues a stop message that releases the track, so
 * creating, writing and releasing the track all happen on the handler thread in queue order.
 */
package com.ixnezo.wukit.support_devs.camera;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.SoundData;
import com.ixnezo.utils.LogHelp.LogHelper;

public class CameraAudioPlayer implements Handler.Callback
{
    /**
     * Message codes for the handler: a start message carries the slave handle in arg1, and a stop
     * message carries no arguments.
     */
    private static final int SF_WHAT_AUDIO_START = 0x2001;
    private static final int SF_WHAT_AUDIO_STOP = 0x2002;

    private int mSlaveHandle;
    private HandlerThread mThread;
    private Handler mQueHandler;
    private AudioTrack mAudioTrack;
    /**
     * Lower bound in bytes for the AudioTrack buffer; a smaller minimum reported by the platform
     * is raised to this value.
     */
    private static final int SF_AUDIO_BUFFER = 2048;
    /**
     * These defaults apply only until setParameter overwrites them from the first non-empty chunk.
     */
    private int mSampleRate = 8000;
    private int mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private static CameraAudioPlayer sInstance;



    /**
     * Returns the single shared player, creating it and its handler thread on the first call.
     */
    public static CameraAudioPlayer getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new CameraAudioPlayer();
        }
        return sInstance;
    }

    private CameraAudioPlayer()
    {
        initPlayThread();
    }

    /**
     * Set by startPlay and cleared by stopPlay; onStartEvent queues work only while it is true.
     */
    private boolean mPlaying;
    private void initPlayThread()
    {
        if ( mThread == null )
        {
            mThread = new HandlerThread( "camera-audio" );
            mThread.start();

            mQueHandler = new Handler( mThread.getLooper(), this );
        }
    }

    /**
     * Only records the handle and the flag, and no audio is fetched until onStartEvent runs. A
     * second call while playing is ignored, so the first handle stays in use until stopPlay.
     */
    public void startPlay( int handle ){
        if(mPlaying){
            LogHelper.logDebug("audio is playing, cannot recalled!!");
            return;
        }
        mSlaveHandle = handle;
        mPlaying = true;
    }

    /**
     * Each call queues exactly one fetch-and-write of a single chunk, so playback advances one
     * chunk per call.
     */
    public void onStartEvent(){
       if(isPlaying()){
           Message msg = mQueHandler.obtainMessage( SF_WHAT_AUDIO_START );
           // The handle is copied into the message when it is queued, so a later startPlay with a
           // new handle does not change messages already waiting.
           msg.arg1 = this.mSlaveHandle;
           mQueHandler.sendMessage( msg );
       }
    }

    public void stopPlay(){
        // Clearing the flag first stops onStartEvent from queuing more chunks. Start messages
        // already queued still run before the stop message, because the handler processes messages
        // in order.
        mPlaying = false;
        if ( mQueHandler != null )
        {
            mQueHandler.sendEmptyMessage( SF_WHAT_AUDIO_STOP );
        }
    }

    public boolean isPlaying(){
        return mPlaying;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean end = msg.what == SF_WHAT_AUDIO_STOP;
        int handle = msg.arg1;
        SoundData data = CLib.ClAudioGetSound( handle );
        if ( end )
        {
            releaseAudioTrack();
            return true;
        }

        // A missing or empty chunk is logged and skipped, and the track is neither created nor
        // written.
        if ( data != null && data.data != null && data.data.length != 0 )
        {
            // The format comes from the first non-empty chunk after a release. Later chunks are
            // written to the existing track as they are, even if their format differs.
            if ( mAudioTrack == null )
            {
                setParameter( data.samples, data.bits, data.channels );
                if (!initAudioTrack())
                {
                    Log.e("AudioPlayer", "initAudioTrack error!");
                    // Returning here leaves mAudioTrack null, so the next chunk tries again to
                    // create the track.
                    return true;
                }
            }

            if ( mAudioTrack != null )
            {
                mAudioTrack.write( data.data, 0, data.data.length );
            }
        }
        else
        {
            LogHelper.logError( "audio play receive empty data,  handle=" + handle );
        }
        return true;
    }


    /**
     * Does nothing when no track exists, so a stop that arrives before any chunk only ends that
     * message.
     */
    private void releaseAudioTrack()
    {
        if ( mAudioTrack != null )
        {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private boolean initAudioTrack()
    {
        // getMinBufferSize returns a negative error code for parameters it does not support, and
        // no track is created in that case.
        int minBufSize = AudioTrack.getMinBufferSize( mSampleRate, mChannelConfig, mAudioFormat );
        if ( minBufSize < 0 )
        {
            Log.e("AudioPlayer", "initAudioTrack error!");
            return false;
        }

        // Example: if the platform reports 1280 bytes, the buffer becomes 2048; a report of 4096
        // is kept as it is.
        if( minBufSize < SF_AUDIO_BUFFER){
            minBufSize = SF_AUDIO_BUFFER;
        }

        int stream_type = AudioManager.STREAM_MUSIC;

        mAudioTrack = new AudioTrack( stream_type, mSampleRate, mChannelConfig, mAudioFormat, minBufSize,
                                      AudioTrack.MODE_STREAM );
        mAudioTrack.play();
        return true;
    }

    /**
     * Any bit depth other than 8 falls back to 16-bit PCM, and any channel count other than 2
     * falls back to mono. The sample rate is used as given, so (16000, 16, 2) gives 16 kHz 16-bit
     * stereo.
     */
    private void setParameter( int samples, int bis, int channel )
    {
        mSampleRate = samples;
        switch ( bis )
        {
            case 8:
                mAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
        }
        switch ( channel )
        {
            case 1:
                mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
        }

    }
}
