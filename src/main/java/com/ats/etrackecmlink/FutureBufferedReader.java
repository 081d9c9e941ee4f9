/*
 * Bounds how long a caller waits for BufferedReader.readLine, five seconds by default. The read
 * runs as a FutureTask on a thread pool while readLine waits on it with a timeout. If the wait
 * times out, the still-running task is parked in a static map keyed by the reader. The next
 * readLine for that reader, from any instance, collects that task instead of starting a second
 * concurrent read, so lines keep their order. readLine returns null on timeout, interruption, I/O
 * error or end of stream.
 */
package com.ats.etrackecmlink;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureBufferedReader
{
    public static final int DEFAULT_NUMBER_THREADS_IN_POOL = 1;
    public static final int DEFAULT_READ_LINE_WAIT_SECONDS = 5;
    public static final TimeUnit DEFAULT_READ_LINE_TIME_UNIT = TimeUnit.SECONDS;
    private static final String LOG_TAG = "FutureBufferedReader";
    /** The read still running for a BufferedReader after a call on it timed out. */
    private static final Map<BufferedReader, FutureTask<String>> PENDING_READS = Collections.synchronizedMap(new WeakHashMap<BufferedReader, FutureTask<String>>());

    private InputStream inputStream = null;
    private BufferedReader bufferedReader = null;
    private FutureTask<String> futureTask;
    private ExecutorService threadPool = null;
    /**
     * True only when a constructor created the pool, so shutDown leaves a caller-supplied pool to
     * its owner.
     */
    private boolean isThreadPoolLocal = false;
    private int numberThreadsInPool = DEFAULT_NUMBER_THREADS_IN_POOL;
    private int readLineWait = DEFAULT_READ_LINE_WAIT_SECONDS;
    private TimeUnit readLineTimeUnit = DEFAULT_READ_LINE_TIME_UNIT;


    public FutureBufferedReader(BufferedReader pBufferedReader)
    {
        this.bufferedReader = pBufferedReader;
        this.threadPool = Executors.newFixedThreadPool(this.numberThreadsInPool);
        this.isThreadPoolLocal = true;
    }

    public FutureBufferedReader(BufferedReader pBufferedReader, int pNumberThreadsInPool)
    {
        this.bufferedReader = pBufferedReader;
        this.threadPool = Executors.newFixedThreadPool(pNumberThreadsInPool);
        this.isThreadPoolLocal = true;
    }

    public FutureBufferedReader(BufferedReader pBufferedReader, ExecutorService pThreadPool)
    {
        this.bufferedReader = pBufferedReader;
        this.threadPool = pThreadPool;
        this.isThreadPoolLocal = false;
    }

    public void shutDown()
    {
        if (this.isThreadPoolLocal)
        {
            this.threadPool.shutdown();
        }
        this.futureTask = null;
    }

    /**
     * Always finishes with shutDown, so a pool the instance created is shut down after the first
     * call.
     */
    public String readLine() throws Exception
    {
        String returnString = null;
        try
        {
            // A read left pending by an earlier call on this BufferedReader that timed out keeps the
            // line it consumes for this call.
            this.futureTask = PENDING_READS.remove(this.bufferedReader);
            if (this.futureTask == null)
            {
                Log.i(LOG_TAG,"FutureBufferedReader creating new futureTask");
                this.futureTask = new FutureTask<String>(new ReadLineCallable(this.bufferedReader));

                Log.i(LOG_TAG,"FutureBufferedReader submitting new futureTask");
                this.threadPool.submit(this.futureTask);
            }

            Log.i(LOG_TAG,"FutureBufferedReader waiting on futureTask");
            // A timeout leaves the task running on its pool thread, so the read still consumes its
            // line later.
            returnString = this.futureTask.get(this.readLineWait,this.readLineTimeUnit);

            Log.i(LOG_TAG,"FutureBufferedReader futureTask has returned: '" + returnString + "'");

        }
        catch (Exception ex)
        {
            // Any exception other than a timeout drops the task and returns null.
            Log.i(LOG_TAG,"FutureBufferedReader exception: " + ex.getMessage());
            ex.printStackTrace();
            if (ex instanceof TimeoutException)
            {
                PENDING_READS.put(this.bufferedReader, this.futureTask);
            }
            else if (ex instanceof InterruptedException)
            {
                // keeps a stop request (Stop) for the reader that waits here
                Thread.currentThread().interrupt();
            }
        }
        // Runs after a timeout too; ExecutorService.shutdown lets the parked task keep running, so
        // a later call can still collect its line.
        this.shutDown();
        return returnString;
    }

    public int getNumberThreadsInPool()
    {
        return this.numberThreadsInPool;
    }

    public int getReadLineWait()
    {
        return this.readLineWait;
    }

    /**
     * The value is counted in readLineTimeUnit, so 500 with MILLISECONDS waits half a second.
     */
    public void setReadLineWait(int readLineWait)
    {
        this.readLineWait = readLineWait;
    }

    public TimeUnit getReadLineTimeUnit()
    {
        return this.readLineTimeUnit;
    }

    public void setReadLineTimeUnit(TimeUnit readLineTimeUnit)
    {
        this.readLineTimeUnit = readLineTimeUnit;
    }

    private class ReadLineCallable implements Callable<String>
    {
        private BufferedReader bufferedReader;

        public ReadLineCallable(BufferedReader pBufferedReader)
        {
            this.bufferedReader = pBufferedReader;
        }

        @Override
        public String call()
        {
            String returnString = null;
            try
            {
                Log.i(LOG_TAG,"ReadLineCallable invoking 'bufferedReader.readLine'");
                // Blocks until a full line arrives; returns null at end of stream, and an
                // IOException also yields null, so callers cannot tell the two apart.
                returnString = this.bufferedReader.readLine();
                Log.i(LOG_TAG,"ReadLineCallable returning bufferedReader.readLine = '" + returnString+"'");
            }
            catch (IOException ex)
            {
                Log.i(LOG_TAG,"ReadLineCallable exception: " + ex.getMessage());
                ex.printStackTrace();
            }
            Log.i(LOG_TAG,"ReadLineCallable.call returning bufferedReader.readLine = '" + returnString+"'");
            return returnString;
        }
    }


}
