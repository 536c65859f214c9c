/*
 * Sends one request over a new TCP connection and reads the reply in chunks until its 2-byte
 * length prefix shows that the whole message has arrived. send opens, writes, reads and closes a
 * socket on each call, and turns any failure into MiYaMobilePayNetException. sendRetry repeats
 * send while it returns null. checkDataIsFinish decides when reading stops, and byteMerger joins
 * the chunks. The public bufferSize field sets the chunk size for every caller.
 */
package com.minelin.miya.moblie.component.pay.jar.utils;

import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class JarTcpUtils {
    /**
     * Upper bound on one read. Replies larger than this, or ones that arrive in pieces, are
     * gathered over several loop passes; because the field is static and mutable, changing it
     * affects all calls.
     */
    public static int bufferSize =20 * 1024;

    /**
     * 执行消息的发送和接收给后台
     *
     * @param ip        服务器ip
     * @param port      端口
     * @param data      发送数据
     * @param timeout   超时时间（秒）
     * @return 服务器返回数据，未读到数据时为null
     */
    public static byte[] send(String ip, int port, byte[] data, int timeout)
            throws Exception {
        Socket socket = null;
        InputStream iStream = null;
        OutputStream oStream = null;
        // Starts as an empty array so byteMerger can append the first chunk without a null case.
        byte[] bytes = new byte[0];

        try {
            socket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(ip, port);
            // The timeout is in seconds and applies both to connecting and to each blocking read,
            // so a silent server makes a read fail after that time instead of hanging.
            socket.connect(remoteAddr, timeout * 1000);
            socket.setSoTimeout(timeout * 1000);
            
            PayLogFileUtils.writeLog("与服务器--->" + ip + ":" + port + "建立连接");
            
            oStream = socket.getOutputStream();
            oStream.write(data);
            oStream.flush();

            iStream = socket.getInputStream();
            
            boolean isFinish = false;
            // Keeps reading until the accumulated bytes cover the declared length. Each pass
            // copies only the len bytes actually read.
            while(!isFinish){
                    byte[] buf = new byte[bufferSize];
                    
                    int len = iStream.read(buf);
                    // A read of -1 means the peer closed the stream. The method then returns null
                    // even if chunks were already merged, and the finally block still closes the
                    // socket.
                    if (len <= 0) {
                        PayLogFileUtils.writeLog("接收到服务器--->" + ip + ":" + port + "的数据，数据结果为null,长度为"+len);
                        return null;
                    }else{
                        
                        PayLogFileUtils.writeLog("接收到服务器--->" + ip + ":" + port + "的数据");
                        
                        byte[] tempBytes = new byte[len];
                        System.arraycopy(buf, 0, tempBytes, 0, len);
                        bytes = byteMerger(bytes, tempBytes);
                        isFinish = checkDataIsFinish(bytes);
                    }
            }
            
            //可选操作：输入输出流操作完毕后；通知Socket当前线程写完数据了；  
            socket.shutdownOutput();  
            socket.shutdownInput();
        } catch (Exception e) {
            PayLogFileUtils.writeLog("接收或发送报文时发送发生异常："+e.getMessage());
            throw new MiYaMobilePayNetException(e.getMessage());
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (oStream != null) {
                    oStream.close();
                }
                socket.close();
            } catch (Exception e) {
                PayLogFileUtils.writeLog("关闭输入输出流时发生异常："+e.getMessage());
                throw new MiYaMobilePayNetException(e.getMessage());
            }
        }
        
        if(checkDataIsFinish(bytes)){
            return bytes;
        }
        
        PayLogFileUtils.writeLog("接收服务器返回数据不全");
        throw new MiYaMobilePayNetException("接收服务器返回数据不全");
    }
    
    /**
     * Calls send at most three times, because retry is post-decremented from 3. Only a null result
     * triggers another attempt; an exception from send propagates at once without retrying.
     */
    public static byte[] sendRetry(String ip, int port, byte[] data, int timeout)
            throws Exception {
        int retry = 3;
        byte[] ret = null;
        while (ret == null && retry-- > 0) {
            ret = send(ip, port, data, timeout);
        }
        return ret;
    } 
    
    /**
     * 检查接收数据是否接收完整
     *
     * @param data 接收数据
     * @return true 完整 false 不完整
     */
    private static boolean checkDataIsComplete(byte[] data) {
        if (data == null || data.length < 4) {
            return false;
        }
        
        //获取报文总长
        byte[] lengthByte = new byte[] {data[0], data[1]};
        String lengthHex = ConvertUtils.encodeHexBytes(lengthByte); 
        long dataLength = Long.parseLong(lengthHex, 16);
        if (dataLength + 2 != data.length) {
            return false;
        } else {
            return true;
        }
    }
    
     /** 检查接收报文数据是否接收完成
     *
     * @param data  报文数据
     * @return true 完成 false 未完成
     */
    private static boolean checkDataIsFinish(byte[] data) {
        if (data == null || data.length < 2) {
            return false;
        }else{
            //获取报文总长
            int msgLen = (data[0] & 0xFF) << 8  | (data[1] & 0xFF);
            msgLen = msgLen + 2;
            if(msgLen > data.length){
                PayLogFileUtils.writeLog("接收报文未完成");
                return false;
            }else
                return true;
        }
    }
    
    /**
     * Returns a new array holding byte_1 followed by byte_2; neither input array is modified.
     */
    private static byte[] byteMerger(byte[] byte_1, byte[] byte_2){  
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];  
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);  
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);  
        return byte_3;  
    }  
}
