/*
 * Runs one blocking request-response exchange with a TCP server over Apache MINA, using the
 * MinaConfig set on the single shared instance. Each send method first calls connect, which builds
 * a new connector, codec filter and MinaClientHandler and opens a session. It then writes the
 * request and waits for the write, switches the session to pull-style reads, waits for one decoded
 * message and calls disConnect. The connector, session and handler fields are shared state that
 * connect overwrites and disConnect clears, so overlapping calls on the one instance would share
 * and replace them. Every failure is logged and surfaces as a RuntimeException.
 */
package com.minelin.miya.moblie.component.pay.core.mina;

import com.minelin.miya.moblie.component.pay.core.utils.CheckUtils;
import com.minelin.miya.moblie.component.pay.core.utils.PayLogFileUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {

    static  final  String TAG = MinaClient.class.getName();

    static  MinaClient instance;

    private MinaClient(){

    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static MinaClient getInstance() {
        synchronized (MinaClient.class) {
            if( instance == null )
                instance = new MinaClient();
            return instance;
        }
    }

    IoConnector connector;
    IoSession session = null;
    MinaClientHandler minaClientHandler;


    /**
     * Sets the idle time, in seconds as MINA measures idle time, on the open session if there is
     * one, and in minaConfig, from which the next connect builds its connector.
     */
    public void setRequestTimeOut( int rwtimeout ) {
        if( isConnected() )
            session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, rwtimeout );
        if( minaConfig != null )
            minaConfig.setRwTimeOut( rwtimeout );
    }


    /**
     * Must be set before connect; a null config, an empty host or a port of -1 makes connect
     * return false.
     */
    MinaConfig minaConfig;

    public void setMinaConfig( MinaConfig minaConfig ) {
        this.minaConfig = minaConfig;
    }

    public MinaConfig getMinaConfig() {
        return this.minaConfig;
    }

    //连接失败重试3次
    public  boolean connectWithRetry() {
        // Makes up to three attempts with a one-second pause after each failure; for example fail,
        // fail, succeed returns true after about two seconds of sleeping. The send methods call
        // connect directly, not this.
        boolean isConnected = false;
        for( int i=0; i<3; i++ )
        {
            isConnected = connect();
            if( isConnected )
                return true;

            try {
                Thread.sleep(1000);
            }
            catch ( Exception ex) {
                ex.printStackTrace();
            }

        }
        return isConnected;
    }

    /**
     * Sends raw bytes and returns the read message cast to byte[], which requires the configured
     * decoder to produce byte arrays; like the String variant, a read without a message is an error.
     */
    public  byte[] sendRequest( byte[] request ) {

        boolean result = connect( );

        if( !result ) {
            PayLogFileUtils.writeLog("建立连接失败！");
            throw new RuntimeException("建立连接失败！");
        }

        try {
            System.out.println("发起请求："+request);
            // MINA rejects session.read() unless read operation is enabled; once it is, received
            // messages are queued for the ReadFuture. Turned on before the write, so a reply that
            // comes at once is queued too.
            session.getConfig().setUseReadOperation(true);
            WriteFuture writeFuture = session.write(request );
            // Blocks until the write future is done, so getException and isWritten below reflect
            // the final outcome.
            writeFuture.awaitUninterruptibly();
            if( writeFuture.getException() != null ) {
                PayLogFileUtils.writeLog("请求写入异常");
                System.out.println("请求写入异常:" + writeFuture.getException().getMessage());
                writeFuture.getException().printStackTrace();
                disConnect();
                throw new RuntimeException("请求写入异常："+writeFuture.getException().getMessage());
            }

            if(!writeFuture.isWritten() ) {
                PayLogFileUtils.writeLog("请求写入异常");
                throw new RuntimeException("请求写入异常" );
            }


            ReadFuture readFuture = session.read();
            // No explicit timeout here: the wait ends when a message arrives, an exception is set
            // or the session closes, for example when MinaClientHandler closes it after rwTimeOut
            // idle seconds.
            readFuture.awaitUninterruptibly();
            if( readFuture.getException() != null ) {
                PayLogFileUtils.writeLog("响应读取异常:");
                System.out.println("响应读取异常:" + readFuture.getException().getMessage());
                readFuture.getException().printStackTrace();
                disConnect();
                throw new RuntimeException("响应读取异常："+readFuture.getException().getMessage());
            }
            if(!readFuture.isRead() ) {
                PayLogFileUtils.writeLog("响应读取异常" );
                throw new RuntimeException("响应读取异常" );
            }
            byte[] response = (byte[]) readFuture.getMessage();
            System.out.println("正常收到响应："+response);
            disConnect();
            return response;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
            PayLogFileUtils.writeLog("请求响应过程发生异常：" + ex.getMessage());
            System.out.println("请求响应过程发生异常：" + ex.getMessage());
            disConnect();

            throw new RuntimeException("请求响应过程发生异常："+ex.getMessage());
        }
    }

    /**
     * Same exchange as the byte variant, but the response is turned into text with toString, and a
     * future that finished without a message counts as an error.
     */
    public  String sendRequest( String request ) {

        boolean result = connect( );

        if( !result ) {
            PayLogFileUtils.writeLog("建立连接失败！");
            throw new RuntimeException("建立连接失败！");
        }

        try {
            System.out.println("发起请求："+request);
            session.getConfig().setUseReadOperation(true);
            WriteFuture writeFuture = session.write(request);

            writeFuture.awaitUninterruptibly();
            if( writeFuture.getException() != null ) {
                PayLogFileUtils.writeLog("请求写入异常");
                System.out.println("请求写入异常" );
                writeFuture.getException().printStackTrace();
                disConnect();
                throw new RuntimeException("请求写入异常："+writeFuture.getException().getMessage());
            }

            if(!writeFuture.isWritten() ) {
                PayLogFileUtils.writeLog("请求写入异常");
                throw new RuntimeException("请求写入异常" );
            }


            // 等待服务端的反馈
            ReadFuture readFuture = session.read();
            readFuture.awaitUninterruptibly();
            if( readFuture.getException() != null ) {
                PayLogFileUtils.writeLog("响应读取异常");
                System.out.println("响应读取异常" );
                readFuture.getException().printStackTrace();
                disConnect();
                throw new RuntimeException("响应读取异常："+readFuture.getException().getMessage());
            }

            // isRead is false when the future completed without a message, for example because the
            // idle handler closed the session; the throw lands in the catch below.
            if(!readFuture.isRead() ) {
                PayLogFileUtils.writeLog("响应读取异常" );
                throw new RuntimeException("响应读取异常" );
            }

            // 接收的响应
            String response = readFuture.getMessage().toString();
            PayLogFileUtils.writeLog("正常收到响应："+ response);
            System.out.println("正常收到响应："+response);
            disConnect();
            return response;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
            PayLogFileUtils.writeLog("请求响应过程发生异常：" + ex.getMessage());
            System.out.println("请求响应过程发生异常：" + ex.getMessage());
            disConnect();
            throw new RuntimeException("请求响应过程发生异常："+ex.getMessage());
        }
    }

    /**
     * Returns false without touching the network when the config is incomplete; otherwise it
     * builds a new connector and handler, blocks until the connect attempt finishes and returns
     * whether a session was obtained.
     */
    public  boolean connect( ) {

        if( minaConfig == null || CheckUtils.isEmpty(minaConfig.getHost() ) || minaConfig.getPort() == -1 ) {
            String host = minaConfig == null ? null : minaConfig.getHost();
            int port = minaConfig == null ? -1 : minaConfig.getPort();
            PayLogFileUtils.writeLog(TAG + "==>参数配置错误==>Host:"+host+",PORT:"+port );
            System.out.println(TAG + "==>参数配置错误==>Host:"+host+",PORT:"+port );
            return false;
        }
        // 创建消息事件处理类（MinaClientHandler）
        minaClientHandler = new MinaClientHandler();

        connector = new NioSocketConnector();
        // 设置连接超时
        connector.setConnectTimeoutMillis( minaConfig.getConnectTimeOut() );
        ByteArrayCodecFactory factory;
        // 设置编解码工厂，未配置编解码器时使用默认的
        if (minaConfig.getDecoder() == null && minaConfig.getEncoder() == null) {
            factory = new ByteArrayCodecFactory(Charset.forName("UTF-8"));
        }else {
            // Reached when at least one codec is configured; the other may still be null and is
            // passed on as is.
            factory = new ByteArrayCodecFactory( minaConfig.getEncoder(), minaConfig.getDecoder(), Charset.forName("UTF-8"));
        }

        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter( factory ));

        // 设置读取/写入超时
        connector.getSessionConfig().setIdleTime( IdleStatus.BOTH_IDLE, minaConfig.getRwTimeOut() );
        // 设置读取的缓冲区大小
        connector.getSessionConfig().setReadBufferSize(  4096 );
        // 设置连接负责人
        connector.setHandler( minaClientHandler );
        connector.setDefaultRemoteAddress(new InetSocketAddress( minaConfig.getHost(), minaConfig.getPort() ));

        try {
            System.out.println(TAG + "==>客户端开始连接--HOST:"+minaConfig.getHost()+",PORT:"+minaConfig.getPort());
            PayLogFileUtils.writeLog(TAG + "==>客户端开始连接--HOST:"+minaConfig.getHost()+",PORT:"+minaConfig.getPort());
            // 客户端连接成功后，返回的一个结果
            ConnectFuture future = connector.connect( new InetSocketAddress( minaConfig.getHost(), minaConfig.getPort() ) );

            // If the connection is refused or times out, getSession throws, and the catch turns
            // that into false.
            future.awaitUninterruptibly();

            // 获取连接会话
            session = future.getSession();
            // MINA measures the write timeout in seconds.
            session.getConfig().setWriteTimeout( 3 );
        } catch (Exception ex) {
            ex.printStackTrace();
            PayLogFileUtils.writeLog("客户端连接失败：" + ex.getMessage() );
            if( ex.getCause() != null )
                PayLogFileUtils.writeLog("原因:" + ex.getCause().getMessage());
            connector.dispose();
            connector = null;
            return false;
        }
        System.out.println(TAG + "==>客户端连接成功");
        PayLogFileUtils.writeLog(TAG + "==>客户端连接成功");
        return session != null;
    }

    /**
     * Disposes the connector first, then closes the session at once without flushing pending
     * writes. The session field is only cleared when the close future completes, and only if it
     * still holds the closed session, so isConnected may briefly still see the closing session and
     * report its state, and a session opened since then is kept.
     */
    public  void  disConnect( ) {
        PayLogFileUtils.writeLog("开始断开连接");
        if( connector != null ) {
            connector.dispose();
            connector = null;
        }
        if( session != null ) {
            session.close( true );
            session.getCloseFuture().addListener(new IoFutureListener<IoFuture>() {
                @Override
                public void operationComplete(IoFuture ioFuture) {
                    if( session == ioFuture.getSession() )
                        session = null;
                    PayLogFileUtils.writeLog("断开链接完成");
                }
            });
        }
        minaClientHandler = null;
    }

    /**
     * False when no session was opened or after the close listener has cleared it; otherwise the
     * session's own connected state.
     */
    public boolean isConnected() {
        if( session != null )
            return session.isConnected();
        return false;
    }

}
