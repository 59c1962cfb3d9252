/*
 * Called at the start of every request, passing it to ServletUtil.setThRequest so that later code
 * in the same request can reach it through ServletUtil. requestDestroyed does nothing.
 */
package com.servlet.listener;

import com.util.ServletUtil;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

/**
 * Request监听器<br/>
 * requestInitialized：将当前请求保存到ServletUtil中<br/>
* @Title: RequestListener.java   
* @Package com.servlet.listener   
 */
public class RequestListener implements ServletRequestListener{	
	
    
	@Override
	public void requestDestroyed(ServletRequestEvent event) {
	}
	
	@Override
	public void requestInitialized(ServletRequestEvent event) {		
		HttpServletRequest request=(HttpServletRequest)event.getServletRequest();
		ServletUtil.setThRequest(request);
	}
}
