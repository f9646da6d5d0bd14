/*
 * A transparent SurfaceView drawn above other views, which shows whichever ParticleSystem
 * setSystem() supplies. A background loop thread calls the system's update() about 30 times a
 * second and posts an invalidate, so onDraw then draws the system. The surface callbacks tie the
 * thread to the surface: it starts when the surface is created and is stopped and joined when the
 * surface is destroyed. The system field is read by both the loop thread and the drawing code.
 */
package jvel.android.game.particles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jvel.android.game.particles.ParticleSystem;

public class ParticleSystemView extends SurfaceView
{
	private SurfaceHolder holder;
	/**
	 * Created up front and replaced in surfaceCreated once it has terminated.
	 */
	private ParticleSystemLoopThread loopThread = new ParticleSystemLoopThread(this);
	private ParticleSystem system;
	
	boolean firstDraw = true;
	
	public ParticleSystemView(Context context) {
        this(context, null, 0);
    }

    public ParticleSystemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleSystemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A transparent background, top Z-order and transparent pixel format let the particles
        // overlay the views underneath.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        holder = getHolder();
    	holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) 
			{
				// Keeps retrying join so that an interrupt cannot let surfaceDestroyed return
				// while the loop is still running.
				boolean retry = true;
				loopThread.setRunning(false);
				while(retry)
				{
					try
					{
						loopThread.join();
						retry = false;
					}
					catch(InterruptedException ex){}
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) 
			{
				// A finished thread cannot be started again
				if (loopThread.getState() == Thread.State.TERMINATED)
					loopThread = new ParticleSystemLoopThread(ParticleSystemView.this);
				loopThread.setRunning(true);
	            loopThread.start();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
		});
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
    	// Draws nothing until setSystem() is called, as the loop thread updates nothing until then.
    	if(system != null)
    		system.draw(canvas);
    }
	
	/**
	 * Can be called at any time; the loop thread uses the new system on its next tick.
	 */
	public void setSystem(ParticleSystem system)
	{
		this.system = system;
	}
    
    private class ParticleSystemLoopThread extends Thread
	{
		private static final long FPS = 30;
		private ParticleSystemView view;
		/**
		 * Volatile so that a setRunning(false) call from the surface callback is seen by the loop.
		 */
		private volatile boolean running = false;
		
		public ParticleSystemLoopThread(ParticleSystemView view) 
		{
			this.view = view;
		}
		
		public void setRunning(boolean run) 
		{
			running = run;
		}
		
		@Override
		public void run() 
		{
			// Integer division gives 1000 / 30 = 33 ms per tick.
			long ticksPS = 1000 / FPS;
	        long startTime;
	        long sleepTime;
	        
	        while (running) 
	        {
	            startTime = System.currentTimeMillis();
	            if(system != null)
	            {
	            	system.update();
	            	view.postInvalidate();
	            }
	            // If a tick took 20 ms the loop sleeps 13 ms; if it overran 33 ms it still sleeps
	            // 10 ms before the next tick.
	            sleepTime = ticksPS-(System.currentTimeMillis() - startTime);
	            try 
	            {
	                if (sleepTime > 0)
	                    sleep(sleepTime);
	                else
	                	sleep(10);
	            } catch (Exception e) {}  
	        }
		}
	}
}
