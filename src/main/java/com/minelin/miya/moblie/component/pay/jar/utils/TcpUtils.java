/*
 * Sends one request over a new TCP connection and returns the bytes of a single read from the
 * reply, up to bufferSize bytes. Reply data that the first read does not deliver is never read.
 * send handles connect, write, read and close, and rethrows any failure as
 * MiYaMobilePayNetException. checkDataIsComplete tests a byte array against its own 2-byte length
 * prefix.
 */
package com.minelin.miya.moblie.component.pay.jar.utils;

import com.minelin.miya.moblie.component.pay.core.error.MiYaMobilePayNetException;
import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpUtils {
    /**
     * Size of the one read buffer, so a reply is cut to at most this many bytes. The field is
     * static and mutable, so a change affects every caller.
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
        byte[] bytes = null;

        try {
            socket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(ip, port);
            socket.connect(remoteAddr, timeout * 1000);
            // The timeout is in seconds and bounds both the connect and the single blocking read.
            socket.setSoTimeout(timeout * 1000);
            
            PayLogFileUtils.writeLog("与服务器--->" + ip + ":" + port + "建立连接");
            
            oStream = socket.getOutputStream();
            oStream.write(data);
            oStream.flush();

            iStream = socket.getInputStream();
            
            byte[] buf = new byte[bufferSize];
            // Exactly one read is made, so the result holds only what the first read delivers.
            int len = iStream.read(buf);
            // A read of -1 means the peer closed the stream without sending anything. The method
            // then returns null, and the finally block still closes the socket.
            if (len <= 0) {
                PayLogFileUtils.writeLog("接收到服务器--->" + ip + ":" + port + "的数据，数据结果为null");
                return null;
            }else{
                
                PayLogFileUtils.writeLog("接收到服务器--->" + ip + ":" + port + "的数据");
                
                bytes = new byte[len];
                System.arraycopy(buf, 0, bytes, 0, len);
            }
            
            //可选操作：输入输出流操作完毕后；通知Socket当前线程写完数据了；  
            //经过如上两个方法调用后，关闭了Socket的输入输出流，同时TCP的状态变为了半关闭状态；  
            socket.shutdownOutput();  
            socket.shutdownInput();
        } catch (Exception e) {
            // Any failure, including a read timeout, is logged and rethrown as
            // MiYaMobilePayNetException carrying only the original message.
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
        
        if(checkDataIsComplete(bytes)){
            return bytes;
        }
        
        PayLogFileUtils.writeLog("接收服务器返回数据不全");
        throw new MiYaMobilePayNetException("接收服务器返回数据不全");
    }
    
    /**
     * 检查接收数据是否接收完整
     *
     * @param data 接收数据
     * @return true 完整 false 不完整
     */
    private static boolean checkDataIsComplete(byte[] data) {
        // Arrays shorter than 4 bytes are rejected. Otherwise the big-endian length in bytes 0-1
        // plus 2 must equal the array length exactly, so trailing extra bytes fail as well as
        // missing ones; for example, 00 10 requires exactly 18 bytes.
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
}
