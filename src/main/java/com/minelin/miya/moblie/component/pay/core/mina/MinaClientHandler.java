/*
 * Receives MINA session events for the client and logs each one, keeping isSendMsg true only
 * between a sent message and the next received message, exception, idle, close, creation or
 * opening. When a ClientListener is set, it receives the text of each received message, the
 * message of a caught exception, or a timeout text if the session goes idle while a request is
 * outstanding. Exceptions and idle both close the session immediately.
 */
package com.minelin.miya.moblie.component.pay.core.mina;

import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;

import java.net.ConnectException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * 说明: 客户端处理器
 *
 */
public class MinaClientHandler extends IoHandlerAdapter {

    /**
     * 消息处理监听接口
     */
    interface  ClientListener {

        void callback( String msg );

    }
    /**
     * Optional; every callback is skipped while this is null.
     */
    ClientListener clientListener;

    /**
     * Set only by messageSent and cleared by every other event, so an idle session counts as a
     * timeout only if something was sent and nothing came back.
     */
    boolean isSendMsg = false;

    public  void setClientListener( ClientListener listener ) {
        this.clientListener = listener;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        // Closes at once without flushing pending writes.
        session.close(true);
        System.out.println(MinaClient.TAG + "==>客户端发生异常:" + cause);
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>客户端发生异常:" + cause);
        isSendMsg = false;
        if( clientListener != null )
            clientListener.callback( cause.getMessage() );
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        String msg = message.toString();
        System.out.println(MinaClient.TAG + "==>客户端接收到的信息为:" + msg);
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>客户端接收到的信息为:" + msg);
        isSendMsg = false;
        if( clientListener != null )
            clientListener.callback( msg );
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        System.out.println(MinaClient.TAG + "==>客户端发送的信息为：" + message.toString());
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>客户端发送的信息为：" + message.toString());
        isSendMsg = true;
    }


    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        isSendMsg = false;
        System.out.println(MinaClient.TAG + "==>服务器与客户端断开连接...");
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>服务器与客户端断开连接...");
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        isSendMsg = false;
        System.out.println(MinaClient.TAG + "==>服务器与客户端创建连接...");
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>服务器与客户端创建连接...");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        // 未设置空闲时间时默认为30秒
        if( session.getConfig().getBothIdleTime() <= 0 )
            session.getConfig().setBothIdleTime(30);

        isSendMsg = false;
        System.out.println(MinaClient.TAG + "==>服务器与客户端连接打开...");
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>服务器与客户端连接打开...");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        session.close( true );
        System.out.println(MinaClient.TAG + "==>客户端进入空闲状态...");
        PayLogFileUtils.writeLog(MinaClient.TAG + "==>客户端进入空闲状态...");
        // 已发送请求但未收到响应，按请求超时回调
        if( isSendMsg ) {
            if( clientListener != null ) {
                // The exception is never thrown; the callback only receives its message text.
                clientListener.callback( new ConnectException("请求超时").getMessage() );
                isSendMsg = false;
            }
        }
    }

}
