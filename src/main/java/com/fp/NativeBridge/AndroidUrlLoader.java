/*
 * Runs one HTTP POST at a time in the background for native code and tells native code when it
 * completes. PostAsync, called from any thread, schedules task creation on the main looper. The
 * LoaderTask builds the request, downloads the whole response body in doInBackground, and in
 * onPostExecute calls OnNativeFinished with the stored handle. Native code can then check
 * IsFinished and fetch the bytes with GetResponse. The volatile loaderTask and isPosted fields are
 * shared between the calling thread and the main thread.
 */
package com.fp.NativeBridge;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidUrlLoader
{
	/**
	 * Passed back unchanged to OnNativeFinished, so it must be set before the request completes.
	 */
	int nativeHandle;
	volatile LoaderTask loaderTask;
	
	public AndroidUrlLoader()
	{
		nativeHandle = 0;
		loaderTask = null;
		isPosted = false;
	}
	
	/**
	 * True from the moment the main-thread runnable is scheduled until that runnable creates the
	 * task, so a second PostAsync in that window is refused.
	 */
	volatile boolean isPosted;
	
	public void cancel()
	{
		if (loaderTask != null)
		{
			loaderTask.cancel();			
		}
	}
	
	public void SetNativeHandle(int nativeHandle)
	{
		this.nativeHandle = nativeHandle;
	}
	
	public boolean IsFinished()
	{
		// False before any post, and also while a posted task has not yet been created on the main
		// thread.
		return loaderTask == null? false : loaderTask.IsFinished();		
	}
	
	/**
	 * Joins the lines with their line breaks dropped.
	 */
	private String convertStreamToString(InputStream is) throws Exception 
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) 
	    {
	      sb.append(line);
	    }
	    is.close();
	    return sb.toString();
	}
	
	public boolean PostAsync(final String _url,
			final String _request,
			final List<String> _additionalHeader,
			final String _userAgent)
	{		
		// A new post is accepted only when none is already scheduled and the previous task, if
		// there is one, has finished.
		if (!isPosted && (loaderTask == null || loaderTask.IsFinished()))
		{
			isPosted = true;			
			
			// The task is created and executed on the main thread, as AsyncTask expects to be
			// created and executed on the UI thread.
			Handler h = new Handler(Looper.getMainLooper());
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					loaderTask = new LoaderTask();
					isPosted = false;
					boolean ret = loaderTask.PostAsync(_url,_request,_additionalHeader,_userAgent);

					if (ret)
					{
						loaderTask.execute();					
					}					
				}
			};
			h.post(r);
			// True means only that the request was scheduled, not that it succeeded.
			return true;
		}
		return false;					
	}	
	
	public byte[] GetResponse()
	{
		// Returns null before any task exists; otherwise it blocks until the task completes.
		return loaderTask == null? null : loaderTask.GetResponse();
	}
	
	class LoaderTask extends AsyncTask<String, Integer, byte[]> 
	{
		HttpPost httppost;
		
		public LoaderTask()
		{
			httppost = null;
		}
				
		public boolean PostAsync(String url, String request, List<String> additionalHeader, String userAgent)
		{
			Log.v("Alnodex", url);
					
			httppost = new HttpPost(url);			
			if (userAgent!=null && userAgent.length()>0) httppost.setHeader("User-Agent", userAgent);
			if (additionalHeader!=null)
			{
				// Entries are name/value pairs in alternating order, so the list must have an even
				// size.
				for (int i=0; i<additionalHeader.size(); i+=2)
				{
					httppost.setHeader(additionalHeader.get(i), additionalHeader.get(i+1));
				}
			}			
			if (request!=null && request.length()>0)
			{
				try
				{
					httppost.setEntity(new StringEntity(request));
				}
			    catch (IOException e)
			    {
			    }				
			}
			
			try 
			{
				// Reads the request entity only to log its body. Any exception here, including the
				// one thrown when no body was set and the entity is null, is printed and ignored.
				HttpEntity entity = httppost.getEntity();
			    String text = convertStreamToString(entity.getContent());
			    Log.i("Alnodex", "HTTP Entiry : " + text);
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}

			// Always returns true, so the runnable always executes the task.
			return true;
		}
		
		@Override
		protected byte[] doInBackground(String... urls)
		{
			HttpClient httpclient = null;
			try
			{
				if (httppost != null)
				{
			    	httpclient = new DefaultHttpClient();
			    	HttpResponse response = httpclient.execute(httppost);
			    	HttpEntity entity = response.getEntity();
			    	InputStream inputStream = entity.getContent();
			    	ByteArrayOutputStream out = new ByteArrayOutputStream();
			    	int length;
			    	byte[] buffer = new byte[1024];
			    	while ((length = inputStream.read(buffer)) != -1) 
			    	{
			    		out.write(buffer, 0, length);
			    	}
			    	inputStream.close();
		    		// Buffers the whole body in memory, reading 1024 bytes at a time.
		    		return out.toByteArray();						
				}
			}
			catch (ClientProtocolException e)
			{
			}
			catch (IOException e)
			{
			}			
			finally
			{
				// Runs in finally so the connection manager is released whether the request
				// succeeded or threw.
				if (httpclient != null) httpclient.getConnectionManager().shutdown();
			}
			// Null stands for protocol failures, I/O failures and a missing request alike, so the
			// result alone cannot tell them apart.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(byte[] input)
		{
			super.onPostExecute(input);

			// A cancelled task does not notify native code.
			if (!this.isCancelled())
			{
				OnNativeFinished(nativeHandle);
			}
		}
		
		public boolean IsFinished()
		{
			AsyncTask.Status status = getStatus();
			return status == Status.FINISHED;
		}
		
		public byte[] GetResponse()
		{
			byte[] result = null;
			try
			{
				// get blocks the calling thread until doInBackground returns; an interruption or a
				// failure yields null.
				result = get();
			}
			catch (InterruptedException e)
			{
			}
			catch (ExecutionException e)
			{
			}
			return result;
		}
		
		public void cancel()
		{
			AsyncTask.Status status = getStatus();
			
			if (status == Status.RUNNING)
			{
				// Only a running task is cancelled, and its thread is not interrupted, so the
				// download may run to the end, but native code is not notified.
				cancel(false);
			}			
		}		
	}	
	
	public static native void OnNativeFinished(int nativeHandle);
}
