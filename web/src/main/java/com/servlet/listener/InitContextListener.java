/*
 * At startup, loads every class named as a value in initClass.properties, which runs its static
 * initializer. At shutdown, loads the same classes again and invokes a "destroy" method on each by
 * reflection. The map is read once, when this listener class initializes, and both callbacks walk
 * its entries in the map's own iteration order. A missing class at startup stops the loop and
 * fails context initialization, while shutdown carries on past failures.
 */
package com.servlet.listener;

import com.util.PropertiesUtil;
import com.util.ReflectUtil;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化Servlet上下文监听器
 * <p>
 * 	InitContextListener类是servlet上下文初始化的监听器,主要实现了如下功能:<br/>
 *       &nbsp;&nbsp;&nbsp;&nbsp;1.系统启动时加载initClass.properties文件中配置的类<br/>
 *       &nbsp;&nbsp;&nbsp;&nbsp;2.系统关闭时调用这些类的destroy方法<br/>
 * </p>
 * 
 * <p>
 * Listener监听器配置:web.xml监听器配置进入listener节点<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<listener><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;	  &nbsp;&nbsp;&lt;listener-class&gt;com.servlet.listener.InitContextListener&lt;/listener-class&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;</listener><br/>
 * initClass.properties文件说明：<br/>
 * 配置的class是初始化加载的类<br/>
 * </p>
 */

public class InitContextListener implements ServletContextListener {
	private static boolean needUitlLoad;
	private static final long serialVersionUID = -9103394186273804809L;	
	private static final Logger log=LoggerFactory.getLogger(InitContextListener.class);
	/**
	 * Keys appear only in log messages, labelled XPath, and values are class names. The raw Map
	 * type is why both are cast to String.
	 */
	private static final Map initClassMap=PropertiesUtil.getMap("initClass.properties");

    @Override
    public void contextInitialized(ServletContextEvent event) {       
    	for(Iterator it=initClassMap.keySet().iterator();it.hasNext();){
    		String key=(String)it.next();  	
    		String className=(String)initClassMap.get(key);
    		log.info("Load class start,XPath:{},ClassName:{}",key,className);
    			try{
    			// Class.forName initializes the class, so its static setup runs here. Only
    			// ClassNotFoundException is converted; an error raised by a static initializer
    			// propagates as is, and classes after it are not loaded.
    			Class.forName(className);
    			}catch(ClassNotFoundException ex){
    				StringBuilder sBuilder=new StringBuilder(150);
    				sBuilder.append("XPath:(");
    				sBuilder.append(key);
    				sBuilder.append("),Class(");
    				sBuilder.append(className);
    				sBuilder.append(") not found!");
    				log.error(sBuilder.toString(),ex);
    				throw new com.belraren.RuntimeException(sBuilder.toString(),ex);
    			}
    	}
    }
    @Override
	public void contextDestroyed(ServletContextEvent event) {
		 com.belraren.RuntimeException failure=null;
		 for(Iterator it=initClassMap.keySet().iterator();it.hasNext();){
	    		String key=(String)it.next();
	    		String className=(String)initClassMap.get(key);
	    		log.info("Destory class start,XPath:{},ClassName:{}",key,className);
	    			try {
						// Loaded through the thread context class loader, then its "destroy"
						// method is invoked. The first failure is rethrown after the remaining classes
						// are destroyed, although the message always says "not found".
						Class cls=Thread.currentThread().getContextClassLoader().loadClass(className);
						ReflectUtil.invokeMethod(cls, "destroy");
					} catch (Exception ex) {
						StringBuilder sBuilder=new StringBuilder(150);
	    				sBuilder.append("Error occurs in destroy XPath:(");
	    				sBuilder.append(key);
	    				sBuilder.append("),Class(");
	    				sBuilder.append(className);
	    				sBuilder.append(") not found!");
	    				log.error(sBuilder.toString(),ex);
	    				if(failure==null){ failure=new com.belraren.RuntimeException(sBuilder.toString(),ex); }
    				}   			
	    } 
		 if(failure!=null){ throw failure; }
	}
}
