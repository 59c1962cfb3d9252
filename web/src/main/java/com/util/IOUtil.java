package com.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Description:<br>
 * IO 操作工具类
 */
public class IOUtil {
	
	/**
	 * 
	 * toByte
	 * java Object to byte[]
	 * @param <br> obj
	 * @return <br> byte[]
	 * @throws IOException <br>
	 *  
	 */
	public static byte[] read(Object obj) throws IOException { 
	     ByteArrayOutputStream bo = new ByteArrayOutputStream(); 
	     ObjectOutputStream oo = new ObjectOutputStream(bo);
	     oo.writeObject(obj); 
	     byte[] bytes = bo.toByteArray(); 
	     close(bo); 
	     close(oo); 
	     return bytes; 
	 } 
	
	/**
	 * 
	 * toObject
	 * @param <br> bytes
	 * @return <br> Object
	 * @throws IOException <br>
	 * @throws ClassNotFoundException <br>
	 *  
	 */
	public static Object writeToObj(byte[] bytes) throws IOException, ClassNotFoundException { 
	    ByteArrayInputStream bi = new ByteArrayInputStream(bytes); 
	    ObjectInputStream oi = new ObjectInputStream(bi); 
	    Object obj = oi.readObject(); 
	    close(bi); 
	    close(oi); 
	    return obj; 
	} 

	/**
	 * get bytes array from an inputstream.
	 * @param input
	 * @return all bytes read
	 * @throws IOException 
	 */
	public static byte[] read(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		write(input, output);
		return output.toByteArray();
	}
	
	/**
	 * get bytes from an inputstream up to and including a vertical tab (0x0B).
	 * @param input
	 * @return bytes, or null at end of stream
	 * @throws IOException 
	 */
	public static byte[] readLine(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int c = input.read();
		if(c == -1) return null;
		while(c != -1) {
			output.write(c);
			if(c == '\u000B') {
				break;
			}
			c = input.read();
		}
		return output.toByteArray();
	}
	
	/**
	 * get a string from a ASCII inputstream.
	 * @param input the input stream
	 * @return a string, or null at end of stream
	 * @throws IOException input stream exception
	 */
	public static String readLineAsString(InputStream input) throws IOException {
		byte[] line = readLine(input);
		if(line == null) return null;
		return new String(line, "ASCII");
	}
	
	/**
	 * Write byte array to OutputStream.
	 * @param arr
	 * @param output
	 * @throws IOException
	 */
	public static void write(byte[] arr, OutputStream output) throws IOException {
		if(arr != null) {
			output.write(arr);
		}
	}
	
	/**
	 * Copy InputStream to OutputStream.
	 * @param input
	 * @param output
	 * @return number of bytes copied
	 * @throws IOException 
	 */
	public static long write(InputStream input, OutputStream output) throws IOException {
		long size = 0;
		byte[] bs = new byte[4096];
		int i = 0;
		while((i = input.read(bs)) != -1) {
			output.write(bs, 0, i);
			size += i;
		}
		return size;
	}
	
	/**
	 * Write string to writer.
	 * @param str
	 * @param writer
	 * @throws IOException 
	 */
	public static void write(String str, Writer writer)  throws IOException {
		if(str != null) {
			writer.write(str);
		}
	}
	
	/**
	 * Flush outputstream
	 * @param output
	 * @throws IOException 
	 */
	public static void flush(OutputStream output) throws IOException {
		if(output != null) {
			output.flush();
		}
	}
	
	/**
	 * Close Closeable object.
	 * @param c
	 * @throws IOException 
	 */
	public static void close(Closeable c)  throws IOException{
		if(c != null) {
			c.close();
		}
	}
}
