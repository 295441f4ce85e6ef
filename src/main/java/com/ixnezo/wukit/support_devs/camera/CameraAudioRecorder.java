/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM and pushes it to the camera slave through
 * CLib. startRecording builds a fresh AudioRecord and RecordingThread, then asks CLib for the
 * speaking channel. It starts the thread only if that request maps to 0. The thread then reads
 * buffers in a loop and sends each non-empty read as a SoundData. stopRecording clears the flag
 * under mSync, releases the channel and joins the thread, which stops and releases the AudioRecord
 * itself once it sees the flag cleared.
 */
package com.ixnezo.wukit.support_devs.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.SoundData;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.kits.KitRs;

public class CameraAudioRecorder
{
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 录制音频格式
    /**
     * Lower bound in bytes for the record buffer and for each read. With a platform minimum of 640
     * bytes the buffer becomes 2048, which is about 128 ms at 8 kHz 16-bit mono (2048 / 2 / 8000).
     */
    private static final int AUDIO_BUFFER = 2048;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    /**
     * Used only as the monitor that guards mRecording and the AudioRecord between the caller and
     * the recording thread.
     */
    private final byte[] mSync = new byte[0];
    private int mSlaveHandle = 0;
    private boolean mRecording = false;
    private int mAudioBufSize = 0;
    private RecordingThread mThread;
    /**
     * Reused for every read; each chunk that is sent gets its own copy.
     */
    private byte[] mSamples;
    /**
     * One instance per session; only its data field is replaced on each read.
     */
    private SoundData mSoundData;
    private AudioRecord mAudioRecord;

    private static CameraAudioRecorder sInstance;

    public static CameraAudioRecorder getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new CameraAudioRecorder();
        }

        return sInstance;
    }


    /**
     * The SoundData header repeats the capture constants (SAMPLE_RATE, 1 channel, 16 bits); the
     * channels and bits must change together with CHANNEL_CONFIG and AUDIO_FORMAT.
     */
    private void initRecording()
    {
        // Left null on every failure path, and startRecording checks it to tell whether setup
        // succeeded.
        mThread = null;
        mSoundData = new SoundData();
        mSoundData.samples = SAMPLE_RATE;
        mSoundData.channels = 1;
        mSoundData.bits = 16;

        mAudioBufSize = AudioRecord.getMinBufferSize( SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT );
        // On this error no recorder or thread is created, so startRecording returns false.
        if ( mAudioBufSize == AudioRecord.ERROR_BAD_VALUE )
        {
            LogHelper.logError( "audio buf size error !!" );
            return;
        }

        if(mAudioBufSize < AUDIO_BUFFER){
            mAudioBufSize = AUDIO_BUFFER;
        }
        mSamples = new byte[mAudioBufSize];

        mAudioRecord = new AudioRecord( AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, mAudioBufSize );
        // A recorder that failed to initialize is released at once, and no thread is created.
        if ( mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED )
        {
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }

        // A new thread object is made each time because a Java Thread can be started only once.
        mThread = new RecordingThread();
    }

    /**
     * Returns true without changing the handle if recording is already active. Otherwise it
     * returns true only when setup succeeded and the speak request mapped to 0.
     */
    public boolean startRecording( int handle )
    {
        synchronized ( mSync )
        {
            if ( mRecording )
            {
                LogHelper.logDebug( "audio is recording !!" );
                return true;
            }
            mSlaveHandle = handle;
            // The flag is set before the thread starts, so the thread's first check sees it as
            // true.
            mRecording = true;

            initRecording();
            if ( mThread != null )
            {
                // The speak request must succeed before capture begins. On a nonzero mapped code
                // the recorder is released, the flag is reset and the thread is never started.
                int ret = KitRs.clibRsMap( CLib.ClAudioRequestSpeek( mSlaveHandle ) );
                if ( ret == 0 )
                {
                    mThread.start();
                }
                else
                {
                    LogHelper.logDebug( "video request speek failed ret=" + ret );
                    mAudioRecord.release();
                    mAudioRecord = null;
                    mRecording = false;
                }

                // 0 表示绑定语音线程成功
                return ret == 0;
            }
            else
            {
                mRecording = false;
                return false;
            }
        }
    }

    /**
     * Repeats the speak request for the current handle without touching the recorder or the
     * thread; the result is only logged.
     */
    public void reconnectRecording()
    {
        synchronized ( mSync )
        {
            if ( mRecording )
            {
                int ret = KitRs.clibRsMap( CLib.ClAudioRequestSpeek( mSlaveHandle ) );
                LogHelper.logInfo("audio reconnected, ret = " +ret);
            }
            else
            {
                LogHelper.logInfo( "audio is not start !!" );
            }
        }
    }

    public void stopRecording()
    {
        synchronized ( mSync )
        {
            if ( !mRecording )
            {
                LogHelper.logDebug( "audio record is stopped !!" );
                return;
            }
            // Cleared under the lock, so the thread's next check under the same lock sees it and
            // tears down the recorder.
            mRecording = false;
            CLib.ClAudioReleaseSpeed( mSlaveHandle );
        }

        try
        {
            if(mThread != null)
            {
                mThread.interrupt();
                // Waits until the thread has stopped and released the recorder, so a following
                // startRecording does not overlap with it.
                mThread.join();
            }
        }
        catch ( InterruptedException e )
        {
            // Restores the interrupt status that was consumed by join.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRecording()
    {
        synchronized ( mSync )
        {
            return mRecording;
        }
    }

    public class RecordingThread extends Thread
    {
        @Override
        public void run()
        {
            synchronized ( CameraAudioRecorder.this.mSync )
            {
                // Started under mSync, so it cannot interleave with the flag change in
                // stopRecording.
                mAudioRecord.startRecording();
            }

            while ( true )
            {
                synchronized ( CameraAudioRecorder.this.mSync )
                {
                    if ( !mRecording )
                    {
                        // The recording thread owns teardown: it stops and releases the recorder
                        // and nulls the field before it exits.
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                        return;
                    }
                }
                // The read runs outside the lock so stopRecording can take mSync while a read is
                // blocked. At most one more buffer is sent after the flag clears.
                int buf_size = mAudioRecord.read( mSamples, 0, mAudioBufSize );
                LogHelper.logDebug( "audio read buf size = " + buf_size + ", sHandle=" + mSlaveHandle );
                if ( buf_size > 0 )
                {
                    // A fresh array of exactly buf_size bytes is copied for each read, so a short
                    // read sends only the bytes that were filled.
                    mSoundData.data = new byte[buf_size];
                    System.arraycopy( mSamples, 0, mSoundData.data, 0, buf_size );
                    CLib.ClAudioPutSound( mSlaveHandle, mSoundData );
                }
            }
        }
    }
}
